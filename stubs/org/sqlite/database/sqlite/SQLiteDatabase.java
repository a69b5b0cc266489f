// Stand-in for org.sqlite.database.sqlite.SQLiteDatabase of the SQLite Android bindings (native libsqliteX, absent).
// Each call hands on to android.database.sqlite.SQLiteDatabase; its SQLite exceptions come back as this package's types,
// and a CursorFactory given here receives this package's driver and query.
package org.sqlite.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import org.sqlite.database.DatabaseErrorHandler;

import java.util.List;

public final class SQLiteDatabase extends SQLiteClosable {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    public interface CursorFactory {
        Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query);
    }

    private android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase() {
    }

    public android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
        return db;
    }

    public static SQLiteDatabase create(CursorFactory factory) {
        return openDatabase(":memory:", factory, CREATE_IF_NECESSARY, null);
    }

    public static SQLiteDatabase openDatabase(String path, CursorFactory factory, int flags) {
        return openDatabase(path, factory, flags, null);
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return openDatabase(path, factory, CREATE_IF_NECESSARY, errorHandler);
    }

    public static SQLiteDatabase openDatabase(String path, CursorFactory factory, int flags, DatabaseErrorHandler errorHandler) {
        SQLiteDatabase wrapper = new SQLiteDatabase();
        android.database.sqlite.SQLiteDatabase.CursorFactory androidFactory = factory == null ? null
                : (db, driver, editTable, query) -> factory.newCursor(wrapper, new SQLiteCursorDriver(driver), editTable, new SQLiteQuery(query));
        try {
            wrapper.db = android.database.sqlite.SQLiteDatabase.openDatabase(path, androidFactory, flags,
                    errorHandler == null ? null : corrupt -> errorHandler.onCorruption(wrapper));
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
        return wrapper;
    }

    static RuntimeException translate(android.database.SQLException e) {
        if (e instanceof org.sqlite.database.SQLException) {
            return e;
        }
        String message = e.getMessage();
        SQLiteException result;
        if (e instanceof android.database.sqlite.SQLiteConstraintException) {
            result = new SQLiteConstraintException(message);
        } else if (e instanceof android.database.sqlite.SQLiteDatabaseLockedException) {
            result = new SQLiteDatabaseLockedException(message);
        } else if (e instanceof android.database.sqlite.SQLiteDiskIOException) {
            result = new SQLiteDiskIOException(message);
        } else if (e instanceof android.database.sqlite.SQLiteCantOpenDatabaseException) {
            result = new SQLiteCantOpenDatabaseException(message);
        } else {
            result = new SQLiteException(message);
        }
        result.initCause(e);
        return result;
    }

    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        try {
            db.execSQL(sql, bindArgs);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return db.rawQuery(sql, selectionArgs);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        try {
            return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        try {
            return db.insertOrThrow(table, nullColumnHack, values);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return db.update(table, values, whereClause, whereArgs);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        try {
            db.endTransaction();
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public String getPath() {
        return db.getPath();
    }

    public long getPageSize() {
        return db.getPageSize();
    }

    public long getMaximumSize() {
        return db.getMaximumSize();
    }

    public List<Pair<String, String>> getAttachedDbs() {
        return db.getAttachedDbs();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public boolean isReadOnly() {
        return db.isReadOnly();
    }

    @Override
    public void close() {
        db.close();
    }
}
