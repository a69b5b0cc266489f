package com.pelrara.sync.traveler.widgets

import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.pelrara.android.common.appwidget.BaseRemoteViewsAdapter

/**
 * Serves a collection widget's rows from a BaseRemoteViewsAdapter: the host's factory callbacks
 * start, reload and stop the adapter and read its rows.
 */
open class WidgetRemoteViewsFactory(private val widgetAdapter: BaseRemoteViewsAdapter) : RemoteViewsService.RemoteViewsFactory {

    fun adapter(): BaseRemoteViewsAdapter = widgetAdapter

    override fun onCreate() {
        widgetAdapter.onStart()
    }

    override fun onDataSetChanged() {
        widgetAdapter.reload()
    }

    override fun onDestroy() {
        widgetAdapter.onStop()
    }

    override fun getCount(): Int = widgetAdapter.count

    override fun getViewAt(position: Int): RemoteViews? = widgetAdapter.getRemoteViewAt(position)

    /** null lets the host show its default loading row. */
    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = widgetAdapter.viewTypeCount

    override fun getItemId(position: Int): Long = widgetAdapter.getItemId(position)

    override fun hasStableIds(): Boolean = widgetAdapter.hasStableIds()
}
