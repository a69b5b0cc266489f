/*
 * Cursor factory for SQLiteDatabase. It wraps each new SQLiteCursor in a TrackedCursor and
 * registers it at once, adding a database reference that the cursor's close later releases.
 */
package com.pelrara.android.common.storage.db;

import android.database.Cursor;

import org.sqlite.database.sqlite.SQLiteCursor;
import org.sqlite.database.sqlite.SQLiteCursorDriver;
import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteQuery;

/**
 * Cursor factory that produces cursors that are automatically tracked in an
 * appropriate cursor manager.
 */
public class TrackingCursorFactory implements SQLiteDatabase.CursorFactory {
	protected CursorManager cursorManager;

	public TrackingCursorFactory(CursorManager cursorManager) {
		this.cursorManager = cursorManager;
	}

	/**
	 * Only cursors created after this call use the new manager; existing ones keep the manager
	 * they were given.
	 */
	public void setCursorManager(CursorManager cursorManager) {
		this.cursorManager = cursorManager;
	}

	public Cursor newCursor(SQLiteDatabase database,
			SQLiteCursorDriver stmtDriver, String edittable, SQLiteQuery query) {
		TrackedCursor cursor = new TrackedCursor(new SQLiteCursor(database,
				stmtDriver, edittable,
				query), cursorManager);
		// Registering before returning means the database stays open for as long as the caller
		// holds the cursor.
		cursorManager.registerCursor(cursor);
		return cursor;
	}

}
