/*
 * Transfers an encoded key string and an encoded IV string between processes as an object stream.
 * The reader accepts only String class descriptors, refuses proxies, and fills both fields
 * together once version reaches 525. The writer always emits key then IV, so the two orders must
 * match.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import shared.common.logging.core.ErrorLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 *         <p>
 *         Holds the encoded encryption key and the encoded IV.
 *         </p>
 */

public class MaaS360IPCEncryptionInfo implements IMaaS360Parcelable {
    private static final String LOG_TAG = MaaS360IPCEncryptionInfo.class.getSimpleName();

    private String mEncodedEncKey;
    private String mEncodedIv;

    public String getEncodedEncKey() {
        return mEncodedEncKey;
    }

    public String getEncodedIv() {
        return mEncodedIv;
    }

    @Override
    public void readFromString(byte[] data, int version) throws Exception {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(byteStream) {
            // resolveClass runs for each class descriptor before any instance of that class is
            // built. Any name other than String aborts the read with InvalidClassException.
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!String.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("proxy", "Unexpected class");
            }
        };

        // Below 525 both getters keep returning whatever was held before, which is null for a new
        // instance.
        if (version >= 525) {
            mEncodedEncKey = (String) ois.readObject();
            mEncodedIv = (String) ois.readObject();
        }
    }

    @Override
    public byte[] writeToString() {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(byteStream);
            // A null field is written as a null reference and reads back as null through the cast.
            // An unset key or IV therefore survives a round trip unchanged.
            oos.writeObject(mEncodedEncKey);
            oos.writeObject(mEncodedIv);
            oos.flush();

            return byteStream.toByteArray();
        } catch (Exception e) {
            ErrorLogger.logException(LOG_TAG, e);
        }

        // Null means serialization failed and the exception was logged.
        return null;
    }
}
