package app.playback;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dataloaders.SongRepository;
import app.models.Song;
import app.utils.PlaybackConstants;
import musicplayer.library.audio.core.common.util.EqualizerHolder;

/**
 * Plays a queue of songs on one MediaPlayer and tells its listeners of every change.
 */
public class PlaybackManager {
    public static MediaPlayer player;
    public static Context appContext;
    public static final List<Song> queue = new ArrayList<>();
    public static int position = -1;
    public static final List<Runnable> listeners = new ArrayList<>();

    /**
     * Creates the player and the equalizer and bass boost on its audio session.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        player = new MediaPlayer();
        queue.clear();
        position = -1;
        EqualizerHolder.equalizer = new Equalizer(0, player.getAudioSessionId());
        EqualizerHolder.bassBoost = new BassBoost(0, player.getAudioSessionId());
    }

    public static void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public static void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    public static void notifyListeners() {
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }

    public static Song getCurrentSong() {
        return position >= 0 && position < queue.size() ? queue.get(position) : null;
    }

    /**
     * Stops the player and clears the queue.
     */
    public static void reset() {
        player.reset();
        queue.clear();
        position = -1;
        notifyListeners();
    }

    /**
     * Makes the file the only song of the queue: the media store's song for that path, or one
     * named after the file.
     */
    public static void openFile(String path) {
        List<Song> songs = SongRepository.getSongs(appContext, "_data=?", new String[]{path}, null);
        Song song = songs.isEmpty() ? new Song(-1, -1, -1, new File(path).getName(), null, null, 0, path) : songs.get(0);
        queue.clear();
        queue.add(song);
        position = 0;
    }

    /**
     * Plays the current song from its start.
     */
    public static void play() {
        player.reset();
        try {
            player.setDataSource(getCurrentSong().path);
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        notifyListeners();
    }

    /**
     * Replaces the queue with the songs, shuffled when asked, and plays from the position.
     */
    public static void play(Activity activity, List<Song> songs, int startPosition, long sourceId,
                            PlaybackConstants.MediaSource source, boolean shuffle) {
        queue.clear();
        queue.addAll(songs);
        if (shuffle) {
            Collections.shuffle(queue);
        }
        position = startPosition;
        play();
    }

    /**
     * Inserts the songs at the position of the queue, or appends them when it is -1.
     */
    public static void addToQueue(Context context, List<Song> songs, int insertPosition, PlaybackConstants.MediaSource source) {
        queue.addAll(insertPosition < 0 ? queue.size() : insertPosition, songs);
        notifyListeners();
    }
}
