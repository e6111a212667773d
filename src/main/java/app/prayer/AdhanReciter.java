/*
 * Immutable record of one adhan reciter: its preference key, a label, the raw audio resource id
 * and whether it needs Pro. label is typed Object because the two constructors store either a
 * String or a Runnable there.
 */
package app.prayer;

/**
 * An Adhan reciter: SharedPreferences key, UI label, and raw resource.
 * The second constructor carries a Runnable in place of the label.
 */
public final class AdhanReciter {
    public final String key;
    public final Object label;
    public final boolean premium;

    public AdhanReciter(String key, String label, int resId, boolean premium) {
        this.key = key;
        this.label = label;
        this.resId = resId;
        this.premium = premium;
    }

    public AdhanReciter(int resId, String key, boolean premium, Runnable label) {
        this.resId = resId;
        this.key = key;
        this.premium = premium;
        this.label = label;
    }

    public final int resId;
}
