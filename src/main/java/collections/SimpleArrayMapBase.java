/*
 * A map kept in two parallel arrays: hashes holds each key's hash and array two slots per entry,
 * the key then its value. Entries stay in insertion order and are found by a linear scan, which
 * suits the small maps this is for. ArrayMap builds the java.util.Map views on top of it. Equality
 * and hash are those java.util.Map specifies, so it equals any Map with the same mappings.
 */
package collections;

import java.util.Map;
import java.util.Objects;

public class SimpleArrayMapBase {
    public int[] hashes = new int[0];
    public Object[] array = new Object[0];
    public int size;

    /** Replaces both arrays with empty ones of room for capacity entries. */
    public final void allocArrays(int capacity) {
        hashes = new int[capacity];
        array = new Object[capacity << 1];
    }

    /** Nothing is pooled: arrays given back are left to the garbage collector. */
    public static void freeArrays(int[] hashes, Object[] array, int size) {
    }

    public final int indexOfKey(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        for (int i = 0; i < size; i++) {
            if (hashes[i] == hash && Objects.equals(array[i << 1], key)) return i;
        }
        return -1;
    }

    public final int indexOfValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (Objects.equals(array[(i << 1) + 1], value)) return i;
        }
        return -1;
    }

    public final Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            Object old = array[(index << 1) + 1];
            array[(index << 1) + 1] = value;
            return old;
        }
        if (size >= hashes.length) {
            int[] ohashes = hashes;
            Object[] oarray = array;
            allocArrays(size < 4 ? 4 : size * 2);
            System.arraycopy(ohashes, 0, hashes, 0, size);
            System.arraycopy(oarray, 0, array, 0, size << 1);
            freeArrays(ohashes, oarray, size);
        }
        hashes[size] = key == null ? 0 : key.hashCode();
        array[size << 1] = key;
        array[(size << 1) + 1] = value;
        size++;
        return null;
    }

    public final Object removeAt(int index) {
        Object old = array[(index << 1) + 1];
        int moved = size - index - 1;
        System.arraycopy(hashes, index + 1, hashes, index, moved);
        System.arraycopy(array, (index + 1) << 1, array, index << 1, moved << 1);
        size--;
        array[size << 1] = null;
        array[(size << 1) + 1] = null;
        return old;
    }

    public final int size() {
        return size;
    }

    public final boolean isEmpty() {
        return size == 0;
    }

    public final Object get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? array[(index << 1) + 1] : null;
    }

    public final boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public final boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    public final Object remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public final void clear() {
        allocArrays(0);
        size = 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Map) || ((Map) object).size() != size) return false;
        Map map = (Map) object;
        try {
            for (int i = 0; i < size; i++) {
                Object key = array[i << 1];
                Object value = array[(i << 1) + 1];
                if (!Objects.equals(value, map.get(key)) || value == null && !map.containsKey(key)) return false;
            }
        } catch (ClassCastException | NullPointerException e) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < size; i++) hash += hashes[i] ^ Objects.hashCode(array[(i << 1) + 1]);
        return hash;
    }
}
