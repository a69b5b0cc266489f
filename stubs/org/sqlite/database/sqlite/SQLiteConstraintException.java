// Stand-in for org.sqlite.database.sqlite.SQLiteConstraintException of the SQLite Android bindings (native libsqliteX, absent).
// SQLiteDatabase translates android.database.sqlite's exception of the same name into this one.
package org.sqlite.database.sqlite;

public class SQLiteConstraintException extends SQLiteException {
    public SQLiteConstraintException() {
    }

    public SQLiteConstraintException(String error) {
        super(error);
    }

    public SQLiteConstraintException(String error, Throwable cause) {
        super(error, cause);
    }
}
