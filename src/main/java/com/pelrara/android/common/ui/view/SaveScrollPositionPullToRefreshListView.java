package com.pelrara.android.common.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelrara.android.common.logging.AppLogger;

/**
 * List base class that can refresh its adapter while keeping the first visible row, tracked by
 * item id, and that can suspend layout.
 */
public abstract class SaveScrollPositionPullToRefreshListView extends ListView {
    private boolean blockLayoutChildren;

    public SaveScrollPositionPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
        
    /*
     * Convenience method to find position in an adapter that matches an ID 
     */
    int findPositionForId( ListAdapter adapter, long id ) {
        if(adapter != null) {
            for(int i=0; i<adapter.getCount(); i++) {
                if(id == adapter.getItemId(i))  {
                    return i;
                }
            }
        }
        return 0;
    }
    
    /*
     * Refreshes the list while preserving the scroll position.
     */
    public void refreshPreservingScroll() {
        ListAdapter listAdapter = getAdapter();
        if (listAdapter != null) {
            // With header views, getAdapter returns the header wrapper. It is unwrapped to reach
            // the BaseAdapter whose notifyDataSetChanged can be called.
            if(HeaderViewListAdapter.class.isAssignableFrom(listAdapter.getClass())) {
                // Unwrap HeaderViewListAdapters
                listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
            }
            if(listAdapter != null && BaseAdapter.class.isAssignableFrom(listAdapter.getClass())) {
                postRestoreScrollPosition((BaseAdapter) listAdapter);
            }
        }
    }
    
    /*
     * Posts a refresh of the adapter that keeps the current scroll position.
     */
    public void postRestoreScrollPosition(final BaseAdapter adapter) {
        // Handler() binds to the calling thread's looper, so this must be called on a thread with
        // a Looper, normally the UI thread. The restore runs after the current work.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                restoreScrollPosition(adapter);
            }
        };
        handler.post(runnable);
    }
        
    // There's a header view so we have to convert scroll position indices to indices in the adapter.
    void restoreScrollPosition(BaseAdapter adapter) {
        if(adapter == null) {
            return;
        }

        int headerCount = getHeaderViewsCount();
        // The list position counts header rows, so headers are subtracted to get an adapter index.
        // While a header is on top, the index clamps to 0.
        int topItem = getFirstVisiblePosition() - headerCount;
        if (topItem <= 0) {
          topItem = 0;
        }

        // Ids of every row from 0 to the top item are saved before the data changes, giving
        // fallbacks if the top row disappears. A top item of 3 saves 4 ids.
        long[] scrollPositions = new long[topItem + 1];
        for(int i=0; i<=topItem; i++) {
            scrollPositions[i] = adapter.getItemId(i);
        }

        // Save the offset of the first visible item.
        View child = getChildAt(0);
        // The top row's pixel offset is kept so the restored row sits at the same place.
        int topItemOffset = (child != null) ? child.getTop() : 0;
        adapter.notifyDataSetChanged();
        
        int   newTopItem = 0;
        boolean found = false;
        // The search runs from the old top row toward 0, and the first surviving id wins. If none
        // survives, the list falls back to 0.
        for(int i=topItem; i>=0 && !found; i--) {
            try {
                long expectedId = scrollPositions[i];
                int newPos = findPositionForId(adapter, expectedId);
                if(newPos != 0 || (adapter.getCount() > 0 && adapter.getItemId(0) == expectedId)) {
                    found = true;
                    newTopItem = newPos;
                }
            } catch(IndexOutOfBoundsException ioobe) {
                // ignore it
            }
        }

        // The header count is added back to turn the adapter index into a list position.
        setSelectionFromTop(newTopItem + headerCount, topItemOffset);
	}

	@Override
    protected void layoutChildren() {
        // While blocked, layout is skipped entirely. An array index error from the list's layout
        // is logged and swallowed.
        if (!blockLayoutChildren) {
            try {
                super.layoutChildren();
            } catch (ArrayIndexOutOfBoundsException e) {
                AppLogger.trace(e);
            }
        }
    }    
	
    public void setBlockLayoutChildren(boolean block) {
        blockLayoutChildren = block;
    }		
}
