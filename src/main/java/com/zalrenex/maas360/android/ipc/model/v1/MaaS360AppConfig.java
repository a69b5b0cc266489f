/*
 * Holds an opaque configuration byte payload unchanged. readFromString stores a copy of the buffer
 * and writeToString hands back the stored array itself. equals compares payload contents, and
 * hashCode feeds the payload to HashBuilder.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import shared.lang.base.util.builder.core.HashBuilder;

import java.util.Arrays;

/**
 * A model that contains configurations for various apps that may be necessary.
 */
public class MaaS360AppConfig implements IMaaS360Parcelable {

    private byte[] mConfigPayload;
    
    public byte[] getConfigPayload() {
        return mConfigPayload;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        
        if (!(o instanceof MaaS360AppConfig)){
            return false;
        }
        
        MaaS360AppConfig otherObject = (MaaS360AppConfig) o;
        
        // Arrays.equals compares by content; two null payloads count as equal, while null against
        // non-null does not.
        if (!Arrays.equals(this.mConfigPayload, otherObject.mConfigPayload)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        HashBuilder build = new HashBuilder(17, 31);
        build.appendBytes(mConfigPayload);
        
        return build.toHashCode();
    }

    @Override
    public void readFromString(byte[] buffer, int version) throws Exception {
        // The version is ignored, and a null buffer throws NullPointerException at buffer.length.
        mConfigPayload = new byte[buffer.length];
        System.arraycopy(buffer, 0, mConfigPayload, 0, buffer.length);
    }

    @Override
    public byte[] writeToString() {
        // Returns null before any readFromString, and afterwards the stored array itself, so
        // changes made by the caller show up in this object.
        return mConfigPayload;
    }
}
