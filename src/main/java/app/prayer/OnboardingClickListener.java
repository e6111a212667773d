/*
 * Routes an onboarding button press to its step, chosen by the action code fixed at construction.
 * Location detection runs a LauncherTask on the activity's executor. City search and the madhab
 * toggle work on the activity directly. The finish path writes everything the activity collected
 * and closes it.
 */
package app.prayer;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.cylalor.launcher.OnboardingActivity;
import com.cylalor.launcher.R;

/**
 * Click handler for the onboarding buttons: 0 detects the location,
 * 1 searches a city, 2 toggles the madhab, otherwise finishes onboarding.
 */
public final class OnboardingClickListener implements View.OnClickListener {

    public final int action;
    public final OnboardingActivity activity;

    public OnboardingClickListener(OnboardingActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override public final void onClick(View v) {
        switch (action) {
            case 0 -> {
                Toast.makeText(activity, R.string.ob_detecting, Toast.LENGTH_SHORT).show();
                // The toast appears at once, while the lookup itself runs on the activity's
                // executor thread.
                activity.searchExecutor.execute(new LauncherTask(1, activity));
            }
            case 1 -> activity.searchCity();
            case 2 -> {
                // Flips the shared madhabHanafi field and then relabels the button from the new
                // value, so the label always matches the field.
                boolean hanafi = activity.madhabHanafi = !activity.madhabHanafi;
                activity.madhabButton.setText(hanafi ? R.string.ob_madhab_hanafi : R.string.ob_madhab_shafi);
            }
            default -> {
                // Selections are saved before the "onboarded" flag and the alarm scheduling.
                // setResult must come before finish so the caller receives RESULT_OK.
                activity.saveSettings();
                PrayerUtils.getPrefs(activity).edit().putBoolean("onboarded", true).apply();
                PrayerUtils.scheduleAdhanAlarms(activity);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }
}
