/*
 * Holds the selective wipe state (whether it is enforced, whether containers are blocked, and the
 * reason) and serializes it as two booleans followed by an optional int. The reason's enum ordinal
 * is written only when enforcement is on, and readFromString tests the same flag, so reader and
 * writer agree on whether an int follows. Reading happens only for snapshot version 500 or higher.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import framework.common.android.sdk.model.enums.SelectiveWipeReason;
import framework.common.android.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 * This class holds the Selective Wipe related information of the enrolled user.
 *
 */
public class MaaS360SelectiveWipeStatus implements IMaaS360Parcelable {
	
	private static final String loggerName = MaaS360SelectiveWipeStatus.class.getSimpleName();

	private SelectiveWipeReason mReason;
	private boolean mIsSelectiveWipeEnforced;
	private boolean mIsBlockContainerOnSelectiveWipe;
	
	public SelectiveWipeReason getReason() {
		return mReason;
	}

	public boolean isBlockContainerOnSelectiveWipe() {
		return mIsBlockContainerOnSelectiveWipe;
	}

	public boolean isSelectiveWipeEnforced() {
		return mIsSelectiveWipeEnforced;
	}
	
	
	@Override
	public void readFromString(byte[] array, int snapshotVersion)
			throws Exception {
		ByteArrayInputStream byteInStream = new ByteArrayInputStream(array);
        ObjectInputStream in = new ObjectInputStream(byteInStream);

         if(snapshotVersion >= 500) {
        	 this.mIsSelectiveWipeEnforced = in.readBoolean();
        	 this.mIsBlockContainerOnSelectiveWipe = in.readBoolean();
        	 
        	 if(mIsSelectiveWipeEnforced) {
        		 // The int is an index into SelectiveWipeReason.values(), so reordering that enum
        		 // changes what stored bytes mean, and an out-of-range value throws
        		 // ArrayIndexOutOfBoundsException.
        		 this.mReason = SelectiveWipeReason.values()[in.readInt()];
        	 } else {
        		 // When enforcement is off no int is present in the stream, and the reason is
        		 // reset to null.
        		 this.mReason = null;
        	 }
        	 
        }
	}

	@Override
	public byte[] writeToString() {
		try {
            ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytesOutStream);
            out.writeBoolean(mIsSelectiveWipeEnforced);
            out.writeBoolean(mIsBlockContainerOnSelectiveWipe);
            
            if(mIsSelectiveWipeEnforced) {
            	// Written only when enforced, matching the reader; if the reason is null here the
            	// ordinal call throws, and the catch below logs it and returns null.
            	out.writeInt(mReason.ordinal());
            }
            
            out.flush();
            return bytesOutStream.toByteArray();
        } catch (Exception e) {
            Logger.logException(loggerName, e);
        }
        return null;
	}

	
	
	

}
