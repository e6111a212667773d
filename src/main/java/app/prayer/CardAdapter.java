/*
 * Adapter state for the launcher's card row: the AppEntry list shown and the host the card
 * listeners call back into.
 */
package app.prayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.launcher.R;

import java.util.ArrayList;

public final class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
    /**
     * Holds AppEntry objects; indexOfKey casts its elements to that type.
     */
    public final ArrayList items = new ArrayList();
    public final Context context;
    public final CardClickHost host;

    public CardAdapter(Context context, CardClickHost cardClickHost) {
        this.context = context;
        this.host = cardClickHost;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false));
    }

    /**
     * Shows the entry's banner when it has one, else its icon, and wires the card: click launches
     * the app, long click and Menu open the app menu, focus scales the card and tints the ambient
     * glow.
     */
    @Override
    public final void onBindViewHolder(CardViewHolder holder, int position) {
        AppEntry entry = (AppEntry) this.items.get(position);
        boolean hasBanner = entry.banner != null;
        holder.banner.setImageDrawable(entry.banner);
        holder.banner.setVisibility(hasBanner ? View.VISIBLE : View.GONE);
        holder.icon.setImageDrawable(entry.icon);
        holder.icon.setVisibility(hasBanner ? View.GONE : View.VISIBLE);
        holder.name.setText(entry.label);
        holder.card.setOnClickListener(new DialogClickListener(this, entry, 3));
        holder.card.setOnLongClickListener(new ItemLongClickListener(this, entry));
        holder.card.setOnKeyListener(new MenuKeyListener(this, entry));
        holder.card.setOnFocusChangeListener(new FocusScaleListener(holder, this.host, entry));
    }

    /**
     * Linear search by package name. It returns the first match when names repeat, and -1 when
     * there is none or the list is empty.
     */
    public final int indexOfKey(String packageName) {
        int i = 0;
        while (true) {
            ArrayList arrayList = this.items;
            if (i >= arrayList.size()) {
                return -1;
            }
            if (((AppEntry) arrayList.get(i)).packageName.equals(packageName)) {
                return i;
            }
            i++;
        }
    }
}
