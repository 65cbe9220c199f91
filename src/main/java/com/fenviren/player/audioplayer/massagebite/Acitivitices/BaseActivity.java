/*
 * Base screen that keeps a now-playing panel in step with PlaybackManager and follows cast
 * sessions starting and ending. The playback listener stays registered from onCreate to onDestroy,
 * while the cast listener is attached only between onResume and onPause. A subclass must hand over
 * its panel with setUpSlidingPanel and run StartupTask. Until the panel is set, playback changes
 * are ignored. Until the task has filled the quick controls, only the panel's visibility changes.
 */
package com.fenviren.player.audioplayer.massagebite.Acitivitices;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenviren.player.audioplayer.massagebite.R;
import com.fenviren.player.audioplayer.massagebite.slidinguppanel.SlidingUpPanelLayout;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import app.models.Song;
import app.playback.PlaybackManager;
import app.utils.Navigator;

/**
 * Base of the screens with the now-playing panel: follows the playback state and the cast
 * session.
 */
public class BaseActivity extends AppCompatActivity {
    public boolean castEnabled;
    public SessionManager sessionManager;
    public SlidingUpPanelLayout panel;
    /**
     * This is kept in a final field so that removeListener in onDestroy gets the same instance
     * that onCreate added. A fresh method reference would not match it.
     */
    public final Runnable playbackListener = this::onPlaybackStateChanged;

    public final SessionManagerListener<CastSession> castListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            onCastConnected();
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            onCastDisconnected();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sessionManager is set here because onResume and onPause both read it.
        sessionManager = CastContext.getSharedInstance(this).getSessionManager();
        castEnabled = true;
        PlaybackManager.addListener(playbackListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached only while the screen is in the foreground, so cast callbacks
        // reach the visible screen.
        sessionManager.addSessionManagerListener(castListener, CastSession.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        sessionManager.removeSessionManagerListener(castListener, CastSession.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops PlaybackManager's static list from holding this activity
        // after it is destroyed.
        PlaybackManager.removeListener(playbackListener);
    }

    /**
     * Empty hook that subclasses can override to react when a cast session starts;
     * onCastDisconnected below does the same when one ends.
     */
    public void onCastConnected() {
    }

    public void onCastDisconnected() {
    }

    /**
     * Shows the panel with the current song's title and artist, or hides it when none is set.
     */
    public void onPlaybackStateChanged() {
        // Playback changes that arrive before setUpSlidingPanel are dropped. StartupTask calls
        // this method again later to catch up.
        if (panel == null) {
            return;
        }
        Song song = PlaybackManager.getCurrentSong();
        ViewGroup controls = findViewById(R.id.quickcontrols_container);
        TextView title = controls.findViewById(R.id.song_title);
        if (song == null) {
            panel.hidePanel();
        } else {
            panel.showPanel();
            // The title view is absent until StartupTask inflates the quick controls, so before
            // then only the panel is shown.
            if (title != null) {
                title.setText(song.title);
                ((TextView) controls.findViewById(R.id.song_artist)).setText(song.artistName);
            }
        }
    }

    public void setUpSlidingPanel(SlidingUpPanelLayout panel) {
        this.panel = panel;
    }

    /**
     * Puts the quick controls into the panel once the first screen is loaded.
     */
    public class StartupTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the empty background step and replaces any earlier quick
            // controls with a song row.
            ViewGroup controls = findViewById(R.id.quickcontrols_container);
            controls.removeAllViews();
            getLayoutInflater().inflate(R.layout.item_song, controls, true);
            // A tap anywhere on the controls opens the now-playing screen.
            controls.setOnClickListener(v -> Navigator.openNowPlaying(BaseActivity.this, false));
            // Syncs the newly inflated controls with the song that is already playing.
            onPlaybackStateChanged();
        }
    }
}
