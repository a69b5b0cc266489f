/*
 * Lets an app bar inside a CoordinatorLayout be frozen or unfrozen at runtime. With the flag off,
 * the behavior intercepts no touch events and accepts no nested scrolls, so drags on the bar and
 * scrolls of sibling content leave it where it is. With the flag on, both calls fall through to
 * the standard AppBarLayout behavior.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class CustomAppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * Defaults to false, so the bar stays fixed until setScrollEnabled(true) is called.
     */
    private boolean scrollEnabled;

    public CustomAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child,
            MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(parent, child, ev);
        }
        return false;
    }

    public final void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child,
            View directTargetChild, View target, int nestedScrollAxes, int type) {
        return scrollEnabled && super.onStartNestedScroll(parent, child, directTargetChild,
                target, nestedScrollAxes, type);
    }
}
