// Stand-in for org.sqlite.database.sqlite.SQLiteDatabaseLockedException of the SQLite Android bindings (native libsqliteX, absent).
// SQLiteDatabase translates android.database.sqlite's exception of the same name into this one.
package org.sqlite.database.sqlite;

public class SQLiteDatabaseLockedException extends SQLiteException {
    public SQLiteDatabaseLockedException() {
    }

    public SQLiteDatabaseLockedException(String error) {
        super(error);
    }

    public SQLiteDatabaseLockedException(String error, Throwable cause) {
        super(error, cause);
    }
}
