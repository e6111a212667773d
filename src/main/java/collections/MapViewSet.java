/*
 * The key set (kind 1) or entry set (kind 0) of an ArrayMap, read from the live map; removing from
 * the set or through its iterator removes the entry from the map.
 */
package collections;

import java.util.AbstractSet;
import java.util.Iterator;

public final class MapViewSet extends AbstractSet {
    public final MapCollections collections;
    public final int kind;

    public MapViewSet(MapCollections collections, int kind) {
        this.collections = collections;
        this.kind = kind;
    }

    @Override
    public final Iterator iterator() {
        // MapIterator walks keys with kind 0 and entries with kind 2.
        return new MapIterator(collections, kind == 1 ? 0 : 2);
    }

    @Override
    public final int size() {
        return collections.map.size;
    }
}
