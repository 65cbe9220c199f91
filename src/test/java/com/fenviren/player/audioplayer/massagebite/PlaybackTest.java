/*
 * Checks PlaybackManager's static queue and player together with the screens that show them: the
 * main activity's sliding panel and quick controls, NowPlayingActivity's favourite toggle, and the
 * favourites list kept in FavoriteStore. addSongs seeds three songs (One by Ann, Two by Bob, Three
 * by Cy) and returns them in _id order, so positions 0, 1 and 2 are One, Two and Three. Every test
 * begins with Host.setUp, and two of them call PlaybackManager.reset to check the cleared state.
 */
package com.fenviren.player.audioplayer.massagebite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenviren.player.audioplayer.massagebite.Acitivitices.NowPlayingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dataloaders.SongRepository;
import app.models.Song;
import app.playback.PlaybackManager;
import app.provider.FavoriteStore;
import app.ui.album.FavoritesFragment;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    static List<Song> addSongs() {
        Host.addSong("/sdcard/Music/1.mp3", "One", "Ann", "X", 2000, 1000);
        Host.addSong("/sdcard/Music/2.mp3", "Two", "Bob", "X", 2000, 1000);
        Host.addSong("/sdcard/Music/3.mp3", "Three", "Cy", "X", 2000, 1000);
        // Sorting by _id keeps the returned order the same as the insertion order.
        return SongRepository.getSongs(Host.app(), null, null, "_id");
    }

    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title);
        }
        return titles;
    }

    @Test
    public void playingAListQueuingAndResetFollowTheQueue() {
        Host.setUp(true);
        List<Song> songs = addSongs();
        // Starting at index 1 plays Two with a null context, and the whole list becomes the queue.
        PlaybackManager.play(null, songs, 1, 0, null, false);
        assertEquals("Two", PlaybackManager.getCurrentSong().title);
        assertTrue(PlaybackManager.player.isPlaying());
        // Position -1 appends to the end, giving One, Two, Three, One, while the current song
        // stays Two.
        PlaybackManager.addToQueue(Host.app(), songs.subList(0, 1), -1, null);
        assertEquals(Arrays.asList("One", "Two", "Three", "One"), titles(PlaybackManager.queue));
        assertEquals("Two", PlaybackManager.getCurrentSong().title);
        // After reset there is no current song and the player has stopped.
        PlaybackManager.reset();
        assertNull(PlaybackManager.getCurrentSong());
        assertFalse(PlaybackManager.player.isPlaying());
    }

    @Test
    public void thePanelShowsTheCurrentSongOnlyWhileThereIsOneAndOpensNowPlaying() {
        Host.setUp(true);
        List<Song> songs = addSongs();
        MainActivity activity = Host.launch().get();
        // The panel stays hidden until something is playing.
        assertFalse(activity.slidingPanel.isPanelVisible());
        PlaybackManager.play(activity, songs, 0, 0, null, false);
        assertTrue(activity.slidingPanel.isPanelVisible());
        View controls = activity.findViewById(R.id.quickcontrols_container);
        // The quick controls show the current song's title and then its artist, and they follow
        // the next play call.
        assertEquals(Arrays.asList("One", "Ann"), Host.texts(controls));
        PlaybackManager.play(activity, songs, 2, 0, null, false);
        assertEquals(Arrays.asList("Three", "Cy"), Host.texts(controls));
        ((ViewGroup) activity.slidingPanel).getChildAt(1).performClick();
        assertTrue(activity.slidingPanel.isExpanded());
        controls.performClick();
        assertEquals(NowPlayingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PlaybackManager.reset();
        assertFalse(activity.slidingPanel.isPanelVisible());
    }

    @Test
    public void nowPlayingShowsTheSongAndItsToggleAddsAndRemovesTheFavourite() {
        Host.setUp(true);
        List<Song> songs = addSongs();
        PlaybackManager.play(null, songs, 1, 0, null, false);
        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        // Now playing shows the current song's title, its artist and the favourite toggle's label.
        assertEquals(Arrays.asList("Two", "Bob", "Favourite"), Host.texts(nowPlaying.findViewById(android.R.id.content)));
        FavoriteStore store = new FavoriteStore(Host.app());
        nowPlaying.favourite.performClick();
        // The store keeps ids as strings. One click adds Two's id, and a second click removes it.
        assertEquals(Arrays.asList(String.valueOf(songs.get(1).id)), store.getIds());
        nowPlaying.favourite.performClick();
        assertTrue(store.getIds().isEmpty());
    }

    @Test
    public void favouritesListsTheSongsInTheOrderAddedAndReloadsOnComingBack() {
        Host.setUp(true);
        List<Song> songs = addSongs();
        FavoriteStore store = new FavoriteStore(Host.app());
        store.add(songs.get(2).id);
        store.add(songs.get(0).id);
        // Three is added twice but listed once, at its first position, so the list reads Three and
        // then One.
        store.add(songs.get(2).id);
        ActivityController<MainActivity> main = Host.launch();
        MainActivity activity = main.get();
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_favoriteList, 0);
        Host.idle(400);
        FavoritesFragment favourites = Host.fragment(activity, FavoritesFragment.class);
        // Each favourite adds its title and its artist, in the order added.
        assertEquals(Arrays.asList("Three", "Cy", "One", "Ann"), Host.texts(favourites.recyclerView));

        PlaybackManager.play(activity, songs, 1, 0, null, false);
        // The favourite is toggled while the main activity is paused, and it appears at the end of
        // the list only after resume and a 100 ms idle.
        main.pause();
        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        nowPlaying.favourite.performClick();
        main.resume();
        Host.idle(100);
        assertEquals(Arrays.asList("Three", "Cy", "One", "Ann", "Two", "Bob"), Host.texts(favourites.recyclerView));
        store.remove(songs.get(2).id);
        store.remove(songs.get(0).id);
        store.remove(songs.get(1).id);
        // With every id removed, the next resume leaves the list empty and shows the empty text.
        main.pause().resume();
        Host.idle(100);
        assertTrue(Host.texts(favourites.getView()).contains("No media found"));
    }
}
