package com.fenvezo.engine.ics.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvezo.engine.aidl.AidlResponse;

/**
 * Provides an implementation of a response to a
 * certain remote interface command.
 *
 */
public class ICSResponse extends AidlResponse implements Parcelable {

    /**
     * Parcel reads in ITemICSService use this creator to rebuild responses.
     */
    public static final Parcelable.Creator<ICSResponse> CREATOR = new Parcelable.Creator<ICSResponse>() {

        @Override
        public ICSResponse createFromParcel(final Parcel source) {
            return  new ICSResponse(source);
        }

        @Override
        public ICSResponse[] newArray(final int size) {
            return new ICSResponse[size];
        }
    };

    /**
     * Creates a new response from a parcel object.
     *
     * @param src The parcel
     */
    public ICSResponse(final Parcel src) {
        super(src);
    }

    /**
     * Creates a response object from an execution result.
     *
     * @param responseCode    The response code
     * @param commandId       The command ID
     * @param responseJson    The JSON response or exception
     */
    public ICSResponse(final int responseCode, final long commandId, final String responseJson) {
        super(responseCode, commandId, responseJson);
    }

    @Override
    public String getTag() {
        // Used as the prefix in toString output.
        return "[SafeResponse]";
    }
}
