package com.pelrara.android.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.resources.StyleableRes;

import java.util.Locale;

/**
 * A layout that places its children in rows from the start edge, wrapping to a new row
 * when a child does not fit into the remaining width.
 * <p>
 * All children of this layout are treated as items to be laid out.
 */
public class ChipFlowLayout extends ViewGroup {

    /**
     * Per-child layout information associated with ChipFlowLayout.
     *
     * @see ChipFlowLayout.LayoutParams#spacing
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * The horizontal spacing after this child view.
         */
        public int spacing;
        // internal use
        int top;
        /**
         * top and left are filled in by onMeasure and read by onLayout, so layout places children
         * from the last measure pass.
         */
        int left;

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.ChipFlowLayout_Layout);
            try {
                // Defaults to 0, which onMeasure treats as "use the layout's itemSpacing".
                spacing = array.getDimensionPixelSize(StyleableRes.ChipFlowLayout_Layout_spacing, 0);
            } finally {
                array.recycle();
            }
        }
    }
    private int itemSpacing;
    private int lineSpacing;
    private EditText textInputChip;

    public ChipFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttrs =
                context.obtainStyledAttributes(attrs, StyleableRes.ChipFlowLayout);
        try {

            itemSpacing =
                    styledAttrs.getDimensionPixelSize(StyleableRes.ChipFlowLayout_itemSpacing, 0);
            lineSpacing =
                    styledAttrs.getDimensionPixelSize(StyleableRes.ChipFlowLayout_lineSpacing, 0);

        } finally {
            styledAttrs.recycle();
        }
    }

    /**
     * Adds or removes the edittext chip that is intended for free form input of items by the user.
     * It is put at the end of the child list. When disabled, it is removed from the
     * children.
     *
     * @param enabled whether to enable user text entry
     */
    public void setTextInputEnabled(boolean enabled) {
        if (enabled) {
            textInputChip = new EditText(getContext());
            // super.addView skips the override below, which would otherwise insert before the last
            // child.
            super.addView(textInputChip);
        } else {
            removeView(textInputChip);
            textInputChip = null;
        }
    }

    @Override
    public void addView(View child) {
        // Keeps the input chip last. Example: with 3 children and the chip at index 2, the new
        // child goes to index 2 and the chip moves to 3.
        if (textInputChip != null && getChildCount() > 0) {
            // always put the text entry chip at the end
            addView(child, getChildCount() - 1);
        } else {
            super.addView(child);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type makes the framework convert it through generateLayoutParams(p).
        return p instanceof ChipFlowLayout.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ChipFlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ChipFlowLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The incoming width and height are discarded; converted children get WRAP_CONTENT and
        // zero spacing.
        return generateDefaultLayoutParams();
    }

    public EditText getTextInputChip() {
        return textInputChip;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View cView = getChildAt(i);

            // The cast holds because checkLayoutParams forces every child onto this LayoutParams
            // type.
            ChipFlowLayout.LayoutParams cParams = (LayoutParams) cView.getLayoutParams();

            // 1 is the right-to-left layout direction
            if (i18n.LocaleUtil.getLayoutDirection(Locale.getDefault()) == 1) {
                // Mirrors the start offset against getWidth(). Example: left 10, width 50 and
                // getWidth() 300 give 240 to 290.
                cView.layout(
                        getWidth() - (cParams.left + cView.getMeasuredWidth()),
                        cParams.top,
                        getWidth() - cParams.left,
                        cParams.top + cView.getMeasuredHeight());
            } else {
                cView.layout(
                        cParams.left,
                        cParams.top,
                        cParams.left + cView.getMeasuredWidth(),
                        cParams.top + cView.getMeasuredHeight());
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout has a fixed width, but an unknown height
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int curMaxWidth = 0;  //The max width for the layout

        // Set up the initial values and get some constants
        int curLeft = getPaddingLeft();
        int curTop = getPaddingTop();
        int rowHeight = 0;

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View cView = getChildAt(i);
            // Ask the child about its size
            ChipFlowLayout.LayoutParams cParams = (ChipFlowLayout.LayoutParams) cView.getLayoutParams();
            // Children are measured with the layout's own specs, so a child may be as wide as the
            // whole layout.
            measureChild(cView, widthMeasureSpec, heightMeasureSpec);
            int cWidth = cView.getMeasuredWidth();

            // Is it time to wrap?
            if (curLeft + cWidth + getPaddingRight() > width) {
                // Move down to next row
                curTop += rowHeight + lineSpacing;
                // curLeft still includes the trailing spacing of the row's last child, so that
                // spacing counts toward the width.
                curMaxWidth = Math.max(curMaxWidth, curLeft);

                curLeft = getPaddingLeft();
                rowHeight = 0;
            }

            // find the spacing
            int space = itemSpacing;
            // Only a positive per-child spacing overrides itemSpacing; 0 (the default) or negative
            // falls back to it.
            if (cParams.spacing > 0) {
                space = cParams.spacing;
            }

            // These offsets are what onLayout uses, so they must be set on every measure pass.
            cParams.left = curLeft;
            cParams.top = curTop;

            curLeft += cWidth + space;

            // A row is as tall as its tallest child.
            rowHeight = Math.max(rowHeight, cView.getMeasuredHeight());
        }
        curMaxWidth = Math.max(curMaxWidth, curLeft);
        // Closes the last row. Example: two rows of height 40, lineSpacing 8 and padding 4 top and
        // bottom give 4 + 40 + 8 + 40 + 4 = 96.
        curTop += rowHeight + getPaddingBottom();

        // set the required size
        int measuredWidth = View.resolveSize(curMaxWidth + getPaddingRight(), widthMeasureSpec);
        int measuredHeight = View.resolveSize(curTop, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
