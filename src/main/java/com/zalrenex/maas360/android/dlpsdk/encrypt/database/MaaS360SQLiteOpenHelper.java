package com.zalrenex.maas360.android.dlpsdk.encrypt.database;

import android.content.Context;

import com.zalrenex.maas360.android.dlpsdk.encrypt.SDKKeyManager;

import maas.sdk.core.data.encrypted.database.BaseSQLiteOpenHelper;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * SQLiteOpenHelper for creating encrypted databases.
 * <p>
 * <code>MaaS360SQLiteOpenHelper</code> creates if necessary, and opens databases using a secret passphrase so content can be
 * read and written.
 * <p>
 * <code>MaaS360SQLiteOpenHelper</code> extends {@link BaseSQLiteOpenHelper} and automatically provides the passphrase.
 */
public abstract class MaaS360SQLiteOpenHelper extends BaseSQLiteOpenHelper {

    private static boolean hasLoadedSqlCipherLibraries;

    private final String mPassword;

    /**
     * Constructs an encrypted <code>SQLiteOpenHelper</code> using the SDK encryption key as passphrase.
     * 
     * @param context to use for locating paths to the the database
     * @param name the name of the database file
     * @param factory to use for creating cursor objects
     * @param version the version of the db schema
     */
    public MaaS360SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
            throws IllegalStateException {
        this(context, name, factory, version, SDKKeyManager.getInstance().getEncryptionKey());

    }

    /**
     * Constructs an encrypted <code>SQLiteOpenHelper</code>. See the
     * {@link MaaS360SQLiteOpenHelper class} for more instructions.
     * 
     * @param context to use for locating paths to the the database
     * @param name the name of the database file
     * @param factory to use for creating cursor objects
     * @param version the version of the db schema, must be at least 1
     * @param password the password to use when opening the database
     */
    public MaaS360SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String password) {
        super(context, name, factory, version);

        if (!hasLoadedSqlCipherLibraries) {
            SQLiteDatabase.loadLibs(context);
            hasLoadedSqlCipherLibraries = true;
        }

        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }

        mPassword = password;
    }

    @Override
    public abstract void onCreate(SQLiteDatabase db);

    @Override
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Create and/or open a database that will be used for reading and writing, using the stored passphrase.
     * 
     * @return a read/write database object
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return getWritableDatabase(mPassword);
    }

    /**
     * Create and/or open a database for reading, using the stored passphrase.
     * 
     * @return a database object
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return getReadableDatabase(mPassword);
    }
}
