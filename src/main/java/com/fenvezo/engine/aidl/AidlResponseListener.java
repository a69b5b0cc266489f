package com.fenvezo.engine.aidl;

/**
 * A generic listener for applications to react to pre-defined
 * or feature registered responses.
 *
 */
public interface AidlResponseListener {

    /**
     * Handles a response received from a service command.
     *
     * @param resp The response object
     */
    void handleResponse(final AidlResponse resp);
}
