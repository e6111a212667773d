/*
 * Opens the app menu for a card's entry when key code 82 is pressed on that card.
 */
package app.prayer;

import android.view.KeyEvent;
import android.view.View;

import com.cylalor.launcher.MainActivity;

public final class MenuKeyListener implements View.OnKeyListener {
    public final CardAdapter adapter;
    public final AppEntry entry;

    public MenuKeyListener(CardAdapter cardAdapter, AppEntry appEntry) {
        this.adapter = cardAdapter;
        this.entry = appEntry;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        CardAdapter cardAdapter = this.adapter;
        AppEntry appEntry = this.entry;
        // Only the key-down event counts, so the menu opens once per press. All other keys and
        // actions return false so normal handling goes on.
        if (keyEvent.getAction() != 0 || i != 82) {
            return false;
        }
        ((MainActivity) cardAdapter.host).showAppMenu(appEntry, view);
        return true;
    }
}
