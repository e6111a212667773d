/*
 * Opens the launcher's app menu for one card's entry on a long press, by casting the adapter's
 * host to MainActivity.
 */
package app.prayer;

import android.view.View;

import com.cylalor.launcher.MainActivity;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final CardAdapter adapter;
    public final AppEntry entry;

    public ItemLongClickListener(CardAdapter adapter, AppEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public final boolean onLongClick(View view) {
        ((MainActivity) adapter.host).showAppMenu(entry, view);
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
