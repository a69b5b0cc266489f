/*
 * ScrollView that passes every touch to an embedded WebView as well as scrolling itself. It can
 * save and restore its position as fractions of the scroll range. Each forwarded event is
 * translated into the WebView's coordinates, after which the WebView is scrolled and flung back
 * toward its top.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.pelrara.android.common.logging.AppLogger;

import androidx.core.util.Pair;

public class WebScrollView extends ScrollView {
    WebView childWebView;
    float offsetX;
    float offsetY;
    float scrollXFraction;
    float scrollYFraction;
    /**
     * Scroll-back distance in pixels, where negative moves up; the fling velocity is flingLimit
     * times this, which is -10000.
     */
    final int scrollBackOffset = -1000;
    final int flingLimit = 10;
    void forwardTouchEvent(MotionEvent event) {
        // The copy is offset and recycled, so the original event reaches the ScrollView unchanged.
        MotionEvent copy = MotionEvent.obtain(event);
        computeChildOffset();
        copy.offsetLocation(offsetX, offsetY);
        childWebView.onTouchEvent(copy);
        copy.recycle();
        childWebView.scrollBy(0, scrollBackOffset); // scroll back
        childWebView.flingScroll(0, flingLimit * scrollBackOffset);
    }
    public WebScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void scrollToFraction() {
        // Scrolling is skipped when both fractions are zero. Otherwise each fraction scales its
        // range; for example, 0.25 of a 4000 pixel range scrolls to 1000.
        if (scrollXFraction != 0 || scrollYFraction != 0) {
            smoothScrollTo((int) (scrollXFraction * computeHorizontalScrollRange()), (int) (scrollYFraction * computeVerticalScrollRange()));
        }
    }
    public Pair<Float, Float> getScrollFraction() {
        float vOffset = computeVerticalScrollRange();
        float hOffset = computeHorizontalScrollRange();

        // The fractions are also cached in the fields, so scrollToFraction can reuse them.
        scrollXFraction = getScrollX() / hOffset;
        scrollYFraction = getScrollY() / vOffset;

        return new Pair<>(scrollXFraction, scrollYFraction);
    }
    void computeChildOffset() {
        int[] loc = new int[2];
        int[] loc2 = new int[2];
        this.getLocationOnScreen(loc);
        this.childWebView.getLocationOnScreen(loc2);
        // Maps this view's coordinates to the child's. With this view at y=100 and the child at
        // y=40 on screen, a touch at y=10 becomes y=70.
        offsetX = loc[0] - loc2[0];
        offsetY = loc[1] - loc2[1];
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.childWebView != null) {
            forwardTouchEvent(ev);
        }

        // An IllegalArgumentException from the base handler is logged, and the event is reported
        // as unhandled.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AppLogger.trace(e);
            return false;
        }
    }
    public void setChildWebView(WebView wv) {
        this.childWebView = wv;
        if (this.childWebView != null) {
            this.childWebView.getSettings().setAllowFileAccess(true);
        }
    }
    public void setScrollPosition(Pair<Float, Float> pos) {
        this.scrollXFraction = (Float) pos.first;
        this.scrollYFraction = (Float) pos.second;
        scrollToFraction();
    }
}
