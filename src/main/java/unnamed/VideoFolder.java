package unnamed;

/** Element type of VideoGalleryFragment.folders. */
public class VideoFolder {
}
