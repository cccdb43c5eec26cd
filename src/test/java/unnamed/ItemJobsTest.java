/*
 * Drives the actions on one gallery row. A tap plays the video, and a long press selects it and
 * shows the buttons in R.id.lay that rename, delete, share or describe it. Each test starts from
 * album Camera with a.mp4 (65 s) and b.mp4 (3725 s), both 1500000 bytes. Checks that touch files
 * also query MediaStore by path, since rename and delete are expected to keep its rows in step.
 * Results that follow a background scan are awaited with waitFor.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import national.communication.videoplayerallformat.R;
import national.communication.videoplayerallformat.activity.DisplayVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ItemJobsTest extends GalleryHarness {
    private File first;
    private File second;
    /**
     * The fragment that open returned; the ad test swaps its private interstitialAd field.
     */
    private VideoGalleryFragment gallery;

    @Before
    public void openAlbum() throws Exception {
        first = video("Camera", "a.mp4", 65000, 1500000);
        second = video("Camera", "b.mp4", 3725000, 1500000);
        gallery = open(0);
    }

    /**
     * The index counts laid-out children, which matches the list position only while the list is
     * unscrolled; both rows fit on screen here.
     */
    private View row(int position) {
        return ((RecyclerView) activity.findViewById(R.id.ListView)).getChildAt(position);
    }

    /** Long-presses the row, then taps the action bar button. */
    private void act(int position, int button) {
        // The long press must come first, because the buttons belong to the selection layout it
        // makes visible.
        row(position).performLongClick();
        activity.findViewById(button).performClick();
        idle();
    }

    /**
     * Selects every column of the MediaStore video rows whose DATA column equals the file's
     * absolute path.
     */
    private Cursor mediaStoreQuery(File file) {
        return activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + " = ?", new String[]{file.getAbsolutePath()}, null);
    }

    /**
     * 0 means the file has no row, and 1 means exactly one.
     */
    private int mediaStoreRows(File file) {
        Cursor cursor = mediaStoreQuery(file);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void tapPlaysFromTheStartWithoutAutoPlay() {
        // Non-default values, so the assertions below prove that the tap resets both.
        PlayerState.position = 5000;
        PlayerState.autoPlay = true;
        row(1).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(second.getPath(), intent.getStringExtra("videofilename"));
        // A tap starts from the beginning without autoplay, so DisplayVideoActivity.onCreate seeks
        // to 0 and skips start.
        assertEquals(0, PlayerState.position);
        assertFalse(PlayerState.autoPlay);
        // The tapped row's position is kept in VideoDataLoader.currentPosition; row 1 is b.mp4.
        assertEquals(1, VideoDataLoader.currentPosition);
        // setup runs the player through onCreate and onResume, so the path it received from the
        // intent extra can be checked.
        DisplayVideoActivity player = Robolectric.buildActivity(DisplayVideoActivity.class, intent).setup().get();
        VideoView videoView = player.findViewById(R.id.videoView);
        assertEquals(second.getPath(), shadowOf(videoView).getVideoPath());
    }

    @Test
    public void tapOnEveryThirdShowsTheLoadingDialogThenPlaysAndShowsTheAd() {
        // Keeps the gallery's listener from its own ad, so the counting ad below reports its loads
        // and closes back to the gallery.
        InterstitialAd loaded = ReflectionHelpers.getField(gallery, "interstitialAd");
        int[] shown = {0};
        // The constructor ignores both arguments, so an empty placement id is enough; this
        // subclass counts show calls.
        InterstitialAd ad = new InterstitialAd(activity, "") {
            @Override
            public boolean show() {
                shown[0]++;
                return super.show();
            }
        };
        ad.setAdListener(ReflectionHelpers.getField(loaded, "listener"));
        // loadAd marks the ad loaded before it is installed, so the tap finds an ad ready to show.
        ad.loadAd();
        ReflectionHelpers.setField(gallery, "interstitialAd", ad);

        row(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView gif = dialog.findViewById(R.id.gifView);
        assertEquals(R.mipmap.ad, shadowOf(gif.getDrawable()).getCreatedFromResId());
        // Before playing, the tap opens a dialog showing R.mipmap.ad, and no activity has started
        // yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Advancing the clock three seconds lets the delayed step run: the dialog closes, the
        // player starts with a.mp4 and the ad is shown once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        assertEquals(first.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("videofilename"));
        assertEquals(1, shown[0]);
        // show clears loaded, so a loaded ad here means the gallery's listener loaded it again
        // when it was dismissed.
        assertTrue(ad.isAdLoaded());

        activity.onBackPressed();
        idle();
        // Leaving the gallery is expected to release the ad; destroy clears the loaded flag.
        assertFalse(ad.isAdLoaded());
    }

    @Test
    public void longPressSelectsTheRow() {
        row(1).performLongClick();
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent),
                ((ColorDrawable) row(1).getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay).getVisibility());
    }

    @Test
    public void renameMovesTheFileAndItsMediaStoreRow() throws Exception {
        // Row 0 is a.mp4, and the dialog's input is expected to start with its current name.
        act(0, R.id.imgedit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rename to", shadowOf(dialog).getMessage());
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("a.mp4", input.getText().toString());
        input.setText("renamed.mp4");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reload follows a media scan on another thread, so the looper is pumped until the new
        // name shows.
        waitFor(() -> shownNames().contains("renamed.mp4"));

        File renamed = new File(first.getParentFile(), "renamed.mp4");
        assertTrue(renamed.exists());
        assertFalse(first.exists());
        assertEquals(0, mediaStoreRows(first));
        // The old path's row is gone and the new path has exactly one, so MediaStore followed the
        // file rather than just the disk.
        assertEquals(1, mediaStoreRows(renamed));
        // renamed.mp4 now follows b.mp4 instead of staying in the first row.
        assertEquals(Arrays.asList("b.mp4", "renamed.mp4"), shownNames());
    }

    @Test
    public void renameToAnEmptyNameKeepsTheFile() {
        act(0, R.id.imgedit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("");
        // An empty name is refused with a toast, and the file is left alone.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Try again..", ShadowToast.getTextOfLatestToast());
        assertTrue(first.exists());
    }

    @Test
    public void deleteRemovesTheFileAfterOkOnly() throws Exception {
        act(1, R.id.imgdelete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("DELETE", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel must change nothing: the file is still present and both rows are still shown.
        assertTrue(second.exists());
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), shownNames());

        // Row 1 is b.mp4 again, because cancel left the list as it was.
        act(1, R.id.imgdelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs only the first queued main-thread task, so the check below sees the item already
        // removed from videos before the scan's reload.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Arrays.asList("a.mp4"), names(VideoGalleryFragment.videos)); // before the scan's reload
        RecyclerView list = activity.findViewById(R.id.ListView);
        // Waits until the list is bound to the gallery's current adapter, which the reload after
        // the scan sets.
        waitFor(() -> list.getAdapter() == gallery.adapter);
        assertFalse(second.exists());
        assertEquals(0, mediaStoreRows(second));
        assertEquals(Arrays.asList("a.mp4"), shownNames());
        assertEquals(View.GONE, activity.findViewById(R.id.lay).getVisibility());
    }

    @Test
    public void shareOffersTheVideoToAChooser() {
        act(1, R.id.imgshare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share video using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The id is read from MediaStore, so the expected URI matches whatever id the scan gave
        // the file.
        Cursor row = mediaStoreQuery(second);
        row.moveToFirst();
        long id = row.getLong(row.getColumnIndex(MediaStore.Video.Media._ID));
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        row.close();
    }

    @Test
    public void infoDescribesTheVideo() throws Exception {
        // Size: 1500000 / 1048576 = 1.4305 MiB; times 100 it rounds to 143, giving 1.43 MB.
        // 3725000 ms is 3725 s: 1 hour, 62 % 60 = 2 minutes and 5 seconds, so 1:02:05.
        act(1, R.id.imginfo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("b.mp4", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(second.getPath(), ((TextView) dialog.findViewById(R.id.location)).getText().toString());
        assertEquals("1.43 MB", ((TextView) dialog.findViewById(R.id.size)).getText().toString());
        assertEquals("1:02:05", ((TextView) dialog.findViewById(R.id.count)).getText().toString());
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());

        // a video without a movie header has no duration
        File untimed = new File(first.getParentFile(), "c.mp4");
        Files.write(untimed.toPath(), new byte[1500000]);
        MediaScannerConnection.scanFile(activity, new String[]{untimed.getPath()}, null, null);
        // The scan runs in the background; its row must exist before refresh, or the refresh would
        // miss c.mp4.
        waitFor(() -> mediaStoreRows(untimed) == 1);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        idle();
        // c.mp4 is the third row after a.mp4 and b.mp4, and its info shows an empty duration
        // rather than a formatted time.
        act(2, R.id.imginfo);
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.count)).getText().toString());
    }
}
