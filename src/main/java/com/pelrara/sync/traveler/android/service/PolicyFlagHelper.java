/*
 * Turns the device-admin security status into the controller's policy flags and builds user-facing
 * text listing the policies that apply. Updates are lazy: markPolicyUpdateNeeded sets the
 * controller's update-needed flag and signals the controller. updatePolicyFromDeviceAdmin reads
 * the device-admin status only while that flag is set, and clears it first. appendFlagDescription
 * runs that update under the caller's lock before reading the flags it was given. One shared
 * instance is exposed through the static field, since the constructor is private.
 */
package com.pelrara.sync.traveler.android.service;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DeviceAdmin;
import com.pelrara.sync.traveler.DisabledAppActivity;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.ConnectionSettings;
import com.pelrara.sync.traveler.android.common.StatusMessage;

import java.util.concurrent.locks.ReentrantLock;

public final class PolicyFlagHelper {
    public static final PolicyFlagHelper instance = new PolicyFlagHelper();

    private PolicyFlagHelper() {
    }

    /**
     * Puts a comma before every item except the first after the header, judged against
     * initialLength. Example: with the header ending at length 20, items A and B give " A, B", and
     * the caller then adds ".\n".
     */
    private final void appendString(StringBuilder sb, int initialLength, int res) {
        if (sb.length() > initialLength) {
            sb.append(',');
        }
        sb.append(' ').append(LoggableApplication.Companion.getContext().getString(res));
    }

    /**
     * True only when every bit of flag is set in value; a zero flag always matches.
     */
    private final boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
    @SuppressWarnings("ConstantConditions")
    private final void applyDeviceAdminStatus(DeviceAdmin.DeviceSecurityStatus status) {
        final int detail = status.statusDetail;
        // Every field is written on the controller's own flags object, fetched again on each line.
        // securityPost is set to true whenever a status is applied.
        Controller.Companion.getInstance().getControllerFlags().securityPost = true;
        Controller.Companion.getInstance().getControllerFlags().policyReport = hasFlag(detail, DeviceAdmin.POLICY_REPORT);
        // Sync counts as disabled if the status bit is set or if access is disabled, even when the
        // status lacks that bit.
        Controller.Companion.getInstance().getControllerFlags().policyDisableSync =
                hasFlag(detail, DeviceAdmin.POLICY_DISABLE_SYNC) ||
                        DisabledAppActivity.isAccessDisabled();
        Controller.Companion.getInstance().getControllerFlags().policyEnforce = hasFlag(detail, DeviceAdmin.POLICY_ENFORCE);
        Controller.Companion.getInstance().getControllerFlags().policyViolationUsePw = hasFlag(detail, DeviceAdmin.POLICY_USE_PW);
        Controller.Companion.getInstance().getControllerFlags().policyViolationEncryptSc = hasFlag(detail, DeviceAdmin.POLICY_ENCRYPT_SC);
        Controller.Companion.getInstance().getControllerFlags().policyViolationInactivity = hasFlag(detail, DeviceAdmin.POLICY_INACTIVITY);
        Controller.Companion.getInstance().getControllerFlags().policyViolationPwLength = hasFlag(detail, DeviceAdmin.POLICY_PW_LENGTH);
        Controller.Companion.getInstance().getControllerFlags().policyViolationPwStrength = hasFlag(detail, DeviceAdmin.POLICY_PW_STRENGTH);
        Controller.Companion.getInstance().getControllerFlags().policyViolationWipeAttempts = hasFlag(detail, DeviceAdmin.POLICY_WIPE_ATTEMPTS);
        Controller.Companion.getInstance().getControllerFlags().policyViolationWipeEnable = hasFlag(detail, DeviceAdmin.POLICY_WIPE_ENABLE);
        Controller.Companion.getInstance().getControllerFlags().policyViolationEncryptDevice = hasFlag(detail, DeviceAdmin.POLICY_ENCRYPT_DEVICE);
    }

    /**
     * Generates a message suitable for displaying to the user describing any policies that
     * are being enforced.
     * @param message The described message will be appended to this StringBuilder
     * @param flags the controller flags for the current state of the controller
     * @return true if a message was added
     */
    public final boolean appendFlagDescription(
            StringBuilder message,
            ControllerFlags flags,
            ConnectionSettings connectivityConfig,
            ReentrantLock controllerLock
    ) {
        // A null flags object adds nothing and leaves the lock untouched.
        if (flags == null) {
            return false;
        }
        boolean added = false;
        controllerLock.lock();
        // Runs while the lock is held, so the device-admin refresh and the flag reads below are
        // not interleaved with other holders of the same lock.
        updatePolicyFromDeviceAdmin();
        if (flags.policyReport || flags.policyDisableSync || flags.policyEnforce
                || flags.policyViolationUsePw
                || flags.policyViolationEncryptSc
                || flags.policyViolationInactivity
                || flags.policyViolationPwLength
                || flags.policyViolationPwStrength
                || flags.policyViolationWipeAttempts
                || flags.policyViolationWipeEnable
                || flags.policyViolationEncryptDevice
        ) {
            // The header comes from status code 17 and is added only when at least one policy flag
            // is set.
            StatusMessage status = StatusMessage.forStatusCode(connectivityConfig, 17);
            message.append('\n').append(status.getMessage());
            // Items are separated relative to this length, so the first item after the header gets
            // no leading comma.
            int headerEnd = message.length();
            if (flags.policyViolationUsePw) {
                appendString(message, headerEnd, TravelerResourceIds.policyUsePassword);
            }
            if (flags.policyViolationEncryptSc) {
                appendString(message, headerEnd, TravelerResourceIds.policyEncryptStorageCard);
            }
            if (flags.policyViolationInactivity) {
                appendString(message, headerEnd, TravelerResourceIds.policyInactivity);
            }
            if (flags.policyViolationPwLength) {
                appendString(message, headerEnd, TravelerResourceIds.policyPasswordLength);
            }
            if (flags.policyViolationPwStrength) {
                appendString(message, headerEnd, TravelerResourceIds.policyPasswordStrength);
            }
            // Both wipe flags map to one text, which is added once even when both are set.
            if (flags.policyViolationWipeAttempts || flags.policyViolationWipeEnable) {
                appendString(message, headerEnd, TravelerResourceIds.policyWipe);
            }
            if (flags.policyViolationEncryptDevice) {
                appendString(message, headerEnd, TravelerResourceIds.policyEncryptDevice);
            }
            // Checked directly rather than through a flag, and reached only when some policy flag
            // is already set.
            if (DisabledAppActivity.isAccessDisabled()) {
                appendString(message, headerEnd, TravelerResourceIds.accessDisabled);
            }
            message.append(".\n");
            added = true;
        }
        controllerLock.unlock();
        return added;
    }

    public final void updatePolicyFromDeviceAdmin() {
        AppLogger.Companion.entry();
        Controller controller = Controller.Companion.getInstance();
        // The flag is cleared before the status is read, so a markPolicyUpdateNeeded call arriving
        // during the read sets it again and the next call reads the status again. Without a
        // controller instance nothing is updated.
        if (controller != null && controller.getDeviceAdminPolicyUpdateNeeded()) {
            controller.setDeviceAdminPolicyUpdateNeeded(false);
            applyDeviceAdminStatus(DeviceAdmin.getDeviceSecurityStatus());
        }
        AppLogger.Companion.exit();
    }

    public final void markPolicyUpdateNeeded() {
        AppLogger.Companion.entry();
        Controller controller = Controller.Companion.getInstance();
        if (controller != null) {
            controller.setDeviceAdminPolicyUpdateNeeded(true);
        }
        // Signals even when no controller instance exists.
        Controller.Companion.signalControllerInternal();
        AppLogger.Companion.exit();
    }

}
