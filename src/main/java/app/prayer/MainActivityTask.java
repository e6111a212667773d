/*
 * Runnable that, by type, either scrolls the home shelves back to their first item or redraws the
 * time and prayer list on the main activity's prayer bar.
 */
package app.prayer;

import com.cylalor.launcher.MainActivity;

public final class MainActivityTask implements Runnable {

    public final int type;

    public final MainActivity mainActivity;

    public MainActivityTask(MainActivity mainActivity, int type) {
        this.type = type;
        this.mainActivity = mainActivity;
    }

    public final void run() {
        switch (this.type) {
            case 0:  // scroll the favourites shelf (or the apps shelf when empty) to the start
                MainActivity ctx = this.mainActivity;
                // The scroll is skipped only when a refresh is already pending and some view holds
                // focus. Otherwise pendingRefresh is set before the scroll.
                if (ctx.pendingRefresh && ctx.getCurrentFocus() != null) return;
                ctx.pendingRefresh = true;
                MainActivity.scrollShelfTo(ctx.favAdapter.items.size() > 0
                        ? ctx.favShelf
                        : ctx.appsShelf, 0);
                return;

            default: // refresh the prayer bar
                mainActivity.prayerBarWidget.showCityName();
                mainActivity.prayerBarWidget.updateViews();
                return;
        }
    }
}
