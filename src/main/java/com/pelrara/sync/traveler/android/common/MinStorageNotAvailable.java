/*
 * Error screen shown when too little storage is available: on creation it shows the
 * minimum-storage layout, and it gives the launch framework the shared MinStorageAvailableCheck
 * instance as its start check.
 */
package com.pelrara.sync.traveler.android.common;

import android.os.Bundle;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.launch.ErrorActivity;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.android.launch.MinStorageAvailableCheck;

public class MinStorageNotAvailable extends ErrorActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    public ActivityCheck getStartCheck() {
        return MinStorageAvailableCheck.instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.minStorageNotAvailable);
    }
}
