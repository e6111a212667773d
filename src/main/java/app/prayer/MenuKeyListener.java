/*
 * Opens the app menu for a card's entry when the Menu key is pressed on that card.
 */
package app.prayer;

import android.view.KeyEvent;
import android.view.View;

import com.cylalor.launcher.MainActivity;

public final class MenuKeyListener implements View.OnKeyListener {
    public final CardAdapter adapter;
    public final AppEntry entry;

    public MenuKeyListener(CardAdapter adapter, AppEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the key-down event counts, so the menu opens once per press. All other keys and
        // actions return false so normal handling goes on.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        ((MainActivity) adapter.host).showAppMenu(entry, view);
        return true;
    }
}
