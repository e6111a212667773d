/*
 * Handles adhan alarms and wudu reminders, each identified by prayer_index 0..5 and an optional
 * trigger_ms. An adhan alarm checks whether it is stale, which adhan is enabled and whether the
 * screen is on. It then starts AdhanService in the foreground and opens AdhanOverlayActivity. A
 * wudu reminder shows a toast only. Any other action simply reschedules through
 * PrayerUtils.scheduleAdhanAlarms.
 */
package com.cylalor.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import app.prayer.PrayerTimeCalculator;
import app.prayer.PrayerUtils;
import app.prayer.ToastTask;

public class AdhanReceiver extends BroadcastReceiver {

    // Handles adhan alarms and wudu reminders. Adhan alarms and every other
    // action end by rescheduling the alarms; wudu reminders do not.
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        // The default -1 fails every range check below, so an intent without an index plays
        // nothing.
        int idx = intent.getIntExtra("prayer_index", -1);
        // The alarm's intended trigger time (epoch ms, 0 = unknown). An alarm
        // delivered more than 3 minutes away from it is treated as stale.
        long trig = intent.getLongExtra("trigger_ms", 0L);
        // For example, delivery 200,000 ms after trigger_ms is more than 180,000 ms away and
        // counts as stale, while delivery 60,000 ms after it does not.
        boolean drift = trig > 0L
                && Math.abs(System.currentTimeMillis() - trig) > 180_000L;

        if ("com.cylalor.launcher.ACTION_ADHAN_ALARM".equals(action)) {
            if (idx >= 0 && idx < 6) {
                if (drift) {
                    Log.w("YakinAdhanReceiver", "dropping stale adhan alarm idx="
                            + idx + " triggerMs=" + trig);
                } else {
                    // rawRes stays 0 for index 1, when the reciter is "off", or when this prayer's
                    // adhan is disabled; in all those cases nothing plays.
                    int rawRes = 0;
                    // Index 1 never plays an adhan
                    if (idx != 1 && !"off".equals(PrayerUtils.getPrefs(context).getString("adhan_reciter", "makkah")) && PrayerUtils.isAdhanEnabled(context, idx)) {
                        if (idx == 0) {
                            rawRes = R.raw.adhan_fajr;
                        } else {
                            rawRes = PrayerUtils.selectedReciter(context).resId;
                        }
                    }
                    if (rawRes != 0) {
                        // Screen on: play right away. Screen off: only when Pro
                        // and "adhan_wake_tv" allow it, waking the screen and
                        // delaying the audio by 5 s.
                        PowerManager pm = context.getSystemService(PowerManager.class);
                        // A missing PowerManager counts as screen on.
                        boolean tvOn = pm == null || pm.isInteractive();
                        if (tvOn || (PrayerUtils.isProUnlocked(context)
                                && PrayerUtils.getPrefs(context).getBoolean("adhan_wake_tv", true))) {
                            if (!tvOn) {
                                // The lock is never released here; its 15-second timeout ends it.
                                if (pm != null) pm.newWakeLock(
                                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                                | PowerManager.ON_AFTER_RELEASE,
                                        "yakin:adhan_wake").acquire(15_000L);
                            }
                            Context locCtx = PrayerUtils.localizedContext(context);
                            // idx has already been checked to be within 0..5 before this array
                            // lookup.
                            String title = locCtx.getString(PrayerTimeCalculator.PRAYER_NAME_RES[idx]);
                            String reciter;
                            if (idx == 0) {
                                reciter = locCtx.getString(R.string.adhan_fajr_reciter);
                            } else {
                                reciter = (String) PrayerUtils.selectedReciter(context).label;
                            }
                            // AdhanService owns playback and a persistent notification.
                            context.startForegroundService(new Intent(context, AdhanService.class)
                                    .setAction(AdhanService.ACTION_ADHAN_PLAY)
                                    .putExtra("raw_res", rawRes)
                                    .putExtra("title", title)
                                    .putExtra("reciter", reciter)
                                    .putExtra("delay_ms", tvOn ? 0L : 5000L));
                            // The overlay shows the iftar dua only for index 4, and only in
                            // fasting mode.
                            AdhanOverlayActivity.start(context, title, reciter,
                                    idx == 4
                                            && PrayerUtils.isFastingMode(context));
                        }
                    }
                }
            }
        } else if ("com.cylalor.launcher.ACTION_WUDU_REMINDER".equals(action)) {
            // Wudu reminder: a toast while the screen is on; stale alarms are
            // dropped and nothing is rescheduled.
            if (idx < 0 || idx >= 6) return;
            if (drift) return;
            PowerManager pm = context.getSystemService(PowerManager.class);
            if (pm != null && !pm.isInteractive()) return;
            Context locCtx = PrayerUtils.localizedContext(context);
            String name = locCtx.getString(PrayerTimeCalculator.PRAYER_NAME_RES[idx]);
            String deliveredToastMsg = locCtx.getString(R.string.wudu_toast_fmt, name);
            // The toast is posted to a Handler on the main looper.
            new Handler(Looper.getMainLooper())
                    .post(new ToastTask(locCtx, deliveredToastMsg, 0));
            return;
        }
        // Adhan alarms reach this line even when dropped or out of range, so the next alarms are
        // always scheduled.
        PrayerUtils.scheduleAdhanAlarms(context);
    }

}
