/*
 * Used as an animator's end callback. Setting alpha to 0 pins the view transparent however the
 * animation ended, and nulling the drawable drops the view's reference to its image.
 */
package app.prayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

/** Hides the image and clears its drawable when the animation ends. */
public final class ImageClearListener extends AnimatorListenerAdapter {
    public final ImageView imageView;

    public ImageClearListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        imageView.setAlpha(0f);
        imageView.setImageDrawable(null);
    }
}
