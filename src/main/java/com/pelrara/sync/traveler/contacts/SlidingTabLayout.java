/*
 * Shows a horizontally scrollable row of tab titles kept in step with a ViewPager. setViewPager
 * clears the strip, installs an internal page listener on the pager and builds one tab view per
 * adapter page, so styling setters must be called before it to affect the tabs. As pages move, the
 * internal listener slides the indicator in TabIndicatorView and scrolls the row so the active tab
 * sits titleOffset from the left edge. It then forwards each callback to the listener given
 * through setOnPageChangeListener. A tab click finds the tab's position in the strip and selects
 * that page.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * 24dp converted to pixels in the constructor; at density 2.0 that is 48 px of room left
     * before the active tab.
     */
    private int titleOffset;
    /**
     * When nonzero, each tab is inflated from this layout and its title is looked up by
     * tabTitleResId; when zero, the default text tab is built.
     */
    private int tabLayoutResId;
    private int tabTitleResId;
    /**
     * -1 means unset, leaving the default tab's text color as the TextView provides it.
     */
    private int defaultTabTextColor;
    private ColorStateList tabTextColors;
    /**
     * The caller's listener; the pager itself gets the internal listener, which forwards to this
     * one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean distributeEvenly;
    private final TabIndicatorView tabStrip;
    private ViewPager viewPager;
    /**
     * Holds an optional content description per tab index, applied when the tabs are built.
     */
    private SparseArray contentDescriptions;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.contentDescriptions = new SparseArray();
        this.setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to at least the visible width, which evenly distributed
        // tabs need in order to share that width.
        this.setFillViewport(true);
        this.titleOffset = (int)(24.0F * this.getResources().getDisplayMetrics().density);
        this.defaultTabTextColor = -1;
        this.tabStrip = new TabIndicatorView(context);
        // The strip is the scroll view's only child, and every tab view is added to it.
        this.addView(this.tabStrip, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * These static accessors give the inner listener classes access to private state.
     */
    static TabIndicatorView getTabStrip(SlidingTabLayout layout) {
        return layout.tabStrip;
    }

    static ViewPager getViewPager(SlidingTabLayout layout) {
        return layout.viewPager;
    }

    static ViewPager.OnPageChangeListener getPageChangeListener(SlidingTabLayout layout) {
        return layout.pageChangeListener;
    }

    static void scrollTabStripTo(SlidingTabLayout layout, int tabIndex, int positionOffset) {
        layout.scrollToTab(tabIndex, positionOffset);
    }

    private void populateTabStrip() {
        PagerAdapter adapter = this.viewPager.getAdapter();
        TabClickListener tabClickListener = new TabClickListener();

        // Tabs are built in adapter order, so a tab's child index in the strip equals its page
        // index; click handling and selection rely on this.
        for(int i = 0; i < adapter.getCount(); ++i) {
            View tabView = null;
            TextView tabTitleView = null;
            if(this.tabLayoutResId != 0) {
                tabView = LayoutInflater.from(this.getContext()).inflate(this.tabLayoutResId, this.tabStrip, false);
                tabTitleView = (TextView)tabView.findViewById(this.tabTitleResId);
            }

            if(tabView == null) {
                tabView = this.createDefaultTabView(this.getContext());
            }

            // If no title view was found, the tab view itself serves as the title when it is a
            // TextView, as the default tab always is.
            if(tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView)tabView;
            }

            // Zero width with weight 1 gives every tab an equal share of the strip; this assumes
            // LinearLayout layout params, which the default tab sets.
            if(this.distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1.0F;
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            String desc = (String)this.contentDescriptions.get(i, null);
            if(desc != null) {
                tabView.setContentDescription(desc);
            }

            this.tabStrip.addView(tabView);
            // Only the tab for the pager's current page starts selected.
            if(i == this.viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }

            if(this.tabTextColors != null) {
                tabTitleView.setTextColor(this.tabTextColors);
            }
        }

    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = this.tabStrip.getChildCount();
        // Indexes outside the strip are ignored, and so is any index while the strip is empty.
        if(tabStripChildCount != 0 && tabIndex >= 0 && tabIndex < tabStripChildCount) {
            View selectedChild = this.tabStrip.getChildAt(tabIndex);
            if(selectedChild != null) {
                int targetScrollX = selectedChild.getLeft() + positionOffset;
                // The offset is subtracted except for the first tab at rest. For example, a tab at
                // left 300 with offset 0 and a 48 px titleOffset scrolls to 252, while tab 0 at
                // rest scrolls to 0.
                if(tabIndex > 0 || positionOffset > 0) {
                    targetScrollX -= this.titleOffset;
                }

                this.scrollTo(targetScrollX, 0);
            }
        }

    }

    /**
     * Builds a centered, bold 12sp TextView with 16dp padding on every side and the theme's
     * selectable item background for touch feedback.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        float density = this.getResources().getDisplayMetrics().density;
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        if(this.defaultTabTextColor != -1) {
            textView.setTextColor(this.defaultTabTextColor);
        }

        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TypedValue outValue = new TypedValue();
        this.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        int padding = (int)(16.0F * density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Brings the current page's tab into view once the layout is attached.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(this.viewPager != null) {
            this.scrollToTab(this.viewPager.getCurrentItem(), 0);
        }

    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabStrip.setColorProvider(tabColorizer);
    }

    public void setDefaultTabTextColor(int color) {
        this.defaultTabTextColor = color;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        this.tabStrip.setIndicatorColors(colors);
    }

    public void setTabTextColor(ColorStateList tabTextColors) {
        this.tabTextColors = tabTextColors;
    }

    /**
     * Removing the old tabs first keeps repeated calls from stacking duplicates; a null pager
     * leaves the strip empty.
     */
    public void setViewPager(ViewPager viewPager) {
        this.tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if(viewPager != null) {
            // This replaces any page listener set earlier on the pager, which is why the caller's
            // listener is stored and forwarded instead.
            viewPager.setOnPageChangeListener(new InternalPageChangeListener());
            this.populateTabStrip();
        }

    }

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Holds the last state from onPageScrollStateChanged and starts at 0, the idle state;
         * onPageSelected reads it.
         */
        private int scrollState;

        InternalPageChangeListener() {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = SlidingTabLayout.getTabStrip(SlidingTabLayout.this).getChildCount();
            // Out-of-range positions are dropped, and in that case the caller's listener is not
            // told either.
            if(tabStripChildCount != 0 && position >= 0 && position < tabStripChildCount) {
                SlidingTabLayout.getTabStrip(SlidingTabLayout.this).setScrollPosition(position, positionOffset);
                View selectedTitle = SlidingTabLayout.getTabStrip(SlidingTabLayout.this).getChildAt(position);
                // The row follows the drag in proportion. At position 1 with offset 0.5 and a 200
                // px tab, extraOffset is 100, so the row scrolls to that tab's left edge plus 100,
                // less titleOffset.
                int extraOffset = selectedTitle != null?(int)((float)selectedTitle.getWidth() * positionOffset):0;
                SlidingTabLayout.scrollTabStripTo(SlidingTabLayout.this, position, extraOffset);
                if(SlidingTabLayout.getPageChangeListener(SlidingTabLayout.this) != null) {
                    SlidingTabLayout.getPageChangeListener(SlidingTabLayout.this).onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

        }

        public void onPageScrollStateChanged(int state) {
            this.scrollState = state;
            if(SlidingTabLayout.getPageChangeListener(SlidingTabLayout.this) != null) {
                SlidingTabLayout.getPageChangeListener(SlidingTabLayout.this).onPageScrollStateChanged(state);
            }

        }

        /**
         * The strip is snapped only while the last reported scroll state is idle; otherwise
         * onPageScrolled keeps moving it. The selection flags are updated either way.
         */
        public void onPageSelected(int position) {
            if(this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
                SlidingTabLayout.getTabStrip(SlidingTabLayout.this).setScrollPosition(position, 0.0F);
                SlidingTabLayout.scrollTabStripTo(SlidingTabLayout.this, position, 0);
            }

            for(int i = 0; i < SlidingTabLayout.getTabStrip(SlidingTabLayout.this).getChildCount(); ++i) {
                SlidingTabLayout.getTabStrip(SlidingTabLayout.this).getChildAt(i).setSelected(position == i);
            }

            if(SlidingTabLayout.getPageChangeListener(SlidingTabLayout.this) != null) {
                SlidingTabLayout.getPageChangeListener(SlidingTabLayout.this).onPageSelected(position);
            }

        }
    }

    private class TabClickListener implements OnClickListener {
        TabClickListener() {
        }

        public void onClick(View v) {
            for(int i = 0; i < SlidingTabLayout.getTabStrip(SlidingTabLayout.this).getChildCount(); ++i) {
                // Matches by identity against each strip child; the matching index is the page
                // index because tabs are built in adapter order.
                if(v == SlidingTabLayout.getTabStrip(SlidingTabLayout.this).getChildAt(i)) {
                    SlidingTabLayout.getViewPager(SlidingTabLayout.this).setCurrentItem(i);
                    return;
                }
            }

        }
    }
}
