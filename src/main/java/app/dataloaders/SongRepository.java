package app.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.models.Album;
import app.models.Song;

/**
 * Reads songs from the media store.
 */
public class SongRepository {
    /**
     * Folders loaded by loadAlbum, keyed by folder id (the media store's bucket_id).
     */
    public static final AtomicReference<SparseArray<Album>> albums = new AtomicReference<>(new SparseArray<Album>());

    public static final String[] COLUMNS = {"_id", "album_id", "artist_id", "title", "artist", "album", "duration", "_data"};

    /**
     * The music rows matching the selection, in the given order.
     */
    public static ArrayList<Song> getSongs(Context context, String selection, String[] args, String sortOrder) {
        ArrayList<Song> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                "is_music=1 AND title != ''" + (selection == null ? "" : " AND " + selection), args, sortOrder);
        if (cursor == null) {
            return songs;
        }
        while (cursor.moveToNext()) {
            songs.add(new Song(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getString(7)));
        }
        cursor.close();
        return songs;
    }

    /**
     * The song with that id, or null when the media store has none.
     */
    public static Song getSong(Context context, long id) {
        ArrayList<Song> songs = getSongs(context, "_id=?", new String[]{String.valueOf(id)}, null);
        return songs.isEmpty() ? null : songs.get(0);
    }

    /**
     * Gathers a folder's songs into an Album stored in albums under the folder id.
     */
    public static void loadAlbum(Context context, int folderId) {
        ArrayList<Song> songs = FolderSongLoader.getSongsForAlbum(context, folderId);
        albums.get().put(folderId, new Album(folderId, null, null, songs.size(), songs));
    }
}
