/*
 * Implements Map on top of SimpleArrayMapBase and hands out key, entry and value views. All three
 * views share one lazily created MapCollections, so each view is built at most once per map and
 * always reads the live map.
 */
package collections;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;

public final class ArrayMap extends SimpleArrayMapBase implements Map {
    public MapCollections mapCollections;

    @Override
    public final Set keySet() {
        if (mapCollections == null) {
            mapCollections = new MapCollections(this);
        }
        MapCollections collections = mapCollections;
        if (collections.keySet == null) {
            // Kind 1 selects keys for the view; entrySet() passes 0 for entries.
            collections.keySet = new MapViewSet(collections, 1);
        }
        return collections.keySet;
    }

    @Override
    public final Set entrySet() {
        if (mapCollections == null) {
            mapCollections = new MapCollections(this);
        }
        MapCollections collections = mapCollections;
        if (collections.entrySet == null) {
            collections.entrySet = new MapViewSet(collections, 0);
        }
        return collections.entrySet;
    }

    @Override
    public final Collection values() {
        if (mapCollections == null) {
            mapCollections = new MapCollections(this);
        }
        MapCollections collections = mapCollections;
        if (collections.values == null) {
            collections.values = new ValuesCollection(collections);
        }
        return collections.values;
    }

    @Override
    public final void putAll(Map map) {
        int size = this.size;
        // N is the size after the copy if no key already exists, for example 3 held plus 5
        // incoming gives 8. With duplicate keys the arrays are only oversized.
        int N = map.size() + size;
        int[] ohashes = hashes;
        if (ohashes.length < N) {
            // Grow once up front, copying the old contents over
            Object[] oarray = array;
            // allocArrays replaces hashes and array. The entry array holds two slots per entry,
            // which is why size << 1 slots are copied, for example 6 slots for 3 entries.
            allocArrays(N);
            if (this.size > 0) {
                System.arraycopy(ohashes, 0, hashes, 0, size);
                System.arraycopy(oarray, 0, array, 0, size << 1);
            }
            SimpleArrayMapBase.freeArrays(ohashes, oarray, size);
        }
        // If the size changed between the read and this point, the copy no longer matches the
        // arrays, so the bulk insert is refused.
        if (this.size == size) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                // Each entry goes through put(), so keys that already exist are overwritten rather
                // than added again.
                put(entry.getKey(), entry.getValue());
            }
            return;
        }
        throw new ConcurrentModificationException();
    }
}
