/*
 * Horizontal strip of tab views that draws a colored indicator under the selected child and a
 * full-width line along the bottom. setScrollPosition records the selected index and an offset
 * from 0 to 1 toward the next tab. onDraw uses that offset to move the indicator's edges and blend
 * its color between those two children. Colors come from a TabColorizer set with setColorProvider,
 * or otherwise from the internal cyclic IndicatorColors that setIndicatorColors fills.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class TabIndicatorView extends LinearLayout {
    private SlidingTabLayout.TabColorizer colorProvider;
    private final IndicatorColors colors;
    private float positionOffset;
    private final int selectedColor;
    private int selectedPosition;
    private final int underlineHeight;
    private final Paint underlinePaint;
    /**
     * Indicator thickness is 3 density-independent pixels converted to pixels, for example 9 px at
     * density 3.0.
     */
    private final int indicatorHeight = (int) (3.0f * getResources().getDisplayMetrics().density);
    private final Paint indicatorPaint = new Paint();

    private static class IndicatorColors implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        IndicatorColors() {
        }

        @Override // com.pelrara.sync.traveler.contacts.SlidingTabLayout.TabColorizer
        public final int getIndicatorColor(int position) {
            // Cycles through the palette: with three colors, position 4 uses colors[1]. An empty
            // array makes the modulo throw ArithmeticException.
            return this.colors[position % this.colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }
    }

    TabIndicatorView(Context context) {
        this(context, null);
    }

    private static int blendColors(int color1, int color2, float ratio) {
        // ratio weights color1. Red values of 200 and 100 at ratio 0.25 give 50 + 75 = 125. The
        // result is opaque, since alpha is not blended.
        float inverseRatio = 1.0f - ratio;
        return Color.rgb((int) ((Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio)), (int) ((Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio)), (int) ((Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio)));
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    void setColorProvider(SlidingTabLayout.TabColorizer tabColorizer) {
        this.colorProvider = tabColorizer;
        invalidate();
    }

    void setIndicatorColors(int... colors) {
        // Clearing the provider makes onDraw fall back to these colors.
        this.colorProvider = null;
        this.colors.setColors(colors);
        invalidate();
    }

    void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default. This turns drawing back on so the indicator appears.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
        // Underline color is the theme foreground with alpha 38 out of 255.
        this.selectedColor = withAlpha(typedValue.data, (byte) 38);
        IndicatorColors indicatorColors = new IndicatorColors();
        this.colors = indicatorColors;
        indicatorColors.setColors(-13388315);
        this.underlineHeight = (int) (0.0f * density);
        Paint paint = new Paint();
        this.underlinePaint = paint;
        paint.setColor(this.selectedColor);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int childCount = getChildCount();
        SlidingTabLayout.TabColorizer tabColorizer = this.colorProvider;
        if (tabColorizer == null) {
            tabColorizer = this.colors;
        }
        if (childCount > 0) {
            // selectedPosition must be a valid child index, or getChildAt returns null and getLeft
            // throws.
            View childAt = getChildAt(this.selectedPosition);
            int left = childAt.getLeft();
            int right = childAt.getRight();
            int indicatorColor = tabColorizer.getIndicatorColor(this.selectedPosition);
            // Past the last tab there is no next child, so the indicator stays on the selected
            // one.
            if (this.positionOffset > 0.0f && this.selectedPosition < getChildCount() - 1) {
                int indicatorColor2 = tabColorizer.getIndicatorColor(this.selectedPosition + 1);
                if (indicatorColor != indicatorColor2) {
                    // At offset 0 the color is the current tab's; at 1 it is the next tab's.
                    indicatorColor = blendColors(indicatorColor2, indicatorColor, this.positionOffset);
                }
                View nextChild = getChildAt(this.selectedPosition + 1);
                // Example: a current left edge of 0, a next left edge of 100 and an offset of 0.25
                // give a left edge of 25. The right edge moves the same way.
                left = (int) ((nextChild.getLeft() * this.positionOffset) + ((1.0f - this.positionOffset) * left));
                right = (int) ((nextChild.getRight() * this.positionOffset) + ((1.0f - this.positionOffset) * right));
            }
            this.indicatorPaint.setColor(indicatorColor);
            canvas.drawRect(left, height - this.indicatorHeight, right, height, this.indicatorPaint);
        }
        canvas.drawRect(0.0f, height - this.underlineHeight, getWidth(), height, this.underlinePaint);
    }
}
