/*
 * Checks the first path a user takes: the launcher lists one album per folder holding videos, and
 * tapping one opens the gallery on that album's videos. The test also checks that the back stack
 * and action bar are set up for returning.
 */
package unnamed;

import android.support.v7.app.ActionBar;
import android.widget.ListView;

import java.util.Arrays;

import national.communication.videoplayerallformat.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends GalleryHarness {

    @Test
    public void listsTheAlbumsAndOpensOneInTheGallery() throws Exception {
        video("Camera", "beach day.mp4", 65000, 2000000);
        video("Movies", "film_one.mp4", 5000, 2000000);
        video("Movies", "film_two.mp4", 7000, 2000000);

        // Index 1 is Movies; the list position picks the album because names and albums are filled
        // together.
        VideoGalleryFragment gallery = open(1);

        ListView albums = activity.findViewById(R.id.albums);
        assertEquals(2, albums.getCount());
        assertEquals("Camera", albums.getItemAtPosition(0));
        assertEquals("Movies", albums.getItemAtPosition(1));
        assertEquals(Arrays.asList("film_one.mp4", "film_two.mp4"), shownNames());
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Movies", actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The gallery's back stack entry carries the name that openAlbum gives it from
        // title_fragment_gallary.
        assertEquals(activity.getString(R.string.title_fragment_gallary),
                activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        assertTrue(gallery.isVisible());
    }
}
