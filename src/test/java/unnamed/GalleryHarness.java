package unnamed;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.Launcher;
import national.communication.videoplayerallformat.R;
import national.communication.videoplayerallformat.activity.MainActivity;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Writes videos into album folders, starts the app on them and opens an album, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class GalleryHarness {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    MainActivity activity;

    /** An MP4 file whose movie header gives the duration, padded with zeros to size bytes. */
    File video(String album, String name, int millis, int size) throws IOException {
        File file = new File(root.getRoot(), album + "/" + name);
        file.getParentFile().mkdirs();
        ByteBuffer moov = ByteBuffer.allocate(116).putInt(116).put("moov".getBytes()).putInt(108)
                .put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(millis);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(moov.array());
            out.setLength(size);
        }
        return file;
    }

    /** Starts MainActivity on the videos written so far and taps the album at index. */
    VideoGalleryFragment open(int index) throws Exception {
        activity = Launcher.start(root.getRoot());
        shadowOf((ListView) activity.findViewById(R.id.albums)).performItemClick(index);
        idle();
        return (VideoGalleryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until done holds, as the reload after a background scan needs. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Scrolls the gallery down, page by page, until its end. */
    void scrollToEnd() {
        RecyclerView list = activity.findViewById(R.id.ListView);
        for (int i = 0; i < 8; i++) {
            list.scrollBy(0, 10000);
            idle();
        }
    }

    /** The names of the videos that the gallery holds. */
    static List<String> names(List<VideoItem> videos) {
        List<String> names = new ArrayList<>();
        for (VideoItem video : videos) {
            names.add(video.getName());
        }
        return names;
    }

    /** The file names on the gallery's rows that are laid out now. */
    List<String> shownNames() {
        RecyclerView list = activity.findViewById(R.id.ListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.filename)).getText().toString());
        }
        return names;
    }
}
