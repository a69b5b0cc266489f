/*
 * Supplies the listener that DatabaseHelper notifies on every database request.
 */
package com.pelrara.android.common.storage.db;

public interface DatabaseAccessListenerProvider {
    DatabaseAccessListener getListener();
}
