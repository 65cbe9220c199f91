/*
 * Shows the current song each time the screen resumes and binds a favourite toggle to
 * FavoriteStore.
 */
package com.fenviren.player.audioplayer.massagebite.Acitivitices;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenviren.player.audioplayer.massagebite.R;

import app.models.Song;
import app.playback.PlaybackManager;
import app.provider.FavoriteStore;

/**
 * Shows the current song, with a toggle that keeps it among the favourites.
 */
public class NowPlayingActivity extends AppCompatActivity {
    public CompoundButton favourite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);
        favourite = findViewById(R.id.favourite);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Song song = PlaybackManager.getCurrentSong();
        FavoriteStore store = new FavoriteStore(this);
        // The listener is cleared first so that the setChecked below does not write to the store.
        favourite.setOnCheckedChangeListener(null);
        // With no song, the toggle is disabled and the earlier title and artist text stays.
        favourite.setEnabled(song != null);
        if (song == null) {
            return;
        }
        ((TextView) findViewById(R.id.song_title)).setText(song.title);
        ((TextView) findViewById(R.id.song_artist)).setText(song.artistName);
        favourite.setChecked(store.contains(song.id));
        // The listener captures the song read at resume. If the song changes while the screen is
        // open, the toggle only picks it up on the next resume.
        favourite.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                store.add(song.id);
            } else {
                store.remove(song.id);
            }
        });
    }
}
