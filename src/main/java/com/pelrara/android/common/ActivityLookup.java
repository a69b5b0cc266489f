package com.pelrara.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the Activity behind a Context (a view's context may wrap it in ContextWrappers).
 */
public final class ActivityLookup {
    public static final ActivityLookup INSTANCE = new ActivityLookup();

    private ActivityLookup() {
    }

    public final Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
