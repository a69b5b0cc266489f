/*
 * Turns the agenda list into a search screen. Text typed into the search field is stored and used
 * to query the calendar store for matching dates, which appear through a new day-header cursor and
 * sectioned adapter. The query lives in the companion object, so every instance shares it and it
 * outlasts any single fragment; onViewCreated restores it into the field and onResume reruns it.
 * The root view re-scrolls to the selected date when its height shrinks. On tablets each load also
 * selects the scrolled-to item and opens its event in the detail pane, or hides that pane when
 * nothing matches.
 */
package com.pelrara.sync.traveler.calendar

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelrara.android.common.AppUtils
import com.pelrara.android.common.CommonUtil
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.ResourceIds
import com.pelrara.sync.traveler.ResourceIdsA
import com.pelrara.sync.traveler.SectionListAdapter
import com.pelrara.sync.traveler.StringIds
import com.pelrara.sync.traveler.TravelerResourceIds
import java.util.Calendar

class CalendarSearchFragment : AgendaFragment() {

    private var selectedDate: Calendar? = null

    fun rememberInitialDate(utcMillis: Long?) {
        // Creates the calendar only if none exists, then applies utcMillis when given; a null
        // argument keeps the existing time. loadAgendaForQuery replaces this date on every load.
        selectedDate ?: run { selectedDate = Calendar.getInstance() }
        utcMillis?.let { selectedDate?.timeInMillis = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only phone layouts keep the instance across configuration changes.
        if (isPhoneLayout()) retainInstance = true
        setHasOptionsMenu(true)
        activity?.setTitle(resources.getString(TravelerResourceIds.searchTitle))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Leaves the bar alone unless the activity is a CalendarNavActivity with a support action
        // bar. Otherwise it shows an up arrow instead of the drawer indicator and clears the logo.
        val nav = activity as? CalendarNavActivity ?: return
        val actionBar = nav.supportActionBar ?: return
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setLogo(0)
        nav.setDrawerIndicatorEnabled(false)
        nav.showViewOrDefault()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        hideUnusedMenuItems(menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view from super.onCreateView is discarded. This measuring layout, inflated from the
        // search layout, becomes the root.
        val layout = MeasuringLayout(context, inflater, null)
        val empty = layout.findViewById<TextView>(android.R.id.empty)
        activity?.let { act ->
            if (empty != null) {
                layout.setBackgroundColor(act.getColor(StringIds.searchBackground))
                empty.text = getString(TravelerResourceIds.noSearchResults)
            }
        }
        return layout
    }

    private fun isPhoneLayout() = !CommonUtil.isTablet(LoggableApplication.getAppContext())

    private fun updateTitle() {
        activity?.setTitle(TravelerResourceIds.searchTitle)
    }

    private fun hideUnusedMenuItems(menu: Menu) {
        menu.findItem(ResourceIds.menuSearch).isVisible = false
        menu.findItem(ResourceIds.menuNewEvent).isVisible = false
        menu.findItem(ResourceIds.menuToday).isVisible = false
        menu.findItem(ResourceIds.menuCalendarView).isVisible = false

        if (CommonUtil.isTablet(requireContext())) {
            (activity as? CalendarNavActivity)?.actionBarHelper?.hideBackButton()
        }
    }

    /** Re-scrolls to the selected date when the available height shrinks. */
    private inner class MeasuringLayout(context: Context?, inflater: LayoutInflater, attrs: AttributeSet?) :
        LinearLayout(context, attrs) {
        init {
            inflater.inflate(ResourceIdsA.searchLayout, this)
        }
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val height = MeasureSpec.getSize(heightMeasureSpec)
            // Compares the laid-out height with the newly offered one. For example, 1200 px
            // shrinking to 700 px re-scrolls to keep the selected date in view, or today when none
            // is set.
            if (this.height > height) {
                scrollToDateDeferred(if (selectedDate != null) selectedDate else currentDay)
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun wrapCursor(cursor: Cursor?): DayHeaderCursor {
        // Search results use the same day-header wrapper with the same true flag as
        // loadAgendaForQuery.
        return DayHeaderCursor(cursor, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val editText = view.findViewById<EditText>(ResourceIds.searchText)!!
        // The text is set before the watcher is attached below, so restoring it does not trigger a
        // load.
        editText.setText(if (searchQuery == null) "" else searchQuery)
        val clearText = view.findViewById<ImageView>(ResourceIds.clearSearch)!!
        if (!TextUtils.isEmpty(searchQuery)) clearText.visibility = View.VISIBLE
        clearText.setOnClickListener {
            // Emptying the field runs the watcher, which stores the empty query and reloads.
            editText.setText("")
            clearText.visibility = View.GONE
        }
        editText.addTextChangedListener(SearchTextWatcher(clearText, this))
    }

    private class SearchTextWatcher(
        private val clearText: ImageView,
        private val fragment: CalendarSearchFragment
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            clearText.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
            // Writes the shared companion query, which loadAgendaForQuery then sets again. Every
            // edit rebuilds the cursor and adapter.
            searchQuery = s.toString()
            fragment.loadAgendaForQuery(searchQuery)
        }
    }

    override fun queryDatesCursor(): Cursor {
        // A null or empty query lists all agenda dates; otherwise only dates matching it are
        // listed. The !! throws if the store returns null.
        return if (!TextUtils.isEmpty(searchQuery))
            calendarStore.retrieveAgendaDatesCursor(searchQuery)!!
        else
            calendarStore.retrieveAgendaDatesCursor()!!
    }

    override fun queryDefaultCursor(): Cursor {
        return queryDatesCursor()
    }

    private fun loadAgendaForQuery(query: String?) {
        searchQuery = query
        // Resets to now, then to the view start time from the arguments bundle when one exists.
        // Each search therefore scrolls back to that date, not to the current scroll position.
        selectedDate = Calendar.getInstance()
        arguments?.let { selectedDate?.timeInMillis = CalendarUtilities.getViewInitTime(it) }
        // A null query falls back to the parent's own cursor refresh instead of building a search
        // cursor.
        if (query == null) {
            super.refreshCursor()
            return
        }
        val datesCursor = calendarStore.retrieveAgendaDatesCursor(query)
        cursor = DayHeaderCursor(datesCursor, true)
        adapter = SectionListAdapter(CalendarDayHeaderAdapter(activity, cursor as? DayHeaderCursor, timeFormat, calendarStore))
        setListAdapter(adapter)
        adapter.notifyDataSetChanged()
        val datesShown = cursor
        if (datesShown != null && datesShown.count != 0) {
            // scrollToDate returns the list position it moved to, which the tablet branch then
            // checks and opens.
            val position = scrollToDate(selectedDate)
            if (CommonUtil.isTablet(LoggableApplication.getAppContext())) {
                (activity as? AgendaViewActivity)?.setDetailVisible(true)
                listView.setItemChecked(position, true)
                val scrollItem = listView.getItemAtPosition(position) as CalendarListAdapter.CalendarListScrollItem
                (activity as? CalendarListFragment.EventOpenListener)?.let { handler ->
                    handler.onEventOpened(scrollItem.id, scrollItem.syncId, scrollItem.startTimeUtc, scrollItem.eventType)
                }
            }
        } else if (CommonUtil.isTablet(LoggableApplication.getAppContext())) {
            (activity as? AgendaViewActivity)?.setDetailVisible(false)
        }
    }

    private fun scrollToDateDeferred(date: Calendar?) {
        if (date == null) return
        // Only tablets re-scroll. Posting waits until the pending layout pass is done.
        if (!isPhoneLayout()) {
            listView.post { scrollToDate(date) }
        }
    }

    private fun focusAndShowKeyboard(view: View) {
        // The keyboard is requested only when the view actually took focus.
        if (!view.requestFocus()) return
        val inputMethodManager = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        inputMethodManager?.showSoftInput(view, 0)
    }

    override fun onResume() {
        super.onResume()
        // Reruns a non-empty stored query so the list matches the text restored into the field.
        if (!TextUtils.isEmpty(searchQuery)) {
            loadAgendaForQuery(searchQuery)
        }
        activity?.findViewById<EditText>(ResourceIds.searchText)?.let { editText ->
            focusAndShowKeyboard(editText)
        }
    }

    override fun onDestroy() {
        // Hides the soft keyboard shown in onResume before the fragment is destroyed.
        activity?.let { act ->
            AppUtils.hideKeyboard(act)
        }
        super.onDestroy()
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
        // scrollItem comes from the parent's scroll handling, and the title is reset only while it
        // is set.
        if (scrollItem != null) updateTitle()
    }

    companion object {
        private var searchQuery: String? = null

        @JvmStatic
        fun newInstance(viewInitTime: Long): CalendarSearchFragment {
            // loadAgendaForQuery passes this bundle to CalendarUtilities.getViewInitTime to choose
            // the date to scroll to.
            val bundle = Bundle().apply {
                putLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", viewInitTime)
                putBoolean("com.pelrara.sync.traveler.extra.highlightSelection", true)
            }
            return CalendarSearchFragment().apply { arguments = bundle }
        }
    }
}
