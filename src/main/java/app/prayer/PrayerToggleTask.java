/*
 * Flips the adhan switch for one prayer, stored under "adhan_prayer_" plus the index, and
 * reschedules the alarms. It then rebuilds the toggle popup at the same anchor so the row shows
 * its new state.
 */
package app.prayer;

import android.app.Activity;
import android.view.View;

public final class PrayerToggleTask implements Runnable {
    /**
     * The state shown when the row was built; the task writes its inverse.
     */
    public final boolean current;
    public final PrayerOffsetPopup popup;
    /**
     * Appended to the preference key, so index 2 writes "adhan_prayer_2".
     */
    public final int prayerIndex;
    public final View anchor;

    public PrayerToggleTask(PrayerOffsetPopup popup, int prayerIndex, boolean current, View anchor) {
        this.popup = popup;
        this.prayerIndex = prayerIndex;
        this.current = current;
        this.anchor = anchor;
    }

    @Override
    public final void run() {
        boolean enabled = !this.current;
        Activity activity = popup.activity;
        PrayerUtils.getPrefs(activity).edit().putBoolean("adhan_prayer_" + this.prayerIndex, enabled).apply();
        PrayerUtils.scheduleAdhanAlarms(activity);
        popup.showToggleRowsPopup(this.anchor);
    }
}
