/*
 * Background task that runs each reload callback passed to it and detaches the stored view tree
 * from its drawables and children. Afterwards it drops its reference to the root view.
 */
package com.pelrara.sync.traveler.calendar;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

/**
 * Runs the given callbacks and recycles the view hierarchy in the background.
 */
public class ViewTreeCleanupTask extends AsyncTask {
    private View rootView;
    public ViewTreeCleanupTask(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Walks the tree depth first. It clears each background drawable's callback, recurses into
     * children before removing them, and ignores any exception from removeAllViews; a null view
     * does nothing.
     */
    private void recycleView(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                ViewGroup frame = (ViewGroup) view;
                for (int i = 0; i < frame.getChildCount(); i++) {
                    recycleView(frame.getChildAt(i));
                }
                try {
                    ((ViewGroup) view).removeAllViews();
                } catch (Exception ignored) {
                }
            }
        }
    }
    
    /**
     * The tree is walked once after each callback. With no callbacks nothing is walked, and only
     * the root reference is cleared.
     */
    protected Void clearViews(ReloadCallback... callbacks) {
        for (ReloadCallback callback : callbacks) {
            callback.execute();
            recycleView(rootView);
        }
        rootView = null;
        return null;
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        // The params array is cast to ReloadCallback[], so execute has to receive an array of that
        // type; a plain Object array fails the cast.
        return clearViews((ReloadCallback[]) params);
    }
}
