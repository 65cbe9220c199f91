/*
 * Shows the albums returned by AlbumRepository in a RecyclerView grid, themed from a saved
 * preference, with an options menu for layout and sort order. onCreateView applies the theme,
 * inflates the layout, sets a three-column GridLayoutManager and starts AlbumLoadTask, which
 * builds the AlbumAdapter off the main thread and then attaches it along with a SpacingDecoration.
 * Menu choices write to the LibrarySettings instance obtained in onCreate. They then either
 * rebuild the adapter with a new span count through setViewMode or refresh the existing adapter's
 * data through reloadAlbums. These paths share albumAdapter, layoutManager and spacingDecoration,
 * so reloadAlbums and setViewMode rely on onCreateView having run first.
 */
package app.ui.album;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenviren.player.audioplayer.massagebite.R;
import com.fenviren.player.audioplayer.massagebite.widgets.BaseRecyclerView;
import com.fenviren.player.audioplayer.massagebite.widgets.FastScroller;

import java.util.List;

import app.adapters.AlbumAdapter;
import app.dataloaders.AlbumRepository;
import app.models.Album;
import app.utils.FontApplier;
import app.utils.LibrarySettings;

public class AlbumFragment extends Fragment {


    /**
     * Fetched in onCreate; onOptionsItemSelected writes view-mode and sort choices to it, so it
     * must be set before the menu is used.
     */
    public LibrarySettings settings;


    /**
     * Created with three columns in setupLayoutManager; setViewMode later changes its span count
     * in place rather than replacing it.
     */
    public GridLayoutManager layoutManager;


    public BaseRecyclerView recyclerView;


    /**
     * Assigned by AlbumLoadTask and again by setViewMode; reloadAlbums updates whichever instance
     * is current, so it is null until one of those has run.
     */
    public AlbumAdapter albumAdapter;


    /**
     * Holds the most recently added decoration so setViewMode can remove it; each updateSpacing
     * call overwrites it.
     */
    public RecyclerView.ItemDecoration spacingDecoration;


    /**
     * Hidden in setupLayoutManager; no other method here changes its visibility.
     */
    public FastScroller fastScroller;

    public class AlbumLoadTask extends AsyncTask<String, Void, String> {

        public void onPreExecute() {

        }


        public String doInBackground(String... params) {
            if (getActivity() != null) {
                // Both the album query and the adapter construction run here, off the main thread;
                // if the fragment has detached by then, albumAdapter keeps its previous value.
                albumAdapter = new AlbumAdapter(getActivity(), AlbumRepository.getAllAlbums(getActivity()));
            }
            return "Executed";
        }

        public void onPostExecute(String result) {

            // Runs on the main thread, where the RecyclerView may be touched; the adapter is
            // attached even when the background step skipped building it.
            recyclerView.setAdapter(albumAdapter);

            // updateSpacing dereferences getActivity(), so spacing is only added while the
            // fragment is still attached.
            if (getActivity() != null) {
                updateSpacing();
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentViewGroup,
                  Bundle savedInstanceState) {
        Resources.Theme theme = null;

        // apply the saved theme before inflating; unknown values leave the theme unchanged
        int themeIndex;
        // Two steps: the saved name becomes an index, then the index picks a style, so "Theme5"
        // gives 4, which applies R.style.Theme5.
        switch (LibrarySettings.getString(requireContext(), "theme")){
            case "Theme1":
                themeIndex = 0;
                break;
            case "Theme2":
                themeIndex = 1;
                break;
            case "Theme3":
                themeIndex = 2;
                break;
            case "Theme4":
                themeIndex = 3;
                break;
            case "Theme5":
                themeIndex = 4;
                break;
            case "Theme6":
                themeIndex = 5;
                break;
            case "Theme7":
                themeIndex = 6;
                break;
            case "Theme8":
                themeIndex = 7;
                break;
            case "Theme9":
                themeIndex = 8;
                break;
            case "Theme10":
                themeIndex = 9;
                break;
            case "Theme11":
                themeIndex = 10;
                break;
            case "Theme12":
                themeIndex = 11;
                break;
            case "Theme13":
                themeIndex = 12;
                break;
            case "Theme14":
                themeIndex = 13;
                break;
            case "Theme15":
                themeIndex = 14;
                break;
            case "Theme16":
                themeIndex = 15;
                break;
            case "Theme17":
                themeIndex = 16;
                break;
            default:
                themeIndex = -1;
                break;
        }
        // applyStyle with force true overwrites attributes already set in the context's theme, and
        // it changes that Theme object in place rather than a copy.
        switch (themeIndex){
            case 0:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme1, true);
                break;
            case 1:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme2, true);
                break;
            case 2:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme3, true);
                break;
            case 3:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme4, true);
                break;
            case 4:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme5, true);
                break;
            case 5:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme6, true);
                break;
            case 6:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme7, true);
                break;
            case 7:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme8, true);
                break;
            case 8:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme9, true);
                break;
            case 9:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme10, true);
                break;
            case 10:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme11, true);
                break;
            case 11:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme12, true);
                break;
            case 12:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme13, true);
                break;
            case 13:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme14, true);
                break;
            case 14:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme15, true);
                break;
            case 15:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme16, true);
                break;
            case 16:
                theme = requireContext().getTheme();
                theme.applyStyle(R.style.Theme17, true);
                break;

        }
        View rootView = inflater.inflate(R.layout.fragment_recyclerview_album, parentViewGroup, false);

        recyclerView = (BaseRecyclerView) rootView.findViewById(R.id.recyclerview);
        fastScroller = (FastScroller) rootView.findViewById(R.id.fastscroller);

        recyclerView.setEmptyView(getActivity(), rootView.findViewById(R.id.list_empty), "No media found");

        // Must run after both views are found, since it touches fastScroller and recyclerView.
        setupLayoutManager();

        // When getActivity() returns null no load starts and the list is left without an adapter.
        if (getActivity() != null) {
            // An AsyncTask instance can be executed only once, so a fresh task is created on every
            // onCreateView.
            AlbumLoadTask albumLoadTask = new AlbumLoadTask();
            albumLoadTask.execute("");
        }

        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.album_sort_by, menu);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateView because getView() returns the inflated root only
        // after onCreateView has returned.
        FontApplier fontApplier = new FontApplier(requireContext()
                .getAssets(), "Comfortaa-Light.ttf");
        fontApplier.apply((ViewGroup) getView());

        // Enables onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // findItem returns null when an id is absent, so the menu must already contain both items
        // before these setVisible calls.
        MenuItem addPlaylist = menu.findItem(R.id.action_new_playlist);
        addPlaylist.setVisible(false);

        MenuItem savePlaylist = menu.findItem(R.id.action_view_auto_playlists);
        savePlaylist.setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // View-mode items save the preference and then rebuild with span 1 or 2. Sort items save
        // an ordering string, and reloadAlbums then queries again so the new order appears.
        // Returning true marks the item as handled; other ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_show_as_list:
                settings.setShowAlbumsAsGrid(false);
                setViewMode(1);
                return true;
            case R.id.menu_show_as_grid:
                settings.setShowAlbumsAsGrid(true);
                setViewMode(2);
                return true;
            case R.id.menu_sort_by_az:
                settings.setAlbumSortOrder("album_key");
                reloadAlbums();
                return true;
            case R.id.menu_sort_by_za:
                settings.setAlbumSortOrder("album_key DESC");
                reloadAlbums();
                return true;
            case R.id.menu_sort_by_artist:
                settings.setAlbumSortOrder("artist");
                reloadAlbums();
                return true;
            case R.id.menu_sort_by_number_of_songs:
                settings.setAlbumSortOrder("numsongs DESC");
                reloadAlbums();
                return true;
            case R.id.menu_sort_by_year:
                settings.setAlbumSortOrder("minyear DESC");
                reloadAlbums();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any menu callback can run, since setHasOptionsMenu is only called later, in
        // onActivityCreated.
        settings = LibrarySettings.getInstance(getActivity());
    }

    // spanCount: 2 for grid, 1 for list
    public final void setViewMode(int spanCount) {
        // updateSpacing replaces spacingDecoration with a new instance, so the current one must be
        // handed to removeItemDecoration before updateSpacing overwrites the field.
        recyclerView.removeItemDecoration(spacingDecoration);
        // Unlike reloadAlbums, this queries the repository on the calling thread and replaces the
        // adapter instead of updating the old one.
        recyclerView.setAdapter(albumAdapter = new AlbumAdapter(getActivity(), AlbumRepository.getAllAlbums(getActivity())));
        layoutManager.setSpanCount(spanCount);
        // Schedules a layout pass so the grid is laid out again with the new span count.
        layoutManager.requestLayout();
        updateSpacing();
    }

    /**
     * Queries in the background and pushes the list into the existing adapter, keeping the current
     * span count and decoration; albumAdapter must be non-null by the time onPostExecute runs.
     */
    public final void reloadAlbums() {
        new AsyncTask<Void, Void, List<Album>>() {

            @Override
            public List<Album> doInBackground(Void... voids) {
                return AlbumRepository.getAllAlbums(getActivity());
            }

            @Override
            public void onPostExecute(List<Album> newAlbums) {
                albumAdapter.updateDataSet(newAlbums);
                albumAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    public final void updateSpacing() {
        // getDimensionPixelSize rounds the dimension to whole pixels, and the call needs an
        // attached fragment because it goes through getActivity().
        int spacing = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        spacingDecoration = new SpacingDecoration(spacing);
        // Each call adds another decoration; a caller that already added one must remove it first,
        // as setViewMode does, or the offsets stack.
        recyclerView.addItemDecoration(spacingDecoration);
    }


    public final void setupLayoutManager() {
        // Three columns at start, before any menu choice; setViewMode later switches the same
        // manager to 1 or 2.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        fastScroller.setVisibility(View.GONE);
        recyclerView.setLayoutManager(layoutManager);
    }

    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The same spacing on all four sides means neighbouring items are separated by twice
            // the value: with spacing 8 px, two adjacent cards sit 16 px apart while the outer
            // edges get 8 px.
            outRect.left = spacing;
            outRect.top = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }


}
