/*
 * Carries app settings for email, calendar, contacts, notes and tasks: branded titles and icon
 * flags, untrusted-certificate handling, server-certificate validation with pinned certificates,
 * and phishing-service settings. writeToString encodes every field with Java object serialization
 * in one fixed order. readFromString decodes that same order but only the groups its protocol
 * version covers, so fields past that version keep their previous values. Decoding goes through a
 * stream that resolves only a short list of class names, so every serialized object must stay
 * within those types.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.utilities.UntrustedCertHandling;

import platform.common.android.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MaaS360PIMAppConfig implements IMaaS360Parcelable{

    private static final String loggerName = MaaS360PIMAppConfig.class.getSimpleName();
    /**
     * Class names the decoding stream may resolve. String covers titles and ids, String[] the
     * admin emails, and ArrayList the pinned-certificate list. The certificate replacement form
     * and byte[] are needed because Java serializes each Certificate as a CertificateRep holding
     * its encoded bytes. A new object-typed field needs its class added here, or reading it fails
     * with InvalidClassException.
     */
    private static final Set<String> SERIALIZED_CLASSES = new HashSet<String>(Arrays.asList(
            "java.lang.String",
            "[Ljava.lang.String;",
            "java.util.ArrayList",
            "java.security.cert.Certificate$CertificateRep",
            "[B"));
    private UntrustedCertHandling mUntrustedCertHandlingConfig;
    private String mBrandedEmailTitle;
    private String mBrandedCalendarTitle;
    private String mBrandedContactsTitle;
    private String mBrandedNotesTitle;
    private String mBrandedTasksTitle;
    private boolean mBrandedEmailIconAvailable;
    private boolean mBrandedContactsIconAvailable;
    private boolean mBrandedCalendarIconAvailable;
    private boolean mBrandedNotesIconAvailable;
    private boolean mBrandedTasksIconAvailable;
    private boolean mValidateEmailServerCertificate;
    /**
     * Starts as an empty list rather than null, and stays that way when readFromString runs with a
     * protocol below 535, so the getter still returns a usable list.
     */
    private List<X509Certificate> mEmailServerPinnedCertificates=new ArrayList<X509Certificate>();
    
    //MaaS360 Mobile Phishing Service
    private boolean mIsEmailPhishingEnabled;
    private String mEmailPhishingPolicyId;
    private String mEmailPhishingPolicyVersion;
    private boolean mEmailPhishingShouldNotifyUser;
    private boolean mEmailPhishingShouldNotifyAdmin;
    private int mEmailPhishingCoaId;
    private int mEmailPhishingIndicatorId;
    private String[] mEmailPhishingAdminEmails;
    
    public UntrustedCertHandling getUntrustedCertHandlingConfig() {
        return mUntrustedCertHandlingConfig;
    }
    public String getBrandedEmailTitle() {
        return mBrandedEmailTitle;
    }
    public String getBrandedCalendarTitle() {
        return mBrandedCalendarTitle;
    }
    public String getBrandedContactsTitle() {
        return mBrandedContactsTitle;
    }
    public String getBrandedNotesTitle() {
        return mBrandedNotesTitle;
    }
    public String getBrandedTasksTitle() {
        return mBrandedTasksTitle;
    }
    public boolean isValidateEmailServerCertificate() {
        return mValidateEmailServerCertificate;
    }

    public List<X509Certificate> getEmailServerPinnedCertificates() {
        return mEmailServerPinnedCertificates;
    }
    
    public String[] getEmailPhishingAdminEmails() {
        return mEmailPhishingAdminEmails;
    }
    public int getEmailPhishingCoaId() {
        return mEmailPhishingCoaId;
    }
    public int getEmailPhishingIndicatorId() {
        return mEmailPhishingIndicatorId;
    }
    public String getEmailPhishingPolicyId() {
        return mEmailPhishingPolicyId;
    }
    public String getEmailPhishingPolicyVersion() {
        return mEmailPhishingPolicyVersion;
    }
    public boolean isEmailPhishingEnabled() {
        return mIsEmailPhishingEnabled;
    }
    public boolean isEmailPhishingShouldNotifyAdmin() {
        return mEmailPhishingShouldNotifyAdmin;
    }
    public boolean isEmailPhishingShouldNotifyUser() {
        return mEmailPhishingShouldNotifyUser;
    }
    /**
     * Decodes data written by writeToString in three groups. From protocol 510 it reads the
     * certificate-handling ordinal, five titles and five icon flags; from 535 the validation flag
     * and pinned list; from 740 the phishing settings. Each group assumes all earlier groups come
     * first in the stream, so a lower version reads only a prefix and ignores the rest; for
     * example, protocol 535 reads two groups and leaves the phishing fields unchanged.
     */
    @Override
    public void readFromString(byte[] data, int protocolVersion) throws Exception {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        // Constructing the stream reads the serialization header at once, so empty or headerless
        // data fails here even when the version leads to no field reads.
        ObjectInputStream ois = new ObjectInputStream(bis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!SERIALIZED_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in config data");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in config data");
            }
        };
        
        if(protocolVersion>=510){
            // The value is an enum ordinal as written by writeToString, so reordering or removing
            // UntrustedCertHandling constants changes the meaning of stored data. An index outside
            // values() throws ArrayIndexOutOfBoundsException.
            mUntrustedCertHandlingConfig = UntrustedCertHandling.values()[ois.readInt()];
            mBrandedEmailTitle= (String)ois.readObject();
            mBrandedCalendarTitle= (String)ois.readObject();
            mBrandedContactsTitle= (String)ois.readObject();
            mBrandedNotesTitle= (String)ois.readObject();
            mBrandedTasksTitle= (String)ois.readObject();
            
            mBrandedEmailIconAvailable = ois.readBoolean();
            mBrandedContactsIconAvailable = ois.readBoolean();
            mBrandedCalendarIconAvailable = ois.readBoolean();
            mBrandedNotesIconAvailable = ois.readBoolean();
            mBrandedTasksIconAvailable = ois.readBoolean();          
        }
        
        if(protocolVersion>=535){     
            mValidateEmailServerCertificate=ois.readBoolean();
            // The list object must be an ArrayList, the only list class allowed above; each
            // certificate arrives as a CertificateRep that Java resolves back into a certificate.
            // The cast is unchecked, so element types are not verified here.
            mEmailServerPinnedCertificates=(List<X509Certificate>)ois.readObject();
        }
        if(protocolVersion>=740){
            mIsEmailPhishingEnabled=ois.readBoolean();
            mEmailPhishingPolicyId=(String)ois.readObject();
            mEmailPhishingPolicyVersion=(String)ois.readObject();
            mEmailPhishingShouldNotifyUser=ois.readBoolean();
            mEmailPhishingShouldNotifyAdmin=ois.readBoolean();
            mEmailPhishingCoaId=ois.readInt();
            mEmailPhishingIndicatorId=ois.readInt();
            mEmailPhishingAdminEmails=(String[])ois.readObject();
        }
    }
    
    @Override
    public String toString() {
        // Builds a multi-line summary that shows certificate handling as its ordinal and the
        // pinned list as a count only. Arrays.toString renders a null admin-email array as the
        // text null.
        return new StringBuffer()
            .append("\n" + "BrandedCalendarTitle : "+getBrandedCalendarTitle())
            .append("\n" + "BrandedContactsTitle : "+getBrandedContactsTitle())
            .append("\n" + "BrandedEmailTitle : "+getBrandedEmailTitle())
            .append("\n" + "BrandedNotesTitle : "+getBrandedNotesTitle())
            .append("\n" + "BrandedTasksTitle : "+getBrandedTasksTitle())
            .append("\n" + "UntrustedCert : "+getUntrustedCertHandlingConfig().ordinal())
            .append("\n" + "ValidateEmailServerCertificate: "+isValidateEmailServerCertificate())
            .append("\n" + "NumPinnedCertificates: "+getEmailServerPinnedCertificates().size())
          //MaaS360 Mobile Phishing Service
            .append("\n" + "EmailPhishingEnabled : "+isEmailPhishingEnabled())
            .append("\n" + "EmailPhishingPolicyId : "+getEmailPhishingPolicyId())
            .append("\n" + "EmailPhishingPolicyVersion : "+getEmailPhishingPolicyVersion())
            .append("\n" + "EmailPhishingShouldNotifyUser : "+isEmailPhishingShouldNotifyUser())
            .append("\n" + "EmailPhishingShouldNotifyAdmin : "+isEmailPhishingShouldNotifyAdmin())
            .append("\n" +  "EmailPhishingCoaId : "+getEmailPhishingCoaId())
            .append("\n" +  "EmailPhishingIndicatorId : "+getEmailPhishingIndicatorId())
            .append("\n" +  "EmailPhishingAdminEmails : "+Arrays.toString(getEmailPhishingAdminEmails()))
            .toString();
        
    }

    /**
     * Writes every field unconditionally, in the order readFromString expects at protocol 740 or
     * higher. New fields belong at the end, so that lower-version readers, which read only a
     * prefix, still line up.
     */
    @Override
    public byte[] writeToString() {
        try{
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeInt(mUntrustedCertHandlingConfig.ordinal());
            oos.writeObject(mBrandedEmailTitle);
            oos.writeObject(mBrandedCalendarTitle);
            oos.writeObject(mBrandedContactsTitle);
            oos.writeObject(mBrandedNotesTitle);
            oos.writeObject(mBrandedTasksTitle);
            
            oos.writeBoolean(mBrandedEmailIconAvailable);
            oos.writeBoolean(mBrandedContactsIconAvailable);
            oos.writeBoolean(mBrandedCalendarIconAvailable);
            oos.writeBoolean(mBrandedNotesIconAvailable);
            oos.writeBoolean(mBrandedTasksIconAvailable);
         
            oos.writeBoolean(mValidateEmailServerCertificate);
            oos.writeObject(mEmailServerPinnedCertificates);        
            //MaaS360 Mobile Phishing Service
            oos.writeBoolean(mIsEmailPhishingEnabled);
            oos.writeObject(mEmailPhishingPolicyId);
            oos.writeObject(mEmailPhishingPolicyVersion);
            oos.writeBoolean(mEmailPhishingShouldNotifyUser);
            oos.writeBoolean(mEmailPhishingShouldNotifyAdmin);
            oos.writeInt(mEmailPhishingCoaId);
            oos.writeInt(mEmailPhishingIndicatorId);
            oos.writeObject(mEmailPhishingAdminEmails);
            oos.flush();
            return  bos.toByteArray();
        }catch (Exception e) {
            Logger.logException(loggerName, e);
            return null;
        }
    }
}
