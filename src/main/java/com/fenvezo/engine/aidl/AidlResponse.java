package com.fenvezo.engine.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * This abstract class provides common functionality for the responses
 * returned by the request processing. Because this implements Parcelable,
 * then this can be returned by an AIDL interface method.
 *
 */
public abstract class AidlResponse implements Parcelable {

    /**
     * These codes travel as a plain int, so their values must match on both ends.
     */
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;
    public static final int EXCEPTION = 3;
    public static final int UNAUTHORIZED = 4;
    public static final int UNSUPPORTED = 5;

    /** Return a dummy JSON string */
    public static final String EMPTY_JSON = "{}";

    // Attributes
    public int responseCode;
    /**
     * This echoes the request's commandId so the caller can pair the response with its request.
     */
    public long commandId;
    public String responseJson;

    /**
     * Creates a response containing the associated command identification.
     *
     * @param responseCode The response code
     * @param responseJson The JSON inside the response
     */
    public AidlResponse(final int responseCode, final long commandId, final String responseJson) {
        super();

        this.responseCode = responseCode;
        this.commandId = commandId;
        this.responseJson = responseJson;
    }

    /**
     * Creates a new response from a parcel object.
     *
     * @param src The parcel
     */
    public AidlResponse(final Parcel src) {
        super();

        readFromParcel(src);
    }

    /**
     * Reads the information from a parcel object.
     */
    private void readFromParcel(final Parcel src) {

        // Must read int, long, string, mirroring writeToParcel.
        this.responseCode = src.readInt();
        this.commandId = src.readLong();
        this.responseJson = src.readString();
    }

    /**
     * Returns the attached response code.
     *
     * @return The response code
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns the response JSON string.
     *
     * @return The response JSON string
     */
    public String getResponseJson() {
        return responseJson;
    }

    /**
     * Returns a string identification for a specific AIDL Response implementation.
     *
     * @return The string identification
     */
    public abstract String getTag();

    /**
     * Creates a dummy JSON string containing an exception message.
     *
     * @return The exception JSON string
     */
    public static String exceptionToJson(final Exception e) {
        // String.valueOf turns a null message into "null", and quote escapes it. For example, a
        // message of bad "x" gives {"exception":"bad \"x\""}.
        return "{\"exception\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // Must write int, long, string, mirroring readFromParcel.
        dest.writeInt(this.responseCode);
        dest.writeLong(this.commandId);
        dest.writeString(this.responseJson);
    }

    @Override
    public String toString() {
        return getTag() + "[responseCode=" + responseCode
                + ", commandId=" + commandId
                + ", responseJson=" + responseJson + "]";
    }
}
