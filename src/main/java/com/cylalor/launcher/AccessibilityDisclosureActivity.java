/*
 * Shows the disclosure layout and wires its accept and decline buttons to
 * AccessibilityClickListener with modes 0 and 1. On every resume it reads the system's enabled
 * accessibility services and updates the status text. Because of that, the status also changes
 * after the user returns from system settings.
 */
package com.cylalor.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import app.prayer.AccessibilityClickListener;
import app.prayer.PrayerUtils;

/**
 * Full-screen accessibility disclosure with accept / decline buttons and the
 * current enabled state of {@link HomeRedirectService}.
 */
public class AccessibilityDisclosureActivity extends Activity {

    public TextView statusView;

    @Override
    public final void attachBaseContext(Context base) {
        // The base context is wrapped by PrayerUtils.localizedContext before attachment, so
        // resources resolve in the app's chosen language.
        super.attachBaseContext(PrayerUtils.localizedContext(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility_disclosure);

        statusView = findViewById(R.id.accStatus);
        findViewById(R.id.btnAccAccept).setOnClickListener(new AccessibilityClickListener(this, 0));
        findViewById(R.id.btnAccDecline).setOnClickListener(new AccessibilityClickListener(this, 1));
        // Initial focus goes to the accept button.
        findViewById(R.id.btnAccAccept).requestFocus();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reflect whether the redirect service is actually enabled.
        String enabledServices = Settings.Secure.getString(getContentResolver(), "enabled_accessibility_services");
        // This is a substring test on the colon-separated setting, and a missing setting counts as
        // disabled.
        boolean enabled = enabledServices != null
                && enabledServices.contains(new ComponentName(this, HomeRedirectService.class).flattenToString());
        statusView.setText(enabled
                ? R.string.acc_status_on : R.string.acc_status_off);
    }

}
