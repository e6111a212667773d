/*
 * Carries out one settings-menu choice for a PopupMenuBuilder. The choices are cycling the
 * screensaver style, opening the preview, disclosure or device-settings screens, unhiding all
 * apps, showing the legal dialog, and opening the paywall. It takes the context from the host's
 * activity and the lists from appState, and sends launches and scrolling through the host's
 * MainActivity.
 */
package app.prayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.cylalor.launcher.AccessibilityDisclosureActivity;
import com.cylalor.launcher.MainActivity;
import com.cylalor.launcher.R;
import com.cylalor.launcher.ScreensaverPreviewActivity;

/**
 * Runnable for the launcher's settings menu entries, selected by mode.
 */
public final class SettingsAction implements Runnable {
    public final int mode;
    public final PopupMenuBuilder host;

    public SettingsAction(PopupMenuBuilder host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                Context context = this.host.activity;
                // The stored value is reduced mod 3 and then advanced, so 0 becomes 1, 1 becomes
                // 2, 2 becomes 0, and an out-of-range 5 becomes 0.
                int mode = (PrayerUtils.getPrefs(context).getInt("screensaver_style", 0) % 3 + 1) % 3;
                context.getSharedPreferences("yakin_prefs", 0).edit().putInt("screensaver_style", mode).apply();
                return;
            }
            case 1: {
                PopupMenuBuilder host = this.host;
                Activity activity = host.activity;
                activity.startActivity(new Intent(activity, ScreensaverPreviewActivity.class));
                return;
            }
            case 2: {
                PopupMenuBuilder host = this.host;
                AppListManager appState = host.appState;
                // Unhides every app at once. saveAll stores the empty set and reloads, then
                // scrollToApp is called with an empty name, as AppAction does after hiding.
                appState.userHiddenPackages.clear();
                appState.saveAll();
                ((MainActivity) host.host).scrollToApp("");
                return;
            }
            case 3: {
                PopupMenuBuilder host = this.host;
                Activity activity = host.activity;
                activity.startActivity(new Intent(activity, AccessibilityDisclosureActivity.class));
                return;
            }
            case 4: {
                PopupMenuBuilder host = this.host;
                // Tries a vendor device-settings activity first; the package manager resolves none
                // when it is not installed, and the generic system settings screen opens instead.
                Intent intent = new Intent().setClassName("com.amazon.tv.settings.v2", "com.amazon.tv.settings.v2.tv.device.DeviceActivity");
                if (host.activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    ((MainActivity) host.host).launchIntent(intent);
                    return;
                }
                Intent settingsIntent = new Intent("android.settings.SETTINGS");
                ((MainActivity) host.host).launchIntent(settingsIntent);
                return;
            }
            case 5: {
                PopupMenuBuilder host = this.host;
                Context context = host.activity;
                // The privacy link is passed as a format argument into legal_body, and the null
                // listener lets OK simply close the dialog.
                new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(R.string.legal_title).setMessage(context.getString(R.string.legal_body, "https://policy.example/privacy")).setPositiveButton(android.R.string.ok, null).show();
                return;
            }
            // Any mode above 5 opens the paywall.
            default:
                PrayerUtils.openPaywall(this.host.activity);
                return;
        }
    }
}
