// Stand-in for org.sqlite.database.SQLException of the SQLite Android bindings (native libsqliteX, absent).
// It extends android.database.SQLException, so code catching either type sees the errors handed on from android.database.sqlite.
package org.sqlite.database;

public class SQLException extends android.database.SQLException {
    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
