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

    public SortComparator(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final int compare(Object first, Object second) {
        boolean secondHdmi = false;
        switch (this.kind) {
            case 0:
                AppEntry appEntry = (AppEntry) first;
                AppEntry otherEntry = (AppEntry) second;
                AppListManager appListManager = (AppListManager) this.owner;
                // Each app is ranked by its index in favoriteIds, so an app not in the list gets
                // -1 and sorts before every favourite.
                return Integer.compare(appListManager.favoriteIds.indexOf(appEntry.packageName), appListManager.favoriteIds.indexOf(otherEntry.packageName));
            default:
                TvInputInfo tvInputInfo = (TvInputInfo) first;
                TvInputInfo otherInput = (TvInputInfo) second;
                PopupMenuBuilder popupMenuBuilder = (PopupMenuBuilder) this.owner;
                // HDMI inputs sort first, the rest by label.
                boolean firstHdmi = tvInputInfo.getType() == TvInputInfo.TYPE_HDMI;
                if (otherInput.getType() == TvInputInfo.TYPE_HDMI) {
                    secondHdmi = true;
                }
                // When both inputs are HDMI, or neither is, they fall through to a
                // case-insensitive label comparison.
                if (firstHdmi != secondHdmi) {
                    if (firstHdmi) {
                        return -1;
                    }
                    return 1;
                }
                return String.valueOf(tvInputInfo.loadLabel(popupMenuBuilder.activity)).compareToIgnoreCase(String.valueOf(otherInput.loadLabel(popupMenuBuilder.activity)));
        }
    }
}
