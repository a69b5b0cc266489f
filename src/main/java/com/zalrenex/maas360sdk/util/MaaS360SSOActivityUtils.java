/*
 * Uses the base class's activity lifecycle callbacks to apply SDK rules to each activity. On
 * resume, on a new intent and on user interaction it first launches the blank masking activity
 * when the SSO timer has expired and SSO is enabled, then asks the core to run an SSO check.
 * onCreate records multi-window state and excludes the window from autofill, and the rooted-device
 * hook wipes app data when configuration, policy and device state all call for it. One shared
 * instance is exposed, and the multi-window flag is a static volatile field that any thread reads.
 */
package com.zalrenex.maas360sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Menu;
import android.view.View;

import com.zalrenex.maas360.android.dlpsdk.BaseActivityUtils;
import com.zalrenex.maas360.android.dlpsdk.MaaS360DLPSDKUtils;
import com.zalrenex.maas360sdk.core.BlankMaskingActivity;
import com.zalrenex.maas360sdk.core.SDKCore;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import shared.common.base.logging.Logger;
import shared.common.sdk.errors.MaaS360SDKNotActivatedException;

import java.util.List;

/**
 * Utility class to notify Maas360SDK about various activity events and to start
 * masking activity if the sso timer has expired.
 *
 */
public class MaaS360SSOActivityUtils extends BaseActivityUtils {
    /**
     * Singleton instance of this.
     */
    private static final MaaS360SSOActivityUtils sharedInstance =
            new MaaS360SSOActivityUtils();

    private static final String TAG = "MaaS360SSOActivityUtils";

    /**
     * volatile so a value written from a lifecycle callback is seen by readers on other threads.
     */
    private static volatile boolean sIsInMultiWindowMode = false;

    /**
     * Get the singleton instance of receiver.
     */
    public static MaaS360SSOActivityUtils getInstance() {
        return sharedInstance;
    }

    /**
     * The check runs only when SSO is enabled; a not-activated SDK is logged and swallowed so
     * lifecycle callbacks never fail on it.
     */
    private void checkForSSO() {
        try {
            if (SDKCore.getInstance(false).getConfiguration().isSSOEnabled()) {
                SDKCore.getInstance(false).performSSOCheck(false, true);
            }
        } catch (MaaS360SDKNotActivatedException e) {
            Logger.warn(TAG, "SSO check : ", e.getMessage());
        }
    }

    public static boolean isInMultiWindowMode() {
        return sIsInMultiWindowMode;
    }

    public static void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        MaaS360SSOActivityUtils.sIsInMultiWindowMode = isInMultiWindowMode;
    }

    /**
     * Called only on API 26 and later; the flag excludes the decor view and all its descendants
     * from autofill.
     */
    private void disableAutofill(Activity activity) {
        activity.getWindow().getDecorView().setImportantForAutofill(
                View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }

    public static void startMaskingActivity(Activity activity) {
        try {
            // Both conditions must hold; the timer is checked first. Failures from an inactive SDK
            // or a missing activity are logged, not thrown.
            if (MaaS360SDK.hasSSOTimerExpired() && SDKCore.getInstance(false)
                    .getConfiguration().isSSOEnabled()) {
                Logger.info(TAG, "Starting masking activity");

                final Intent maskingIntent = new Intent(activity,
                        BlankMaskingActivity.class);
                activity.startActivity(maskingIntent);
            }
        } catch (MaaS360SDKNotActivatedException e) {
            Logger.warn(TAG, "SDK not activated");
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "Masking activity not found");
        }
    }

    @Override
    protected void handleRootedDeviceRestriction(Context context) {
        try {
            // Despite its name, this holds whether the rooted-device check is enabled in
            // configuration, not the device's state.
            boolean isDeviceRooted = SDKCore.getInstance(false).getConfiguration().isRootedDeviceCheckEnabled();
            if (MaaS360SDK.getPolicy() != null &&
                    MaaS360SDK.getDeviceSecurityInfo() != null) {
                // Data is wiped only when the configuration check, the policy restriction and the
                // reported rooted state are all true.
                if (isDeviceRooted &&
                        MaaS360SDK.getPolicy().isRootedDeviceRestrictionEnabled()
                        && MaaS360SDK.getDeviceSecurityInfo().isDeviceRooted()) {
                    Logger.debug(TAG, "Device rooted and restriction is on. Applying rooted device restriction.");
                    MaaS360DLPSDKUtils.wipeAppData(context);
                }
            } else {
                Logger.warn(TAG, "Policy/Security info is null.");
            }
        } catch (MaaS360SDKNotActivatedException e) {
            Logger.warn(TAG, "SDK not activated");
        }
    }

    @Override
    public void onActionModeStarted(Menu menu, Activity activity) {
        super.onActionModeStarted(menu, activity);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Activity.isInMultiWindowMode exists from API 24, so older versions keep the previous
        // flag value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            MaaS360SSOActivityUtils.onMultiWindowModeChanged(activity.isInMultiWindowMode());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            disableAutofill(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent, Activity activity) {
        super.onNewIntent(intent, activity);
        // Masking is started before the SSO check, the same order used in onResume and
        // onUserInteraction.
        startMaskingActivity(activity);
        checkForSSO();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        startMaskingActivity(activity);
        checkForSSO();
    }

    @Override
    public void onUserInteraction(Activity activity) {
        // No super call here, unlike the other overridden callbacks.
        startMaskingActivity(activity);
        checkForSSO();
    }

    @Override
    public void onActionModeStarted(Menu menu, Activity activity, List<String> restrictedMenuItem) {
        super.onActionModeStarted(menu, activity, restrictedMenuItem);
    }
}
