/*
 * Wraps two network facts, corporate-network membership and a country code, and serializes them to
 * a byte array with Java object streams. writeToString always writes the boolean and then the
 * string. readFromString reads them back in that order only when clientApiVersion is at least 515,
 * so a lower version leaves them false and null on a new instance.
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

public class MaaS360DeviceNetworkState implements IMaaS360Parcelable
{
    private boolean mIsInCorpNetwork;
    private String mCurrentCountryCode;
    private static final String LOG_TAG = MaaS360DeviceNetworkState.class.getSimpleName();

    /**
     * Get country code for current network.
     */
    public String getCurrentCountryCode()
    {
        return mCurrentCountryCode;
    }

    /**
     * Check if current device is in corporate network.
     */
    public boolean isInCorpNetwork()
    {
        return mIsInCorpNetwork;
    }

    /**
     * Resolves only java.lang.String class descriptors and throws InvalidClassException for any
     * other, which readFromString passes on to its caller.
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
        final ByteArrayInputStream byteInputStream = new ByteArrayInputStream(serializedString);
        final ObjectInputStream objStream = newStringObjectInputStream(byteInputStream);

        // Below 515 nothing is read and both fields keep their current values.
        if (clientApiVersion >= 515)
        {
            mIsInCorpNetwork = objStream.readBoolean();
            // A null code written by writeToString reads back as null.
            mCurrentCountryCode = (String) objStream.readObject();
        }
    }

    @Override
    public byte[] writeToString()
    {
        try
        {
            final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            final ObjectOutputStream objStream = new ObjectOutputStream(outStream);

            objStream.writeBoolean(mIsInCorpNetwork);
            objStream.writeObject(mCurrentCountryCode);

            // Flushing moves the buffered boolean into outStream before the bytes are taken.
            objStream.flush();

            return outStream.toByteArray();
        }
        catch (Exception e)
        {
            // Any failure is logged, and the method falls through to return null instead of
            // throwing.
            Logger.error(LOG_TAG, e);
        }

        return null;
    }

}
