/*
 * Adapter state for the launcher's card row: the AppEntry list shown and the host the card
 * listeners call back into.
 */
package app.prayer;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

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

    /**
     * Linear search by package name. It returns the first match when names repeat, and -1 when
     * there is none or the list is empty.
     */
    public final int indexOfKey(String str) {
        int i = 0;
        while (true) {
            ArrayList arrayList = this.items;
            if (i >= arrayList.size()) {
                return -1;
            }
            if (((AppEntry) arrayList.get(i)).packageName.equals(str)) {
                return i;
            }
            i++;
        }
    }
}
