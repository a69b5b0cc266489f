/*
 * Sorted list that binarySearch reads by index, with optional custom comparison.
 */
package com.pelrara.sync.traveler;

public interface SortedItemList extends ItemComparator {
    boolean hasCustomComparator();

    SortableItem getItemAt(int i);

    int size();
}
