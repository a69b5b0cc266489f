/*
 * Holds secure browser settings: two flags, a default gateway, per-country regional gateways,
 * proxy allowed and blocked lists, and certificate data with its password. These are serialized
 * with Java object streams in a fixed layout: two booleans, the default gateway, a count then
 * key/value pairs, a count then allowed entries, a count then blocked entries, then certificate
 * bytes and password. readFromString reads parts of this layout only above version thresholds, so
 * writer and reader order must stay in step. equals and hashCode cover the same eight fields.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import maas.sdk.core.logging.Logger;

import shared.lang.base.util.builder.core.EqualityBuilder;
import shared.lang.base.util.builder.core.HashBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Model class that contains configuration information related to
 * the secure browser.
 *
 */
public class MaaS360BrowserAppConfig implements IMaaS360Parcelable {
    private static final String LOG_TAG = MaaS360BrowserAppConfig.class.getSimpleName();
    private boolean mIsSecureBrowserPropertyEnabled;
    private boolean mMaaS360GatewayForIntranetAccessEnabled;
    private String mDefaultMaaS360EnterpriseGateway;
    /**
     * Country code to gateway; stays null until a read at version 515 or higher, and a null map is
     * written as an empty one.
     */
    private Map<String, String> mRegionalMaaS360EnterpriseGateways;
    private List<String> mProxyAllowedList;
    private List<String> mProxyBlockedList;
    
    /**
     * Raw certificate bytes, read only when the version is 640 or higher.
     */
    private byte[] certDataForCertBasedAuth;

    private String certPasswordForCertBasedAuth;

    /**
     * Returns the stored array, not a copy.
     */
    public byte[] getCertDataForCertBasedAuth() {
        return certDataForCertBasedAuth;
    }

    public String getCertPasswordForCertBasedAuth() {
        return certPasswordForCertBasedAuth;
    }

    /**
     * @return the mDefaultMaaS360EnterpriseGateway
     */
    public String getDefaultMaaS360EnterpriseGateway() {
        return mDefaultMaaS360EnterpriseGateway;
    }

    public List<String> getProxyAllowedList() {
        return mProxyAllowedList;
    }
    
    public List<String> getProxyBlockedList() {
        return mProxyBlockedList;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof MaaS360BrowserAppConfig)) {
            return false;
        }

        MaaS360BrowserAppConfig otherProp = (MaaS360BrowserAppConfig) o;

        // @formatter:off
        EqualityBuilder eq = new EqualityBuilder();
        // The other object's values come through its getters; the certificate array uses
        // compareBytes and the other non-boolean fields use compareObjects.
        eq.compareBooleans(mIsSecureBrowserPropertyEnabled, otherProp.isSecureBrowserPropertyEnabled())
              .compareBooleans(mMaaS360GatewayForIntranetAccessEnabled, otherProp.isMaaS360GatewayForIntranetAccessEnabled())
              .compareObjects(mDefaultMaaS360EnterpriseGateway, otherProp.getDefaultMaaS360EnterpriseGateway())
              .compareObjects(mRegionalMaaS360EnterpriseGateways, otherProp.getRegionalMaaS360EnterpriseGateways())
              .compareObjects(mProxyAllowedList, otherProp.getProxyAllowedList())
              .compareObjects(mProxyBlockedList, otherProp.getProxyBlockedList())
              .compareBytes(certDataForCertBasedAuth , otherProp.getCertDataForCertBasedAuth())
              .compareObjects(certPasswordForCertBasedAuth , otherProp.getCertPasswordForCertBasedAuth());
        // @formatter:on

        return eq.isEqual();
    }

    /**
     * @return the mRegionalMaaS360EnterpriseGateways
     */
    public Map<String, String> getRegionalMaaS360EnterpriseGateways() {
        return mRegionalMaaS360EnterpriseGateways;
    }

    /**
     * @return the mMaaS360GatewayForIntranetAccessEnabled
     */
    public boolean isMaaS360GatewayForIntranetAccessEnabled() {
        return mMaaS360GatewayForIntranetAccessEnabled;
    }

    /**
     * @return the mIsSecureBrowserPropertyEnabled
     */
    public boolean isSecureBrowserPropertyEnabled() {
        return mIsSecureBrowserPropertyEnabled;
    }

    @Override
    public int hashCode() {
        // Non-zero, odd seed and multiplier
        HashBuilder hc = new HashBuilder(17, 31);

        // @formatter:off
        hc.appendBoolean(mIsSecureBrowserPropertyEnabled)
        .appendBoolean(mMaaS360GatewayForIntranetAccessEnabled)
        .appendObject(mDefaultMaaS360EnterpriseGateway)
        .appendObject(mRegionalMaaS360EnterpriseGateways)
        .appendObject(mProxyAllowedList)
        .appendObject(mProxyBlockedList)
        .appendBytes(certDataForCertBasedAuth)
        .appendObject(certPasswordForCertBasedAuth);
        // @formatter:on

        return hc.toHashCode();
    }

    @Override
    public void readFromString(byte[] buffer, int version) throws Exception {
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteInputStream);
        // Below 515 nothing is read and every field keeps its value. From 515 on, all three
        // collections are replaced with new ones even when their count is 0.
        if (version >= 515) {
            this.mIsSecureBrowserPropertyEnabled = objectInputStream.readBoolean();
            this.mMaaS360GatewayForIntranetAccessEnabled = objectInputStream.readBoolean();
            this.mDefaultMaaS360EnterpriseGateway = (String) objectInputStream.readObject();

            this.mRegionalMaaS360EnterpriseGateways = new HashMap<String, String>();
            // The count is the int writeToString put before the pairs. Example: a map holding "US"
            // to "gw1" is stored as 1, "US", "gw1". A repeated key in the bytes leaves only its
            // last value in the map.
            int numOfRegionalGateways = objectInputStream.readInt();
            for (int i = 0; i < numOfRegionalGateways; i++) {
                String countryCode = (String) objectInputStream.readObject();
                String regionalGateway = (String) objectInputStream.readObject();
                this.mRegionalMaaS360EnterpriseGateways.put(countryCode, regionalGateway);
            }

            mProxyAllowedList = new ArrayList<String>();
            int noOfEntries = objectInputStream.readInt();
            for (int i = 0; i < noOfEntries; i++) {
                mProxyAllowedList.add((String) objectInputStream.readObject());
            }

            mProxyBlockedList = new ArrayList<String>();
            noOfEntries = objectInputStream.readInt();
            for (int i = 0; i < noOfEntries; i++) {
                mProxyBlockedList.add((String) objectInputStream.readObject());
            }
            
            // For versions 515 to 639 these two fields are not read and keep their current values.
            if (version >= 640) {
                this.certDataForCertBasedAuth = (byte[]) objectInputStream.readObject();
                this.certPasswordForCertBasedAuth = (String) objectInputStream.readObject();
            }
        }
    }

    @Override
    public byte[] writeToString() {
        try {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteOutputStream);

            // Booleans are written as primitives, while strings go through writeObject, which also
            // accepts null and reads back as null.
            objectOutputStream.writeBoolean(mIsSecureBrowserPropertyEnabled);
            objectOutputStream.writeBoolean(mMaaS360GatewayForIntranetAccessEnabled);
            objectOutputStream.writeObject(mDefaultMaaS360EnterpriseGateway);
            // A null collection is written as a count of 0, so after a round trip the reader
            // builds an empty collection instead of null.
            Map<String, String> regionalGateways = mRegionalMaaS360EnterpriseGateways != null
                    ? mRegionalMaaS360EnterpriseGateways : new HashMap<String, String>();
            // HashMap key order is unspecified, so the same map can produce different bytes,
            // although reading rebuilds the same entries.
            Set<String> countryCodes = regionalGateways.keySet();
            objectOutputStream.writeInt(countryCodes.size());
            for (String countryCode : countryCodes) {
                objectOutputStream.writeObject(countryCode);
                objectOutputStream.writeObject(regionalGateways.get(countryCode));
            }

            List<String> allowedList = mProxyAllowedList != null ? mProxyAllowedList : new ArrayList<String>();
            objectOutputStream.writeInt(allowedList.size());
            for (String str : allowedList)
                objectOutputStream.writeObject(str);

            List<String> blockedList = mProxyBlockedList != null ? mProxyBlockedList : new ArrayList<String>();
            objectOutputStream.writeInt(blockedList.size());
            for (String str : blockedList)
                objectOutputStream.writeObject(str);

            // Written on every call whatever the reader's version, so readers below 640 leave
            // these trailing objects unread.
            objectOutputStream.writeObject(this.certDataForCertBasedAuth);
            objectOutputStream.writeObject(this.certPasswordForCertBasedAuth);
            objectOutputStream.flush();
            byte[] outputArray = byteOutputStream.toByteArray();
            return outputArray;
        } catch (Exception e) {
            // Any failure is logged and null is returned to the caller.
            Logger.logException(LOG_TAG, e);
        }
        return null;
    }
}
