// Stand-in for org.sqlite.database.sqlite.SQLiteCursorDriver of the SQLite Android bindings (native libsqliteX, absent):
// carries android.database.sqlite's driver to the cursor factory.
package org.sqlite.database.sqlite;

public final class SQLiteCursorDriver {
    final android.database.sqlite.SQLiteCursorDriver driver;

    SQLiteCursorDriver(android.database.sqlite.SQLiteCursorDriver driver) {
        this.driver = driver;
    }
}
