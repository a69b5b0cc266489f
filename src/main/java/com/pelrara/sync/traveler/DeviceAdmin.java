/*
 * Receives device-administration broadcasts and gives the rest of the app static access to one
 * shared DeviceAdminPolicy. Every static wrapper forwards to the instance from getActions, which
 * is created lazily and can be swapped with replaceActionsInstance. onReceive hands each broadcast
 * to a wrapped DeviceAdminReceiver first, then acts on the action. Enabling re-applies policies
 * and may request a new password, and a password change signals the controller. A disable request
 * adds a warning, and disabling either removes or exits accounts or wipes app data on a background
 * thread.
 */
package com.pelrara.sync.traveler;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.prefs.EncryptedSharedPreferences;

import accounts.AccountsManager;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.sync.traveler.android.common.AccountSwitcher;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.PolicyFlagHelper;

import java.io.File;
import java.util.List;

public class DeviceAdmin extends BroadcastReceiver {
    public static final int STATUS_ENABLE_NEEDED = 1;
    public static final int STATUS_OK = 0;
    public static final String BOOT_WAITING = "com.pelrara.sync.traveler.DeviceAdmin.BOOT_WAITING";
    public static final String KEEP_PROCESS = "com.pelrara.sync.traveler.DeviceAdmin.KEEP_PROCESS";
    /**
     * The PASSWORD_QUALITY_ values equal those of the same-named
     * android.app.admin.DevicePolicyManager constants.
     */
    public static final int PASSWORD_QUALITY_ALPHABETIC = 262144;
    public static final int PASSWORD_QUALITY_ALPHANUMERIC = 327680;
    public static final int PASSWORD_QUALITY_COMPLEX = 393216;
    public static final int PASSWORD_QUALITY_NUMERIC = 131072;
    public static final int PASSWORD_QUALITY_SOMETHING = 65536;
    public static final int PASSWORD_QUALITY_UNSPECIFIED = 0;
    /**
     * The POLICY_ values are distinct powers of two, so several can be combined in one int with |
     * and tested with &; for example, POLICY_USE_PW | POLICY_PW_LENGTH = 144.
     */
    public static final int POLICY_DISABLE_SYNC = 2;
    public static final int POLICY_ENCRYPT_DEVICE = 2048;
    public static final int POLICY_ENCRYPT_SC = 32;
    public static final int POLICY_INACTIVITY = 64;
    public static final int POLICY_PW_LENGTH = 128;
    public static final int POLICY_PW_STRENGTH = 256;
    public static final int POLICY_REPORT = 1;
    public static final int POLICY_USE_PW = 16;
    public static final int POLICY_WIPE_ATTEMPTS = 512;
    public static final int POLICY_WIPE_ENABLE = 1024;
    public static final int POLICY_ENFORCE = 4;
    public static final int SECURITY_ENABLE = 100;
    public static final int SET_PASSWORD = 200;
    public static final int STATUS_BLOCK_ACCESS = 2;
    public static final int STATUS_DEVICE_INCAPABLE = 4;
    public static final int STATUS_INVALID_PASSWORD = 5;
    public static final int STATUS_SYNCH_DISABLED = 3;
    public static final int STORAGE_CARD_NOT_AVAILABLE = 1;
    public static final int WIPE_ERROR = -1;
    public static final int WIPE_OK = 0;
    public static boolean noTprOnWipe = false;
    /**
     * Backing policy for every static method; it stays null until getActions first runs.
     */
    private static DeviceAdminPolicy adminActions;
    /**
     * Cleared at the start of onReceive for every broadcast, whatever its action.
     */
    public static boolean waitingForDeviceAdminCallback;
    DeviceAdminReceiver realReceiver;

    /**
     * If the DeviceAdminReceiver constructor throws, realReceiver stays null, and onReceive then
     * only logs and clears waitingForDeviceAdminCallback.
     */
    public DeviceAdmin() {
        this.realReceiver = null;
        try {
            this.realReceiver = new DeviceAdminReceiver();
        } catch (Exception err) {
        }
    }

    /**
     * Compares the count passed in, the number of enabled accounts, with the total from
     * getAccountCopies; for example, 3 enabled out of 3 gives true.
     */
    private boolean allAccountsAreDeviceAdmin(int numberOfEnabledAccountsBeforeDisable) {
        return numberOfEnabledAccountsBeforeDisable == AccountsManager.INSTANCE.getAccountCopies().size();
    }

    /**
     * True only when at least one account is enabled but not all are: 2 of 3 gives true, while 0
     * of 3 and 3 of 3 both give false.
     */
    private boolean atLeastOneDeviceAdminAccountAndAtLeastOneNonDeviceAdminAccount(int numberOfEnabledAccountsBeforeDisable) {
        return numberOfEnabledAccountsBeforeDisable >= 1 && !allAccountsAreDeviceAdmin(numberOfEnabledAccountsBeforeDisable);
    }

    public static boolean checkNagNeeded() {
        return getActions().hasSecurityProblem();
    }

    public static boolean checkSecurity() {
        return getActions().isNotFullySecured();
    }

    public static boolean checkSync() {
        return getActions().needsSecuritySetup();
    }

    /**
     * getActions() runs only so that the shared instance exists; the deletion is done by the
     * static DeviceAdminPolicy.deleteStorageContents, and deleteRoot is passed through unchanged.
     */
    public static boolean deleteDirContents(File targetDir, boolean deleteRoot) {
        getActions();
        return DeviceAdminPolicy.deleteStorageContents(targetDir, deleteRoot);
    }

    public static boolean enableSecurity(Activity in) {
        return getActions().requestAddDeviceAdmin(in);
    }

    /**
     * Creates the default policy on first use; if replaceActionsInstance later sets null, the next
     * call creates a new default again.
     */
    static DeviceAdminPolicy getActions() {
        if (adminActions == null) {
            adminActions = new DeviceAdminPolicy();
        }
        return adminActions;
    }

    public static List<ComponentName> getActiveAdmins(Context context) {
        return getActions().getActiveAdmins(context);
    }

    public static DeviceSecurityStatus getDeviceSecurityStatus() {
        return getActions().getSecurityStatus();
    }

    public static long getPasswordExpiration(Context context) {
        return getActions().getPasswordExpiration(context);
    }

    public static long getPasswordExpirationTimeout(Context context) {
        return getActions().getPasswordExpirationTimeout(context);
    }

    public static int getStorageEncryptionStatus(Context context) {
        return getActions().getStorageEncryptionStatus(context);
    }

    public static boolean isActivePasswordSufficient(Context context) {
        return getActions().isPasswordSufficient(context);
    }

    public static boolean isDeviceEncrypted(Context context) {
        return getActions().isStorageEncrypted(context);
    }

    public static boolean isDeviceEncryptionCompliant(Context context) {
        return getActions().isEncryptionSatisfied(context);
    }

    public static boolean isDeviceEncryptionSupported(Context context) {
        return getActions().hasStorageEncryption(context);
    }

    public static boolean isPolicyActive(Context context) {
        return getActions().isAdminActive(context);
    }

    public static boolean isPolicyCapable(Context context) {
        return getActions().canUseDeviceAdmin(context);
    }

    public static boolean isUsingEncryptionDefaultKey(Context context) {
        return getActions().isEncryptionPerUser(context);
    }

    public static boolean isWiping() {
        return getActions().isWiping();
    }

    public static boolean launchEncryption(Context context) {
        return getActions().startEncryption(context);
    }

    public static boolean openSecuritySettingsUI(Activity context) {
        return getActions().openSecuritySettings(context);
    }

    public static boolean removePolicy(Context adminContext) {
        return getActions().removeAdmin(adminContext);
    }

    /**
     * Every static wrapper uses the instance set here from the next call on.
     */
    public static void replaceActionsInstance(DeviceAdminPolicy toUse) {
        adminActions = toUse;
    }

    public static boolean setCameraDisabled(Context context, boolean disableCamera) {
        return getActions().setCameraDisabled(context, disableCamera);
    }

    public static boolean setMaximumFailedPasswordsForWipe(Context context, int passCode) {
        return getActions().setMaxFailedPasswordsForWipe(context, passCode);
    }

    public static boolean setMaximumTimeToLock(Context context, long millis) {
        return getActions().setMaxTimeToLock(context, millis);
    }

    public static boolean setNewPassword(Activity in) {
        return getActions().requestSetNewPassword(in);
    }

    public static boolean setPasswordExpirationTimeout(Context context, long expireInterval) {
        return getActions().setPasswordExpirationTimeout(context, expireInterval);
    }

    public static boolean setPasswordHistoryLength(Context context, int length) {
        return getActions().setPasswordHistoryLength(context, length);
    }

    public static boolean setPasswordMinimumLength(Context context, int min) {
        return getActions().setPasswordMinimumLength(context, min);
    }

    public static boolean setPasswordMinimumLetters(Context context, int min) {
        return getActions().setPasswordMinimumLetters(context, min);
    }

    public static boolean setPasswordMinimumLowerCase(Context context, int min) {
        return getActions().setPasswordMinimumLowerCase(context, min);
    }

    public static boolean setPasswordMinimumNonLetter(Context context, int min) {
        return getActions().setPasswordMinimumNonLetter(context, min);
    }

    public static boolean setPasswordMinimumNumeric(Context context, int min) {
        return getActions().setPasswordMinimumNumeric(context, min);
    }

    public static boolean setPasswordMinimumSymbols(Context context, int min) {
        return getActions().setPasswordMinimumSymbols(context, min);
    }

    public static boolean setPasswordMinimumUpperCase(Context context, int min) {
        return getActions().setPasswordMinimumUpperCase(context, min);
    }

    public static boolean setPasswordQuality(Context context, int quality) {
        return getActions().setPasswordQuality(context, quality);
    }

    public static void setWiping(boolean wiping) {
        getActions().setWiping(wiping);
    }

    /**
     * The pending-update flag is set before Controller is signalled, so it is already in place
     * when the signal is sent.
     */
    private void signalController() {
        PolicyFlagHelper.instance.markPolicyUpdateNeeded();
        Controller.signalConfig(false, true);
    }

    public static boolean shouldRequireDeviceAdmin() {
        return getActions().applyPolicyDefault();
    }

    public static boolean shouldRequireDeviceAdmin(Context context, boolean applySettings) {
        return getActions().applyPolicy(applySettings);
    }

    public static void updateSettings(Context context, SharedPreferences prefs, String key) {
        getActions().applyPreferenceChange(context, prefs, key);
    }

    public static boolean wipe(Context context) {
        return getActions().wipeDevice(context);
    }

    public static boolean wipeApps(Context context, boolean forRemoval) {
        return getActions().wipeAllApps(context, forRemoval);
    }

    public static int wipeStorageCard() {
        return getActions().checkExternalStorage();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The flag is cleared before realReceiver is checked, so it drops even when the wrapped
        // receiver could not be built.
        AppLogger.trace(intent.getAction());
        AppLogger.trace("DeviceAdmin setting waitingForDeviceAdminCallback = false");
        waitingForDeviceAdminCallback = false;
        DeviceAdminReceiver deviceAdminReceiver = this.realReceiver;
        // The wrapped receiver processes the intent before any of the action-specific handling
        // below.
        if (deviceAdminReceiver != null) {
            deviceAdminReceiver.onReceive(context, intent);
            String action = intent.getAction();
            if (action.equals("android.app.action.DEVICE_ADMIN_ENABLED")) {
                // Re-applies every policy, asks for a new password only if the current one is not
                // sufficient, and in both cases signals the controller.
                getActions().reapplyAllPolicies(context);
                if (!isActivePasswordSufficient(context)) {
                    getActions().requestNewPassword(context);
                }
                signalController();
            } else if (action.equals("android.app.action.ACTION_PASSWORD_CHANGED")) {
                signalController();
            } else if (action.equals("android.app.action.DEVICE_ADMIN_DISABLE_REQUESTED")) {
                if (shouldRequireDeviceAdmin()) {
                    // The text goes into the result extras under DISABLE_WARNING, the
                    // ordered-broadcast extra Android shows to the user before disabling the
                    // admin. It is added only when shouldRequireDeviceAdmin() is true.
                    getResultExtras(true).putCharSequence("android.app.extra.DISABLE_WARNING", context.getString(TravelerResourceIds.deviceAdminDisableWarning));
                }
            } else if (action.equals("android.app.action.DEVICE_ADMIN_DISABLED") && !MDM.instance().isMdmManagingSecurity()) {
                AccountSwitcher accountSwitcher = AccountSwitcher.INSTANCE;
                // With several accounts and at least one enabled, every path here returns, so the
                // wipe below runs only with a single account or no enabled account. For example,
                // with 3 accounts and 2 enabled, those 2 UUIDs are removed; with all 3 enabled,
                // exitAllAccounts runs; a count of 0 returns with no action.
                if (accountSwitcher.hasMultipleAccounts() && AccountsManager.INSTANCE.hasEnabledAccount()) {
                    List disableable = AccountsManager.INSTANCE.getEnabledAccountUuids();
                    int numberOfEnabledAccountsBeforeDisable = disableable.size();
                    if (atLeastOneDeviceAdminAccountAndAtLeastOneNonDeviceAdminAccount(numberOfEnabledAccountsBeforeDisable)) {
                        accountSwitcher.removeAccounts(disableable);
                        return;
                    } else if (allAccountsAreDeviceAdmin(numberOfEnabledAccountsBeforeDisable)) {
                        accountSwitcher.exitAllAccounts();
                        return;
                    } else {
                        return;
                    }
                }
                if (shouldRequireDeviceAdmin()) {
                    // Reads KEEP_PROCESS from the encrypted preferences, defaulting to false, and
                    // passes it to wipeApps as forRemoval.
                    final boolean keepProcess = EncryptedSharedPreferences.Companion.getInstance().getBoolean(KEEP_PROCESS, false);
                    AppLogger.trace("Going to wipe all data as result of user disabling security, keepProcess=%b", new Object[]{keepProcess});
                    // The wipe runs on a new thread, so onReceive returns without waiting for it.
                    new Thread() {
                        @Override
                        public void run() {
                            DeviceAdmin.wipeApps(context, keepProcess);
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * Holder returned by getDeviceSecurityStatus; both ints start at 0 until the policy sets them.
     */
    public static class DeviceSecurityStatus {
        public int statusCode;
        public int statusDetail;
    }
}
