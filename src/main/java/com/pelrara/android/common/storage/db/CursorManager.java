/*
 * Counts open cursors against their DatabaseHelper: each newly registered cursor adds one database
 * reference, and each successful unregister releases one.
 */
package com.pelrara.android.common.storage.db;

import com.pelrara.android.common.logging.AppLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks open cursors and holds a database reference for each of them.
 */
public class CursorManager {

    protected Set openCursors = new HashSet();

    protected DatabaseHelper database;

    public synchronized void registerCursor(TrackedCursor cursor) {
        // Null or already-tracked cursors are ignored, so a cursor holds at most one reference.
        if (cursor != null && !openCursors.contains(cursor)) {
            openCursors.add(cursor);
            database.addReference();
        }
    }

    public synchronized void unregisterCursor(TrackedCursor cursor) {
        // A second close of the same cursor removes nothing, so no extra reference is released.
        if (openCursors.remove(cursor)) {
            database.removeReference();
        } else {
            AppLogger.trace("*******Attempt to release unmanaged cursor**********");
        }
    }

    public void setDatabase(DatabaseHelper database) {
        this.database = database;
    }
}
