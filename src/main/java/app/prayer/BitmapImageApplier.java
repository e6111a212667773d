/*
 * Puts an already decoded bitmap into an ImageView, the run-time counterpart of
 * ResourceImageApplier.
 */
package app.prayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapImageApplier implements ImageApplier {
    public final Bitmap bitmap;

    public BitmapImageApplier(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void apply(ImageView view) {
        view.setImageBitmap(bitmap);
    }
}
