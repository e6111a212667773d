/*
 * Handles the two buttons of the accessibility disclosure screen: one opens the system
 * accessibility settings, the other closes the screen.
 */
package app.prayer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cylalor.launcher.AccessibilityDisclosureActivity;
import com.cylalor.launcher.R;

/** The two accessibility-prompt buttons. */
public final class AccessibilityClickListener implements View.OnClickListener {
    public final int action;                 // 0 = open settings, otherwise dismiss
    public final AccessibilityDisclosureActivity activity;

    public AccessibilityClickListener(AccessibilityDisclosureActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override public final void onClick(View v) {
        if (action == 0) {
            try {
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                activity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                // Devices with no activity for this settings action raise
                // ActivityNotFoundException, which is turned into a short toast instead of a
                // crash.
                Toast.makeText(activity, R.string.unavailable_on_tv, Toast.LENGTH_SHORT).show();
            }
        }
        else activity.finish();
    }
}
