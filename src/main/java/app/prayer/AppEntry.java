/*
 * Holds one launchable activity: its label, its component and the component's package, its
 * banner, null when it has none, and its icon. The mutable accentColor field caches the colour
 * FocusScaleListener derives from its drawables; 0 means not yet computed.
 */
package app.prayer;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

public final class AppEntry {
    public final String label;
    public final String packageName;
    public final ComponentName component;
    public final Drawable banner;
    public final Drawable icon;
    public int accentColor;

    public AppEntry(String label, ComponentName component, Drawable banner, Drawable icon) {
        this.label = label;
        this.component = component;
        this.packageName = component.getPackageName();
        this.banner = banner;
        this.icon = icon;
    }
}
