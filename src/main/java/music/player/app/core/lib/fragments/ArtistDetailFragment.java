/*
 * Reuses the album screen as it is and changes only the query: songs whose artist_id matches,
 * sorted by album_key then track, so they come grouped by album.
 */
package music.player.app.core.lib.fragments;

import java.util.List;

import app.dataloaders.SongRepository;
import app.models.Song;

/**
 * Lists the songs of one artist, by album and track.
 */
public class ArtistDetailFragment extends AlbumDetailFragment {

    public static ArtistDetailFragment newInstance(long id, boolean isTransitioned, String transitionName) {
        return withArguments(new ArtistDetailFragment(), id, isTransitioned, transitionName);
    }

    @Override
    public List<Song> loadSongs(long id) {
        return SongRepository.getSongs(getActivity(), "artist_id=?", new String[]{String.valueOf(id)}, "album_key, track");
    }
}
