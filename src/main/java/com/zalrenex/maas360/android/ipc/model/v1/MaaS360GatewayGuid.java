/*
 * Carries a gateway GUID and two flags across processes as a small object stream. readFromString
 * wraps its input in an ObjectInputStream that accepts no class descriptor other than String and
 * no proxy classes. It then reads the GUID and each flag only when version reaches that field's
 * threshold. writeToString always writes all three in the same order.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import shared.common.logging.core.ErrorLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * <p>
 * Holds a gateway GUID together with flags to clear cached credentials and to
 * skip the prompt.
 * </p>
 */
public class MaaS360GatewayGuid implements IMaaS360Parcelable {

	private static final String loggerName = MaaS360GatewayGuid.class.getSimpleName();
	private String mGatewayGuid;
	private boolean mClearCachedCredentials;
	private boolean mSkipPrompt;

	/**
	 * Leaves the GUID null and both flags false until a constructor argument or readFromString
	 * sets them.
	 */
	public MaaS360GatewayGuid() {
	}

	public MaaS360GatewayGuid(String gatewayGuid) {
		this.mGatewayGuid = gatewayGuid;
	}

	public MaaS360GatewayGuid(String gatewayGuid, boolean clearCachedCredentials) {
		this.mGatewayGuid = gatewayGuid;
		this.mClearCachedCredentials = clearCachedCredentials;
	}

	@Override
	public void readFromString(byte[] data, int version) throws Exception {
		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		ObjectInputStream ois = new ObjectInputStream(byteStream) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Any class descriptor other than String makes readObject throw
				// InvalidClassException. The cast below therefore only receives a String or null.
				if (!String.class.getName().equals(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Unexpected class");
				}
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				throw new InvalidClassException("Unexpected proxy class");
			}
		};

		if (version >= 515) {
			mGatewayGuid = (String) ois.readObject();
		}

		// Thresholds rise from 515 to 575. A version of 521 reads the GUID and the clear flag, but
		// leaves mSkipPrompt at its current value.
		if (version >= 521) {
			mClearCachedCredentials = ois.readBoolean();
		}

		if (version >= 575) {
			mSkipPrompt = ois.readBoolean();
		}
	}

	@Override
	public byte[] writeToString() {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(byteStream);
			oos.writeObject(mGatewayGuid);
			// Both flags are always written after the GUID, so the reader's version checks only
			// decide how much of this tail it consumes.
			oos.writeBoolean(mClearCachedCredentials);
			oos.writeBoolean(mSkipPrompt);
			oos.flush();

			return byteStream.toByteArray();
		} catch (Exception e) {
			ErrorLogger.logException(loggerName, e);
		}

		return null;
	}
}
