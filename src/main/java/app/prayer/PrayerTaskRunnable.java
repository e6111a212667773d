/*
 * Two unrelated actions share one Runnable, chosen by the constructor used. In mode 0, index is a
 * prayer and payload the anchor row. In mode 1, index is a direction and payload a package name.
 */
package app.prayer;

import android.app.Activity;
import android.view.View;

import com.cylalor.launcher.MainActivity;

import java.util.Collections;

/**
 * A runnable with two modes.
 *
 * mode 0 (from PrayerOffsetPopup):
 *   steps one prayer's minute offset by +1 (wrapping from 5 to -5),
 *   saves it, reschedules the adhan alarms and reopens the offset popup.
 * mode 1 (from PopupMenuBuilder):
 *   swaps a favourite app with the entry {@code index} positions away,
 *   saves the favourites, then scrolls to the app.
 */
public final class PrayerTaskRunnable implements Runnable {

    public final int mode;
    public final Object owner;
    public final int index;
    public final Object payload;

    public PrayerTaskRunnable(int prayerIndex, View anchorRow, PrayerOffsetPopup host) {
        this.mode = 0;
        this.owner = host;
        this.index = prayerIndex;
        this.payload = anchorRow;
    }

    public PrayerTaskRunnable(PopupMenuBuilder builder, String packageName, int direction) {
        this.mode = 1;
        this.owner = builder;
        this.payload = packageName;
        this.index = direction;
    }

    @Override public final void run() {
        if (mode == 0) {
            var p = (PrayerOffsetPopup) owner;
            Activity a = p.activity;
            int v = PrayerUtils.getPrayerOffset(a, index);
            // Steps up by one and wraps 5 back to -5: 5 → -5, and -3 → -2. The clamp then pulls
            // any stored value outside ±10 into range, so -20 becomes -10.
            v = (v >= 5) ? -5 : v + 1;
            v = Math.max(-10, Math.min(10, v));
            PrayerUtils.getPrefs(a).edit().putInt("prayer_offset_" + index, v).apply();
            // Alarms are rescheduled after the write so they pick up the new offset. The popup is
            // then closed and reopened at the same row to show the new value.
            PrayerUtils.scheduleAdhanAlarms(a);
            p.onDismiss.run();
            p.showOffsetPopup((View) payload);
        } else {
            var b = (PopupMenuBuilder) owner;
            var mgr = b.appState;
            String packageName = (String) payload;
            int from = mgr.indexOfPackage(packageName);
            // Example: from 3 with index -1 gives to 2. Moves past either end of the favourites
            // list leave everything unchanged.
            int to = from + index;
            if (from >= 0 && to >= 0 && to < mgr.favoriteEntries.size()) {
                String targetPkg = ((AppEntry) mgr.favoriteEntries.get(to)).packageName;
                var ids = mgr.favoriteIds;
                // favoriteIds is searched by package instead of indexed by position, so the swap
                // works even if its order differs from favoriteEntries.
                int fi = ids.indexOf(packageName), ti = ids.indexOf(targetPkg);
                // saveFavorites still runs when either id is missing, but then nothing changes.
                // The scroll below runs in every case.
                if (fi >= 0 && ti >= 0) Collections.swap(ids, fi, ti);
                mgr.saveFavorites();
            }
            ((MainActivity) b.host).scrollToApp(packageName);
        }
    }
}
