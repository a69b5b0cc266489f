/*
 * Shows a single event in a fragment and launches the editor or recipient verification for it,
 * handing results back through callbacks. It also holds whether attachments are expanded, a flag
 * the fragment reads and sets through ExpandAttachmentsHost and that survives recreation through
 * the saved state bundle.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelrara.sync.traveler.ExternalRecipientVerificationActivity;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.ResultCallback;

import java.util.ArrayList;

public class EventViewActivity extends CalendarBaseActivity implements EventViewFragment.EditorLauncher, ExpandAttachmentsHost {
    public boolean expandAttachments = false;
    boolean wasRestored;

    @Override
    protected Fragment getDefaultFragment() {
        // Returns null when recreated from saved state, so no new view fragment is supplied in
        // place of the one being restored.
        return this.wasRestored ? null : new EventViewFragment();
    }

    @Override
    public void startEditorForResult(int requestCode, android.os.Bundle config, ResultCallback callback) {
        // The feature flag picks the editor screen; both branches pass the same request code,
        // config and callback.
        if (FeatureFlags.INSTANCE.isUpdatedEventEditorEnabled()) {
            this.startActivityWithResult(EventEditorComposableActivity.class, requestCode, config, callback);
            return;
        }
        this.startActivityWithResult(EventEditorActivity.class, requestCode, config, callback);
    }

    @Override
    public void startRecipientVerification(int requestCode, ArrayList externalAddresses, ResultCallback callback) {
        Intent intent = ExternalRecipientVerificationActivity.createIntent(this, externalAddresses);
        this.startActivityForResultWithListener(intent, requestCode, callback);
    }

    @Override
    public boolean getExpandAttachments() {
        return this.expandAttachments;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("com.pelrara.sync.traveler.calendar.calendarExpandAttachments", this.expandAttachments);
    }

    @Override
    protected int getContainerId() {
        return ResourceIds.fragmentContainer;
    }

    @Override
    public void setExpandAttachments(boolean expanded) {
        this.expandAttachments = expanded;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.eventViewLayout;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        // Set before the base call, so getDefaultFragment already sees the restore state if the
        // base setup asks for a fragment.
        this.wasRestored = savedInstanceState != null;
        super.onCreateGranted(savedInstanceState);
        this.setTitle(TravelerResourceIds.eventViewTitle);
        this.setSyncMenuEnabled(false, true, false);
        if (this.wasRestored) {
            // Reads back the value written in onSaveInstanceState, defaulting to collapsed when
            // the key is absent.
            this.expandAttachments = savedInstanceState.getBoolean("com.pelrara.sync.traveler.calendar.calendarExpandAttachments", false);
        }

    }
}
