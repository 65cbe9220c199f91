/*
 * Shows the user's favorite songs as a single-column list. Favorite ids come from a FavoriteStore
 * as strings; each one is parsed to a long and resolved through SongRepository. The resulting Song
 * objects collect in the favorites list, which backs a FavoritesAdapter. onCreateView builds the
 * views, creates the store and does a first load. onResume then clears the list and loads again,
 * relying on onCreateView having run first so the store and recycler view exist.
 */
package app.ui.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FavoritesAdapter;
import app.dataloaders.SongRepository;
import app.models.Song;
import app.provider.FavoriteStore;
import app.utils.FontApplier;
import app.utils.LibrarySettings;
import app.widgets.SpacingDecoration;

import com.fenviren.player.audioplayer.massagebite.R;
import com.fenviren.player.audioplayer.massagebite.widgets.BaseRecyclerView;
import com.fenviren.player.audioplayer.massagebite.widgets.FastScroller;

import java.util.ArrayList;

public class FavoritesFragment extends Fragment {
    public RecyclerView.ItemDecoration itemDecoration;
    public GridLayoutManager layoutManager;
    public BaseRecyclerView recyclerView;
    public FastScroller fastScroller;
    public FavoriteStore favoriteStore;
    /**
     * Replaced as a whole by each loadFavorites call with the list the store returns; the initial
     * empty list only matters before the first load.
     */
    public ArrayList<String> favoriteIds = new ArrayList<>();
    /**
     * The same list object is handed to every FavoritesAdapter built here. loadFavorites only
     * appends to it, so any caller must clear it first to avoid duplicates.
     */
    public ArrayList<Song> favorites = new ArrayList<>();
    public FavoritesAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        // Needed because onCreateView has already loaded once. With a store holding ids 5 and 9,
        // skipping the clear would leave four entries after resume: 5, 9, 5, 9.
        favorites.clear();
        loadFavorites();
        // A fresh adapter is built over the reloaded list on each resume, replacing the one
        // attached in onCreateView.
        adapter = new FavoritesAdapter((AppCompatActivity) getActivity(), favorites, false, false);
        adapter.refresh();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies the style named by the "theme" setting to the context's theme before inflation,
        // so the layout's attribute lookups see it. A value matching none of the seventeen cases
        // leaves the theme untouched.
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

        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        // The fragment's own toolbar becomes the activity's support action bar, which is why the
        // ActionBar fetched next can be given the drawer icon and the title.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.Favourite);
        recyclerView = (BaseRecyclerView) view.findViewById(R.id.rvFavorite);
        fastScroller = (FastScroller) view.findViewById(R.id.fastscroller);
        fastScroller.setRecyclerView(recyclerView);
        recyclerView.setEmptyView(getActivity(), view.findViewById(R.id.list_empty), "No media found");
        // A span count of 1 makes the grid a single column, matching the 1 given to the spacing
        // decoration below.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        itemDecoration = new SpacingDecoration(getActivity(), 1);
        recyclerView.addItemDecoration(itemDecoration);
        // The store must exist before loadFavorites runs on the next line, since that method reads
        // from it immediately.
        favoriteStore = new FavoriteStore(getContext());
        loadFavorites();
        adapter = new FavoritesAdapter((AppCompatActivity) getActivity(), favorites, false, false);
        recyclerView.setAdapter(adapter);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView returns the inflated root and the typeface loaded
        // from assets can be applied to its child views.
        FontApplier fontApplier = new FontApplier(getContext().getAssets(), "Comfortaa-Light.ttf");
        fontApplier.apply((ViewGroup) getView());
    }


    /**
     * Appends one Song per stored id, in the store's order, without clearing favorites first. Each
     * id goes through Long.parseLong, so an id that is not a decimal long throws
     * NumberFormatException. An empty store adds nothing.
     */
    public final void loadFavorites() {
        favoriteIds = favoriteStore.getIds();
        for (int i = 0; i < favoriteIds.size(); i++) {
            Song song = SongRepository.getSong(getActivity(), Long.parseLong(favoriteIds.get(i)));
            favorites.add(song);
        }
    }

}
