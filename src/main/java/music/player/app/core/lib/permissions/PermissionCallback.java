/*
 * Receives the outcome of a request made through PermissionUtils.requestPermissions.
 */
package music.player.app.core.lib.permissions;

public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
