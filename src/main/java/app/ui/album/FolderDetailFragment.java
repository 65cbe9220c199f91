/*
 * Shows one folder's songs under a collapsing toolbar, with artwork and a floating button that
 * plays them all. onCreate reads folder_id from the arguments and caches the activity and
 * LibrarySettings. onCreateView applies the stored theme, binds the views, asks SongRepository to
 * load the album for folderId, and starts the artwork load. It then builds the toolbar and list,
 * in that order, because the list reads the data just loaded. Menu choices either store a sort key
 * and reload songs on a background task, or pass the adapter's current songs to the queue or a
 * playlist dialog. Static getters give the anonymous listeners access to fields.
 */
package app.ui.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AlbumSongAdapter;
import app.dataloaders.FolderSongLoader;
import app.dataloaders.SongRepository;
import app.dialogs.AddToPlaylistDialog;
import app.models.Song;
import app.playback.PlaybackManager;
import app.utils.ArtLoader;
import app.utils.FontApplier;
import app.utils.LibrarySettings;
import app.utils.Navigator;
import app.utils.PlaybackConstants;
import app.utils.ThemeUtils;
import app.widgets.SpacingDecoration;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fenviren.player.audioplayer.massagebite.R;

import iconlib.drawable.builder.IconBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment displaying the detail of a folder and its songs.
 */
public class FolderDetailFragment extends Fragment {

    public ImageView albumArt;
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public LibrarySettings settings;
    public FloatingActionButton fab;
    public AlbumSongAdapter adapter;

    // Data
    public Context context;
    public AppCompatActivity activity;
    /**
     * Defaults to 1 and is overwritten in onCreate only when arguments are present. It keys the
     * repository lookup, the artwork load, playback and the artist navigation.
     */
    public int folderId = 1;

    /**
     * Written only through setArtLoaded, from the artwork failure callback.
     */
    public boolean artLoaded;

    public FolderDetailFragment() {

    }

    /**
     * Creates a new instance of the fragment.
     *
     * @param folderId       The folder's id.
     * @param isTransitioned Whether the fragment is shown as a result of its
     *                       parent's activity transition.
     * @param transitionName The shared element's transition name, stored only
     *                       when {@code isTransitioned} is true.
     */
    public static FolderDetailFragment newInstance(int folderId, boolean isTransitioned, String transitionName) {
        // The values travel in the arguments Bundle and are read back through getArguments in
        // onCreate and onCreateView.
        FolderDetailFragment fragment = new FolderDetailFragment();
        Bundle args = new Bundle();
        args.putInt("folder_id", folderId);
        args.putBoolean("transition", isTransitioned);
        // transition_name is omitted when isTransitioned is false. onCreateView reads it only when
        // the stored transition flag is true, so the two keys stay consistent.
        if (isTransitioned) {
            args.putString("transition_name", transitionName);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the theme each time the fragment returns to the foreground, on top of the
        // style applied in onCreateView.
        ThemeUtils.applyTheme(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The same seventeen-way mapping from the "theme" setting to a style, applied to the
        // context's theme before inflation. Unknown values apply nothing.
        switch (LibrarySettings.getString(getContext(), "theme")) {
            case "Theme1":
                getContext().getTheme().applyStyle(R.style.Theme1, true);
                break;
            case "Theme2":
                getContext().getTheme().applyStyle(R.style.Theme2, true);
                break;
            case "Theme3":
                getContext().getTheme().applyStyle(R.style.Theme3, true);
                break;
            case "Theme4":
                getContext().getTheme().applyStyle(R.style.Theme4, true);
                break;
            case "Theme5":
                getContext().getTheme().applyStyle(R.style.Theme5, true);
                break;
            case "Theme6":
                getContext().getTheme().applyStyle(R.style.Theme6, true);
                break;
            case "Theme7":
                getContext().getTheme().applyStyle(R.style.Theme7, true);
                break;
            case "Theme8":
                getContext().getTheme().applyStyle(R.style.Theme8, true);
                break;
            case "Theme9":
                getContext().getTheme().applyStyle(R.style.Theme9, true);
                break;
            case "Theme10":
                getContext().getTheme().applyStyle(R.style.Theme10, true);
                break;
            case "Theme11":
                getContext().getTheme().applyStyle(R.style.Theme11, true);
                break;
            case "Theme12":
                getContext().getTheme().applyStyle(R.style.Theme12, true);
                break;
            case "Theme13":
                getContext().getTheme().applyStyle(R.style.Theme13, true);
                break;
            case "Theme14":
                getContext().getTheme().applyStyle(R.style.Theme14, true);
                break;
            case "Theme15":
                getContext().getTheme().applyStyle(R.style.Theme15, true);
                break;
            case "Theme16":
                getContext().getTheme().applyStyle(R.style.Theme16, true);
                break;
            case "Theme17":
                getContext().getTheme().applyStyle(R.style.Theme17, true);
                break;
        }
        View rootView = inflater.inflate(R.layout.fragment_folder_detail, container,
                false);

        albumArt = (ImageView) rootView.findViewById(R.id.folder_art);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        albumArt = (ImageView) rootView.findViewById(R.id.artist_art);
        TextView title = (TextView) rootView.findViewById(R.id.album_title);
        TextView details = (TextView) rootView.findViewById(R.id.album_details);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // getArguments must be non-null here, which newInstance guarantees. With the flag set, the
        // artwork view receives the shared-element name.
        if (getArguments().getBoolean("transition")) {
            // View.setTransitionName exists from Lollipop on; older versions go through ViewCompat
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                albumArt.setTransitionName(getArguments().getString("transition_name"));
            } else {
                ViewCompat.setTransitionName(albumArt, getArguments().getString("transition_name"));
            }
        }
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout)
                rootView.findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar);

        recyclerView.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SongRepository.loadAlbum(getActivity(), folderId);
        // Runs after the view lookups, so albumArt and fab are already bound when the failure
        // callback changes the fab image.
        loadArtwork();
        setupViews();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The runnable is posted 150 ms later on a Handler created on the main thread.
                // Playback therefore starts, and the now-playing screen opens, on the main thread
                // after the click has been handled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Looks the adapter up from the list when the delay ends rather than
                        // reading the field, so it plays whatever adapter is attached then. Songs
                        // start at index 0, with folderId as the source id and Album as the source
                        // type.
                        AlbumSongAdapter adapter = (AlbumSongAdapter) getRecyclerView(FolderDetailFragment.this).getAdapter();
                        PlaybackManager.play(
                                getActivity(),
                                adapter.getSongs(),
                                0,
                                folderId,
                                PlaybackConstants.MediaSource.Album,
                                true
                        );
                        Navigator.openNowPlaying(getActivity(), false);
                    }
                }, 150);
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the album_detail menu items whose ids onOptionsItemSelected handles.
        inflater.inflate(R.menu.album_detail, menu);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FontApplier fontApplier = new FontApplier(getContext().getAssets(), "Comfortaa-Light.ttf");
        fontApplier.apply((ViewGroup) getView());
        // Without this call the fragment's menu callbacks are not invoked, so the items above
        // would never appear or be handled.
        setHasOptionsMenu(true);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Sort items store a sort key string in the settings, reload the songs and return true to
        // mark the event consumed; for example, sort by duration stores "duration DESC" and then
        // calls loadSongs. The queue, playlist and artist items break out and return the
        // superclass result, as do unlisted ids.
        switch (item.getItemId()) {
            case R.id.menu_sort_by_az:
                settings.setSortKey("artist_key");
                loadSongs(); return true;
            case R.id.menu_sort_by_za:
                settings.setSortKey("artist_key DESC");
                loadSongs();
                return true;
            case R.id.menu_sort_by_duration:
                settings.setSortKey("duration DESC");
                loadSongs();
                return true;
            case R.id.menu_sort_by_number_of_albums:
                settings.setSortKey("number_of_albums DESC");
                loadSongs();
                return true;
            case R.id.menu_sort_by_number_of_songs:
                settings.setSortKey("number_of_tracks DESC");
                loadSongs();
                return true;
            case R.id.popup_song_addto_queue:
                // Passes the adapter's current song list to the queue, using the context cached in
                // onCreate.
                PlaybackManager.addToQueue(context, adapter.getSongs(), -1, PlaybackConstants.MediaSource.NA);
                break;
            case R.id.popup_song_addto_playlist:
                // The dialog is shown through the cached activity's support fragment manager under
                // the tag ADD_PLAYLIST.
                AddToPlaylistDialog.create(adapter.getSongs())
                        .show(activity.getSupportFragmentManager(), "ADD_PLAYLIST");
                break;
            case R.id.menu_go_to_artist:
                Navigator.goToArtist(getContext(), folderId);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the folder id from the arguments and caches the hosting activity
     * and the library settings.
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments, folderId keeps its default of 1.
        if (getArguments() != null) {
            folderId = getArguments().getInt("folder_id");
        }
        // context and activity hold the same object, cached here for later calls and for the
        // static getContext accessor. The cast requires an AppCompatActivity host.
        context=getActivity();
        activity=(AppCompatActivity)context;

        // The shared settings instance whose sort key the options menu writes.
        settings = LibrarySettings.getInstance(context);
    }

    /**
     * Fetches the folder's songs on an AsyncTask background thread, then hands them to the adapter
     * and refreshes it on the main thread in onPostExecute. The adapter must already exist, which
     * setupRecyclerView ensures.
     */
    public final void loadSongs() {
        new AsyncTask<Void, Void, ArrayList<Song>>() {
            @Override
            protected ArrayList<Song> doInBackground(Void... voids) {
                // Runs off the main thread, so it only queries and returns. The adapter is touched
                // only in onPostExecute, which runs on the main thread.
                return FolderSongLoader.getSongsForAlbum(getActivity(), folderId);
            }

            @Override
            protected void onPostExecute(ArrayList<Song> songs) {
                adapter.setSongs(songs);
                adapter.refresh();

            }
        }.execute();
    }

    /**
     * Loads the artwork for the current folder using
     * {@link ArtLoader#loadAlbumArt(int, ImageView, ImageLoadingListener)}.
     * If loading fails, the {@link #fab} shows a shuffle icon.
     */
    public final void loadArtwork() {
        // Only the failure path does any work; the start, completion and cancel callbacks are
        // empty.
        ArtLoader.loadAlbumArt(folderId, albumArt, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Sets artLoaded through the static setter, then replaces the fab image with a
                // shuffle icon.
                setArtLoaded(FolderDetailFragment.this, true);
                IconBuilder shuffle = IconBuilder.create(getContext(FolderDetailFragment.this));
                shuffle.setIcon(IconBuilder.IconType.SHUFFLE);
                TypedValue primary = new TypedValue();
                // resolveAttribute with resolveRefs set to true follows references, so
                // primary.data holds the theme's final colorPrimary color, which then tints the
                // icon.
                getContext(FolderDetailFragment.this).getTheme().resolveAttribute(me.zhanghai.android.materialprogressbar.R.attr.colorPrimary, primary, true);
                shuffle.setColor(primary.data);
                getFab(FolderDetailFragment.this).setImageDrawable(shuffle.build());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }


    public final void setupViews() {
        // Builds the toolbar first, then runs the transition hook, then sets up the list, which
        // needs the repository data loaded earlier in onCreateView.
        setupToolbar();
        setupTransition();
        setupRecyclerView();
    }

    /**
     * Sets up the {@link #recyclerView} with the {@link AlbumSongAdapter} and inserts the
     * {@link SpacingDecoration}.
     */
    public final void setupRecyclerView() {
        // Reads the Album at folderId. This needs SongRepository.loadAlbum to have run
        // for this id first.
        List<Song> songs = SongRepository.albums.get().get(folderId).getSongs();
        // Replaces the adapter field that loadSongs and the menu actions read.
        adapter = new AlbumSongAdapter(getActivity(), songs, folderId);
        // Adds one spacing decoration per call; onCreateView calls this method once per view
        // creation.
        recyclerView.addItemDecoration(new SpacingDecoration(getActivity(), 1));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets up the {@link #toolbar} and sets it as the activity's action bar.
     */
    public final void setupToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Because the fragment's toolbar was just set as the action bar, this returns an ActionBar
        // bound to it, which then shows a back icon as the up indicator.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    public final void setupTransition() {
    }

    // Getters
    //================================================================================

    public static RecyclerView getRecyclerView(FolderDetailFragment fragment) {
        // These static accessors take the fragment explicitly; the anonymous fab and image
        // listeners reach the fields through them.
        return fragment.recyclerView;
    }

    public static Context getContext(FolderDetailFragment fragment) {
        return fragment.context;
    }

    public static FloatingActionButton getFab(FolderDetailFragment fragment) {
        return fragment.fab;
    }

    public static AlbumSongAdapter getAdapter(FolderDetailFragment fragment) {
        return fragment.adapter;
    }

    // Setters
    //================================================================================

    public static boolean setArtLoaded(FolderDetailFragment fragment, boolean value) {
        // An assignment expression: it stores value into artLoaded and returns that same value.
        return fragment.artLoaded = value;
    }

}
