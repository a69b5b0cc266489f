package com.pelrara.android.common.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swipe listener that distinguishes horizontal swipes.
 * 
 */
public class ScrollViewSwipeListener implements View.OnTouchListener {

    /**
     * Simple fling listener for left and right swipes.
     * 
     */
    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true keeps the detector tracking the gesture, so it can report flings.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // only single finger flings count as swipes
            if (e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }
            // A swipe needs more than 100px of horizontal travel and more than 800px/s of
            // horizontal speed. A left swipe means the finger moved right to left.
            if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 800) {
                onSwipeLeft();
            } else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 800) {
                onSwipeRight();
            }

            // The fling is never consumed, so other handlers still see it.
            return false;
        }
    }

    /**
     * Called on a right swipe; does nothing by default.
     */
    public void onSwipeRight() {
    }

    /**
     * Called on a left swipe; does nothing by default.
     */
    public void onSwipeLeft() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        return false;
    }

}
