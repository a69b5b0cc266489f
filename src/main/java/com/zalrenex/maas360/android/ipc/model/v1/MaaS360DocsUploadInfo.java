/*
 * Bundles an XML string, an enabled-services object, a root share config and a boolean into one
 * serialized byte array and reads them back. Fields go out and come in in one fixed order: string,
 * services, config, boolean. Any change must be made to both methods together.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import shared.common.logging.core.ErrorLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 * <p>
 * Holds the document usage XML, the enabled services, the root share
 * configuration and the force upload flag.
 * </p>
 */
public class MaaS360DocsUploadInfo implements IMaaS360Parcelable {

    private static final String LOG_TAG = MaaS360DocsUploadInfo.class.getSimpleName();
    private MaaS360DocsEnabledServices mEnabledServices;
    private MaaS360DocsRootShareConfig mRootShareConfig;
    private String mDocumentUsageXML;
    private boolean mShouldDoForceUpload;

    @Override
    public void readFromString(byte[] data, int version) throws Exception {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(byteStream);
        if (version >= 510) {
            mDocumentUsageXML = (String) ois.readObject();
            mEnabledServices = (MaaS360DocsEnabledServices) ois.readObject();
            // The config is restored through its default Java serialization of fields, not through
            // its own readFromString, so its count-prefixed layout plays no part here.
            mRootShareConfig = (MaaS360DocsRootShareConfig) ois.readObject();
            mShouldDoForceUpload = ois.readBoolean();
        }
    }

    @Override
    public byte[] writeToString() {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(byteStream);
            oos.writeObject(mDocumentUsageXML);
            oos.writeObject(mEnabledServices);
            oos.writeObject(mRootShareConfig);
            // The boolean is written last as a primitive, so the reader must take it with
            // readBoolean after the three objects.
            oos.writeBoolean(mShouldDoForceUpload);
            oos.flush();
            return byteStream.toByteArray();
        } catch (Exception e) {
            ErrorLogger.logException(LOG_TAG, e);
        }
        return null;
    }
}
