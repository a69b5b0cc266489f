package com.pelrara.android.common.storage;

import android.content.Context;

import com.pelrara.android.common.LotusApplication;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * Helper object to encrypt SQLite databases through the native "sqlencrypt" library,
 * which is loaded by the static initializer below.
 */
public final class SQLiteEncryption {
    public static final SQLiteEncryption INSTANCE = new SQLiteEncryption();

    /**
     * Just open an in-memory db in order to ensure the native libs load in the current process
     */
    private static boolean loaded;

    static {
        // The in-memory database is opened before sqlencrypt is loaded, so the SQLite native code
        // is already in the process.
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        db.close();
        // Where the library is absent, the native calls are not made and encryption reports unavailable.
        try {
            System.loadLibrary("sqlencrypt");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
    }

    private SQLiteEncryption() {
    }

    /**
     * Both native methods are synchronized on INSTANCE, so native calls never overlap.
     */
    public final synchronized native boolean b();

    public final synchronized native boolean a(String packageName, byte[] iv, String encryptionKey, boolean enable);
    public final boolean isNativeAvailable() {
        return loaded && b();
    }

    /**
     * Passes the package name, the iv, the application's default UUID and enable to the native
     * call, and returns its result.
     */
    public final boolean enableEncryption(Context context, byte[] iv, boolean enable) {
        if (!loaded) {
            return false;
        }
        String packageName = context.getPackageName();
        String uuid = LotusApplication.Companion.getInstance().getDefaultUuid();
        return a(packageName, iv, uuid, enable);
    }

}
