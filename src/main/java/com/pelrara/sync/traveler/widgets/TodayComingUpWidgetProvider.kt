/*
 * Fills the "coming up" part of a Today widget's RemoteViews with the meetings between a window
 * start and the next 8 am, and can also serve the app's own view when isWidget is false. update
 * clears the old rows, reads the events from a cursor, sets the start time and countdown header
 * from the first meeting, and lays the rows out in one or two columns by widget width. Each row
 * gets a click action that opens the event in LotusCalendar, plus a location line that can join an
 * online meeting, dial or call a phone number, or just show text. In widget mode update then
 * schedules an exact alarm for the next refresh. setTodayWidget must be called before update for
 * rows to use fill-in intents instead of their own PendingIntents.
 */
package com.pelrara.sync.traveler.widgets

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.text.TextUtils
import android.util.Pair
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.PermissionPromptHelper
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.CalendarEvent
import com.pelrara.sync.client.CalendarEvent.EventType
import com.pelrara.sync.client.CalendarStore
import com.pelrara.sync.client.PermissionManagementActivity
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.LayoutIds
import com.pelrara.sync.traveler.ResourceIds
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.common.SharedRemoteViews
import com.pelrara.sync.traveler.calendar.CalendarUtilities
import com.pelrara.sync.traveler.calendar.LotusCalendar
import com.pelrara.sync.traveler.integration.cp.LotusCalendarContentProvider
import integration.CalendarWidgetContract
import integration.MeetingIntents
import java.util.ArrayList
import java.util.Calendar
import java.util.regex.Pattern
import phone.extract.PhoneNumberExtractor

/**
 * Builds the coming-up views for one widget id or for the app's own view; isWidget, set through
 * the constructor and the WidgetUpdater base, selects the cursor source, the row class, the click
 * mechanism and whether an alarm is set.
 */
open class TodayComingUpWidgetProvider : WidgetUpdater {
    companion object {
        /**
         * Extras read by the calendar activity to open one event; putCalendarExtras and the
         * fill-in path in addComingUpRow both write all four keys.
         */
        internal const val EVENT_INIT_TIME_EXTRA = "com.pelrara.sync.traveler.calendar.extra.viewInitTime"
        internal const val EVENT_SYNC_ID_EXTRA = "com.pelrara.sync.traveler.calendar.extra.syncId"
        internal const val EVENT_START_TIME_EXTRA = "com.pelrara.sync.traveler.calendar.extra.startTime"
        internal const val EVENT_TYPE_EXTRA = "com.pelrara.sync.traveler.calendar.event.type"

        /**
         * Adds NEW_TASK and CLEAR_TOP and writes the same time into both the init-time and
         * start-time extras. The event type is stored as its ordinal, so the reader has to map the
         * int back to EventType. Returns the same Intent so calls can be chained.
         */
        private fun putCalendarExtras(intent: Intent, timeInMillis: Long, syncId: Long, eventType: EventType): Intent {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(EVENT_INIT_TIME_EXTRA, timeInMillis)
            intent.putExtra(EVENT_SYNC_ID_EXTRA, syncId)
            intent.putExtra(EVENT_START_TIME_EXTRA, timeInMillis)
            intent.putExtra(EVENT_TYPE_EXTRA, eventType.ordinal)
            return intent
        }

        /**
         * The request code is the low 32 bits of event.syncId, so events with different ids get
         * separate PendingIntents and do not replace each other's extras.
         */
        fun eventPendingIntent(context: Context, event: CalendarEvent, cls: Class<*>): PendingIntent? {
            val intent = Intent(context, cls)
            putCalendarExtras(intent, event.startTime, event.syncId, event.eventType)
            return TodayWidgetUtil.getActivityIntent(context, "launchCalendarShowEvent", intent, event.syncId.toInt())
        }

        /**
         * Fallback for when no CalendarEvent is found for a row: it uses the meeting's own id and
         * time and always marks the type as Imported.
         */
        fun meetingPendingIntent(context: Context, meeting: TodayEvent, cls: Class<*>): PendingIntent? {
            val intent = Intent(context, cls)
            putCalendarExtras(intent, meeting.time, meeting.id, EventType.Imported)
            return TodayWidgetUtil.getActivityIntent(context, "launchCalendarShowEvent", intent, meeting.id.toInt())
        }
    }

    /**
     * When this is non-null and isWidget is true, row clicks become fill-in intents built through
     * getServiceIntent instead of separate PendingIntents.
     */
    var todayWidgetService: TodayWidget.WidgetService? = null

    constructor()
    constructor(isWidget: Boolean) : super(isWidget)

    /**
     * Clears the header and both columns first, so a repeated update never adds rows on top of the
     * previous ones.
     */
    override fun update(context: Context, currentWidgetId: Int, views: RemoteViews) {
        AppLogger.entry("currentWidgetId=%d isWidget=%b", currentWidgetId, isWidget)

        removeComingUpViews(views)

        // A null list returns here, leaving the header hidden and both columns empty, and no alarm
        // is scheduled.
        val meetings = getNextUpComingMeetings(context, currentWidgetId) ?: return

        if (!meetings.isEmpty()) {
            views.setViewVisibility(ResourceIds.comingUpLayout, View.VISIBLE)
            views.setViewVisibility(ResourceIds.comingUpLabel, View.VISIBLE)
            // Only the first meeting drives the header's time and countdown; the rest appear only
            // as rows.
            fillMeetingTimeViews(context, views, meetings[0])
        } else {
            views.setViewVisibility(ResourceIds.comingUpLayout, View.GONE)
        }

        // Width decides the layout: 2 columns only for widths from 430 dp up to, but not
        // including, 550 dp.
        val numberOfColumns = getNumberOfColumns(context, currentWidgetId, isWidget)

        // column visibility
        views.setViewVisibility(ResourceIds.comingUpRightColumn,
                if (numberOfColumns == 2) View.VISIBLE else View.GONE)
        // fill in the rows
        val numberOfMeetings = meetings.size
        // With two columns, even indices go left and odd go right: 5 meetings put 0, 2, 4 on the
        // left and 1, 3 on the right. The top row of each column (index 0, and index 1 in the
        // right column) has no separator.
        for (meetingInd in 0 until numberOfMeetings) {
            // pick the column to place the text at
            val columnId = if (numberOfColumns != 1 && meetingInd and 0x01 != 0) {
                ResourceIds.comingUpRightColumn
            } else {
                ResourceIds.comingUpLeftColumn
            }
            // every row below the top row of its column gets a separator
            val showSeparator: Boolean = if (numberOfColumns == 1) {
                meetingInd > 0
            } else {
                meetingInd > 1
            }
            val meeting = meetings[meetingInd]
            val comingUpRow: RemoteViews
            // The widget uses a plain RemoteViews row; the in-app path uses SharedRemoteViews with
            // the same layout. Both rows are filled by the same addComingUpRow call.
            if (isWidget) {
                comingUpRow = RemoteViews(context.packageName, LayoutIds.comingUpRow)
                addComingUpRow(context, views, columnId, comingUpRow, meeting, showSeparator)
            } else {
                comingUpRow = SharedRemoteViews(context.packageName, LayoutIds.comingUpRow, isWidget, context, null)
                addComingUpRow(context, views, columnId, comingUpRow, meeting, showSeparator)
            }
        }

        // The alarm is set only here, with a non-null first meeting, because scheduleNextUpdate
        // dereferences nextMeeting with !!.
        if (!meetings.isEmpty() && isWidget) {
            scheduleNextUpdate(context, meetings[0], currentWidgetId)
        }
        AppLogger.exit("meetings.size()=%d", meetings.size)
    }

    /**
     * Must be called before update for the widget rows to use fill-in intents; if it is never
     * called, each row gets its own PendingIntent.
     */
    fun setTodayWidget(service: TodayWidget.WidgetService?) {
        this.todayWidgetService = service
    }

    /**
     * Adds one row to the column rowId and fills in its separator, title, click target and
     * location line. The click target is the stored CalendarEvent when getEventFromMeeting finds
     * one, and otherwise the TodayEvent's id and time. Title and location text go through the bidi
     * handler so that mixed-direction text displays in order.
     */
    @SuppressLint("NewApi")
    open fun addComingUpRow(context: Context, views: RemoteViews, rowId: Int, comingUpRow: RemoteViews, meeting: TodayEvent, showSeparator: Boolean) {
        val bidiHandler = LoggableApplication.getBidiHandler()
        views.addView(rowId, comingUpRow)
        comingUpRow.setViewVisibility(ResourceIds.comingUpRowSeparator, if (showSeparator) View.VISIBLE else View.GONE)
        comingUpRow.setTextViewText(ResourceIds.comingUpRowTitle, bidiHandler.wrap(meeting.title))
        // Null when TodayWidgetUtil is disabled or the store has no item for this id and time; the
        // else branch below covers that case.
        val event = getEventFromMeeting(context, meeting)
        if (event != null) {
            // In the widget the rows sit in the Today list's one item, where the host takes only a
            // fill-in intent (sent with the list's pending intent template) on any version. Outside
            // a widget each row gets its own PendingIntent.
            if (isWidget && todayWidgetService != null) {
                // Extras are written one by one here, without the NEW_TASK and CLEAR_TOP flags
                // that putCalendarExtras adds to the other intents.
                val calTodayIntent = Intent(context, LotusCalendar::class.java)
                calTodayIntent.putExtra(EVENT_INIT_TIME_EXTRA, event.startTime)
                calTodayIntent.putExtra(EVENT_SYNC_ID_EXTRA, event.syncId)
                calTodayIntent.putExtra(EVENT_START_TIME_EXTRA, event.getStartTime())
                calTodayIntent.putExtra(EVENT_TYPE_EXTRA, event.eventType.ordinal)
                comingUpRow.setOnClickFillInIntent(ResourceIds.comingUpRowLayout, todayWidgetService!!.getServiceIntent(calTodayIntent))
            } else {
                comingUpRow.setOnClickPendingIntent(ResourceIds.comingUpRowLayout, eventPendingIntent(context, event, LotusCalendar::class.java))
            }
        } else {
            if (isWidget && todayWidgetService != null) {
                // This fallback goes through putCalendarExtras, so unlike the branch above it also
                // carries the NEW_TASK and CLEAR_TOP flags.
                val calTodayIntent = putCalendarExtras(Intent(context, LotusCalendar::class.java),
                        meeting.time, meeting.id, EventType.Imported)
                comingUpRow.setOnClickFillInIntent(ResourceIds.comingUpRowLayout, todayWidgetService!!.getServiceIntent(calTodayIntent))
            } else {
                comingUpRow.setOnClickPendingIntent(ResourceIds.comingUpRowLayout, meetingPendingIntent(context, meeting, LotusCalendar::class.java))
            }
        }
        // launch the dialer (for phone numbers), or the meeting location (for known web appointment services)
        var locationPendingIntent: PendingIntent?
        var joinMeetingIntent: Intent? = null
        var meetingLocationURL: String
        // Two forms of the same lookup: when CommonUtil.isAndroid16() is true in a widget, the
        // location link takes a plain Intent as a fill-in; otherwise it takes a PendingIntent. In
        // both, first is the text to show and second is null when there is nothing to launch.
        if (CommonUtil.isAndroid16() && isWidget) {
            val pair: Pair<String, Intent?> = getLocationInfoIntent(event, context)
            meetingLocationURL = pair.first
            joinMeetingIntent = pair.second
            locationPendingIntent = null
        } else {
            val pair: Pair<String, PendingIntent?> = getLocationInfo(event, context)
            meetingLocationURL = pair.first
            locationPendingIntent = pair.second
        }
        // True only when something can be launched. Otherwise the row shows the plain location
        // text view and hides the link view, so the text is never shown as a tappable link that
        // does nothing.
        val avoidDeadLink: Boolean = if (CommonUtil.isAndroid16() && isWidget) {
            joinMeetingIntent != null
        } else locationPendingIntent != null

        meetingLocationURL = bidiHandler.wrap(meetingLocationURL)

        if (avoidDeadLink) {

            comingUpRow.setViewVisibility(ResourceIds.comingUpRowLocationLink, View.VISIBLE)
            comingUpRow.setViewVisibility(ResourceIds.comingUpRowLocation, View.GONE)
            comingUpRow.setTextViewText(ResourceIds.comingUpRowLocationLink, meetingLocationURL)
            if (CommonUtil.isAndroid16() && isWidget) {
                // The intent's intent-scheme URI string is copied into its own joinIntentUri extra
                // before it becomes the link's fill-in intent.
                joinMeetingIntent!!.putExtra("joinIntentUri", joinMeetingIntent.toUri(Intent.URI_INTENT_SCHEME))
                comingUpRow.setOnClickFillInIntent(ResourceIds.comingUpRowLocationLink, joinMeetingIntent)
            } else {
                comingUpRow.setOnClickPendingIntent(ResourceIds.comingUpRowLocationLink, locationPendingIntent)
            }
        } else {
            comingUpRow.setTextViewText(ResourceIds.comingUpRowLocation, meetingLocationURL)
            comingUpRow.setViewVisibility(ResourceIds.comingUpRowLocationLink, View.GONE)
            comingUpRow.setViewVisibility(ResourceIds.comingUpRowLocation, View.VISIBLE)
        }
    }
    /**
     * Fill in the time view, and possibly a countdown timer text field for this meeting.
     *
     * @param context the receiver's context
     * @param meeting information about the meeting that will be used to fill in the subview
     */
    @SuppressLint("NewApi")
    protected fun fillMeetingTimeViews(context: Context, comingUpViews: RemoteViews, meeting: TodayEvent) {
        // A past meeting reads "started at"; otherwise isBeforeNextDay against the current time
        // picks "today at" or "tomorrow at". All three use the meeting's formatted clock time.
        val baseDate: String = if (meeting.isPast) {
            context.getString(TravelerResourceIds.meetingStartedAt, meeting.formatClockTime(context))
        } else {
            val today = Calendar.getInstance()
            if (meeting.isBeforeNextDay(today)) {
                context.getString(TravelerResourceIds.meetingTodayAt, meeting.formatClockTime(context))
            } else {
                context.getString(TravelerResourceIds.meetingTomorrowAt, meeting.formatClockTime(context))
            }
        }
        comingUpViews.setTextViewText(ResourceIds.comingUpTime, baseDate)
        comingUpViews.setViewVisibility(ResourceIds.comingUpTime, View.VISIBLE)
        // The countdown view was hidden by removeComingUpViews and becomes visible only for a
        // meeting that isNow. Its text, color and pixel text size all come from the meeting.
        if (meeting.isNow) {
            comingUpViews.setTextViewText(ResourceIds.comingUpCountdown, meeting.getDisplayTime(context))
            val color = meeting.getTimeColor(context)
            comingUpViews.setTextColor(ResourceIds.comingUpCountdown, color)
            val textSize = meeting.getTextSize(context)
            comingUpViews.setTextViewTextSize(ResourceIds.comingUpCountdown, TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            comingUpViews.setViewVisibility(ResourceIds.comingUpCountdown, View.VISIBLE)
        }
    }

    /**
     * Open so a subclass can supply a different AlarmManager; scheduleNextUpdate gets its manager
     * only through this method.
     */
    protected open fun getAlarmManager(context: Context): AlarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Examples: 500 dp gives 2 columns, 400 dp and 600 dp each give 1. The width comes from
     * TodayWidget for this widget id and mode.
     */
    protected fun getNumberOfColumns(context: Context, currentWidgetId: Int, isWidget: Boolean): Int {
        val widthDp = TodayWidget.INSTANCE.getWidthDp(context, currentWidgetId, isWidget)
        val numberOfColumns = if (widthDp >= 430 && widthDp < 550) {
            2
        } else {
            1
        }
        return numberOfColumns
    }

    /**
     * findInsertIndex places the cursor at the first row at or after the window start, and
     * getItemsAt reads from there up to the next 8 am. A null cursor from getCursor is passed on
     * as is. The finally block closes the cursor even when reading throws.
     */
    @Suppress("ReturnCount")
    protected open fun getNextUpComingMeetings(context: Context, currentWidgetId: Int): List<TodayEvent>? {
        var cur: Cursor? = null
        try {
            cur = getCursor(context)
            var cursorPosition: Int = TodayWidgetUtil.findInsertIndex(TodayWidgetUtil.getWindowStart(), cur)
            val todayCal = Calendar.getInstance()
            return TodayWidgetUtil.getItemsAt(cur, cursorPosition, TodayWidgetUtil.getNext8am(todayCal), currentWidgetId)
        } finally {
            cur?.close()
        }
    }

    protected fun getCursor(context: Context): Cursor? {
        // The start clause ends with a space, so the joined selection reads like "localstart >=
        // 1000 AND localstart <= 2000".
        val startClause = "localstart >= ${TodayWidgetUtil.getWindowStart()} "
        val endClause = "AND localstart <= ${TodayWidgetUtil.getNext8am(Calendar.getInstance())}"
        var cur: Cursor?
        var callingIdentity: Long = 0
        try {
            if (isWidget) {
                // While a Binder call is being handled, the query runs under this app's identity
                // rather than the caller's. The finally block restores the caller identity; it is
                // only set and restored when isWidget is true.
                callingIdentity = Binder.clearCallingIdentity()
                // Widget mode reads through the content resolver with no projection, so all
                // columns are returned; the start and end values are inlined into the selection
                // string.
                val queryUri = CalendarWidgetContract.calendarUri
                cur = context.contentResolver.query(queryUri, null, startClause + endClause, null, null)
            } else {
                if (TodayWidgetUtil.isEnabled()) {
                    // In-app mode queries the provider's companion directly, with no Binder
                    // identity change, and returns null when TodayWidgetUtil is disabled.
                    cur = LotusCalendarContentProvider.companion.queryWidgetCursor(CalendarStore.instance(context), startClause + endClause)
                } else {
                    return null
                }
            }
        } finally {
            if (isWidget) {
                Binder.restoreCallingIdentity(callingIdentity)
            }
        }
        return cur
    }

    /**
     * True only for a non-empty description that contains a URL accepted by isKnownMeetingTypeUrl.
     */
    private fun descriptionContainsKnownMeetingUrl(item: CalendarEvent): Boolean {
        if (!TextUtils.isEmpty(item.description)) {
            return getKnownMeetingTypeUrlFromDescription(item.description!!) != null
        }
        return false
    }

    /**
     * Finds every web URL in the description, then keeps the first known meeting URL; returns null
     * if there is none.
     */
    protected fun getKnownMeetingTypeUrlFromDescription(description: String): String? =
            getKnownMeetingUrlFromUrlList(getUrlsInString(description))

    /**
     * The scan keeps list order, so the earliest known meeting URL in the text wins; an empty list
     * gives null.
     */
    protected fun getKnownMeetingUrlFromUrlList(urls: List<String>): String? {
        for (url in urls) {
            if (isKnownMeetingTypeUrl(url)) {
                return url
            }
        }
        return null
    }

    /**
     * Requires both online meeting info and a non-empty URL in it; getLocationInfo checks this
     * before the location and the description.
     */
    private fun eventContainsAnOnlineLocationUrl(item: CalendarEvent): Boolean {
        return (item.hasOnlineMeetingInfo() && !TextUtils.isEmpty(item.onlineMeeting.url))
    }

    /**
     * Returns a VIEW intent with NEW_TASK only when the URL is non-empty and at least one activity
     * resolves it; otherwise null, so callers fall back to other text.
     */
    private fun getJoinMeetingIntent(context: Context, url: String?): Intent? {
        if (!TextUtils.isEmpty(url)) {
            val intent = Intent(Intent.ACTION_VIEW, if (url != null) Uri.parse(url) else null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (!context.packageManager.queryIntentActivities(intent, 0).isEmpty()) {
                return intent
            }
        }
        return null
    }

    /**
     * True when the non-empty location contains at least one match of Patterns.WEB_URL.
     */
    private fun locationContainsUrl(item: CalendarEvent): Boolean {
        if (!TextUtils.isEmpty(item.location)) {
            return getUrlsInString(item.location!!).isNotEmpty()
        }
        return false
    }

    /**
     * Collects every non-overlapping Patterns.WEB_URL match in order of appearance; text with no
     * URLs gives an empty list.
     */
    protected fun getUrlsInString(text: String): List<String> {
        val urlList: MutableList<String> = ArrayList()
        val m = Patterns.WEB_URL.matcher(text)
        while (m.find()) {
            val url: String = m.group()
            urlList.add(url)
        }
        return urlList
    }

    protected fun isKnownMeetingTypeUrl(url: String): Boolean {
        val pattern = Pattern.compile(
                "((http://||https://)*\\/zoom.us\\/j\\/.*)" + "|((http://||https://)*\\/meet.google.com\\/.*)" + "|((http://||https://)*\\/join.skype.com\\/.*)" + "|((http://||https://)*\\/gotomeet.me\\/.*)" + "|((http://||https://)*\\/www.gotomeeting.com\\/meeting\\/.*)" + "|((http://||https://)*\\/webconf.example\\/meet\\/.*)" + "|((http://||https://)*\\/teams.microsoft.com\\/l\\/meetup-join\\/.*)" + "|((http://||https://)*\\/go.teamviewer.com\\/.*)" + "|((http://||https://)*\\/poc.example\\/meeting\\/.*)")
        val matcher = pattern.matcher(url)
        return matcher != null && matcher.find()
    }

    /**
     * Looks the meeting up in the CalendarStore by id and start time; returns null without a
     * lookup when TodayWidgetUtil is disabled.
     */
    protected open fun getEventFromMeeting(context: Context?, meeting: TodayEvent): CalendarEvent? =
            if (TodayWidgetUtil.isEnabled()) {
                CalendarStore.instance(context).retrieveItem(meeting.id, meeting.time)
            } else {
                null
            }

    /**
     * Hides the label, time and countdown and empties both columns. It does not change
     * comingUpLayout, whose visibility update sets afterwards.
     */
    fun removeComingUpViews(views: RemoteViews) {
        views.setViewVisibility(ResourceIds.comingUpLabel, View.GONE)
        views.setViewVisibility(ResourceIds.comingUpTime, View.GONE)
        views.setViewVisibility(ResourceIds.comingUpCountdown, View.GONE)
        views.removeAllViews(ResourceIds.comingUpLeftColumn)
        views.removeAllViews(ResourceIds.comingUpRightColumn)
    }

    /**
     * Returns an empty string for a null event or a null organizer; otherwise the name comes from
     * CalendarUtilities with the argument 4.
     */
    protected open fun getOrganizerDisplayName(event: CalendarEvent?): String? {
        val organizer = event?.organizer ?: return ""
        return CalendarUtilities.getDisplayName(organizer, 4)
    }

    /**
     * Chooses the location text and click action for a row. The text starts as "organized by" plus
     * the organizer, or empty. With the join feature flag on, the order is: online meeting URL, a
     * URL in the location, a known meeting URL in the description, then a phone number. With the
     * flag off, a phone number comes first, then the location read as a meeting URL or as plain
     * text, then the online meeting. In most branches the text changes only when a PendingIntent
     * was created.
     */
    fun getLocationInfo(event: CalendarEvent?, context: Context): Pair<String, PendingIntent?> {
        var pendingIntent: PendingIntent? = null
        var action: Intent? = null
        var locationInfo = if (TextUtils.isEmpty(getOrganizerDisplayName(event))) "" else
            context.getString(TravelerResourceIds.organizedBy, LoggableApplication.getBidiHandler().wrap(getOrganizerDisplayName(event)))
        if (event != null) {
            if (FeatureFlags.INSTANCE.isJoinMeetingFromTodayWidgetEnabled()) {
                when {
                    eventContainsAnOnlineLocationUrl(event) -> {
                        val meetingUrl = MeetingIntents.extractMeetingUrl(event.onlineMeeting.url)
                        if (meetingUrl != null) {
                            action = MeetingIntents.buildViewIntent(context, Uri.parse(meetingUrl), event.onlineMeeting.password)
                            // The label becomes "join meeting in app" only if getActivityIntent
                            // returns a PendingIntent.
                            pendingIntent = action.run {
                                TodayWidgetUtil.getActivityIntent(context, "LAUNCH_MEETINGS",
                                        this, event.syncId.toInt())
                            }
                            if (pendingIntent != null)
                                locationInfo = context.getString(TravelerResourceIds.joinMeetingInApp)
                        } else {
                            // getJoinMeetingIntent is null when no app handles the URL. That null
                            // goes to getActivityIntent as is, and the label changes only if a
                            // PendingIntent comes back.
                            action = event.onlineMeeting.url.run {
                                getJoinMeetingIntent(context, this)
                            }
                            pendingIntent = action.run {
                                TodayWidgetUtil.getActivityIntent(context, "LAUNCH_MEETINGS",
                                        this, event.syncId.toInt())
                            }
                            if (pendingIntent != null)
                                locationInfo = context.getString(TravelerResourceIds.joinMeeting)
                        }
                    }
                    locationContainsUrl(event) -> {
                        val loc = event.location
                        // Only the first URL found in the location is used. If it cannot be
                        // launched, the row shows the raw location text instead.
                        pendingIntent = getUrlsInString(loc!!)[0].run {
                            getJoinMeetingIntent(context, this)
                        }.run {
                            TodayWidgetUtil.getActivityIntent(context, "LAUNCH_MEETINGS",
                                    this, event.syncId.toInt())
                        }
                        if (pendingIntent != null)
                            locationInfo = context.getString(TravelerResourceIds.joinMeeting)
                        else
                            locationInfo = event.location.toString()
                    }
                    descriptionContainsKnownMeetingUrl(event) -> {
                        // This branch runs only when descriptionContainsKnownMeetingUrl was true,
                        // so the description is non-empty and a known URL is found again. Its VIEW
                        // intent is not checked for a resolving activity.
                        val descr = event.description as String
                        val url: String? = getKnownMeetingTypeUrlFromDescription(descr)
                        action = url?.run {
                            Uri.parse(this)
                        }.run {
                            Intent(Intent.ACTION_VIEW, this)
                        }.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        pendingIntent = action.run {
                            TodayWidgetUtil.getActivityIntent(context, "LAUNCH_MEETINGS",
                                    this, event.syncId.toInt())
                        }
                        if (pendingIntent != null)
                            locationInfo = context.getString(TravelerResourceIds.joinMeeting)
                    }
                    else -> {
                        // Last choice: a phone number found in the event's texts becomes the label
                        // only if a call PendingIntent was made; with no number, a non-empty
                        // location is shown as text.
                        val numberToDial: String? = getDialStringFromEvent(context, event)
                        if (TextUtils.isEmpty(numberToDial)) {
                            if (!TextUtils.isEmpty(event.location))
                                locationInfo = event.location.toString()
                        } else {
                            pendingIntent = getPendingIntentForCall(numberToDial, context)
                            if (pendingIntent != null)
                                locationInfo = numberToDial as String
                        }
                    }
                }
            } else {
                // Flag-off order: a phone number anywhere in the event wins, then the location,
                // then the online meeting data.
                val numberToDial = getDialStringFromEvent(context, event)
                if (TextUtils.isEmpty(numberToDial)) {
                    if (!TextUtils.isEmpty(event.location)) {
                        // A location that MeetingIntents reads as a meeting URL opens in the
                        // meeting app with no password; any other location is shown as text.
                        val meetingLocation = MeetingIntents.extractMeetingUrl(event.location)
                        if (meetingLocation != null) {
                            action = MeetingIntents.buildViewIntent(context, Uri.parse(meetingLocation), null)
                            pendingIntent = action.run {
                                TodayWidgetUtil.getActivityIntent(context, "LAUNCH_MEETINGS",
                                        this, event.syncId.toInt())
                            }
                            if (pendingIntent != null)
                                locationInfo = context.getString(TravelerResourceIds.joinMeetingInApp)
                        } else {
                            locationInfo = event.location.toString()
                        }
                    } else if (event.hasOnlineMeetingInfo()) {
                        val callInfo = if (TextUtils.isEmpty(event.onlineMeeting.callInfo))
                            null
                        else
                            getDialStringFromEvent(context, event)
                        if (callInfo != null) {
                            pendingIntent = getPendingIntentForCall(callInfo, context)
                            if (pendingIntent != null)
                                locationInfo = callInfo as String
                        } else {
                            // Falls back to the online meeting URL, passing its password to the
                            // view intent; if no URL is extracted, the organizer text stays.
                            val onlineMeetingUrl = MeetingIntents.extractMeetingUrl(event.onlineMeeting.url)
                            if (onlineMeetingUrl != null) {
                                action = MeetingIntents.buildViewIntent(context, Uri.parse(onlineMeetingUrl),
                                        event.onlineMeeting.password)
                                pendingIntent = action.run {
                                    TodayWidgetUtil.getActivityIntent(context, "LAUNCH_MEETINGS",
                                            this, event.syncId.toInt())
                                }
                                if (pendingIntent != null)
                                    locationInfo = context.getString(TravelerResourceIds.joinMeetingInApp)
                            }
                        }
                    }
                } else {
                    pendingIntent = getPendingIntentForCall(numberToDial, context)
                    if (pendingIntent != null)
                        locationInfo = numberToDial!!
                }
            }
        }
        return Pair.create(locationInfo, pendingIntent)
    }

    /**
     * Follows the same branch order as getLocationInfo, but returns raw Intents carrying NEW_TASK
     * and CLEAR_TASK for use as fill-ins. Phone numbers use ACTION_DIAL, which opens the dialer
     * with the number filled in and needs no CALL_PHONE permission. Here the label is set whenever
     * an Intent exists, and the description and phone branches set it without any further check.
     */
    fun getLocationInfoIntent(event: CalendarEvent?, context: Context): Pair<String, Intent?> {
        var intent: Intent? = null
        var locationInfo = if (TextUtils.isEmpty(getOrganizerDisplayName(event))) "" else
            context.getString(TravelerResourceIds.organizedBy, LoggableApplication.getBidiHandler().wrap(getOrganizerDisplayName(event)))
        if (event != null) {
            if (FeatureFlags.INSTANCE.isJoinMeetingFromTodayWidgetEnabled()) {
                when {
                    eventContainsAnOnlineLocationUrl(event) -> {
                        val meetingUrl = MeetingIntents.extractMeetingUrl(event.onlineMeeting.url)
                        if (meetingUrl != null) {
                            intent = MeetingIntents.buildViewIntent(context, Uri.parse(meetingUrl), event.onlineMeeting.password)
                            if (intent != null) {
                                intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                locationInfo = context.getString(TravelerResourceIds.joinMeetingInApp)
                            }
                        } else {
                            intent = getJoinMeetingIntent(context, event.onlineMeeting.url)
                            if (intent != null) {
                                intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                locationInfo = context.getString(TravelerResourceIds.joinMeeting)
                            }
                        }
                    }
                    locationContainsUrl(event) -> {
                        val loc = event.location
                        // Uses only the first URL in the location; when no app resolves it, the
                        // row shows the raw location text.
                        intent = getJoinMeetingIntent(context, getUrlsInString(loc!!)[0])
                        if (intent != null) {
                            intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            locationInfo = context.getString(TravelerResourceIds.joinMeeting)
                        } else
                            locationInfo = event.location.toString()
                    }
                    descriptionContainsKnownMeetingUrl(event) -> {
                        val descr = event.description as String
                        val url: String? = getKnownMeetingTypeUrlFromDescription(descr)
                        intent = url?.run {
                            Uri.parse(this)
                        }.run {
                            Intent(Intent.ACTION_VIEW, this)
                        }.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        locationInfo = context.getString(TravelerResourceIds.joinMeeting)
                    }
                    else -> {
                        val numberToDial: String? = getDialStringFromEvent(context, event)
                        if (!TextUtils.isEmpty(numberToDial)) {
                            // The number goes through getDialerURI, so a "#" in it is sent to the
                            // dialer as %23.
                            intent = Intent(Intent.ACTION_DIAL, getDialerURI(numberToDial)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            locationInfo = numberToDial as String
                        } else if (!TextUtils.isEmpty(event.location))
                            locationInfo = event.location.toString()
                    }
                }
            } else {
                val numberToDial = getDialStringFromEvent(context, event)
                if (TextUtils.isEmpty(numberToDial)) {
                    if (!TextUtils.isEmpty(event.location)) {
                        val meetingLocation = MeetingIntents.extractMeetingUrl(event.location)
                        if (meetingLocation != null) {
                            intent = MeetingIntents.buildViewIntent(context, Uri.parse(meetingLocation), null)
                            if (intent != null) {
                                intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                locationInfo = context.getString(TravelerResourceIds.joinMeetingInApp)
                            }
                        } else {
                            locationInfo = event.location.toString()
                        }
                    } else if (event.hasOnlineMeetingInfo()) {
                        val callInfo = if (TextUtils.isEmpty(event.onlineMeeting.callInfo))
                            null
                        else
                            getDialStringFromEvent(context, event)
                        if (callInfo != null) {
                            intent = Intent(Intent.ACTION_DIAL, getDialerURI(callInfo)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            locationInfo = callInfo as String
                        } else {
                            val onlineMeetingUrl = MeetingIntents.extractMeetingUrl(event.onlineMeeting.url)
                            if (onlineMeetingUrl != null) {
                                intent = MeetingIntents.buildViewIntent(context, Uri.parse(onlineMeetingUrl),
                                        event.onlineMeeting.password)
                                if (intent != null) {
                                    intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    locationInfo = context.getString(TravelerResourceIds.joinMeetingInApp)
                                }
                            }
                        }
                    }
                } else {
                    intent = Intent(Intent.ACTION_DIAL, getDialerURI(numberToDial)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    locationInfo = numberToDial!!
                }
            }
        }
        return Pair.create(locationInfo, intent)
    }

    /**
     * Passes the location, the description, the online call info (only when present) and the
     * subject, in that order, along with organizedByUser to PhoneNumberExtractor. The number is
     * the second element of the returned pair. Null comes back when there is no result or that
     * element is empty.
     */
    protected fun getDialStringFromEvent(context: Context, event: CalendarEvent): String? {
        val args = ArrayList<String?>()
        args.add(event.location)
        args.add(event.description)
        if (event.hasOnlineMeetingInfo() && !TextUtils.isEmpty(event.onlineMeeting.callInfo)) {
            args.add(event.onlineMeeting.callInfo)
        }
        args.add(event.subject)
        val result = PhoneNumberExtractor(context).extractPhoneNumber(args, event.organizedByUser)
        return if (result != null && !TextUtils.isEmpty(result.second as CharSequence?)) {
            result.second as String?
        } else null
    }

    /**
     * Encodes "#" because in a URI it would start a fragment: "123#45" becomes "tel:123%2345".
     */
    fun getDialerURI(number: String?): Uri {
        return Uri.parse(("tel:" + number).replace("#", Uri.encode("#")))
    }

    /**
     * Pending intent that places a call to the number, or asks for the call permission first
     */
    fun getPendingIntentForCall(numberToDial: String?, context: Context?): PendingIntent? {
        // Returns null for a null context or an empty number. When CALL_PHONE is missing, the
        // click opens PermissionManagementActivity, whose intent carries the permission name and
        // the from-today-widget flag but not the number. Otherwise it opens ACTION_CALL on the tel
        // URI. Every call intent uses the same fixed request code with FLAG_IMMUTABLE.
        if (context != null && !TextUtils.isEmpty(numberToDial)) {
            val intent = if (PermissionPromptHelper.isPermissionMissing(context, Manifest.permission.CALL_PHONE)) {
                Intent(context, PermissionManagementActivity::class.java).run {
                    putExtra(PermissionPromptHelper.keyPermission, Manifest.permission.CALL_PHONE)
                    putExtra("from-today-widget", true)
                }
            } else
                Intent(Intent.ACTION_CALL).apply { data = getDialerURI(numberToDial!!) }
            return PendingIntent.getActivity(context, 7778877, intent, PendingIntent.FLAG_IMMUTABLE)
        }
        return null
    }

    /**
     * Sets an exact alarm that sends the onReset action to TodayWidget.BroadcastReceiver for this
     * one widget id. Using the widget id as the request code gives each widget its own alarm,
     * which the cancel call below replaces. nextMeeting must be non-null because it is
     * dereferenced with !!.
     */
    @SuppressLint("NewApi")
    fun scheduleNextUpdate(context: Context, nextMeeting: TodayEvent?, widgetId: Int) {

        if (nextMeeting != null)
            AppLogger.entry("meeting.startTime=%d meeting.requiresCountDown()=%b widgetId=%d", nextMeeting.time, nextMeeting.isNow, widgetId)

        val updateIntent = Intent(context, TodayWidget.BroadcastReceiver::class.java)
        updateIntent.putExtra("callAction", "onReset")
        updateIntent.putExtra("callAppWidgetIds", intArrayOf(widgetId))

        val pendingIntent = PendingIntent.getBroadcast(context, widgetId, updateIntent, PendingIntent.FLAG_IMMUTABLE)

        val alarmManager = getAlarmManager(context)
        var msUntilNextUpdate = 0L

        try {
            // kill any existing alarm so we don't have duplicate alarms going off
            alarmManager.cancel(pendingIntent)
        } catch (e: SecurityException) {
            AppLogger.logException(e)
        }

        // we need to update the count down timers
        if (!nextMeeting!!.isNow)
            // For a meeting that is not yet isNow, the alarm fires one hour before it starts. For
            // a meeting at 12:00:45 the alarm is 11:00:45, rounded below to 11:00:00.
            msUntilNextUpdate = nextMeeting.time - System.currentTimeMillis() - 3600000

        // A meeting that isNow, or one that starts within the hour, gets a one-minute refresh. At
        // 10:00:30 the alarm is 10:01:30, which rounds to 10:01:00.
        if (msUntilNextUpdate <= 0L)
            msUntilNextUpdate = 60000 // one more minute

        // round down to the minute so it fires on an exact minute
        val alarmTime = System.currentTimeMillis() + msUntilNextUpdate
        val clockNextUpdate = alarmTime - alarmTime % 60000

        try {
            // RTC does not wake the device; a sleeping device gets the alarm when it next wakes.
            // setExact can throw SecurityException when the app is not allowed exact alarms; the
            // error is logged and no alarm is set.
            alarmManager.setExact(AlarmManager.RTC, clockNextUpdate, pendingIntent)
        } catch (e: SecurityException) {
            AppLogger.logException(e)
        }

        AppLogger.exit("alarmTime=%d", clockNextUpdate)
    }
}
