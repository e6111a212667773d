/*
 * Sorts AppEntry objects by label, ignoring case; arguments of any other type cause a
 * ClassCastException.
 */
package app.prayer;

import java.util.Comparator;

public final class AppLabelComparator implements Comparator {
    @Override public final int compare(Object o1, Object o2) {
        String label1 = ((AppEntry) o1).label;
        String label2 = ((AppEntry) o2).label;
        return label1.compareToIgnoreCase(label2);
    }
}
