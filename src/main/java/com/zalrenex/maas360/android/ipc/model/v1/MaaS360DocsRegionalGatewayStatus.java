/*
 * Carries one flag, whether the regional gateway is enabled, and serializes it to a byte array
 * with Java object streams. writeToString always writes the boolean, and readFromString reads it
 * back only when clientApiVersion is at least 515.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import app.common.core.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Holds whether the regional gateway is enabled.
 */
public class MaaS360DocsRegionalGatewayStatus implements IMaaS360Parcelable
{
    private static final String LOG_TAG = MaaS360DocsRegionalGatewayStatus.class.getSimpleName();
    private boolean mRegionalGatewayEnabled;

    /**
     * MaaS360DocsRegionalGatewayStatus default constructor.
     */
    public MaaS360DocsRegionalGatewayStatus()
    {
    }

    @Override
    public void readFromString(byte[] serializedString, int clientApiVersion) throws Exception
    {
        final ByteArrayInputStream byteInputStream = new ByteArrayInputStream(serializedString);
        // Only one boolean is read, after the stream header that the constructor consumes.
        final ObjectInputStream objStream = new ObjectInputStream(byteInputStream);

        // Below 515 the flag keeps its current value, which is false for a new instance.
        if (clientApiVersion >= 515)
        {
            mRegionalGatewayEnabled = objStream.readBoolean();
        }
    }

    @Override
    public byte[] writeToString()
    {
        try
        {
            final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            final ObjectOutputStream objStream = new ObjectOutputStream(outStream);

            objStream.writeBoolean(mRegionalGatewayEnabled);

            // Flushing moves the buffered boolean into outStream before the bytes are taken.
            objStream.flush();

            return outStream.toByteArray();
        }
        catch (Exception e)
        {
            // The failure is logged and null is returned instead of an exception.
            Logger.error(LOG_TAG, e);
        }

        return null;
    }
}
