/*
 * Wraps one long time value and round-trips it through an object-stream byte array. The write side
 * always emits the long. The read side consumes it only for snapshot versions of 500 and above,
 * leaving zero otherwise.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import framework.common.android.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MaaS360SSOTime implements IMaaS360Parcelable{
    private long mTime;
    private static final String loggerName = MaaS360SSOTime.class.getSimpleName();
    /**
     * The no-argument constructor leaves the time at zero until readFromString fills it.
     */
    public MaaS360SSOTime() {
    }

    public MaaS360SSOTime(long time) {
        mTime = time;
    }

    @Override
    public void readFromString(byte[] array, int snapshotVersion) throws Exception {
        ByteArrayInputStream byteInStream = new ByteArrayInputStream(array);
        // The stream header is read here whatever the version, so invalid input fails even when
        // nothing would be read.
        ObjectInputStream in = new ObjectInputStream(byteInStream);
         if(snapshotVersion >= 500) {
            this.mTime = in.readLong();
        }
    }

    @Override
    public byte[] writeToString() {
        try {
            ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytesOutStream);
            out.writeLong(mTime);
            out.flush();
            return bytesOutStream.toByteArray();
        } catch (Exception e) {
            Logger.logException(loggerName, e);
        }
        return null;
    }

}
