/*
 * Reads the media store's album table into Album objects, sorted by the ORDER BY clause saved in
 * LibrarySettings (default "album_key").
 */
package app.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import app.models.Album;
import app.utils.LibrarySettings;

public class AlbumRepository {
    /**
     * Every album of the media store, in the saved album sort order.
     */
    public static List<Album> getAllAlbums(Context context) {
        List<Album> albums = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "album", "artist", "numsongs"}, null, null,
                LibrarySettings.getInstance(context).getAlbumSortOrder());
        // A null cursor gives an empty list, so callers never get null.
        if (cursor == null) {
            return albums;
        }
        while (cursor.moveToNext()) {
            // The column indexes follow the projection: id, album title, artist, song count.
            albums.add(new Album(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
        }
        cursor.close();
        return albums;
    }
}
