/*
 * Callback fired just before DatabaseHelper hands out a database.
 */
package com.pelrara.android.common.storage.db;

public interface DatabaseAccessListener {
    void databaseToBeAccessed();
}
