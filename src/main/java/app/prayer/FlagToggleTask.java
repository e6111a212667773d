/*
 * Flips one boolean preference from the prayer popup, starting from the value shown when the row
 * was built: kind 0 flips the wake-TV-at-adhan flag, and any other kind flips the wudu reminder
 * and reschedules the adhan alarms.
 */
package app.prayer;

import android.app.Activity;

public final class FlagToggleTask implements Runnable {

    public final int kind;
    public final PrayerOffsetPopup popup;
    /**
     * The state captured when the task was created; it is not re-read at run time, so the task
     * always writes the inverse of this snapshot.
     */
    public final boolean current;

    public FlagToggleTask(PrayerOffsetPopup popup, boolean current, int kind) {
        this.kind = kind;
        this.popup = popup;
        this.current = current;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                boolean z = !this.current;
                PrayerOffsetPopup prayerOffsetPopup = this.popup;
                Activity activity = prayerOffsetPopup.activity;
                // Only switching the flag on needs pro. Switching it off is always written, and a
                // false result from requireProOrPaywall leaves the preference as it was.
                if (!z || PrayerUtils.requireProOrPaywall(activity)) {
                    PrayerUtils.getPrefs(activity).edit().putBoolean("adhan_wake_tv", z).apply();
                    return;
                }
                return;
            default:
                boolean wudu = !this.current;
                Activity popupActivity = this.popup.activity;
                PrayerUtils.getPrefs(popupActivity).edit().putBoolean("wudu_reminder", wudu).apply();
                PrayerUtils.scheduleAdhanAlarms(popupActivity);
                return;
        }
    }
}
