// Stand-in for org.sqlite.database.sqlite.SQLiteCursor of the SQLite Android bindings (native libsqliteX, absent):
// android.database.sqlite.SQLiteCursor over the driver and query handed to the cursor factory.
package org.sqlite.database.sqlite;

public class SQLiteCursor extends android.database.sqlite.SQLiteCursor {
    public SQLiteCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(driver.driver, editTable, query.query);
    }
}
