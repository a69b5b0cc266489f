/*
 * Keeps one Room search-index database per account UUID in a static concurrent map, built on first
 * request by Companion.getInstance for the Settings active UUID. A new database is in-memory when
 * the static inMemory flag is set. Otherwise it is a file opened through
 * CommonAndroidSQLiteOpenHelperFactory, with the SearchIndexMigrations steps for creation and for
 * upgrades from versions 1 and 2. Because databases are cached, setting inMemory affects only
 * accounts whose database has not yet been built.
 */
package com.pelrara.sync.traveler.android.searchindex;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.service.Settings;

import java.util.concurrent.ConcurrentHashMap;

import org.sqlite.database.sqlite.CommonAndroidSQLiteOpenHelperFactory;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class SearchIndexRoomDatabase extends RoomDatabase {
    private static boolean inMemory;
    public static final SearchIndexRoomDatabase.Companion Companion = new SearchIndexRoomDatabase.Companion(null);
    /**
     * Keyed by account UUID so each account has its own database; computeIfAbsent in getInstance
     * fills it.
     */
    private static final ConcurrentHashMap instances = new ConcurrentHashMap<>();

    public abstract MailSearchIndex dao();

    public static final ConcurrentHashMap access$getInstances$cp() {
        return instances;
    }

    public static final boolean access$getInMemory$cp() {
        return inMemory;
    }

    public static final void access$setInMemory$cp(boolean inMemory) {
        SearchIndexRoomDatabase.inMemory = inMemory;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the database of the active account, creating it on first use.
         */
        public final SearchIndexRoomDatabase getInstance() {
            ConcurrentHashMap map = SearchIndexRoomDatabase.access$getInstances$cp();
            String uuid = Settings.INSTANCE.getActiveUUID();
            Function1 factory = key -> newDatabase((String) key);
            // computeIfAbsent runs the factory at most once per UUID, atomically, so concurrent
            // first calls for one account share a single database; ConcurrentHashMap rejects a
            // null key, so a null active UUID throws NullPointerException.
            Object instance = map.computeIfAbsent(uuid, key -> createFromKey(factory, key));
            return (SearchIndexRoomDatabase) instance;
        }

        public final boolean isInMemory() {
            return SearchIndexRoomDatabase.access$getInMemory$cp();
        }

        public final void setInMemory(boolean inMemory) {
            SearchIndexRoomDatabase.access$setInMemory$cp(inMemory);
        }

        public static SearchIndexRoomDatabase newDatabase(String key) {
            return getInstance$lambda$1(key);
        }

        private static final SearchIndexRoomDatabase getInstance$lambda$1(String it) {
            Context context = LoggableApplication.Companion.getAppContext();
            // The in-memory branch ignores the key and registers no callback or migrations, so
            // SearchIndexMigrations never runs on it and its contents last only as long as the
            // process.
            if (SearchIndexRoomDatabase.Companion.isInMemory()) {
                return (SearchIndexRoomDatabase) Room.inMemoryDatabaseBuilder(context, SearchIndexRoomDatabase.class).build();
            }
            // The file name is the key's account UUID plus "_searchIndex-room". For example, UUID "abc"
            // gives "abc_searchIndex-room" in the app's database directory.
            String activeUUID = it;
            return (SearchIndexRoomDatabase) Room.databaseBuilder(context, SearchIndexRoomDatabase.class,
                    context.getDatabasePath(activeUUID + "_searchIndex-room").getAbsolutePath())
                    .openHelperFactory(new CommonAndroidSQLiteOpenHelperFactory())
                    .addCallback(new RoomDatabase.Callback() {
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            // A brand-new file skips the versioned migrations, so this runs the
                            // 0-to-2 migration, which applies 1-to-2 and then 2-to-3 to create
                            // mail_headers with the current columns.
                            SearchIndexMigrations.getMigration0To2().migrate(db);
                        }
                    })
                    .addMigrations(SearchIndexMigrations.getMigration1To2(), SearchIndexMigrations.getMigration2To3())
                    .build();
        }

        private static final SearchIndexRoomDatabase createFromKey(Function1 factory, Object key) {
            return (SearchIndexRoomDatabase) factory.invoke(key);
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
