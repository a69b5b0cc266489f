/*
 * Carries a kiosk app's container visibility flag, name and icon branding flags, and branded name.
 * They are stored as bytes through Java object streams: three booleans, then the name written as
 * an object. writeToString and readFromString must keep this same field order.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import maas.sdk.core.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class KioskAppItem implements IMaaS360Parcelable, Serializable {

    private static final long serialVersionUID = -15575935935440768L;
    private static final String loggerName = KioskAppItem.class.getSimpleName();

    private boolean showAppOnContainer;
    private boolean isNameBranded;
    private boolean isIconBranded;
    private String brandedName;

    /**
     * ObjectInputStream reads a stream header in its constructor, so the buffer must start with
     * one written by ObjectOutputStream. Versions below 595 read nothing and leave every field at
     * its current value.
     */
    @Override
    public void readFromString(byte[] buffer, int version) throws Exception {
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteInputStream);
        if (version >= 595) {
            showAppOnContainer = objectInputStream.readBoolean();
            isNameBranded = objectInputStream.readBoolean();
            isIconBranded = objectInputStream.readBoolean();
            brandedName = (String) objectInputStream.readObject();
        }
    }

    /**
     * Writes every field whatever the reader's version; any exception is logged and null is
     * returned, so callers must handle null.
     */
    @Override
    public byte[] writeToString() {
        try {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteOutputStream);
            objectOutputStream.writeBoolean(showAppOnContainer);
            objectOutputStream.writeBoolean(isNameBranded);
            objectOutputStream.writeBoolean(isIconBranded);
            objectOutputStream.writeObject(brandedName);
            objectOutputStream.flush();
            byte[] outputArray = byteOutputStream.toByteArray();
            return outputArray;
        } catch (Exception e) {
            Logger.logException(loggerName, e);
        }
        return null;
    }

}
