/*
 * Builds a song list screen. The factory stores the id and the transition flag in the arguments.
 * onCreateView inflates the layout, installs its toolbar as the activity's action bar with a back
 * indicator, loads songs through loadSongs, and hands them with the id to AlbumSongAdapter.
 * Subclasses reuse the whole screen by overriding loadSongs and creating themselves through
 * withArguments. The host activity must be an AppCompatActivity because of the casts.
 */
package music.player.app.core.lib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenviren.player.audioplayer.massagebite.R;

import java.util.List;

import app.adapters.AlbumSongAdapter;
import app.dataloaders.SongRepository;
import app.models.Song;

/**
 * Lists the songs of one album, by track.
 */
public class AlbumDetailFragment extends Fragment {

    public static AlbumDetailFragment newInstance(long id, boolean isTransitioned, String transitionName) {
        return withArguments(new AlbumDetailFragment(), id, isTransitioned, transitionName);
    }

    /**
     * Generic so a subclass factory gets its own type back. transition_name is stored only when
     * isTransitioned is true, so reading it otherwise yields null.
     */
    public static <T extends Fragment> T withArguments(T fragment, long id, boolean isTransitioned, String transitionName) {
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putBoolean("transition", isTransitioned);
        if (isTransitioned) {
            args.putString("transition_name", transitionName);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The songs that this screen lists.
     */
    public List<Song> loadSongs(long id) {
        // The id is bound as the selection argument, not pasted into the string; for example, id
        // 42 gives {"42"}. Songs are sorted by track, then by title_key.
        return SongRepository.getSongs(getActivity(), "album_id=?", new String[]{String.valueOf(id)}, "track, title_key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_song_list, container, false);
        ((AppCompatActivity) getActivity()).setSupportActionBar((Toolbar) rootView.findViewById(R.id.toolbar));
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter takes the id as an int, so the long argument is cast down.
        recyclerView.setAdapter(new AlbumSongAdapter(getActivity(), loadSongs(getArguments().getLong("id")), (int) getArguments().getLong("id")));
        return rootView;
    }
}
