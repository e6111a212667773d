/*
 * Opens one of the owner's popups at the given anchor view when run.
 */
package app.prayer;

import android.view.View;

/**
 * Opens one of {@link PrayerOffsetPopup}'s popups at an anchor view:
 * action 0 the toggle-rows popup, otherwise the offset popup.
 */
public final class ViewActionRunnable implements Runnable {
    public final PrayerOffsetPopup owner;
    public final View anchor;
    public final int action;

    public ViewActionRunnable(int action, View anchor, PrayerOffsetPopup owner) {
        this.action = action;
        this.owner = owner;
        this.anchor = anchor;
    }

    @Override public final void run() {
        if (action == 0) owner.showToggleRowsPopup(anchor);
        else owner.showOffsetPopup(anchor);
    }
}
