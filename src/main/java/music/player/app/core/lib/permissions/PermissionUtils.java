/*
 * Holds the application context given to init, which MusicPlayerApp calls at start, for permission
 * checks. It also holds the one callback set by requestPermissions. The host activity must pass
 * its permission result to onRequestPermissionsResult, which then answers that callback. A newer
 * request replaces the callback, so only the latest request is answered.
 */
package music.player.app.core.lib.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for runtime permissions and calls the kept callback back with the user's answer.
 */
public class PermissionUtils {
    public static final int REQUEST_CODE = 1;
    public static Context context;
    public static PermissionCallback callback;

    /**
     * hasPermission reads this context, so init must run before any check.
     */
    public static void init(Context appContext) {
        context = appContext;
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback permissionCallback) {
        callback = permissionCallback;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /**
     * Granted only when every permission asked for was granted.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with another request code, or arriving with no callback stored, are ignored.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as denied. Otherwise
        // one denial fails the whole request; for example, {GRANTED, DENIED} calls
        // onPermissionDenied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
