// Stand-in for org.sqlite.database.sqlite.SQLiteException of the SQLite Android bindings (native libsqliteX, absent).
// SQLiteDatabase translates android.database.sqlite's exception of the same name into this one.
package org.sqlite.database.sqlite;

public class SQLiteException extends org.sqlite.database.SQLException {
    public SQLiteException() {
    }

    public SQLiteException(String error) {
        super(error);
    }

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }
}
