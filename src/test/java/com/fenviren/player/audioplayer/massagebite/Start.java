/*
 * Starts the app with a small library and records what a user first sees: songs are added,
 * MainActivity is launched, its visible texts and drawer menu titles are printed, and the whole
 * window is drawn into a PNG whose path is printed last.
 */
package com.fenviren.player.audioplayer.massagebite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (see README): opens the app as a user does, on a device with a few songs, prints
 * what is on screen and writes target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host.setUp(true);
        // Three songs give two albums by two artists in two folders, all added before the activity
        // is launched.
        Host.addSong("/sdcard/Music/Blue/one.mp3", "One", "The Blues", "Blue", 2001, 180000);
        Host.addSong("/sdcard/Music/Blue/two.mp3", "Two", "The Blues", "Blue", 2001, 200000);
        Host.addSong("/sdcard/Music/Red/three.mp3", "Three", "Red Band", "Red", 2010, 210000);
        MainActivity activity = Host.launch().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println("On screen: " + Host.texts(screen));
        Menu menu = activity.navigationView.getMenu();
        List<String> drawer = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            drawer.add(menu.getItem(i).getTitle().toString());
        }
        System.out.println("Drawer: " + drawer);
        // The bitmap takes the decor view's current size; a width or height of zero makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // The relative path resolves against the working directory, so a missing target folder
        // makes opening the stream fail.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
