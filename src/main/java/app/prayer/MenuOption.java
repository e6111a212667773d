/*
 * Immutable popup-menu row: its label, whether it is drawn as checked, and the action that
 * DialogClickListener kind 0 runs after closing the popup.
 */
package app.prayer;

public final class MenuOption {
    public final String label;
    public final boolean checked;
    public final Runnable action;

    public MenuOption(String label, boolean checked, Runnable action) {
        this.label = label;
        this.checked = checked;
        this.action = action;
    }
}
