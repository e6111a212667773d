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
import com.cylalor.launcher.MainActivity;
import com.cylalor.launcher.R;

public final class PendingAction implements Runnable {
    public final int kind;
    public final Object target;
    public final int index;

    public PendingAction(Object obj, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.index = i;
    }

    @Override
    public final void run() {
        View cardView;
        int i = this.kind;
        int i2 = this.index;
        Object obj = this.target;
        switch (i) {
            case 0:
                boolean z = AdhanService.active;
                ((AdhanService) obj).startPlayback(i2);
                return;
            case 1:
                int i3 = MainActivity.NONE;
                // For kind 1, the holder is looked up with E(index). If either the holder or its
                // card view is missing, the action does nothing.
                RecyclerView.ViewHolder holder = ((RecyclerView) obj).E(i2);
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
                ImageView imageView = ((WallpaperController) obj).photoView;
                imageView.setImageResource(i2);
                imageView.animate().alpha(1.0f).setDuration(600L).start();
                return;
        }
    }
}
