package music.player.app.core.lib.util;

import android.os.Build;

public class RuntimeChecks {
    /**
     * Runtime permissions exist from Android 6.0 (API 23).
     */
    public static boolean needsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
