/*
 * Key listener with two modes chosen by type. Type 0 consumes certain D-pad key-downs on the main
 * screen's top buttons, and any other type dismisses a QuickDockOverlay on back or D-pad right.
 */
package app.prayer;

import android.view.KeyEvent;
import android.view.View;

import com.cylalor.launcher.R;

public final class KeyHandler implements View.OnKeyListener {

    public final int type;

    public final Object target;

    public KeyHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean result = true;
        switch (this.type) {
            case 0: // consume DPAD_UP, DPAD_LEFT on btnPro and DPAD_RIGHT on btnSettings
                // Returns true, consuming the event, only for a key-down that is D-pad up on any
                // view, left on btnPro or right on btnSettings. Key-ups and all other keys pass
                // through.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || (keyCode != KeyEvent.KEYCODE_DPAD_UP
                        && ((keyCode != KeyEvent.KEYCODE_DPAD_LEFT || view.getId() != R.id.btnPro)
                        && (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || view.getId() != R.id.btnSettings)))) {
                    result = false;
                }
                return result;
            default: // dismiss on KEYCODE_DPAD_RIGHT / KEYCODE_BACK
                QuickDockOverlay overlay = (QuickDockOverlay) this.target;
                // Key-up events return false even for back or right, so only the press closes the
                // overlay.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                    overlay.dismiss();
                    result = true;
                } else {
                    result = false;
                }
                return result;
        }
    }
}
