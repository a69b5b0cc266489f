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
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> onChangeUi(what, data));
    }

    public void onChangeUi(int what, Object data) {
    }
}
