/*
 * ListView that copies each touch it receives to its registered conversation items before normal
 * list dispatch runs. Each item receives its own copy of the event together with the list's
 * position on screen.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.WeakHashMap;

public class WebListView extends ListView
{
    /**
     * Weak keys let items be collected once nothing else references them. Adding the same item
     * twice keeps one entry, and the values are unused.
     */
    private WeakHashMap<ConversationListItem, Object> items = new WeakHashMap<ConversationListItem, Object>();

    public WebListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void addItem(ConversationListItem item)
    {
        items.put(item, null);
    }

    void dispatchToItems(MotionEvent ev)
    {
        for(ConversationListItem item : items.keySet())
        {
            // Each item gets its own copy, so changes one item makes to the event reach neither
            // the others nor the list.
            MotionEvent event = MotionEvent.obtain(ev);
            int[] location = new int[2];
            getLocationOnScreen(location);
            item.handleListTouchEvent(event, location);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        dispatchToItems(ev);
        return super.dispatchTouchEvent(ev);
    }
}
