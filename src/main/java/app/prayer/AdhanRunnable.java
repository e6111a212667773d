/*
 * Carries out one PrayerOffsetPopup action, chosen by a code fixed at construction. Adhan stop and
 * preview go through AdhanService intents. Fasting mode is a preference flip followed by closing
 * the popup.
 */
package app.prayer;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.cylalor.launcher.R;

/**
 * Actions for {@link PrayerOffsetPopup}.
 *
 * <p>action 0 = stop active adhan
 * action 1 = preview selected reciter
 * any other = toggle Fasting Mode
 */
public final class AdhanRunnable implements Runnable {

    public final int action;
    public final PrayerOffsetPopup owner;

    public AdhanRunnable(PrayerOffsetPopup owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override public final void run() {
        Activity a = owner.activity;
        switch (action) {
            case 0 -> {
                // Plain startService with the stop action; no foreground start is needed to stop
                // playback.
                a.startService(new Intent(a, com.cylalor.launcher.AdhanService.class)
                    .setAction("com.cylalor.launcher.ADHAN_STOP"));
            }
            case 1 -> {
                var reciter = PrayerUtils.selectedReciter(a);
                // A reciter whose resId is 0 has no audio, so only the "adhan off" toast is shown.
                if (reciter.resId == 0) {
                    Toast.makeText(a, R.string.adhan_off, Toast.LENGTH_SHORT).show();
                } else {
                    String title = a.getString(R.string.adhan_preview);
                    // Plays immediately (delay 0) as a foreground service. The overlay is then
                    // opened with the same title and reciter label, with the iftar
                    // dua when fasting mode is on.
                    a.startForegroundService(new Intent(a, com.cylalor.launcher.AdhanService.class)
                        .setAction("com.cylalor.launcher.ADHAN_PLAY")
                        .putExtra("raw_res", reciter.resId)
                        .putExtra("title", title)
                        .putExtra("reciter", (String) reciter.label)
                        .putExtra("delay_ms", 0L));
                    com.cylalor.launcher.AdhanOverlayActivity.start(
                        a, title, (String) reciter.label, PrayerUtils.isFastingMode(a));
                }
            }
            default -> {
                // Reads the current flag and stores its inverse, then dismisses the popup via its
                // onDismiss hook.
                boolean on = !PrayerUtils.isFastingMode(a);
                PrayerUtils.getPrefs(a).edit().putBoolean("fasting_mode", on).apply();
                owner.onDismiss.run();
            }
        }
    }
}
