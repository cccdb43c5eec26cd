// Stand-in for the device's media scanner, which Robolectric lacks (its own shadow drops the callback):
// scanFile indexes each path in the stand-in MediaStore and calls back from a background thread, as
// Android does. Registered in src/test/resources/robolectric.properties.
package device;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.URLConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {
    private static final int MOOV = 0x6d6f6f76;
    private static final int MVHD = 0x6d766864;

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        new Thread(() -> {
            for (String path : paths) {
                try {
                    Uri uri = scan(context, new File(path));
                    if (callback != null) {
                        callback.onScanCompleted(path, uri);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }).start();
    }

    /** A video file that exists gets its row anew; a missing one loses it. Returns the row's uri, or null. */
    static Uri scan(Context context, File file) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        resolver.delete(videos, MediaStore.Video.Media.DATA + " = ?", new String[]{file.getAbsolutePath()});
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        if (!file.isFile() || mimeType == null || !mimeType.startsWith("video/")) {
            return null;
        }
        String name = file.getName();
        File folder = file.getAbsoluteFile().getParentFile();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, durationMillis(file));
        values.put(MediaStore.Video.Media.BUCKET_ID, folder.getAbsolutePath().toLowerCase().hashCode());
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        return resolver.insert(videos, values);
    }

    /** The duration from the MP4 movie header (the mvhd box inside moov), or null when there is none. */
    static Long durationMillis(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long position = 0;
            while (position + 8 <= in.length()) {
                in.seek(position);
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = in.length() - position;
                }
                if (type == MVHD) {
                    int version = in.readInt() >>> 24;
                    in.skipBytes(version == 1 ? 16 : 8);
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return duration * 1000 / timescale;
                }
                if (size < header) {
                    return null;
                }
                // moov holds mvhd: step into it rather than over it
                position += type == MOOV ? header : size;
            }
        }
        return null;
    }
}
