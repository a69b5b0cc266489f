/*
 * Carries nine kiosk app items, one per field, in a fixed order through an object stream. The
 * reader limits class resolution to KioskAppItem and reads all nine once version reaches 595. The
 * writer always writes the same nine in the same order, so adding an item means appending it to
 * both methods at the same position.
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

public class MaaS360KioskAppConfig implements IMaaS360Parcelable {

    private static final String loggerName = MaaS360KioskAppConfig.class.getSimpleName();

    private KioskAppItem mPIMKioskAppItem;
    private KioskAppItem mBrowserKioskAppItem;
    private KioskAppItem mDocsKioskAppItem;
    private KioskAppItem mAppCatalogAppItem;
    private KioskAppItem mMessageAppItem;
    private KioskAppItem mCalendarKioskAppItem;
    private KioskAppItem mContactKioskAppItem;
    private KioskAppItem mNotesKioskAppItem;
    private KioskAppItem mTasksKioskAppItem;

    @Override
    public void readFromString(byte[] data, int version) throws Exception {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        // Only kiosk app items may be read from the other process's bytes.
        ObjectInputStream ois = new ObjectInputStream(byteStream) {
            // Each class descriptor in the stream is checked by name. Any other serializable type,
            // such as the class of a field nested inside an item, makes readObject throw
            // InvalidClassException and the whole read fails.
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!KioskAppItem.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "not a kiosk app item");
                }
                return super.resolveClass(desc);
            }
        };

        // Below 595 no item is read, and every field keeps its prior value, which is null for a
        // new instance.
        if (version >= 595) {
            mPIMKioskAppItem = (KioskAppItem) ois.readObject();
            mBrowserKioskAppItem = (KioskAppItem) ois.readObject();
            mDocsKioskAppItem = (KioskAppItem) ois.readObject();
            mAppCatalogAppItem = (KioskAppItem) ois.readObject();
            mMessageAppItem = (KioskAppItem) ois.readObject();
            mCalendarKioskAppItem = (KioskAppItem) ois.readObject();
            mContactKioskAppItem = (KioskAppItem) ois.readObject();
            mNotesKioskAppItem = (KioskAppItem) ois.readObject();
            mTasksKioskAppItem = (KioskAppItem) ois.readObject();
        }
    }

    @Override
    public byte[] writeToString() {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(byteStream);

            // A null item is written as a null reference and the reader's cast passes it through
            // as null, so unset items survive a round trip.
            oos.writeObject(mPIMKioskAppItem);
            oos.writeObject(mBrowserKioskAppItem);
            oos.writeObject(mDocsKioskAppItem);
            oos.writeObject(mAppCatalogAppItem);
            oos.writeObject(mMessageAppItem);
            oos.writeObject(mCalendarKioskAppItem);
            oos.writeObject(mContactKioskAppItem);
            oos.writeObject(mNotesKioskAppItem);
            oos.writeObject(mTasksKioskAppItem);
            // Without this flush, buffered block data could be missing from the returned bytes.
            oos.flush();

            return byteStream.toByteArray();
        } catch (Exception e) {
            ErrorLogger.logException(loggerName, e);
        }

        // Null means serialization failed and the exception was logged.
        return null;
    }
}
