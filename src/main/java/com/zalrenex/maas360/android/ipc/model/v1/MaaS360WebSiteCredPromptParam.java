/*
 * Carries credential prompt parameters for web site authentication: gateway identifier, error
 * code, server host, auth type, realm and a sub error code. writeToString writes all six in a
 * fixed order of ints and strings. readFromString reads the first five for snapshot version 575
 * and up, and the sub error code only from 585, so data lacking the trailing int still reads.
 * Class resolution on the input stream is limited to String.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import framework.common.android.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * 
 * This class holds the Credential Prompt parameters
 * for Web Site Authentication.
 * 
 *
 */
public class MaaS360WebSiteCredPromptParam implements IMaaS360Parcelable {
	
	private static final String loggerName = 
			MaaS360WebSiteCredPromptParam.class.getSimpleName();
	
	private String mGatewayIdentifier;
	private int mErrorCode;
	private String mServerHost;
	private String mAuthType;
	private String mRealm;
    private int mSubErrorCode;
	
	/**
	 * Leaves strings null and codes zero, the state readFromString starts from.
	 */
	public MaaS360WebSiteCredPromptParam() {
		
	}
	

	/**
	 * The constructor's parameter order differs from the serialized order, which puts the error
	 * code first.
	 */
	public MaaS360WebSiteCredPromptParam(String mGatewayIdentifier,
			int mErrorCode, String mServerHost, String mAuthType, String mRealm, int mSubErrorCode) {
		super();
		this.mGatewayIdentifier = mGatewayIdentifier;
		this.mErrorCode = mErrorCode;
		this.mServerHost = mServerHost;
		this.mAuthType = mAuthType;
		this.mRealm = mRealm;
        this.mSubErrorCode = mSubErrorCode;
	}


	@Override
	public void readFromString(byte[] array, int snapshotVersion)
			throws Exception {
		ByteArrayInputStream byteInStream = new ByteArrayInputStream(array);
		ObjectInputStream in = newInputStream(byteInStream);

		if (snapshotVersion >= 575) {
			// Order must match writeToString exactly: error code, gateway identifier, server host,
			// auth type, realm.
			this.mErrorCode = in.readInt();
			this.mGatewayIdentifier = (String) in.readObject();
			this.mServerHost = (String) in.readObject();
			this.mAuthType = (String) in.readObject();
			this.mRealm = (String) in.readObject();
		}

        // For a version from 575 to 584 the sub error code is not read and keeps its current
        // value, zero for a new instance.
        if (snapshotVersion >= 585) {
            this.mSubErrorCode = in.readInt();
        }

	}

	@Override
	public byte[] writeToString() {
		try {
            ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytesOutStream);
            out.writeInt(this.mErrorCode);
            out.writeObject(this.mGatewayIdentifier);
            out.writeObject(this.mServerHost);
            out.writeObject(this.mAuthType);
            out.writeObject(this.mRealm);
            // Written last, so readers at version 585 or above find it after the realm.
            out.writeInt(this.mSubErrorCode);
            out.flush();
            return bytesOutStream.toByteArray();
        } catch (Exception e) {
            Logger.logException(loggerName, e);
        }
        return null;
	}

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
