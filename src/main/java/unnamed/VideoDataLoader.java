package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;

public class VideoDataLoader {
    /** Position of the video that was last opened in the player. */
    public static int currentPosition;

    /** Makes a VideoItem of the MediaStore video row under the cursor. */
    public static VideoItem createVideo(Cursor cursor, String thumbnailPath) {
        VideoItem video = new VideoItem();
        video.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        video.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        video.name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
        video.duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        video.size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        // Mebibytes with two decimals, as VideoGalleryFragment shows a file's size.
        double megabytes = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)) / 1024.0 / 1024.0;
        video.sizeLabel = (double) Math.round(megabytes * 100) / 100 + " MB";
        video.thumbnailPath = thumbnailPath;
        return video;
    }
}
