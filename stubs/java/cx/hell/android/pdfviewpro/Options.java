// Plain stand-in for the native cx.hell PDF viewer library, written for this project.
package cx.hell.android.pdfviewpro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;

/** Viewer preferences, read from the default SharedPreferences. */
public class Options {
    /** Color mode whose pages are drawn in gray; 0 is the normal mode. */
    private static final int COLOR_MODE_GRAY = 1;

    private Options() {
    }

    /**
     * Applies the "orientation" preference (an ActivityInfo.SCREEN_ORIENTATION_* value, stored as
     * an int or a string) to the activity; unspecified when missing or unreadable.
     */
    public static void setOrientation(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        activity.setRequestedOrientation(
                getInt(prefs, "orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
    }

    /** The "colorMode" preference, 0 (normal) by default. */
    public static int getColorMode(SharedPreferences prefs) {
        return getInt(prefs, "colorMode", 0);
    }

    public static boolean isGray(int colorMode) {
        return colorMode == COLOR_MODE_GRAY;
    }

    /** Reads an int preference that may have been stored as an int or as a string. */
    private static int getInt(SharedPreferences prefs, String key, int defaultValue) {
        Object value = prefs.getAll().get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
