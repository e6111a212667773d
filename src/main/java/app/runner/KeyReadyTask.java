/*
 * Runnable whose kind picks its role. Kind 0 fetches JSON from the URL held in value. When the
 * reply says ready and KeyValidator accepts the key, it posts a new kind-1 task to the overlay's
 * activity UI thread. Kind 1 passes its value to the overlay's unlockWithKey.
 */
package app.runner;

import android.app.Activity;

import org.json.JSONObject;

import app.keys.KeyValidator;
import app.prayer.QuickDockOverlay;

public final class KeyReadyTask implements Runnable {
    public final int kind;
    public final QuickDockOverlay overlay;
    public final String value;

    public KeyReadyTask(QuickDockOverlay overlay, String value, int kind) {
        this.kind = kind;
        this.overlay = overlay;
        this.value = value;
    }

    @Override
    public final void run() {
        // kind 0 polls the given URL for a ready key, any other kind unlocks with the given key
        switch (this.kind) {
            case 0:
                String url = this.value;
                QuickDockOverlay overlay = this.overlay;
                try {
                    JSONObject json = new JSONObject(QuickDockOverlay.fetchUrl(url));
                    if (json.optBoolean("ready", false)) {
                        String key = json.optString("key", "");
                        if (KeyValidator.isValidKey(key)) {
                            // The overlay's context must be an Activity; a null context posts
                            // nothing.
                            Activity activity = (Activity) overlay.context;
                            if (activity != null) {
                                activity.runOnUiThread(new KeyReadyTask(overlay, key, 1));
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                this.overlay.unlockWithKey(this.value);
                return;
        }
    }
}
