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

    public ItemLongClickListener(CardAdapter cardAdapter, AppEntry appEntry) {
        this.adapter = cardAdapter;
        this.entry = appEntry;
    }

    @Override
    public final boolean onLongClick(View view) {
        CardAdapter cardAdapter = this.adapter;
        AppEntry appEntry = this.entry;
        ((MainActivity) cardAdapter.host).showAppMenu(appEntry, view);
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
