/*
 * Shows one day's agenda items in a list dialog that is placed at a given screen point and sized
 * by orientation and row count. onAttach picks the sizing rules and requires the activity to
 * implement EventOpenListener. onCreate restores the point and resolves the day's time.
 * onCreateDialog builds the dialog, cursor and adapter and then positions the window. onResume
 * rebuilds the cursor and adapter, and onStart/onStop attach a store listener that requeries the
 * current cursor. The fragment owns each cursor: a replaced cursor is closed after the swap, and
 * the last one is closed in onDestroy.
 */
package com.pelrara.sync.traveler.calendar

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.database.Cursor
import android.graphics.Point
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import androidx.core.content.res.ResourcesCompat
import app.resources.BaseDialogFragment
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.DateUtils
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.BaseStoreChangeListener
import com.pelrara.sync.client.CalendarEvent
import com.pelrara.sync.client.CalendarStore
import com.pelrara.sync.client.ToDoStore
import com.pelrara.sync.traveler.DrawableIds2
import com.pelrara.sync.traveler.ResourceIdsA
import com.pelrara.sync.traveler.ResourceIdsE
import com.pelrara.sync.traveler.SectionListAdapter
import com.pelrara.sync.traveler.SortableItem
import com.pelrara.sync.traveler.android.common.Utilities
import java.text.DateFormat
import java.util.Calendar

/**
 * This class shows a dialog displaying all events on a specified day.
 */
class MonthListDialogFragment : BaseDialogFragment(), SortableItem.ItemConverter, AdapterView.OnItemClickListener {
    /**
     * Cached so repeated onCreateDialog calls reuse one Dialog instead of building a new one.
     */
    private var dialog: Dialog? = null
    /**
     * Set by newInstance or setInitTimeAndPoint, or restored in onCreate. It must be set before
     * onCreateDialog reads it.
     */
    private lateinit var point: Point
    /**
     * If the cursor has more rows than this, the dialog is given half the screen height; otherwise
     * it wraps its content.
     */
    private var fullHeightRowLimit = 0
    private var widthFraction = 0f
    private lateinit var titleDateFormat: DateFormat
    private lateinit var calStore: CalendarStore
    private lateinit var storeListener: MonthListStoreListener
    /**
     * A value of -1 means unset. onCreate replaces any negative value with the argument time or
     * the current time.
     */
    private var viewInitTime = -1L
    private lateinit var monthListCursor: DayHeaderCursor
    private var adapter: SectionListAdapter? = null
    private lateinit var timeFormat: DateFormat

    inner class MonthListStoreListener(activity: Activity?) : BaseStoreChangeListener(activity) {
        override fun onChangeUi(databaseId: Int, extras: Any?) {
            super.onChangeUi(databaseId, extras)
            // Changes for database ids 200 and 201 are ignored. Any other change requeries the
            // current cursor in place, without rebuilding the adapter.
            if (200 == databaseId || 201 == databaseId) return
            val wrapper = monthListCursor
            wrapper.requery()
        }
    }

    fun setInitTimeAndPoint(viewInitTime: Long, point: Point) {
        this.viewInitTime = viewInitTime
        this.point = point
    }

    /**
     * Builds a SortableItem from the cursor's current row, using columns 0 and 4 as its two long
     * values.
     */
    override fun toSortableItem(listAdapterObject: Any): SortableItem {
        val c = listAdapterObject as Cursor
        return SortableItem(
            c.getLong(0),
            c.getLong(4), true
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // In portrait, more than 10 rows switches the dialog to half height and the width is half
        // the screen. In landscape the limits are 6 rows and one third of the width.
        if (CommonUtil.isPortrait(context)) {
            fullHeightRowLimit = 10
            widthFraction = 0.5f
        } else {
            fullHeightRowLimit = 6
            widthFraction = 1.0f / 3.0f
        }
        // Throws IllegalArgumentException only when the context is an Activity that lacks
        // EventOpenListener; a non-Activity context passes.
        require(
            !(context is Activity && !CalendarListFragment.EventOpenListener::class.java.isAssignableFrom(
                context.javaClass
            ))
        ) { String.format(
            "Activity %s must implement %s",
            context.javaClass.simpleName,
            CalendarListFragment.EventOpenListener::class.java.simpleName
        ) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With retainInstance off, the fragment is recreated on configuration change, so the point
        // survives only through the saved-state keys written in onSaveInstanceState.
        retainInstance = false
        if (savedInstanceState != null) {
            point =
                Point(savedInstanceState.getInt("pointX"), savedInstanceState.getInt("pointY"))
        }
        calStore = CalendarStore.instance(context)
        timeFormat = DateUtils.createTimeFormat(context)
        titleDateFormat = DateUtils.createAbbreviatedFullDateFormat(context)

        // A time already given through setInitTimeAndPoint is kept; otherwise the time is read
        // from the arguments, or set to now when there are none.
        if (0 > viewInitTime) viewInitTime = if (arguments != null) {
            CalendarUtilities.getViewInitTime(
                requireArguments()
            )
        } else {
            System.currentTimeMillis()
        }

        storeListener = MonthListStoreListener(activity)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (dialog == null) {
            dialog = Dialog(requireActivity(), ResourceIdsE.dialogTheme)
            dialog!!.setContentView(ResourceIdsA.listDialogLayout)
            dialog!!.setCanceledOnTouchOutside(true)
        }

        val date = Calendar.getInstance()
        date.timeInMillis = viewInitTime
        AppLogger.trace("Initializing month list view to %1\$tF %1\$tr %1\$tZ", date)

        // A clone is passed so date is left unchanged for the title format below.
        val c = calStore.retrieveAgendaSingleDayCursor(date.clone() as Calendar, 0)
        monthListCursor = DayHeaderCursor(c, false)
        dialog!!.setTitle(titleDateFormat.format(date.time))
        val monthList = dialog!!.findViewById<View>(android.R.id.list) as ListView
        adapter = SectionListAdapter(
            CalendarDayHeaderAdapter(
                activity,
                monthListCursor,
                timeFormat,
                calStore
            ), this
        )
        monthList.adapter = adapter
        monthList.onItemClickListener = this

        // List styling
        monthList.setBackgroundResource(DrawableIds2.listBackground)
        monthList.isVerticalFadingEdgeEnabled = false
        monthList.setDivider(
            context?.resources?.let {
                ResourcesCompat.getDrawable(
                    it,
                    DrawableIds2.listDivider,
                    null
                )
            }
        )
        monthList.dividerHeight = 0

        val window = dialog!!.window
        if (window != null) {
            val params = window.attributes
            if (params != null) {
                // With TOP|START gravity, the point is the dialog's top-left corner. For example,
                // a 1080x2000 portrait screen with 12 rows gives height 1000 and width 540.
                params.x = point.x
                params.y = point.y
                val metrics = resources.displayMetrics
                val width = metrics.widthPixels
                val height = metrics.heightPixels
                // If the month view cursor has more than this number of items lets use
                // 1/2 the height of the screen for the dialog height
                // Keep the width to a fraction of the screen width
                params.height = if (monthListCursor.count > fullHeightRowLimit) {
                    height / 2
                } else {
                    WindowManager.LayoutParams.WRAP_CONTENT
                }
                params.width = (width * widthFraction).toInt()
                params.gravity = Gravity.TOP or Gravity.START
                window.attributes = params
            }
        }
        return dialog!!
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Each row's tag must be a SparseArray that holds the list item under key -1; anything
        // else fails the cast.
        val params = view.tag as SparseArray<*>
        val item = params[-1] as CalendarListAdapter.CalendarListScrollItem
        // Imported events are also opened through CalendarColors before the listener is told.
        if (CalendarEvent.EventType.Imported === item.eventType) {
            CalendarColors.instance().openImportedEvent(activity, item.syncId, item.startTimeUtc.toLong())
        }
        (activity as CalendarListFragment.EventOpenListener?)?.onEventOpened(
            item.id, item.syncId, item.startTimeUtc,
            item.eventType
        )
    }

    override fun onResume() {
        super.onResume()
        // Recreated on every resume so the rebuilt rows use the current time format.
        timeFormat = DateUtils.createTimeFormat(context)
        initMonthList()
    }

    private fun initMonthList() {
        val date = Calendar.getInstance()
        date.timeInMillis = viewInitTime
        AppLogger.trace("Initializing month list view to %1\$tF %1\$tr %1\$tZ", date)
        // The old cursor is closed only after the list has the new adapter, so the list never
        // binds a closed cursor.
        val oldCursor = monthListCursor
        val c = calStore.retrieveAgendaSingleDayCursor(date.clone() as Calendar, 0)
        monthListCursor = DayHeaderCursor(c, false)
        val monthList = dialog!!.findViewById<View>(android.R.id.list) as ListView
        adapter = SectionListAdapter(
            CalendarDayHeaderAdapter(
                activity,
                monthListCursor,
                timeFormat,
                calStore
            ), this
        )
        monthList.adapter = adapter
        oldCursor.close()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("pointX", point.x)
        outState.putInt("pointY", point.y)
    }

    override fun onStart() {
        super.onStart()
        calStore.registerListener(storeListener)
        if (Utilities.isTodoIntegrationEnabled()) {
            ToDoStore.instance(context).registerListener(storeListener)
        }
    }

    override fun onStop() {
        super.onStop()
        calStore.unRegisterListener(storeListener)
        ToDoStore.instance(context).unRegisterListener(storeListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard covers a fragment destroyed before onCreateDialog ever created a cursor.
        if (::monthListCursor.isInitialized) {
            monthListCursor.close()
        }
    }

    companion object {
        /**
         * Get a new instance
         *
         * @param viewInit - the initial time to show in the view
         * @param point - the initial location to place the dialog
         */
        fun newInstance(viewInit: Long, point: Point): MonthListDialogFragment {
            // The point is assigned directly while the time goes into arguments, and onCreate
            // later reads it through CalendarUtilities.getViewInitTime.
            val frag = MonthListDialogFragment()
            frag.point = point
            val args = Bundle()
            args.putLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", viewInit)
            frag.arguments = args
            return frag
        }
    }
}
