package com.pelrara.sync.traveler;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.io.Serializable;
import java.util.List;

import app.whatsnew.DeviceType;
import app.whatsnew.LaunchFilter;
import app.whatsnew.WhatsNewStore;

/**
 * Activity host for the shared What's New composable.
 *
 * Shows the versions eligible for this device type and server version; when the
 * screen is dismissed they are passed to {@link WhatsNewStore#markDisplayed} and
 * the activity finishes.
 */
public final class WhatsNewActivity extends ComponentActivity {

    /** Optional launch-filter override; LaunchFilter.DEFAULT otherwise. */
    public static final String EXTRA_LAUNCH_FILTER = "launchFilter";

    public static final Companion Companion = new Companion();

    /**
     * Records the shown versions as displayed, then finishes.
     */
    public static void dismissWith(WhatsNewActivity activity, List versions) {
        activity.completeAndFinish(versions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra or one of another type falls back to LaunchFilter.DEFAULT.
        Serializable extra = getIntent().getSerializableExtra(EXTRA_LAUNCH_FILTER);
        LaunchFilter filter = extra instanceof LaunchFilter ? (LaunchFilter) extra : null;
        if (filter == null) {
            filter = LaunchFilter.DEFAULT;
        }

        DeviceType deviceType;
        // Tablet or phone decides which versions are eligible.
        if (CommonUtil.isTablet(LoggableApplication.Companion.getInstance())) {
            deviceType = DeviceType.TABLET;
        } else {
            deviceType = DeviceType.PHONE;
        }
        WhatsNewStore store = WhatsNewStore.INSTANCE;
        // Finishes without eligible versions; the content is still set afterwards
        if (!store.hasEligible(deviceType, Utilities.getServerVersion(), filter)) {
            finish();
        }
        // Taken once: this same list is shown and later marked displayed. Versions that become
        // eligible afterwards are not marked.
        List eligibleSnapshot = store.getEligible(deviceType, Utilities.getServerVersion(), filter);

        ComponentActivityKt.setContent(this, null, new WhatsNewContent(eligibleSnapshot, this).getContent());
    }

    private void completeAndFinish(List versions) {
        // Marked before finishing, so these versions are recorded as shown once the screen is
        // dismissed.
        WhatsNewStore.INSTANCE.markDisplayed(versions);
        finish();
    }

    public static final class Companion {
        private Companion() {}
    }
}
