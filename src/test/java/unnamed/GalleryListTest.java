/*
 * Checks the album gallery's list through GalleryHarness's user steps: paging videos in as the
 * list scrolls, dropping very small files, reloading on refresh, listing every folder when no
 * album is given, returning by Up or Back, filtering by search and formatting sizes. Each test
 * writes its files before open, because the app starts on whatever exists then. Checks read
 * VideoGalleryFragment.videos, the static list the gallery holds, alongside the names on rows laid
 * out now.
 */
package unnamed;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Launcher;
import national.communication.videoplayerallformat.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class GalleryListTest extends GalleryHarness {

    /** Writes v01.mp4 to v23.mp4 into one album, v03, v12 and v21 under 5 KB; returns the others' names. */
    private List<String> album() throws Exception {
        List<String> listed = new ArrayList<>();
        for (int i = 1; i <= 23; i++) {
            String name = String.format("v%02d.mp4", i);
            // The three 2000-byte files are expected to be left out, so 20 of the 23 are listed:
            // v01, v02, v04 and so on.
            boolean tiny = i == 3 || i == 12 || i == 21;
            // Duration grows with the index, i * 1000 ms, so v07 lasts 7 s; 1500000 bytes is about
            // 1.43 MB.
            video("Album", name, i * 1000, tiny ? 2000 : 1500000);
            if (!tiny) {
                listed.add(name);
            }
        }
        return listed;
    }

    /** The first page without the tiny videos, then, after scrolling to the end, every other video once. */
    private void firstPageThenEveryVideoOnce(List<String> listed) {
        // Right after opening, only the first nine listed videos are loaded: v01 to v10 without
        // v03.
        assertEquals(listed.subList(0, 9), names(VideoGalleryFragment.videos));
        assertEquals(Arrays.asList("v01.mp4", "v02.mp4", "v04.mp4"), shownNames().subList(0, 3));

        scrollToEnd();
        // After scrolling, the static list equals all 20 in order, so no page was loaded twice and
        // none was skipped.
        assertEquals(listed, names(VideoGalleryFragment.videos));
    }

    @Test
    public void firstPageThenScrollingShowsEveryVideoOnce() throws Exception {
        List<String> listed = album();
        open(0);
        firstPageThenEveryVideoOnce(listed);
    }

    @Test
    public void refreshAfterScrollingReloadsOnceAndPagesOnAgain() throws Exception {
        List<String> listed = album();
        open(0);
        scrollToEnd();

        // Refresh after the list reached its end must start again from the first page rather than
        // append to the pages already loaded.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        idle();
        firstPageThenEveryVideoOnce(listed);
    }

    @Test
    public void smallAlbumShowsEachVideoOnce() throws Exception {
        video("Few", "a.mp4", 1000, 1500000);
        video("Few", "b.mp4", 1000, 1500000);
        open(0);
        scrollToEnd();
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(VideoGalleryFragment.videos));
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), shownNames());
    }

    @Test
    public void galleryWithoutAnAlbumListsEveryVideo() throws Exception {
        video("Camera", "a.mp4", 1000, 1500000);
        video("Movies", "b.mp4", 1000, 1500000);
        activity = Launcher.start(root.getRoot());
        // With no arguments the fragment has no album, so it is expected to list videos from both
        // folders and take the title Videos.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new VideoGalleryFragment())
                .commitNow();
        scrollToEnd();
        assertEquals("Videos", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(VideoGalleryFragment.videos));
    }

    @Test
    public void upReturnsToTheAlbumList() throws Exception {
        video("Album", "a.mp4", 1000, 1500000);
        open(0);
        // android.R.id.home is the Up arrow; it must pop the gallery's back stack entry, which
        // brings the album list back through onBackStackChanged.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.albums).getVisibility());
    }

    @Test
    public void searchKeepsVideosWithAWordStartingWithTheText() throws Exception {
        for (String name : new String[]{"my_clip-01.mp4", "Holiday Trip.mp4", "Clipboard.mp4"}) {
            video("Album", name, 1000, 1500000);
        }
        open(0);
        Toolbar bar = activity.findViewById(R.id.action_bar);
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.search).getActionView();

        // Matching ignores case and works at word starts: CL hits Clipboard and the clip after the
        // underscore in my_clip-01, while tri hits only Trip.
        search.setQuery("CL", false);
        idle();
        assertEquals(Arrays.asList("Clipboard.mp4", "my_clip-01.mp4"), shownNames());
        search.setQuery("tri", false);
        idle();
        assertEquals(Arrays.asList("Holiday Trip.mp4"), shownNames());
        // Info on the one filtered row must describe Holiday Trip, so the actions use the filtered
        // position and not the unfiltered one, where Clipboard is first.
        activity.findViewById(R.id.itemOfAlbum).performLongClick();
        activity.findViewById(R.id.imginfo).performClick();
        assertEquals("Holiday Trip.mp4",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // An empty query restores every video in the order shown before filtering.
        search.setQuery("", false);
        idle();
        assertEquals(Arrays.asList("Clipboard.mp4", "Holiday Trip.mp4", "my_clip-01.mp4"), shownNames());
        search.setQuery("zz", false);
        idle();
        // A query that matches nothing shows the empty-list text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void backEndsTheSelectionThenLeavesTheGallery() throws Exception {
        video("Album", "a.mp4", 1000, 1500000);
        open(0);
        View row = activity.findViewById(R.id.itemOfAlbum);
        row.performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay).getVisibility());

        // The first Back only ends the selection: the action layout hides, the row's highlight is
        // cleared and the back stack still holds the gallery.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.lay).getVisibility());
        assertNull(activity.findViewById(R.id.itemOfAlbum).getBackground());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // The second Back, with no selection, pops the gallery.
        activity.onBackPressed();
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void formatFileSize() {
        // Binary units divide by 1024, so 1536 gives 1.5 KiB; with true, base 1000 turns 1500 into
        // 1.5 kB.
        assertEquals("1.5 KiB", VideoGalleryFragment.formatFileSize(1536, false));
        assertEquals("1.5 kB", VideoGalleryFragment.formatFileSize(1500, true));
        // Below one unit, the byte count is shown whole.
        assertEquals("999 B", VideoGalleryFragment.formatFileSize(999, true));
    }
}
