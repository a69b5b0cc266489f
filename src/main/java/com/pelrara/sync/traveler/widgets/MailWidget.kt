package com.pelrara.sync.traveler.widgets

import android.content.Context
import app.glance.GlanceWidgetUpdater
import com.pelrara.sync.traveler.newwidgets.GlanceMailWidgetReceiver

/**
 * The mail widget. Its 2x2 provider, the one that is pinned and configured, is the Glance mail
 * widget's receiver; its state is filled by GlanceWidgetUpdater.
 */
object MailWidget {

    class MailWidget2x2 : GlanceMailWidgetReceiver()

    /** Refreshes the mail widgets (with the other Glance widgets) in the background. */
    @JvmStatic
    fun refreshWidgets(@Suppress("UNUSED_PARAMETER") context: Context) {
        GlanceWidgetUpdater.startWidgetRefresh()
    }
}
