/*
 * Builds the home-screen calendar widget: a service keeps an open cursor of upcoming events for
 * each account key and turns its rows into list items, a header, empty-state text and click
 * intents. refreshWidget first asks the published service (activeService) to re-query its cursor
 * and then lets the base class rebuild. buildRemoteViews shows a configuration prompt for widgets
 * without an account, and otherwise builds the header and list, whose rows come from getViewAt.
 * The service publishes itself in initState and withdraws in onServiceStopped, both under the
 * companion lock. Cursor state is touched only while the instance's own monitor is held.
 */
package com.pelrara.sync.traveler.widgets

import com.pelrara.android.common.ThreadGroupExecutor
import accounts.AccountsManager
import app.prefs.EncryptedSharedPreferences
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DataSetObserver
import android.net.Uri
import android.os.Binder
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.JobIntentService

import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.DateUtils
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.AgendaContent
import com.pelrara.sync.client.AgendaEventContent
import com.pelrara.sync.client.AgendaImportedContent
import com.pelrara.sync.client.CalendarEvent
import com.pelrara.sync.client.CalendarStore
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.DisabledAppActivity
import com.pelrara.sync.traveler.DrawableResources
import com.pelrara.sync.traveler.LayoutIds
import com.pelrara.sync.traveler.StringResources
import com.pelrara.sync.traveler.ViewIds
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.service.Settings
import com.pelrara.sync.traveler.calendar.CalendarUtilities
import com.pelrara.sync.traveler.calendar.EventEditorActivity
import com.pelrara.sync.traveler.calendar.EventEditorComposableActivity
import com.pelrara.sync.traveler.calendar.LotusCalendar

import app.http.AppState
import integration.CalendarWidgetContract

import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/**
 * Only nested members are shown: the service that builds the views, and a companion that finds
 * every calendar widget size and queues a reset for them.
 */
abstract class CalendarWidget : LotusWidget() {

    /**
     * Builds and refreshes the calendar widget views. One instance at a time is published in
     * activeService, so that refreshWidget can reach its cursor.
     */
    open class WidgetService : com.pelrara.sync.traveler.widgets.LotusWidget.WidgetService() {

        /**
         * Formats the header date label. It is null until initState runs, and the label is empty
         * until then.
         */
        private var monthDayFormat: DateFormat? = null
        /**
         * Formats the date prefix that formatEventTime adds to events not starting on the current
         * day; it is set in initState.
         */
        private var dayMonthFormat: DateFormat? = null
        /**
         * A single observer, created lazily by refreshCursor and registered on each new cursor;
         * when a cursor is invalidated, every widget is refreshed.
         */
        private var cursorObserver: DataSetObserver? = null
        /**
         * Open event cursors keyed by Settings.activeUUID. Within this class they are read and
         * changed only under synchronized(this), and each replacement closes the previous cursor
         * through closeCursor.
         */
        var cursorMap = ConcurrentHashMap<String, Cursor>()

        /**
         * An open hook that reports cursor-based refreshing; this class always answers true.
         */
        open fun usesCursorRefresh(): Boolean {
            return true
        }

        override fun initState() {
            AppLogger.entry()
            super.initState()
            // Holding lock makes the format setup and the publish one step with respect to
            // onServiceStopped, which clears activeService under the same lock.
            synchronized(lock) {
                this.monthDayFormat = DateUtils.createMonthAndDayOfMonthDateFormat(this.getApplicationContext())
                this.dayMonthFormat = DateUtils.createDayMonthAndDayOfMonthDateFormat(this.getApplicationContext())
                // The date formats are created before the instance is published, so a service
                // read from activeService already has them set.
                activeService = this
            }
            AppLogger.exit()
        }

        override fun onServiceStopped() {
            AppLogger.entry()
            synchronized(lock) {
                // The close runs on a new thread that waits for this instance's monitor. A
                // refreshCursor or getViewAt already in progress finishes before its cursor is
                // closed, and the stop itself does not wait for the close.
                Thread { synchronized(this@WidgetService) { closeCursor() } }.start()
                // Cleared under lock, so refreshWidget no longer routes cursor refreshes to this
                // instance.
                activeService = null
            }
            super.onServiceStopped()
        }

        /**
         * Refreshes the cursor of the active service before the widget is updated.
         */
        override fun refreshWidget(appWidgetManager: AppWidgetManager?, appWidgetId: Int) {
            // activeService is read once into a local because it is volatile and can be cleared
            // between the check and the use. The refresh goes to the published service, which need
            // not be this instance.
            val ws = activeService
            if (ws != null) {
                ws.refreshCursor(appWidgetId)
            }
            // The base refresh runs after the cursor has been replaced, so the rebuilt list reads
            // the new rows.
            super.refreshWidget(appWidgetManager, appWidgetId)
        }

        override fun getAlarmManager(context: Context): AlarmManager {
            return context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        }

        override fun getListViewId(): Int {
            return ViewIds.calendarWidgetList
        }

        /**
         * Chooses the empty-list text by checking, in this order: widget feature off, calendar
         * preference off (it defaults to on), app access disabled, widget access blocked, then
         * authentication lockout. The first match wins; for example, calendar off with access also
         * blocked shows widgetCalendarDisabled. With no lockout the plain empty message is used,
         * and otherwise the locked message.
         */
        private fun getBlankMessage(): String {
            val context = LoggableApplication.getInstance()
            val result: String
            if (!TodayWidgetUtil.isEnabled()) {
                result = TodayWidgetUtil.getStatusText(StringResources.widgetEmptyMessage)
            } else if (!EncryptedSharedPreferences.getInstance().getBoolean("calendar.enable", true)) {
                result = context.getString(StringResources.widgetCalendarDisabled)
            } else if (DisabledAppActivity.isAccessDisabled()) {
                // appDisabledMessage takes the app name as its only format argument.
                result = context.getString(StringResources.appDisabledMessage, *arrayOf<Any>(context.getString(StringResources.appName)))
            } else if (LotusWidget.isAccessBlocked()) {
                result = context.getString(StringResources.widgetLockedMessage)
            } else if (!AppState.getInstance().isAuthenticationLockout()) {
                result = context.getString(StringResources.widgetEmptyMessage)
            } else {
                result = context.getString(StringResources.widgetLockedMessage)
            }
            return result
        }

        override fun getReceiverClass(): Class<*> {
            return CalendarWidgetBroadcastReceiver::class.java
        }

        public override fun buildRemoteViews(widgetId: Int): RemoteViews? {
            var uuid = AccountsManager.INSTANCE.getWidgetUuid(widgetId)
            // A null UUID and a blank one both mean the widget has no account yet. Such a widget
            // gets fallback views whose click opens the initial configuration screen.
            if (uuid == null) {
                uuid = ""
            }
            val result: RemoteViews?
            if (uuid.isBlank()) {
                // not configured
                result = buildFallbackViews(createConfigIntent(widgetId, LoggableApplication.getInstance(), widgetId))
            } else {
                // A configured widget builds its views through the ThreadGroupExecutor group named
                // by its UUID, and the block's result is returned.
                result = ThreadGroupExecutor.instance.runInGroup(uuid) { buildWidgetViews(widgetId) }
            }
            return result
        }

        /**
         * Replaces the stored cursor with a fresh query of events for the widget's account. The
         * whole replacement holds this instance's monitor, the same one getViewAt takes, so a row
         * is never read from a cursor while it is being swapped.
         */
        fun refreshCursor(appWidgetId: Int) {
            synchronized(this) {
                // The observer is made once and reused: closeCursor unregisters it from the old
                // cursor, and the new cursor registers it again.
                if (this.cursorObserver == null) {
                    // Create a class to listen for the cursor change
                    this.cursorObserver = object : DataSetObserver() {
                        override fun onInvalidated() {
                            // An invalidated cursor rebuilds every widget through
                            // refreshAllWidgets(true).
                            refreshAllWidgets(true)
                        } // end of onInvalidated
                    }
                }

                // The old cursor is closed before the query, so at most one cursor stays open per
                // key.
                closeCursor()

                // Base query for user
                val baseUri = CalendarWidgetContract.calendarUri.buildUpon()
                        .appendQueryParameter(Settings.UUID_EXTRA, AccountsManager.INSTANCE.getWidgetUuid(appWidgetId))
                        .build()
                // events from one day back that have not ended yet
                val oneDayInMillis = (1000 * 60 * 60 * 24).toLong()
                // Two conditions: the start is no earlier than 24 hours before now, and the end is
                // at or after now. For example, with now = 1,000,000,000 ms the cutoff is
                // 913,600,000. An event from 950,000,000 to 1,000,500,000 is kept, and one that
                // ended at 999,000,000 is dropped. The two times come from separate
                // Calendar.getInstance() calls, so they can differ by a few milliseconds.
                val selection = "localstart >= " + (Calendar.getInstance().getTimeInMillis() - oneDayInMillis) + " and localend >= " + Calendar.getInstance().getTimeInMillis()

                // Clears the caller's binder identity, so the query runs as this app. The finally
                // block restores it even if the query throws.
                val token = Binder.clearCallingIdentity()

                try {
                    val crs = getApplicationContext().getContentResolver()
                    val c = crs.query(baseUri, null, selection, null, null)
                    if (c != null) {
                        this.cursorObserver?.let { c.registerDataSetObserver(it) }
                        // Stored under Settings.activeUUID, the same key that getViewAt and
                        // closeCursor read.
                        cursorMap[Settings.INSTANCE.activeUUID] = c
                    } else {
                        // A null result leaves no entry for the key, so getViewAt hides each row.
                        cursorMap.remove(Settings.INSTANCE.activeUUID)
                    }
                } finally {
                    Binder.restoreCallingIdentity(token)
                }
            }
        }

        /**
         * Assembles the full widget: the header, a list whose rows open event details through a
         * shared pending-intent template, and an empty view that shows a status message and opens
         * the calendar app.
         */
        private fun buildWidgetViews(appWidgetId: Int): RemoteViews {
            AppLogger.info("appWidgetID: %d", appWidgetId)
            recordUpdateTime()
            val views: RemoteViews
            val remoteAdapter: Intent
            views = buildHeaderViews(appWidgetId)
            // The template used for row clicks; each row adds its own extras through
            // setOnClickFillInIntent in getViewAt.
            val eventDetailsPendingTemplate = buildClickPendingIntent(appWidgetId, "launchEventDetails", null)
            views.setPendingIntentTemplate(this.getListViewId(), eventDetailsPendingTemplate)

            remoteAdapter = Intent(LoggableApplication.getInstance(), CalendarWidgetRemoteViewsService::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                // The data URI is the intent's own URI form with its extras included. Intents for
                // different widget ids therefore do not compare equal, and each widget keeps its
                // own adapter.
                data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME)) // intent must be unique on extras
            }

            // On Android 16 the rows are built here, all at once. A factory from a new
            // CalendarWidgetRemoteViewsService is created, rows are copied into a
            // RemoteCollectionItems, and the factory is destroyed before the collection is
            // attached. For example, 450 events give 300 items, and null rows are skipped. Older
            // versions bind the service intent and let the host fetch rows.
            if (CommonUtil.isAndroid16()) {
                val service = CalendarWidgetRemoteViewsService()
                val factory = service.onGetViewFactory(remoteAdapter)
                factory.onCreate()
                val builder = RemoteViews.RemoteCollectionItems.Builder()
                val count = kotlin.math.min(factory.getCount(), 300) // Limit to 300 items
                for (i in 0..<count) {
                    val rView = factory.getViewAt(i)
                    if (rView != null) {
                        builder.addItem(factory.getItemId(i), rView)
                    }
                }
                val widgetCollection = builder.build()
                factory.onDestroy()
                views.setRemoteAdapter(this.getListViewId(), widgetCollection)
            } else {
                    views.setRemoteAdapter(this.getListViewId(), remoteAdapter)
            }


            // The list shows the empty view whenever its adapter has no rows.
            views.setEmptyView(this.getListViewId(), ViewIds.widgetEmptyView)
            views.setTextViewText(ViewIds.widgetEmptyView, this.getBlankMessage())

            val pIntent = this.createCalendarAppIntent(appWidgetId, LoggableApplication.getInstance())
            views.setOnClickPendingIntent(ViewIds.widgetEmptyView, pIntent)
            return views
        }
        /**
         * This method builds a RemoteViews object for creating a calendar app widget,
         * including setting up the layout and click handlers for calendar navigation.
         *
         * @param appWidgetId The ID of the app widget for which to build the views.
         * @return A RemoteViews object that represents the app widget.
         */
        private fun buildHeaderViews(appWidgetId: Int): RemoteViews {
            val context = LoggableApplication.getInstance()
            val views = RemoteViews(context.getPackageName(), LayoutIds.calendarWidget)

            // Set up the header views to launch the calendar app
            views.setOnClickPendingIntent(ViewIds.widgetLogo, createCalendarAppIntent(appWidgetId, context))
            // The logo, the title and the date (below) each get their own createCalendarAppIntent
            // call, all with the same action name.
            views.setOnClickPendingIntent(ViewIds.widgetTitle, createCalendarAppIntent(appWidgetId, context))

            // Set up the create event button to launch the event editor
            setNewEntryIntent(views, createEventEditorIntent(appWidgetId, context))


            views.setTextViewText(ViewIds.widgetUpdateTime, this.getUpdateTimeStr(appWidgetId))

            views.setViewVisibility(ViewIds.widgetDate, View.VISIBLE)
            // The label uses monthDayFormat and is empty until initState has set it.
            views.setTextViewText(ViewIds.widgetDate, this.getCurrentDateLabel())
            val pIntent = createCalendarAppIntent(appWidgetId, context)
            views.setOnClickPendingIntent(ViewIds.widgetDate, pIntent)
            return views
        }

        /**
         * Wraps an explicit LotusCalendar intent through createLaunchPendingIntent, using the
         * action name launchCalendarApp. It serves the header logo, title and date, and the empty
         * view.
         */
        private fun createCalendarAppIntent(appWidgetId: Int, context: Context): PendingIntent? {
            val templateIntent = Intent(context, LotusCalendar::class.java)
            val eventDetailsPendingTemplate = createLaunchPendingIntent(appWidgetId, "launchCalendarApp", templateIntent)
            return eventDetailsPendingTemplate
        }

        private fun createEventEditorIntent(appWidgetId: Int, context: Context): PendingIntent? {
            // The editor activity is picked by feature flag when the views are built, so a flag
            // change takes effect only after the widget is rebuilt.
            val templateIntent = Intent(context, if (FeatureFlags.INSTANCE.isUpdatedEventEditorEnabled) EventEditorComposableActivity::class.java else EventEditorActivity::class.java)
            templateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val eventEditorIntent = createLaunchPendingIntent(appWidgetId, "launchEventEditor", templateIntent)
            return eventEditorIntent
        }

        /**
         * Opens the initial configuration screen for widgetId. It reuses the launchCalendarApp
         * action name, and buildRemoteViews passes the same id for both parameters.
         */
        private fun createConfigIntent(appWidgetId: Int, context: Context, widgetId: Int): PendingIntent? {
            val configIntent = Intent(context, LotusWidget.InitialConfigActivity::class.java)
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            return createLaunchPendingIntent(appWidgetId, "launchCalendarApp", configIntent)
        }

        /**
         * Arms one exact alarm per widget that sends onReset for that widget's id to
         * CalendarWidgetBroadcastReceiver. The request code is the widget id, so each widget has
         * its own pending intent, and the cancel first replaces any earlier alarm for it.
         */
        fun scheduleReset(context: Context, appWidgetId: Int, firstTime: Long) {
            val intent = Intent(context, CalendarWidgetBroadcastReceiver::class.java)
            intent.putExtra("callAction", "onReset")
            val ints = IntArray(1)
            ints[0] = appWidgetId
            intent.putExtra("callAppWidgetIds", ints)
            val resetAlarmPending = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE)
            val alarmManager = getAlarmManager(context)
            try {
                alarmManager.cancel(resetAlarmPending)
            } catch (se: SecurityException) {
                AppLogger.logException(se)
            }

            var nextAlarmTime = firstTime
            val scheduleDiff = nextAlarmTime - System.currentTimeMillis()
            // A time already in the past is moved to one minute from now. For example, a firstTime
            // 30 s ago becomes now + 60,000 ms, while a future time is kept as given.
            if (scheduleDiff < 0) {
                nextAlarmTime = System.currentTimeMillis() + 1000 * 60 * 1
            }

            try {
                // RTC alarms do not wake the device, so this fires at the first wake after the
                // time. A SecurityException is logged and swallowed, which leaves no reset
                // scheduled.
                alarmManager.setExact(AlarmManager.RTC, nextAlarmTime, resetAlarmPending)
            } catch (se: SecurityException) {
                AppLogger.logException(se)
            }

            AppLogger.debug("alarmTime=%d", nextAlarmTime)

            return
        }

        /**
         * Returns the stored color of an imported agenda entry, or -1 when the entry is not
         * imported or not found. The currentEventStartTime parameter receives the row's sync id
         * from bindEventViews and is used as the lookup key.
         */
        private fun getEventColor(appWidgetId: Int, currentEventStartTime: Long, eventType: Int): Int {
            val context = applicationContext
            var agendaContent: AgendaContent? = null

            // without a positive id no stored agenda content is looked up
            if (0L < currentEventStartTime) {
                // A lookup happens only while the widget feature is enabled; otherwise the result
                // is -1.
                if (TodayWidgetUtil.isEnabled()) {
                    var uuid = AccountsManager.INSTANCE.getWidgetUuid(appWidgetId)
                    if (uuid == null) {
                        uuid = ""
                    }

                    var fetched: AgendaContent? = null
                    // The fetch runs in the executor group of the widget's UUID, and its result is
                    // copied out through a local var.
                    ThreadGroupExecutor.instance.runInGroup(uuid) { fetched = fetchAgendaContent(context, currentEventStartTime, eventType) }
                    agendaContent = fetched
                }
            } else {
                // A non-positive key uses a new AgendaEventContent instead of a lookup; the class
                // check below decides whether it yields a color.
                agendaContent = AgendaEventContent()
            }
            if (agendaContent != null && AgendaImportedContent::class.java.isAssignableFrom(agendaContent.javaClass)) {
                return (agendaContent as AgendaImportedContent).color
            }
            return -1
        }

        private fun fetchAgendaContent(context: Context, syncId: Long, type: Int): AgendaContent? {
            return CalendarStore.instance(context).retrieveAgendaContent(syncId, type)
        }

        private fun getCurrentDateLabel(): String {
            val df = monthDayFormat
            val result = if (df != null) df.format(Date()) else null

            return result ?: ""
        }

        /**
         * Builds one list row from the cursor row at position. Columns are read by index: 0 start,
         * 1 end, 2 all-day source, 3 sync id, 5 the start time passed on to the calendar, 6
         * summary, 7 type, 9 oversize flag and 10 the tentative test value. Values are copied
         * inside the lock, so the formatting after it runs without holding the monitor.
         */
        fun getViewAt(context: Context, appWidgetId: Int, position: Int): RemoteViews {
            val rv = RemoteViews(context.getPackageName(), LayoutIds.calendarWidgetItem)
            var eventStart: Long = 0
            var eventEnd: Long = 0
            var summary = ""
            var eventAllDay = false
            var syncId: Long = 0
            var startedAt: Long = 0
            var es = 0
            var type = 0

            var oversize: Int = 0
            var dbRRule: Int = 0

            synchronized(this) {
                val cursor = this.cursorMap[Settings.INSTANCE.activeUUID]
                // A missing cursor, or a position past its end such as 12 in a 10-row cursor,
                // gives a hidden row instead of an error.
                if (cursor == null || !cursor.moveToPosition(position)) {
                    AppLogger.trace("Could not move cursor to position: %d", position)
                    rv.setViewVisibility(ViewIds.eventItem, View.GONE)
                    return rv
                }

                eventStart = cursor.getLong(0)
                eventEnd = cursor.getLong(1)
                es = cursor.getInt(2)
                syncId = cursor.getLong(3)
                summary = LoggableApplication.Companion.getLocaleUtil().format(cursor.getString(6))
                // A zero in column 2 marks the event as all-day.
                eventAllDay = es == 0
                type = cursor.getInt(7)
                oversize = cursor.getInt(9)
                startedAt = cursor.getLong(5)
                dbRRule = cursor.getInt(10)
            } // end of synchronized block
            val dateRange = formatEventTime(context, eventStart, eventEnd, eventAllDay)
            AppLogger.trace("Remote view for widget %d: position(%d), start(%s), summary(%s)", appWidgetId, position, dateRange, summary)

            // bind event type
                this.bindEventViews(appWidgetId, rv, ViewIds.eventTypeIcon, syncId, type, oversize, dbRRule)

            rv.setTextViewText(ViewIds.eventSummary, formatSummary(context, summary))
            rv.setTextViewText(ViewIds.eventTime, formatEventTime(context, eventStart, eventEnd, eventAllDay))

            // A fill-in intent that the system merges into the template set in buildWidgetViews.
            // It carries the event start for the initial view, the sync id, the column-5 time and
            // the type.
            val fillInIntent = Intent(context, LotusCalendar::class.java)
            fillInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            fillInIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", eventStart)
            fillInIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", syncId)
            fillInIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", startedAt)
            fillInIntent.putExtra("com.pelrara.sync.traveler.calendar.event.type", type)
            rv.setOnClickFillInIntent(ViewIds.eventItem, wrapClickIntent(fillInIntent))
            rv.setViewVisibility(ViewIds.eventItem, View.VISIBLE)
            return rv
        }

        /**
         * Shows either the tentative icon or the type icon in defaultEventIconId, never both. An
         * oversize value of exactly 1 selects the oversize image. Imported events tint the type
         * icon with the stored color (or -1), and every other type clears the tint with 0.
         */
        private fun bindEventViews(appWidgetId: Int, rv: RemoteViews, defaultEventIconId: Int, currentEventStartTime: Long, eventType: Int, eventOverSize: Int, dbRRule : Int) {

            val type = CalendarEvent.EventType.indexOf(eventType)
            val eventTypeImageResource: Int? = CalendarUtilities.getEventTypeImageResource(type, eventOverSize == 1)
            if (CalendarUtilities.isTentativeEvent(dbRRule)) {
                rv.setViewVisibility(ViewIds.tentativeIcon, View.VISIBLE)
                rv.setViewVisibility(defaultEventIconId, View.GONE)
                rv.setImageViewResource(ViewIds.tentativeIcon, DrawableResources.tentativeEvent)
            } else {
                rv.setViewVisibility(ViewIds.tentativeIcon, View.GONE)
                rv.setViewVisibility(defaultEventIconId, View.VISIBLE)
                rv.setImageViewResource(defaultEventIconId, eventTypeImageResource!!)
            }
            if (type === CalendarEvent.EventType.Imported) {
                rv.setInt(defaultEventIconId, "setColorFilter", getEventColor(appWidgetId, currentEventStartTime, eventType))
            } else {
                rv.setInt(defaultEventIconId, "setColorFilter", 0)
            }
        }

        /**
         * A blank summary becomes the noSubject text with a leading space; any other summary is
         * trimmed, so "  Lunch " gives "Lunch".
         */
        private fun formatSummary(context: Context, summary: String): String {
            val result: String
            if (summary.isBlank()) {
                result = " " + context.getString(StringResources.noSubject)
            } else {
                result = summary.trim()
            }
            return result
        }

        /**
         * Builds the time line: a day-month prefix appears only for events that do not start
         * today, followed by either clock times or the all-day text. Clock times appear for timed
         * events whose start or end is not at midnight, so a midnight-to-midnight event reads as
         * all-day. The end time is added only when it is non-zero and after the start; for
         * example, a meeting tomorrow from 9:00 to 10:30 gives the date, a space, then "start -
         * end".
         */
        private fun formatEventTime(context: Context, eventStart: Long, eventEnd: Long, eventAllDay: Boolean): String {
            val startDate = Date(eventStart)
            val endDate = Date(eventEnd)
            var dateRange: String? = null
            val stringBuilder = StringBuilder()
            if (!isSameDayAsNow(eventStart)) {
                val df = dayMonthFormat
                dateRange = if (df != null) df.format(startDate) else null
                stringBuilder.append(dateRange).append(" ")
            }
            if (!eventAllDay && (!CalendarUtilities.isMidnightInMillis(eventStart) || !CalendarUtilities.isMidnightInMillis(eventEnd))) {
                val tf = getEventFormatter()
                dateRange = tf.format(startDate)
                stringBuilder.append(dateRange)
                if (0.toLong() != eventEnd && eventEnd > eventStart) {
                    dateRange = tf.format(endDate)
                    stringBuilder.append(" - ").append(dateRange)
                }
            } else {
                stringBuilder.append(context.getString(StringResources.allDay))
            }
            return stringBuilder.toString()
        }

        /**
         * True only when the widget feature is enabled, the calendar preference is on (default
         * true) and widget access is not blocked. Unlike getBlankMessage, it does not check the
         * app-disabled or lockout state.
         */
        fun isSyncEnabled(): Boolean {
            if (!TodayWidgetUtil.isEnabled()) {
                return false
            }
            val passwordCheck = LotusWidget.isAccessBlocked()
            val calendarEnabled = EncryptedSharedPreferences.getInstance().getBoolean("calendar.enable", true)
            AppLogger.debug("syncEnabled(%b), passwordCheck(%b)", calendarEnabled, !passwordCheck)
            return calendarEnabled && !passwordCheck
        }

        private fun isSameDayAsNow(time: Long): Boolean {
            return isSameDay(time, System.currentTimeMillis())
        }

        /**
         * Compares day-of-year and year in the default time zone. For example, 23:59 and 00:01 on
         * the next day differ, and so does the same day-of-year in different years.
         */
        fun isSameDay(firstTime: Long, secondTime: Long): Boolean {
            val first = Calendar.getInstance()
            val second = Calendar.getInstance()
            first.timeInMillis = firstTime
            second.timeInMillis = secondTime
            return first[Calendar.DAY_OF_YEAR] == second[Calendar.DAY_OF_YEAR] && first[Calendar.YEAR] == second[Calendar.YEAR]
        }

        /**
         * Unregisters the observer, then closes and removes the cursor stored under the active
         * account key. With no entry each step does nothing, and the log shows null. Both callers
         * hold this instance's monitor.
         */
        private fun closeCursor() {
            val arrayOfNulls = arrayOfNulls<Any>(1)
            arrayOfNulls[0] = cursorMap[Settings.INSTANCE.activeUUID].toString()
            AppLogger.trace("closing cursor %s", *arrayOfNulls)
            cursorObserver?.let { cursorMap[Settings.INSTANCE.activeUUID]?.unregisterDataSetObserver(it) }
            cursorMap[Settings.INSTANCE.activeUUID]?.close()
            cursorMap.remove(Settings.INSTANCE.activeUUID)
        }

        /**
         * Shared by all service instances: the published service and the lock that guards it.
         */
        companion object CalendarWidgetServiceHelper {
            /**
             * Exposes the companion object itself as a static field for Java callers.
             */
            @JvmField
            val helper: CalendarWidgetServiceHelper = this

            /**
             * The running service, or null; read and changed under lock.
             */
            @Volatile
            var activeService: CalendarWidget.WidgetService? = null
            /**
             * Guards the writes to activeService in initState and onServiceStopped.
             */
            val lock = Any()

            /**
             * Queues work for WidgetService through JobIntentService under the calendar widget job
             * id, which every enqueue for this service class must share.
             */
            fun enqueueWork(context: Context, work: Intent) {
                AppLogger.entry()
                JobIntentService.enqueueWork(context, WidgetService::class.java, ViewIds.calendarWidgetJob, work)
                AppLogger.exit()
            }
        }
    }

    companion object {

        /**
         * Lists the twelve provider classes, one for each widget size from 2x1 to 4x4, so that
         * callers can find every placed calendar widget.
         */
        fun getWidgetComponents(context: Context): Array<ComponentName> {
            return arrayOf<ComponentName>(
                    ComponentName(context, CalendarWidgetProvider.CalendarWidget2x1::class.java),
                    ComponentName(context, CalendarWidgetProvider.CalendarWidget2x2::class.java),
                    ComponentName(context, CalendarWidgetProvider.CalendarWidget2x3::class.java),
                    ComponentName(context, CalendarWidgetProvider.CalendarWidget2x4::class.java),
                    ComponentName(context, CalendarWidgetProvider.CalendarWidget3x1::class.java),
                    ComponentName(context, CalendarWidgetProvider.CalendarWidget3x2::class.java),
                    ComponentName(context, CalendarWidgetProvider.CalendarWidget3x3::class.java),
                    ComponentName(context, CalendarWidgetProvider.CalendarWidget3x4::class.java),
                    ComponentName(context, CalendarWidgetProvider.CalendarWidget4x1::class.java),
                    ComponentName(context, CalendarWidgetProvider.CalendarWidget4x2::class.java),
                    ComponentName(context, CalendarWidgetProvider.CalendarWidget4x3::class.java),
                    ComponentName(context, CalendarWidgetProvider.CalendarWidget4x4::class.java))
        }

        /**
         * Queues a single onReset work item that carries the ids of all placed calendar widgets;
         * nothing is queued when there are none.
         */
        fun resetWidgets(context: Context) {
            val awm = AppWidgetManager.getInstance(context)
            val appWidgetIds = LotusWidget.collectWidgetIds(awm, getWidgetComponents(context))
            if (appWidgetIds.isNotEmpty()) {
                val resetIntent = Intent(context, com.pelrara.sync.traveler.widgets.CalendarWidget.WidgetService::class.java)
                        .putExtra("callAction", "onReset")
                        .putExtra("callAppWidgetIds", appWidgetIds)
                WidgetService.enqueueWork(context, resetIntent)
            }
        }
    }
}
