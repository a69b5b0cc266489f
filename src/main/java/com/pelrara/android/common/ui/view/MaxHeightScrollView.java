package com.pelrara.android.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.pelrara.android.common.logging.AppLogger;

import app.resources.StyleableRes;

/**
 * A ScrollView subclass that can ensure it is never larger than a particular height.
 */
public class MaxHeightScrollView extends ScrollView {
    private int maxHeight;
    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableRes.MaxHeightScrollView);
        try {
            // Defaults to 0, which disables the height cap in onMeasure.
            maxHeight = styledAttributes.getDimensionPixelSize(StyleableRes.MaxHeightScrollView_maxHeight, 0);
        } finally {
            styledAttributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int newHeightMeasureSpec;
        if (maxHeight > 0) { // zero and negative values are ignored
            // AT_MOST caps the height but lets shorter content shrink; the parent's height spec
            // still limits the cap. Example: maxHeight 300 with 120 px of content measures about 120.
            final int parentMode = View.MeasureSpec.getMode(heightMeasureSpec);
            final int parentSize = View.MeasureSpec.getSize(heightMeasureSpec);
            if (parentMode == View.MeasureSpec.UNSPECIFIED) {
                newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            } else {
                newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.min(parentSize, maxHeight), parentMode);
            }
        } else {
            newHeightMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * Logs and swallows an IllegalArgumentException thrown by the scroll view's touch handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            // Returning false reports the event as unhandled, so the gesture is not consumed here.
            AppLogger.trace(ex);
            return false;
        }
    }
}
