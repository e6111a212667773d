/*
 * Click handler for the pro paywall screen: kind 0 just closes it, and any other kind records the
 * pro trial start, shows the unlocked toast and closes it.
 */
package app.prayer;

import android.view.View;
import android.widget.Toast;

import com.cylalor.launcher.ProPaywallActivity;
import com.cylalor.launcher.R;

public final class PaywallClickListener implements View.OnClickListener {

    /**
     * 0 means close only; any other value starts the trial.
     */
    public final int kind;
    public final ProPaywallActivity activity;

    public PaywallClickListener(ProPaywallActivity proPaywallActivity, int i) {
        this.kind = i;
        this.activity = proPaywallActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ProPaywallActivity proPaywallActivity = this.activity;
                proPaywallActivity.finish();
                return;
            default:
                ProPaywallActivity proPaywallActivity2 = this.activity;
                proPaywallActivity2.getClass();
                // The trial start is written only when no positive value is stored yet, so
                // pressing again never moves the start time forward.
                if (PrayerUtils.getPrefs(proPaywallActivity2).getLong("pro_trial_start_ms", 0L) <= 0) {
                    proPaywallActivity2.getSharedPreferences("yakin_prefs", 0).edit().putLong("pro_trial_start_ms", System.currentTimeMillis()).apply();
                }
                // The toast and finish run on every press, whether or not a trial had already
                // started.
                Toast.makeText(proPaywallActivity2, R.string.pro_unlocked_toast, 0).show();
                proPaywallActivity2.finish();
                return;
        }
    }
}
