// Stand-in for org.sqlite.database.sqlite.SQLiteClosable of the SQLite Android bindings (native libsqliteX, absent).
package org.sqlite.database.sqlite;

import java.io.Closeable;

public abstract class SQLiteClosable implements Closeable {
    @Override
    public abstract void close();
}
