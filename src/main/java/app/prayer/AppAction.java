/*
 * Runs an app's menu action chosen by mode. Mode 0 hides the app, but only when
 * PrayerUtils.requireProOrPaywall returns true; any other mode opens that package's system
 * app-details screen through MainActivity.
 */
package app.prayer;

import android.content.Intent;
import android.net.Uri;

import com.cylalor.launcher.MainActivity;

/**
 * Runnable for an app's menu entries: hides the app when
 * PrayerUtils.requireProOrPaywall allows it, or opens its system app-details page.
 */
public final class AppAction implements Runnable {
    public final int mode;
    public final PopupMenuBuilder host;
    public final AppEntry app;

    public AppAction(PopupMenuBuilder host, AppEntry app, int mode) {
        this.mode = mode;
        this.host = host;
        this.app = app;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                PopupMenuBuilder host = this.host;
                String packageName = this.app.packageName;
                boolean proUnlocked = PrayerUtils.requireProOrPaywall(host.activity);
                // When requireProOrPaywall returns false, the lists and stored preferences stay
                // unchanged.
                if (proUnlocked) {
                    AppListManager appState = host.appState;
                    // Removing the package from favoriteIds too means a hidden app is not kept as
                    // a stored dock favorite; saveAll then stores both and reloads.
                    appState.favoriteIds.remove(packageName);
                    appState.userHiddenPackages.add(packageName);
                    appState.saveAll();
                    ((MainActivity) host.host).scrollToApp("");
                    return;
                }
                return;
            }
            default: {
                PopupMenuBuilder host = this.host;
                // The app-details settings action takes the package as a "package:" URI followed
                // by the package name.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.app.packageName));
                ((MainActivity) host.host).launchIntent(intent);
                return;
            }
        }
    }
}
