/*
 * Holds one media store audio row as an immutable value.
 */
package app.models;

/**
 * A song of the media store.
 */
public class Song {
    public final long id;
    public final long albumId;
    public final long artistId;
    public final String title;
    public final String artistName;
    public final String albumName;
    /**
     * Media store duration in milliseconds. It is 0 for a file opened by path that the media store
     * does not know; such a song's ids are -1.
     */
    public final int duration;
    public final String path;

    public Song(long id, long albumId, long artistId, String title, String artistName, String albumName, int duration, String path) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.duration = duration;
        this.path = path;
    }
}
