/*
 * Holds the client's account, user, device-ownership and enrollment details and converts them to
 * and from a byte array built with Java object streams. writeToString always writes every field in
 * one fixed order. readFromString reads that same sequence in cumulative sections keyed on
 * clientApiVersion, so a lower version reads only a prefix and leaves later fields at their
 * defaults. Enums travel as ordinals, and strings are read through a stream that rejects any class
 * other than String. The byte layout shared by the two methods is the contract, so their orders
 * must change together.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import app.common.core.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * Contains general context information of the MaaS360 client
 */
public class MaaS360Context implements IMaaS360Parcelable
{
    /**
     * Static logger name
     */
    private static final String loggerName = MaaS360Context.class.getSimpleName();

    private String mBillingId;
    private String mCsn;
    private String mUsername;
    private String mDomain;
    private String mUPN;
    private String mEmailAddress;
    private boolean mIsMDM;
    /**
     * Sent as its ordinal; a null value makes ordinal() throw inside writeToString, which then
     * logs the error and returns null.
     */
    private DeviceOwnership mDeviceOwnership;
    private boolean mIsMailboxManaged;
    private boolean mIsOnPrem;
    private boolean mIsSharedDevice;
    private boolean mIsUserSignedIn;
    private String mMaaS360PackageName;
    private String mBrandedMaasAppName;
    private boolean mIsNetworkCallsBlocked;
    private EnrollmentType mEnrollmentType;

    public MaaS360Context()
    {
    }

    /**
     * get BrandedMaas App Name
     *
     * @return branded maas app name
     */
    public String getBrandedMaasAppName()
    {
        return mBrandedMaasAppName;
    }

    /**
     * Get CSN from MaaS360 context
     *
     * @return csn
     */
    public String getCsn()
    {
        return mCsn;
    }

    /**
     * Get the inbuilt name of the maas360 package
     * 
     * @return inbuilt name
     */
    public String getMaaS360PackageName()
    {
        return mMaaS360PackageName;
    }

    /**
     * Check if the device is a shared device
     *
     * @return True if the device is shared
     */
    public boolean isSharedDevice()
    {
        return mIsSharedDevice;
    }

    /**
     * Check if a user has signed in
     *
     * @return True if a user has signed in
     */
    public boolean isUserSignedIn()
    {
        return mIsUserSignedIn;
    }

    /**
     * Wraps the input in an ObjectInputStream whose class resolution accepts only
     * java.lang.String. Any other class descriptor raises InvalidClassException, which propagates
     * out of readFromString to its caller.
     */
    private static ObjectInputStream newStringObjectInputStream(InputStream in) throws IOException
    {
        return new ObjectInputStream(in)
        {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                if (!String.class.getName().equals(desc.getName()))
                {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in stream");
                }
                return super.resolveClass(desc);
            }
        };
    }

    @Override
    public void readFromString(byte[] serializedString, int clientApiVersion) throws Exception
    {
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(serializedString);
        ObjectInputStream objStream = newStringObjectInputStream(byteInputStream);

        // Sections are cumulative. Version 515, for example, passes the 500 and 510 checks, reads
        // the first twelve values and stops before the UPN, leaving mUPN, mBrandedMaasAppName,
        // mIsNetworkCallsBlocked and mEnrollmentType at null, null, false and null.
        if(clientApiVersion >= 500)
        {
            mBillingId     = (String)  objStream.readObject();
            mCsn           = (String)  objStream.readObject();
            mUsername      = (String)  objStream.readObject();
            mDomain        = (String)  objStream.readObject();
            mEmailAddress  = (String)  objStream.readObject();
            mIsMDM         = (boolean) objStream.readBoolean();
            // The int indexes DeviceOwnership's declared order, so 1 maps to PERSONAL; a value
            // outside 0..4 throws ArrayIndexOutOfBoundsException.
            mDeviceOwnership = DeviceOwnership.values()[objStream.readInt()];
            mIsMailboxManaged = objStream.readBoolean();
            mIsOnPrem         = objStream.readBoolean();
        }
        
        if(clientApiVersion >= 510)
        {
            mIsSharedDevice  = objStream.readBoolean();
            mIsUserSignedIn  = objStream.readBoolean();
            mMaaS360PackageName  = (String)  objStream.readObject();
        }

        if(clientApiVersion >= 521)
        {
            // writeToString puts the UPN after the package name, so this read must stay after the
            // 510 section.
            mUPN            = (String)  objStream.readObject();
        }

        if(clientApiVersion >= 555)
        {
            mBrandedMaasAppName = (String) objStream.readObject();
        }

        if(clientApiVersion >= 650)
        {
            mIsNetworkCallsBlocked = objStream.readBoolean();
        }

        if(clientApiVersion >= 700)
        {
            // Indexes EnrollmentType's declared order, so 2 gives COPE_DO; the valid range is
            // 0..5.
            mEnrollmentType = EnrollmentType.values()[objStream.readInt()];
        }
    }

    @Override
    public byte[] writeToString()
    {
        // Always writes the full newest layout; only the reading side checks the version.
        try
        {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(outStream);

            objStream.writeObject(mBillingId);
            objStream.writeObject(mCsn);
            objStream.writeObject(mUsername);
            objStream.writeObject(mDomain);
            objStream.writeObject(mEmailAddress);
            objStream.writeBoolean(mIsMDM);
            objStream.writeInt(mDeviceOwnership.ordinal());
            objStream.writeBoolean(mIsMailboxManaged);
            objStream.writeBoolean(mIsOnPrem);
            objStream.writeBoolean(mIsSharedDevice);
            objStream.writeBoolean(mIsUserSignedIn);
            objStream.writeObject(mMaaS360PackageName);
            objStream.writeObject(mUPN);
            objStream.writeObject(mBrandedMaasAppName);
            objStream.writeBoolean(mIsNetworkCallsBlocked);
            // A null mEnrollmentType fails here the same way, and the catch turns the failure into
            // a logged error and a null return.
            objStream.writeInt(mEnrollmentType.ordinal());

            // Flushing moves the object stream's buffered block data into outStream; without it,
            // toByteArray could miss the trailing primitives.
            objStream.flush();

            return outStream.toByteArray();
        }
        catch (Exception e)
        {
            Logger.error(loggerName, e);
        }

        return null;
    }

    /**
     * The constant order is the wire format, because readers map ordinals back by position.
     * Inserting or reordering constants changes what stored values mean.
     */
    public enum DeviceOwnership {
        CORPORATE,PERSONAL,CORPORATE_SHARED, UNKNOWN, CORPORATE_THIRD_PARTY
    } ;

    public enum EnrollmentType {
        DO, PO, COPE_DO, COPE_PO, MDM_DA, SPS
    };

}
