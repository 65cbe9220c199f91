/*
 * Holds one album's fields, taken either from the media store's album table or built from a
 * folder's songs.
 */
package app.models;

import java.util.ArrayList;
import java.util.List;

/**
 * An album of the media store, or a folder's songs gathered as one album.
 */
public class Album {
    public final long id;
    public final String title;
    public final String artistName;
    public final int songCount;
    public final List<Song> songs;

    public Album(long id, String title, String artistName, int songCount) {
        // Starts with an empty, mutable song list. songCount is taken as given and is not tied to
        // the list's size.
        this(id, title, artistName, songCount, new ArrayList<Song>());
    }

    public Album(long id, String title, String artistName, int songCount, List<Song> songs) {
        this.id = id;
        this.title = title;
        this.artistName = artistName;
        this.songCount = songCount;
        this.songs = songs;
    }

    public List<Song> getSongs() {
        return songs;
    }
}
