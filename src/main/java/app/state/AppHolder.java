/*
 * Static holder for the current QuickDockOverlay, plus a DEFAULT overlay built with all-null
 * arguments.
 */
package app.state;

import app.prayer.QuickDockOverlay;

public abstract class AppHolder {
    public static QuickDockOverlay current;

    public static final QuickDockOverlay DEFAULT = new QuickDockOverlay(null, null, null);
}
