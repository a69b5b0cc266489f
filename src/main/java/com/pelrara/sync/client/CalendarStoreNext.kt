/*
 * Reads and changes calendar data for the sync client. A day's events become free/busy entries,
 * and the widget gets a filtered cursor. SyncML add and delete items are applied to the
 * CalendarStore, except that online meetings go to a Room table when both the feature flag and the
 * server allow it. Sync IDs come from the item's source or target URI, parsed as a Long. Room
 * calls are wrapped in runBlocking, so they block the calling thread.
 */
package com.pelrara.sync.client

import android.content.Context
import android.database.Cursor
import android.text.format.DateUtils
import app.freebusy.CalendarEventInfo
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.storage.db.ManagedDatabase
import com.pelrara.sync.TSS.SyncMLServer.imc.ICal
import com.pelrara.sync.TSS.SyncMLServer.imc.IParser
import com.pelrara.sync.client.room.AppRoomDatabase
import com.pelrara.sync.syncml4j.Item
import com.pelrara.sync.syncml4j.TempFileType
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.common.Utilities
import com.pelrara.sync.traveler.calendar.CalendarUtilities
import kotlinx.coroutines.runBlocking
import java.util.Calendar
import java.util.Locale

object CalendarStoreNext {

    /**
     * When true, getCalendarEventInfoList returns an empty list without touching the database.
     */
    private var disableDuringAutomationTesting: Boolean = false

    fun getDisableDuringAutomationTesting(): Boolean {
        return disableDuringAutomationTesting
    }

    fun setDisableDuringAutomationTesting(value: Boolean) {
        disableDuringAutomationTesting = value
    }

    /**
     * Returns null when the store has no database helper. Otherwise it returns an open cursor that
     * the caller must close.
     */
    private fun getCalendarCursorForDay(context: Context?, time: Long): Cursor? {
        val instanceStore = CalendarStore.instance(context)
        val dbHandler = instanceStore.calDbHelper
        if (dbHandler == null) {
            AppLogger.trace("calDbHelper is null")
            return null
        }
        // Range covering the whole day that contains the given time
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        CalendarUtilities.zeroUnits(calendar, CalendarUtilities.UNITS_UPTO_CURRENTDAY)
        val dayStart = calendar.timeInMillis
        // dayEnd is one calendar day after dayStart, not a fixed 86400000 ms, so on a
        // daylight-saving change day the range spans 23 or 25 hours.
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        val dayEnd = calendar.timeInMillis

        val sbSelectQuery = StringBuilder()
        // Locale.ENGLISH keeps the formatted millisecond values in ASCII digits whatever the
        // device locale is, so the SQL text stays parseable.
        val value = String.format(
            Locale.ENGLISH,
            CalendarStoreDbQueries.INSTANCE.getORDERED_LOCALSTART_RANGE_SQL_SELECT_ORDERBY_FREE_BUSY(),
            dayStart,
            dayEnd
        )

        sbSelectQuery.append(value)
        AppLogger.trace("Querying for single day ($time) using:\n$sbSelectQuery")

        val db = dbHandler.readableDatabaseManaged
        val cursor = db.rawQuery(sbSelectQuery.toString(), null)
        // The helper reference is released right after the query, while the returned cursor stays
        // open for the caller.
        dbHandler.removeReference()
        return cursor
    }

    fun getCalendarEventInfoList(context: Context, time: Long): List<CalendarEventInfo> {
        if (disableDuringAutomationTesting) return emptyList()

        val cursor = getCalendarCursorForDay(context, time)
        val calendarEventInfoList = mutableListOf<CalendarEventInfo>()
        cursor?.use {
            // Moving to position -1 puts the cursor before the first row, so the first moveToNext
            // lands on row 0.
            it.moveToPosition(-1)
            while (it.moveToNext()) {
                val localStart = it.getLong(0)
                // A value of 0 in column 2 marks the event as all-day.
                val isAllDay = it.getInt(2) == 0
                val localEnd = it.getLong(1)
                // When column 10 is null, the type is computed from start, end, column 9 and the
                // all-day flag.
                val eventType = if (it.isNull(10)) null else CalendarEvent.EventType.indexOf(it.getInt(10))
                val type = eventType ?: CalendarEvent.computeEventType(localStart, localEnd, it.getString(9), isAllDay, null)
                val isAnniversary = type == CalendarEvent.EventType.Anniversary
                // An all-day anniversary is reported with allDay false and the anniversary flag
                // true, so the two flags are never both true.
                val calendarEventInfo = CalendarEventInfo(
                    it.getLong(0),
                    it.getLong(1),
                    it.getString(6),
                    isAllDay && !isAnniversary,
                    isAnniversary
                )
                calendarEventInfoList.add(calendarEventInfo)
            }
        }
        return calendarEventInfoList
    }

    fun getEventsForWidget(context: Context): Cursor? {
        val calendarStore = CalendarStore.instance(context) ?: return null
        // Keeps events that started no earlier than one day before now and have not yet ended. For
        // example, with now = 1,000,000,000 ms, this means localstart >= 913,600,000 and localend
        // >= 1,000,000,000.
        return getWidgetCursor(
            calendarStore,
            "localstart >= ${Calendar.getInstance().timeInMillis - DateUtils.DAY_IN_MILLIS} and localend >= ${Calendar.getInstance().timeInMillis}"
        )
    }

    private fun getWidgetCursor(calendarStore: CalendarStore, selection: String?): Cursor? {
        val columnsForWidget = arrayOf("localstart", "localend", "dates.isdatetime", "dates.syncid", "multidayref", "start", "summary", "eventType", "location", "ghosted", "noticeaction")
        // The caller's selection is wrapped in parentheses and ANDed with the base filter, so an
        // OR inside it cannot widen past hidden or notice rows. Any exception from the query
        // yields null.
        val whereClause = if (selection == null) {
            "multidatestatus in (0, 2) and noticetype<=0 and events.hidden = 0 "
        } else {
            "(multidatestatus in (0, 2) and noticetype<=0 and events.hidden = 0 ) AND ($selection)"
        }

        return try {
            calendarStore.retrieveCustomCursorForWidget("dates, events using (_id)", columnsForWidget, whereClause, null, null, "localstart, localend", selection)
        } catch (e: Exception) {
            AppLogger.trace(e, "Error retrieving widget cursor")
            null
        }
    }

    fun syncOnlineMeetingsEnabled(): Boolean {
        // Both conditions must hold: the client flag and the server's support.
        return FeatureFlags.INSTANCE.isSyncOnlineMeetingsEnabled() && Util.INSTANCE.serverSupportsSyncingOnlineMeetings()
    }

    /**
     * Returns false if the source URI is not numeric or the inbound stream fails to parse.
     * Otherwise it returns the result from the store or from the online-meeting insert.
     */
    fun addCalendarItem(calendarStore: CalendarStore, calItem: Item, writableDb: ManagedDatabase): Boolean {
        var syncId: Long = -1
        try {
            syncId = calItem.source.uri.toLong()
        } catch (nfe: NumberFormatException) {
            AppLogger.trace(nfe, "SyncML calendar item does not have appropriate source long identifier.")
            return false
        }

        val icalData: String?
        val is_ = TempFileType.INBOUND.openItemInputStream(calItem) // Get file stream of attachment.
        // On the stream path, exactly one of ical4jCalendar and icalData is set, depending on
        // attachment support. With no stream, the raw item data is used and nothing is parsed.
        var ical4jCalendar: ICal? = null

        if (is_ == null) { // No data file to parse.
            icalData = calItem.getData() // Get data in SyncML <Data> tag instead.
        } else {
            try {
                if (!Util.serverSupportsCalendarAttachments() || !FeatureFlags.INSTANCE.isCalendarAttachmentsEnabled()) {
                    // Server does not support attachments or client doesn't want to use attachments.
                    icalData = null
                    ical4jCalendar = IParser.parseICal(is_)
                } else {
                    // Server supports calendar attachments and client wants to use attachments, so keep the unparsed iCal data.
                    ical4jCalendar = null
                    icalData = calendarStore.generateUnparsedICalFromStream(is_)
                }
            } catch (ex: Exception) {
                AppLogger.trace(ex, "Error parsing calendar data from stream")
                return false
            }
        }

        // Online meetings are stored separately; if no meeting info can be parsed, fall back to a regular calendar item
        if (syncOnlineMeetingsEnabled() && icalData != null && icalData.contains("X-IBM-FORM:STMeeting")) {
            try {
                val meeting = OnlineMeetingParser.INSTANCE.parseOnlineMeetingInfo(icalData, syncId)
                if (meeting != null) {
                    runBlocking {
                        AppRoomDatabase.getInstance().onlineMeetingDao().insert(meeting)
                    }
                    AppLogger.trace("Successfully stored online meeting info for sync id $syncId")
                    return true
                }
            } catch (ex: Exception) {
                AppLogger.trace(ex, "Error processing online meeting info for sync id $syncId")
                return false
            }
        }

        // The cancel-notice status is updated after the add whatever the add returned.
        val result = calendarStore.addCalendarData(syncId, 0, ical4jCalendar, icalData, writableDb, null, false)
        AppLogger.trace("Successfully added calendar item with sync id $syncId: $result")
        calendarStore.updateCancelNoticeStatusUsingEventSyncId(syncId, writableDb)
        return result
    }

    /**
     * Any exception from the Room lookup is reported as false, so the caller then treats the ID as
     * a regular event.
     */
    fun isOnlineMeeting(syncId: Long): Boolean {
        return try {
            runBlocking { AppRoomDatabase.getInstance().onlineMeetingDao().findById(syncId) != null }
        } catch (ex: Exception) {
            AppLogger.trace(ex, "Error checking if sync id $syncId is an online meeting")
            false
        }
    }

    /**
     * Deletes identify the item by its target URI, whereas adds use the source URI.
     */
    fun deleteCalendarItem(calendarStore: CalendarStore, calItem: Item, writableDb: ManagedDatabase): Boolean {
        val syncId = try { calItem.target.uri.toLong() } catch (nfe: NumberFormatException) {
            AppLogger.trace(nfe, "SyncML calendar item does not have appropriate target long identifier.")
            return false
        }

        if (syncOnlineMeetingsEnabled()) {
            val deleted = deleteOnlineMeeting(syncId)
            // A non-null result means the ID was an online meeting. Its outcome is returned, and
            // alarms and the event store are left untouched.
            if (deleted != null) return deleted
        }

        // Alarms are cancelled before the event row is removed.
        VCalUtilities.cancelAlarms(syncId, VCalUtilities.ITEMTYPE_EVENT, calendarStore.context)
        val result = calendarStore.deleteCalendarData(syncId, writableDb)
        calendarStore.updateCancelNoticeStatusUsingEventSyncId(syncId, writableDb)
        return result
    }

    /**
     * Returns null when the ID is not a stored online meeting, true after a successful delete, and
     * false if the delete throws.
     */
    private fun deleteOnlineMeeting(syncId: Long): Boolean? {
        if (!isOnlineMeeting(syncId)) return null
        return try {
            runBlocking {
                AppRoomDatabase.getInstance().onlineMeetingDao().deleteById(syncId)
            }
            AppLogger.trace("Successfully deleted online meeting for sync id $syncId")
            true
        } catch (ex: Exception) {
            AppLogger.trace(ex, "Error deleting online meeting for sync id $syncId")
            false
        }
    }

    /**
     * Remove all calendar items from store.
     */
    fun removeAllItems(calendarStore: CalendarStore) {
        // The wipe flag stays set while alarms, events and meetings are cleared, and it is reset
        // after listeners are notified.
        Util.setWipeFlag("CalendarWipeInProgress")

        // cancel alarms
        val alarmsCursor = calendarStore.retrieveAlarmsCursor(CalendarStore.ALARM_SCHEDULED)
        alarmsCursor?.use {
            while (it.moveToNext()) {
                val syncId = it.getLong(0)
                val utcAlarmStart = it.getLong(7)
                // Only alarms whose UTC start is still in the future are cancelled.
                if (System.currentTimeMillis() < utcAlarmStart) {
                    VCalUtilities.cancelAlarms(syncId, VCalUtilities.ITEMTYPE_EVENT, calendarStore.context)
                }
            }
        }

        val db = calendarStore.calDbHelper.writableDatabaseManaged
        try {
            // Only rows with noticetype <= 0 are deleted, so notice rows remain. A failure is
            // logged rather than rethrown, and the helper is closed in the finally block either
            // way.
            db.delete("events", "noticetype<=0", null)
        } catch (e: Exception) {
            AppLogger.trace(e, "Error deleting events during removeAllItems")
        } finally {
            calendarStore.calDbHelper.tryClose()
        }

        // Also clear online_meetings table if feature enabled
        if (syncOnlineMeetingsEnabled()) {
            try {
                runBlocking {
                    AppRoomDatabase.getInstance().onlineMeetingDao().deleteAll()
                }
                AppLogger.trace("Successfully cleared online_meetings table during removeAllItems")
            } catch (e: Exception) {
                AppLogger.trace(e, "Error clearing online_meetings table during removeAllItems")
            }
        }

        // CHANGE_ALL with a null payload tells listeners that everything changed, not a single
        // item.
        calendarStore.notifyListeners(CalendarStore.CHANGE_ALL, null)
        Util.resetWipeFlag("CalendarWipeInProgress")
        Utilities.queryStorage()
    }
}
