// Stand-in for org.sqlite.database.sqlite.SQLiteDiskIOException of the SQLite Android bindings (native libsqliteX, absent).
// SQLiteDatabase translates android.database.sqlite's exception of the same name into this one.
package org.sqlite.database.sqlite;

public class SQLiteDiskIOException extends SQLiteException {
    public SQLiteDiskIOException() {
    }

    public SQLiteDiskIOException(String error) {
        super(error);
    }

    public SQLiteDiskIOException(String error, Throwable cause) {
        super(error, cause);
    }
}
