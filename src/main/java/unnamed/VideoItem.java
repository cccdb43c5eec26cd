/*
 * Holds one video's fields, set by VideoDataLoader from the same package; getters expose five of
 * them, leaving id and sizeLabel package-only.
 */
package unnamed;

/** One video of MediaStore, as VideoDataLoader reads it. */
public class VideoItem {
    long id;
    String path;
    String name;
    String duration;
    String size;
    String sizeLabel;
    String thumbnailPath;

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
