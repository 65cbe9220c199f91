/*
 * Wraps the default SharedPreferences file. getInstance builds a new wrapper on each call, but all
 * wrappers and the static helpers read and write the same file. Writes use apply, so they reach
 * memory at once and disk in the background. Each key must be read with the type it was written
 * with, or SharedPreferences throws ClassCastException.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences. The statics read and write single
 * keys; an instance from getInstance gives the library's named settings.
 */
public class LibrarySettings {
    public final SharedPreferences preferences;

    /**
     * The default preferences are per app, so activity and application contexts reach the same
     * file.
     */
    public LibrarySettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static LibrarySettings getInstance(Context context) {
        return new LibrarySettings(context);
    }

    /**
     * An unset key reads as "0".
     */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "0");
    }

    public static void setString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Stored as an int, so getInt reads it back.
     */
    public static void setShort(Context context, String key, short value) {
        // The short widens to int without loss, so any short value round-trips through getInt.
        setInt(context, key, value);
    }

    public void setShowAlbumsAsGrid(boolean showAsGrid) {
        preferences.edit().putBoolean("albums_as_grid", showAsGrid).apply();
    }

    public void setAlbumSortOrder(String sortOrder) {
        preferences.edit().putString("album_sort_order", sortOrder).apply();
    }

    public String getAlbumSortOrder() {
        // AlbumRepository uses this value as a SQL ORDER BY clause. The default "album_key" sorts
        // by the media store's album key.
        return preferences.getString("album_sort_order", "album_key");
    }

    public void setSortKey(String sortKey) {
        preferences.edit().putString("song_sort_key", sortKey).apply();
    }

    public String getSortKey() {
        // FolderSongLoader passes this value as the ORDER BY clause. The default "title_key" sorts
        // songs by their title key.
        return preferences.getString("song_sort_key", "title_key");
    }

    public boolean isSaveTabEnabled() {
        // It is off until the settings screen turns it on.
        return preferences.getBoolean("save_last_tab", false);
    }

    public void setSaveTabEnabled(boolean enabled) {
        preferences.edit().putBoolean("save_last_tab", enabled).apply();
    }

    public void setLastTab(int tab) {
        preferences.edit().putInt("last_tab", tab).apply();
    }

    public int getLastTab() {
        // Tab index 0 is returned before any tab is saved.
        return preferences.getInt("last_tab", 0);
    }
}
