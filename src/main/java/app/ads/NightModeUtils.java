/*
 * Switches the AppCompat default night mode according to two preference flags and styles the
 * navigation bar for the current mode. updateNightMode picks the mode and restyles the bar,
 * returning the night bits that were active before the change so the caller can compare.
 */
package app.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

public abstract class NightModeUtils {
    /**
     * Applies only on API 29 and above, where the bar is made transparent in both modes. Contrast
     * enforcement is off at night and on during the day. Older versions are left unchanged.
     */
    public static void applyNavigationBarStyle(Activity activity) {
        int uiNightMode = getUiNightMode(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (uiNightMode == Configuration.UI_MODE_NIGHT_YES) {
                activity.getWindow().setNavigationBarColor(activity.getColor(android.R.color.transparent));
                activity.getWindow().setNavigationBarContrastEnforced(false);
            } else {
                activity.getWindow().setNavigationBarColor(activity.getColor(android.R.color.transparent));
                activity.getWindow().setNavigationBarContrastEnforced(true);
            }
        }
    }

    /**
     * Explicit night wins: when night mode is enabled the result is YES. Otherwise the daytime
     * toggle chooses FOLLOW_SYSTEM, and without it the result is NO. Each call to
     * setDefaultNightMode happens only if that mode is not already the default.
     */
    public static int updateNightMode(Activity activity,
                                       boolean daytimeBasedNightModeToggle,
                                       boolean isNightModeEnabled) {

        // Read before any mode change, so the caller receives the configuration that applied on
        // entry.
        int previousUiNightMode = getUiNightMode(activity);
        int uiNightMode = AppCompatDelegate.getDefaultNightMode();
        if (isNightModeEnabled && (uiNightMode != AppCompatDelegate.MODE_NIGHT_YES)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (!isNightModeEnabled && daytimeBasedNightModeToggle && (uiNightMode != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (!isNightModeEnabled && !daytimeBasedNightModeToggle && uiNightMode != AppCompatDelegate.MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        applyNavigationBarStyle(activity);
        return previousUiNightMode;
    }

    public static int getUiNightMode(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        // Masks the UI-mode bits down to the night field, giving UI_MODE_NIGHT_YES,
        // UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED.
        return configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }
}
