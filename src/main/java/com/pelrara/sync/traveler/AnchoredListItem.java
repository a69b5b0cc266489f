package com.pelrara.sync.traveler;

public class AnchoredListItem {
	protected long sortVal;
	protected long id;
	protected boolean sortAsc;
	
	public AnchoredListItem(long sortVal, long id, boolean sortAsc) {
		this.sortVal = sortVal;
		this.id = id;
		this.sortAsc = sortAsc;
	}
	
	/**
	 * Used by binary search to find the item whose sort Val is the same. 
	 * Items that sort the same in the list may not be at the same position.
	 */
	public int compareToPrimary(AnchoredListItem other) {
		long diff = 0;
		if(sortAsc) {
			diff = sortVal - other.sortVal;
		} else {
			// Descending order swaps the operands, and the receiver's sortAsc decides the
			// direction.
			diff = other.sortVal - sortVal;
		}
		// Clamped to -1, 0 or 1, because casting the long difference straight to int could drop
		// high bits and flip the sign.
		return (int)((diff > 0L) ? 1 : ((diff < 0L) ? -1 : 0));
	}
	
	/**
	 * Called when trying to figure out which items with the same sort value are the same item.
	 */
	public boolean equalsSecondary(AnchoredListItem other) {
		// Matches on id only; sortVal is not compared.
		return (other != null && AnchoredListItem.class.isAssignableFrom(other.getClass())) && (other.id == this.id);
	}
	
	public long getSortVal() {
		return this.sortVal;
	}
	
	public long getId() {
		return this.id;
	}
	
	public boolean getSortAsc() {
		return this.sortAsc;
	}
	
	public void setSortVal(long sortVal) {
		this.sortVal = sortVal;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setSortAsc(boolean sortAsc) {
		this.sortAsc = sortAsc;
	}
	
	public static interface ItemFactory {
		public AnchoredListItem createItem(Object o);
	}
}
