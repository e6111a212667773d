/*
 * Comparator that sorts either apps by their position in the favourites list (kind 0) or TV inputs
 * for a popup menu (any other kind).
 */
package app.prayer;

import android.media.tv.TvInputInfo;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;
    public final Object owner;

    public SortComparator(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        boolean z = false;
        switch (this.kind) {
            case 0:
                AppEntry appEntry = (AppEntry) obj;
                AppEntry appEntry2 = (AppEntry) obj2;
                AppListManager appListManager = (AppListManager) this.owner;
                // Each app is ranked by its index in favoriteIds, so an app not in the list gets
                // -1 and sorts before every favourite.
                return Integer.compare(appListManager.favoriteIds.indexOf(appEntry.packageName), appListManager.favoriteIds.indexOf(appEntry2.packageName));
            default:
                TvInputInfo tvInputInfo = (TvInputInfo) obj;
                TvInputInfo tvInputInfo2 = (TvInputInfo) obj2;
                PopupMenuBuilder popupMenuBuilder = (PopupMenuBuilder) this.owner;
                // Inputs of type 1007 sort first, the rest by label.
                boolean z2 = tvInputInfo.getType() == 1007;
                if (tvInputInfo2.getType() == 1007) {
                    z = true;
                }
                // When both inputs are of type 1007, or neither is, they fall through to a
                // case-insensitive label comparison.
                if (z2 != z) {
                    if (z2) {
                        return -1;
                    }
                    return 1;
                }
                return String.valueOf(tvInputInfo.loadLabel(popupMenuBuilder.activity)).compareToIgnoreCase(String.valueOf(tvInputInfo2.loadLabel(popupMenuBuilder.activity)));
        }
    }
}
