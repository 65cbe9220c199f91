/*
 * Keeps favourite song ids in one SQLite table whose autoincrement key records insertion order.
 * Ids go in and come out as text. So getIds returns strings, while contains, add and remove take
 * longs and convert them. Each call opens the helper's database as needed.
 */
package app.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The ids of the favourite songs, kept in SQLite in the order they were added.
 */
public class FavoriteStore extends SQLiteOpenHelper {

    public FavoriteStore(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on song_id lets add ignore repeats instead of creating a second
        // row.
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, song_id TEXT UNIQUE NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<String> getIds() {
        ArrayList<String> ids = new ArrayList<>();
        // Ordering by _id returns the favourites oldest first.
        Cursor cursor = getReadableDatabase().query("favorites", new String[]{"song_id"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    public boolean contains(long songId) {
        Cursor cursor = getReadableDatabase().query("favorites", new String[]{"song_id"}, "song_id=?",
                new String[]{String.valueOf(songId)}, null, null, null);
        // moveToFirst is true only if some row matched.
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public void add(long songId) {
        ContentValues values = new ContentValues();
        values.put("song_id", String.valueOf(songId));
        // CONFLICT_IGNORE turns adding an existing favourite into a no-op.
        getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void remove(long songId) {
        // Removing an id that is not stored deletes nothing.
        getWritableDatabase().delete("favorites", "song_id=?", new String[]{String.valueOf(songId)});
    }
}
