package musicplayer.library.audio.core.common.util;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;

/**
 * The effects on the player's audio session, made by PlaybackManager at start-up.
 */
public class EqualizerHolder {
    public static Equalizer equalizer;
    public static BassBoost bassBoost;
}
