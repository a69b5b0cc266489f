/*
 * Carries two string lists and two string-to-string maps through one object stream. writeToString
 * emits each collection as an int count followed by its elements, and readFromString reads them
 * back in the same fixed order through the private read helpers. The stream has no field tags, so
 * the writer and reader must stay in step. The class also implements Serializable, so another
 * object stream can embed it whole.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import shared.common.logging.core.ErrorLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *         <p>
 *         Holds the configured and failed root shares and SP sites.
 */
public class MaaS360DocsRootShareConfig implements IMaaS360Parcelable, Serializable {

    private static final long serialVersionUID = -1814777935935440728L;
    private static final String LOG_TAG = MaaS360DocsRootShareConfig.class.getSimpleName();

    private List<String> mConfiguredSPSites;
    private List<String> mFailedSPSites;
    private Map<String, String> mConfiguredRootShares;
    private Map<String, String> mFailedRootShares;

    /**
     * Reads the count that writeStringList wrote, then that many objects cast to String. A count
     * of zero or below gives an empty list, never null.
     */
    private List<String> readStringList(ObjectInputStream ois) throws Exception {
        List<String> stringList = new ArrayList<String>();
        int size = ois.readInt();
        for (int i = 0; i < size; i++) {
            stringList.add((String) ois.readObject());
        }
        return stringList;
    }

    /**
     * Each entry is a key object followed by a value object. If a key repeats, the later pair
     * replaces the earlier one, so two pairs keyed "a" give a map of size one.
     */
    private Map<String, String> readStringMap(ObjectInputStream ois) throws Exception {
        Map<String, String> stringMap = new HashMap<String, String>();
        int size = ois.readInt();
        for (int i = 0; i < size; i++) {
            stringMap.put((String) ois.readObject(), (String) ois.readObject());
        }
        return stringMap;
    }

    private void writeStringList(List<String> stringList, ObjectOutputStream oos) throws Exception {
        // A null list is written as count 0, so after a round trip it comes back as an empty list
        // rather than null.
        if (stringList == null) {
            oos.writeInt(0);
        } else {
            oos.writeInt(stringList.size());
            for (String item : stringList) {
                oos.writeObject(item);
            }
        }
    }

    private void writeStringMap(Map<String, String> stringMap, ObjectOutputStream oos)
            throws Exception {
        // A null map follows the same rule and reads back as an empty HashMap.
        if (stringMap == null) {
            oos.writeInt(0);
            return;
        }
        oos.writeInt(stringMap.size());
        for (Map.Entry<String, String> item : stringMap.entrySet()) {
            oos.writeObject(item.getKey());
            oos.writeObject(item.getValue());
        }
    }

    @Override
    public void readFromString(byte[] data, int version) throws Exception {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(byteStream);
        // Below 510 nothing is read and the fields keep their current values. The
        // ObjectInputStream constructor has already read the stream header, so even then data must
        // hold a valid header.
        if (version >= 510) {
            mConfiguredSPSites = readStringList(ois);
            mFailedSPSites = readStringList(ois);
            mConfiguredRootShares = readStringMap(ois);
            mFailedRootShares = readStringMap(ois);
        }
    }

    @Override
    public byte[] writeToString() {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(byteStream);

            writeStringList(mConfiguredSPSites, oos);
            writeStringList(mFailedSPSites, oos);
            writeStringMap(mConfiguredRootShares, oos);
            writeStringMap(mFailedRootShares, oos);

            // Flushing pushes buffered block data into byteStream; without it toByteArray could
            // return a truncated stream.
            oos.flush();
            return byteStream.toByteArray();
        } catch (Exception e) {
            ErrorLogger.logException(LOG_TAG, e);
        }
        // Callers get null when any write fails, and the exception is only logged.
        return null;
    }
}
