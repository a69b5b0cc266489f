package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.pelrara.android.common.logging.AppLogger;

/**
 * A scroll view for the all days events portion of the calendar day based views. It limits its
 * height to a third of the screen height and catches illegal argument exceptions on touch events.
 */
public class AllDayEventScrollView extends ScrollView
{

    public AllDayEventScrollView(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        // Limit size of the scrollview to a third of the screen height
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // The cap is applied after normal measuring. A 1920 px screen caps at 640 px, so a 900 px
        // list is measured at 640 and scrolls.
        if( screenHeight / 3 < getMeasuredHeight() )
        {
            setMeasuredDimension(getMeasuredWidth(),screenHeight / 3);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        try
        {
            // IllegalArgumentException from default touch handling is logged, and the event is
            // reported unhandled instead of propagating.
            return super.onTouchEvent(event);
        }
        catch( IllegalArgumentException e )
        {
            AppLogger.trace(e);
            return false;
        }
    }

}
