// Stand-in for org.sqlite.database.DatabaseErrorHandler of the SQLite Android bindings (native libsqliteX, absent).
package org.sqlite.database;

import org.sqlite.database.sqlite.SQLiteDatabase;

public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase dbObj);
}
