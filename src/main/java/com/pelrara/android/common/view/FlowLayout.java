/*
 * Lays out the visible children in wrapping rows, skipping GONE ones. onMeasure only computes the
 * height, and takes the width from the spec. onLayout fills each row from the right edge leftward,
 * starting a new row when a child would cross the left padding.
 */
package com.pelrara.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout that flows its children into rows, starting a new row when the
 * current one is full.
 */
public class FlowLayout extends RelativeLayout
{
    
    public FlowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int myWidth = MeasureSpec.getSize(widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // This holds only the last visible child's height. The result adds one row of it below the
        // last row's top. For example, with width 100, no padding and two children 60 wide and 20
        // high, the second child wraps (60+60>100), so the height is 20+20=40.
        int childHeight = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
            {
                continue;
            }
            int chidWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();


            if (paddingLeft + chidWidth + getPaddingRight() > myWidth)
            {           
                paddingLeft = getPaddingLeft();
                paddingTop += childHeight;
            }
            paddingLeft += chidWidth;
        }
        
        // With no visible children, the height is the top and bottom padding only.
        int myHeight = childHeight + paddingTop + getPaddingBottom();
        setMeasuredDimension(myWidth, myHeight);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int myWidth = getWidth() - getPaddingRight();
        int paddingTop = getPaddingTop();

        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
            {
                continue;
            }
            int chidWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // The cursor moves leftward from the right padding, and a new row restarts it there.
            if (myWidth - chidWidth < getPaddingLeft())
            {
                myWidth = getWidth() - getPaddingRight();
                paddingTop += childHeight;
            }
            child.layout(myWidth - chidWidth, paddingTop, myWidth, paddingTop
                    + childHeight);
            myWidth -= chidWidth;
        }
    }
}
