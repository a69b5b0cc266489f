/*
 * Wraps another ListAdapter so it can serve as a searchable AnchoredContainer, forwarding every
 * adapter and observer call to it unchanged. getItem can map each wrapped item through an optional
 * ItemFactory, and getAnchoredListItem casts that result, so a search works only when items end up
 * as AnchoredListItem. binarySearch locates an item by its primary sort value, then walks the run
 * of equal sort values to match it by identity. CompareDelegate chooses between the container's
 * and the items' own comparison methods.
 */
package com.pelrara.sync.traveler;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

public class AnchoredListAdapter extends BaseAdapter implements SectionIndexer, AnchoredContainer {

	protected ListAdapter adapter;
	protected AnchoredListItem.ItemFactory itemFactory;
	/**
	 * Whether the wrapped adapter's runtime class implements SectionIndexer; fixed at
	 * construction.
	 */
	private boolean sectionIndexer;
	
	public AnchoredListAdapter(ListAdapter adapter) {
		this(adapter, null);
	}

	public AnchoredListAdapter(ListAdapter adapter, AnchoredListItem.ItemFactory itemFactory) {
		this.adapter = adapter;
		// A null adapter throws NullPointerException here.
		this.sectionIndexer = SectionIndexer.class.isAssignableFrom(adapter.getClass());
		this.itemFactory = itemFactory;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Without a factory the wrapped item is returned as is.
		if(itemFactory == null) {
			return adapter.getItem(position);
		} else {
			return itemFactory.createItem(adapter.getItem(position));
		}
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int size() {
		return getCount();
	}

	@Override
	public AnchoredListItem getAnchoredListItem(int position) {
		// Throws ClassCastException if the item, after any factory mapping, is not an
		// AnchoredListItem.
		return (AnchoredListItem)getItem(position);
	}

	@Override
	public boolean supportsCustomCompareAndEquals() {
		// Returning false makes CompareDelegate use the items' own compareToPrimary and
		// equalsSecondary, so the two methods below are not reached through a search on this
		// adapter.
		return false;
	}

	@Override
	public int compareToPrimary(AnchoredListItem lhs, AnchoredListItem rhs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equalsSecondary(AnchoredListItem lhs, AnchoredListItem rhs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getPositionForSection(int section) {
		// Without a SectionIndexer every lookup yields 0 and getSections yields null.
		return sectionIndexer ? ((SectionIndexer)adapter).getPositionForSection(section) : 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionIndexer ? ((SectionIndexer)adapter).getSectionForPosition(position) : 0;
	}

	@Override
	public Object[] getSections() {
		return sectionIndexer ? ((SectionIndexer)adapter).getSections() : null;
	}
	
	public ListAdapter getAdapter() {
		return adapter;
	}
	
	// Returns the position of the item equal to t; if no item sorts like t, returns -(insertion point) - 1.
	public static int binarySearch(AnchoredListItem t, AnchoredContainer arr) {
		// The container must already be ordered by compareToPrimary, or the halving can skip the
		// matching item.
		int low = 0;
		int high = arr.size();
		int mid = 0;
		int ret = -1;
		CompareDelegate compareDelegate = new CompareDelegate(arr);
		while (low < high) {
			mid = (low + high) / 2;
			AnchoredListItem nt = arr.getAnchoredListItem(mid);
			// A negative result means the element at mid sorts before t, so the search continues
			// to the right.
			int result = compareDelegate.compareToPrimary(nt, t);
			if (result < 0) {
				low = mid + 1;
			} else if (result > 0) {
				high = mid;
			} else {
				// scan forward through items with the same sort value
				AnchoredListItem endItem = nt;
				int endPos = mid;
				boolean more = true;
				// Forward scan stops at the first element whose sort value differs from t, or at
				// the end of the container.
				while ((result == 0) && more) {
					if (compareDelegate.equalsSecondary(endItem, t)) {
						return endPos;
					}

					endPos++;
					if (endPos < arr.size()) {
						endItem = arr.getAnchoredListItem(endPos);
						result = compareDelegate.compareToPrimary(endItem, t);
					} else {
						more = false;
					}
				}
				// then scan backward from the middle
				more = true;
				// Resetting result lets the backward scan start by rechecking mid itself, which
				// the forward scan has already tested.
				result = 0;
				do {
					if (compareDelegate.equalsSecondary(nt, t)) {
						return mid;
					}
					mid--;
					if (mid < 0) {
						more = false;
					} else {
						nt = arr.getAnchoredListItem(mid);
						result = compareDelegate.compareToPrimary(nt, t);
					}
				} while ((result == 0) && more);

				// Returns the first index of the run of equal sort values when no id matches; for
				// sort values [10,20,20,30] and an absent t with value 20, the backward scan stops
				// at 10 and returns 1.
				return mid + 1;
			}
		}

		// For sort values [10,20,30] and t at 25, low ends at 2, giving -3.
		ret = -low - 1;
		return ret;
	}
	
	public int findPosition(AnchoredListItem t) {
		return binarySearch(t, this);
	}
	
	/**
	 * Applies the container's own comparison only when it reports support for it, and otherwise
	 * the items' methods.
	 */
	private static class CompareDelegate {
		
		protected AnchoredContainer container;
		
		public CompareDelegate(AnchoredContainer container) {
			this.container = container;
		}
		
		public int compareToPrimary(AnchoredListItem lhs, AnchoredListItem rhs) {
			if((container != null) && container.supportsCustomCompareAndEquals()) {
				return container.compareToPrimary(lhs, rhs);
			} else {
				return lhs.compareToPrimary(rhs);
			}
		}
		
		public boolean equalsSecondary(AnchoredListItem lhs, AnchoredListItem rhs) {
			if((container != null) && container.supportsCustomCompareAndEquals()) {
				return container.equalsSecondary(lhs, rhs);
			} else {
				return lhs.equalsSecondary(rhs);
			}
		}
		
		
	}
}
