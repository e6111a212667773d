/*
 * Runnable that can be posted and does one of three jobs, chosen by kind, using target and an
 * integer index. Kind 0 starts adhan playback, kind 1 moves focus to a card in a RecyclerView, and
 * any other kind shows a drawable resource on a wallpaper controller and fades it in.
 */
package app.prayer;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.launcher.AdhanService;
import com.cylalor.launcher.R;

public final class PendingAction implements Runnable {
    public final int kind;
    public final Object target;
    public final int index;

    public PendingAction(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        View cardView;
        switch (kind) {
            case 0:
                ((AdhanService) target).startPlayback(index);
                return;
            case 1:
                // For kind 1, the holder is looked up with findViewHolderForAdapterPosition(index).
                // If either the holder or its card view is missing, the action does nothing.
                RecyclerView.ViewHolder holder = ((RecyclerView) target).findViewHolderForAdapterPosition(index);
                if (holder != null) {
                    cardView = holder.itemView.findViewById(R.id.card);
                } else {
                    cardView = null;
                }
                if (cardView != null) {
                    cardView.requestFocus();
                    return;
                }
                return;
            default:
                // For any other kind, index is a drawable resource id; the photo fades to full
                // opacity over 600 ms.
                ImageView imageView = ((WallpaperController) target).photoView;
                imageView.setImageResource(index);
                imageView.animate().alpha(1.0f).setDuration(600L).start();
                return;
        }
    }
}
