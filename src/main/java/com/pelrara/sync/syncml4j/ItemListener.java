/*
 * Callbacks for reading an item's content or its length from source bytes, and for reporting items
 * added or removed.
 */
package com.pelrara.sync.syncml4j;

public interface ItemListener {
    void readItem(byte[] source, int checksum, int index, Item into);

    int readItemLength(byte[] source, int checksum, int index, Item into);

    void onItemAdded(Item added);

    void onItemRemoved(Item removed);

}
