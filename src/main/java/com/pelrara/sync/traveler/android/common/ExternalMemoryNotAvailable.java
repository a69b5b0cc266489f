/*
 * Error screen shown when external storage is missing. It shows the external_mem_not_available
 * layout and names ExternalMemoryAvailableCheck.INSTANCE as the start check that this screen
 * belongs to.
 */
package com.pelrara.sync.traveler.android.common;

import android.os.Bundle;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.launch.ErrorActivity;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.launch.ExternalMemoryAvailableCheck;

public class ExternalMemoryNotAvailable extends ErrorActivity {

    @Override
    public ActivityCheck getStartCheck() {
        return ExternalMemoryAvailableCheck.INSTANCE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.external_mem_not_available);
    }
}
