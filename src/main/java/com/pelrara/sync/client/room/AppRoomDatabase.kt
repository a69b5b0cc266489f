package com.pelrara.sync.client.room

import androidx.room.Room
import androidx.room.RoomDatabase
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.android.service.Settings
import org.sqlite.database.sqlite.CommonAndroidSQLiteOpenHelperFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's own Room database of the active account (AppRoomDatabase_Impl): the online meetings
 * that calendar sync keeps apart from the calendar store.
 */
abstract class AppRoomDatabase : RoomDatabase() {
    abstract fun onlineMeetingDao(): OnlineMeetingDao

    companion object {
        /** One database per account UUID, kept for the life of the process. */
        private val instances = ConcurrentHashMap<String, AppRoomDatabase>()

        @JvmStatic
        fun getInstance(): AppRoomDatabase =
            instances.computeIfAbsent(Settings.INSTANCE.activeUUID) { uuid ->
                val context = LoggableApplication.getAppContext()
                Room.databaseBuilder(context, AppRoomDatabase::class.java,
                    context.getDatabasePath(uuid + "_app-room").absolutePath)
                    .openHelperFactory(CommonAndroidSQLiteOpenHelperFactory())
                    .fallbackToDestructiveMigration()
                    .build()
            }
    }
}
