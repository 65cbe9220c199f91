/*
 * Opens the equalizer screen or the settings screen from the given activity with explicit intents
 * that carry no extras.
 */
package music.player.app.core.lib.util;

import android.app.Activity;
import android.content.Intent;

import com.fenviren.player.audioplayer.massagebite.Acitivitices.DemoEqActivity;
import com.fenviren.player.audioplayer.massagebite.Acitivitices.SettingsActivity;

public class ActivityLauncher {
    public static void openEqualizer(Activity activity) {
        activity.startActivity(new Intent(activity, DemoEqActivity.class));
    }

    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }
}
