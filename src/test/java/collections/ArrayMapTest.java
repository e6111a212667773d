/*
 * ArrayMap as a java.util.Map, and its live key, entry and value views.
 */
package collections;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ArrayMapTest {

    /**
     * Ten string keys plus a null key exercise put, get, remove, putAll and the Map equality
     * rules. put is final in the base class, so it doubles the capacity whenever the map is full,
     * or uses 4 while fewer than 4 entries are held.
     */
    @Test
    public void worksAsAMap() {
        ArrayMap map = new ArrayMap();
        for (int i = 0; i < 10; i++) map.put("k" + i, i);
        // A null key is stored with hash 0 and is found like any other key.
        assertNull(map.put(null, "none"));
        // Putting an existing key replaces its value in place and returns the old one, so the size
        // stays at ten keys plus the null key.
        assertEquals(5, map.put("k5", 50));
        assertEquals(11, map.size());
        assertEquals(50, map.get("k5"));
        assertEquals("none", map.get(null));
        assertTrue(map.containsKey("k9") && map.containsValue(50) && !map.containsValue(5));
        assertEquals(3, map.remove("k3"));
        assertNull(map.remove("k3"));
        assertFalse(map.containsKey("k3"));
        HashMap other = new HashMap();
        other.put("k1", "one");
        other.put("x", "y");
        // k1 is replaced and x is added, so the size stays at 11.
        map.putAll(other);
        assertEquals("one", map.get("k1"));
        assertEquals(11, map.size());
        HashMap copy = new HashMap(map);
        assertTrue(map.equals(copy) && copy.equals(map));
        assertEquals(copy.hashCode(), map.hashCode());
        map.put("k1", null);
        copy.remove("k1");
        copy.put("z", null);
        // Both maps hold 11 entries and both return null for get("k1"). Equality fails only
        // because a null value still needs its key to be present.
        assertFalse(map.equals(copy));
        map.clear();
        assertTrue(map.isEmpty());
        assertNull(map.get("x"));
    }

    @Test
    public void viewsAreLiveAndRemoveThroughTheMap() {
        ArrayMap map = new ArrayMap();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        map.put("d", 2);
        // Removing through the key set goes through its iterator into removeAt, and later entries
        // shift down in insertion order.
        assertTrue(map.keySet().remove("a"));
        assertFalse(map.containsKey("a"));
        Iterator entries = map.entrySet().iterator();
        Map.Entry first = (Map.Entry) entries.next();
        assertEquals("b", first.getKey());
        assertEquals(2, first.getValue());
        first.setValue(7);
        assertEquals(7, map.get("b"));
        entries.remove();
        assertFalse(map.containsKey("b"));
        // The first remove cleared canRemove, so a second remove without a call to next() throws.
        assertThrows(IllegalStateException.class, entries::remove);
        assertThrows(UnsupportedOperationException.class, () -> map.values().add(4));
        map.put("e", 5);
        assertTrue(map.values().removeAll(Arrays.asList(2, 9)));
        assertEquals(2, map.size());
        assertTrue(map.values().retainAll(Arrays.asList(5)));
        assertEquals(1, map.size());
        assertEquals("[e]", map.keySet().toString());
        map.replaceAll((key, value) -> (Integer) value + 1);
        assertTrue(map.values().remove(6));
        assertTrue(map.entrySet().isEmpty());
    }
}
