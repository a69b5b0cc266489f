package com.pelrara.sync.traveler.contacts;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * This class tracks which contact field slots have a value.
 */
public class ContactValueSlots {

    /**
     * Only indexes 0 to 2 are ever written here; index 3 always stays null, because value 3 goes
     * to extras.
     */
    private String[] values = new String[4];
    private List extras = new ArrayList();

    /**
     * Method to set a value on this ContactValueSlots instance.
     * @param i slot index; 0 to 2 replace a fixed slot, 3 adds an extra value, other indexes are ignored
     * @param value the text value to set on the slot for the given index
     */
    public void setValue(int i, String value) {
        if (i == 0 || i == 1 || i == 2) {
            values[i] = value;
        } else if (i == 3) {
            extras.add(value);
        }
    }

    /**
     * Method to return all the values configured on this ContactValueSlots instance.
     * @return List of strings, the text values from each slot
     */
    public List getAllValues() {
        List list = new ArrayList();
        // Fixed slots come first in index order with nulls skipped, then extras in insertion
        // order. Empty strings are kept.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                list.add(values[i]);
            }
        }
        list.addAll(extras);
        return list;
    }

    /**
     * Method to check if this ContactValueSlots instance has any values configured in it.
     * @return boolean, true indicates there is atleast one value set in a fixed slot
     */
    public boolean hasValue() {
        // Only fixed slots count, and empty strings do not; extras alone never make this true.
        for (int i = 0; i < values.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                return true;
            }
        }
        return false;
    }
}
