/*
 * Starts the now-playing and main screens with intents. The artist route uses the same
 * action-plus-extra pattern as album taps in AlbumAdapter.
 */
package app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenviren.player.audioplayer.massagebite.Acitivitices.NowPlayingActivity;
import com.fenviren.player.audioplayer.massagebite.MainActivity;

public class Navigator {
    public static void openNowPlaying(Activity activity, boolean withAnimations) {
        activity.startActivity(new Intent(activity, NowPlayingActivity.class));
    }

    /**
     * Opens the artist's songs in MainActivity.
     */
    public static void goToArtist(Context context, long artistId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("navigate_artist");
        // The id goes out as a long extra under "artist_id", paired with the "navigate_artist"
        // action.
        intent.putExtra("artist_id", artistId);
        context.startActivity(intent);
    }
}
