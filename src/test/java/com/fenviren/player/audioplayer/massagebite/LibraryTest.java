/*
 * Drives the album, album-detail, artist and folder screens of MainActivity against songs added to
 * the device's media store, and reads the visible row titles back out of their RecyclerViews. The
 * fixtures addAlbums and addFolder build libraries in which every sort gives a different order, so
 * a sort that changed nothing would fail its assertion. open builds an intent with a navigation
 * action and an id extra, so a test can reach a detail screen without tapping through the library
 * first. Playback checks read PlaybackManager's static state right after a tap.
 */
package com.fenviren.player.audioplayer.massagebite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenviren.player.audioplayer.massagebite.Acitivitices.NowPlayingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.models.Song;
import app.playback.PlaybackManager;
import app.ui.album.AlbumFragment;
import app.ui.album.FolderDetailFragment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * The folder id is the hashCode of the Mix folder's path in lower case, while the songs are
     * added under /sdcard/Music/Mix. The folder tests expect this id to list exactly the three Mix
     * songs.
     */
    static final int MIX = "/sdcard/music/mix".hashCode();

    /** Albums whose five sorts each give another order: Aqua (Mid, 2020, 1 song), Blue (Zed, 2000, 3), Red (Alpha, 2010, 2). */
    static void addAlbums() {
        // Aqua has one song and the latest year, Blue three songs and the earliest year, and Red
        // sits between them on both. The song count and the year therefore each move a different
        // album to the front.
        Host.addSong("/sdcard/Music/Aqua/a.mp3", "Wave", "Mid", "Aqua", 2020, 1000);
        for (int i = 1; i <= 3; i++) {
            Host.addSong("/sdcard/Music/Blue/" + i + ".mp3", "Blue " + i, "Zed", "Blue", 2000, 1000);
        }
        for (int i = 1; i <= 2; i++) {
            Host.addSong("/sdcard/Music/Red/" + i + ".mp3", "Red " + i, "Alpha", "Red", 2010, 1000);
        }
    }

    /** The folder Mix: its title, artist and duration orders all differ; one song lies elsewhere. */
    static void addFolder() {
        Host.addSong("/sdcard/Music/Mix/c.mp3", "Cold", "Beta", "One", 2000, 300000);
        Host.addSong("/sdcard/Music/Mix/a.mp3", "Amber", "Gamma", "Two", 2000, 100000);
        Host.addSong("/sdcard/Music/Mix/b.mp3", "Bright", "Alpha", "Three", 2000, 200000);
        // Dusk has the same artist and album as Bright but lies in Other, so a folder list that
        // matched on album or artist instead of path would show four rows.
        Host.addSong("/sdcard/Music/Other/d.mp3", "Dusk", "Alpha", "Three", 2000, 200000);
    }

    /**
     * Reads album_title from each child the album RecyclerView currently has attached, in layout
     * order. Three cards fit on screen, so every album is read.
     */
    static List<String> albumTitles(MainActivity activity) {
        AlbumFragment fragment = Host.fragment(activity, AlbumFragment.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < fragment.recyclerView.getChildCount(); i++) {
            titles.add(((TextView) fragment.recyclerView.getChildAt(i).findViewById(R.id.album_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Collects song_title from each attached row, top to bottom. It works for any song list that
     * uses that row layout.
     */
    static List<String> songTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.song_title)).getText().toString());
        }
        return titles;
    }

    static MainActivity open(String action, String key, long id) {
        Intent intent = new Intent(Host.app(), MainActivity.class).setAction(action);
        // folder_id is put as an int, since MIX is an int hash, while album_id and artist_id go in
        // as longs. A null key sends the action alone.
        return Host.launch(key == null ? intent : key.equals("folder_id") ? intent.putExtra(key, (int) id) : intent.putExtra(key, id)).get();
    }

    @Test
    public void eachAlbumSortReordersTheCardsAndIsKeptForTheNextStart() {
        Host.setUp(true);
        addAlbums();
        MainActivity activity = Host.launch().get();
        assertEquals(Arrays.asList("Aqua", "Blue", "Red"), albumTitles(activity));
        // Switching to the grid first means every sort below is checked on the grid layout.
        shadowOf(activity).clickMenuItem(R.id.menu_show_as_grid);
        // LinkedHashMap keeps the insertion order, so the year sort runs last and is the one the
        // relaunch below must still show.
        Map<Integer, List<String>> sorts = new LinkedHashMap<>();
        sorts.put(R.id.menu_sort_by_za, Arrays.asList("Red", "Blue", "Aqua"));
        // The artist sort is ascending by artist: Red (Alpha), then Aqua (Mid), then Blue (Zed).
        sorts.put(R.id.menu_sort_by_artist, Arrays.asList("Red", "Aqua", "Blue"));
        // The song-count sort is largest first: Blue with 3, then Red with 2, then Aqua with 1.
        sorts.put(R.id.menu_sort_by_number_of_songs, Arrays.asList("Blue", "Red", "Aqua"));
        sorts.put(R.id.menu_sort_by_az, Arrays.asList("Aqua", "Blue", "Red"));
        // The year sort is newest first: Aqua (2020), then Red (2010), then Blue (2000).
        sorts.put(R.id.menu_sort_by_year, Arrays.asList("Aqua", "Red", "Blue"));
        for (Map.Entry<Integer, List<String>> sort : sorts.entrySet()) {
            // clickMenuItem returns true only when the activity handles the item, so an unhandled
            // sort id fails here rather than at the order check.
            assertTrue(shadowOf(activity).clickMenuItem(sort.getKey()));
            // The new order is read only after the looper has run for another 100 ms.
            Host.idle(100);
            assertEquals(sort.getValue(), albumTitles(activity));
        }
        // A fresh launch still shows the year order, the last sort chosen, so the choice outlives
        // the activity.
        assertEquals(Arrays.asList("Aqua", "Red", "Blue"), albumTitles(Host.launch().get()));
    }

    @Test
    public void listAndGridSetTheColumnsAndNoSongsShowsTheEmptyText() {
        Host.setUp(true);
        MainActivity activity = Host.launch().get();
        AlbumFragment fragment = Host.fragment(activity, AlbumFragment.class);
        // There are no songs, so the album fragment shows its empty view with its text.
        View empty = fragment.getView().findViewById(R.id.list_empty);
        assertTrue(empty.isShown());
        assertEquals("No media found", ((TextView) empty).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.menu_show_as_list);
        // The list layout uses one column and the grid uses two.
        assertEquals(1, fragment.layoutManager.getSpanCount());
        shadowOf(activity).clickMenuItem(R.id.menu_show_as_grid);
        assertEquals(2, fragment.layoutManager.getSpanCount());
    }

    @Test
    public void anAlbumCardOpensTheAlbumAndTheArtistActionListsTheArtistsSongs() {
        Host.setUp(true);
        addAlbums();
        MainActivity activity = Host.launch().get();
        // In the default order, child 1 is Blue. The click is expected to start a navigate_album
        // intent rather than swap fragments in place.
        Host.fragment(activity, AlbumFragment.class).recyclerView.getChildAt(1).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals("navigate_album", album.getAction());
        // The captured intent is launched as a new MainActivity, which must show Blue's three
        // songs.
        RecyclerView list = Host.launch(album).get().findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("Blue 1", "Blue 2", "Blue 3"), songTitles(list));

        // The artist id comes from the media store itself, so the test does not depend on how ids
        // are assigned.
        list = open("navigate_artist", "artist_id", songArtistId("Red 1")).findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("Red 1", "Red 2"), songTitles(list));
    }

    /**
     * Returns artist_id of the first row whose title matches. The title must exist, because the
     * moveToFirst result is not checked before reading column 0.
     */
    static long songArtistId(String title) {
        Cursor cursor = Host.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"artist_id"}, "title=?", new String[]{title}, null);
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }

    @Test
    public void aTapOnASongRowPlaysTheListFromThatRow() {
        Host.setUp(true);
        addAlbums();
        RecyclerView list = open("navigate_album", "album_id", 2).findViewById(R.id.recyclerview);
        // Row 1 of Blue's list is Blue 2. The whole three-song album becomes the queue, and
        // playback starts at the tapped row.
        list.getChildAt(1).performClick();
        assertEquals("Blue 2", PlaybackManager.getCurrentSong().title);
        assertEquals(3, PlaybackManager.queue.size());
        assertTrue(PlaybackManager.player.isPlaying());
    }

    @Test
    public void theFolderScreenListsTheFoldersSongsAndItsMenuSorts() {
        Host.setUp(true);
        addFolder();
        MainActivity activity = open("navigate_folders", "folder_id", MIX);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The folder opens in title order: Amber, Bright, Cold.
        assertEquals(Arrays.asList("Amber", "Bright", "Cold"), songTitles(list));
        Map<Integer, List<String>> sorts = new LinkedHashMap<>();
        // Under this menu item the expected order follows the artists Alpha, Beta, Gamma, which
        // gives Bright, Cold, Amber.
        sorts.put(R.id.menu_sort_by_az, Arrays.asList("Bright", "Cold", "Amber"));
        sorts.put(R.id.menu_sort_by_za, Arrays.asList("Amber", "Cold", "Bright"));
        // Duration sorts longest first: Cold (300000), Bright (200000), Amber (100000).
        sorts.put(R.id.menu_sort_by_duration, Arrays.asList("Cold", "Bright", "Amber"));
        for (Map.Entry<Integer, List<String>> sort : sorts.entrySet()) {
            shadowOf(activity).clickMenuItem(sort.getKey());
            Host.idle(100);
            assertEquals(sort.getValue(), songTitles(list));
        }
    }

    @Test
    public void theFolderMenuQueuesAddsToAPlaylistAndGoesToTheArtist() {
        Host.setUp(true);
        addFolder();
        ContentValues playlist = new ContentValues();
        playlist.put("name", "Road");
        // The playlist is created before the screen opens, so it is the only entry, at index 0, in
        // the add-to-playlist dialog.
        Uri road = Host.app().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);
        MainActivity activity = open("navigate_folders", "folder_id", MIX);

        shadowOf(activity).clickMenuItem(R.id.popup_song_addto_queue);
        // Each queue action appends all three folder songs with no check for duplicates, so two
        // taps give 6.
        shadowOf(activity).clickMenuItem(R.id.popup_song_addto_queue);
        assertEquals(6, PlaybackManager.queue.size());

        shadowOf(activity).clickMenuItem(R.id.popup_song_addto_playlist);
        Host.idle(100);
        ListView playlists = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Road", playlists.getAdapter().getItem(0));
        shadowOf(playlists).performItemClick(0);
        Cursor members = Host.app().getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external",
                Long.parseLong(road.getLastPathSegment())), new String[]{"title", "play_order"}, null, null, "play_order");
        List<String> titles = new ArrayList<>();
        while (members.moveToNext()) {
            titles.add(members.getString(0) + members.getInt(1));
        }
        members.close();
        // Each entry joins the title with its play order. The songs go in in the folder's title
        // order, numbered from 1: Amber1, Bright2, Cold3.
        assertEquals(Arrays.asList("Amber1", "Bright2", "Cold3"), titles);

        shadowOf(activity).clickMenuItem(R.id.menu_go_to_artist);
        Intent artist = shadowOf(activity).getNextStartedActivity();
        assertEquals("navigate_artist", artist.getAction());
        // The artist action is expected to carry MIX, the folder's id, in its artist_id extra.
        assertEquals(MIX, artist.getLongExtra("artist_id", 0));
    }

    @Test
    public void theFloatingButtonShowsTheShuffleIconAndPlaysTheFolderShuffled() throws Exception {
        Host.setUp(true);
        for (int i = 0; i < 10; i++) {
            // Ten songs make it very unlikely that a shuffle lands on the listed order: one chance
            // in 10!, about 3.6 million.
            Host.addSong("/sdcard/Music/Mix/" + i + ".mp3", "Song " + i, "Beta", "One", 2000, 1000);
        }
        MainActivity activity = open("navigate_folders", "folder_id", MIX);
        FolderDetailFragment folder = Host.fragment(activity, FolderDetailFragment.class);
        // The fab is clicked only once its drawable has become a GradientDrawable and the art is
        // marked loaded.
        Host.waitFor(() -> folder.fab.getDrawable() instanceof GradientDrawable);
        assertTrue(folder.artLoaded);
        folder.fab.performClick();
        Host.idle(100);
        // Shuffled playback has not started 100 ms after the click, but it has by the next 60 ms.
        assertEquals(null, PlaybackManager.getCurrentSong());
        Host.idle(60);
        List<String> played = new ArrayList<>();
        for (Song song : PlaybackManager.queue) {
            played.add(song.title);
        }
        List<String> listed = new ArrayList<>();
        for (Song song : folder.adapter.getSongs()) {
            listed.add(song.title);
        }
        // Equal sets plus a size of 10 from 10 distinct titles mean the queue is a reordering of
        // the list, with nothing lost or doubled. The inequality below shows that it was
        // reordered.
        assertEquals(new HashSet<>(listed), new HashSet<>(played));
        assertEquals(10, played.size());
        assertFalse(listed.equals(played));
        assertEquals(NowPlayingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
