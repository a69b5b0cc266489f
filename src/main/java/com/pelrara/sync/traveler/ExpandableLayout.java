/*
 * Flow layout that places children left to right and wraps to a new row when the next child would
 * pass the inner width. onMeasure measures each child and sums row heights to report its own size.
 * onLayout repeats the same wrap test on the measured sizes to place the children, so both passes
 * must keep identical arithmetic. Gaps come from each child's LayoutParams, which the generate
 * methods build as this class's type. When the default locale is right-to-left, the x positions in
 * each row are mirrored.
 */
package com.pelrara.sync.traveler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import i18n.LocaleUtil;

import java.util.Locale;

/**
 * Layout that will force its children onto additional lines as needed.
 * The spacing between children is taken from each child's layout params; in a right-to-left
 * locale the children are laid out from the right.
 */
public class ExpandableLayout extends ViewGroup
{

    public ExpandableLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
    {
        return new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        // Through the two-int constructor this means 5 pixels of horizontal spacing and 0 of
        // vertical spacing, not a width and height.
        return new LayoutParams(5, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int width = r - l;
        width = width - getPaddingLeft() - getPaddingRight();

        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); ++i)
        {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            LayoutParams lp = (LayoutParams)child.getLayoutParams();

            // The wrap test counts the spacing before the child but not after it. With inner width
            // 100, child widths 40 and spacing 5, children land at x 0 and 45, and the third
            // (90+40 > 100) starts a new row.
            if (currentX + childWidth > width + getPaddingLeft())
            {
                currentX = getPaddingLeft();
                currentY += rowHeight;
                rowHeight = 0;
            }
            // A row is as tall as its tallest child plus that child's vertical spacing.
            rowHeight = Math.max(rowHeight, childHeight + lp.verticalSpacing);

            // Children with zero width or zero height are not positioned, but the cursor still
            // moves by their width and spacing.
            if ((childWidth != 0) && (childHeight != 0))
            {
                if (LocaleUtil.getLayoutDirection(Locale.getDefault()) != View.LAYOUT_DIRECTION_RTL)
                {
                    child.layout(currentX, currentY, currentX+childWidth, currentY+childHeight);
                }
                else
                {
                    // Mirrors the cursor against the full width, so the child's right edge sits
                    // where its left edge would be in left-to-right order; with width 200 and
                    // cursor 10 the child ends at 190.
                    int rtlLayoutX = (r - l) - currentX;
                    child.layout(rtlLayoutX-childWidth, currentY, rtlLayoutX, currentY+childHeight);
                }
            }
            currentX = currentX + childWidth + lp.horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        width = width - getPaddingLeft() - getPaddingRight();

        int height = MeasureSpec.getSize(heightMeasureSpec);
        height = height - getPaddingTop() - getPaddingBottom();

        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();
        int rowHeight = 0;

        for (int i = 0; i < getChildCount(); ++i)
        {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams)child.getLayoutParams();
            // Each child may be at most the inner width wide, with no limit on its height.
            child.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();

            if (currentX + childWidth > width + getPaddingLeft())
            {
                currentX = getPaddingLeft();
                currentY += rowHeight;
                rowHeight = 0;
            }
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.verticalSpacing);
            currentX = currentX + childWidth + lp.horizontalSpacing;

        }

        // Width always fills the given spec size. Height is the bottom of the last row, which
        // already includes the top padding, plus both vertical paddings.
        this.setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(),
                currentY+rowHeight + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Layout Params for the ExpandableLayout giving control over the spacing between the elements.
     * If not specified, a default value of 5 pixels is used for the horizontal spacing and 0 for the
     * vertical spacing.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams
    {
        public int horizontalSpacing;
        public int verticalSpacing;

        public LayoutParams(Context c, AttributeSet attrs)
        {
            super(c, attrs);

            resetToDefaults();

            TypedArray ta = c.obtainStyledAttributes(attrs, StyleableAttrs.EXPANDABLE_LAYOUT_ATTRS);
            horizontalSpacing = ta.getDimensionPixelSize(StyleableAttrs.EXPANDABLE_LAYOUT_HORIZONTAL_SPACING, 5);
            verticalSpacing = ta.getDimensionPixelSize(StyleableAttrs.EXPANDABLE_LAYOUT_VERTICAL_SPACING, 0);
            ta.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source)
        {
            super(source);

            // Spacing is copied only from this class or a subclass; any other params get the 5/0
            // defaults.
            if (!LayoutParams.class.isAssignableFrom(source.getClass()))
            {
                resetToDefaults();
                return;
            }

            LayoutParams sourceParams = (LayoutParams)source;
            horizontalSpacing = sourceParams.horizontalSpacing;
            verticalSpacing = sourceParams.verticalSpacing;
        }

        /**
         * The arguments are the spacings, not a size; the base width and height are set to 0.
         */
        public LayoutParams(int width, int height)
        {
            super(0, 0);
            horizontalSpacing = width;
            verticalSpacing = height;
        }

        private void resetToDefaults()
        {
            horizontalSpacing = 5;
            verticalSpacing = 0;
        }

    }
}
