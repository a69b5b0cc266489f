/*
 * Represents a custom user attribute as four strings (display name, key, value, type). It is
 * Serializable and also has its own byte-array methods. writeToString writes the four strings in
 * that order, and readFromString reads them back in the same order only for snapshot version 525
 * and up, through a stream that resolves only String. Being Serializable lets instances be
 * embedded in another object stream, as the user info model does.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import framework.common.android.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * model class representing a user's custom attribute.
 * 
 */
public class MaaS360UserCustomAttribute implements IMaaS360Parcelable, Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable after compatible class changes;
     * altering it makes previously written objects fail to deserialize.
     */
    private static final long serialVersionUID = -3039686398658520705L;

    private static final String loggerName = MaaS360UserCustomAttribute.class.getSimpleName();

    private String displayName;
    private String key;
    private String value;

    public String getValue() {
        return value;
    }

    /**
     * Declared after the getter but still part of the serialized state; it is written and read
     * last.
     */
    private String type;

    @Override
    public void readFromString(byte[] array, int snapshotVersion) throws Exception {
        ByteArrayInputStream byteInStream = new ByteArrayInputStream(array);
        ObjectInputStream in = newInputStream(byteInStream);

        if (snapshotVersion >= 525) {
            this.displayName = (String) in.readObject();
            this.key = (String) in.readObject();
            this.value = (String) in.readObject();
            this.type = (String) in.readObject();
        }
    }

    @Override
    public byte[] writeToString() {
        try {
            ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytesOutStream);
            out.writeObject(this.displayName);
            out.writeObject(this.key);
            out.writeObject(this.value);
            out.writeObject(this.type);
            out.flush();
            return bytesOutStream.toByteArray();
        } catch (Exception e) {
            Logger.logException(loggerName, e);
        }
        return null;
    }

    /**
     * Only String descriptors resolve; anything else is rejected with InvalidClassException before
     * an object is built from it.
     */
    private static ObjectInputStream newInputStream(ByteArrayInputStream byteInStream) throws IOException {
        return new ObjectInputStream(byteInStream) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!String.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unsupported class");
                }
                return super.resolveClass(desc);
            }
        };
    }
}
