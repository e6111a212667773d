/*
 * Holds the views of one app card for the RecyclerView, and rounds the card's corners once when
 * the holder is created.
 */
package app.prayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.launcher.R;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept for later dp conversions, such as the focus elevation in FocusScaleListener.
     */
    public final float density;
    public final View card;
    public final ImageView banner;
    public final ImageView icon;
    public final TextView name;

    public CardViewHolder(View view) {
        super(view);
        this.density = view.getResources().getDisplayMetrics().density;
        this.card = view.findViewById(R.id.card);
        this.banner = (ImageView) view.findViewById(R.id.banner);
        this.icon = (ImageView) view.findViewById(R.id.icon);
        this.name = (TextView) view.findViewById(R.id.name);
        // Corner radius is 14 dp; at density 2, RoundedOutlineProvider gets 28 px, and clipping to
        // the outline also trims the banner and icon.
        this.card.setOutlineProvider(new RoundedOutlineProvider(this.density * 14.0f));
        this.card.setClipToOutline(true);
    }
}
