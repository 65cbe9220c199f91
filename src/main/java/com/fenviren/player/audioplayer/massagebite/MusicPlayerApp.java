package com.fenviren.player.audioplayer.massagebite;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.playback.PlaybackManager;
import music.player.app.core.lib.permissions.PermissionUtils;

/**
 * Sets up, once, the image loader, the permission helper and the player with its effects.
 */
public class MusicPlayerApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        PermissionUtils.init(this);
        PlaybackManager.init(this);
    }
}
