/*
 * Packs an app context into one object stream and restores it: strings for keys, ids and server
 * URLs, two flags, a URL list and two certificate lists. writeToString always emits the full field
 * layout. readFromString reads each later group only when version reaches that group's threshold,
 * so a lower version consumes a prefix and leaves the remaining bytes unread. New fields therefore
 * go at the end of both methods, behind a new, higher threshold.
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

public class MaaS360FirstPartyAppContext implements IMaaS360Parcelable {

    private static final String loggerName = MaaS360FirstPartyAppContext.class.getSimpleName();

    private String mLicenseKey;
    private String mCorporateId;
    private String mSecurityKey;
    private String mMaaSRootId;
    private String mOnPremURL;
    private String mRegServerURL;
    private String mAuthServerURL;
    private String mServicesURL;
    private String mUploadServerURL;
    private boolean mIsSecureBrowserPropertyEnabled;
    private String mAuthType;
    private String mImei;
    private List<String> mDownloadServerURL = new ArrayList<String>();
    private boolean mMaaSPinningEnabled;
    private List<X509Certificate> mMaaSPinningCerts = new ArrayList<X509Certificate>();
    private List<X509Certificate> mProxyPinningCerts = new ArrayList<X509Certificate>();
    private String mAndroidId;
	private String mRegV2ServerURL;

    @SuppressWarnings("unchecked")
    @Override
    public void readFromString(byte[] data, int version) throws Exception {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(byteStream);
        // Thresholds rise down the method, so a version that passes one check has passed every
        // earlier one and the reads stay aligned with the writer's order.
        if (version >= 500) {
            mIsSecureBrowserPropertyEnabled = ois.readBoolean();
            mLicenseKey = (String) ois.readObject();
            mCorporateId = (String) ois.readObject();
            mSecurityKey = (String) ois.readObject();
            mMaaSRootId = (String) ois.readObject();
            mOnPremURL = (String) ois.readObject();
            mRegServerURL = (String) ois.readObject();
            mAuthServerURL = (String) ois.readObject();
            mServicesURL = (String) ois.readObject();
            mUploadServerURL = (String) ois.readObject();
        }

        if (version >= 510) {
            mAuthType = (String) ois.readObject();
        }

        if (version >= 530) {
            mImei = (String) ois.readObject();
        }

        // The lists are reset to empty before the versioned read. A version below 532 therefore
        // leaves empty lists rather than whatever an earlier call stored.
        mDownloadServerURL = new ArrayList<String>();
        mMaaSPinningCerts = new ArrayList<X509Certificate>();
        mProxyPinningCerts = new ArrayList<X509Certificate>();
        if (version >= 532) {
            // These casts are unchecked, so element types are not verified here. A wrong element
            // would surface later as a ClassCastException where the list is used.
            mDownloadServerURL = (List<String>) ois.readObject();
            mMaaSPinningEnabled = ois.readBoolean();
            mMaaSPinningCerts = (List<X509Certificate>) ois.readObject();
            mProxyPinningCerts = (List<X509Certificate>) ois.readObject();
        }

        if (version >= 555) {
            mAndroidId = (String) ois.readObject();
        }
        
        if (version >= 565) {
        	mRegV2ServerURL = (String) ois.readObject();
        }
        
    }

    @Override
    public byte[] writeToString() {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(byteStream);
            // Every field is written with no version check. The order must mirror the read order
            // above exactly, because the stream carries no field names.
            oos.writeBoolean(mIsSecureBrowserPropertyEnabled);
            oos.writeObject(mLicenseKey);
            oos.writeObject(mCorporateId);
            oos.writeObject(mSecurityKey);
            oos.writeObject(mMaaSRootId);
            oos.writeObject(mOnPremURL);
            oos.writeObject(mRegServerURL);
            oos.writeObject(mAuthServerURL);
            oos.writeObject(mServicesURL);
            oos.writeObject(mUploadServerURL);
            oos.writeObject(mAuthType);
            oos.writeObject(mImei);
            oos.writeObject(mDownloadServerURL);
            oos.writeBoolean(mMaaSPinningEnabled);
            oos.writeObject(mMaaSPinningCerts);
            oos.writeObject(mProxyPinningCerts);
            oos.writeObject(mAndroidId);
            oos.writeObject(mRegV2ServerURL);
            // Without this flush, buffered block data could be missing from the returned bytes.
            oos.flush();
            return byteStream.toByteArray();
        } catch (Exception e) {
            ErrorLogger.logException(loggerName, e);
        }

        // Null means serialization failed and the exception was logged.
        return null;
    }
}
