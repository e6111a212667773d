/*
 * Delivers a finished image load to the controller. A decoded bitmap is shown under the given key
 * and its slot is handed to fadeOutThen; with no bitmap, a bundled screensaver image is shown and
 * faded instead.
 */
package app.prayer;

import android.graphics.Bitmap;

public final class ImageUpdateTask implements Runnable {
    public final ScreensaverController loader;
    public final SaverImage slot;
    public final Bitmap bitmap;
    public final long key;

    public ImageUpdateTask(ScreensaverController loader, SaverImage slot, Bitmap bitmap, long key) {
        this.loader = loader;
        this.slot = slot;
        this.bitmap = bitmap;
        this.key = key;
    }

    @Override
    public final void run() {
        ScreensaverController controller = loader;
        Bitmap bitmap = this.bitmap;
        long key = this.key;
        if (bitmap != null) {
            controller.showImage(key, new BitmapImageApplier(bitmap));
            controller.fadeOutThen(this.slot);
        } else {
            // No bitmap: fall back to a bundled image.
            SaverImage[] images = SaverImages.saverImages;
            // The index wraps around the bundled list: imageIndex 7 with 5 images picks images[2].
            SaverImage image = images[controller.imageIndex % images.length];
            controller.showImage(key, new ResourceImageApplier(image.imageRes));
            controller.fadeOutThen(image);
        }
    }
}
