/*
 * Holds the parcelable state of a thread view: one item per message, a list of expanded message
 * luids, and an extra Parcelable state. Expanding or collapsing by luid or position updates both
 * the item's flag and the luid list, then tells the listener. setItems rebuilds the luid list from
 * the items' expanded flags. The parcel order is items, state, then luids, and both the parcel
 * constructor and writeToParcel use that order.
 */
package com.pelrara.sync.traveler.mail;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

class ThreadViewMetaData implements Parcelable {
	public static final Parcelable.Creator<ThreadViewMetaData> CREATOR = new Parcelable.Creator<ThreadViewMetaData>() {
		@Override
		public ThreadViewMetaData createFromParcel(Parcel source) {
			return new ThreadViewMetaData(source);
		}

		@Override
		public ThreadViewMetaData[] newArray(int size) {
			return new ThreadViewMetaData[size];
		}
	};
	/**
	 * A raw list of Long luids for the expanded messages; a long argument is boxed, so contains
	 * and remove compare by value.
	 */
	private List selectedIds = new ArrayList();
	ItemChangeListener listener;
	ThreadViewMetaDataItem[] items;
	Parcelable parcelableState;

	ThreadViewMetaData() {}
	private ThreadViewMetaData(Parcel source) {
		AppLogger.entry();
		// Must read in the same order writeToParcel writes: items, then state, then the luid list.
		items = source.createTypedArray(ThreadViewMetaDataItem.CREATOR);
		parcelableState = source.readParcelable(this.getClass().getClassLoader());
		source.readList(selectedIds, List.class.getClassLoader());
		AppLogger.exit();
	}

	/**
	 * Rebuilds the list from the items' expanded flags, so it always matches the current items
	 * after setItems.
	 */
	private void refreshSelectedIds() {
		List newSelectedIds = new ArrayList();
		if (items.length > 0) {
			for (ThreadViewMetaDataItem item : items) {
				if (item.expanded)
					newSelectedIds.add(item.luid);
			}
		}
		this.selectedIds = newSelectedIds;
	}

	void collapseLuid(long luid) {
		// The long luid is boxed to Long, so remove(Object) is called and the list index overload
		// is not used.
		selectedIds.remove(luid);
		int index = indexOfLuid(luid);
		if (index >= 0) {
			ThreadViewMetaDataItem item = items[index];
			if (item.expanded) {
				item.expanded = false;
				if (null != listener)
					listener.onItemCollapsed(item);
			}
		}
	}

	/**
	 * Any position past the end is reported to the listener and then ignored.
	 */
	void collapsePosition(int position) {
		if (position >= items.length) {
			if (null != listener)
				listener.onInvalidPosition();
		}

		if (position >= items.length) {
			AppLogger.trace(" attempt to collapse position %d but items length is %d ", position, items.length);
			return;
		}

		collapseLuid(items[position].luid);
	}

	/**
	 * The luid is added before lookup and removed again if no item has it, so unknown luids never
	 * stay selected.
	 */
	public void expandLuid(long luid) {
		if (!selectedIds.contains(luid)) {
			selectedIds.add(luid);
			int index = indexOfLuid(luid);

			if (index >= 0) {
				final ThreadViewMetaDataItem item = items[index];
				item.expanded = true;
				if (null != listener) {
					listener.onItemExpanded(item);
				}
			} else {
				selectedIds.remove(luid);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	void expandPosition(int position) {
		if (position >= items.length) {
			if (null != listener)
				listener.onInvalidPosition();
		}

		if (position >= items.length) {
			AppLogger.trace(" attempt to expand position %d but items length is %d ", position, items.length);
			return;
		}

		expandLuid(items[position].luid);
	}

	List<Long> getSelectedIds() {
		return selectedIds;
	}


	/**
	 * Linear search by luid. As a side effect, a luid that is not found is also removed from the
	 * selection.
	 */
	int indexOfLuid(long luid) {
		if (items == null) {
			return -1;
		}

		if (items.length == 0) {
			return -1;
		}

		for (int i = 0; i < items.length; i++) {
			if (items[i].luid == luid) {
				return i;
			}
		}
		selectedIds.remove(luid);
		return -1;
	}

	boolean isSelectedAt(int position) {
		if (position >= items.length) {
			if (null != listener)
				listener.onInvalidPosition();
		}

		// Positions past the end, or negative ones, end up in the catch and give false.
		try {
			return isSelected(items[position].luid);
		} catch (ArrayIndexOutOfBoundsException e) {
			AppLogger.trace(e);
			return false;
		}
	}

	boolean isSelected(long id) {
		return getSelectedIds().contains(id);
	}
	/**
	 * Tells the listener when the position is out of range or holds a different message than
	 * expected.
	 */
	public void validatePosition(long validateId, int position) {
		if (position >= items.length || items[position].luid != validateId) {
			if (null != listener)
				listener.onInvalidPosition();
		}
	}

	/**
	 * setItems rebuilds the selection from the new items, but it is then replaced by the other
	 * instance's list, and the list object itself is shared.
	 */
	void copyFrom(ThreadViewMetaData other) {
		setItems(other.items);
		this.parcelableState = other.parcelableState;
		this.selectedIds = other.selectedIds;
	}

	/**
	 * A null array becomes an empty one, so the length checks elsewhere stay safe once items are
	 * set.
	 */
	void setItems(ThreadViewMetaDataItem[] items) {
		AppLogger.entry();
		this.items = items;
		if (null == items) {
			this.items = new ThreadViewMetaDataItem[0];
		}
		refreshSelectedIds();
		AppLogger.exit();
	}

	void setListener(ItemChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The writing order here must match the parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedArray(items, 0);
		dest.writeParcelable(parcelableState, 0);
		dest.writeList(selectedIds);
	}

	interface ItemChangeListener {
		void onItemExpanded(ThreadViewMetaDataItem item);

		void onItemCollapsed(ThreadViewMetaDataItem item);

		void onInvalidPosition();
	}
}
