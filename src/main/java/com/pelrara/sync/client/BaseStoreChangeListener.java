package com.pelrara.sync.client;

import android.app.Activity;

/**
 * A store listener for screens: each change is handed to onChangeUi on the activity's UI thread.
 * Without an activity, or once it is finishing, the change is dropped.
 */
public abstract class BaseStoreChangeListener implements BaseStore.ChangeListener {
    private final Activity activity;

    public BaseStoreChangeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(final int what, final Object data) {
        if (activity == null || activity.isFinishing() || !accepts(what)) {
            return;
        }
        activity.runOnUiThread(() -> onChangeUi(what, data));
    }

    public void onChangeUi(int what, Object data) {
    }

    // The arrays are kept as given, so a caller that shares one array between listeners and
    // edits it changes what each of them reacts to.
    private Integer[] typeFilters;
    private Integer[] ignoredTypes;

    /** Only changes of these types are handed on. */
    public BaseStoreChangeListener setTypeFilters(Integer... types) {
        typeFilters = types;
        return this;
    }

    /** Changes of these types are dropped. */
    public BaseStoreChangeListener ignoreTypes(Integer... types) {
        ignoredTypes = types;
        return this;
    }

    private boolean accepts(int what) {
        return (typeFilters == null || contains(typeFilters, what)) && (ignoredTypes == null || !contains(ignoredTypes, what));
    }

    private static boolean contains(Integer[] types, int what) {
        for (Integer type : types) {
            if (type != null && type == what) {
                return true;
            }
        }
        return false;
    }
}
