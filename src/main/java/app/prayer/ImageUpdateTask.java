/*
 * Delivers a finished image load to the controller. A decoded bitmap is shown for the given
 * duration and its slot is handed to fadeOutThen; with no bitmap, a bundled screensaver image is
 * shown and faded instead.
 */
package app.prayer;

import android.graphics.Bitmap;

public final class ImageUpdateTask implements Runnable {
    public final ScreensaverController controller;
    public final SaverImage slot;
    public final Bitmap bitmap;
    public final long durationMs;

    public ImageUpdateTask(ScreensaverController controller, SaverImage slot, Bitmap bitmap, long durationMs) {
        this.controller = controller;
        this.slot = slot;
        this.bitmap = bitmap;
        this.durationMs = durationMs;
    }

    @Override
    public final void run() {
        if (bitmap != null) {
            controller.showImage(durationMs, new BitmapImageApplier(bitmap));
            controller.fadeOutThen(this.slot);
        } else {
            // No bitmap: fall back to a bundled image.
            SaverImage[] images = SaverImages.saverImages;
            // The index wraps around the bundled list: imageIndex 7 with 5 images picks images[2].
            SaverImage image = images[controller.imageIndex % images.length];
            controller.showImage(durationMs, new ResourceImageApplier(image.imageRes));
            controller.fadeOutThen(image);
        }
    }
}
