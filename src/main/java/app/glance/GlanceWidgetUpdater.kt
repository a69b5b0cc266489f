/*
 * Builds display state for the app's mail, calendar and To Do home-screen widgets and pushes it
 * into Glance so each widget re-renders. A refresh runs on an IO coroutine: the widget initializer
 * runs first, then mail, calendar and To Do widgets are refreshed in that order. For each kind,
 * the Glance ids of the widget class are visited first, then the ids of the older 2x2 providers,
 * mapped to Glance ids. Each widget's stored state is replaced only when its owner UUID equals the
 * active account's UUID, when its owner account no longer exists, or when it is the forced widget;
 * only replaced widgets are re-rendered. The build*State functions read the account, preferences,
 * the email store and To Do cursors, and produce either an empty, error, reconfigure or full
 * state.
 */
package app.glance

import app.prefs.EncryptedSharedPreferences
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.database.Cursor

import accounts.AccountsManager

import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState

import com.pelrara.android.common.DateUtils
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.CalendarStoreNext
import com.pelrara.sync.client.Email
import com.pelrara.sync.client.EmailStore
import com.pelrara.sync.client.EmailStoreNext
import com.pelrara.sync.client.ToDoList
import com.pelrara.sync.client.ToDoPriority
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.R
import com.pelrara.sync.traveler.android.common.UtilitiesNext
import com.pelrara.sync.traveler.android.service.Settings
import com.pelrara.sync.traveler.calendar.CalendarUtilities
import com.pelrara.sync.traveler.mail.MailUtilities
import com.pelrara.sync.traveler.mail.RecipientFormatter
import com.pelrara.sync.traveler.todo.TodoListUtils
import com.pelrara.sync.traveler.todo.SpecialToDoLists
import com.pelrara.sync.traveler.widgets.CalendarWidgetProvider
import com.pelrara.sync.traveler.widgets.LotusWidget
import com.pelrara.sync.traveler.widgets.MailWidget
import com.pelrara.sync.traveler.widgets.ToDoWidget

import app.crypto.AppCrypto

import data.ToDoCursors

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.NoSuchElementException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch


/**
 * Shared code for updating Glance widgets.
 */
object GlanceWidgetUpdater {

    /**
     * Caps the calendar list through take() on the cursor sequence in loadCalendarEvents, so at
     * most 30 rows are read even when the cursor holds more.
     */
    private const val MAX_CALENDAR_EVENTS = 30
    /**
     * Passed to the email store query as its row count; loadLatestMails does not cap the rows
     * again, so the limit depends on that query honouring it.
     */
    private const val MAX_MAIL_ITEMS = 30
    /**
     * Caps the To Do list through take() in queryTodoItems; the incomplete count shown beside it
     * comes from a separate count query and is not limited by this.
     */
    private const val MAX_TODO_ITEMS = 30

    /**
     * Returns the message to show when a widget of the given type cannot display its content,
     * or an empty string when it can.
     *
     * @param widgetType The type of widget ("calendar", "mail" or "todo").
     * @return The widget disabled message, or an empty string.
     */
    fun getWidgetDisabledMessage(widgetType: String): String {
        // Both per-feature flags default to true, so a missing key leaves that widget enabled.
        val preferences = EncryptedSharedPreferences.getInstance()
        // The general disabled message wins over the per-feature ones: when crypto is inactive or
        // widget access is blocked, every widget type gets it, whatever its enable flag says.
        val widgetAllowed =
            AppCrypto.getInstance().isActive() && !LotusWidget.isAccessBlocked()

        return if (widgetAllowed) {
            if (widgetType == "mail" && !preferences.getBoolean("mail.enable", true)) {
                LoggableApplication.Companion.getContext().getString(
                    R.string.mail_widget_disabled)
            } else if (widgetType == "calendar" && !preferences.getBoolean("calendar.enable", true)) {
                LoggableApplication.Companion.getContext().getString(
                    R.string.calendar_widget_disabled)
            } else {
                ""
            }
        } else {
            // A non-empty result makes each builder return an error state carrying this text
            // instead of loading data.
            LoggableApplication.Companion.getContext().getString(
                R.string.widget_disabled)
        }
    }

    /** Returns true if there are any CalendarWidget2x2 widgets on the home screen. */
    fun hasCalendarWidgets(): Boolean {
        // Only the legacy 2x2 provider is queried here; widgets known only by their Glance id are
        // not counted.
        val widgetManager = AppWidgetManager.getInstance(LoggableApplication.Companion.getContext())
        val glanceWidgetIds = widgetManager.getAppWidgetIds(
            ComponentName(
                LoggableApplication.Companion.getContext(),
                CalendarWidgetProvider.CalendarWidget2x2::class.java
            )
        )
        // True when at least one id comes back; an empty array from the manager means no widget of
        // this provider is placed.
        return !glanceWidgetIds.isEmpty()
    }

    /** Returns true if there are any MailWidget2x2 widgets on the home screen. */
    fun hasMailWidgets(): Boolean {
        val widgetManager = AppWidgetManager.getInstance(LoggableApplication.Companion.getContext())
        val glanceWidgetIds = widgetManager.getAppWidgetIds(
            ComponentName(
                LoggableApplication.Companion.getContext(),
                MailWidget.MailWidget2x2::class.java
            )
        )
        return !glanceWidgetIds.isEmpty()
    }

    /** Returns true if there are any ToDoWidget2x2 widgets on the home screen. */
    fun hasTodoWidgets(): Boolean {
        val widgetManager = AppWidgetManager.getInstance(LoggableApplication.Companion.getContext())
        val glanceWidgetIds = widgetManager.getAppWidgetIds(
            ComponentName(
                LoggableApplication.Companion.getContext(),
                ToDoWidget.ToDoWidget2x2::class.java
            )
        )
        return !glanceWidgetIds.isEmpty()
    }

    /**
     * Starts updating the mail, calendar and To Do widgets. This is executed asynchronously in a
     * background coroutine.
     */
    @JvmOverloads
    fun startWidgetRefresh(forceAssignment: GlanceId? = null): Job =
        CoroutineScope(Dispatchers.IO).launch {
            // Initialization runs before any state is written; the three refreshes then run one
            // after another on the same coroutine, not in parallel.
            GlanceWidgetInitializer.initialize()
            // Each refresh receives the same forceAssignment, so the forced widget is taken over
            // whichever kind it is, as long as its GlanceId matches.
            refreshMailWidgets(forceAssignment)
            refreshCalendarWidgets(forceAssignment)
            refreshTodoWidgets(forceAssignment)
        }

    /** Refresh state for all the mail widgets. */
    private suspend fun refreshMailWidgets(forceAssignment: GlanceId?) {
        // When there is no active account, the address falls back to "". The builder then returns an
        // empty state with no owner, which clears the widget.
        val activeAccountId = try {
            AccountsManager.INSTANCE.getAccountCopies().first { it.uuid == Settings.INSTANCE.getActiveUUID() }.emailAddress ?: ""
        } catch (e: NoSuchElementException) {
            ""
        }
        // The address is looked up once per refresh and captured by the lambda, so every mail
        // widget in this pass is built for the same account; the folder name comes from each
        // widget's stored state.
        updateAllMailWidgets({ manager, glanceId, folderName ->
            createMailWidgetState(activeAccountId, manager, glanceId, folderName)
        }, forceAssignment)
    }

    /** Refresh state for all the calendar widgets. */
    private suspend fun refreshCalendarWidgets(forceAssignment: GlanceId?) {
        // Same lookup as for mail: an account whose UUID matches the active one supplies the
        // address, and a missing match or a null address both give "".
        val activeAccountId = try {
            AccountsManager.INSTANCE.getAccountCopies().first { it.uuid == Settings.INSTANCE.getActiveUUID() }.emailAddress ?: ""
        } catch (e: NoSuchElementException) {
            ""
        }
        // The builder does not depend on the widget, so every replaced calendar widget receives a
        // freshly built but equivalent state.
        updateAllCalendarWidgets({ buildCalendarWidgetState(activeAccountId) }, forceAssignment)
    }

    /** Update all calendar widgets. */
    private suspend fun updateAllCalendarWidgets(stateProvider: () -> GlanceCalendarState, forceAssignment: GlanceId?) {
        // One widget instance is shared for every update() call in this pass.
        val calendarWidget = CalendarGlanceWidget()
        val glanceAppWidgetManager = GlanceAppWidgetManager(LoggableApplication.Companion.getContext())
        // First pass: widgets registered under the Glance widget class itself.
        for (widget in glanceAppWidgetManager.getGlanceIds(CalendarGlanceWidget::class.java)) {
            updateCalendarWidget(
                calendarWidget,
                widget,
                stateProvider,
                forceAssignment)
        }

        // Legacy widgets are looked up by their appWidgetId.
        val appWidgetManager = AppWidgetManager.getInstance(LoggableApplication.Companion.getContext())
        // Second pass: widgets placed through the older provider class, which need their
        // appWidgetId converted to a GlanceId before their state can be written.
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(
                LoggableApplication.Companion.getContext(),
                CalendarWidgetProvider.CalendarWidget2x2::class.java
            )
        )
        for (i in appWidgetIds.indices) {
            val appWidgetId = appWidgetIds[i]
            // getGlanceIdBy maps the platform appWidgetId to the GlanceId that the state store is
            // keyed by.
            val glanceId = glanceAppWidgetManager.getGlanceIdBy(appWidgetId)
            AppLogger.traceMessage("Glance: Updating state for legacy Calendar widget with appWidgetId=$appWidgetId")
            updateCalendarWidget(
                calendarWidget, glanceId, stateProvider, forceAssignment)
        }
    }

    private suspend fun updateCalendarWidget(
        calendarWidget: CalendarGlanceWidget,
        glanceId: GlanceId,
        stateProvider: () -> GlanceCalendarState,
        forceAssignment: GlanceId?
    ) {
        // Set inside the state lambda so that, once the write is done, the code knows whether the
        // stored state was replaced and a re-render is needed.
        var updated = false
        val context = LoggableApplication.Companion.getContext()
        // The lambda receives the stored state and must return the state to keep; returning
        // currentState leaves it unchanged. accountDeleted is true when no known account has the
        // stored owner UUID, which includes a widget whose state has never been set if its owner
        // is "" and no account has that UUID.
        updateAppWidgetState(context, GlanceCalendarStateStore.INSTANCE, glanceId) { currentState ->
            val accountDeleted = AccountsManager.INSTANCE.getAccountCopies()
                .all { it.uuid != currentState.uuid }

            // The state is replaced only when the stored owner equals Settings.INSTANCE.getActiveUUID() or
            // this widget is the one being force-assigned. The builders store
            // Settings.INSTANCE.getActiveUUID() as the owner, so the widget is matched again on the next
            // refresh.
            if (currentState.uuid != Settings.INSTANCE.getActiveUUID()
                && forceAssignment != glanceId
            ) {
                // The widget belongs to another account; it is only taken over when forced.
                if (accountDeleted) {
                    // The owner account is gone, so the widget is cleared to an ownerless empty
                    // state rather than left showing the removed account's data.
                    AppLogger.traceMessage(
                        "Glance: Calendar widget for glanceId=$glanceId owned by deleted account " +
                                "UUID=${currentState.uuid}, updating with empty state")
                    updated = true
                    // Owner "" is stored here, so on the next refresh this widget still fails the
                    // owner check and, while no account has UUID "", is cleared again.
                    GlanceCalendarState(
                        "",
                        "",
                        "",
                        "",
                        emptyList<GlanceCalendarItem>(),
                        "",
                        System.currentTimeMillis())
                } else {
                    // A live account other than the active one owns this widget; its state is kept
                    // as is and the widget is not re-rendered.
                    AppLogger.traceMessage(
                        "Glance: Calendar widget for glanceId=$glanceId is owned by " +
                                "UUID=${currentState.uuid}, but this thread is for " +
                                "UUID=${Settings.INSTANCE.getActiveUUID()}, so I'm returning the existing state")
                    currentState
                }
            } else {
                AppLogger.traceMessage(
                    "Glance: Updating calendar widget state for glanceId=$glanceId with active " +
                            "UUID=${Settings.INSTANCE.getActiveUUID()} and forceAssignment=$forceAssignment")
                updated = true
                // Reached when the stored owner equals the active UUID or this widget is the
                // forced one; the provider's state normally stores the active UUID as the new
                // owner.
                stateProvider()
            }
        }
        // Widgets whose state was kept are skipped, so only changed widgets pay for a re-render.
        if (updated) {
            calendarWidget.update(
                LoggableApplication.Companion.getContext(),
                glanceId)
        }
    }

    /**
     * Builds one of three states: an ownerless empty state when there is no address, an error
     * state with no events when a disabled message applies, or the full state with today's events.
     * The error provider is a parameter so callers can replace the default disabled-message
     * lookup.
     */
    fun buildCalendarWidgetState(
        emailAddress: String,
        getErrorMessageOrEmpty: () -> String = { getWidgetDisabledMessage("calendar") }
    ): GlanceCalendarState {
        // An empty address means no active account was found; the result has "" as owner and no
        // date text, label or message.
        if (emailAddress.isEmpty()) {
            AppLogger.traceMessage("Glance: Email address is empty, returning empty GlanceCalendarState")
            return GlanceCalendarState(
                "",
                "",
                "",
                "",
                emptyList<GlanceCalendarItem>(),
                "",
                System.currentTimeMillis())
        }
        // The error check comes after the address check, so an empty address always gives the
        // blank state even when widgets are disabled.
        val errorMessage = getErrorMessageOrEmpty()
        if (errorMessage.isNotEmpty()) {
            AppLogger.traceMessage("Glance: Error message present: $errorMessage, returning GlanceCalendarState with error")
            // The active UUID is kept as owner so the widget stays tied to this account; the label
            // is left empty and only the date and message are shown.
            return GlanceCalendarState(
                Settings.INSTANCE.getActiveUUID(),
                emailAddress,
                getTodayDateText(),
                "",
                emptyList<GlanceCalendarItem>(),
                errorMessage,
                System.currentTimeMillis())
        }

        // The calendar store is queried only once both checks have passed.
        val events = loadCalendarEvents()
        // An empty list gets the no-events text; otherwise the message stays empty so the list is
        // shown on its own.
        val messageToShow = if(events.isEmpty()) {
            LoggableApplication.Companion.getContext().getString(
                R.string.calendar_no_events)
        } else {
            ""
        }
        AppLogger.traceMessage(
            "Glance: Updating the calendar widget with ${events.size} events, message: $messageToShow")
        return GlanceCalendarState(
            Settings.INSTANCE.getActiveUUID(),
            emailAddress,
            getTodayDateText(),
            formatCalendarLabel(emailAddress),
            events,
            messageToShow,
            System.currentTimeMillis())
    }

    /**
     * Uses the device's current date and the month-and-day format chosen by the shared date helper
     * for the app context.
     */
    private fun getTodayDateText(): String {
        val today = Date()
        val format = DateUtils.createMonthAndDayOfMonthDateFormat(LoggableApplication.Companion.getContext())
        return format.format(today)
    }

    /**
     * The result is the widget description text, a comma and a space, then the account name.
     */
    private fun formatCalendarLabel(accountName: String): String {
        val context = LoggableApplication.Companion.getContext()
        return context.getString(R.string.calendar_widget_description) + ", " +
                accountName
    }

    /**
     * The cursor source is a parameter so callers can supply their own; by default it comes from
     * the calendar store. A null cursor gives an empty list.
     */
    fun loadCalendarEvents(
        cursorProvider: () -> Cursor? = { queryCalendarEvents() }
    ): List<GlanceCalendarItem> {
        // Returning early on null also means use() below is only called on a real cursor, which it
        // closes when done.
        val cur = cursorProvider() ?: return emptyList()
        // generateSequence stops at the first null from advanceEventCursor, that is, when
        // moveToNext fails; take(30) stops earlier on longer cursors. Each map step reads the row
        // the cursor currently points at, so the steps must run in cursor order, which toList()
        // does.
        return cur.use { cursor ->
            generateSequence { advanceEventCursor(cursor) }
                .take(MAX_CALENDAR_EVENTS)
                .map { readCalendarEvent(cursor) }
                .toList()
        }
    }

    /**
     * Returns the same cursor object as the sequence element; the element is only a signal that a
     * row is available.
     */
    private fun advanceEventCursor(cursor: Cursor): Cursor? =
        if (cursor.moveToNext()) cursor else null

    /**
     * Reads one event row by fixed column positions: 0 start, 1 end, 2 all-day flag, 3 id, 5 uid,
     * 6 title, 7 color, 9 busy, 10 availability. Column 2 counts as all-day when non-zero, while
     * column 9 counts as busy only when it is exactly 1.
     */
    private fun readCalendarEvent(cur: Cursor): GlanceCalendarItem {
        val startMillis = cur.getLong(0)
        val endMillis = cur.getLong(1)
        val allDay = cur.getInt(2) != 0
        val id = cur.getLong(3)
        val title = cur.getString(6)
        val color = cur.getInt(7)
        val busy = cur.getInt(9) == 1
        val availabilityType = cur.getInt(10)
        val uid = cur.getLong(5)
        val shouldUseAllDay = !(allDay && (!CalendarUtilities.isMidnightInMillis(startMillis) ||
                !CalendarUtilities.isMidnightInMillis(endMillis)))
        // The time text is built first because the spoken label below reuses it.
        val dateText = formatEventTimeRange(startMillis, endMillis, shouldUseAllDay)
        return GlanceCalendarItem(
            id,
            color,
            busy,
            availabilityType,
            startMillis,
            shouldUseAllDay,
            title.orEmpty(),
            uid,
            dateText,
            formatAccountLabel(title.orEmpty(), dateText))
    }

    /**
     * Returns "All day" text for all-day events, prefixed by the start date unless the event
     * starts today. Timed events get a start and end time, and each side gains a date prefix when
     * that side is not on the same day it is compared with.
     */
    private fun formatEventTimeRange(
        startMillis: Long,
        endMillis: Long,
        allDay: Boolean
    ): String {
        val context = LoggableApplication.Companion.getContext()
        val nowMillis = System.currentTimeMillis()
        val startDate = Date(startMillis)
        // The pattern gives text such as "Tue. Mar 5" in the device locale; a new formatter is
        // built on each call.
        val dateFormatter =
            SimpleDateFormat("EEE. MMM d", Locale.getDefault())

        val startCalendar = Calendar.getInstance()
        startCalendar.timeInMillis = startMillis
        val nowCalendar = Calendar.getInstance()
        nowCalendar.timeInMillis = nowMillis

        // All-day events skip the end time entirely; only the start day is compared with today.
        if (allDay) {
            val allDayLabel = context.getString(R.string.all_day)
            val isToday = CalendarUtilities.isSameDate(startCalendar, nowCalendar, true)
            // For example, an all-day event starting today gives just the label, while one
            // starting tomorrow gives "<date> <label>".
            return if (isToday) {
                allDayLabel
            } else {
                "${dateFormatter.format(startDate)} $allDayLabel"
            }
        }

        val endDate = Date(endMillis)
        val timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT)
        val endCal = Calendar.getInstance()
        endCal.timeInMillis = endMillis

        // The start is compared with today, and the end is compared with the start's day rather
        // than with today.
        val isStartToday = CalendarUtilities.isSameDate(startCalendar, nowCalendar, true)
        val isEndSameDay = CalendarUtilities.isSameDate(startCalendar, endCal, true)
        // Example, with short times: a meeting today from 9:00 to 10:00 gives "9:00 AM - 10:00
        // AM"; one starting today at 23:00 and ending the next day at 01:00 gives "11:00 PM -
        // <date> 1:00 AM"; on other days the start gains its date as well.
        return when {
            isStartToday && isEndSameDay ->
                "${timeFormatter.format(startDate)} - ${timeFormatter.format(endDate)}"
            isStartToday && !isEndSameDay ->
                "${timeFormatter.format(startDate)} - ${dateFormatter.format(endDate)} ${timeFormatter.format(endDate)}"
            !isStartToday && isEndSameDay ->
                "${dateFormatter.format(startDate)} ${timeFormatter.format(startDate)} - ${timeFormatter.format(endDate)}"
            else ->
                "${dateFormatter.format(startDate)} ${timeFormatter.format(startDate)} - ${dateFormatter.format(endDate)} ${timeFormatter.format(endDate)}"
        }
    }

    /**
     * Builds the spoken text for an event as "<time text>, <name>", falling back to the no-title
     * string when the name is blank.
     */
    private fun formatAccountLabel(
        accountName: String,
        dateText: String
    ): String {
        // isBlank also treats a whitespace-only name as missing.
        val accountLabel = if (accountName.isBlank()) {
            LoggableApplication.Companion.getContext().getString(
                R.string.no_title)
        } else {
            accountName
        }
        return "$dateText, $accountLabel"
    }

    /**
     * The default cursor source for loadCalendarEvents; a null result means no events.
     */
    private fun queryCalendarEvents(): Cursor? =
        CalendarStoreNext.getEventsForWidget(LoggableApplication.Companion.getContext())

    /** Update all mail widgets. */
    private suspend fun updateAllMailWidgets(
        stateProvider: (GlanceAppWidgetManager, GlanceId, String) -> GlanceMailState,
        forceAssignment: GlanceId?
    ) {
        // Mirrors updateAllCalendarWidgets, but the manager is passed along so the state builder
        // can read this widget's appWidgetId.
        val mailWidget = MailGlanceWidget()
        val glanceAppWidgetManager = GlanceAppWidgetManager(LoggableApplication.Companion.getContext())
        // First pass over the Glance-registered mail widgets.
        for (widget in glanceAppWidgetManager.getGlanceIds(MailGlanceWidget::class.java)) {
            updateMailWidget(
                glanceAppWidgetManager,
                mailWidget,
                widget,
                stateProvider,
                forceAssignment)
        }

        // Legacy widgets are looked up by their appWidgetId.
        val appWidgetManager = AppWidgetManager.getInstance(LoggableApplication.Companion.getContext())
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(
                LoggableApplication.Companion.getContext(),
                MailWidget.MailWidget2x2::class.java
            )
        )
        for (appWidgetId in appWidgetIds) {
            // Legacy mail widgets are converted to Glance ids and then go through the same
            // ownership check.
            val glanceId = glanceAppWidgetManager.getGlanceIdBy(appWidgetId)
            AppLogger.traceMessage("Glance: Updating state for legacy Mail widget with appWidgetId=$appWidgetId")
            updateMailWidget(glanceAppWidgetManager, mailWidget, glanceId, stateProvider, forceAssignment)
        }
    }

    /**
     * Update an individual mail widget. The state is only replaced when the widget belongs to the
     * active account, its owning account was deleted, or the widget is the one being force-assigned.
     */
    private suspend fun updateMailWidget(
        glanceAppWidgetManager: GlanceAppWidgetManager,
        mailWidget: MailGlanceWidget,
        glanceId: GlanceId,
        stateProvider: (GlanceAppWidgetManager, GlanceId, String) -> GlanceMailState,
        forceAssignment: GlanceId?
    ) {
        // Records whether the state lambda replaced the state, so the re-render below runs only in
        // that case.
        var updated = false
        val context = LoggableApplication.Companion.getContext()
        // Ownership is decided with the same rule as for calendar widgets: the state is kept only
        // when a live account other than the active one owns it and the widget is not the forced
        // one.
        updateAppWidgetState(context, GlanceMailConfig.INSTANCE, glanceId) { currentState ->
            val accountDeleted = AccountsManager.INSTANCE.getAccountCopies()
                .all { it.uuid != currentState.uuid }

            if (currentState.uuid != Settings.INSTANCE.getActiveUUID()
                &&  forceAssignment != glanceId) {
                // The widget belongs to another account; it is only taken over when forced.
                if (accountDeleted) {
                    AppLogger.traceMessage(
                        "Glance: Widget for glanceId=$glanceId owned by deleted account " +
                                "UUID=${currentState.uuid}, updating with empty state")
                    updated = true
                    // The -1 folder id and "0" unread text match the blank state the builder
                    // returns for an empty address.
                    GlanceMailState(
                        "",
                        "",
                        -1L,
                        "",
                        "0",
                        "",
                        emptyList<GlanceMailItem>(),
                        "",
                        System.currentTimeMillis())
                } else {
                    AppLogger.traceMessage(
                        "Glance: Widget for glanceId=$glanceId is owned by " +
                                "UUID=${currentState.uuid}, but this thread is for " +
                                "UUID=${Settings.INSTANCE.getActiveUUID()}, so I'm returning the existing state")
                    // The existing state, folder included, stays in place for the owning account's
                    // own refresh.
                    currentState
                }
            } else {
                AppLogger.traceMessage(
                    "Glance: Updating mail widget state for glanceId=$glanceId with active " +
                            "UUID=${Settings.INSTANCE.getActiveUUID()} and forceAssignment=$forceAssignment")
                updated = true
                // The stored folder name is passed on, so the builder can use it as the folder
                // name of an error state.
                stateProvider(glanceAppWidgetManager, glanceId, currentState.folderName)
            }
        }
        if (updated) {
            mailWidget.update(LoggableApplication.Companion.getContext(), glanceId)
        }
    }

    /** Refresh state for all the To Do widgets. */
    private suspend fun refreshTodoWidgets(forceAssignment: GlanceId?) {
        // Same active-account lookup as the other refreshes; an empty result leads the builder to
        // return a blank, ownerless state.
        val activeAccountId = try {
            AccountsManager.INSTANCE.getAccountCopies().first { it.uuid == Settings.INSTANCE.getActiveUUID() }.emailAddress ?: ""
        } catch (e: NoSuchElementException) {
            ""
        }

        // This manager is captured by the lambda and used to turn each GlanceId into the
        // appWidgetId that keys the list preference.
        val glanceAppWidgetManager = GlanceAppWidgetManager(LoggableApplication.Companion.getContext())
        // The lambda receives the GlanceId and the stored list name and list key from the widget's
        // current state.
        updateAllTodoWidgets({ glanceId, label, selection ->
            createTodoWidgetState(activeAccountId, glanceAppWidgetManager, glanceId, label, selection)
        }, forceAssignment)
    }

    /** Update all To Do widgets. */
    private suspend fun updateAllTodoWidgets(
        stateProvider: (GlanceId, String, String) -> GlanceToDoState,
        forceAssignment: GlanceId?
    ) {
        // Same two passes as for mail and calendar: Glance-registered widgets first, then the
        // legacy To Do provider's widgets.
        val todoWidget = ToDoGlanceWidget()
        val glanceAppWidgetManager = GlanceAppWidgetManager(LoggableApplication.Companion.getContext())
        for (widget in glanceAppWidgetManager.getGlanceIds(ToDoGlanceWidget::class.java)) {
            updateTodoWidget(todoWidget, widget, stateProvider, forceAssignment)
        }

        // Legacy widgets are looked up by their appWidgetId.
        val appWidgetManager = AppWidgetManager.getInstance(LoggableApplication.Companion.getContext())
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(
                LoggableApplication.Companion.getContext(),
                ToDoWidget.ToDoWidget2x2::class.java
            )
        )
        // Each legacy id goes through the same ownership rule after being mapped to a GlanceId.
        for (appWidgetId in appWidgetIds) {
            val glanceId = glanceAppWidgetManager.getGlanceIdBy(appWidgetId)
            AppLogger.traceMessage("Glance: Updating state for legacy To Do widget with appWidgetId=$appWidgetId")
            updateTodoWidget(todoWidget, glanceId, stateProvider, forceAssignment)
        }
    }

    private suspend fun updateTodoWidget(
        todoWidget: ToDoGlanceWidget,
        glanceId: GlanceId,
        stateProvider: (GlanceId, String, String) -> GlanceToDoState,
        forceAssignment: GlanceId?
    ) {
        // Set only when the lambda returns a new state; read after the write finishes.
        var updated = false
        updateAppWidgetState(
            LoggableApplication.Companion.getContext(),
            GlanceToDoStateHolder.instance,
            glanceId) { currentState ->
            val accountDeleted = AccountsManager.INSTANCE.getAccountCopies()
                .all { it.uuid != currentState.uuid }

            // The same three cases apply: active owner or forced widget rebuilds, deleted owner
            // clears, any other live owner keeps its state.
            if (currentState.uuid != Settings.INSTANCE.getActiveUUID()
                && forceAssignment != glanceId
            ) {
                // The widget belongs to another account; it is only taken over when forced.
                if (accountDeleted) {
                    AppLogger.traceMessage(
                        "Glance: To Do widget for glanceId=$glanceId owned by deleted account " +
                                "UUID=${currentState.uuid}, updating with empty state")
                    updated = true
                    // The cleared state has no owner, no list key and "0" as count text.
                    GlanceToDoState(
                        "",
                        "",
                        "",
                        "0",
                        "",
                        "",
                        emptyList<GlanceToDoItem>(),
                        "",
                        System.currentTimeMillis())
                } else {
                    AppLogger.traceMessage(
                        "Glance: To Do widget for glanceId=$glanceId is owned by " +
                                "UUID=${currentState.uuid}, but this thread is for " +
                                "UUID=${Settings.INSTANCE.getActiveUUID()}, so I'm returning the existing state")
                    currentState
                }
            } else {
                AppLogger.traceMessage(
                    "Glance: Updating to-do widget state for glanceId=$glanceId with active " +
                            "UUID=${Settings.INSTANCE.getActiveUUID()} and forceAssignment=$forceAssignment")
                updated = true
                // The stored list name and key are handed to the builder, which keeps them in an
                // error state; the full state is built from the list key saved in preferences.
                stateProvider(glanceId, currentState.todoListName, currentState.todoListUriPathSegment)
            }
        }

        // Re-render the widget only when its state was replaced.
        if (updated) {
            todoWidget.update(
                LoggableApplication.Companion.getContext(),
                glanceId)
        }
    }

    /** Create the state for a single mail widget. */
    private fun createMailWidgetState(
        accountIdIdentifier: String,
        manager: GlanceAppWidgetManager,
        glanceId: GlanceId,
        folderName: String
    ): GlanceMailState = buildMailWidgetState(
        emailAddress = accountIdIdentifier,
        manager = manager,
        glanceId = glanceId,
        folderName = folderName)

    /**
     * Order of checks: an empty address gives a blank state; a disabled message gives an error
     * state; a saved folder that no longer resolves gives a reconfigure state; otherwise the
     * folder's latest mails and unread count are loaded.
     */
    fun buildMailWidgetState(
        emailAddress: String,
        manager: GlanceAppWidgetManager,
        glanceId: GlanceId,
        folderName: String,
        getErrorMessageOrEmpty: () -> String = { getWidgetDisabledMessage("mail") }
    ): GlanceMailState {
        // Owner "" means the next refresh treats this widget as belonging to no account.
        if (emailAddress.isEmpty()) {
            AppLogger.traceMessage("Glance: Email address is empty, returning empty GlanceMailState")
            return GlanceMailState(
                "",
                "",
                -1L,
                "",
                "0",
                "",
                emptyList<GlanceMailItem>(),
                "",
                System.currentTimeMillis())
        }

        // The default provider returns the mail-disabled text when mail is switched off in
        // preferences, or the general text when widgets are not allowed.
        val errorMessage = getErrorMessageOrEmpty()
        if (errorMessage.isNotEmpty()) {
            AppLogger.traceMessage("Glance: Error message present: $errorMessage, returning GlanceMailState with error")
            return GlanceMailState(
                Settings.INSTANCE.getActiveUUID(),
                emailAddress,
                -1L,
                folderName,
                "0",
                "",
                emptyList<GlanceMailItem>(),
                errorMessage,
                System.currentTimeMillis())
        }

        // The folder id is read from the widget's own preference key built from its appWidgetId; a
        // missing or non-numeric value becomes -1.
        val folderLuid = EncryptedSharedPreferences.getInstance()
            .getString(WidgetPrefs.INSTANCE.prefKey(manager.getAppWidgetId(glanceId), "targetFolderId"), null)
            ?.toLongOrNull() ?: -1L

        // A null name means the id does not resolve to a known folder, which includes the -1
        // fallback unless the store has a folder with that id.
        val folderNameFromLuid = EmailStore.instance().getFolderNameFromLuid(folderLuid)
        // Keeping the active UUID as owner while clearing the folder name keeps the widget tied to
        // this account but with no folder.
        if (folderNameFromLuid == null) {
            // Return the state with empty folderName to signal reconfiguration is needed
            val emptyState = GlanceMailState(
                Settings.INSTANCE.getActiveUUID(),
                emailAddress,
                -1L,
                "",
                "0",
                "",
                emptyList<GlanceMailItem>(),
                "",
                System.currentTimeMillis())
            AppLogger.traceMessage("Glance: Folder with id=$folderLuid no longer exists, returning GlanceMailState with empty folderName to trigger reconfiguration")

            return emptyState
        }
        // The folder object is fetched by name only to read whether it is selected.
        val targetFolder = EmailStore.instance().getFolderFromName(folderNameFromLuid)
        // A missing folder counts as not selected, which leads to the folder-not-selected message
        // below.
        val targetFolderInAccount = targetFolder?.getSelected() ?: false
        // Mails are loaded even when the folder is not selected; the message only decides what the
        // widget shows alongside them.
        val mails = loadLatestMails(folderLuid)
        // Counted separately from the loaded list, so it can exceed the number of rows shown.
        val unreadCount = EmailStore.instance().getUnreadMailCount(folderLuid)
        // Caps the badge at two digits: 7 gives "7", 99 gives "99", 150 gives "99+".
        val unreadCountText = String.format("%d", unreadCount.coerceAtMost(99)) +
                (if (unreadCount > 99) "+" else "")
        // The folder-not-selected message takes priority over the empty-folder message.
        val messageToShow = if(!targetFolderInAccount){
            LoggableApplication.Companion.getContext().getString(
                R.string.folder_not_selected)
        } else if(mails.isEmpty()) {
            LoggableApplication.Companion.getContext().getString(
                R.string.mail_folder_empty)
        } else {
            ""
        }
        AppLogger.traceMessage(
            "Glance: Updating the widget for folder=$folderNameFromLuid folderId=$folderLuid with " +
                    "$unreadCount unread mails and ${mails.size} mails in the list message: " +
                    messageToShow)
        // The summary passed here is the spoken description; the unread text above is what the
        // badge shows.
        return GlanceMailState(
            Settings.INSTANCE.getActiveUUID(),
            emailAddress,
            folderLuid,
            folderNameFromLuid,
            unreadCountText,
            formatMailSummary(
                context = LoggableApplication.Companion.getContext(),
                unreadCount = unreadCount,
                accountEmailAddress = emailAddress,
                folderName = folderNameFromLuid),
            mails,
            messageToShow,
            System.currentTimeMillis())
    }

    private fun formatMailSummary(
        context: Context,
        unreadCount: Int,
        accountEmailAddress: String,
        folderName: String
    ): String {
        // Above 99 a fixed string is used, matching the "99+" badge; otherwise the plural resource
        // gets the count both as quantity and as format argument.
        val unreadCountDescription = if (unreadCount > 99) {
            context.getString(R.string.unread_count_more_than_99)
        } else {
            context.resources.getQuantityString(R.plurals.unread_count, unreadCount, unreadCount)
        }
        return context.getString(R.string.mail_widget_description) + ", " +
                folderName + ", " +
                unreadCountDescription + ", " +
                accountEmailAddress
    }

    /**
     * Loads the newest mails of a folder as display items. The column set depends on whether
     * conversations are enabled, and that same flag is passed to the query and to every row read,
     * so all three agree.
     */
    fun loadLatestMails(
        folderLuid: Long
    ): List<GlanceMailItem> {
        // Any stored value other than "1" hides the preview; a missing key defaults to showing it.
        val showPreview = EncryptedSharedPreferences.getInstance().getString("devPmail.messagePreview", "1") == "1"
        // Read once so the query, the column lookup and each row use the same setting, even if it
        // changes during the call.
        val conversationsEnabled = EmailStore.isConversationsEnabled()
        // A null cursor from the store gives an empty list before any column lookup.
        val mCur = EmailStoreNext.getInstance()
            .getLatestEmailForWidget(
            MAX_MAIL_ITEMS,
            folderLuid,
            conversationsEnabled)
            ?: return emptyList()
        // Column indexes are resolved once by name; getColumnIndexOrThrow throws when a column is
        // missing, so a cursor without these columns fails the whole load.
        return mCur.use { mailCursor ->
            val mid = mCur.getColumnIndexOrThrow("_id")
            val mcs = mCur.getColumnIndexOrThrow("subject_")
            val mcd = mCur.getColumnIndexOrThrow("bodyPlain_")
            val mcr = mCur.getColumnIndexOrThrow("date_")
            var mcu = mCur.getColumnIndexOrThrow("unread_")
            var mct = 0
            var mcsnd = 0
            // The two conversation columns are looked up only when conversations are on; otherwise
            // their indexes stay 0 and are never read.
            if (conversationsEnabled) {
                mct = mCur.getColumnIndexOrThrow("thread_count_v")
                mcsnd = mCur.getColumnIndexOrThrow("senders_v")

                // With conversations, the read state comes from the read_status_v column
                mcu = mCur.getColumnIndexOrThrow("read_status_v")
            }
            // Iterates until moveToNext fails; no take() is applied because the row count was
            // already passed to the store query.
            generateSequence { advanceMailCursor(mCur) }
                .map { readMailRow(mid, conversationsEnabled, mct, mcsnd, folderLuid, mcs, showPreview, mcd, mcr, mcu, mCur) }
                .toList()
        }
    }

    private fun advanceMailCursor(cursor: Cursor): Cursor? =
        if (cursor.moveToNext()) cursor else null

    /**
     * Turns the current cursor row into one mail item; all indexes are resolved by the caller and
     * the cursor must already be on a row.
     */
    private fun readMailRow(
        mid: Int,
        conversationsEnabled: Boolean,
        mct: Int,
        mcsnd: Int,
        folderLuid: Long,
        mcs: Int,
        showPreview: Boolean,
        mcd: Int,
        mcr: Int,
        mcu: Int,
        mCur: Cursor
    ): GlanceMailItem {
        // A null id becomes -1, which skips the store lookup and leaves the sender text empty.
        val luid = if (mCur.isNull(mid)) null else mCur.getLong(mid)
        val luidValue = luid ?: -1L
        // Without conversations the thread count is 0, so the spoken text never includes a
        // conversation count.
        val threadCount = if (conversationsEnabled) mCur.getInt(mct) else 0
        val senderText = ""
        // The full mail is fetched from the store to work out its sender label; a null result also
        // gives an empty sender.
        val email = if (luidValue != -1L) {
            EmailStore.instance().getMailByLuid(luidValue)
        } else {
            null
        }
        // The thread count and, with conversations, the parsed senders are written onto the
        // fetched mail before getMailSenderLabel reads them.
        val senderText1 = if (email != null) {
            email.setThread_count(threadCount)
            if (conversationsEnabled) {
                val senders = mCur.getString(mcsnd)
                email.setSenders(Email.parseSenderSummary(senders ?: ""))
            }
            getMailSenderLabel(email, folderLuid)
        } else {
            senderText
        }
        val subject = mCur.getString(mcs).orEmpty()
        val preview = if (showPreview) {
            mCur.getString(mcd).orEmpty()
        } else {
            ""
        }
        // An empty or null date column gives ""; otherwise the text is parsed as a Long, so a
        // non-numeric value throws.
        val rawDate = mCur.getString(mcr)
        val date = if (rawDate.isNullOrEmpty()) {
            ""
        } else {
            MailUtilities.getFormattedDate(rawDate.toLong()).orEmpty()
        }
        // Any positive value in the unread (or, with conversations, read-status) column marks the
        // row unread.
        val unread = mCur.getInt(mcu) > 0
        // The thread count is passed in the parameter named unreadCount, so a conversation count
        // is spoken only for threads of more than one mail.
        val contentDescription = buildTodoSummary(date, subject, preview, senderText1, threadCount)
        return GlanceMailItem(
            senderText1,
            subject,
            preview,
            date,
            unread,
            threadCount,
            luidValue,
            contentDescription)
    }

    /**
     * Picks the label shown as the sender, checking in this order: addressee for folders 2, 3 and
     * 4; sender for mails with calendar data; formatted senders for multi-mail conversations; a
     * fixed label for folder 5 when the mail's own folder is 2; then the sender name; and finally
     * the no-sender string.
     */
    fun getMailSenderLabel(mail: Email, folderLuid: Long): String {
        val isFromCalendarInvite = mail.getCalendarData() != null
        val isConversationMail = EmailStore.isConversationsEnabled() && mail.getThread_count() > 1

        // For these three folder ids the addressee name is returned before any other check,
        // calendar mails included.
        val usesAddresseeLabel = folderLuid == 2L
                || folderLuid == 4L
                || folderLuid == 3L
        if (usesAddresseeLabel) {
            return UtilitiesNext.getToName(mail)
        }
        // Mails carrying calendar data use the sender name even when they are part of a
        // conversation.
        if (isFromCalendarInvite) {
            return MailUtilities.getSenderName(mail)
        }
        // Needs conversations enabled, more than one mail in the thread and a non-empty sender
        // list; an empty formatted result falls through to the later checks.
        if (isConversationMail && mail.getSenders() != null && !mail.getSenders().isEmpty()) {
            val senderText = RecipientFormatter.formatRecipients(mail.getSenders())
            if (senderText != null && senderText.isNotEmpty()) {
                return senderText
            }
        }
        // Applies only when viewing folder 5 and the mail itself sits in folder 2; then a fixed
        // label replaces the sender.
        if (folderLuid == 5L && mail.getFolder() == 2L) {
            return LoggableApplication.Companion.getContext().getString(
                R.string.search_result_folder_label)
        }

        // A null or empty sender name falls back to the no-sender string.
        val senderLabel = MailUtilities.getSenderName(mail)
        if (senderLabel != null && senderLabel.isNotEmpty()) {
            return senderLabel
        }
        return LoggableApplication.Companion.getContext().getString(
            R.string.no_sender)
    }

    /** Create the state for a single todo widget. */
    private fun createTodoWidgetState(
        accountIdIdentifier: String,
        glanceAppWidgetManager: GlanceAppWidgetManager,
        glanceId: GlanceId,
        todoListName: String,
        todoListUriPathSegment: String
    ): GlanceToDoState = buildTodoWidgetState(
        emailAddress = accountIdIdentifier,
        appWidgetId = glanceAppWidgetManager.getAppWidgetId(glanceId),
        todoListName = todoListName,
        todoListUriPathSegment = todoListUriPathSegment)

    /**
     * Checks in order: an empty address gives a blank state, a disabled message gives an error
     * state, a deleted list gives a reconfigure state, otherwise the list's items and incomplete
     * count are loaded. The list name and key parameters are used only in the error state.
     */
    fun buildTodoWidgetState(
        emailAddress: String,
        appWidgetId: Int,
        todoListName: String = "",
        todoListUriPathSegment: String = "",
        getErrorMessageOrEmpty: () -> String = { getWidgetDisabledMessage("todo") }
    ): GlanceToDoState {
        // The blank state uses owner "" and "0" as count text, matching what the ownership check
        // writes for a deleted owner.
        if (emailAddress.isEmpty()) {
            AppLogger.traceMessage("Glance: Email address is empty, returning empty GlanceToDoState")
            return GlanceToDoState(
                "",
                "",
                "",
                "0",
                "",
                "",
                emptyList<GlanceToDoItem>(),
                "",
                System.currentTimeMillis())
        }

        val errorMessage = getErrorMessageOrEmpty()
        // The passed-in list name and key are kept so the widget still shows which list it was set
        // to.
        if (errorMessage.isNotEmpty()) {
            AppLogger.traceMessage("Glance: Error message present: $errorMessage, returning GlanceToDoState with error")
            return GlanceToDoState(
                Settings.INSTANCE.getActiveUUID(),
                emailAddress,
                todoListName,
                "0",
                todoListUriPathSegment,
                "",
                emptyList<GlanceToDoItem>(),
                errorMessage,
                System.currentTimeMillis())
        }

        // The saved list key is looked up by this widget's appWidgetId.
        var listId = EncryptedSharedPreferences.getInstance()
            .getString(WidgetPrefs.INSTANCE.prefKey(appWidgetId, "targetList"), null)
        // A widget with no saved list shows the ALL special list.
        if (listId == null) {
            listId = TodoListUtils.formatListKey(SpecialToDoLists.ALL)
        }
        var listTitle = ""
        var list: ToDoList? = null
        // The list is resolved only while crypto is active; otherwise list stays null and the
        // title stays empty. With the default error provider an inactive state already returned
        // above.
        if (AppCrypto.getInstance().isActive()) {
            list = TodoListUtils.getListFromKey(
                listId,
                LoggableApplication.Companion.getContext())
            if (list != null) {
                listTitle = list.getName(LoggableApplication.Companion.getContext()) ?: ""
            }
        }

        // A numeric list id without a matching list means the list was deleted.
        val potentialListUid = listId.substringAfterLast(".").toLongOrNull()
        // The key's last dot-separated part is tried as a number: for a key ending in ".42" with
        // no resolvable list, this branch returns the reconfigure state. A key whose part is not
        // numeric, or is 0 or less, skips it.
        if (potentialListUid != null && potentialListUid > 0 && list == null) {

            // The list is gone, return a reconfiguration state
            AppLogger.traceMessage("Glance: To-do widget list was deleted, returning reconfigure state for appWidgetId=$appWidgetId")
            // The address, list name and key are cleared and the list-deleted text is the message,
            // while the owner stays the active UUID.
            return GlanceToDoState(
                Settings.INSTANCE.getActiveUUID(),
                "",
                "",
                "0",
                "",
                "",
                emptyList<GlanceToDoItem>(),
                LoggableApplication.Companion.getContext().getString(
                    R.string.todo_list_deleted),
                System.currentTimeMillis())
        }
        // Both lookups below resolve the list key again on their own; a key that does not resolve
        // gives no items and a count of 0.
        val todos = queryTodoItems(listId)
        // The count comes from a separate count query, so it can exceed the 30 items shown.
        val todoCount = countIncompleteTodos(listId)
        // Same badge rule as mail: 120 incomplete items give "99+", 5 give "5".
        val todoCountText = String.format("%d", todoCount.coerceAtMost(99)) +
                (if (todoCount > 99) "+" else "")
        // An empty list shows the list-empty text only when the list was resolved; with no
        // resolved list no message is shown.
        val messageToShow = if(todos.isEmpty()) {
            if (list == null) {
                ""
            } else {
                LoggableApplication.Companion.getContext().getString(
                    R.string.todo_list_empty)
            }
        } else {
            ""
        }
        AppLogger.traceMessage(
            "Glance: Updating the to-do widget for list=${listTitle} with " +
                    "$todoCount incomplete items and ${todos.size} items in the list message: " +
                    messageToShow)
        // The key actually used, default included, is stored as the list key so later refreshes
        // pass it back through the state.
        return GlanceToDoState(
            Settings.INSTANCE.getActiveUUID(),
            emailAddress,
            listTitle,
            todoCountText,
            listId,
            buildTodoWidgetTitle(
                context = LoggableApplication.Companion.getContext(),
                emailAddress = emailAddress,
                listTitle = listTitle,
                todoCountText = todoCountText),
            todos,
            messageToShow,
            System.currentTimeMillis())
    }

    /**
     * Returns the count the list's count query puts in column 4 of its first row; an unresolvable
     * key, a null cursor or an empty cursor all give 0. The cursor source can be replaced by
     * callers.
     */
    fun countIncompleteTodos(
        todoListUriPathSegment: String,
        cursorProvider: (ToDoList) -> Cursor? = { todoList -> queryTodoListCursor(todoList) }
    ): Int {
        // The key is resolved into a list first because the count query is chosen by list.
        val todoList = TodoListUtils.getListFromKey(
            todoListUriPathSegment,
            LoggableApplication.Companion.getContext())
            ?: return 0
        // A null cursor is treated as a count of 0.
        val cur = cursorProvider(todoList) ?: return 0
        var todoCount = 0
        // use() closes the cursor whether or not a row was read.
        cur.use { cur ->
            if (cur.moveToFirst()) {
                todoCount = cur.getInt(4)
            }
        }
        return todoCount
    }

    /**
     * Chooses the count query for a list: each special list has its own, and any other list is
     * counted by its own list query.
     */
    private fun queryTodoListCursor(todoList: ToDoList): Cursor? {
        val context = LoggableApplication.Companion.getContext()
        // Special lists are matched by equality in this order; the first match wins and anything
        // else falls to the per-list count.
        return when {
            todoList == SpecialToDoLists.ALL ->
                ToDoCursors.countDefaultList(context)

            todoList == SpecialToDoLists.OVERDUE ->
                ToDoCursors.countOverdue(context)

            todoList == SpecialToDoLists.COMPLETED ->
                ToDoCursors.countCompleted(context)

            todoList == SpecialToDoLists.DUE_TODAY ->
                ToDoCursors.countDueToday(context)

            todoList == SpecialToDoLists.BY_PRIORITY_HIGH ->
                ToDoCursors.countByPriority(context, ToDoPriority.High)

            todoList == SpecialToDoLists.BY_PRIORITY_MEDIUM ->
                ToDoCursors.countByPriority(context, ToDoPriority.Medium)

            todoList == SpecialToDoLists.BY_PRIORITY_LOW ->
                ToDoCursors.countByPriority(context, ToDoPriority.Low)

            todoList == SpecialToDoLists.BY_DUE_DATE ->
                ToDoCursors.countUpcoming(context)

            else ->
                ToDoCursors.countForList(context, todoList)
        }
    }

    /**
     * Loads up to 30 items of the list behind the key; an unresolvable key or a null cursor gives
     * an empty list.
     */
    fun queryTodoItems(todoListUriPathSegment: String): List<GlanceToDoItem> {
        val todoList = TodoListUtils.getListFromKey(
            todoListUriPathSegment,
            LoggableApplication.Companion.getContext())
            ?: return emptyList()
        // Same special-list dispatch as the count query, but these queries return item rows; the
        // overdue and completed queries are given -14 as their extra argument.
        val cur = when {
                todoList == SpecialToDoLists.ALL ->
                    ToDoCursors.queryDefaultList(LoggableApplication.Companion.getContext())

                todoList == SpecialToDoLists.OVERDUE ->
                    ToDoCursors.queryOverdue(LoggableApplication.Companion.getContext(), -14)

                todoList == SpecialToDoLists.COMPLETED ->
                    ToDoCursors.queryCompleted(LoggableApplication.Companion.getContext(), -14)

                todoList == SpecialToDoLists.DUE_TODAY ->
                    ToDoCursors.queryDueToday(LoggableApplication.Companion.getContext())

                todoList == SpecialToDoLists.BY_PRIORITY_HIGH ->
                    ToDoCursors.queryByPriority(LoggableApplication.Companion.getContext(), ToDoPriority.High)

                todoList == SpecialToDoLists.BY_PRIORITY_MEDIUM ->
                    ToDoCursors.queryByPriority(LoggableApplication.Companion.getContext(), ToDoPriority.Medium)

                todoList == SpecialToDoLists.BY_PRIORITY_LOW ->
                    ToDoCursors.queryByPriority(LoggableApplication.Companion.getContext(), ToDoPriority.Low)

                todoList == SpecialToDoLists.BY_DUE_DATE -> ToDoCursors.queryUpcoming(LoggableApplication.Companion.getContext())
                else ->
                    ToDoCursors.queryForList(LoggableApplication.Companion.getContext(), todoList.id)
            }
            ?: return emptyList()
        // Iterates until moveToNext fails or 30 rows are read; use() closes the cursor afterwards.
        return cur.use { todoCur ->
            generateSequence { advanceTodoCursor(cur) }
                .take(MAX_TODO_ITEMS)
                .map { readTodoRow(cur) }
                .toList()
        }
    }

    private fun advanceTodoCursor(cursor: Cursor): Cursor? =
        if (cursor.moveToNext()) cursor else null

    /**
     * Reads one item row by position: 1 uid, 2 subject, 3 start date, 4 due date, 5 completion
     * date.
     */
    private fun readTodoRow(cur: Cursor): GlanceToDoItem {
        val uid = cur.getLong(1)
        val subject = cur.getString(2).orEmpty()

        // Date columns are checked with isNull first because getLong on a null column does not
        // give null; null dates stay null in the item.
        val dueDate = if (cur.isNull(4)) {
            null
        } else {
            cur.getLong(4)
        }
        val startDate = if (cur.isNull(3)) {
            null
        } else {
            cur.getLong(3)
        }
        val completeDate = if (cur.isNull(5)) {
            null
        } else {
            cur.getLong(5)
        }
        // An item counts as checked exactly when it has a completion date.
        val checked = completeDate != null
        val contentDescription = subject
        return GlanceToDoItem(
            uid,
            subject,
            dueDate,
            startDate,
            completeDate,
            checked,
            contentDescription)
    }

    /**
     * Builds the spoken text for a mail row as "<sender>, <count>, <date>, <subject>, <preview>";
     * empty parts still leave their comma.
     */
    private fun buildTodoSummary(
        date: String,
        subject: String,
        preview: String,
        sender: String,
        unreadCount: Int
    ): String {
        // The count text is added only above 1, so a single mail gives "" in its slot.
        val unreadLabel = if (unreadCount > 1) {
            LoggableApplication.Companion.getContext().getString(
                R.string.conversation_count,         unreadCount)
        } else {
            ""
        }
        return sender + ", " +
                unreadLabel + ", " +
                date + ", " +
                subject + ", " +
                preview
    }

    private fun buildTodoWidgetTitle(
        context: Context,
        emailAddress: String,
        listTitle: String,
        todoCountText: String
    ): String {
        return context.getString(R.string.todo_widget_description) + ", " +
                listTitle + ", " +
                todoCountText + ", " +
                emailAddress
    }
}
