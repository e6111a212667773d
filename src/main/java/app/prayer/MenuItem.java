/*
 * Immutable row description for the corner menu popups. When PopupMenuBuilder renders the row, a
 * status of 0 or 2 shows a connection label and any other value hides it.
 */
package app.prayer;

/**
 * One row of a corner menu popup: icon, title, status and the action run on click.
 */
public final class MenuItem {
    public final int iconRes;
    public final String title;
    public final int status;      // a TvInputInfo STATE_* value, or -1 for a plain action
    public final Runnable action;

    public MenuItem(int iconRes, String title, int status, Runnable action) {
        this.iconRes = iconRes;
        this.title = title;
        this.status = status;
        this.action = action;
    }
}
