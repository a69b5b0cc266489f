/*
 * Holds gateway connection settings and moves them through an object stream: mode, URL, tokens,
 * credentials, session key and IV, state, pinning certificates, client certificate and trusted SSL
 * sites. Both enums travel as ordinal ints, so the order of their constants is part of the format.
 * readFromString restores fields in version-gated groups that follow the exact order writeToString
 * emits, and the getters then expose the restored values. Only the connection GUID has a setter.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import shared.common.logging.core.ErrorLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         <p>
 *         Describe the info required to start the gateway connection.
 *         </p>
 */
public class MaaS360GatewayConnectionInfo implements IMaaS360Parcelable {

	/**
	 * Written as ordinal() and read back through values()[n]. Reordering or inserting constants
	 * therefore changes the meaning of streams already written; new states belong at the end.
	 */
	public enum GatewayState {
		NOT_CONNECTED, CONNECTED, FAILED, FAILED_AUTH, FAILED_TIMED_OUT, FAILED_NO_CONNECTION, FAILED_BLOCKED, CANCELLED, FAILED_TIMESTAMP, FAILED_CERT_DOWNLOAD, FAILED_CERT_AUTH
	}

	/**
	 * Gateway Connection Modes.
	 */
	public enum GatewayConnectionMode {
		/**
		 * Uses the same ordinal encoding as GatewayState: RELAY is 0 and DIRECT is 1 on the wire.
		 */
		RELAY, DIRECT
	}

	private static final String LOG_TAG = MaaS360GatewayConnectionInfo.class.getSimpleName();
	
	public static final String GATEWAY_GUID_INTENT_EXTRA_STRING = "GATEWAY_GUID_INTENT_EXTRA_STRING";

	/**
	 * GatewayConnectionMode.
	 */
	private GatewayConnectionMode mGatewayConnectionMode = GatewayConnectionMode.RELAY;

	/**
	 * Relay authorization token.
	 */
	private String mRelayAuthToken;

	/**
	 * Gateway authorization token.
	 */
	private String mGatewayAuthToken;

	/**
	 * Gateway connection URL.
	 */
	private String mGatewayConnectionUrl;

	/**
	 * Authentication flag for using cached credentials.
	 */
	private boolean mUseCachedCredentials;

	/**
	 * User name.
	 */
	private String mUsername;

	/**
	 * Domain.
	 */
	private String mDomain;

	/**
	 * Password.
	 */
	private String mPassword;

	/**
	 * Session key.
	 */
	private String mSessionKey;

	/**
	 * Initialization vector.
	 */
	private String mInitVector;

	/**
	 * State of gateway connection.
	 */
	private GatewayState mState = GatewayState.NOT_CONNECTED;

	/**
	 * GUID of gateway connection.
	 */
	private String mGatewayConnectionGuid;

	/**
	 * Read and written alongside the two certificate lists below, and stays at its prior value
	 * when version is below 532.
	 */
	private boolean mGatewayPinningEnabled;

	private List<X509Certificate> mGatewayPinningCerts;

	private List<X509Certificate> mProxyPinningCerts;

	/**
	 * Client certificate string
	 */
	private String mClientCertificate;

	/**
	 * Client certificate password
	 */
	private String mClientCertificatePwd;

	/**
	 * Starts empty. readFromString adds to this list rather than replacing it, so sites already
	 * held stay in place ahead of newly read ones.
	 */
	private List<String> mSSLTrustedSites = new ArrayList<>();
	
	private boolean mIsGatewayAuthCert;
	private boolean mIsDeviceCertUsedForAuth;

	/**
	 * Both pinning lists start empty, so writeToString can take their sizes even before any read.
	 */
	public MaaS360GatewayConnectionInfo() {
		mGatewayPinningCerts = new ArrayList<X509Certificate>();
		mProxyPinningCerts = new ArrayList<X509Certificate>();
	}

	/**
	 * @return the gatewayConnectionMode
	 */
	public GatewayConnectionMode getGatewayConnectionMode() {
		return mGatewayConnectionMode;
	}

	/**
	 * @return the relayAuthToken
	 */
	public String getRelayAuthToken() {
		return mRelayAuthToken;
	}

	/**
	 * @return the gatewayAuthToken
	 */
	public String getGatewayAuthToken() {
		return mGatewayAuthToken;
	}

	/**
	 * @return the gatewayConnectionUrl
	 */
	public String getGatewayConnectionUrl() {
		return mGatewayConnectionUrl;
	}

	/**
	 * @return the initVector
	 */
	public String getInitVector() {
		return mInitVector;
	}

	/**
	 * @return the sessionKey
	 */
	public String getSessionKey() {
		return mSessionKey;
	}

	public GatewayState getState() {
		return mState;
	}

	/**
	 * @return the gateway connection GUID
	 */
	public String getGatewayConnectionGuid() {
		return mGatewayConnectionGuid;
	}

	public boolean isGatewayPinningEnabled() {
		return mGatewayPinningEnabled;
	}

	/**
	 * Returns the held list itself, so a caller's changes alter what writeToString later emits.
	 */
	public List<X509Certificate> getGatewayPinningCerts() {
		return mGatewayPinningCerts;
	}

	public List<X509Certificate> getProxyPinningCerts() {
		return mProxyPinningCerts;
	}

	/**
	 * @return the client certificate string
	 */
	public String getClientCertificate() {
		return mClientCertificate;
	}

	/**
	 * @return the password of the client certificate
	 */
	public String getClientCertificatePwd() {
		return mClientCertificatePwd;
	}

	public void setGatewayConnectionGuid(String connectionGuid) {
		this.mGatewayConnectionGuid = connectionGuid;
	}

	public List<String> getSSLTrustedSites() {
		return mSSLTrustedSites;
	}
	
	public boolean isGatewayAuthCert() {
		return mIsGatewayAuthCert;
	}
	

	public boolean isDeviceCertUsedForAuth() {
		return mIsDeviceCertUsedForAuth;
	}


	@Override
	public void readFromString(byte[] data, int version) throws Exception {
		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		ObjectInputStream ois = new ObjectInputStream(byteStream);

		// This group is the base layout, and every later threshold is higher, so a version that
		// reads a later group has read all earlier ones in writer order.
		if (version >= 515) {
			mGatewayConnectionGuid = (String) ois.readObject();
			mUseCachedCredentials = ois.readBoolean();
			mUsername = (String) ois.readObject();
			mDomain = (String) ois.readObject();
			mPassword = (String) ois.readObject();
			int mode = ois.readInt();
			// An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException. For
			// example, 2 fails here because only RELAY (0) and DIRECT (1) exist.
			mGatewayConnectionMode = GatewayConnectionMode.values()[mode];
			mGatewayConnectionUrl = (String) ois.readObject();
			mRelayAuthToken = (String) ois.readObject();
			mGatewayAuthToken = (String) ois.readObject();
			mSessionKey = (String) ois.readObject();
			mInitVector = (String) ois.readObject();
			int state = ois.readInt();
			mState = GatewayState.values()[state];
		}

		// Fresh lists replace the current ones, so versions below 532 end with empty pinning
		// lists.
		mGatewayPinningCerts = new ArrayList<X509Certificate>();
		mProxyPinningCerts = new ArrayList<X509Certificate>();
		if (version >= 532) {
			mGatewayPinningEnabled = ois.readBoolean();

			// Each list is a count followed by that many certificate objects; a count of 0 reads
			// nothing.
			int size = ois.readInt();
			for (int i = 0; i < size; ++i) {
				mGatewayPinningCerts.add((X509Certificate) ois.readObject());
			}

			size = ois.readInt();
			for (int i = 0; i < size; ++i) {
				mProxyPinningCerts.add((X509Certificate) ois.readObject());
			}
		}

		if (version >= 535) {
			mClientCertificate = (String) ois.readObject();
			mClientCertificatePwd = (String) ois.readObject();
		}

		if (version >= 555) {
			int size = ois.readInt();
			for (int i = 0; i < size; ++i) {
				mSSLTrustedSites.add((String) ois.readObject());
			}
		}
		// The trailing booleans are gated at 575 and then 585, in the same order the writer
		// appends them. A version of 580 reads the first and leaves mIsDeviceCertUsedForAuth
		// unchanged.
		if (version >= 575) {
            mIsGatewayAuthCert = ois.readBoolean();
        }
		if (version >= 585) {
            mIsDeviceCertUsedForAuth = ois.readBoolean();
        }

	}

	@Override
	public byte[] writeToString() {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(byteStream);

			oos.writeObject(mGatewayConnectionGuid);
			oos.writeBoolean(mUseCachedCredentials);
			oos.writeObject(mUsername);
			oos.writeObject(mDomain);
			oos.writeObject(mPassword);
			// Both enum fields start non-null and are only assigned from values(), so ordinal()
			// always has a value to write.
			oos.writeInt(mGatewayConnectionMode.ordinal());
			oos.writeObject(mGatewayConnectionUrl);
			oos.writeObject(mRelayAuthToken);
			oos.writeObject(mGatewayAuthToken);
			oos.writeObject(mSessionKey);
			oos.writeObject(mInitVector);
			oos.writeInt(mState.ordinal());
			// The pinning flag follows the state here, matching the reader, which takes it first
			// in its 532 group.
			oos.writeBoolean(mGatewayPinningEnabled);

			int size = mGatewayPinningCerts.size();
			oos.writeInt(size);
			for (X509Certificate x509Certificate : mGatewayPinningCerts) {
				oos.writeObject(x509Certificate);
			}

			size = mProxyPinningCerts.size();
			oos.writeInt(size);
			for (X509Certificate x509Certificate : mProxyPinningCerts) {
				oos.writeObject(x509Certificate);
			}

			oos.writeObject(mClientCertificate);
			oos.writeObject(mClientCertificatePwd);
			// Trusted sites use the same count-then-items form as the certificate lists.
			oos.writeInt(mSSLTrustedSites.size());
			for(String site : mSSLTrustedSites) {
				oos.writeObject(site);
			}
			
			oos.writeBoolean(mIsGatewayAuthCert);
			oos.writeBoolean(mIsDeviceCertUsedForAuth);
			oos.flush();

			return byteStream.toByteArray();
		} catch (Exception e) {
			ErrorLogger.logException(LOG_TAG, e);
		}

		// Null means serialization failed and the exception was logged.
		return null;
	}
}
