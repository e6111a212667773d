/*
 * Gives a Collection view of a map's values, read through MapCollections with element kind 1.
 * Removals go through to the map, while adding is rejected because a value cannot exist without a
 * key. Every call reads owner.map, so the view always reflects the map's current contents.
 */
package collections;

import java.util.Collection;
import java.util.Iterator;

public final class ValuesCollection implements Collection {

    public final MapCollections owner;

    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.owner.map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        MapCollections mapCollections = (MapCollections) owner;
        return mapCollections.map.indexOfValue(obj) >= 0;
    }

    @Override
    public final boolean containsAll(Collection c) {
        // An empty argument collection yields true.
        Iterator<?> it = c.iterator();
        while (true) {
            if (!it.hasNext()) {
                return true;
            }
            Object elem = it.next();
            if (!contains(elem)) {
                return false;
            }
        }
    }

    @Override
    public final boolean isEmpty() {
        MapCollections mapCollections = (MapCollections) owner;
        return mapCollections.map.size == 0;
    }

    @Override
    public final Iterator iterator() {
        return new MapIterator(this.owner, 1);
    }

    @Override
    public final boolean remove(Object obj) {
        MapCollections mapCollections = owner;
        // Only the single index returned by indexOfValue is removed, so just one of several equal
        // values goes per call.
        int index = mapCollections.map.indexOfValue(obj);
        if (index < 0) {
            return false;
        }
        mapCollections.removeAt(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection c) {
        MapCollections mapCollections = owner;
        int size = mapCollections.map.size;
        boolean changed = false;
        int i = 0;
        while (i < size) {
            // Element kind 1 selects the value stored at entry i.
            Object elemOfOwner = mapCollections.elementAt(i, 1);
            if (c.contains(elemOfOwner)) {
                mapCollections.removeAt(i);
                // Decrementing i undoes the loop's i++, so index i is checked again after a
                // removal. size drops by one so the loop stops at the new end.
                i--;
                size--;
                changed = true;
            }
            i++;
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection c) {
        MapCollections mapCollections = owner;
        int size = mapCollections.map.size;
        boolean changed = false;
        int i = 0;
        while (i < size) {
            Object elemOfOwner = mapCollections.elementAt(i, 1);
            // Same index handling as removeAll(), with the test inverted: values not contained in
            // c are removed.
            if (!c.contains(elemOfOwner)) {
                mapCollections.removeAt(i);
                i--;
                size--;
                changed = true;
            }
            i++;
        }
        return changed;
    }

    @Override
    public final int size() {
        return owner.map.size;
    }

    @Override
    public final Object[] toArray() {
        MapCollections mapCollections = this.owner;
        int size = mapCollections.map.size;
        // A new array of exactly size slots is filled with values in entry order.
        Object[] result = new Object[size];
        int i = 0;
        while (i < size) {
            result[i] = mapCollections.elementAt(i, 1);
            i++;
        }
        return result;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        return this.owner.toArray(array, 1);
    }

    public ValuesCollection(MapCollections mapCollections) {
        this.owner = mapCollections;
    }
}
