/*
 * Static helpers that link the app to a remote service over IPC, with three roles. The getter
 * methods each call one method on IMaaS360RemoteService, which returns a String array, and decode
 * its first two parts into a typed model, using the caller's shared key and the session key held
 * by MaaS360SDKCore. checkForSSO runs a single sign-on round trip, then reads back the container
 * lock state and records the time of the call. handleUpdate receives an Event and a payload and
 * sends them to a private handler. Each handler stores the payload on the MaaS360SDKCore
 * singleton, and several also write DLP flags to the MaaS360DLPSettings singleton. Handlers then
 * notify some mix of the SDK listener, the browser listener and the optional container callback.
 * Because the core and the DLP settings are process-wide singletons, every call here reads or
 * changes shared state rather than anything owned by this class.
 */
package com.zalrenex.maas360sdk.util;

import android.app.Activity;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zalrenex.maas360.android.dlpsdk.MaaS360DLPSDKUtils;
import com.zalrenex.maas360.android.dlpsdk.MaaS360DLPSettings;
import com.zalrenex.maas360.android.ipc.model.Event;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360AppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360BrowserAppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360CertPinningInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Context;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceIdentityAttributes;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceNetworkState;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceSecurityInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsAppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360FirstPartyAppContext;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360GatewayConnectionInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360GatewayGuid;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360IPCEncryptionInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360KioskAppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360PIMAppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Policy;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360RemoveMDMControlStatus;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SSOTime;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SelectiveWipeStatus;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SupportInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360UserInfo;
import com.zalrenex.maas360.android.utilities.MaaS360AppUtils;
import com.zalrenex.maas360sdk.core.MaaS360SDKCore;
import com.zalrenex.maas360sdk.external.MaaS360SDK;
import com.zalrenex.maas360sdk.external.MaaS360SDKListener;

import platform.sdk.core.security.ipc.remote.IMaaS360RemoteService;
import platform.sdk.core.security.ipc.codec.IPCResponseDecoder;
import platform.sdk.core.security.ipc.common.ContainerStatus;
import platform.sdk.core.security.ipc.common.IPCCryptoUtils;
import platform.sdk.core.security.ipc.common.MaaS360StatusType;
import platform.sdk.core.security.ipc.common.ScreenshotPolicy;
import platform.sdk.core.dlp.clipboard.ClipboardHelper;
import platform.sdk.core.logging.MaaS360Logger;
import platform.sdk.core.security.pinning.CertPinningManager;
import platform.sdk.api.exception.MaaS360SDKNotActivatedException;
import platform.sdk.api.browser.MaaS360BrowserListener;

import java.util.HashSet;
import java.util.Set;

import javax.crypto.BadPaddingException;

/**
 * Has no instance state. Every member is static, and the state it reads or changes lives in the
 * MaaS360SDKCore and MaaS360DLPSettings singletons.
 */
public class MaaS360IPCUtils {

    private static final String LOG_TAG = MaaS360IPCUtils.class.getSimpleName();


    /**
     * Starts the SSO round trip only when the caller chooses to skip the foreground check or the
     * app is in the foreground. Any exception raised inside, including RemoteException from the
     * remote calls, is caught and logged here and is not passed up to the caller. The shared key
     * is used only to build the request sent to the service.
     */
    public static void checkForSSO(IMaaS360RemoteService maaS360RemoteService, String sharedKey
            , boolean ignoreCheckForBackground, boolean bypassForeground)
            throws RemoteException {


        MaaS360SDKCore maaS360SDKCore = null;
        try {
            // If this throws MaaS360SDKNotActivatedException, the core reference stays null, the
            // matching catch logs it, and the finally block skips resetting the in-progress flag.
            maaS360SDKCore = MaaS360SDKCore.getInstance(false);
            //call check for sso only when the app is in foreground
            if ((ignoreCheckForBackground || bypassForeground || MaaS360AppUtils.isAppInForeground(maaS360SDKCore.getAppContext()))) {
                // Raised before the remote call and lowered in finally, so the flag is cleared on
                // success, on a failed call and on the not-in-foreground path alike.
                maaS360SDKCore.setSSOInProgress(true);

                // The time is read once, so the same value goes into the encrypted request and
                // into setLastSSOTime below.
                long currentTime = System.currentTimeMillis();
                maaS360RemoteService.checkForSSO
                        (IPCCryptoUtils.buildRequest(sharedKey, new MaaS360SSOTime(currentTime)));
                MaaS360Logger.info(LOG_TAG,"SSO remote call complete.");

                // The lock state is asked for only after the SSO call has returned, so the stored
                // state follows the outcome of that call.
                boolean containerLockState = MaaS360IPCUtils.getContainerLockStatus(maaS360RemoteService, sharedKey);
                maaS360SDKCore.updateContainerLockStatus(containerLockState, true);
                // This line is reached only if both remote calls succeed. On any exception above,
                // the last SSO time keeps its previous value.
                maaS360SDKCore.setLastSSOTime(currentTime);
            } else {
                MaaS360Logger.info(LOG_TAG, "Not in foreground.");
            }
        } catch (MaaS360SDKNotActivatedException ex) {
            MaaS360Logger.debug(LOG_TAG, "Check for SSO : SDK not active");
        } catch (Exception e) {
            MaaS360Logger.error(LOG_TAG, e.getMessage());
        } finally {
            if(maaS360SDKCore != null) {
                maaS360SDKCore.setSSOInProgress(false);
            }
        }
    }

    /**
     * The getters below share one pattern. A null or empty response is logged and returns null.
     * Otherwise parts 0 and 1 go to IPCResponseDecoder.decode with the shared key and the session
     * key, and the result is cast to the expected model. Reading the session key needs an
     * activated SDK, so MaaS360SDKNotActivatedException can come out of the decode step.
     */
    public static MaaS360AppConfig getAppConfiguration(IMaaS360RemoteService maaS360RemoteService,
                                                       String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {

        // This remote getter takes no request object. Only the response is encrypted, unlike
        // checkForSSO and getContainerLockStatus, which send a request built with the shared key.
        String[] responseParts = maaS360RemoteService.getAppConfig();
        // A null array and an empty array are treated alike. The caller gets null and has to
        // handle a missing configuration.
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "MaaS360AppConfig response is null.");
            return null;
        }
        MaaS360AppConfig appConfiguration = (MaaS360AppConfig) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1], sharedKey
                        , MaaS360SDKCore.getInstance(true).getSessionKey());
        return appConfiguration;
    }


    /**
     * Follows the same fetch-and-decode pattern as getAppConfiguration. Its result also feeds the
     * rooted-device check in handlePolicyUpdate through MaaS360SDK.getDeviceSecurityInfo.
     */
    public static MaaS360DeviceSecurityInfo getDeviceSecurityInfo
            (IMaaS360RemoteService maaS360RemoteService, String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getDeviceSecurityInfo();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "MaaS360DeviceSecurityInfo response is null.");
            return null;
        }

        MaaS360DeviceSecurityInfo deviceSecurityInfo = (MaaS360DeviceSecurityInfo) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1],
                        sharedKey, MaaS360SDKCore.getInstance(true).getSessionKey());
        return deviceSecurityInfo;
    }

    /**
     * Follows the same fetch-and-decode pattern and returns null when the service sends nothing
     * back.
     */
    public static MaaS360Policy getMaaS360Policy(IMaaS360RemoteService maaS360RemoteService
            , String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getPolicy();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "Some error in MaaS, MaaS360Policy response is null.");
            return null;
        }

        MaaS360Policy policy = (MaaS360Policy) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1]
                        , sharedKey, MaaS360SDKCore.getInstance(true).getSessionKey());
        return policy;
    }


    /**
     * Decodes the context from parts 0 and 1. A third part, when present, carries clipboard data
     * that is decrypted and pushed into ClipboardHelper as a side effect of this getter.
     */
    public static MaaS360Context getMaaS360Context(IMaaS360RemoteService maaS360RemoteService
            , String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getMaaS360Context();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "Some error in MaaS, MaaS360Context response is null.");
            return null;
        }

        MaaS360Context context = (MaaS360Context) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1], sharedKey,
                        MaaS360SDKCore.getInstance(true).getSessionKey());
        // When decoding yields null, the clipboard part is not touched, so the clipboard helper
        // keeps its earlier content.
        if (context == null) return null;
        // With only two parts the clipboard is left alone. With three or more it is always
        // overwritten, even with an empty string.
        if (responseParts.length >= 3) {
            //add clipboard
            String clipboardContentStr = "";
            // An empty third part clears the clipboard. For example, the parts ["a", "b", ""] lead
            // to setClipboardData("").
            if(!TextUtils.isEmpty(responseParts[2])) {
                // The clipboard part is decrypted with the shared key bytes alone, not with the
                // session key that decode uses. The bytes are turned into text with the platform
                // default charset.
                byte[] clipboardContent = IPCCryptoUtils.decryptBytes
                        (sharedKey.getBytes(), responseParts[2]);
                clipboardContentStr = new String(clipboardContent);
            }else {
                MaaS360Logger.debug(LOG_TAG, "Empty clipboard key");
            }
            ClipboardHelper.setClipboardData(clipboardContentStr);
        }
        return context;
    }


    /**
     * Follows the same fetch-and-decode pattern for the IPC encryption details, and returns null
     * when the response is null or empty.
     */
    public static MaaS360IPCEncryptionInfo getMaaS360IPCEncryptionInfo
            (IMaaS360RemoteService maaS360RemoteService, String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getIPCEncryptionInfo();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "MaaS360IPCEncryptionInfo response is null.");
            return null;
        }

        MaaS360IPCEncryptionInfo ipcEncryptionInfo = (MaaS360IPCEncryptionInfo) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1], sharedKey,
                        MaaS360SDKCore.getInstance(true).getSessionKey());
        return ipcEncryptionInfo;
    }


    /**
     * Follows the same fetch-and-decode pattern. handleMaaS360SupportInfoChange later stores the
     * result only when it differs from the current value.
     */
    public static MaaS360SupportInfo getMaaS360SupportInfoForApp(
            IMaaS360RemoteService maaS360RemoteService, String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getSupportInfoForApp();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "MaaS360SupportInfo response is null.");
            return null;
        }
        MaaS360SupportInfo supportInfo = (MaaS360SupportInfo) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1],
                        sharedKey, MaaS360SDKCore.getInstance(true).getSessionKey());
        return supportInfo;
    }

    /**
     * Builds a request from the shared key and the current time, and returns the boolean the
     * service gives back. No response decoding or session key is involved, so this method does not
     * need an activated SDK. checkForSSO calls it right after the SSO call.
     */
    public static boolean getContainerLockStatus(IMaaS360RemoteService maaS360RemoteService,
                                                 String sharedKey)
            throws RemoteException, BadPaddingException {
        boolean containerLockStatus = maaS360RemoteService.isContainerLocked
                (IPCCryptoUtils.buildRequest(sharedKey, new MaaS360SSOTime(System.currentTimeMillis())));
        return containerLockStatus;
    }


    /**
     * Follows the same fetch-and-decode pattern for user and group information.
     */
    public static MaaS360UserInfo getUserGroupInfo(IMaaS360RemoteService maaS360RemoteService
            , String sharedKey) throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getUserGroupInfo();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "MaaS360UserInfo response is null.");
            return null;
        }
        MaaS360UserInfo userGroupInfo = (MaaS360UserInfo) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1],
                        sharedKey, MaaS360SDKCore.getInstance(true).getSessionKey());
        return userGroupInfo;
    }


    /**
     * Unlike the other getters, a null or empty response yields a new default
     * MaaS360CertPinningInfo instead of null. Callers of this method therefore get an object even
     * when the service returns nothing.
     */
    public static MaaS360CertPinningInfo getThirdPartyCertPinningInfo
            (IMaaS360RemoteService maaS360RemoteService, String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getThirdPartyCertPinningInfo();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "Some error in MaaS, MaaS360CertPinningInfo response is null.");
            return new MaaS360CertPinningInfo();
        }
        MaaS360CertPinningInfo certPinningInfo = (MaaS360CertPinningInfo) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1]
                        , sharedKey, MaaS360SDKCore.getInstance(true).getSessionKey());
        return certPinningInfo;
    }

    /**
     * Follows the same fetch-and-decode pattern. handlePIMAppConfigChange consumes the same model
     * when it is pushed as an event.
     */
    public static MaaS360PIMAppConfig getPIMAppConfig
            (IMaaS360RemoteService maaS360RemoteService, String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getPIMAppConfig();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "Some error in MaaS, MaaS360PIMAppContext response is null.");
            return null;
        }

        MaaS360PIMAppConfig pimAppConfig = (MaaS360PIMAppConfig) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1]
                        , sharedKey, MaaS360SDKCore.getInstance(true).getSessionKey());
        return pimAppConfig;
    }

    /**
     * Follows the same fetch-and-decode pattern. The same model arrives through
     * DOCS_APP_CONFIG_UPDATE in handleUpdate.
     */
    public static MaaS360DocsAppConfig getDocsAppConfig
            (IMaaS360RemoteService maaS360RemoteService, String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getDocsAppConfig();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "Some error in MaaS, MaaS360DocsAppContext response is null.");
            return null;
        }

        MaaS360DocsAppConfig docsAppConfig = (MaaS360DocsAppConfig) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1], sharedKey
                        , MaaS360SDKCore.getInstance(true).getSessionKey());
        return docsAppConfig;
    }

    /**
     * Follows the same fetch-and-decode pattern. handleBrowserAppConfigChange compares the result
     * against the stored config.
     */
    public static MaaS360BrowserAppConfig getBrowserAppConfig(
            IMaaS360RemoteService maaS360RemoteService, String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getBrowserAppConfig();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "Some error in MaaS, MaaS360BrowserAppConfig response is null.");
            return null;
        }

        MaaS360BrowserAppConfig browserAppConfig = (MaaS360BrowserAppConfig) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1], sharedKey
                        , MaaS360SDKCore.getInstance(true).getSessionKey());
        return browserAppConfig;
    }

    /**
     * Follows the same fetch-and-decode pattern for the kiosk configuration.
     */
    public static MaaS360KioskAppConfig getKioskAppConfig(
            IMaaS360RemoteService maaS360RemoteService, String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getKioskAppConfig();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "Some error in MaaS, MaaS360KioskAppConfig response is null.");
            return null;
        }
        MaaS360KioskAppConfig kioskAppConfig = (MaaS360KioskAppConfig) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1], sharedKey
                        , MaaS360SDKCore.getInstance(true).getSessionKey());
        return kioskAppConfig;
    }


    /**
     * Follows the same fetch-and-decode pattern for device identity attributes.
     */
    public static MaaS360DeviceIdentityAttributes getDeviceIdentityAttributes(
            IMaaS360RemoteService maaS360RemoteService, String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getDeviceIdentityAttributes();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "Some error in MaaS, MaaS360DeviceIdentityAttributes response is null.");
            return null;
        }
        MaaS360DeviceIdentityAttributes deviceIdentityAttributes =
                (MaaS360DeviceIdentityAttributes) IPCResponseDecoder
                        .decode(responseParts[0], responseParts[1], sharedKey,
                                MaaS360SDKCore.getInstance(true).getSessionKey());
        return deviceIdentityAttributes;
    }

    /**
     * Follows the same fetch-and-decode pattern. isSelectiveWiped and isContainerBlocked on the
     * result drive handleSelectiveWipeStatusUpdate.
     */
    public static MaaS360SelectiveWipeStatus getSelectiveWipeStatus(
            IMaaS360RemoteService maaS360RemoteService, String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getSelectiveWipeStatus();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "Some error in MaaS, MaaS360SelectiveWipeStatus response is null.");
            return null;
        }
        MaaS360SelectiveWipeStatus wipeStatus = (MaaS360SelectiveWipeStatus) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1], sharedKey
                        , MaaS360SDKCore.getInstance(true).getSessionKey());
        return wipeStatus;
    }

    /**
     * Follows the same fetch-and-decode pattern for the first-party app context.
     */
    public static MaaS360FirstPartyAppContext getFirstPartyAppContext(
            IMaaS360RemoteService maaS360RemoteService, String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getFirstPartyAppContext();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "Some error in MaaS, MaaS360FPAppContext response is null.");
            return null;
        }
        MaaS360FirstPartyAppContext appContext = (MaaS360FirstPartyAppContext) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1], sharedKey
                        , MaaS360SDKCore.getInstance(true).getSessionKey());
        return appContext;
    }

    /**
     * The only getter that sends a payload. The string argument is wrapped in a MaaS360GatewayGuid
     * and encrypted with the shared key into the request, and the response is decoded like the
     * others.
     */
    public static MaaS360GatewayConnectionInfo getMaaS360GatewayConnectionInfo(
            IMaaS360RemoteService maaS360RemoteService, String sharedKey,
            MaaS360SDKCore maaS360SDKCore, String str)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getGatewayConnectionInfo(
                IPCCryptoUtils.buildRequest(sharedKey, new MaaS360GatewayGuid(str)));
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "MaaS360GatewayConnectionInfo response is null.");
            return null;
        }
        MaaS360GatewayConnectionInfo appContext = (MaaS360GatewayConnectionInfo) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1], sharedKey
                        , MaaS360SDKCore.getInstance(true).getSessionKey());
        return appContext;
    }

    /**
     * Follows the same fetch-and-decode pattern for the device network state.
     */
    public static MaaS360DeviceNetworkState getMaaS360DeviceNetworkState(
            IMaaS360RemoteService maaS360RemoteService, String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getDeviceNetworkState();
        if (responseParts == null || responseParts.length == 0) {
            MaaS360Logger.info(LOG_TAG, "MaaS360GatewayConfig response is null.");
            return null;
        }
        MaaS360DeviceNetworkState appContext = (MaaS360DeviceNetworkState) IPCResponseDecoder
                .decode(responseParts[0], responseParts[1], sharedKey
                        , MaaS360SDKCore.getInstance(true).getSessionKey());
        return appContext;
    }

    /**
     * Follows the same fetch-and-decode pattern, but returns null on an empty response without
     * logging.
     */
    public static MaaS360RemoveMDMControlStatus getRemoveMDMControlStatus(
            IMaaS360RemoteService maaS360RemoteService, String sharedKey)
            throws RemoteException, BadPaddingException, MaaS360SDKNotActivatedException {
        String[] responseParts = maaS360RemoteService.getRemoveMDMControlStatus();
        if (responseParts == null || responseParts.length == 0) {
            return null;
        }
        MaaS360RemoveMDMControlStatus removeMDMControlStatus =
                (MaaS360RemoveMDMControlStatus) IPCResponseDecoder
                        .decode(responseParts[0], responseParts[1], sharedKey
                                , MaaS360SDKCore.getInstance(true).getSessionKey());
        return removeMDMControlStatus;
    }

    /**
     * Logs the action and calls the remote promptForPIN with no arguments. No encrypted request is
     * built.
     */
    public static void promptForPIN(IMaaS360RemoteService maaS360RemoteService,
                                    String sharedKey, boolean checkForSSO) throws RemoteException {
        MaaS360Logger.info(LOG_TAG, "Prompting for PIN from SDK.");
        maaS360RemoteService.promptForPIN();

    }

    /**
     * Logs the action and calls the remote method with no arguments, in the same way as
     * promptForPIN.
     */
    public static void showPINExpiryNotification
            (IMaaS360RemoteService maaS360RemoteService, String sharedKey) throws RemoteException {

        MaaS360Logger.info(LOG_TAG, "Showing notification for PIN expiry from SDK.");
        maaS360RemoteService.showPinExpiryNotification();
    }

    /**
     * A null payload is ignored, which keeps the stored pinning info and the manager state as they
     * were. A non-null payload is stored on the core first and the CertPinningManager singleton is
     * refreshed after it.
     */
    private static void handleThirdPartyCertPinningInfoChange(MaaS360SDKCore core,
                                                              MaaS360CertPinningInfo certPinningInfo) {

        if (certPinningInfo != null) {
            core.setThirdPartyCertPinningInfo(certPinningInfo);
            CertPinningManager.getInstance().refresh();
        }
    }

    /**
     * Replaces the stored support info only when the new value is non-null and not equal to the
     * current one. No listener or callback is told of the change.
     */
    private static void handleMaaS360SupportInfoChange(MaaS360SDKCore core, MaaS360SupportInfo supportInfo) {
        MaaS360SupportInfo currentSupportInfo = core.getSupportInfo();
        if (supportInfo != null
                && !supportInfo.equals(currentSupportInfo))
            core.setSupportInfo(supportInfo);
    }


    /**
     * Stores the kiosk config without comparing or null-checking it, then notifies the container
     * callback only if one is registered.
     */
    private static void handleKioskAppConfigChange(MaaS360SDKCore core
            , MaaS360KioskAppConfig kioskAppConfig) {
        core.setKioskAppConfig(kioskAppConfig);
        if (core.getCallback() != null)
            core.getCallback().onKioskAppConfigUpdated(kioskAppConfig);

    }


    /**
     * Does nothing when the new config equals the stored one. Otherwise it stores the new config,
     * gives the browser listener both the new and the previous value, and then tells the container
     * callback if one is set. The old value is read before the store so the listener can tell what
     * changed.
     */
    private static void handleBrowserAppConfigChange(MaaS360SDKCore core
            , MaaS360BrowserAppConfig browserAppConfig) {
        MaaS360BrowserAppConfig browserAppConfig_old = core.getBrowserAppConfig();
        if (browserAppConfig.equals(browserAppConfig_old))
            return;
        core.setBrowserAppConfig(browserAppConfig);
        ((MaaS360BrowserListener) core.getBrowserListener()).onBrowserConfigChanged(browserAppConfig, browserAppConfig_old);

        //notify container app if configured
        if (core.getCallback() != null)
            core.getCallback().onBrowserAppConfigUpdated(browserAppConfig);


    }

    /**
     * Acts on the lock state already stored on the core, not on the event payload. On Android 10
     * and later, being in multi-window mode while in the foreground and visible takes priority and
     * masks the screen instead of running SSO. On older versions, being in the foreground runs
     * SSO, and masking is used only when the app is in multi-window mode and visible. For example,
     * with the container locked, SSO enabled, multi-window on, foreground and visible, Android 10
     * masks the screen while Android 9 calls checkForSSO. In every branch the SDK listener is then
     * told the current lock state.
     */
    private static void handleContainerSSOLockUpdate(MaaS360SDKCore maaS360SDKCore) {

        // These four readings are taken once and logged together, so the log shows exactly the
        // inputs the branch below used.
        boolean isLocked = maaS360SDKCore.isContainerLocked();
        boolean isAppInFG = MaaS360AppUtils.isAppInForeground(
                maaS360SDKCore.getAppContext());
        boolean isInMultiWindowMode = MaaS360SSOActivityUtils.isInMultiWindowMode();
        boolean isAppInVisibleState = MaaS360AppUtils.isAppVisible();

        MaaS360Logger.logMultiple(LOG_TAG, "isContainerLocked - " + isLocked,
                " isAppInForeground - " + isAppInFG,
                " isInMultiWindowMode - " + isInMultiWindowMode,
                " isAppVisible - " + isAppInVisibleState);

        // With SSO disabled in the core settings, no branch below does anything. The lock-change
        // notification still fires.
        boolean isSSOEnabled = maaS360SDKCore.getCoreSettings().isSSOEnabled();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Android 10 and above
            if (isLocked && isSSOEnabled && isInMultiWindowMode && isAppInFG && isAppInVisibleState) {
                // A visible multi-window app on Android 10 and later gets the mask overlay instead
                // of an SSO prompt.
                startMaskingActivity(maaS360SDKCore);
            } else if (isLocked && isSSOEnabled && isAppInFG) {
                // Reached when locked, SSO is enabled and the app is in the foreground, but it is
                // not also in multi-window mode and visible.
                MaaS360SDK.checkForSSO();
            }

        } else {
            //pre-Android 10
            if (isLocked && isSSOEnabled && isAppInFG) {
                // On pre-Android 10 the foreground case is checked first, so a foreground app gets
                // the SSO check even when it is in multi-window mode.
                MaaS360SDK.checkForSSO();
            } else if (isLocked && isSSOEnabled && isInMultiWindowMode && isAppInVisibleState) {
                //not in foreground but visible in multi window mode, so just mask the view.
                startMaskingActivity(maaS360SDKCore);
            }
        }

        //Either we locked / unlocked. In both the cases notify.
        maaS360SDKCore.getSDKListener().onContainerLockChanged(isLocked);
    }


    /**
     * Starts the masking activity over the current running activity.
     */
    private static void startMaskingActivity(MaaS360SDKCore maaS360SDKCore) {
        // Masking needs the activity the core is tracking. When there is none, the mask is skipped
        // and only a debug line is logged.
        Activity activity = maaS360SDKCore.getCurrentActivity();
        if (activity == null) {
            MaaS360Logger.debug(LOG_TAG, "Unable to retrieve current running activity");
            return;
        }
        MaaS360SSOActivityUtils.startMaskingActivity(activity);
    }

    /**
     * Reads the previous state before storing the new one, so the browser listener receives both.
     * There is no equality check, so every event triggers the listener.
     */
    private static void handleDeviceNetworkStateChange(MaaS360SDKCore core
            , MaaS360DeviceNetworkState deviceNetworkState) {

        MaaS360DeviceNetworkState currentNetworkState = core.getDeviceNetworkState();
        core.setDeviceNetworkState(deviceNetworkState);

        ((MaaS360BrowserListener) core.getBrowserListener()).onDeviceNetworkStateChanged
                (deviceNetworkState, currentNetworkState);

    }


    /**
     * Ignores a null status. Otherwise it stores the status and notifies the SDK listener before
     * setting any reasons. A wiped status records the selective wipe reason. A blocked status
     * records a deactivation reason and reports CONTAINER_BLOCKED. Both can apply to the same
     * status.
     */
    private static void handleSelectiveWipeStatusUpdate(MaaS360SDKCore core
            , MaaS360SelectiveWipeStatus maaS360SelectiveWipeStatus) {
        if (maaS360SelectiveWipeStatus == null) {
            MaaS360Logger.debug(LOG_TAG, "Received null for selective wipe status update");
            return;
        }

        core.setSelectiveWipeStatus(maaS360SelectiveWipeStatus);
        core.getSDKListener().onSelectiveWipeChanged(maaS360SelectiveWipeStatus);
        if (maaS360SelectiveWipeStatus.isSelectiveWiped()) {
            core.setSelectiveWipeReason(maaS360SelectiveWipeStatus.getContainerStatus());
        }
        // Blocking is checked separately from wiping. A status that is both wiped and blocked sets
        // both reasons from the same getContainerStatus value.
        if (maaS360SelectiveWipeStatus.isContainerBlocked()) {
            core.setDeactivationReason(maaS360SelectiveWipeStatus.getContainerStatus());
            core.getSDKListener().onStatusChanged(MaaS360StatusType.CONTAINER_BLOCKED);
        }
    }


    /**
     * Applies a new policy unless the update is not forced and the stored policy is equivalent by
     * isEquivalentTo. Applying it stores the policy, copies its DLP flags into MaaS360DLPSettings,
     * may wipe app data on a rooted device, rebuilds the allowed-app set and notifies the browser
     * and SDK listeners. The container callback is told whenever the update is not forced, even if
     * it was skipped as equivalent. For example, a non-forced duplicate skips the apply but still
     * calls onPolicyUpdated, while a forced update re-applies everything but skips the callback.
     */
    private static void handlePolicyUpdate(MaaS360SDKCore core, MaaS360Policy policy, boolean forced) {


        if (policy == null) {
            MaaS360Logger.debug(LOG_TAG, "Ignoring null policy update");
            return;
        }
        MaaS360Policy oldPolicy = core.getPolicy();
        boolean ignore_update = false;
        // A forced update, or the first policy when none is stored, is always applied.
        if (!forced && oldPolicy != null) {
            ignore_update = oldPolicy.isEquivalentTo(policy);
        }
        if (ignore_update) {
            MaaS360Logger.debug(LOG_TAG, "Ignoring extraneous policy update :  " + policy.getPolicyName() + "  Version - " + policy.getPolicyVersion());
        } else {
            // The policy is stored before the DLP flags and listeners run, so anything reading
            // core.getPolicy from then on sees the new one.
            core.setPolicy(policy);


            //apply the DLP restrictions of the policy.
            MaaS360DLPSettings.getInstance().setCopyPasteRestricted(!policy.isCopyPasteAllowed());
            MaaS360DLPSettings.getInstance().setSaveAsRestricted(!policy.isSaveAsAllowed());
            MaaS360DLPSettings.getInstance().setShareRestricted(!policy.isShareAllowed());
            // Screenshots count as restricted only when the policy value is DISABLED. Every other
            // ScreenshotPolicy value leaves them unrestricted.
            MaaS360DLPSettings.getInstance().setScreenshotRestricted((policy.getScreenshotPolicy() != ScreenshotPolicy.DISABLED) ? false : true);
            MaaS360DLPSettings.getInstance().setRestrictRootedDevice(policy.isRootedDeviceRestricted());
            MaaS360DLPSettings.getInstance().setRestrictNotificationsOnLock(policy.isNotificationsOnLockRestricted());
            MaaS360DLPSettings.getInstance().setPrintRestricted(!policy.isPrintAllowed());
            MaaS360DLPSettings.getInstance().setSecureViewerEnabled(policy.isSecureViewerEnabled());
            MaaS360DLPSettings.getInstance().setSecureEditorEnabled(policy.isSecureEditorEnabled());
            MaaS360DLPSettings.getInstance().setSecureEmailEnabled(policy.isSecureEmailEnabled());
            MaaS360DLPSettings.getInstance().setSecureBrowserEnabled(policy.isSecureBrowserEnabled());

            try {
                // Security info is read through the public SDK. If the SDK reports it is not
                // activated, the root check is skipped but the rest of the policy is still
                // applied.
                MaaS360DeviceSecurityInfo deviceSecurityInfo = MaaS360SDK.getDeviceSecurityInfo();
                // A wipe needs four things at once: known security info, a rooted device, root
                // restriction enabled in the core settings, and a policy that restricts rooted
                // devices.
                if (deviceSecurityInfo != null && deviceSecurityInfo.isDeviceRooted()
                        && core.getCoreSettings().isRootRestrictionEnabled()
                        && (policy.isRootedDeviceRestricted())) {
                    MaaS360Logger.info(LOG_TAG, "Device rooted and restriction is on. Applying rooted device restriction.");
                    MaaS360DLPSDKUtils.wipeAppData(core.getAppContext());
                }
            } catch (MaaS360SDKNotActivatedException e) {
                MaaS360Logger.debug(LOG_TAG, "Handle Policy update. SDK not activated");
            }


            //allowed apps: first party apps, apps from the policy and the container itself
            Set<String> whiteListedApps = new HashSet<>();
            // The set begins with the custom package name when one is configured, plus the secure
            // browser, PIM and docs package names worked out from the package context.
            String appPackageName = core.getCustomPackageName();
            String browserPackageName = MaaS360AppUtils.getSecureBrowserPackageName
                    (core.getPackageContext());
            String pimPackageName = MaaS360AppUtils.getMaaS360PIMPackageName(core.getPackageContext());
            String docsPackageName = MaaS360AppUtils.getMaaS360DocsPackageName(core.getPackageContext());
            // Only the custom package name is null-checked. The other three names are added as
            // returned.
            if (appPackageName != null)
                whiteListedApps.add(appPackageName);

            whiteListedApps.add(browserPackageName);
            whiteListedApps.add(pimPackageName);
            whiteListedApps.add(docsPackageName);


            // Policy-listed apps are merged in. Because the collection is a HashSet, names already
            // added above are not duplicated.
            if (policy.getWhiteListedApps() != null)
                whiteListedApps.addAll(policy.getWhiteListedApps());

            // The app's own package name is always added, so the container is in the allowed set
            // whatever the policy lists.
            String containerName = core.getAppContext().getApplicationInfo().packageName;
            whiteListedApps.add(containerName);


            // The new set is passed as a whole, rebuilt on each applied policy, rather than merged
            // with any earlier allowed-app set.
            MaaS360DLPSettings.getInstance().setWhiteListedApps(whiteListedApps);

            // The import and source restrictions are copied straight from the policy with no
            // inversion, unlike the allowed-to-restricted flags above.
            MaaS360DLPSettings.getInstance().setRestrictFromCamera(policy.isRestrictFromCamera());
            MaaS360DLPSettings.getInstance().setRestrictFromGallery(policy.isRestrictFromGallery());
            MaaS360DLPSettings.getInstance().setRestrictFromSDCard(policy.isRestrictFromSDCard());
            MaaS360DLPSettings.getInstance().setAllowImportFromApps(policy.isAllowImportFromApps());
            MaaS360DLPSettings.getInstance().setFileImportAllowedApps(policy.getFileImportAllowedApps());
            MaaS360DLPSettings.getInstance().setRestrictImport(policy.isRestrictImport());
            MaaS360DLPSettings.getInstance().setWorkplaceApps(policy.getWorkplaceApps());

            ((MaaS360BrowserListener) core.getBrowserListener()).onPolicyChanged(policy, oldPolicy);
            // The SDK listener is notified after the browser listener, and only when the policy
            // was actually applied.
            core.getSDKListener().onPolicyChanged(policy);
        }


        //notify container app.
        if (core.getCallback() != null && !forced) {
            // Sits outside the ignore check, so a duplicate non-forced policy still reaches the
            // callback.
            core.getCallback().onPolicyUpdated(policy);
        }


    }

    /**
     * Stores the context and notifies the SDK listener even when the context is null, and only
     * then stops on null. A shared device with no signed-in user records SHARED_DEVICE_SIGNED_OUT
     * as the deactivation reason and reports the same status.
     */
    private static void handleContextStatusChange(MaaS360SDKCore core, MaaS360Context context) {

        core.setMaaS360Context(context);
        core.getSDKListener().onContextChanged(context);
        if (context == null) {
            MaaS360Logger.debug(LOG_TAG, "Received null update for shared device status update.");
            return;
        }
        if (context.isSharedDevice() && !context.isUserSignedIn()) {
            MaaS360Logger.info(LOG_TAG, "Shared device. User not signed in. Selective wipe data.");
            core.setDeactivationReason(ContainerStatus.SHARED_DEVICE_SIGNED_OUT);
            core.getSDKListener().onStatusChanged(MaaS360StatusType.SHARED_DEVICE_SIGNED_OUT);
        }

    }

    /**
     * Stores the first-party app context without comparing it, then tells the container callback
     * if one is registered.
     */
    private static void handleFirstPartyAppContextChange(MaaS360SDKCore maaS360SDKCore
            , MaaS360FirstPartyAppContext appContext) {

        maaS360SDKCore.setFirstPartyAppContext(appContext);

        if (maaS360SDKCore.getCallback() != null) {
            maaS360SDKCore.getCallback().onFirstPartyAppContextUpdated(appContext);
        }
    }

    /**
     * Ignores a null payload. A non-forced payload equal to the stored info is skipped as well.
     * Otherwise it stores the info, updates log levels, may wipe app data on a rooted device, and
     * finally notifies the SDK listener.
     */
    private static void handleDeviceSecurityInfoUpdate(MaaS360SDKCore core
            , MaaS360DeviceSecurityInfo maaS360DeviceSecurityInfo, boolean forced) {
        if (maaS360DeviceSecurityInfo == null) {
            MaaS360Logger.debug(LOG_TAG, "Ignoring null device security info update");
            return;
        }
        // A forced update, or the first update when nothing is stored, is always processed.
        MaaS360DeviceSecurityInfo oldInfo = core.getDeviceSecurityInfo();
        boolean ignore_update = false;
        if (!forced && oldInfo != null) {
            ignore_update = oldInfo.equals(maaS360DeviceSecurityInfo);
        }

        if (ignore_update) {
            MaaS360Logger.debug(LOG_TAG, "Ignoring extraneous device security info update.");
            return;
        }

        core.setDeviceSecurityInfo(maaS360DeviceSecurityInfo);

        try {
            // The policy is read first inside the try. If the SDK is not activated, both the
            // log-level update and the root check are skipped, but the listener call after the try
            // still runs.
            MaaS360Policy maaS360Policy = MaaS360SDK.getPolicy();
            //log levels.
            MaaS360LogControllerUtils.handleLogLevelUpdate(maaS360DeviceSecurityInfo);
            // Uses the same four-part rooted-device rule as handlePolicyUpdate, here driven by new
            // security info rather than a new policy.
            if (maaS360Policy != null
                    && maaS360Policy.isRootedDeviceRestricted()
                    && maaS360DeviceSecurityInfo.isDeviceRooted()
                    && core.getCoreSettings().isRootRestrictionEnabled()) {
                MaaS360Logger.info(LOG_TAG, "Device rooted and restriction is on. Applying rooted device restriction.");
                MaaS360DLPSDKUtils.wipeAppData(core.getAppContext());
            }
        } catch (MaaS360SDKNotActivatedException e) {
            MaaS360Logger.debug(LOG_TAG, "Handle device security update. SDK not activated");
        }


        // The SDK listener is told only after the info is stored and any wipe has run.
        core.getSDKListener().onDeviceSecurityInfoChanged(maaS360DeviceSecurityInfo);
    }


    /**
     * Applies an app config unless the update is not forced and the stored config is equal to it.
     * A null config is not guarded against. With no stored config it is stored and passed to the
     * listener like any other value.
     */
    private static void handleAppConfigUpdate(MaaS360SDKCore core,
                                              MaaS360AppConfig maaS360AppConfig,
                                              boolean forced) {

        boolean ignore_update = false;
        MaaS360AppConfig oldConfig = core.getAppConfig();
        if (!forced && oldConfig != null) {
            ignore_update = oldConfig.equals(maaS360AppConfig);
        }

        if (ignore_update) {
            MaaS360Logger.debug(LOG_TAG, "Ignoring extraneous app config update");
            return;
        }
        core.setAppConfig(maaS360AppConfig);
        core.getSDKListener().onAppConfigChanged(maaS360AppConfig);
    }


    /**
     * Forwards the cancel to the browser listener. Nothing is stored on the core.
     */
    private static void handleGatewayWebsiteAuthCancel(MaaS360SDKCore maaS360SDKCore) {
        ((MaaS360BrowserListener) maaS360SDKCore.getBrowserListener()).onGatewayWebsiteAuthCancelled();
    }

    /**
     * Stores the user info and notifies the SDK listener on every event, with no equality or null
     * check.
     */
    private static void handleUserInfoChanged(MaaS360SDKCore core, MaaS360UserInfo MaaS360UserInfo) {
        core.setUserInfo(MaaS360UserInfo);
        core.getSDKListener().onUserInfoChanged(MaaS360UserInfo);
    }

    /**
     * Stores the PIM config without comparing it, then tells the container callback only if one is
     * registered.
     */
    private static void handlePIMAppConfigChange(MaaS360SDKCore core, MaaS360PIMAppConfig pimAppConfig) {
        core.setPIMAppConfig(pimAppConfig);
        if (core.getCallback() != null)
            core.getCallback().onPIMAppConfigUpdated(pimAppConfig);
    }

    /**
     * Stores the attributes and notifies the SDK listener on every event, with no comparison.
     */
    private static void handleDeviceIdentityAttributeChanged
            (MaaS360SDKCore core, MaaS360DeviceIdentityAttributes deviceIdentityAttributes) {
        core.setDeviceIdentityAttributes(deviceIdentityAttributes);
        core.getSDKListener().onDeviceIdentityChanged(deviceIdentityAttributes);
    }

    /**
     * Entry point for pushed events. It treats them as not forced, so the equality checks in the
     * policy, security-info and app-config handlers can skip duplicates.
     */
    public static void handleUpdate(IMaaS360Parcelable payload, Event event)
            throws MaaS360SDKNotActivatedException {

        handleUpdate(payload, event, false);
    }

    /**
     * Gets the activated core first, so MaaS360SDKNotActivatedException reaches the caller before
     * any handler runs. The payload is cast to the model each event implies, so the caller must
     * pair every event with a payload of that type. A mismatch fails with ClassCastException.
     */
    public static void handleUpdate(IMaaS360Parcelable parcelable,
                                    Event event, boolean forced)
            throws MaaS360SDKNotActivatedException {
        MaaS360SDKCore core = MaaS360SDKCore.getInstance(true);
        MaaS360SDKListener sdkListener = core.getSDKListener();

        MaaS360Logger.logMultiple(LOG_TAG, "Notifying listeners for event  : ", event.toString());


        switch (event) {
            case DEVICE_SECURITY_INFO_CHANGE:
                handleDeviceSecurityInfoUpdate
                        (core, (MaaS360DeviceSecurityInfo) parcelable, forced);
                break;

            case DEVICE_IDENTITY_ATTRIBUTE_CHANGE:
                handleDeviceIdentityAttributeChanged
                        (core, (MaaS360DeviceIdentityAttributes) parcelable);
                break;

            // The only event handled inline that can deactivate the container. A payload saying
            // control was not removed leaves everything unchanged.
            case REMOVE_MDM_CONTROL:
                MaaS360RemoveMDMControlStatus removeMDMControlStatus =
                        (MaaS360RemoveMDMControlStatus) parcelable;

                // A null payload is treated the same as removed control, so a missing status also
                // deactivates with DEACTIVATED_MAAS and reports REMOVED_MDM_CONTROL.
                if (removeMDMControlStatus == null || (removeMDMControlStatus.isMDMControlRemoved())) {
                    core.setDeactivationReason(ContainerStatus.DEACTIVATED_MAAS);
                    sdkListener.onStatusChanged(MaaS360StatusType.REMOVED_MDM_CONTROL);
                }
                break;

            case USER_INFO_CHANGE:
                handleUserInfoChanged(core, (MaaS360UserInfo) parcelable);
                break;

            case CONTEXT_CHANGE:
                handleContextStatusChange(core, (MaaS360Context) parcelable);
                break;
            // Shares the context handler with CONTEXT_CHANGE, so a login-status event stores the
            // whole context and runs the same shared-device sign-out check.
            case SHARED_DEVICE_LOGIN_STATUS_CHANGE:
                handleContextStatusChange(core, (MaaS360Context) parcelable);
                break;
            case APP_CONFIG_UPDATE:
                handleAppConfigUpdate(core, (MaaS360AppConfig) parcelable, forced);
                break;

            case POLICY_CHANGE:
                handlePolicyUpdate(core, (MaaS360Policy) parcelable, forced);
                break;
            case SELECTIVE_WIPE_STATUS_CHANGE:
                handleSelectiveWipeStatusUpdate(core, (MaaS360SelectiveWipeStatus) parcelable);
                break;
            case DEVICE_NETWORK_STATE_UPDATE:
                handleDeviceNetworkStateChange(core, (MaaS360DeviceNetworkState) parcelable);
                break;

            case FIRST_PARTY_APP_CONTEXT_CHANGE:
                handleFirstPartyAppContextChange
                        (core, (MaaS360FirstPartyAppContext) parcelable);
                break;

            // The docs config is stored directly with no comparison and with no listener or
            // callback notification.
            case DOCS_APP_CONFIG_UPDATE:
                core.setDocsAppConfig((MaaS360DocsAppConfig) parcelable);
                break;

            // Replaced only when changed, and no listener is notified.
            case MAAS_SUPPORT_INFO_UPDATE:
                handleMaaS360SupportInfoChange(core, (MaaS360SupportInfo) parcelable);
                break;

            // The payload is not used. The handler acts on the lock state already held by the
            // core.
            case CONTAINER_SSO_LOCK_UPDATE:
                handleContainerSSOLockUpdate(core);
                break;

            // Gateway connection changes go only to the browser listener and are not stored on the
            // core.
            case MAAS360_GATEWAY_STATUS_CHANGE:
                ((MaaS360BrowserListener) core.getBrowserListener()).onGatewayConnectionChanged((MaaS360GatewayConnectionInfo) parcelable);
                break;

            case BROWSER_APP_CONFIG_UPDATE:
                handleBrowserAppConfigChange(core, (MaaS360BrowserAppConfig) parcelable);
                break;

            // A null pinning payload leaves the current pinning info and the manager as they are.
            case THIRD_PARTY_CERT_PINNING_INFO_CHANGE:
                handleThirdPartyCertPinningInfoChange
                        (core, (MaaS360CertPinningInfo) parcelable);
                break;


            case PIM_APP_CONFIG_UPDATE:
                handlePIMAppConfigChange(core, (MaaS360PIMAppConfig) parcelable);
                break;

            case GATEWAY_WEBSITE_AUTH_CANCEL:
                handleGatewayWebsiteAuthCancel(core);
                break;

            case KIOSK_APP_CONFIG_UPDATE:
                handleKioskAppConfigChange(core, (MaaS360KioskAppConfig) parcelable);
                break;

            // Needs no payload. The SDK listener is simply told that activation happened.
            case SDK_ACTIVATED:
                sdkListener.onSDKActivated();
                break;
            // Events without a case are dropped after the log line above, with no state change or
            // notification.
            default:
                break;


        }

    }
}
