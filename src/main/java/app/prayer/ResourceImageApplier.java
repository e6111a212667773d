/*
 * Puts a drawable resource into an ImageView, for callers that accept any ImageApplier.
 */
package app.prayer;

import android.widget.ImageView;

public final class ResourceImageApplier implements ImageApplier {
    public final int resId;

    public ResourceImageApplier(int resId) {
        this.resId = resId;
    }

    @Override
    public final void apply(ImageView view) {
        view.setImageResource(resId);
    }
}
