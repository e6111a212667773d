package app.prayer;

import android.app.Activity;
import android.view.View;

public final class PrayerToggleTask implements Runnable {
    public final boolean current;
    public final PrayerOffsetPopup popup;
    public final int prayerIndex;
    public final View anchor;

    public PrayerToggleTask(PrayerOffsetPopup prayerOffsetPopup, int i, boolean z, View view) {
        this.popup = prayerOffsetPopup;
        this.prayerIndex = i;
        this.current = z;
        this.anchor = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean z = !this.current;
        PrayerOffsetPopup prayerOffsetPopup = this.popup;
        Activity activity = prayerOffsetPopup.activity;
        PrayerUtils.getPrefs(activity).edit().putBoolean("adhan_prayer_" + this.prayerIndex, z).apply();
        PrayerUtils.scheduleAdhanAlarms(activity);
        prayerOffsetPopup.showToggleRowsPopup(this.anchor);
    }
}
