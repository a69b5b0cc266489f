/*
 * Singleton that traces the device's power state through AppLogger whenever a caller reports an
 * event.
 */
package com.pelrara.sync.traveler.android.service;

import android.os.PowerManager;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;

import java.util.Arrays;

public final class PowerStateLogger {
    public static final PowerStateLogger INSTANCE = new PowerStateLogger();

    private PowerStateLogger() {
    }

    public final PowerManager getPowerManager() {
        return LoggableApplication.Companion.getContext().getSystemService(PowerManager.class);
    }

    public final void logPowerState(String event) {
        PowerManager powerManager = getPowerManager();
        // Logs the event name with the idle, power-save and interactive flags read from
        // PowerManager at the time of the call.
        logMessage("Received %s, current PowerManager state: isDeviceIdleMode? %s, isPowerSaveMode? %s, isInteractive? %s", event, Boolean.valueOf(powerManager.isDeviceIdleMode()), Boolean.valueOf(powerManager.isPowerSaveMode()), Boolean.valueOf(powerManager.isInteractive()));
    }

    public final void logMessage(String message, Object... messageArgs) {
        // The arguments are copied into a new array before being passed to the trace call.
        AppLogger.Companion.trace(message, Arrays.copyOf(messageArgs, messageArgs.length));
    }
}
