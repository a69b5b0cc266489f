/*
 * Turns on SQLite encryption before databases are first read, keeping one listener instance per
 * default UUID. databaseToBeAccessed enables encryption with the key from KeyProvider when the
 * instance is not yet marked safe, records any failure in a shared static flag, and marks the
 * instance safe either way. A RESET from the app state manager clears the mark on every instance,
 * so the next access enables encryption again.
 */
package com.pelrara.sync.client;

import core.AppStateManager;
import core.KeyProvider;

import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.SQLiteEncryption;
import com.pelrara.android.common.storage.db.DatabaseAccessListener;
import com.pelrara.android.common.storage.db.DatabaseManager;
import com.pelrara.sync.notes.common.LoggableApplication;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DbCrypto implements DatabaseAccessListener, AppStateManager.StateChangeListener {

    public static final Companion Companion = new Companion(null);

    /**
     * Shared by all instances; holds the result of the most recent enable attempt.
     */
    private static boolean failedToEnableEncryption;

    /**
     * Volatile, so a reset on another thread is seen by the next databaseToBeAccessed check.
     */
    private volatile boolean isSafeToReadDatabases;

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        /**
         * Returns the instance for the current default UUID, creating it atomically with
         * computeIfAbsent so that concurrent callers get the same object.
         */
        public final DbCrypto getCurrentInstance() {
            ConcurrentHashMap map = DbCrypto.instanceMap;
            Object key = LotusApplication.Companion.getInstance().getDefaultUuid();

            Function1 configBlock = arg -> {
                String it = (String) arg;
                Intrinsics.checkNotNullParameter(it, "it");
                return new DbCrypto();
            };

            Object instance = map.computeIfAbsent(key, mapKey -> (DbCrypto) configBlock.invoke(mapKey));
            Intrinsics.checkNotNullExpressionValue(instance, "computeIfAbsent(...)");
            return (DbCrypto) instance;
        }

        public final boolean getFailedToEnableEncryption() {
            return DbCrypto.failedToEnableEncryption;
        }

        /**
         * Only logs when native encryption support is missing; in every case, it then clears the
         * safe mark on all instances in the map.
         */
        public final void reset() {
            if (!SQLiteEncryption.INSTANCE.isNativeAvailable()) {
                AppLogger.severe("Unable to disable SQLite encryption.");
            }
            Collection collection = DbCrypto.instanceMap.values();
            Intrinsics.checkNotNullExpressionValue(collection, "<get-values>(...)");
            for (DbCrypto dbCrypto : (Collection<DbCrypto>) collection) {
                dbCrypto.setSafeToReadDatabases(false);
            }
        }

        public final void setFailedToEnableEncryption(boolean failedToEnableEncryption) {
            DbCrypto.failedToEnableEncryption = failedToEnableEncryption;
        }
    }

    /**
     * Each new instance initializes the database manager with the application.
     */
    public DbCrypto() {
        DatabaseManager.Companion.initialize(LoggableApplication.Companion.getInstance());
    }

    @Override
    public synchronized void databaseToBeAccessed() {
        if (!isSafeToReadDatabases()) {
            // Registers for state changes so that a later RESET can clear the mark.
            AppStateManager.Companion.getInstance().addListener(this);
            if (!SQLiteEncryption.INSTANCE.enableEncryption(LoggableApplication.Companion.getInstance(), KeyProvider.Companion.getKey(), false)) {
                AppLogger.severe("SQLiteEncryption.enable() failed");
                Companion.setFailedToEnableEncryption(true);
            } else {
                Companion.setFailedToEnableEncryption(false);
            }
            // Set even after a failed enable, so the attempt is not repeated until a reset; the
            // outcome is available only through getFailedToEnableEncryption.
            setSafeToReadDatabases(true);
        }
    }

    public final boolean isSafeToReadDatabases() {
        return isSafeToReadDatabases;
    }

    @Override
    public void onStateChange(AppStateManager.State newState, AppStateManager.State oldState) {
        Intrinsics.checkNotNullParameter(newState, "newState");
        Intrinsics.checkNotNullParameter(oldState, "oldState");
        if (newState == AppStateManager.State.RESET) {
            Companion.reset();
        }
    }

    public final void setSafeToReadDatabases(boolean isSafeToReadDatabases) {
        this.isSafeToReadDatabases = isSafeToReadDatabases;
    }

    private static ConcurrentHashMap<String, DbCrypto> instanceMap = new ConcurrentHashMap<>();

    static {
        // Seeds the map when the class loads, which also runs the constructor and its database
        // manager setup.
        instanceMap.put("", new DbCrypto());
    }
}
