/*
 * Shows one row per MediaStore video bucket and swaps VideoGalleryFragment into R.id.container
 * when a row is tapped, pushing that gallery on the back stack. onBackStackChanged hides the list
 * while the stack holds an entry, and restores it with the app title once the stack is empty. The
 * action bar's search passes each text change to the gallery on screen. Back first ends a
 * selection before it pops the gallery. Albums load only once storage permission is granted,
 * either at start or after the permission prompt.
 */
package national.communication.videoplayerallformat.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import national.communication.videoplayerallformat.R;
import unnamed.Album;
import unnamed.VideoGalleryFragment;

/** The launcher: lists the device's video albums and opens one in VideoGalleryFragment. */
public class MainActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {
    /**
     * Tags the storage prompt so onRequestPermissionsResult can tell its answer apart.
     */
    private static final int REQUEST_STORAGE = 1;
    /**
     * Index i here is row i of the list, because loadAlbums appends to this list and to the
     * adapter's names together.
     */
    private final List<Album> albums = new ArrayList<>();
    private ListView albumList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        albumList = findViewById(R.id.albums);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openAlbum(albums.get(position));
            }
        });
        // Registered before any fragment is added, so the first openAlbum already updates the
        // list's visibility.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        if (storageGranted()) {
            loadAlbums();
        } else {
            // Both storage permissions are asked for, and the album list stays empty until the
            // answer arrives.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the live grant rather than grantResults; if the user declines, nothing loads and
        // the list stays empty.
        if (requestCode == REQUEST_STORAGE && storageGranted()) {
            loadAlbums();
        }
    }

    /**
     * Only the write permission is checked, and this code treats it as the grant for both.
     */
    private boolean storageGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Each distinct bucket of MediaStore's videos is an album. */
    private void loadAlbums() {
        // Column 0 is the bucket id and column 1 its display name. There is no selection or sort,
        // so albums follow MediaStore's row order.
        Cursor cur = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME},
                null, null, null);
        Set<String> bucketIds = new HashSet<>();
        List<String> names = new ArrayList<>();
        while (cur.moveToNext()) {
            // HashSet.add returns false for an id already seen, so the first row of each bucket
            // makes the album: rows Camera, Movies, Movies give two albums.
            if (bucketIds.add(cur.getString(0))) {
                albums.add(new Album(cur.getString(1), cur.getString(0)));
                names.add(cur.getString(1));
            }
        }
        // Closed before the adapter is built, since the adapter gets plain strings and no cursor.
        cur.close();
        albumList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void openAlbum(Album album) {
        Bundle bundle = new Bundle();
        // Album is Serializable, which lets it travel in the fragment's arguments.
        bundle.putSerializable("album", album);
        VideoGalleryFragment fragment = new VideoGalleryFragment();
        fragment.setArguments(bundle);
        // replace plus addToBackStack means Back or Up pops this transaction and empties the
        // container, which triggers onBackStackChanged.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(getString(R.string.title_fragment_gallary))
                .commit();
    }

    /** Back on the album list: its title, no Up arrow. */
    @Override
    public void onBackStackChanged() {
        // Zero entries means no gallery was pushed; the title and Up arrow are reset only in that
        // case.
        boolean onAlbums = getSupportFragmentManager().getBackStackEntryCount() == 0;
        albumList.setVisibility(onAlbums ? View.VISIBLE : View.GONE);
        if (onAlbums) {
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's own handling, while filtering
                // happens per keystroke below.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                VideoGalleryFragment gallery = gallery();
                // With no gallery in the container, such as on the album list, typing does
                // nothing.
                if (gallery != null) {
                    gallery.filterVideos(text);
                }
                return true;
            }
        });
        return true;
    }

    /** Back while a video is selected ends the selection instead of leaving the gallery. */
    @Override
    public void onBackPressed() {
        // findViewById gives null when no view with this id is in the layout, so Back then falls
        // through to the default.
        View actionLayout = findViewById(R.id.lay);
        if (actionLayout != null && actionLayout.getVisibility() == View.VISIBLE) {
            gallery().refreshAdapter();
        } else {
            super.onBackPressed();
        }
    }

    private VideoGalleryFragment gallery() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // instanceof is false for null, so an empty container yields null.
        return fragment instanceof VideoGalleryFragment ? (VideoGalleryFragment) fragment : null;
    }
}
