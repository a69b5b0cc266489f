/*
 * Holds support details (version code, app status, a blocked-status receive time and an upgrade
 * message) and round-trips them through object streams in a fixed order: version code, app status,
 * the long time, then the message. Reading requires snapshot version 525 or higher and uses a
 * stream that refuses to resolve any class except String. Equality and hashing consider only the
 * version code and app status.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import framework.common.android.logging.Logger;

import internal.shared.lang.util.builder.hashing.HashCodeAccumulator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class MaaS360SupportInfo implements IMaaS360Parcelable {
	
	private static final String loggerName = MaaS360SupportInfo.class.getSimpleName();

	private String appStatus;
	private String versionCode;
	private long blockedStatusReceivedTime;

    /**
     * Defaults to an empty string, so a freshly built instance writes a non-null message.
     */
    private String upgradeMsg = "";

    @Override
	public boolean equals(Object o_) {
		if (o_ == null) {
			return false;
		}
		if (!(o_ instanceof MaaS360SupportInfo)) {
			return false;
		}
		MaaS360SupportInfo obj = (MaaS360SupportInfo) o_;
		// Null-safe comparison of two fields; blockedStatusReceivedTime and upgradeMsg are
		// ignored, so instances differing only in those are equal.
		boolean result = 
				(appStatus == null ? obj.appStatus == null : appStatus.equals(obj.appStatus)) && 
				(versionCode == null ? obj.versionCode == null : versionCode.equals(obj.versionCode));
		return result;
	}

	@Override
	public int hashCode() {
		// Seed 17 and multiplier 31 combine the same two fields used by equals, keeping hashes of
		// equal objects equal.
		HashCodeAccumulator builder = new HashCodeAccumulator(17, 31);
		builder.append(appStatus);
		builder.append(versionCode);
		return builder.toHashCode();
	}

	@Override
	public void readFromString(byte[] array, int snapshotVersion) throws Exception {
		ByteArrayInputStream byteInStream = new ByteArrayInputStream(array);
        ObjectInputStream in = newInputStream(byteInStream);

         if(snapshotVersion >= 525) {
            // Read order must match writeToString: versionCode first, then appStatus, even though
            // the fields are declared the other way round.
            this.versionCode = (String) in.readObject();
            this.appStatus = (String) in.readObject();
            this.blockedStatusReceivedTime = in.readLong();
            this.upgradeMsg = (String)in.readObject();
        }
	}

	@Override
	public byte[] writeToString() {
		try {
            ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytesOutStream);
            out.writeObject(this.versionCode);
            out.writeObject(this.appStatus);
            out.writeLong(this.blockedStatusReceivedTime);
            out.writeObject(this.upgradeMsg);
            out.flush();
            return bytesOutStream.toByteArray();
        } catch (Exception e) {
            Logger.logException(loggerName, e);
        }
        return null;
	}

	/**
	 * Overrides resolveClass so any serialized class descriptor other than String raises
	 * InvalidClassException; a written null needs no class lookup and reads back as null.
	 */
	private static ObjectInputStream newInputStream(ByteArrayInputStream byteInStream) throws IOException {
		return new ObjectInputStream(byteInStream) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!String.class.getName().equals(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Unsupported class");
				}
				return super.resolveClass(desc);
			}
		};
	}
}
