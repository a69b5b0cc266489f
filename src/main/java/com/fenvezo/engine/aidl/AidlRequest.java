package com.fenvezo.engine.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pelrara.android.common.logging.AppLogger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This abstract class provides common functionality to create
 * and send a command request to a bound service.
 *
 */
public abstract class AidlRequest implements Parcelable {

    /**
     * These three fields are the whole parcel payload; their write and read order must stay the
     * same.
     */
    public String commandType;
    public long commandId;
    public String commandJson;

    /** Use an atomic long to generate an unique command ID */
    private static AtomicLong COMMAND_ID = new AtomicLong();

    /**
     * This stays null for requests rebuilt from a parcel, which is why sendCommand checks it.
     */
    private List<AidlResponseListener> listeners;

    /**
     * Creates a new request with a certain command type and JSON parameters.
     *
     * @param commandType The command type
     * @param commandJson The command JSON
     */
    public AidlRequest(final String commandType, final String commandJson) {
        super();

        this.commandType = commandType;

        // Get a new command ID
        this.commandId = COMMAND_ID.incrementAndGet();

        this.commandJson = commandJson;

        // Initialize the listeners
        this.listeners = new LinkedList<AidlResponseListener>();
    }

    /**
     * Creates a new request from a parcel object.
     *
     * @param src The parcel
     */
    public AidlRequest(final Parcel src) {
        super();

        // Listeners are not parcelled, so they are absent on the receiving side.
        readFromParcel(src);
    }

    /**
     * Reads the information from a parcel object.
     */
    private void readFromParcel(final Parcel src) {

        // Must read string, long, string, mirroring writeToParcel.
        this.commandType = src.readString();
        this.commandId = src.readLong();
        this.commandJson = src.readString();
    }

    /**
     * Adds an AIDL response listener.
     *
     * @param l The response listener
     */
    public void addListener(final AidlResponseListener l) {
        listeners.add(l);
    }

    /**
     * Returns a string identification for a specific AIDL Request implementation.
     *
     * @return The string identification
     */
    public abstract String getTag();

    /**
     * Sends the actual command via the implementation specific IPC mechanism.
     *
     * @param binder The service binder
     * @return The result of the execution
     * @throws RemoteException A remote exception
     */
    public abstract AidlResponse sendRequest(final IBinder binder) throws RemoteException;

    /**
     * Sends the current request to a certain bound service.
     *
     * @param binder The service binder
     * @return True if the service returned a response; False otherwise.
     */
    public boolean sendCommand(final IBinder binder) {

        // Locking on the binder serialises all requests that share one binder object, including
        // those from different request instances.
        synchronized (binder) {
            try {
                // Log the information prior to sending the request
                AppLogger.trace("%s Sending a [%s] command with JSON [%s]",
                        getTag(), commandType, commandJson);

                // Perform a remote interface call to actually run the command
                final AidlResponse resp = sendRequest(binder);

                // Check for null
                if (resp == null) {
                    AppLogger.trace("%s Service returned null", getTag());
                    // On a null response no listener is notified and the call reports failure.
                    return false;
                }

                AppLogger.trace("%s Service returned reponse code [%d] and message [%s]",
                        getTag(), resp.getResponseCode(), resp.getResponseJson());

                // Listeners run only on a non-null response, in the order they were added,
                // whatever its response code.
                if (listeners != null) {
                    // Let individual listeners handle the response
                    for (final AidlResponseListener l : listeners) {
                        l.handleResponse(resp);
                    }
                }
            } catch (final RemoteException e) {
                AppLogger.trace("%s Got an exception while sending a command to service", getTag());
                AppLogger.trace(e);
                return false;
            }
        }

        // True means a response arrived, not that the command succeeded; check getResponseCode for
        // that.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // Must write string, long, string, mirroring readFromParcel.
        dest.writeString(this.commandType);
        dest.writeLong(this.commandId);
        dest.writeString(this.commandJson);
    }

    @Override
    public String toString() {
        return getTag() + "[commandType=" + commandType
                + ", commandId=" + commandId
                + ", commandJson=" + commandJson + "]";
    }
}
