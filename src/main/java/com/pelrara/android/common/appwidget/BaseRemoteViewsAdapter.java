package com.pelrara.android.common.appwidget;

import android.widget.RemoteViews;

/**
 * The rows of a collection widget (a list in a RemoteViews layout). A widget service or its
 * RemoteViewsFactory starts the adapter when the list is shown, reloads it when the data changed
 * and stops it when the list goes away; subclasses open and close their data around that.
 */
public abstract class BaseRemoteViewsAdapter {

    private boolean started;

    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }

    /**
     * Re-reads the data; a reload also starts an adapter that was not started yet.
     */
    public void reload() {
        started = true;
    }

    /**
     * The row the list is scrolled to when shown: the first row unless a subclass knows better.
     */
    public int getAnchorIndex() {
        return getCount() > 0 ? 0 : -1;
    }

    public abstract boolean hasStableIds();

    public abstract int getCount();

    public abstract int getViewTypeCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    /**
     * The row at position, or null when there is none.
     */
    public abstract RemoteViews getRemoteViewAt(int position);
}
