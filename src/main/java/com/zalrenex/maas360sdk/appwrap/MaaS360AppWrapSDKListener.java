package com.zalrenex.maas360sdk.appwrap;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalrenex.maas360.android.dlpsdk.MaaS360DLPSDKUtils;
import com.zalrenex.maas360.android.dlpsdk.eg.GatewayState;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360AppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Context;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceIdentityAttributes;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceSecurityInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Policy;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SelectiveWipeStatus;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360UserInfo;
import com.zalrenex.maas360.android.ipc.util.ActivationStatus;
import com.zalrenex.maas360.android.ipc.util.DeactivationReason;
import com.zalrenex.maas360.logging.Logger;
import com.zalrenex.maas360sdk.external.MaaS360SDK;
import com.google.gson.Gson;

/**
 * To get sdk events like context changed , policy changed, app config, eg status the app should implement these sdk
 * callbacks.
 */
public class MaaS360AppWrapSDKListener implements com.zalrenex.maas360sdk.external.MaaS360SDKListener {

    private static final String LOG_TAG = MaaS360AppWrapSDKListener.class.getSimpleName();
    /**
     * Posting and cancelling retries go through this single main-looper handler, so
     * removeCallbacks sees every pending retry.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is reused so removeCallbacks can find it. At most one retry is ever
     * pending.
     */
    private final RetryMaaSConnection retryTask = new RetryMaaSConnection();

    // This callback happens when the MaaS360 SDK has been activated successfully
    @Override
    public void onActivated() {
        Logger.info(LOG_TAG, "MaaS360 SDK Activated successfully");
        // Cancel any scheduled tasks as the connection to MaaS360 was successful.
        mainHandler.removeCallbacks(retryTask);
        com.zalrenex.maas360sdk.appwrap.activities.ActivationGate.instance.setActivated(true);//unblock
        
        MaaS360SDK.checkForSSO();
    }

    
    // This callback happens when there is a failure during SDK activation.
    // The reason for the failure will be passed into this method.
    // Depending upon the status we might or might not want to retry the activation.
    @Override
    public void onActivationFailed(ActivationStatus status) {
        // Stays empty for any status not listed, so the log then shows no reason.
        String statusDescription = "";
        switch (status) {
        case MAAS_NOT_INSTALLED:
            statusDescription = "MaaS not installed";
            break;
        case MAAS_NOT_INITIALIZED:
            statusDescription = "MaaS app not yet initialized";
            break;
        case MAAS_NOT_ENROLLED:
            statusDescription = "MaaS not enrolled";
            break;
        case UNABLE_TO_CONNECT_MAAS:
            statusDescription = "Remote Connection to MaaS failed";
            break;
        case INVALID_SDK_VERSION:
            statusDescription = "SDK version is invalid";
            break;
        case AUTHENTICATION_FAILED:
            statusDescription = "Auth failed";
            break;
        // These statuses return before the retry or block step, so they neither retry nor block.
        case AUTHENTICATION_SUCCESSFUL:
        case AUTHENTICATION_SUCCESSFUL_KEY_EXCHANGE_NEEDED:
            // these cases can be ignored.
            return;
        case MAAS_CONTAINER_BLOCKED:
            statusDescription = "MaaS app container blocked";
            break;
        }

        // MAAS_NOT_INITIALIZED and UNABLE_TO_CONNECT_MAAS are retried periodically.
        if (status == ActivationStatus.MAAS_NOT_INITIALIZED || status == ActivationStatus.UNABLE_TO_CONNECT_MAAS) {
            Logger.info(LOG_TAG, "MaaS360 SDK Activation failed; Reason :" + statusDescription + " Retrying in 2s...");
            // Removing first stops repeated failures from stacking retries. The next attempt runs
            // 2000 ms (2 * 1000) after the latest failure.
            mainHandler.removeCallbacks(retryTask);
            mainHandler.postDelayed(retryTask, 2 * 1000);
        } else {
            // other errors block the app and wipe its data
            Logger.info(LOG_TAG, "MaaS360 SDK Activation failed; Reason :" + statusDescription);
            // Marked first so that later non-forced enforcement keeps blocking. The forced call
            // blocks only in the foreground, but the wipe below runs regardless.
            MaaS360AppWrapApplication.getInstance().markActivationFailed();
            MaaS360AppWrapApplication.getInstance().enforceBlockingPolicy(true);
            MaaS360DLPSDKUtils.wipeAppData(MaaS360AppWrapApplication.getInstance());
        }
    }

    
    // This callback happens when any of the properties in the MaaS360Context changes
    @Override
    public void onContextChanged(MaaS360Context context) {
        Logger.info(LOG_TAG, "Context changed");
        if (context != null) {
            // Gson writes every field of the context to the debug log.
            Logger.debug(LOG_TAG,
            "Context: " + new Gson().toJson(context));
        } else {
            Logger.info(LOG_TAG, "Device context is null");
        }
    }

    @Override
    public void onDeviceIdentityAttributesChanged(MaaS360DeviceIdentityAttributes m360Attributes) {
        Logger.info(LOG_TAG, "Device identity attributes changed");
        if (m360Attributes != null) {
            Logger.debug(LOG_TAG, "Device Identity Attributes: "
                    + new Gson().toJson(m360Attributes));
        } else {
            Logger.info(LOG_TAG, "Device Identity Attributes is null");
        }
    }
    
    // This callback happens when the device security info changes
    @Override
    public void onDeviceSecurityInfoChanged(MaaS360DeviceSecurityInfo securityInfo) {
        Logger.info(LOG_TAG, "Device security info changed");
        if (securityInfo != null) {
            Logger.debug(LOG_TAG, "SecurityInfo: " + new Gson().toJson(securityInfo));
        } else {
            Logger.info(LOG_TAG, "Device security info is null");
        }
        // Re-evaluation runs even when the security info is null.
        this.requestReEvaluation();
    }

    // This callback happens when the policy changes
    @Override
    public void onPolicyChanged(MaaS360Policy maaS360Policy) {
        Logger.info(LOG_TAG, "Policy changed");
        if (maaS360Policy != null) {
            Logger.info(LOG_TAG, "Policy changed to: " + maaS360Policy.getPolicyName() + " version: " + maaS360Policy.getPolicyVersion());
        } else {
            Logger.info(LOG_TAG, "Policy is null");
        }
        this.requestReEvaluation();
    }

    // This callback happens when the user information changes
    @Override
    public void onUserInfoChanged(MaaS360UserInfo userInfo) {
        Logger.info(LOG_TAG, "User info changed");
    }

    /**
     * Invoked when MaaS360AppConfig is received; ignored.
     */
    @Override
    public void onAppConfigReceived(MaaS360AppConfig maaS360AppConfig) {
    }

    /**
     * Invoked when the selective wipe status changes.
     * 
     * @param maaS360SelectiveWipeStatus
     *            Information about Selective Wipe from MaaS360 Server
     */
    @Override
    public void onSelectiveWipeStatusChanged(MaaS360SelectiveWipeStatus maaS360SelectiveWipeStatus) {
        // Runs before the null check, so a null status still triggers re-evaluation.
        this.requestReEvaluation();
        if (maaS360SelectiveWipeStatus == null) {
            Logger.info(LOG_TAG, "Selective wipe status null");
            return;
        }
        if (maaS360SelectiveWipeStatus.isSelectiveWipeEnforced()) {
            Logger.info(LOG_TAG, "Selective wipe enforced");
            MaaS360DLPSDKUtils.wipeAppData(MaaS360AppWrapApplication.getInstance());
        } else {
            Logger.info(LOG_TAG, "Selective wiped not revoked");
        }
    }

    /**
     * Invoked when MaaS360 SDK deactivates; blocks the app and wipes its data.
     * 
     * @param reason reason of the deactivation
     */
    @Override
    public void onDeactivated(DeactivationReason reason) {
        Logger.info(LOG_TAG, "MaaS Deactivated : Reason - " + reason.toString());
        // A forced call blocks in the foreground whatever the saved compliance is. In the
        // background nothing is shown, but the data is still wiped.
        MaaS360AppWrapApplication.getInstance().enforceBlockingPolicy(true);
        MaaS360DLPSDKUtils.wipeAppData(MaaS360AppWrapApplication.getInstance());
    }

    /**
     * Notifies the application the current state of its enterprise gateway
     * 
     * @param state current enterprise gateway state
     */
    @Override
    public void onEnterpriseGatewayStateChanged(final GatewayState state) {
        Logger.info(LOG_TAG, "Enterprise gateway state updated - " + state.name());
        try {
            // A null saved policy throws here, and the catch below logs it, so no toast or prompt
            // appears. States not listed in the switch are ignored.
            if( com.zalrenex.maas360sdk.core.SdkCore.getInstance(true).getSavedPolicy().isEnterpriseGatewayEnabled() ) {
                switch (state) {
                case STATE_FAILED_AUTH:
                    Toast.makeText(MaaS360AppWrapApplication.getInstance(), "Authentication failed for Enterprise Gateway", Toast.LENGTH_SHORT)
                        .show();
                    // Passing true skips the prompt while the app is in the background.
                    MaaS360AppWrapApplication.getInstance().showEnterpriseGatewayPrompt(true); //ask user for credentials
                    break;
                case STATE_FAILED_BLOCKED:
                    Toast.makeText(MaaS360AppWrapApplication.getInstance(), "Blocked from Enterprise Gateway", Toast.LENGTH_SHORT)
                        .show();
                    MaaS360AppWrapApplication.getInstance().showEnterpriseGatewayPrompt(true); //ask user for credentials
                    break;
                case STATE_DISCONNECTED:
                    Toast.makeText(MaaS360AppWrapApplication.getInstance(), "Disconnected from Enterprise Gateway", Toast.LENGTH_SHORT)
                        .show();
                    MaaS360AppWrapApplication.getInstance().showEnterpriseGatewayPrompt(true); //ask user for credentials
                    break;
                
                case STATE_REQUEST_TIMED_OUT:
                    Toast.makeText(MaaS360AppWrapApplication.getInstance(), "Request timed out for Enterprise Gateway", Toast.LENGTH_SHORT)
                        .show();
                    MaaS360AppWrapApplication.getInstance().showEnterpriseGatewayPrompt(true); //ask user for credentials
                    break;
                case STATE_CONNECTED:
                    Toast.makeText(MaaS360AppWrapApplication.getInstance(), "Connected to Enterprise Gateway", Toast.LENGTH_SHORT)
                        .show();
                    break;
                case STATE_FAILED_NO_CONNECTION:
                    Toast.makeText(MaaS360AppWrapApplication.getInstance(), "Unable to connect to Enterprise Gateway", Toast.LENGTH_SHORT)
                        .show();
                    MaaS360AppWrapApplication.getInstance().showEnterpriseGatewayPrompt(true); //ask user for credentials
                    break;
                }
            } else {
                Logger.info(LOG_TAG, "EG is disabled in policy");
            }
        } catch (Exception e) {
            Logger.logException(LOG_TAG, e);
        }
    }

    /**
     * Tries to block first. Only when nothing was blocked is the reEvaluate action broadcast, so
     * its receivers can re-check the state.
     */
    private void requestReEvaluation() {
        //try blocking app access first
        if (!MaaS360AppWrapApplication.getInstance().enforceBlockingPolicy(false)) {
            //if access was not blocked, broadcast a re-evaluation request
            Intent blockingIntent = new Intent("com.zalrenex.maas360.android.wrapper.MaaS360BlockingActivity.reEvaluate");
            MaaS360AppWrapApplication.getInstance().sendBroadcast(blockingIntent);
        }
    }

    @Override
    public void onAppConfigFetched(boolean completed) {
        //ignored
    }

    /**
     * Runs on the main looper through mainHandler and only hands the activation work to the
     * application's single-thread executor.
     */
    private class RetryMaaSConnection implements Runnable {

        @Override
        public void run() {
            Logger.info(LOG_TAG, "Retrying SDK activation");
            // Starts the task directly, so unlike activateSdk it does not first check whether the
            // SDK is already activated.
            new ActivateSdkTask().executeOnExecutor(MaaS360AppWrapApplication.getInstance().executor, (Void) null);
        }

    }
}
