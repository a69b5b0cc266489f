/*
 * Sortable list item whose order and identity checks feed SectionListAdapter's default search.
 */
package com.pelrara.sync.traveler;

/**
 * Sort key plus id (an AnchoredListItem). Order comes from sortVal and identity from id.
 */
public class SortableItem extends AnchoredListItem {

    public interface ItemConverter {
        public SortableItem toSortableItem(Object item);
    }
    public SortableItem(long sortVal, long id, boolean sortAsc) {
        super(sortVal, id, sortAsc);
    }

    /**
     * Only this item's sortAsc counts: sortVal 5 against 3 gives 1 when ascending and -1 when
     * descending.
     */
    public int compareToPrimary(SortableItem other) {
        long diff = this.sortAsc ? this.sortVal - other.sortVal : other.sortVal - this.sortVal;
        if (0 < diff) {
            return 1;
        }
        return 0 > diff ? -1 : 0;
    }

    /**
     * Matches on id alone, ignoring sortVal.
     */
    public boolean equalsSecondary(SortableItem other) {
        return other != null && SortableItem.class.isAssignableFrom(other.getClass()) && other.id == this.id;
    }
}
