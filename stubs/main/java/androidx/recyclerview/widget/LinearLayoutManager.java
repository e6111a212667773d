/*
 * Stand-in for androidx's LinearLayoutManager: the RecyclerView stand-in always lays its items out
 * in one horizontal row, so this only marks the shelves' layout choice.
 */
package androidx.recyclerview.widget;

public class LinearLayoutManager {
}
