/*
 * Walks an ArrayMap's keys (kind 0), values (kind 1) or entries (kind 2) in entry order; remove()
 * takes the last returned entry out of the map. An entry's setValue writes into the map.
 */
package collections;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MapIterator implements Iterator {
    public final MapCollections collections;
    public final int kind;
    public int index;
    public boolean canRemove;

    public MapIterator(MapCollections collections, int kind) {
        this.collections = collections;
        this.kind = kind;
    }

    @Override
    public final boolean hasNext() {
        return index < collections.map.size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        Object result = kind == 2
                ? new LiveEntry(collections.map, collections.elementAt(index, 0), collections.elementAt(index, 1))
                : collections.elementAt(index, kind);
        index++;
        canRemove = true;
        return result;
    }

    @Override
    public final void remove() {
        if (!canRemove) throw new IllegalStateException();
        index--;
        collections.removeAt(index);
        canRemove = false;
    }

    /** An entry of the entry view; setValue stores the value in the map under the entry's key. */
    public static final class LiveEntry extends AbstractMap.SimpleEntry {
        public final ArrayMap map;

        public LiveEntry(ArrayMap map, Object key, Object value) {
            super(key, value);
            this.map = map;
        }

        @Override
        public final Object setValue(Object value) {
            super.setValue(value);
            return map.put(getKey(), value);
        }
    }
}
