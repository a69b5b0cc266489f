/*
 * Sorts touches on a view into short and long taps by the time between finger down and finger up.
 * ACTION_DOWN is consumed so the later events of the gesture still arrive. Other actions return
 * false.
 */
package com.pelrara.sync.traveler.android.common;

import android.view.MotionEvent;
import android.view.View;

public abstract class ClickOrLongPressListener implements View.OnTouchListener {
    View view;

    public ClickOrLongPressListener(View theView) {
        view = theView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long downTime = event.getDownTime();
            // For example, 499 ms calls onShortTap, while 500 ms calls onLongTap, which by default
            // fires the view's long click.
            long totalTime = event.getEventTime() - downTime;
            // Presses shorter than half a second count as a tap
            if (totalTime < 500L) {
                onShortTap();
            }
            else {
                onLongTap();
            }
            return true;
        }
        return false;
    }

    abstract public boolean onShortTap();

    public boolean onLongTap() {
        return view.performLongClick();
    }

}
