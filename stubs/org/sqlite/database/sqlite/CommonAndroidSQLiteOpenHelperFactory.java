// Stand-in for org.sqlite.database.sqlite.CommonAndroidSQLiteOpenHelperFactory (Room open-helper factory over the native
// SQLite Android bindings, absent): hands on to androidx.sqlite's FrameworkSQLiteOpenHelperFactory (android.database.sqlite).
package org.sqlite.database.sqlite;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public final class CommonAndroidSQLiteOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private final SupportSQLiteOpenHelper.Factory factory = new FrameworkSQLiteOpenHelperFactory();

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return factory.create(configuration);
    }
}
