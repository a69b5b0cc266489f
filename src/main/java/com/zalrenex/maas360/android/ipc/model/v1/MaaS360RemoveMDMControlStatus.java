/*
 * Carries a single MDM-control-removed flag and converts it to and from a byte array with Java
 * object streams. writeToString emits one boolean after the stream header. readFromString reads
 * that boolean back only when the snapshot version is 500 or higher; otherwise the flag keeps its
 * default of false.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import framework.common.android.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MaaS360RemoveMDMControlStatus implements IMaaS360Parcelable {
    private static final String loggerName = MaaS360RemoveMDMControlStatus.class.getSimpleName();
    private boolean mIsMDMControlRemoved;

    public boolean isMDMControlRemoved(){
        return mIsMDMControlRemoved;
    }

    @Override
    public void readFromString(byte[] array, int snapshotVersion) throws Exception {
        ByteArrayInputStream byteInStream = new ByteArrayInputStream(array);
        // Constructing the stream parses the object-stream header, so an empty or malformed array
        // throws here, before the version check.
        ObjectInputStream in = new ObjectInputStream(byteInStream);

        if(snapshotVersion >= 500) {
            this.mIsMDMControlRemoved = in.readBoolean();
        }
    }

    @Override
    public byte[] writeToString() {
        try {
            ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytesOutStream);

            out.writeBoolean(this.mIsMDMControlRemoved);

            out.flush();
            return bytesOutStream.toByteArray();
        } catch (Exception e) {
            // Any stream failure is logged and control falls through to return null, so callers
            // get null rather than an exception.
            Logger.logException(loggerName, e);
        }
        return null;
    }
}
