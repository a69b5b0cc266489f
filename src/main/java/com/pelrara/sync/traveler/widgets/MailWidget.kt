package com.pelrara.sync.traveler.widgets

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import app.glance.GlanceWidgetUpdater
import app.glance.MailGlanceWidget

/**
 * The mail widget. Its 2x2 provider, the one that is pinned and configured, hosts the Glance mail
 * widget; its state is filled by GlanceWidgetUpdater.
 */
object MailWidget {

    class MailWidget2x2 : GlanceAppWidgetReceiver() {
        override val glanceAppWidget: GlanceAppWidget = MailGlanceWidget()
    }

    /** Refreshes the mail widgets (with the other Glance widgets) in the background. */
    @JvmStatic
    fun refreshWidgets(@Suppress("UNUSED_PARAMETER") context: Context) {
        GlanceWidgetUpdater.startWidgetRefresh()
    }
}
