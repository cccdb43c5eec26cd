/*
 * Queries MediaStore's video thumbnail table for one video id and reads only the first matching
 * row's DATA column. The cursor is closed before returning, and a null column is treated like no
 * row.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class ThumbnailLoader {
    /** The path of the video's thumbnail in MediaStore, or "" when it has none. */
    public static String getThumbnailPath(Context context, int videoId) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                new String[]{videoId + ""}, null);
        String path = cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        cursor.close();
        return path;
    }
}
