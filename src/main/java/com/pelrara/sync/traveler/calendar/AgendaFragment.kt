/*
 * Shows calendar events in a list grouped under day headers and keeps the scroll position and the
 * selected row across data reloads. onResume queries a dates cursor around currentDay, wraps it in
 * a SectionListAdapter over a CalendarDayHeaderAdapter, scrolls to an initial item or date, and
 * then starts RefreshAgendaCursorTask when rows exist. That task re-queries off the main thread,
 * binary-searches the new cursor for the previous scroll item and selection, and onPostExecute
 * swaps in the new adapter and cursor, restores the scroll and, on tablets, reports the selected
 * event to the host activity. Store changes and row clicks call refreshCursor again, so
 * currentDay, scrollItem, selectedItem, cursor and adapter are shared between the UI thread and
 * the task. The result callback for request 3100 is added in onStart and removed in onDestroy.
 */
package com.pelrara.sync.traveler.calendar

import android.app.Activity
import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.ListView
import androidx.core.content.ContextCompat
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.DateUtils
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.AgendaEventContent
import com.pelrara.sync.client.BaseStoreChangeListener
import com.pelrara.sync.client.CalendarEvent
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.SectionListAdapter
import com.pelrara.sync.traveler.SortableItem
import com.pelrara.sync.traveler.SortedItemList
import com.pelrara.sync.traveler.TravelerDrawables
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.common.ResultCallback
import com.pelrara.sync.traveler.android.common.TravelerActivity
import java.util.Calendar
import java.util.TimeZone

/**
 * Besides the list, it serves ScrollTimeHolder (reading and setting a scroll time) and
 * ResultCallback (results for request 3100).
 */
open class AgendaFragment : CalendarListFragment(), ResultCallback, ScrollTimeHolder {

    /**
     * Row chosen by a click or resolved by the refresh task; it is cleared when its syncId is not
     * positive or it is no longer valid, and on tablets getScrollTime reads it.
     */
    private var selectedItem: CalendarListAdapter.CalendarListScrollItem? = null
    /**
     * Filled from scrollItem.sortVal while data is not ready, otherwise from the arguments' view
     * init time; onResume resets it each time, and the task only fills it when it is still null.
     */
    protected var currentDay: Calendar? = null
    /**
     * Only the latest task is kept; starting a new one replaces the reference without cancelling
     * the earlier one, and onDestroy cancels only the one held here.
     */
    private var refreshTask: RefreshAgendaCursorTask? = null

    /**
     * Each call starts a new task: the query runs in doInBackground and the result is applied in
     * onPostExecute on the main thread.
     */
    open fun refreshCursor() {
        refreshTask = RefreshAgendaCursorTask().also { it.execute() }
    }

    /**
     * Fields are written in doInBackground and read in applyCursor, so each task instance carries
     * the positions for its own cursor.
     */
    protected open inner class RefreshAgendaCursorTask : AsyncTask<Void, Void, DayHeaderCursor?>() {

        /**
         * Passed to setSelectionFromTop; the offset is kept only when the scroll item is found
         * exactly.
         */
        private var selectionPosition: Int = 0
        private var selectionOffset: Int = 0
        /**
         * The selection held before this refresh, compared afterwards to decide whether the host
         * must be told about a new event.
         */
        private var anchorItem: CalendarListAdapter.CalendarListScrollItem? = null
        private var targetIndex: Int = 0

        /**
         * Works out the scroll position and the selected row in the new cursor before handing it
         * to the UI thread.
         */
        override fun doInBackground(vararg params: Void): DayHeaderCursor? {
            try {
                if (currentDay == null) {
                    currentDay = Calendar.getInstance()
                    if (arguments != null && currentDay != null) {
                        currentDay!!.timeInMillis = if (!dataReady && scrollItem != null) {
                            scrollItem!!.sortVal
                        } else {
                            CalendarUtilities.getViewInitTime(arguments)
                        }
                    }
                }
                // The cursor is always wrapped, so later code can rely on DayHeaderCursor even for
                // an empty result.
                val agendaCursor = wrapCursor(queryDefaultCursor())
                // Both checks return the empty cursor early, so the position fields keep the
                // values they had (zero for a fresh task) when applyCursor shows it.
                if (FeatureFlags.INSTANCE.isCalendarSearchEnabled() && agendaCursor.count == 0) {
                    return agendaCursor
                }
                if (agendaCursor.count == 0) {
                    return agendaCursor
                }

                // Without a scroll item, the position comes from the view init time; otherwise the
                // previous scroll item is searched in the new rows.
                val currentItem = scrollItem
                if (currentItem == null) {
                    val targetCalendar = Calendar.getInstance()
                    targetCalendar.timeInMillis = CalendarUtilities.getViewInitTime(arguments ?: Bundle())
                    // findPositionForDate takes its starting index from the adapter still shown,
                    // then clamps and walks it on agendaCursor.
                    selectionPosition = findPositionForDate(agendaCursor, targetCalendar)
                    selectionOffset = 0
                } else {
                    selectionPosition = SectionListAdapter.binarySearch(currentItem, ScrollItemSource(agendaCursor))
                    if (selectionPosition < 0) {
                        // A miss is returned as -(insertion point) - 1, so -4 decodes to row 3,
                        // the row where the item would sit; the pixel offset is dropped because
                        // that row is a different item.
                        selectionPosition = -selectionPosition - 1
                        selectionOffset = 0
                    } else {
                        selectionOffset = scrollItem!!.yOffset
                    }
                }

                // With no previous selection the target is the scroll position, clamped to the
                // last row; count is at least 1 here, so the clamp never goes below 0.
                anchorItem = selectedItem
                if (anchorItem == null) {
                    targetIndex = selectionPosition.coerceAtMost(agendaCursor.count - 1)
                } else {
                    // An exact hit is already a valid row, so only the decoded insertion point
                    // needs clamping.
                    targetIndex = SectionListAdapter.binarySearch(anchorItem, ScrollItemSource(agendaCursor))
                    if (targetIndex < 0) {
                        targetIndex = (-targetIndex - 1).coerceAtMost(agendaCursor.count - 1)
                    }
                }

                // Without an adapter there is no CalendarDayHeaderAdapter to build items from;
                // null makes applyCursor leave the list as it is.
                val currentAdapter = this@AgendaFragment.adapter ?: return null
                // If the wrapped adapter is of another type, selectedItem ends up null.
                val agendaAdapter = currentAdapter.wrappedAdapter as? CalendarDayHeaderAdapter
                // createScrollItem reads the row the cursor is on, so the cursor must be moved
                // first.
                agendaCursor.moveToPosition(targetIndex)
                selectedItem = if (agendaAdapter != null) agendaAdapter.createScrollItem(agendaCursor) else null
                // A disabled row cannot be selected, so move to a neighbouring one
                if (selectedItem != null && selectedItem!!.disabled) {
                    // The next row is preferred and the previous one is used at the end: with 5
                    // rows, target 4 gives 3 and target 2 gives 3; with a single row the result
                    // equals the target and the disabled item stays.
                    val adjustedIndex = if (targetIndex + 1 > agendaCursor.count - 1) {
                        (targetIndex - 1).coerceAtLeast(0)
                    } else {
                        (targetIndex + 1).coerceAtMost(agendaCursor.count - 1)
                    }
                    if (adjustedIndex != targetIndex) {
                        targetIndex = adjustedIndex
                        agendaCursor.moveToPosition(adjustedIndex)
                        selectedItem = if (agendaAdapter != null) agendaAdapter.createScrollItem(agendaCursor) else null
                    }
                }
                // An invalid item is not kept, so applyCursor neither checks a row nor opens an
                // event for it.
                if (selectedItem != null && !selectedItem!!.isValid) {
                    selectedItem = null
                }
                return agendaCursor
            } catch (e: RuntimeException) {
                // Records whether the fragment was being torn down, then rethrows so the failure
                // is not hidden.
                AppLogger.trace2("exception happened in RefreshAgendaCursorTask. Fragment is removing? %b, is detached? %b, is hidden? %b", isRemoving, isDetached, isHidden)
                throw e
            }
        }

        override fun onPostExecute(result: DayHeaderCursor?) {
            applyCursor(result)
        }

        /**
         * A cancelled task still produced a cursor; it is closed here because it will never be
         * applied.
         */
        override fun onCancelled(result: DayHeaderCursor?) {
            result?.close()
        }

        /**
         * Installs the new adapter before closing the old cursor, so the list is never bound to a
         * closed cursor; any exception during these steps is caught and dropped, leaving the list
         * in whatever state it had reached.
         */
        protected open fun applyCursor(agendaCursor: DayHeaderCursor?) {
            if (agendaCursor != null) {
                try {
                    this@AgendaFragment.adapter = SectionListAdapter(
                        CalendarDayHeaderAdapter(activity, agendaCursor, timeFormat, calendarStore)
                    )
                    listAdapter = adapter
                    listView.setSelectionFromTop(selectionPosition, selectionOffset)
                    this@AgendaFragment.cursor.close()
                    this@AgendaFragment.cursor = agendaCursor
                    // A missing selection counts as syncId 0, which fails the positive check
                    // below.
                    val effectiveSyncId = if (selectedItem != null) selectedItem!!.syncId else 0L
                    // Only the tablet agenda activity keeps a checked row and a detail pane in
                    // step with the selection.
                    if (0L < effectiveSyncId && CommonUtil.isTablet(LoggableApplication.context) && activity is AgendaViewActivity) {
                        listView.setItemChecked(targetIndex, true)
                        val currentActivity = activity
                        if (currentActivity != null && selectedItem != null) {
                            // Same item as before the refresh (primary and secondary match): the
                            // event is reopened only once, when the activity's backToAgenda flag
                            // is set, and the flag is cleared; a different item is always opened.
                            if (anchorItem != null
                                && anchorItem!!.compareToPrimary(selectedItem) == 0
                                && (anchorItem == null || anchorItem!!.equalsSecondary(selectedItem))) {
                                if (currentActivity is AgendaViewActivity && (currentActivity as AgendaViewActivity).backToAgenda) {
                                    (currentActivity as AgendaViewActivity).backToAgenda = false
                                    (currentActivity as? CalendarListFragment.EventOpenListener)?.onEventOpened(
                                        selectedItem!!.id, selectedItem!!.syncId,
                                        selectedItem!!.startTimeUtc, selectedItem!!.eventType
                                    )
                                }
                            } else {
                                (currentActivity as? CalendarListFragment.EventOpenListener)?.onEventOpened(
                                    selectedItem!!.id, selectedItem!!.syncId,
                                    selectedItem!!.startTimeUtc, selectedItem!!.eventType
                                )
                            }
                        }
                    } else if (1 >= agendaCursor.count) {
                        // Used when the tablet branch does not apply and there is at most one row:
                        // with no row, or a first row whose column 4 is not positive, the host is
                        // sent -1 ids with the Reminder type.
                        if (!agendaCursor.moveToFirst() || agendaCursor.getLong(4) <= 0L) {
                            (activity as? CalendarListFragment.EventOpenListener)?.onEventOpened(
                                -1L,
                                -1L,
                                -1L,
                                CalendarEvent.EventType.Reminder
                            )
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Returns the list index for a date: the day's header position, moved forward past rows whose
     * column 1 value is at or before the target time.
     */
    @Synchronized
    protected fun findPositionForDate(agendaCursor: DayHeaderCursor?, targetDate: Calendar?): Int {
        // Saved before zeroUnits, so the forward walk compares against the full time while the
        // search uses the day start read back from targetDate.
        val targetTimeMillis = targetDate?.timeInMillis ?: 0L
        CalendarUtilities.zeroUnits(targetDate, CalendarUtilities.UNITS_UPTO_CURRENTDAY)
        val searchItem = SortableItem(targetDate?.timeInMillis ?: 0L, 0L, true)
        // The search runs on the adapter currently set, and a miss is decoded to its insertion
        // point as in the task.
        var position = adapter.indexOf(searchItem)
        if (position < 0) {
            position = -position - 1
        }
        // Clamped to the last row; with an empty cursor this gives -1.
        if (agendaCursor != null && position >= agendaCursor.count) {
            position = agendaCursor.count - 1
        }
        // With the search flag on, a negative position is returned without touching the cursor.
        if (FeatureFlags.INSTANCE.isCalendarSearchEnabled() && position < 0) {
            return position
        }
        if (agendaCursor != null) {
            // The cursor position is saved and restored, so callers and the adapter see it
            // unchanged.
            val initialPos = agendaCursor.position
            agendaCursor.moveToPosition(position)
            // Example: from position 3 with column 1 values 100, 200, 300 and target 250, it moves
            // to 4 and then 5 and stops at 5; moveToNext failing on the last row stops the loop
            // without incrementing.
            while (agendaCursor.getLong(1) <= targetTimeMillis && agendaCursor.moveToNext()) {
                if (agendaCursor.isAfterLast) break
                position++
            }
            agendaCursor.moveToPosition(initialPos)
        }
        return position
    }

    /**
     * Scrolls with the found row at the top edge; a cursor that is not a DayHeaderCursor is passed
     * as null, so the forward walk is skipped.
     */
    @Synchronized
    protected fun scrollToDate(targetDate: Calendar?): Int {
        val currentCursor = this@AgendaFragment.cursor
        val pos = findPositionForDate(currentCursor as? DayHeaderCursor, targetDate)
        this.listView.setSelectionFromTop(pos, 0)
        return pos
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Only a result for request 3100 with RESULT_OK is handled. The selection keeps its
        // old sortVal when the extra is absent.
        if (3100 == requestCode && Activity.RESULT_OK == resultCode) {
            val host = activity as? TravelerActivity
            // Registers the fragment again for 3100 each time such a result arrives.
            host?.addResultCallback(3100, this)
            if (selectedItem != null) {
                selectedItem!!.sortVal = data?.getLong("com.pelrara.sync.traveler.eventEditor.eventEditor.", selectedItem!!.sortVal) ?: selectedItem!!.sortVal
            }
        }
    }

    /**
     * Wraps the time in a SortableItem built like the header search key in findPositionForDate.
     */
    override fun setScrollTime(time: Long) {
        scrollToEvent(SortableItem(time, 0L, true), true)
    }

    /**
     * The store listener is created here, so store changes from now on trigger refreshCursor.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        storeListener = StoreChangeListener(activity)
        val lv = listView
        if (CommonUtil.isTablet(LoggableApplication.context)) {
            val bg = ContextCompat.getDrawable(LoggableApplication.context, TravelerDrawables.agendaListBackground)
            if (bg != null) {
                lv.setBackgroundDrawable(bg)
            }
        }
        // newInstance always sets this flag.
        if (arguments?.getBoolean("com.pelrara.sync.traveler.extra.highlightSelection", false) == true) {
            lv.setDrawSelectorOnTop(false)
            // Single choice lets the selected row stay checked.
            lv.choiceMode = ListView.CHOICE_MODE_SINGLE
        }
        val act = activity
        if (act != null) {
            // Sets the activity title to the agenda title resource.
            act.setTitle(TravelerResourceIds.agendaTitle)
        }
    }

    /**
     * cancel(true) lets a running query be interrupted, and onCancelled closes its cursor; scroll
     * and selection are cleared and the 3100 callback from onStart is removed.
     */
    override fun onDestroy() {
        AppLogger.entry2()
        super.onDestroy()
        if (refreshTask != null) {
            refreshTask!!.cancel(true)
        }
        scrollItem = null
        selectedItem = null
        val host = activity as? TravelerActivity
        host?.removeResultCallback(3100, this)
        AppLogger.exit2()
    }

    override fun onResume() {
        super.onResume()
        // The formats are rebuilt from the activity on each resume, before the adapter below uses
        // timeFormat.
        dayFormat = DateUtils.createDayFormat(activity)
        longDateFormat = DateUtils.createLongDateFormat(activity)
        timeFormat = DateUtils.createTimeFormat(activity)
        abbreviatedDateFormat = DateUtils.createAbbreviatedFullDateFormat(activity)
        currentDay = Calendar.getInstance()
        if (arguments != null && currentDay != null) {
            currentDay!!.timeInMillis = if (!dataReady && scrollItem != null) {
                scrollItem!!.sortVal
            } else {
                CalendarUtilities.getViewInitTime(arguments)
            }
        }
        AppLogger.trace2("Reinitializing agenda view to %1\$tF %1\$tr %1\$tZ", currentDay)
        // queryDatesCursor gives null only without currentDay, which was just set, so null here
        // means the store returned nothing and the activity is finished.
        val dateCursor = queryDatesCursor()
        if (dateCursor == null) {
            AppLogger.traceMessage("Finishing activity since cursor is null")
            activity?.finish()
        } else {
            cursor = wrapCursor(dateCursor)
            adapter = SectionListAdapter(CalendarDayHeaderAdapter(activity, cursor as? DayHeaderCursor, timeFormat, calendarStore))
            listAdapter = adapter
            // A pending scroll item from before data was ready is restored first; otherwise
            // dataReady is reset and an item named in the arguments takes priority over scrolling
            // to currentDay.
            if (!dataReady && scrollItem != null) {
                scrollToEvent(scrollItem, false)
            } else {
                dataReady = false
                val initialItem = loadInitialItem()
                if (initialItem != null) {
                    scrollItem = initialItem
                    scrollToEvent(scrollItem, false)
                } else if (cursor != null && cursor.count > 0) {
                    scrollToDate(currentDay)
                }
            }
            listView.setOnScrollListener(this)
            // Empty results start no refresh, so the task never receives a cursor built from this
            // empty state.
            if (cursor != null && cursor.count > 0) {
                refreshCursor()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val host = activity as? TravelerActivity
        host?.addResultCallback(3100, this)
    }

    /**
     * The row's tag is a SparseArray whose key -1 holds the scroll item; rows with a non-positive
     * syncId clear the selection and skip the default click handling.
     */
    override fun onListItemClick(lv: ListView, v: View, position: Int, id: Long) {
        val tag = v.tag
        val item = (tag as SparseArray<*>).get(-1) as CalendarListAdapter.CalendarListScrollItem
        if (0L >= item.syncId) {
            selectedItem = null
            return
        }
        selectedItem = item
        if (ListView.CHOICE_MODE_SINGLE == lv.choiceMode) {
            lv.setItemChecked(position, true)
        }
        handleListItemClick(lv, v, position, id)
        // The refresh re-resolves the selection against fresh rows, and on tablets applyCursor
        // reports it to the host.
        if (cursor != null) {
            refreshCursor()
        }
    }

    /**
     * Tablets report the selected row and phones the scroll item; with neither, a time for today
     * up to the current hour is returned.
     */
    override fun getScrollTime(): Long {
        val item = if (CommonUtil.isTablet(LoggableApplication.context)) selectedItem else scrollItem
        if (item != null) {
            return item.sortVal
        }
        return CalendarUtilities.getTodayDayOffset(0, CalendarUtilities.UNITS_UPTO_CURRENTHOUR)
    }

    /**
     * Hook for subclasses; the null guard keeps super from being called without a list or view.
     */
    protected open fun handleListItemClick(list: ListView?, v: View?, position: Int, id: Long) {
        if (list != null && v != null) {
            super.onListItemClick(list, v, position, id)
        }
    }

    /**
     * Subclasses can supply another DayHeaderCursor wrapper; every cursor the fragment uses passes
     * through here.
     */
    protected open fun wrapCursor(cursor: Cursor?): DayHeaderCursor {
        return DayHeaderCursor(cursor)
    }

    protected open fun queryDatesCursor(): Cursor? {
        return if (currentDay != null) {
            // Queries agenda dates starting from currentDay with the arguments true and 50.
            calendarStore.retrieveAgendaDatesCursor(currentDay!!.timeInMillis, true, 50)
        } else {
            null
        }
    }

    /**
     * The refresh uses this query without arguments, unlike the resume query.
     */
    protected open fun queryDefaultCursor(): Cursor? {
        return calendarStore.retrieveAgendaDatesCursor()
    }

    /**
     * Every UI change from the store refreshes the list after the base handling.
     */
    protected inner class StoreChangeListener(activity: Activity?) : BaseStoreChangeListener(activity) {
        override fun onChangeUi(op: Int, data: Any?) {
            super.onChangeUi(op, data)
            this@AgendaFragment.refreshCursor()
        }
    }

    // Exposes the agenda cursor as a sorted list so it can be binary searched
    private inner class ScrollItemSource(private val agendaCursor: DayHeaderCursor) : SortedItemList {
        /**
         * Returning false goes with compareItems and isSameItem throwing; the searches here rely
         * on neither being called.
         */
        override fun hasCustomComparator(): Boolean {
            return false
        }

        /**
         * Moves the shared cursor as a side effect, so callers reposition it before reading rows;
         * items are built by the wrapped adapter of the list's current adapter.
         */
        override fun getItemAt(position: Int): CalendarListAdapter.CalendarListScrollItem {
            agendaCursor.moveToPosition(position)
            return (adapter.wrappedAdapter as CalendarDayHeaderAdapter).createScrollItem(agendaCursor)
        }

        override fun compareItems(o1: SortableItem?, o2: SortableItem?): Int {
            throw UnsupportedOperationException()
        }

        override fun isSameItem(o1: SortableItem?, o2: SortableItem?): Boolean {
            throw UnsupportedOperationException()
        }

        override fun size(): Int {
            return agendaCursor.count
        }
    }

    /**
     * Builds a scroll item only when the arguments carry a syncId; values from the stored item, if
     * found, replace the ones from the bundle.
     */
    private fun loadInitialItem(): CalendarListAdapter.CalendarListScrollItem? {
        var initialItem: CalendarListAdapter.CalendarListScrollItem? = null
        arguments?.let { args ->
            if (args.containsKey("com.pelrara.sync.traveler.calendar.extra.syncId")) {
                val startTimeUtc = args.getLong("com.pelrara.sync.traveler.calendar.extra.startTime", 0L)
                // Looked up by syncId and start time; a null result leaves only the bundle id and
                // start time in the item.
                val dbItem = calendarStore.retrieveItem(args.getLong("com.pelrara.sync.traveler.calendar.extra.syncId"), startTimeUtc)
                val bundleItem = AgendaEventContent()
                bundleItem.itemId = args.getLong("com.pelrara.sync.traveler.calendar.extra.syncId")
                bundleItem.timeElement = args.getLong("com.pelrara.sync.traveler.calendar.extra.startTime", 0L)
                if (dbItem != null) {
                    bundleItem.itemId = dbItem.id
                    bundleItem.syncId = dbItem.syncId
                    bundleItem.timeElement = dbItem.startTime
                    bundleItem.summary = dbItem.subject
                    bundleItem.location = dbItem.location
                }
                val scrollItem = CalendarListAdapter.CalendarListScrollItem(bundleItem, activity)
                // startTimeUtc always comes from the arguments, even when the stored item provides
                // the time element.
                scrollItem.startTimeUtc = startTimeUtc
                if (dbItem != null) {
                    scrollItem.allDay = dbItem.allDay
                    if (scrollItem.allDay) {
                        // All-day items sort by start time minus the default zone offset: with a
                        // +3600000 ms offset, start T gives sortVal T - 3600000.
                        scrollItem.sortVal = scrollItem.startTimeUtc - TimeZone.getDefault().getOffset(scrollItem.startTimeUtc)
                    }
                }
                initialItem = scrollItem
            }
        }
        return initialItem
    }

    companion object {
        /**
         * viewInitTime is stored as the view init time, and selection highlighting is always on.
         */
        fun newInstance(viewInitTime: Long): AgendaFragment {
            val args = Bundle()
            args.putLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", viewInitTime)
            args.putBoolean("com.pelrara.sync.traveler.extra.highlightSelection", true)
            val fragment = AgendaFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
