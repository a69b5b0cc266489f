/*
 * Holds certificate pinning settings: an enable flag, a list of URL-and-certificate pins, and a
 * list of proxy certificates. They travel as bytes through Java object serialization, with both
 * lists written and read as whole objects. readFromString and writeToString use the same order:
 * flag, pin list, proxy list. Serialization failures in writeToString are logged and produce null.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import maas.sdk.core.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class that contains configuration information related to
 * the certificate pinning.
 */
public class MaaS360CertPinningInfo implements IMaaS360Parcelable {
    private static final String LOG_TAG = MaaS360CertPinningInfo.class.getSimpleName();
    private boolean mCertPinningEnabled;
    /**
     * Starts empty so the getters return lists, not null, before any read.
     */
    private List<CertPinningInfo> mCertPinningInfoList = new ArrayList<CertPinningInfo>();
    private List<X509Certificate> mProxyPinningCerts = new ArrayList<X509Certificate>();  

    public List<CertPinningInfo> getCertPinningInfoList() {
        return mCertPinningInfoList;
    }

    public List<X509Certificate> getProxyPinningCerts() {
        return mProxyPinningCerts;
    }

    
    public boolean isCertPinningEnabled() {
        return mCertPinningEnabled;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFromString(byte[] buffer, int version) throws Exception {
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteInputStream);
        // Both lists are replaced before the version check, so a read below version 532 empties
        // them while mCertPinningEnabled keeps its earlier value.
        mCertPinningInfoList = new ArrayList<CertPinningInfo>();
        mProxyPinningCerts = new ArrayList<X509Certificate>();     
        if ( version >= 532) {
         mCertPinningEnabled = objectInputStream.readBoolean();
         // Unchecked casts: element types are not verified, so a wrong element type only shows up
         // as ClassCastException when a caller takes it from the list.
         mCertPinningInfoList = (List<CertPinningInfo> ) objectInputStream.readObject();
         mProxyPinningCerts = (List<X509Certificate>) objectInputStream.readObject();
        }
    }
    
    @Override
    public String toString() {
        // Each list prints through its own toString, which for every CertPinningInfo gives its URL
        // and certificate.
        StringBuffer nameValPairs = new StringBuffer();
        nameValPairs.append("Enabled: ").append(mCertPinningEnabled).append("\n");
        nameValPairs.append("Certs: ").append(mCertPinningInfoList).append("\n");
        nameValPairs.append("Proxy Certs: ").append(mProxyPinningCerts).append("\n");

        return nameValPairs.toString();
    }

    @Override
    public byte[] writeToString() {
        try {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteOutputStream);

            objectOutputStream.writeBoolean(mCertPinningEnabled);
            // Whole lists are written through writeObject, so every element has to be serializable
            // for this call to succeed.
            objectOutputStream.writeObject(mCertPinningInfoList);
            objectOutputStream.writeObject(mProxyPinningCerts);            
            objectOutputStream.flush();
            byte[] outputArray = byteOutputStream.toByteArray();
            return outputArray;
        } catch (Exception e) {
            Logger.logException(LOG_TAG, e);
        }
        return null;
    }
    
    /**
     * One pinned URL with its certificate; it is serialized as an element of mCertPinningInfoList.
     */
    public static class CertPinningInfo  implements Serializable{
    
        private static final long serialVersionUID = -2299649028510233456L;
        private X509Certificate mPinningCert;
        private String mPinningUrl;
        
        public X509Certificate getPinningCert() {
            return mPinningCert;
        }
        
        public String getPinningUrl() {
            return mPinningUrl;
        }      
     
        @Override
        public String toString() {  
           // mPinningCert must be non-null, since toString is called on it directly; a null
           // mPinningUrl prints as "null".
           return  "URL: "+mPinningUrl+"\nCert: "+mPinningCert.toString();
                       
        }
      
    }
}
