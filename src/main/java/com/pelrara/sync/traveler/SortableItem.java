package com.pelrara.sync.traveler;

/**
 * Sort key plus id. Order comes from sortVal and identity from id.
 */
public class SortableItem {

    public interface ItemConverter {
        public SortableItem toSortableItem(Object item);
    }
    protected long id;
    protected boolean sortAsc;
    protected long sortVal;

    public SortableItem(long sortVal, long id, boolean sortAsc) {
        this.sortVal = sortVal;
        this.id = id;
        this.sortAsc = sortAsc;
    }

    /**
     * Direction comes from this item's sortAsc, not from other's. The long difference is reduced
     * to -1, 0 or 1.
     */
    public int compareToPrimary(SortableItem other) {
        long diff = this.sortAsc ? this.sortVal - other.sortVal : other.sortVal - this.sortVal;
        if (0 < diff) {
            return 1;
        }
        return 0 > diff ? -1 : 0;
    }

    /**
     * Identity is by id only. Null gives false, and sortVal is ignored.
     */
    public boolean equalsSecondary(SortableItem other) {
        return other != null && SortableItem.class.isAssignableFrom(other.getClass()) && other.id == this.id;
    }

    public long getId() {
        return this.id;
    }

    public boolean getSortAsc() {
        return this.sortAsc;
    }

    public long getSortVal() {
        return this.sortVal;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSortAsc(boolean sortAsc) {
        this.sortAsc = sortAsc;
    }

    public void setSortVal(long sortVal) {
        this.sortVal = sortVal;
    }
}
