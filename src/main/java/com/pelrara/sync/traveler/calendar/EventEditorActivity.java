/*
 * Hosts the event editor fragment and serves the EditorHost requests it makes to open other
 * screens. The editor calls back here to run external-recipient verification or a search-based
 * picker, and each result is routed back to the supplied callback by request code.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelrara.sync.traveler.ExternalRecipientVerificationActivity;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.SearchActivity;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.ResultCallback;

import java.util.ArrayList;

public class EventEditorActivity extends CalendarBaseActivity implements EventEditorFragment.EditorHost {
    @Override
    protected Fragment getDefaultFragment() {
        // The fragment always gets a non-null arguments bundle, even though nothing is put in it.
        Fragment f = new EventEditorFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void showRecipientVerification(int requestCode, ArrayList externalAddresses, ResultCallback callback) {
        Intent intent = ExternalRecipientVerificationActivity.createIntent(this, externalAddresses);
        // The callback is registered under requestCode before the launch, so it is already in
        // place when the result for that code arrives.
        this.addResultCallback(requestCode, callback);
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startPicker(int requestCode, Bundle config, ResultCallback callback) {
        // Picker options in config travel as intent extras; a null config launches the search with
        // no extras.
        Intent intent = (new Intent(this, SearchActivity.class)).setAction("android.intent.action.SEARCH");
        if (config != null) {
            intent.putExtras(config);
        }

        this.startActivityForResultWithListener(intent, requestCode, callback);
    }

    @Override
    protected int getContainerId() {
        return ResourceIds.fragmentContainer;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.eventEditorLayout;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            super.onCreateGranted(savedInstanceState);
        }

        this.setTitle(TravelerResourceIds.calendarTitle);
        this.setSyncMenuEnabled(false, false, false);
    }
}
