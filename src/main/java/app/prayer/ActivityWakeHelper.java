/*
 * Static switches that let the adhan overlay appear above the lock screen and turn the display on.
 */
package app.prayer;

import com.cylalor.launcher.AdhanOverlayActivity;

/**
 * Wake/lockscreen switches for the adhan overlay.
 */
public abstract class ActivityWakeHelper {

    public static void showOnLockScreen(AdhanOverlayActivity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void turnScreenOn(AdhanOverlayActivity activity) {
        activity.setTurnScreenOn(true);
    }
}
