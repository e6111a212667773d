/*
 * Runs a dock or input action chosen by mode, using the host's AppListManager for favorites and
 * its MainActivity for scrolling and launching. inputId holds a package name for modes 0 and 1 and
 * a TV input id for any other mode.
 */
package app.prayer;

import android.content.Intent;
import android.media.tv.TvContract;
import android.widget.Toast;

import com.cylalor.launcher.MainActivity;
import com.cylalor.launcher.R;

import java.util.ArrayList;

/**
 * Runnable that adds an app to the favorites dock (at most 12 entries), removes one
 * from it, or opens the channel of a passthrough TV input.
 */
public final class DockAction implements Runnable {
    public final int mode;
    public final PopupMenuBuilder host;
    public final String inputId;

    public DockAction(PopupMenuBuilder host, String inputId, int mode) {
        this.mode = mode;
        this.host = host;
        this.inputId = inputId;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                PopupMenuBuilder host = this.host;
                AppListManager appState = host.appState;
                ArrayList favoriteIds = appState.favoriteIds;
                String packageName = this.inputId;
                // Adding an app that is already a favorite skips the size check and the save, and
                // only scrolls to it.
                if (!favoriteIds.contains(packageName)) {
                    // The limit counts favoriteEntries, the favorites that are installed and
                    // visible, not favoriteIds, so stored ids of missing apps take none of the 12
                    // slots.
                    if (appState.favoriteEntries.size() >= 12) {
                        Toast.makeText(host.activity, R.string.dock_full, 0).show();
                        return;
                    }
                    favoriteIds.add(packageName);
                    appState.saveFavorites();
                }
                ((MainActivity) host.host).scrollToApp(packageName);
                return;
            }
            case 1: {
                PopupMenuBuilder host = this.host;
                AppListManager appState = host.appState;
                String packageName = this.inputId;
                // ArrayList.remove(Object) drops the first matching id; an id that is not in the
                // list changes nothing, but the list is still saved and reloaded.
                appState.favoriteIds.remove(packageName);
                appState.saveFavorites();
                ((MainActivity) host.host).scrollToApp(packageName);
                return;
            }
            default: {
                PopupMenuBuilder host = this.host;
                // The URI names the passthrough input's channel, and the single-item channel type
                // asks the system to view just that channel.
                Intent intent = new Intent("android.intent.action.VIEW").setDataAndType(TvContract.buildChannelUriForPassthroughInput(this.inputId), "vnd.android.cursor.item/channel");
                ((MainActivity) host.host).launchIntent(intent);
                return;
            }
        }
    }
}
