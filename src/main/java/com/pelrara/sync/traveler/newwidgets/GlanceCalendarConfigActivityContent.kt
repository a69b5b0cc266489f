package com.pelrara.sync.traveler.newwidgets

import accounts.AccountsManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.glance.GlanceCalendarConfigComposable
import app.glance.GlanceWidgetTheme
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.traveler.android.service.Settings
import com.pelrara.sync.traveler.calendar.LotusCalendar

/**
 * Configuration screen for the calendar widget. It skips its account picker when the intent
 * already names an account or when only one account exists.
 */
class GlanceCalendarConfigActivity : GlanceWidgetConfigActivity() {
    private val calendarClass: Class<*> = LotusCalendar::class.java

    @Composable
    override fun renderContent(content: @Composable () -> Unit) {
        GlanceWidgetTheme.GlanceCalendarTheme(content)
    }

    override fun getTargetActivityClass(): Class<out Any> = calendarClass

    override fun onCreateGranted(savedInstanceState: Bundle?) {
        super.onCreateGranted(savedInstanceState)
        // A missing extra is treated like an empty one; any non-empty uuid is used as given.
        val presetUuid = intent.getStringExtra(Settings.UUID_EXTRA) ?: ""
        if (presetUuid.isNotEmpty()) {
            finishCalendarConfig(presetUuid)
            return
        }
        val manager = AccountsManager.INSTANCE
        // With exactly one account there is nothing to choose.
        if (manager.getAccountCopies().size == 1) {
            finishCalendarConfig(manager.getCurrentAccount().getUuid())
            return
        }
        setContent {
            GlanceCalendarConfigComposable.CalendarWidgetConfiguration { uuid -> finishCalendarConfig(uuid) }
            AppLogger.traceMessage("Glance: Starting the calendar widget configuration for widget id " + getWidgetId())
        }
    }

    /**
     * Calendar stores no per-widget preference. Only the account uuid is handed to
     * finishWithAccount.
     */
    private fun finishCalendarConfig(resolvedUuid: String) {
        AppLogger.traceMessage("Glance: Calendar configuration is completed. Updating widget state for widget id " + getWidgetId() + " to uuid=" + resolvedUuid)
        finishWithAccount(resolvedUuid)
    }
}
