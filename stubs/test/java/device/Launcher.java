// Stand-in for the host device's start, run by `mvn -q test -Dtest=Launcher -Dvideos=DIR`: Robolectric
// stands in for the device. It registers the stand-in MediaStore, scans every file under DIR with the
// stand-in scanner, starts MainActivity, grants the storage permission that it asks for as a user would,
// and prints the album names that its screen lists.
package device;

import android.app.Application;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import national.communication.videoplayerallformat.R;
import national.communication.videoplayerallformat.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        ListView albums = start(new File(System.getProperty("videos"))).findViewById(R.id.albums);
        for (int i = 0; i < albums.getCount(); i++) {
            System.out.println(albums.getItemAtPosition(i));
        }
    }

    /** Indexes the files under dir in name order, then starts MainActivity with storage granted. */
    public static MainActivity start(File dir) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String[] paths;
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            paths = files.filter(Files::isRegularFile).map(Path::toString).sorted().toArray(String[]::new);
        }
        CountDownLatch scanned = new CountDownLatch(paths.length);
        MediaScannerConnection.scanFile(app, paths, null, (path, uri) -> scanned.countDown());
        scanned.await(30, TimeUnit.SECONDS);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(activity).clearNextStartedActivities(); // the permission dialog, answered
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
