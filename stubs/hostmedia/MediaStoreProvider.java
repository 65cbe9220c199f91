// Stand-in for the device's media store (part of the Android host), which Robolectric does not provide.
// Tests register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media") so that
// ContentResolver calls on MediaStore's URIs (content://media/<volume>/audio/...) reach an in-memory SQLite DB.
package hostmedia;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ARTISTS = 4, PLAYLISTS = 5, MEMBERS = 6, ALBUMART = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
        MATCHER.addURI("media", "*/audio/albumart/#", ALBUMART);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null database name keeps the tables in memory, so each provider instance starts with
        // an empty library, unlike the device's media store, which persists.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, title_key TEXT,"
                        + " artist TEXT, artist_key TEXT, artist_id INTEGER, album TEXT, album_key TEXT, album_id INTEGER,"
                        + " duration INTEGER, track INTEGER, year INTEGER, _data TEXT, bucket_id INTEGER,"
                        + " bucket_display_name TEXT, is_music INTEGER DEFAULT 1, date_added INTEGER)");
                db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, album_key, artist, artist_id,"
                        + " COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear FROM audio GROUP BY album_id");
                db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
                        + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                        + " FROM audio GROUP BY artist_id");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date_added INTEGER)");
                db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                        + " audio_id INTEGER, play_order INTEGER)");
                db.execSQL("CREATE VIEW members AS SELECT m._id AS _id, m.playlist_id AS playlist_id, m.audio_id AS audio_id,"
                        + " m.play_order AS play_order, a.title AS title, a.artist AS artist, a.album AS album,"
                        + " a.duration AS duration, a._data AS _data"
                        + " FROM playlist_members m JOIN audio a ON a._id = m.audio_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        switch (MATCHER.match(uri)) {
            case MEDIA: table = "audio"; break;
            case MEDIA_ID:
                table = "audio";
                selection = and("_id=?", selection);
                selectionArgs = prepend(uri.getLastPathSegment(), selectionArgs);
                break;
            case ALBUMS: table = "albums"; break;
            case ARTISTS: table = "artists"; break;
            case PLAYLISTS: table = "playlists"; break;
            case MEMBERS:
                table = "members";
                selection = and("playlist_id=?", selection);
                selectionArgs = prepend(uri.getPathSegments().get(3), selectionArgs);
                break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c = helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues(values);
        String table;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                table = "audio";
                keyOf(v, "title", "title_key");
                keyOf(v, "artist", "artist_key");
                keyOf(v, "album", "album_key");
                String data = v.getAsString("_data");
                if (data != null && new File(data).getParentFile() != null) {
                    File dir = new File(data).getParentFile();
                    if (!v.containsKey("bucket_id")) v.put("bucket_id", dir.getPath().toLowerCase().hashCode());
                    if (!v.containsKey("bucket_display_name")) v.put("bucket_display_name", dir.getName());
                }
                idFor(db, v, "artist", "artist_id");
                idFor(db, v, "album", "album_id");
                break;
            case PLAYLISTS: table = "playlists"; break;
            case MEMBERS:
                table = "playlist_members";
                v.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
                break;
            default: throw new IllegalArgumentException("Unknown or read-only URI " + uri);
        }
        long rowId = db.insertOrThrow(table, null, v);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
    }

    private static void keyOf(ContentValues v, String nameCol, String keyCol) {
        String name = v.getAsString(nameCol);
        if (name != null && !v.containsKey(keyCol)) v.put(keyCol, name.toLowerCase());
    }

    // Reuse the id of a song with the same name, else take max+1.
    private static void idFor(SQLiteDatabase db, ContentValues v, String nameCol, String idCol) {
        String name = v.getAsString(nameCol);
        if (name == null || v.containsKey(idCol)) return;
        long id = DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT " + idCol + " FROM audio WHERE " + nameCol
                + " = ? LIMIT 1), (SELECT IFNULL(MAX(" + idCol + "), 0) + 1 FROM audio))", new String[] {name});
        v.put(idCol, id);
    }

    private static String and(String first, String selection) {
        return selection == null || selection.isEmpty() ? first : first + " AND (" + selection + ")";
    }

    private static String[] prepend(String first, String[] args) {
        String[] out = new String[args == null ? 1 : args.length + 1];
        out[0] = first;
        if (args != null) System.arraycopy(args, 0, out, 1, args.length);
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Every file open fails here, so no album art can be read, whereas the device's media
        // store serves album art through openFile.
        throw new FileNotFoundException("No album art in this stand-in: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI; the device's media store reports a MIME type for its audio
        // URIs.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws here, while the device's media store supports updating its rows.
        throw new UnsupportedOperationException("update not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Every delete throws here, while the device's media store supports deleting its rows.
        throw new UnsupportedOperationException("delete not supported");
    }
}
