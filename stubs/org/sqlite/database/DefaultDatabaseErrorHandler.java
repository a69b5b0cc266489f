// Stand-in for org.sqlite.database.DefaultDatabaseErrorHandler of the SQLite Android bindings (native libsqliteX, absent):
// hands on to android.database.DefaultDatabaseErrorHandler (deletes the corrupt database files).
package org.sqlite.database;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class DefaultDatabaseErrorHandler implements DatabaseErrorHandler {
    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        new android.database.DefaultDatabaseErrorHandler().onCorruption(dbObj.getAndroidDatabase());
    }
}
