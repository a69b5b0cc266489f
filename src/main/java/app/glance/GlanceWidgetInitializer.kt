package app.glance

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Work the Glance widgets need once per process before their state is first read: the legacy
 * widgets owned by the active account are handed over to their Glance state.
 */
object GlanceWidgetInitializer {
    private val initialized = AtomicBoolean(false)

    suspend fun initialize() {
        if (initialized.compareAndSet(false, true)) {
            WidgetOwnershipMigrator.migrateLegacyWidgets()
        }
    }
}
