/*
 * Carries a string-to-string map describing the device and moves it through a byte array with Java
 * object streams. writeToString emits an entry count followed by a key object and a value object
 * for each pair. readFromString, for clientApiVersion 500 or higher, reads that count and then the
 * pairs of String objects through a stream that rejects other classes.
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
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Key/value attributes describing the device identity.
 */

public class MaaS360DeviceIdentityAttributes implements IMaaS360Parcelable
{
    /**
     * Never reassigned, so readFromString adds to whatever entries are already present instead of
     * replacing them.
     */
    private Map<String, String> mKeyValuePairs = new HashMap<String, String>();

    /**
     * Static logger name
     */
    private static final String loggerName = MaaS360Context.class.getSimpleName();
    
    /**
     * Only java.lang.String class descriptors resolve; anything else raises InvalidClassException
     * out of readFromString.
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

        // Get Key, Value pairs
        if (clientApiVersion >= 500)
        {
            // A count of zero or a negative number skips the loop and adds nothing.
            int numEntries = objStream.readInt();
            for (int index = 0; index < numEntries; ++index)
            {
                String key = (String) objStream.readObject();
                String value = (String) objStream.readObject();
                // A repeated key overwrites the earlier value, so three incoming entries with two
                // sharing a key leave two entries in the map.
                mKeyValuePairs.put(key, value);
            }
        }

    }

    @Override
    public byte[] writeToString()
    {
        try
        {
            final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            final ObjectOutputStream objStream = new ObjectOutputStream(outStream);

            // Add Key,Value pairs
            objStream.writeInt(mKeyValuePairs.size());
            // HashMap iteration order is unspecified, so equal maps may produce bytes with entries
            // in different orders; readers rebuild a map, so the order carries no meaning.
            Set<String> keys = mKeyValuePairs.keySet();
            for (String key : keys)
            {
                objStream.writeObject(key);
                objStream.writeObject(mKeyValuePairs.get(key));
            }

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
