/*
 * Wraps a QuickDockOverlay action as a Runnable chosen by mode; it reads the overlay's state when
 * it runs, not when it is built.
 */
package app.prayer;

import android.view.View;

/**
 * Runnable for the quick-dock overlay: mode 0 toggles it, any other mode dismisses it
 * and then runs its stored callback.
 */
public final class ViewRefreshTask implements Runnable {
    public final int mode;
    public final QuickDockOverlay target;

    public ViewRefreshTask(QuickDockOverlay target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                QuickDockOverlay target = this.target;
                // A non-null overlayView counts as the overlay being open, so running mode 0 twice
                // first shows the overlay and then hides it.
                if ((View) target.overlayView != null) {
                    target.dismiss();
                    return;
                } else {
                    target.show();
                    return;
                }
            }
            default: {
                QuickDockOverlay target = this.target;
                // dismiss runs before the callback, so the callback sees the overlay already
                // closed; scheduledExecutor must hold a Runnable, or the cast throws
                // ClassCastException.
                target.dismiss();
                ((Runnable) target.scheduledExecutor).run();
                return;
            }
        }
    }
}
