/*
 * Presents a ListAdapter as a read-only java.util.List. Each call reads the item and the count
 * from the adapter, so the list follows the adapter's current contents.
 */
package com.pelrara.sync.traveler.android.common;

import android.widget.ListAdapter;

import java.util.AbstractList;

public class ListAdapterList extends AbstractList {
    private ListAdapter adapter;

    public ListAdapterList(ListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object get(int location) {
        return this.adapter.getItem(location);
    }

    @Override
    public int size() {
        return this.adapter.getCount();
    }
}
