/*
 * Marker for the screen that hosts a RadioPlayer; the player casts it to ScreensaverPreviewActivity.
 */
package app.prayer;

public interface RadioHost {
}
