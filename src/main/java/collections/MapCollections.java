/*
 * Backs the key, entry and value views of one ArrayMap. The views are made lazily by ArrayMap and
 * kept here, and every read goes to the live map. Element kind 0 is a key and 1 a value.
 */
package collections;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Set;

public final class MapCollections {
    public final ArrayMap map;
    public Set keySet;
    public Set entrySet;
    public Collection values;

    public MapCollections(ArrayMap map) {
        this.map = map;
    }

    public final Object elementAt(int index, int kind) {
        return map.array[(index << 1) + kind];
    }

    public final void removeAt(int index) {
        map.removeAt(index);
    }

    /** Fills array with the keys or values, or a new array of its type when it is too small. */
    public final Object[] toArray(Object[] array, int kind) {
        int size = map.size;
        if (array.length < size) array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        for (int i = 0; i < size; i++) array[i] = elementAt(i, kind);
        if (array.length > size) array[size] = null;
        return array;
    }
}
