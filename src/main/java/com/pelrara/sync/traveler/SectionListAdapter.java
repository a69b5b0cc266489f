/*
 * Wraps a ListAdapter and passes every adapter call through to it, while also serving as a
 * SortedItemList so its rows can be searched by sort order. getItem optionally turns each wrapped
 * row into a SortableItem through the converter. getItemAt casts that result, so the rows must
 * already be SortableItems when no converter is given. Section queries reach the wrapped adapter
 * only when its class implements SectionIndexer. indexOf runs the static binarySearch over this
 * adapter, which needs the rows sorted in the order that compareToPrimary, or the list's own
 * comparator, gives.
 */
package com.pelrara.sync.traveler;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

public class SectionListAdapter extends BaseAdapter implements SectionIndexer, SortedItemList {
    /**
     * Picks the comparison source: the list's compareItems and isSameItem when the list reports a
     * custom comparator, otherwise the items' own compareToPrimary and equalsSecondary; a null
     * list also falls back to the items.
     */
    private static class ItemComparisons {
        protected SortedItemList list;

        public ItemComparisons(SortedItemList list) {
            this.list = list;
        }

        public int compare(SortableItem a, SortableItem b) {
            SortedItemList sortedItemList = this.list;
            if (sortedItemList == null || !sortedItemList.hasCustomComparator()) {
                return a.compareToPrimary(b);
            }
            return this.list.compareItems(a, b);
        }

        public boolean isSame(SortableItem a, SortableItem b) {
            SortedItemList sortedItemList = this.list;
            if (sortedItemList == null || !sortedItemList.hasCustomComparator()) {
                return a.equalsSecondary(b);
            }
            return this.list.isSameItem(a, b);
        }
    }

    protected ListAdapter adapter;
    protected SortableItem.ItemConverter converter;
    private boolean hasSections;

    public SectionListAdapter(ListAdapter adapter) {
        this(adapter, null);
    }

    public SectionListAdapter(ListAdapter adapter, SortableItem.ItemConverter converter) {
        this.adapter = adapter;
        // Decided once here from the wrapped adapter's runtime class, so the adapter must be
        // non-null.
        this.hasSections = SectionIndexer.class.isAssignableFrom(adapter.getClass());
        this.converter = converter;
    }

    /**
     * Returns the index of the entry that isSame matches. When no entry has an equal sort value,
     * it returns -(insertion point) - 1: searching 4 in values [1,3,5] ends with low 2 and returns
     * -3. When entries tie on sort value but none matches, it returns the first index of that tie
     * run, which is non-negative.
     */
    public static int binarySearch(SortableItem item, SortedItemList list) {
        int count = list.size();
        ItemComparisons comparisons = new ItemComparisons(list);
        int backCompare = 0;
        int low = 0;
        while (low < count) {
            int mid = (low + count) / 2;
            SortableItem itemAt = list.getItemAt(mid);
            int iCompare = comparisons.compare(itemAt, item);
            if (iCompare < 0) {
                low = mid + 1;
                continue;
            }
            if (iCompare > 0) {
                count = mid;
                continue;
            }
            // Equal sort value: look for the same item forwards, then backwards
            int next = mid;
            SortableItem nextItem = itemAt;
            for (; iCompare == 0; iCompare = comparisons.compare(nextItem, item)) {
                if (comparisons.isSame(nextItem, item)) {
                    return next;
                }
                next++;
                if (next >= list.size()) {
                    break;
                }
                nextItem = list.getItemAt(next);
            }
            // The backward pass restarts at the first tie found and walks left until the sort
            // value changes or index 0 is passed. For values [1,3,3,3,5], searching 3 with an
            // unknown id checks 2 and 3 forward, then 2 and 1 backward, stops at 0 and returns 1.
            for (; backCompare == 0; backCompare = comparisons.compare(itemAt, item)) {
                if (comparisons.isSame(itemAt, item)) {
                    return mid;
                }
                if (--mid < 0) {
                    break;
                }
                itemAt = list.getItemAt(mid);
            }
            mid++;
            return mid;
        }
        return -low - 1;
    }

    /**
     * Returning false keeps ItemComparisons on the items' own methods, so the two throwing methods
     * below are never reached; a subclass that returns true must override both.
     */
    @Override
    public boolean hasCustomComparator() {
        return false;
    }

    @Override
    public int compareItems(SortableItem a, SortableItem b) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSameItem(SortableItem a, SortableItem b) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SortableItem getItemAt(int position) {
        return (SortableItem)getItem(position);
    }

    public int indexOf(SortableItem item) {
        return binarySearch(item, this);
    }

    @Override
    public int getCount() {
        return this.adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        SortableItem.ItemConverter itemConverter = this.converter;
        return itemConverter == null ? this.adapter.getItem(position) : itemConverter.toSortableItem(this.adapter.getItem(position));
    }

    @Override
    public long getItemId(int position) {
        return this.adapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return this.adapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.adapter.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return this.adapter.getViewTypeCount();
    }

    public ListAdapter getWrappedAdapter() {
        return this.adapter;
    }

    @Override
    public boolean hasStableIds() {
        return this.adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return this.adapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int b) {
        return this.adapter.isEnabled(b);
    }

    /**
     * Observers are registered on the wrapped adapter, not on this BaseAdapter, so
     * notifyDataSetChanged must be called on the wrapped adapter to reach them.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        this.adapter.registerDataSetObserver(observer);
    }

    @Override
    public int size() {
        return getCount();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return this.adapter.areAllItemsEnabled();
    }

    @Override
    public int getPositionForSection(int section) {
        return this.hasSections ? ((SectionIndexer) this.adapter).getPositionForSection(section) : 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return this.hasSections ? ((SectionIndexer) this.adapter).getSectionForPosition(position) : 0;
    }

    @Override
    public Object[] getSections() {
        if (this.hasSections) {
            return ((SectionIndexer) this.adapter).getSections();
        }
        return null;
    }
}
