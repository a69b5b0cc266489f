package com.fenvezo.engine.aidl;

import com.pelrara.android.common.logging.AppLogger;

import futures.ResultsFutureRegistry;

/**
 * This is a generic listener that releases the pending result
 * registered for a command ID.
 *
 */
public class TemCommandListener implements AidlResponseListener {

    private long commandId;

    public TemCommandListener(final long commandId) {

        this.commandId = commandId;
    }

    @Override
    public void handleResponse(final AidlResponse resp) {

        // Removes the pending result for this command ID on every response, whatever its code.
        ResultsFutureRegistry.getInstance().remove(commandId);

        AppLogger.trace("[TemCommandListener] Could not find a ResultsFuture for command [%d]",
                commandId);
    }
}
