package com.pelrara.android.common.storage.db

import android.content.Context

/**
 * Registers the application, when it provides a database access listener, with every
 * DatabaseHelper, so the listener hears each database request before the database is handed out.
 */
class DatabaseManager {
    companion object {
        @Synchronized
        fun initialize(context: Context) {
            val app = context.applicationContext ?: context
            if (app is DatabaseAccessListenerProvider) {
                DatabaseHelper.setDatabaseAccessedListenerProvider(app)
            }
        }
    }
}
