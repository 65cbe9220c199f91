package app.utils;

import android.app.Activity;

public class ThemeUtils {
    /**
     * Applies the saved "theme" style (Theme1..Theme17) to the activity's theme; another name
     * leaves it unchanged.
     */
    public static void applyTheme(Activity activity) {
        String name = LibrarySettings.getString(activity, "theme");
        int style = activity.getResources().getIdentifier(name, "style", activity.getPackageName());
        if (style != 0) {
            activity.getTheme().applyStyle(style, true);
        }
    }
}
