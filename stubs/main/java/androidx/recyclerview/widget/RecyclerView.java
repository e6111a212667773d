/*
 * Stand-in for androidx's RecyclerView, which the registries here do not serve: a horizontally
 * scrolling row that creates one holder per adapter item through the adapter and binds it. Only
 * the members the launcher calls are here.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecyclerView extends HorizontalScrollView {
    public final LinearLayout row;
    public final ArrayList holders = new ArrayList();
    public Adapter adapter;
    public LinearLayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setHorizontalScrollBarEnabled(false);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setItemAnimator(Object itemAnimator) {
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.view = this;
        rebind();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Scrolls the row so that the item at position is at its start, as far as the row allows. */
    public void scrollToPosition(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) scrollTo(holder.itemView.getLeft(), 0);
    }

    /** The holder shown at position, or null when there is none. */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? (ViewHolder) holders.get(position) : null;
    }

    /** Builds one holder per item of the adapter's current list and binds it. */
    public void rebind() {
        row.removeAllViews();
        holders.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(row, 0);
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            row.addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        /** The shelf showing this adapter, set by setAdapter. */
        RecyclerView view;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** Shows the adapter's current items again. */
        public final void notifyDataSetChanged() {
            if (view != null) view.rebind();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
