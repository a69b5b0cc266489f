/*
 * Adapts a list of DrawerItem objects to a ListView, and each item inflates its own row view. A
 * click on a row view is routed to onItemClick with the position shifted past the list's header
 * views. onItemClick looks the item up through the list's adapter and calls selectItem on it.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Activity activity;
    /**
     * A raw list: every element must be a DrawerItem, or the cast in getView fails.
     */
    private ArrayList items;
    private ListView listView;
    private LayoutInflater myInflater;

    public DrawerAdapter(Activity activity, ArrayList items, ListView view) {
        this.activity = activity;
        this.items = items;
        this.listView = view;
        this.myInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int pos) {
        return this.items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The item id is simply the position.
        return (long) pos;
    }

    @Override
    public View getView(int pos, View pView, ViewGroup parent) {
        View returnView = ((DrawerItem) this.items.get(pos)).getView(this.activity, pView, parent, this.myInflater);
        // Position is shifted past the list's header views when forwarded to the list's item click handling
        returnView.setOnClickListener(v -> DrawerAdapter.this.onItemClick(DrawerAdapter.this.listView, v, pos + DrawerAdapter.this.listView.getHeaderViewsCount(), (long) returnView.getId()));
        return returnView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View selected, int pos, long id) {
        // getAdapter() returns the ListView's adapter. With header views, ListView wraps this
        // adapter, which is why getView adds the header count to the position.
        DrawerItem item = (DrawerItem) adapter.getAdapter().getItem(pos);
        // A null item is ignored.
        if (item != null) {
            item.selectItem();
        }
    }
}
