package app.prayer;

public final class MenuOption {
    public final String label;
    public final boolean checked;
    public final Runnable action;

    public MenuOption(String str, boolean z, Runnable runnable) {
        this.label = str;
        this.checked = z;
        this.action = runnable;
    }
}
