/*
 * Lists device videos from the media store in a RecyclerView, either one album's bucket or every
 * video, and loads them in pages as the user scrolls. onCreateView reads the optional "album"
 * argument, binds the views, resets the static videos list and calls loadVideos for the first
 * page. EndlessScrollListener then calls loadNextPage, which resumes from loadOffset. A long press
 * records selectedPosition and shows actionLayout, and the edit, delete, share and info buttons
 * then act on that item. Rename and delete change the file on disk, rescan it, and reload the
 * first page on the UI thread; tapping an item opens DisplayVideoActivity, sometimes after an
 * interstitial ad.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import national.communication.videoplayerallformat.R;
import national.communication.videoplayerallformat.activity.DisplayVideoActivity;
import national.communication.videoplayerallformat.activity.MainActivity;

public class VideoGalleryFragment extends Fragment implements View.OnClickListener {
    String tag = "VideoGalleryFragment";
    /**
     * Replaced with an empty list on each onCreateView; the shown code never fills it.
     */
    public static List<VideoFolder> folders;
    /**
     * Static list of loaded items, shared by every instance of this fragment. onCreateView swaps
     * in a new list, loadVideos clears and refills it, loadNextPage appends to it, and
     * selectedPosition indexes it.
     */
    public static ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * Result of the last non-empty search in filterVideos; it holds only matches from pages
     * already loaded.
     */
    ArrayList<VideoItem> filteredVideos = new ArrayList<>();
    /**
     * Created once in onCreateView over videos; the delete, refresh and filter paths attach fresh
     * adapters without storing them here, and loadVideos re-attaches this one.
     */
    VideoAdapter adapter;
    File currentFile;
    TextView noDataText;
    ImageView editButton;
    ImageView deleteButton;
    ImageView shareButton;
    ImageView infoButton;
    LinearLayout actionLayout;
    /**
     * Item taps start playback only while this is false; the delete and refresh paths set it back
     * to false.
     */
    public static boolean clickLocked = false;
    RecyclerView recyclerView;
    /**
     * Layout manager state captured just before each page load.
     */
    Parcelable layoutState;
    /**
     * Per-video flag for filterByName, so a video with several matching words is added only once.
     */
    private boolean matched;
    /**
     * filePath, fileSize, fileDuration and fileName are copied from the selected item by the
     * imginfo branch and read by VideoInfoDialog.
     */
    private String filePath;
    private String fileSize;
    private String fileDuration;
    private String fileName;
    RelativeLayout adContainer;
    /**
     * Album from the "album" argument; when null, every query covers all videos, otherwise it is
     * limited to album.bucketId.
     */
    private Album album;
    private InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_gallary, container, false);
        // Starts loading the interstitial as the view is built, so it may be ready by the time the
        // user taps a row.
        loadInterstitialAd();

        Bundle bundle = this.getArguments();

        // With no arguments the fragment lists all videos under the title "Videos"; with arguments
        // it expects a serialized Album under "album".
        if (bundle != null) {

            // The host must be a MainActivity, because the action bar is reached through that
            // cast.
            album = (Album) bundle.getSerializable("album");
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(album.name);
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        } else {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle("Videos");
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }


        adContainer = view.findViewById(R.id.adView);
        noDataText = view.findViewById(R.id.txtNoData);
        editButton = view.findViewById(R.id.imgedit);
        deleteButton = view.findViewById(R.id.imgdelete);
        shareButton = view.findViewById(R.id.imgshare);
        infoButton = view.findViewById(R.id.imginfo);
        // All four action buttons share this fragment's onClick, which branches on the view id.
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        actionLayout = view.findViewById(R.id.lay);
        recyclerView = view.findViewById(R.id.ListView);
        // Fresh static lists, so a recreated view does not keep items from an earlier instance.
        folders = new ArrayList<>();
        videos = new ArrayList<>();
        // On first creation the adapter field is still null here, so the adapter attached inside
        // loadVideos is replaced by the setAdapter call below.
        loadVideos();
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter wraps the same list object that loadNextPage appends to, so new pages show
        // after notifyDataSetChanged without rebuilding the adapter.
        adapter = new VideoAdapter(getActivity(), videos);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Needed so onOptionsItemSelected receives the home and refresh items.
        setHasOptionsMenu(true);


        // The page number passed to loadMore is ignored; all paging state lives in loadOffset.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void loadMore(int page) {
                layoutState = recyclerView.getLayoutManager().onSaveInstanceState();
                loadNextPage();
                Log.e("ad ", "" + videos.size());
            }
        });

        return view;
    }

    int loadOffset = 0;

    /**
     * Appends the next page of the current album to the shared videos list. Without an album, the
     * query takes every video. Rows resume right after loadOffset. For
     * example, with loadOffset 9 the first row read is row 10, rows 10 to 18 are added, and row 19
     * ends the page.
     */
    final void loadNextPage() {
        ContentResolver cr = getActivity().getContentResolver();
        // The bucket id becomes the single argument for the "bucket_id = ?" selection; with no
        // album both the selection and its arguments are null.
        String[] selectionArgs = album == null ? null : new String[]{album.bucketId + ""};

        // No projection and no sort order, so every column comes back in the provider's own order.
        // loadVideos runs the same query, which keeps the row positions stored in loadOffset valid
        // between the two methods.
        Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, album == null ? null : MediaStore.Video.Media.BUCKET_ID + " = ?",
                selectionArgs, null);

        int columnIndex = cur.getColumnIndex(MediaStore.Video.VideoColumns._ID);
        // moveToNext then reads row loadOffset + 1. If loadOffset is at or past the last row, the
        // loop body never runs.
        cur.moveToPosition(loadOffset);
        int count = 0;
        while (cur.moveToNext()) {
            int videoId = cur.getInt(columnIndex);
            // The item is built before the count check, so the row that ends the page is also
            // built and then dropped.
            VideoItem video = VideoDataLoader.createVideo(cur, ThumbnailLoader.getThumbnailPath(getActivity(), videoId));
            // A page adds at most nine rows, counts 0 to 8, while the first page from loadVideos
            // takes ten.
            if(count >= 9) {
                loadOffset = cur.getPosition() - 1; // the next page starts again at this row
                recyclerView.getAdapter().notifyDataSetChanged();
                cur.close();
                return;
            }else {
                loadOffset = cur.getPosition();
                // Rows labelled "0.0 MB" are counted but not shown, so a page can add fewer than
                // nine items. If it adds none, the item count does not grow and
                // EndlessScrollListener stays in its loading state.
                if(!video.sizeLabel.equals("0.0 MB"))
                    videos.add(video);
                ++count;
            }
        }

        // After the last row, loadOffset equals the final position, so the count check is true and
        // the list refreshes. For example, with 25 rows and loadOffset 18, rows 19 to 24 are
        // added, loadOffset becomes 24, and getCount() 25 equals 24 + 1.
        if(cur.getCount() == loadOffset + 1) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        cur.close();
    }


    /**
     * Asks for confirmation; on OK it deletes the selected file, drops it from the list, rebuilds
     * the view, and reloads from the first page once the media scan finishes.
     */
    private void confirmDelete() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setMessage("This video will be deleted..");
        builder.setTitle("DELETE");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // The path is read before the item is removed, because removal shifts
                        // every later index down by one.
                        String path = videos.get(selectedPosition).getPath();
                        Log.i("vx", "onClick: " + path);
                        // For a plain file only the file itself is deleted; the result of delete
                        // is not checked.
                        deleteRecursive(new File(path));
                        videos.remove(selectedPosition);

                        // A new adapter over the shortened list resets the RecyclerView; an empty
                        // list instead re-queries the media store.
                        if (videos != null && videos.size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            VideoAdapter adapter = new VideoAdapter(getActivity(), videos);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            loadVideos();
                        }
                        // The selection no longer points at a valid item, so taps are re-enabled
                        // and the action bar is hidden.
                        clickLocked = false;
                        actionLayout.setVisibility(View.GONE);

                        if (videos != null && videos.size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            VideoAdapter adapter = new VideoAdapter(getActivity(), videos);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            loadVideos();
                        }


                        // Scanning the deleted path lets the media store drop its row. The
                        // completion callback may run off the main thread, so the reload is posted
                        // with runOnUiThread because it touches views.
                        MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String scannedPath, Uri uri) {
                                        Log.i("xxxxx", "deleted ");

                                        Log.i("xxxxx", "onScanCompleted:before " + videos.size());
                                        Log.i("xxxxx", "onScanCompleted:after " + videos.size());
                                        getActivity().runOnUiThread(VideoGalleryFragment.this::loadVideos);
                                    }
                                });

                    }
                });
        builder.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.show();

    }

    Menu optionsMenu;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Keeps the menu from the latest prepare pass.
        this.optionsMenu = menu;
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home pops the back stack up to and including the gallery entry, but only when the top
        // entry's name equals the title_fragment_gallary string; otherwise nothing is popped.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity().getSupportFragmentManager().getBackStackEntryAt(getActivity().getSupportFragmentManager().getBackStackEntryCount() - 1).getName() != null
                    && getActivity().getSupportFragmentManager().getBackStackEntryAt(getActivity().getSupportFragmentManager().getBackStackEntryCount() - 1).
                    getName().equals(getResources().getString(R.string.title_fragment_gallary))) {
                getActivity().getSupportFragmentManager().popBackStack(getResources().getString(R.string.title_fragment_gallary),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else if (item.getItemId() == R.id.refresh) {
            // Refresh discards the loaded pages and reloads from the first row, which also resets
            // loadOffset.
            loadVideos();
        }

        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns false and leaves the media store untouched when renameTo fails. On success it
     * deletes the old path's media row and asks for a scan of the new path.
     */
    public boolean renameFile(Context context, File source, File destination) {
        boolean renamed = false;

        if (source.renameTo(destination)) {
            // Deletes every video row whose DATA column equals the old absolute path.
            removeFromMediaStore(context, source);
            scanMediaFile(context, destination);
            renamed = true;
        }
        return renamed;
    }

    /**
     * Requests a scan of one file by broadcasting its file URI with
     * ACTION_MEDIA_SCANNER_SCAN_FILE.
     */
    public void scanMediaFile(Context context, File file) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Depth first: children are deleted before their directory, because File.delete fails on a
     * directory that still has entries.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }

    /**
     * Shows the current list through a new adapter, or re-queries when it is empty, then clears
     * the selection state the same way the delete path does.
     */
    public void refreshAdapter() {
        if (videos != null && videos.size() > 0) {
            noDataText.setVisibility(View.GONE);
            VideoAdapter adapter = new VideoAdapter(getActivity(), videos);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            loadVideos();
        }

        clickLocked = false;
        actionLayout.setVisibility(View.GONE);

    }

    /**
     * Formats a byte count with a unit prefix. With si false and 1536 bytes, the unit is 1024 and
     * exp is 1, giving "K" plus "i", and 1536 / 1024 prints "1.5 KiB". With si true the same size
     * gives "1.5 kB". Sizes below one unit come back in plain bytes.
     */
    public static String formatFileSize(long size, boolean si) {
        int unit = si ? 1000 : 1024;
        if (size < unit) return size + " B";
        // exp counts whole powers of the unit and indexes the prefix string from 'k' or 'K' at exp
        // 1 up to 'E' at exp 6, which covers any long value.
        int exp = (int) (Math.log(size) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
    }

    /**
     * Loads the first page of the album into the static videos list. Up to ten rows are counted,
     * and row 10 is left for loadNextPage. The list is cleared first, so a reload holds each video
     * once, and the fragment's adapter is attached again to show it.
     */
    private void loadVideos() {
        // Clearing here means the refill shows each video once, and the adapter built over this
        // same list object sees the change.
        videos.clear();

        ContentResolver cr = getActivity().getContentResolver();
        String[] selectionArgs = album == null ? null : new String[]{album.bucketId + ""};

        Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, album == null ? null : MediaStore.Video.Media.BUCKET_ID + " = ?",
                selectionArgs, null);


        int columnIndex = cur.getColumnIndex(MediaStore.Video.VideoColumns._ID);
        int count = 0;

        while (cur.moveToNext()) {

            int videoId = cur.getInt(columnIndex);
            VideoItem video = VideoDataLoader.createVideo(cur, ThumbnailLoader.getThumbnailPath(getActivity(), videoId));
            if (count < 10) {
                loadOffset = cur.getPosition();
                // Skipped zero-size rows still count toward the ten, so the first page can show
                // fewer than ten items.
                if(!video.sizeLabel.equals("0.0 MB"))
                    videos.add(video);
                ++count;
            } else {
                // Sets loadOffset one row back, so loadNextPage's moveToPosition and moveToNext
                // land on this row again. With ten or fewer rows the loop ends without reaching
                // here, and loadOffset stays at the last row.
                loadOffset = cur.getPosition() - 1;
                // noDataText is updated only on this branch, which runs only when the query has
                // more than ten rows.
                if (videos != null && videos.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                }
                break;
            }


        }
        cur.close();
        // Re-attaching the adapter makes the RecyclerView rebind every row from the refilled list;
        // it also replaces any filtered adapter set by filterVideos.
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onClick(View v) {
        // Every branch reads videos at selectedPosition, which the last long press set.
        switch (v.getId()) {
            case R.id.imgedit:

                // The rename dialog opens with the current name filled in and fully selected, so
                // typing replaces it.
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                final EditText input = new EditText(getActivity());
                builder.setMessage("Rename to");
                input.setText(videos.get(selectedPosition).getName());
                input.setSelectAllOnFocus(true);
                builder.setView(input);

                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                Editable value = input.getText();
                                String oldPath = videos.get(selectedPosition).getPath();

                                File from = new File(oldPath);
                                // The folder is everything before the last '/', and the typed text
                                // replaces the whole file name, extension included. For example,
                                // "/sdcard/DCIM/a.mp4" with input "b" becomes "/sdcard/DCIM/b".
                                String folder = oldPath.substring(0, oldPath.lastIndexOf('/'));
                                String fileName = value.toString();

                                File to = new File(folder + "/" + fileName);

                                Log.i("xxxxx", "onClick: " + oldPath);
                                Log.i("xxxxx", "onClick: " + folder + "/" + fileName);

                                boolean success = renameFile(getActivity().getApplicationContext(), from, to);

                                // Both paths are broadcast for scanning whether or not the rename
                                // succeeded.
                                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(from)));
                                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(to)));

                                if (success) {
                                    String path = folder + "/" + fileName;
                                    // After the media scan of the new path completes, the first
                                    // page is reloaded on the UI thread, so the list shows the new
                                    // name.
                                    MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                public void onScanCompleted(String scannedPath, Uri uri) {
                                                    getActivity().runOnUiThread(VideoGalleryFragment.this::loadVideos);
                                                }
                                            });
                                } else {
                                    Toast.makeText(getActivity(), "Try again..", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                builder.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });
                builder.show();

                break;
            case R.id.imgdelete:

                confirmDelete();

                break;
            case R.id.imgshare:
                // The path is only logged. The share intent carries a content URI built from the
                // item's id under EXTERNAL_CONTENT_URI.
                String path = videos.get(selectedPosition).getPath();

                Log.i("lll", "onClick: " + path);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos.get(selectedPosition).id);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share video using"));


                break;

            case R.id.imginfo:
                // Each field is set before the dialog is created; fileSize is stored, but the
                // dialog recomputes the size from filePath.
                filePath = videos.get(selectedPosition).getPath();
                fileName = videos.get(selectedPosition).getName();
                // VideoInfoDialog parses a non-null fileDuration as a number and formats it as a duration.
                fileDuration = videos.get(selectedPosition).getDuration();
                fileSize = videos.get(selectedPosition).getSize();
                VideoInfoDialog infoDialog = new VideoInfoDialog(getActivity());
                infoDialog.show();
                break;


        }
    }

    /**
     * A null or empty keyword restores the full list; otherwise only pages already loaded are
     * searched. When nothing matches, the previous adapter stays attached and only noDataText
     * appears.
     */
    public void filterVideos(String keyword) {
        if (keyword != null && !keyword.equals("")) {
            filteredVideos = filterByName(videos, keyword);
            if (filteredVideos != null && filteredVideos.size() > 0) {
                noDataText.setVisibility(View.GONE);
                VideoAdapter adapter = new VideoAdapter(getActivity(), filteredVideos);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                noDataText.setVisibility(View.VISIBLE);
            }
        } else {
            Log.e("enter", "enter");
            if (videos != null && videos.size() > 0) {
                Log.e("size", "0---" + videos.size());
                noDataText.setVisibility(View.GONE);
                VideoAdapter adapter = new VideoAdapter(getActivity(), videos);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                noDataText.setVisibility(View.VISIBLE);
            }
        }


    }

    private void removeFromMediaStore(Context context, File file) {
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
    }

    /**
     * Converts bytes to megabytes rounded to two decimals. For example, 5,242,880 bytes gives "5.0
     * MB". Anything under about 5,243 bytes, including a missing file whose length is 0, rounds to
     * "0.0 MB".
     */
    private String getFileSizeText(File file) {
        final double FILE_SIZE_A_KB = 1024;

        double size = file.length() / FILE_SIZE_A_KB;
        size = size / FILE_SIZE_A_KB;

        size = (double) Math.round(size * 100) / 100;

        return size + " MB";
    }

    /**
     * A video matches when its full lower-cased name, or any piece of it split on a space, '-' or
     * '_', starts with the keyword. For example, "holiday_trip-final.mp4" matches "trip" through
     * the '_' split piece "trip-final.mp4", and matches "final" through "final.mp4", but "rip"
     * starts no piece and does not match.
     */
    private ArrayList<VideoItem> filterByName(ArrayList<VideoItem> allVideos, String keyword) {
        keyword = keyword.toLowerCase();
        ArrayList<VideoItem> filtered = new ArrayList<>();

        for (VideoItem video : allVideos) {

            matched = false;

            ArrayList<String> wordsToIterate = new ArrayList<String>
                    (Arrays.asList(video.getName().toLowerCase().split(" ")));
            wordsToIterate.addAll(Arrays.asList(video.getName().toLowerCase().split("-")));
            wordsToIterate.addAll(Arrays.asList(video.getName().toLowerCase().split("_")));
            // The whole name goes first in the list, so a keyword that starts the full name
            // matches at once.
            wordsToIterate.add(0, video.getName().toLowerCase());

            for (String word : wordsToIterate) {
                if (word.length() >= keyword.length()) {

                    // The prefix has exactly the keyword's length, so contains here amounts to
                    // startsWith.
                    String iteratedWordSubstring = word.substring(0, keyword.length()).toLowerCase();

                    if (!matched && iteratedWordSubstring.contains(keyword)) {
                        filtered.add(video);
                        matched = true;
                    }
                }
            }
        }

        Log.e("video123", "filter size " + filtered.size());

        return filtered;

    }

    /**
     * Holds one row's views. Its own onClick does nothing; tap and long-press handling is attached
     * in bindVideo.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        TextView sizeText;
        TextView durationText;
        ImageView thumbView;
        LinearLayout itemLayout;

        int position;

        public VideoViewHolder(View itemView) {
            super(itemView);

            thumbView = itemView.findViewById(R.id.thumbImage);
            itemLayout = itemView.findViewById(R.id.itemOfAlbum);
            nameText = itemView.findViewById(R.id.filename);
            sizeText = itemView.findViewById(R.id.filesize);
            durationText = itemView.findViewById(R.id.fileduration);

        }

        @Override
        public void onClick(final View view) {

        }
    }


    /**
     * Its videos field hides the fragment's static list, so inside this class videos means the
     * list passed to the constructor, which is either the full list or a filtered one.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        public ArrayList<VideoItem> videos;
        private Context context;

        public VideoAdapter(Context context, ArrayList<VideoItem> videos) {
            this.context = context;
            this.videos = videos;
        }

        @Override
        public VideoViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return createVideoViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            bindVideo(holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list shows as an empty RecyclerView.
            return videos != null ? videos.size() : 0;
        }

        public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {

            ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_gallery_video_item, parent, false);

            VideoViewHolder holder = new VideoViewHolder(layout);

            return holder;
        }

        /**
         * Recomputes the size from the file on disk at each bind, rather than using the stored
         * size label.
         */
        public void bindVideo(VideoViewHolder holder, int position) {

            VideoItem video = videos.get(position);
            // The fragment-wide currentFile is overwritten at every bind, so it holds the file of
            // the last row bound.
            currentFile = new File(video.getPath());
            String fileSize = getFileSizeText(currentFile);
            String duration = "";

            if (video.duration != null) {
                // A non-null duration string must be an integer, or parseInt throws here.
                duration = DurationFormatter.format(Integer.parseInt(video.getDuration()));
            }

            // The displayed name comes from the path's last segment, not from VideoItem.getName.
            holder.nameText.setText(currentFile.getName());
            holder.sizeText.setText(fileSize);
            File imageFile = new File(video.getThumbnailPath());
            // decodeFile returns null when the thumbnail file is missing or cannot be decoded,
            // which leaves the image empty.
            Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            holder.thumbView.setImageBitmap(myBitmap);

            holder.durationText.setText(duration);

            holder.position = position;

            // The listener captures this bind's position; it is rebuilt each time the holder is
            // rebound.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (!clickLocked) {
                        // every third item shows a loaded interstitial before playback starts
                        if (position % 3 == 0) {
                            // When no ad has loaded, playback starts at once with no loading
                            // dialog.
                            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                showLoadingAd();
                                Handler handler = new Handler();
                                // The loading dialog stays up for 3000 ms. Then it is dismissed,
                                // the player is started, and the interstitial is shown after that.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adDialog.dismiss();
                                        playVideo(position);
                                        interstitialAd.show();
                                    }
                                }, 3000);
                            } else {
                                playVideo(position);
                            }
                        } else {
                            playVideo(position);
                        }
                    }
                }

                // i indexes this adapter's list. It goes to the player as "songpostion" and into
                // VideoDataLoader.currentPosition, and PlayerState is reset so playback starts at
                // 0 without autoplay. Any exception from starting the activity is dropped, so a
                // failed launch does nothing visible.
                private void playVideo(int i) {
                    try {
                        Intent ii = new Intent(getActivity(), DisplayVideoActivity.class);
                        ii.putExtra("songpostion", i);
                        PlayerState.position = 0;
                        PlayerState.autoPlay = false;
                        VideoDataLoader.currentPosition = i;
                        ii.putExtra("videofilename", videos.get(i).getPath());
                        startActivity(ii);
                    } catch (Exception ignored) {

                    }
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Records, by its place in the full list, the item that the edit, delete, share and
                    // info buttons act on.
                    selectedPosition = VideoGalleryFragment.videos.indexOf(videos.get(position));
                    // Shows the action bar and highlights the row. Returning true consumes the
                    // long press, so the tap listener does not also fire.
                    actionLayout.setVisibility(View.VISIBLE);
                    holder.itemLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    return true;
                }
            });

        }
    }

    /**
     * Index into the static videos list that the action buttons act on; it stays 0 until the first
     * long press.
     */
    private int selectedPosition = 0;


    /**
     * Calls loadMore() once per growth of the item count. After a load request, loading stays true
     * until getItemCount() rises above the previous total. If a page adds nothing, no further
     * pages are requested. A count below the previous total, after a reload, starts over.
     */
    public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
        public String tag = EndlessScrollListener.class.getSimpleName();
        private int previousTotal = 0;
        private boolean loading = true;
        /**
         * A page is requested once the last item is within five positions of the first visible
         * one.
         */
        private int visibleThreshold = 5;
        int firstVisibleItem, childCount, totalItemCount;
        private int currentPage = 1;

        private LinearLayoutManager layoutManager;

        public EndlessScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            childCount = recyclerView.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // A smaller count means the list was reloaded from the start, so tracking begins again
            // as if nothing had been seen.
            if (totalItemCount < previousTotal) {
                previousTotal = 0;
                loading = true;
            }
            if (loading) {
                // Growth past the last seen total ends the current load and records the new total
                // as the baseline.
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // For example, with 10 items, 6 attached children and the first visible position 0, 10
            // - 6 = 4 is at most 0 + 5, so the next page is requested on the first onScrolled
            // call.
            if (!loading && (totalItemCount - childCount) <= (firstVisibleItem + visibleThreshold)) {
                currentPage++;
                loadMore(currentPage);
                loading = true;
            }
        }

        public abstract void loadMore(int page);
    }

    /**
     * Dialog that shows the selected video's path, name, size and duration from the fragment's
     * fields, with one button that closes it.
     */
    public class VideoInfoDialog extends Dialog implements
            android.view.View.OnClickListener {

        public Activity activity;
        public TextView yes;
        TextView title;
        TextView size, location, duration;

        public VideoInfoDialog(Activity activity) {
            super(activity);

            this.activity = activity;
        }

        /**
         * Reads filePath, fileName and fileDuration from the fragment. These must be set, as the
         * imginfo branch does, before show() is called.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.notification_action);
            location = findViewById(R.id.location);
            title = findViewById(R.id.title);
            size = findViewById(R.id.size);
            duration = findViewById(R.id.count);
            yes = findViewById(R.id.btn_yes);
            yes.setOnClickListener(this);
            // The size is read again from the file, not from the stored fileSize.
            String sizeText = getFileSizeText(new File(filePath));
            String durationText = "";
            if (fileDuration != null) {
                formatFileSize(Long.parseLong(fileDuration), true);

                durationText = DurationFormatter.format(Integer.parseInt(fileDuration));
            }
            location.setText(filePath);
            title.setText(fileName);
            size.setText(sizeText);
            duration.setText(durationText);
        }


        /**
         * Any click dismisses the dialog, whichever view was tapped.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_yes:
                    dismiss();
                    break;

                default:
                    break;
            }
            dismiss();
        }
    }

    /**
     * Set by showLoadingAd and dismissed by the delayed runnable in bindVideo.
     */
    AlertDialog adDialog;

    /**
     * Shows a dialog that cannot be cancelled, with an animated image on a transparent window. The
     * back button cannot close it, so code must dismiss it.
     */
    public void showLoadingAd() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_ad, null);
        builder.setView(view);
        builder.setCancelable(false);
        GifView gif = view.findViewById(R.id.gifView);
        gif.setImageResource(R.mipmap.ad);
        adDialog = builder.create();
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.show();
    }

    /**
     * Builds the interstitial from the interstitial_fb placement string and starts loading it.
     * Errors are only logged; isAdLoaded then stays false, and taps play the video directly.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.interstitial_fb));
        InterstitialAdListener adListener = new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loading a new ad after each dismissal lets a later qualifying tap show one
                // again.
                interstitialAd.loadAd();
            }
        };

        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd();
    }

    @Override
    public void onDestroy() {
        // Releases the ad with the fragment; ad is null only if onCreateView never ran.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
