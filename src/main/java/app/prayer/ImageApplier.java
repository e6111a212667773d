/*
 * Strategy for putting an image into an ImageView, with implementations for resource ids and
 * bitmaps.
 */
package app.prayer;

import android.widget.ImageView;

public interface ImageApplier {
    void apply(ImageView view);
}
