package com.fenviren.player.audioplayer.massagebite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.cast.framework.CastContext;

import hostmedia.MediaStoreProvider;

/**
 * The host as the tests and the start use it: the device's media store, its files and the
 * user's storage permission.
 */
public class Host {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers the media store stand-in; background tasks run at once so each step is seen.
     */
    public static void setUp(boolean grantStorage) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.recreateOnResume = false;
        CastContext.instance = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        if (grantStorage) {
            shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Puts a song file on the device, as its scanner would: into the media store and known to
     * the player. Returns the song's id.
     */
    public static long addSong(String path, String title, String artist, String album, int year, int durationMs) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        values.put("year", year);
        values.put("duration", durationMs);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        Uri uri = app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Runs the main looper while other threads (the image loader's) finish their work.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(10);
        }
    }

    /**
     * Lets the drawer's slide run: it moves only on draw.
     */
    public static void settle(MainActivity activity) {
        for (int i = 0; i < 60; i++) {
            activity.drawerLayout.computeScroll();
            idle(16);
        }
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(1000);
        return controller;
    }

    public static ActivityController<MainActivity> launch() {
        return launch(new Intent(app(), MainActivity.class).setAction(Intent.ACTION_MAIN));
    }

    public static <T> T fragment(MainActivity activity, Class<T> type) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (!type.isInstance(fragment)) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        return type.cast(fragment);
    }

    /**
     * The texts of the TextViews shown below the view, in screen order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
