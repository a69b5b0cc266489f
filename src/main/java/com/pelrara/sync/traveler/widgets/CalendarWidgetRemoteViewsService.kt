/*
 * Feeds a home-screen calendar widget's list from a cursor owned by the running
 * CalendarWidget.WidgetService, which it reaches through WidgetService.helper.activeService. The
 * system calls onCreate on the factory made by onGetViewFactory, then onDataSetChanged, getCount
 * and getViewAt. onDataSetChanged refreshes the cursor, finds the first row at or after a cutoff
 * one day back and stores that row in currentTimeIndex. getCount and getViewAt then skip the rows
 * before that index. The shared service is used under WidgetService.helper.lock and inside the
 * ThreadGroupExecutor group keyed by the widget's UUID.
 */
package com.pelrara.sync.traveler.widgets

import com.pelrara.android.common.ThreadGroupExecutor
import accounts.AccountsManager
import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.android.service.Settings
import com.pelrara.sync.traveler.widgets.CalendarWidget.WidgetService
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class CalendarWidgetRemoteViewsService : RemoteViewsService() {
    class CalendarRemoteViewsFactory(private val context: Context, intent: Intent) : RemoteViewsFactory {
        /**
         * Falls back to AppWidgetManager.INVALID_APPWIDGET_ID when the intent has no widget id;
         * this id is passed to every cursor refresh, view build and widget update.
         */
        private val appWidgetId: Int = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        /**
         * Reused by onDataSetChanged only to read today's day of month.
         */
        private var calendar: Calendar = GregorianCalendar()
        /**
         * Day of month seen at the last refresh; 0 means no refresh has run yet, since
         * Calendar.DATE is never 0.
         */
        private var lastDay: Int = 0
        /**
         * Cursor row where the visible list starts, or -1 when the cursor is missing, empty or has
         * no row past the cutoff; getCount subtracts it and getViewAt adds it.
         */
        private var currentTimeIndex: Int = 0

        override fun onDataSetChanged() {
            // Widgets with no stored UUID all share the empty key in ThreadGroupExecutor.
            ThreadGroupExecutor.instance.runInGroup(AccountsManager.INSTANCE.getWidgetUuid(appWidgetId) ?: "") {
                synchronized(WidgetService.helper.lock) {
                    if (WidgetService.helper.activeService == null) {
                        AppLogger.trace("WidgetService.instance not set")
                    } else {
                        WidgetService.helper.activeService?.refreshCursor(appWidgetId)
                        // The cursor is positioned and read while also holding the service
                        // object's own monitor, inside helper.lock.
                        synchronized(WidgetService.helper.activeService !!) {
                            val cursorDb = WidgetService.helper.activeService?.cursorMap?.get(Settings.INSTANCE.activeUUID)
                            cursorDb?.let { cdb ->
                                if ((WidgetService.helper.activeService?.cursorMap?.get(Settings.INSTANCE.activeUUID)?.count ?: 0) > 0) {
                                    // The cutoff is 24 hours before now, not midnight;
                                    // findInsertIndex maps this timestamp to a cursor row.
                                    val daysAgo = Calendar.getInstance().timeInMillis - (DateUtils.DAY_IN_MILLIS)
                                    currentTimeIndex = TodayWidgetUtil.findInsertIndex(daysAgo, WidgetService.helper.activeService?.cursorMap?.get(Settings.INSTANCE.activeUUID))
                                    AppLogger.traceFormat("current time index = %d", currentTimeIndex)
                                    if (currentTimeIndex != -1) {
                                        WidgetService.helper.activeService?.cursorMap?.get(Settings.INSTANCE.activeUUID)?.moveToPosition(currentTimeIndex)
                                        // Reads column 1 of the row at currentTimeIndex and passes
                                        // it to scheduleReset as the reset time; the value is -1
                                        // if the cursor is gone.
                                        val remindTime = WidgetService.helper.activeService?.cursorMap?.get(Settings.INSTANCE.activeUUID)?.getLong(1) ?: - 1
                                        WidgetService.helper.activeService?.scheduleReset(context, appWidgetId, remindTime)
                                    }
                                } else {
                                    AppLogger.trace("Cursor has 0 entries")
                                    currentTimeIndex = - 1
                                }
                            } ?: run {
                                AppLogger.trace("Cursor has 0 entries")
                                currentTimeIndex = - 1
                            }
                        }

                        // Check if the day for this widget is still the same
                        calendar.time = Date()
                        val dateToday = calendar[Calendar.DATE]
                        AppLogger.traceFormat("oldDate: %d, dateToday: %d", lastDay, dateToday)
                        // The first-run branch and the changed-day branch both only record the new
                        // day; the views are rebuilt below in every case.
                        when (lastDay) {
                            0 -> lastDay = dateToday
                            dateToday -> {
                                /* the widget calendar date is the same - no action */
                            }
                            else -> {
                                AppLogger.trace("Date changed so rebuilding frame")
                                lastDay = dateToday
                            }
                        }
                        // The frame is rebuilt and pushed to AppWidgetManager on every refresh,
                        // whether or not the day changed.
                        val updateViews = WidgetService.helper.activeService?.buildRemoteViews(appWidgetId)
                        val appWidgetManager = AppWidgetManager.getInstance(context)
                        AppLogger.traceFormat("Calling AppWidgetManager.updateAppWidget for widget: %d", appWidgetId)
                        appWidgetManager.updateAppWidget(appWidgetId, updateViews)
                    }
                }
            }
        }

        override fun onDestroy() {
        }

        /**
         * Returning null lets the widget host show its default loading view.
         */
        override fun getLoadingView(): Nothing? {
            return null
        }

        override fun getCount(): Int {
            // Stays 0 if the service is absent, sync is off, the cursor is missing, or an
            // exception is thrown.
            var count = 0
            try {
                synchronized(WidgetService.helper.lock) {
                    ThreadGroupExecutor.instance.runInGroup(AccountsManager.INSTANCE.getWidgetUuid(appWidgetId) ?: "") {
                        if (WidgetService.helper.activeService == null) {
                            // With no active service, the widgets are reset and the list reports
                            // no rows.
                            CalendarWidget.resetWidgets(context)
                            AppLogger.trace("getCount: Calendar widget service is null. Count remains 0.")
                        } else {
                            WidgetService.helper.activeService?.let {
                                if (it.isSyncEnabled()) {
                                    val c = WidgetService.helper.activeService?.cursorMap?.get(Settings.INSTANCE.activeUUID)
                                    c?.let {
                                        count = c.count
                                    }
                                }
                            }
                            // Only rows from currentTimeIndex onward are counted: a 10-row cursor
                            // with currentTimeIndex 3 gives 7, and with -1 the full count is kept.
                            if (count != 0 && currentTimeIndex != -1) {
                                AppLogger.traceFormat("getCount: Count prior to subtracting currentTimeIndex: %d", count)
                                count -= currentTimeIndex
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            }

            AppLogger.debug("count: %d", count)
            return count
        }

        override fun getItemId(position: Int): Long {
            // Ids are just positions, which is why hasStableIds returns false.
            return position.toLong()
        }

        override fun getViewAt(position: Int): RemoteViews? {
            var views: RemoteViews? = null
            ThreadGroupExecutor.instance.runInGroup(AccountsManager.INSTANCE.getWidgetUuid(appWidgetId) ?: "") {
                synchronized(WidgetService.helper.lock) {
                    if (WidgetService.helper.activeService != null) {
                        // Maps a list position back to a cursor row: with currentTimeIndex 3,
                        // position 0 reads row 3; with -1 the offset is clamped to 0.
                        views = WidgetService.helper.activeService?.getViewAt(context, appWidgetId, currentTimeIndex.coerceAtLeast(0) + position)
                    }
                }
            }
            // Null when no service is active.
            return views
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun onCreate() {
            // The widget is backed by a live service only if this component appears among the
            // running services.
            val widgetService = ComponentName(context, CalendarWidget.WidgetService::class.java)
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            var serviceRunning = false

            //noinspection deprecation
            val serviceList = manager.getRunningServices(Int.MAX_VALUE)
            for (serviceInfo in serviceList) {
                if (serviceInfo.service == widgetService) {
                    serviceRunning = true
                    break
                }
            }
            synchronized(WidgetService.helper.lock) {
                if (! serviceRunning) {
                    AppLogger.trace("Widget service is not running, so setting instance to null")
                    // Clears a reference left behind after the service stopped, then asks for a
                    // widget update through LotusWidget.
                    WidgetService.helper.activeService = null
                    LotusWidget.sendWidgetUpdate(context, appWidgetId)
                } else {
                    // The service is running but the reference is already null, so there is no
                    // cursor to refresh here.
                    if (WidgetService.helper.activeService == null) {
                        //We may have already set the service to null
                    } else {
                        ThreadGroupExecutor.instance.runInGroup(AccountsManager.INSTANCE.getWidgetUuid(appWidgetId) ?: "") {
                            WidgetService.helper.activeService?.refreshCursor(appWidgetId)
                        }
                    }
                }
            }
        }
    }

    override fun onGetViewFactory(intent: Intent): CalendarRemoteViewsFactory {
        AppLogger.info("intent = %s", intent)
        // A new factory is created for each intent, using the application context rather than this
        // service.
        return CalendarRemoteViewsFactory(LoggableApplication.getAppContext(), intent)
    }
}
