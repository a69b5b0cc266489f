/*
 * Holds a device security snapshot and converts it to and from a byte array with Java object
 * streams. The snapshot covers root status, passcode and encryption statuses, compliance flags,
 * out-of-compliance reasons and a log level. writeToString always writes the full layout, while
 * readFromString reads cumulative sections gated on clientApiVersion 500, 510 and 532. equals
 * compares every field and treats the reason list as order-insensitive, and hashCode passes the
 * same fields to a builder. Enum statuses travel as ordinals.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import app.common.core.device.security.status.PassCodeStatus;
import app.common.core.device.security.status.HardwareEncryptionStatus;
import app.common.core.logging.Logger;
import i.a.a.a.b.a.b_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Contains device security specific attributes
 */
public class MaaS360DeviceSecurityInfo implements IMaaS360Parcelable
{
    private static final String loggerName = MaaS360DeviceSecurityInfo.class.getSimpleName();

    private boolean mIsDeviceRooted;
    private PassCodeStatus mDevicePassCodeStatusCompliant;
    private HardwareEncryptionStatus mHardwareEncryptionEnabled;
    private boolean mIsMasterKeyVulnerabilityPresent;
    private boolean mIsInCompliance;
    private List<String> mOocReasons;
    private boolean mIsContainerBlockOnOOC;
    private boolean mIsPolicyCompliant;
    private boolean mIsRulesCompliant;
    /**
     * Defaults to 4 and keeps that value when the reader's version is below 532.
     */
    private int mLogLevel = 4;

    /**
     * Compares two lists ignoring order. Both null counts as equal, one null does not, and
     * different sizes do not; otherwise every element of list2 must appear in list1. Equal sizes
     * plus containsAll mean [a, a, b] and [a, b, b] match, since each element of one is present in
     * the other.
     */
    private boolean containsSameElements(List<String> list1, List<String> list2)
    {
        if(list1 == null && list2 == null)
        {
            return true;
        }

        if(list1 != null && list2 == null)
        {
            return false;
        }
        if(list1 == null && list2 != null)
        {
            return false;
        }

        if(list1.size() != list2.size())
        {
            return false;
        }

        return list1.containsAll(list2);
    }

    public int getLogLevel()
    {
        return mLogLevel;
    }

    public MaaS360DeviceSecurityInfo()
    {
    }

    /**
     * Check if the device is a rooted device
     * 
     * @return True if the device is rooted, false otherwise
     */
    public boolean isDeviceRooted()
    {
        return mIsDeviceRooted;
    }


    @Override
    public boolean equals(Object obj)
    {
        if(obj == null)
        {
            return false;
        }
        if(!(obj instanceof MaaS360DeviceSecurityInfo))
        {
            return false;
        }

        MaaS360DeviceSecurityInfo other = (MaaS360DeviceSecurityInfo)obj;
        // The enum statuses compare with ==, which suffices because each enum constant is a single
        // instance. The reason lists go through containsSameElements.
        return  other.mDevicePassCodeStatusCompliant == mDevicePassCodeStatusCompliant &&
                other.mIsDeviceRooted == mIsDeviceRooted &&
                other.mHardwareEncryptionEnabled == mHardwareEncryptionEnabled &&
                other.mIsMasterKeyVulnerabilityPresent == mIsMasterKeyVulnerabilityPresent &&
                other.mIsInCompliance == mIsInCompliance &&
                other.mIsPolicyCompliant == mIsPolicyCompliant &&
                other.mIsRulesCompliant == mIsRulesCompliant &&
                other.mIsContainerBlockOnOOC == mIsContainerBlockOnOOC &&
                containsSameElements(other.mOocReasons, mOocReasons) &&
                other.mLogLevel == mLogLevel;
    }

    @Override
    public int hashCode()
    {
        // The chain that follows covers the same ten fields that equals compares.
        b_2 builder = new b_2(17,31);

        // mOocReasons is copied into a HashSet, so its order does not affect the value passed in,
        // in keeping with the order-insensitive equals; null stays null.
        builder.g(mDevicePassCodeStatusCompliant).i(mIsDeviceRooted).
                g(mHardwareEncryptionEnabled).i(mIsMasterKeyVulnerabilityPresent).
                i(mIsInCompliance).i(mIsPolicyCompliant).i(mIsRulesCompliant).
                i(mIsContainerBlockOnOOC).
                g(mOocReasons == null ? null : new HashSet<String>(mOocReasons)).e(mLogLevel);

        return builder.s();
    }

    /**
     * Only java.lang.String class descriptors resolve; any other raises InvalidClassException out
     * of readFromString.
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

        if(clientApiVersion >= 500)
        {
            mIsDeviceRooted = (boolean) objStream.readBoolean();
            // The passcode and encryption statuses arrive as ordinals indexing each enum's
            // declared order; an out-of-range int throws ArrayIndexOutOfBoundsException.
            mDevicePassCodeStatusCompliant =
                    PassCodeStatus.values()[objStream.readInt()];
            mHardwareEncryptionEnabled = HardwareEncryptionStatus.values()[objStream.readInt()];
            mIsMasterKeyVulnerabilityPresent = objStream.readBoolean();
            mIsInCompliance = objStream.readBoolean();
            // writeToString sends a null list as count 0, so it reads back as an empty list, not
            // null. A negative count makes the ArrayList constructor throw
            // IllegalArgumentException.
            int size = objStream.readInt();
            mOocReasons = new ArrayList<String>(size);
            for(int i = 0; i < size; i++)
            {
                mOocReasons.add((String)objStream.readObject());
            }
            // Read after the reasons because writeToString writes it there; moving either one
            // shifts every later field.
            mIsContainerBlockOnOOC = objStream.readBoolean();
        }
        if(clientApiVersion >= 510)
        {
            mIsPolicyCompliant     = objStream.readBoolean();
            mIsRulesCompliant      = objStream.readBoolean();
        }

        // Below 532, mLogLevel keeps its default or previous value.
        if(clientApiVersion >= 532)
        {
            mLogLevel = objStream.readInt();
        }
    }

    @Override
    public byte[] writeToString()
    {
        try
        {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(outStream);

            objStream.writeBoolean(mIsDeviceRooted);
            // A null status makes ordinal() throw; the catch logs the failure and null is
            // returned.
            objStream.writeInt(mDevicePassCodeStatusCompliant.ordinal());
            objStream.writeInt(mHardwareEncryptionEnabled.ordinal());
            objStream.writeBoolean(mIsMasterKeyVulnerabilityPresent);
            objStream.writeBoolean(mIsInCompliance);
            // Writes the count and then each reason; a null list is sent as count 0 with no
            // elements.
            if(mOocReasons != null)
            {
                objStream.writeInt(mOocReasons.size());
                for(String s : mOocReasons)
                {
                    objStream.writeObject(s);
                }
            }

            else
            {
                objStream.writeInt(0);
            }

            // These three booleans and the int follow the reasons in the order that the 500, 510
            // and 532 sections read them.
            objStream.writeBoolean(mIsContainerBlockOnOOC);
            objStream.writeBoolean(mIsPolicyCompliant);
            objStream.writeBoolean(mIsRulesCompliant);
            objStream.writeInt(mLogLevel);

            objStream.flush();

            return outStream.toByteArray();
        }
        catch (Exception e)
        {
            Logger.error(loggerName, e);
        }

        return null;
    }
}
