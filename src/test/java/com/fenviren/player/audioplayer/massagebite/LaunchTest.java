/*
 * Launches the main screen with two songs in two albums on the device. It then checks that the
 * albums tab lists every album, each card giving its album name and then its artist, with Blue
 * ahead of Red.
 */
package com.fenviren.player.audioplayer.massagebite;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.ui.album.AlbumFragment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void theAlbumsTabShowsEveryAlbumOfTheDevice() {
        Host.setUp(true);
        Host.addSong("/sdcard/Music/Blue/one.mp3", "One", "The Blues", "Blue", 2001, 180000);
        Host.addSong("/sdcard/Music/Red/two.mp3", "Two", "Red Band", "Red", 2010, 200000);
        MainActivity activity = Host.launch().get();
        AlbumFragment albums = Host.fragment(activity, AlbumFragment.class);
        // Each album adds two texts, its name and then its artist, so two albums give four
        // entries.
        assertEquals(Arrays.asList("Blue", "The Blues", "Red", "Red Band"), Host.texts(albums.recyclerView));
    }
}
