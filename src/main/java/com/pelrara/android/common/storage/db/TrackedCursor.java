/*
 * Implements Cursor by passing almost every call to a wrapped SQLiteCursor, and adds one
 * behaviour: close releases the cursor from its CursorManager, which lowers the database reference
 * count. The factory registers each cursor at creation, so every close must go through this
 * wrapper. Closing the inner cursor directly would leave the database reference held.
 */
package com.pelrara.android.common.storage.db;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import java.lang.reflect.Method;

import org.sqlite.database.sqlite.SQLiteCursor;

/**
 * Tracked cursor wrapper. 
 */
public class TrackedCursor implements Cursor {

    /**
     * This is the manager that registered this cursor, and it is the one released on close.
     */
    protected CursorManager cursorManager;
    /**
     * All row data and position state live in the wrapped cursor; this wrapper keeps none of its
     * own.
     */
    protected SQLiteCursor cursor;

    public TrackedCursor(SQLiteCursor cursor, CursorManager cursorManager) {
	this.cursor = cursor;
	this.cursorManager = cursorManager;
    }

    public SQLiteCursor getCursor() {
	return cursor;
    }

    public CursorManager getCursorManager() {
	return cursorManager;
    }

    /**
     * The inner cursor is closed first, and then the manager drops it. A repeated close only logs
     * in the manager and releases nothing more.
     */
    public void close() {
	cursor.close();
	cursorManager.unregisterCursor(this);
    }

    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
	cursor.copyStringToBuffer(columnIndex, buffer);
    }

    /**
     * Deactivation leaves the registration, and so the database reference, in place.
     */
    public void deactivate() {
	cursor.deactivate();
    }

    public byte[] getBlob(int columnIndex) {
	return cursor.getBlob(columnIndex);
    }

    public int getColumnCount() {
	return cursor.getColumnCount();
    }

    public int getColumnIndex(String columnName) {
	return cursor.getColumnIndex(columnName);
    }

    public int getColumnIndexOrThrow(String columnName)
	    throws IllegalArgumentException {
	return cursor.getColumnIndexOrThrow(columnName);
    }

    public String getColumnName(int columnIndex) {
	return cursor.getColumnName(columnIndex);
    }

    public String[] getColumnNames() {
	return cursor.getColumnNames();
    }

    public int getCount() {
	return cursor.getCount();
    }

    public double getDouble(int columnIndex) {
	return cursor.getDouble(columnIndex);
    }

    public Bundle getExtras() {
	return cursor.getExtras();
    }

    public float getFloat(int columnIndex) {
	return cursor.getFloat(columnIndex);
    }

    public int getInt(int columnIndex) {
	return cursor.getInt(columnIndex);
    }

    public long getLong(int columnIndex) {
	return cursor.getLong(columnIndex);
    }

    /**
     * This returns null without asking the wrapped cursor, even after setNotificationUri.
     */
    public Uri getNotificationUri() {
	return null;
    }

    public int getPosition() {
	return cursor.getPosition();
    }

    public short getShort(int columnIndex) {
	return cursor.getShort(columnIndex);
    }

    public String getString(int columnIndex) {
	return cursor.getString(columnIndex);
    }

    public int getType(int columnIndex) {
	// column types are reported by the wrapped cursor
	return cursor.getType(columnIndex);
    }

    public boolean getWantsAllOnMoveCalls() {
	return cursor.getWantsAllOnMoveCalls();
    }

    public boolean isAfterLast() {
	return cursor.isAfterLast();
    }

    public boolean isBeforeFirst() {
	return cursor.isBeforeFirst();
    }

    /**
     * This reports the state of the wrapped cursor, so it is true after close.
     */
    public boolean isClosed() {
	return cursor.isClosed();
    }

    public boolean isFirst() {
	return cursor.isFirst();
    }

    public boolean isLast() {
	return cursor.isLast();
    }

    public boolean isNull(int columnIndex) {
	return cursor.isNull(columnIndex);
    }

    /**
     * The offset is relative to the current row; a negative value moves backwards.
     */
    public boolean move(int offset) {
	return cursor.move(offset);
    }

    public boolean moveToFirst() {
	return cursor.moveToFirst();
    }

    public boolean moveToLast() {
	return cursor.moveToLast();
    }

    public boolean moveToNext() {
	return cursor.moveToNext();
    }

    public boolean moveToPosition(int position) {
	return cursor.moveToPosition(position);
    }

    public boolean moveToPrevious() {
	return cursor.moveToPrevious();
    }

    public void registerContentObserver(ContentObserver observer) {
	cursor.registerContentObserver(observer);
    }

    public void registerDataSetObserver(DataSetObserver observer) {
	cursor.registerDataSetObserver(observer);
    }

    /**
     * requery does not change the registration or the reference count.
     */
    public boolean requery() {
	return cursor.requery();
    }

    public Bundle respond(Bundle extras) {
	return cursor.respond(extras);
    }

    public void setExtras(Bundle extras) {
	// invoked reflectively; any failure is ignored
	try {
	    // The public setExtras method is looked up at runtime on the wrapped cursor's class.
	    Method m = cursor.getClass().getMethod("setExtras", Bundle.class);
	    m.invoke(cursor, extras);
	} catch (Exception e) {
	}
    }

    /**
     * The URI goes to the wrapped cursor, but getNotificationUri here does not read it back.
     */
    public void setNotificationUri(ContentResolver cr, Uri uri) {
	cursor.setNotificationUri(cr, uri);
    }

    public void unregisterContentObserver(ContentObserver observer) {
	cursor.unregisterContentObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
	cursor.unregisterDataSetObserver(observer);
    }
}
