/*
 * Animates a view's width, its x position and, optionally, its translationX linearly from start to
 * end values over a set duration. A ResizeRunnable steps the values on each run and reposts itself
 * through the handler until the duration passes. applyFinalState then sets the exact end values.
 */
package com.pelrara.sync.traveler;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public class WidthAnimator {
    private int startWidth;
    private int endWidth;
    private float startX;
    private float endX;
    private float startTranslationX;
    private float endTranslationX;
    private int durationMillis;
    private View view = null;
    private ViewGroup.LayoutParams layoutParams = null;
    private Handler handler = null;
    private ResizeRunnable resizeRunnable = null;

    private synchronized void applyFinalState() {
        layoutParams.width = endWidth;
        view.setX(endX);

        // An end translation of -1 means translationX is left alone, both here and in each step.
        if (endTranslationX != -1f) {
            view.setTranslationX(endTranslationX);
        }

        view.setLayoutParams(layoutParams);
        resizeRunnable = null;
    }

    private class ResizeRunnable implements Runnable {
        private final long refreshTime = 15;
        private final long startTime = System.currentTimeMillis();
        /**
         * The deltas and start time are captured when the runnable is created, while run still
         * reads the start fields live.
         */
        private final int widthDelta = endWidth - startWidth;
        private final float xDelta = endX - startX;
        private final float transXDelta = endTranslationX - startTranslationX;

        private ResizeRunnable() {
        }

        public void run() {
            long time = System.currentTimeMillis() - startTime;
            if (time >= durationMillis) {
                applyFinalState();
            } else {
                // The width is truncated to int. Example: width 100 to 301 over 200 ms; at 50 ms
                // the percent is 0.25 and the width is 100 + (int) 50.25 = 150.
                float percent = (float) time / (float) durationMillis;
                int width = startWidth + (int) ((float) widthDelta * percent);
                float x = startX + xDelta * percent;
                float transX = startTranslationX + transXDelta * percent;

                layoutParams.width = width;
                view.setX(x);

                if (endTranslationX != -1f) {
                    view.setTranslationX(transX);
                }

                view.setLayoutParams(layoutParams);

                // Reposts about every 15 ms until the elapsed time reaches the duration.
                handler.postDelayed(this, refreshTime);
            }
        }
    }
}
