package com.zalrenex.maas360.android.rover.services;

/**
 * The Interface RoverListener.
 */
public interface RoverListener {

    /**
     * Called when there is a change in the rover state.
     * 
     * @param gatewayAccessCode
     *            The gateway access code for which the state has changed.
     * @param state
     *            The new state.
     */
    void onStateChanged(String gatewayAccessCode, RoverState state);

    /**
     * Enum for the state of the Rover connection.
     */
    static enum RoverState {

        /** The STATE_DISCONNECTED state. */
        STATE_DISCONNECTED,
        /** The STATE_CONNECTING state. */
        STATE_CONNECTING,
        /** The STATE_CONNECTED state. */
        STATE_CONNECTED,
        /** The STATE_FAILED_AUTH state. */
        STATE_FAILED_AUTH,
        /** The STATE_FAILED_BLOCKED state. */
        STATE_FAILED_BLOCKED,
        /** The STATE_FAILED_NO_CONNECTION state. */
        STATE_FAILED_NO_CONNECTION,
        /** The STATE_REQUEST_TIMED_OUT state. */
        STATE_REQUEST_TIMED_OUT
    }

}
