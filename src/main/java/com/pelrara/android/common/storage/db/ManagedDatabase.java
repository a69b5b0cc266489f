/*
 * Thin wrapper that passes table, query, transaction and raw SQL calls straight through to a
 * SQLiteDatabase obtained from a DatabaseHelper, returning the library's results unchanged.
 * Instances are built only within this package, by the helper's managed getters.
 */
package com.pelrara.android.common.storage.db;

import android.content.ContentValues;
import android.database.Cursor;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * Managed database wrapper.
 */
public class ManagedDatabase {
    /**
     * This is the open database returned by the owner's getter. Obtaining it already counted one
     * reference on the owner.
     */
    SQLiteDatabase database;
    /**
     * The helper whose reference count covers this database.
     */
    DatabaseHelper owner;

    ManagedDatabase(SQLiteDatabase database, DatabaseHelper owner) {
        this.database = database;
        this.owner = owner;
    }

    /**
     * Transactions follow the usual sequence: beginTransaction, the work,
     * setTransactionSuccessful, then endTransaction in a finally block. Without the success mark,
     * endTransaction rolls the transaction back.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * Returns the number of rows removed.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public void execSql(String sql) {
        database.execSQL(sql);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Returns the new row id, or -1 if the insert failed.
     */
    public long insert(String table, String nullColumnHack,
            ContentValues initialValues) {
        return database.insert(table, nullColumnHack, initialValues);
    }

    public boolean isReadOnly() {
        return database.isReadOnly();
    }

    /**
     * The returned cursor comes from the database's cursor factory, and the caller must close it.
     */
    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        return database.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy);
    }

    /**
     * The limit is passed as a SQL LIMIT string such as "10" or "5,10".
     */
    public Cursor queryWithLimit(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit) {
        return database.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
    }

    /**
     * Setting distinct to true drops duplicate result rows.
     */
    public Cursor queryDistinct(boolean distinct, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit) {
        return database.query(distinct, table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    /**
     * Inserts the row, or replaces an existing row that has the same key.
     */
    public long replace(String table, String nullColumnHack,
            ContentValues initialValues) {
        return database.replace(table, nullColumnHack, initialValues);
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    /**
     * Returns the number of rows changed.
     */
    public int update(String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

}
