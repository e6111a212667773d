package app.prayer;

/**
 * Marker for the activity that hosts the corner menu popups.
 */
public interface MenuHost {
}
