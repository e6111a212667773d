package app.prayer;

import android.app.Activity;

public final class FlagToggleTask implements Runnable {

    public final int kind;
    public final PrayerOffsetPopup popup;
    public final boolean current;

    public FlagToggleTask(PrayerOffsetPopup prayerOffsetPopup, boolean z, int i) {
        this.kind = i;
        this.popup = prayerOffsetPopup;
        this.current = z;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                boolean z = !this.current;
                PrayerOffsetPopup prayerOffsetPopup = this.popup;
                Activity activity = prayerOffsetPopup.activity;
                if (!z || PrayerUtils.requireProOrPaywall(activity)) {
                    PrayerUtils.getPrefs(activity).edit().putBoolean("adhan_wake_tv", z).apply();
                    return;
                }
                return;
            default:
                boolean z2 = !this.current;
                Activity activity2 = this.popup.activity;
                PrayerUtils.getPrefs(activity2).edit().putBoolean("wudu_reminder", z2).apply();
                PrayerUtils.scheduleAdhanAlarms(activity2);
                return;
        }
    }
}
