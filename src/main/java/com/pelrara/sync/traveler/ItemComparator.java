/*
 * Contract for ordering two SortableItems and for telling whether both denote the same item.
 */
package com.pelrara.sync.traveler;

public interface ItemComparator {
    int compareItems(SortableItem item, SortableItem item2);

    boolean isSameItem(SortableItem item, SortableItem item2);
}
