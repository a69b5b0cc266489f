// Stand-in for org.sqlite.database.sqlite.SQLiteCantOpenDatabaseException of the SQLite Android bindings (native libsqliteX, absent).
// SQLiteDatabase translates android.database.sqlite's exception of the same name into this one.
package org.sqlite.database.sqlite;

public class SQLiteCantOpenDatabaseException extends SQLiteException {
    public SQLiteCantOpenDatabaseException() {
    }

    public SQLiteCantOpenDatabaseException(String error) {
        super(error);
    }

    public SQLiteCantOpenDatabaseException(String error, Throwable cause) {
        super(error, cause);
    }
}
