package com.pelrara.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Locale;

/**
 * RelativeLayout whose onLayout ignores relative rules and flows visible children into rows,
 * honouring END gravity and RTL locales.
 */
public class FlowLayout extends RelativeLayout {
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 1 is the right-to-left layout direction
        boolean isRtl = fb.LocaleUtil.getLayoutDirection(Locale.getDefault()) == 1;
        // Only gravity exactly equal to END counts; END combined with vertical gravity bits
        // compares unequal.
        boolean alignedToEnd = getGravity() == Gravity.END;
        // children flow from the left when end gravity and locale direction agree
        boolean processChildrenLeftToRight = alignedToEnd == isRtl;
        int startPadding = processChildrenLeftToRight ? getPaddingLeft() : getPaddingRight();
        int endPadding = processChildrenLeftToRight ? getPaddingRight() : getPaddingLeft();
        // horizontal space left in the current row, measured from the start edge
        int x = getWidth() - startPadding;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == GONE) {
                continue; // children that are not going to be drawn don't matter
            }
            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();

            // wrap to next line if there is not enough horizontal space
            if (x - w < endPadding) {
                x = getWidth() - startPadding;
                // Rows advance by the height of the child that starts the new row, the same rule
                // onMeasure uses, so both must change together.
                y += h;
            }
            if (processChildrenLeftToRight) {
                v.layout(getWidth() - x, y, getWidth() - (x - w), h + y);
            } else {
                v.layout(x - w, y, x, h + y);
            }
            x -= w;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures the children first, so getMeasuredWidth and getMeasuredHeight
        // below are valid.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int myWidth = MeasureSpec.getSize(widthMeasureSpec);
        int x = getPaddingLeft(); // accumulate width
        int y = getPaddingTop(); // accumulate height
        int maxRowHeight = 0; // height of the last visible child

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == GONE) {
                continue; // skipping non-drawn children.
            }
            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();
            maxRowHeight = h;
            // wrap line if there is not enough horizontal space
            if (x + w + getPaddingRight() > myWidth) {
                x = getPaddingLeft();
                y += h;
            }
            x += w;
        }
        // Example: padding 5, two rows of 30 px children give y = 35 after the wrap, and 35 + 30 +
        // 5 = 70.
        int myHeight = y + maxRowHeight + getPaddingBottom(); // all rows, with paddings
        // Width is the spec size as given, whatever the spec mode.
        setMeasuredDimension(myWidth, myHeight);
    }
}
