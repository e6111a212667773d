/*
 * Broadcast receiver whose reaction is fixed by a mode at construction: it either closes the adhan
 * overlay or flags the main activity's app repository for a refresh.
 */
package app.prayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylalor.launcher.AdhanOverlayActivity;
import com.cylalor.launcher.MainActivity;

public final class ActivityCloseReceiver extends BroadcastReceiver {

    // mode 0 finishes the adhan overlay; any other mode marks the main
    // activity for a refresh.
    public final int mode;
    /**
     * The casts in onReceive require an AdhanOverlayActivity for mode 0 and a MainActivity for any
     * other mode.
     */
    public final Activity activity;

    public ActivityCloseReceiver(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                ((AdhanOverlayActivity) activity).finish();
                break;
            default:
                MainActivity main = (MainActivity) activity;
                main.appRepository.firstLoad = true;
                // Without window focus only the flag is set, so the reload is left for onResume.
                if (main.hasWindowFocus()) { main.appRepository.reload(); main.refreshShelves(); }
                break;
        }
    }
}
