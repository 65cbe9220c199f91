package app.utils;

public class PlaybackConstants {
    /**
     * Where a played list comes from.
     */
    public enum MediaSource {
        Album, NA
    }
}
