// Stand-in for org.sqlite.database.sqlite.SQLiteQuery of the SQLite Android bindings (native libsqliteX, absent):
// carries android.database.sqlite's query to the cursor factory.
package org.sqlite.database.sqlite;

public final class SQLiteQuery {
    final android.database.sqlite.SQLiteQuery query;

    SQLiteQuery(android.database.sqlite.SQLiteQuery query) {
        this.query = query;
    }
}
