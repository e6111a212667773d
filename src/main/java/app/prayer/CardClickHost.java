/*
 * Marker type for the card adapter's host; the listeners cast it to MainActivity.
 */
package app.prayer;

public interface CardClickHost {
}
