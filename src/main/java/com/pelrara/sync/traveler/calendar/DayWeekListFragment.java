package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ColorIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.ResourceIdsE;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.TravelerListFragment;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.todo.BaseTodoListAdapterItemProvider;

import app.todo.query.StyledTodoItemProvider;
import app.todo.query.TodoQueries;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DayWeekListFragment extends TravelerListFragment {
    /**
     * Set to UTC in onStart2 and used only for the per-row date in week mode.
     */
    protected DateFormat dateFormat;

    private CalendarStore calendarStore;

    protected EventListAdapter adapter;

    private StoreChangeHandler storeListener;

    /**
     * Event rows for the current range, read by column index in populateSections; closed in
     * onStop3 and replaced in reloadForTime.
     */
    private Cursor dayCursor;

    private Cursor todoCursor;

    private StyledTodoItemProvider todoProvider;

    private ArrayList sections;

    /**
     * Read from the arguments with default 1; any value above 1 selects the seven-day range and
     * the per-row dates.
     */
    private int numOfDays;

    /**
     * -1 means not yet read from the arguments; once set by onStart2 or reloadForTime it survives
     * stop and start, so a restart shows the last loaded time.
     */
    private long viewInitTime = -1;

    /**
     * Both bounds are the start of a day in ms, so rangeEnd marks the start of the last day, not
     * its end; in day mode they are equal.
     */
    private long rangeStart = -1;

    private long rangeEnd = -1;

    /**
     * Example in week mode with Sunday as first day: Wednesday 15:30 is zeroed to Wednesday 00:00,
     * moved to that week's Sunday 00:00 for rangeStart, and 6 days are added for Saturday 00:00 as
     * rangeEnd.
     */
    private void setupWeekRange(final Calendar cal) {
        long calTime = cal.getTimeInMillis();
        if (1 < numOfDays) {
            // Zero out the time & set the week based on First Day of Week
            CalendarUtilities.zeroUnits(cal, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());

            // Set the rangeStart to be this date at zero time
            rangeStart = cal.getTimeInMillis();
            // Set the rangeEnd to be six days after rangeStart
            cal.add(Calendar.DAY_OF_YEAR, 6);
            rangeEnd = cal.getTimeInMillis();
        } else {
            // Zero out the time & use this date as the range
            CalendarUtilities.zeroUnits(cal, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
            rangeStart = cal.getTimeInMillis();
            rangeEnd = cal.getTimeInMillis();
        }
        // Restores the caller's calendar to its original time, so the trace log in onStart2 shows
        // the requested time, not the range start.
        cal.setTimeInMillis(calTime);
    }

    /**
     * The numOfDays key is the one read back in onListViewCreated.
     */
    public static DayWeekListFragment newInstance(final long time, final int numOfDays) {
        Bundle args = new Bundle();
        args.putLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", time);
        args.putInt("com.pelrara.sync.traveler.calendar.extra.numOfDays", numOfDays);

        DayWeekListFragment result = new DayWeekListFragment();
        result.setArguments(args);

        return result;
    }

    /**
     * The previous cursor is closed first, so repeated reloads leave none open; with integration
     * off the cursor stays null.
     */
    private void reloadTodoCursor() {
        if (todoCursor != null) {
            todoCursor.close();
            todoCursor = null;
        }

        if (!Utilities.isTodoIntegrationEnabled()) {
            return;
        }

        // The start is the later of the store's lower filter bound and rangeStart; the end below
        // is the earlier of its upper bound and rangeEnd.
        long start = Math.max(calendarStore.getFilterBound(true), rangeStart);

        boolean addDay = false;
        long end = calendarStore.getFilterBound(false);
        // When rangeEnd wins, a day is added below, because rangeEnd is the start of the last day
        // and the query must cover that whole day.
        if (end > rangeEnd) {
            addDay = true;
            end = rangeEnd;
        }

        // Each bound is shifted by the zone offset so local midnight becomes midnight UTC of the
        // same date: in UTC+2, local midnight is 22:00 UTC the day before, and adding 2 h gives
        // 00:00 UTC. The extreme values are skipped because adding to them would overflow.
        if(start != Long.MIN_VALUE) {
            start += TimeZone.getDefault().getOffset(start);
        }
        if(end != Long.MAX_VALUE) {
            // 86400000 ms is one day
            end += TimeZone.getDefault().getOffset(end) + (addDay ? 86400000 : 0);
        }

        todoCursor = TodoQueries.queryTodosInRange(getActivity(), start, end);
    }

    private void populateSections(Cursor dayCursor, Cursor todoCursor) {
        for(Object o: this.sections) {
            ArrayList section = (ArrayList)o;
            section.clear();
        }

        // Process all of the events in the cursor
        dayCursor.moveToPosition(-1);
        List<Long> dupChecker = new ArrayList<Long>();
        // dupChecker is a plain list, so each contains call scans every syncId added so far.
        while (dayCursor.moveToNext()) {
            ListEntry entry = new ListEntry();
            entry.syncId = dayCursor.getLong(5);

            // Do not add to the display list an event where
            // 1. We have already added this event, and
            // 2. The occurrence number for this event is greater than 0
            if (!dupChecker.contains(entry.syncId) || (dayCursor.getLong(3) <= 0)) {
                // Example: rows for syncId 7 with occurrences 1 then 2 keep only the first; a
                // later row with occurrence 0 is still kept.
                dupChecker.add(entry.syncId);
                entry.id = dayCursor.getLong(4);
                entry.startDate = dayCursor.getLong(0);
                entry.subject = CalendarEvent.getDisplaySubject(dayCursor.getString(6), getActivity());
                entry.color = dayCursor.getInt(11);

                CalendarEvent.EventType entryType = null;
                // A null type column, or a value indexOf does not map, falls back to computing the
                // type from the start date, used as both start and end, and column 8.
                if (!dayCursor.isNull(10)) {
                    entryType = CalendarEvent.EventType.indexOf(dayCursor.getInt(10));
                }

                if (null == entryType) {
                    entryType = CalendarEvent.computeEventType(entry.startDate, entry.startDate, null, true, dayCursor.getString(8));
                }
                entry.type = entryType;

                // Only anniversaries go to section 1; every other type, imported events included,
                // goes to section 0.
                if (CalendarEvent.EventType.Anniversary == entryType) {
                    ((ArrayList) sections.get(1)).add(entry);
                } else {
                    ((ArrayList) sections.get(0)).add(entry);
                }
            }
        }
        dupChecker.clear();

        if(todoCursor == null) {
            return;
        }

        // Process all of the todos in the cursor
        todoCursor.moveToPosition(-1);
        ArrayList section = (ArrayList)sections.get(2);
        while(todoCursor.moveToNext()) {
            BaseTodoListAdapterItemProvider.TodoItem todo = new BaseTodoListAdapterItemProvider.TodoItem(todoCursor);
            ListEntry entry = new ListEntry();
            entry.todoItem = todo;
            entry.syncId = todo.syncId;
            entry.startDate = todo.startDate;
            entry.subject = todo.name;
            entry.type = CalendarEvent.EventType.Task;
            section.add(entry);
        }
    }

    @Override
    public void onStart2() {
        super.onStart2();

        Activity act = getActivity();
        dateFormat = DateUtils.createAbbreviatedFullDateFormat(act);
        // Dates are formatted in UTC rather than the device zone, so each row shows the UTC date
        // of its startDate.
        dateFormat.getCalendar().setTimeZone(CalendarUtilities.TIMEZONE_UTC);

        Calendar calendar = Calendar.getInstance();
        // Arguments are read only on the first start, so a time set by reloadForTime is kept
        // across stop and start.
        if (0 > viewInitTime) viewInitTime = CalendarUtilities.getViewInitTime(getArguments());
        calendar.setTimeInMillis(viewInitTime);

        // Compute the week start and end
        setupWeekRange(calendar);
        AppLogger.trace("Initializing day or week list view to %1$tF %1$tr %1$tZ", calendar);

        // Perform the DB lookup and populate the listview
        dayCursor = calendarStore.retrieveMultipleDayCursor(rangeStart, rangeEnd, true);

        reloadTodoCursor();

        populateSections(dayCursor, todoCursor);

        this.adapter = new EventListAdapter(getActivity());
        setListAdapter(this.adapter);

        // onStart2 relies on calendarStore, sections and storeListener already being created in
        // onListViewCreated.
        calendarStore.registerListener(this.storeListener);

        if(Utilities.isTodoIntegrationEnabled()) {
            ToDoStore.instance(act).registerListener(this.storeListener);
        }
    }

    @Override
    public void onStop3() {
        super.onStop3();
        this.adapter = null;
        setListAdapter(null);

        // dayCursor is closed without a null check, so this expects onStart2 to have run first.
        this.dayCursor.close();
        if(this.todoCursor != null) {
            this.todoCursor.close();
            this.todoCursor = null;
        }

        calendarStore.unRegisterListener(this.storeListener);

        ToDoStore todoStore = ToDoStore.instance(getActivity());
        todoStore.unRegisterListener(this.storeListener);
    }

    @Override
    public int getBackgroundColor() {
        return ColorIds.stringResE;
    }

    @Override
    public int getListBackgroundColor() {
        return ColorIds.stringResE;
    }

    /**
     * Repeats onStart2's loading for a new time but reuses the listeners already registered; the
     * store listener calls it with the current viewInitTime.
     */
    void reloadForTime(long time) {
        Calendar calendar = Calendar.getInstance();

        viewInitTime = time;
        calendar.setTimeInMillis(time);

        setupWeekRange(calendar);
        this.dayCursor.close();
        this.dayCursor = calendarStore.retrieveMultipleDayCursor(rangeStart, rangeEnd, true);

        reloadTodoCursor();

        populateSections(dayCursor, todoCursor);

        // The adapter is dropped and recreated, so the list rebuilds with the new section sizes.
        this.setListAdapter(null);
        this.adapter = new EventListAdapter(getActivity());
        this.setListAdapter(this.adapter);
    }

    @Override
    public boolean isSearchEnabled() {
        // Clearing the list focus is a side effect; search is always reported as disabled.
        getListView().clearFocus();

        return false;
    }

    @Override
    public int getTheme() {
        return ResourceIdsE.listFragmentTheme;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Checked here so the cast in onListItemClick cannot fail.
        final boolean isItemClickListener = ItemClickListener.class.isAssignableFrom(activity.getClass());
        if (!isItemClickListener) {
            throw new IllegalArgumentException(String.format("Activity %s must implement %s",
                    activity.getClass().getSimpleName(), ItemClickListener.class.getSimpleName()));
        }
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final ListEntry item = adapter.getItem(position);
        // Headers, placeholders and footers are disabled by isEnabled; the null check also covers
        // a placeholder row.
        if (item == null) return;
        // Imported events are opened directly and the row is not marked checked.
        if (CalendarEvent.EventType.Imported.equals(item.type)) {
            CalendarColors.getInstance().openImportedEvent(getActivity(), item.syncId, item.startDate);
            return;
        }

        l.setItemChecked(position, true);

        final ItemClickListener activity = (ItemClickListener) getActivity();
        activity.onEventSelected(item.id, item.syncId, item.startDate, item.type);
    }

    /**
     * Returns a new list holding the elements of the static checks array.
     */
    public List getChecks() {
        List result = new ArrayList();
        Collections.addAll(result, LotusCalendar.checks);
        return result;
    }

    // Sets up the list view, the stores and the empty sections once the list exists
    @Override
    public void onListViewCreated(Bundle savedInstanceState) {
        super.onListViewCreated(savedInstanceState);
        ListView listView = getListView();
        listView.setDivider(null);
        listView.setSelector(DrawableIds2.listSelector);
        Activity activity = getActivity();
        activity.setTitle(TravelerResourceIds.dayWeekListTitle);
        calendarStore = CalendarStore.instance(activity);
        todoProvider = new StyledTodoItemProvider(activity);
        // The default of 1 gives a single-day range without per-row dates.
        numOfDays = getArguments().getInt("com.pelrara.sync.traveler.calendar.extra.numOfDays", 1);
        // Exactly three sections, because populateSections and the adapter use indexes 0 to 2.
        sections = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            sections.add(new ArrayList());
        }
        storeListener = new StoreChangeHandler(getActivity());
    }

    public interface ItemClickListener {
        void onEventSelected(long id, long syncId, Long startDate, CalendarEvent.EventType eventType);
    }

    /**
     * Object to hold all of the data necessary for displaying an event in the list.
     */
    private static class ListEntry {
        /**
         * Shared by all occurrences of an event, so populateSections uses it to drop repeats.
         */
        long syncId;
        long id;
        String subject;
        Long startDate;
        CalendarEvent.EventType type;
        /**
         * Read from column 11 and used only to tint imported events.
         */
        int color;
        boolean hidden;
        BaseTodoListAdapterItemProvider.TodoItem todoItem;
    }

    /**
     * ListAdapter showing the event, anniversary and todo sections.
     */
    private class EventListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public EventListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * I am adding 2 elements to each section size: one for the header and one for the button
         *
         * @return Pair containing section at index <code>first</code> and position within the section at <code>second</code>
         */
        private Pair getSectionPosition(int position) {
            int offset = 0;
            int[] sectionOffsets = new int[DayWeekListFragment.this.sections.size()];
            for(int i = 0; i < sectionOffsets.length; i++) {
                sectionOffsets[i] = offset;
                int sectionLength = ((ArrayList)DayWeekListFragment.this.sections.get(i)).size();
                offset += Math.max(1, sectionLength) + 2; //Add one for the header and one for the button
            }

            // Walks backwards so the last section whose offset is at or below the position wins;
            // only a negative position gets the (-1, -1) result.
            for(int i = sectionOffsets.length - 1; i >= 0; i--) {
                if(position >= sectionOffsets[i]) {
                    return new Pair(i, position - sectionOffsets[i]);
                }
            }

            return new Pair(-1, -1);
        }

        public boolean areAllItemsEnabled() {
            return false;
        }

        public boolean isEnabled(int position) {
            int viewType = getItemViewType(position);
            return 2 == viewType || 3 == viewType;
        }

        /**
         * Index 0 is a header and gives null; in an empty section index 1 is the placeholder and
         * gives null, otherwise case 1 falls through to default, where index i maps to list
         * element i - 1.
         */
        public ListEntry getItem(int position) {
            Pair spos = getSectionPosition(position);
            switch((Integer)spos.second) {
            case 0:
                return null;
            case 1:
                if (((ArrayList)sections.get((Integer)spos.first)).isEmpty()) {
                    return null;
                }
            default:
                return (ListEntry)((ArrayList)sections.get((Integer)spos.first)).get((Integer)spos.second - 1);
            }
        }

        public long getItemId(int position) {
            return position;
        }

        public int getViewTypeCount() {
            return 5;
        }

        public int getItemViewType(int position) {
            Pair spos = getSectionPosition(position);
            switch((Integer)spos.second) {
            case 0:
                return 0;
            case 1:
                if (((ArrayList)sections.get((Integer)spos.first)).isEmpty()) {
                    return 1;
                }
            default:
                // The footer sits at 1 + max(1, size): at index 4 for 3 entries, and at index 2
                // right after the placeholder for an empty section.
                if((Integer)spos.second == 1 + Math.max(1, ((ArrayList)sections.get((Integer)spos.first)).size())) {
                    return 4;
                }

                if (2 == (Integer)spos.first) {
                    return 3;
                }
                else {
                    return 2;
                }
            }
        }

        public int getCount() {
            int sizeSum = 4;
            sizeSum += Math.max(1, ((ArrayList)sections.get(0)).size());
            sizeSum += Math.max(1, ((ArrayList)sections.get(1)).size());
            if(Utilities.isTodoIntegrationEnabled()) {
                sizeSum += Math.max(1, ((ArrayList)sections.get(2)).size()) + 2;
            }

            return sizeSum;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final Activity act = getActivity();
            if(act == null) {
                return null;
            }

            View view = convertView;
            int viewType = getItemViewType(position);

            // This is the first visit to this item. Set up the views in the item ...
            SparseArray holders = new SparseArray();
            // A recycled view already carries its holders as its tag, so the new SparseArray
            // matters only for views inflated here.
            if (null == view) {
                switch(viewType) {
                case 0:
                    view = this.inflater.inflate(ResourceIdsA.sectionHeaderLayout, parent, false);
                    break;

                case 1:
                    // This is the row shown for an empty section.
                    view = this.inflater.inflate(ResourceIdsA.emptySectionLayout, parent, false);
                    holders.put(ResourceIds.resLowH3, view.findViewById(ResourceIds.resLowH3));
                    view.setTag(holders);

                    break;

                case 2:
                    // The contents of the row are from an agenda entry in the database.
                    view = this.inflater.inflate(ResourceIdsA.eventRowLayout, parent, false);

                    // Set up the agenda icon
                    holders.put(ResourceIds.resLowG3, view.findViewById(ResourceIds.resLowG3));
                    holders.put(ResourceIds.resLowH3, view.findViewById(ResourceIds.resLowH3));
                    holders.put(ResourceIds.resLowE3, view.findViewById(ResourceIds.resLowE3));
                    view.setTag(holders);
                    break;

                case 3:
                    view = todoProvider.createView(act, parent, new Object[] {null});
                    break;

                case 4:
                    view = this.inflater.inflate(ResourceIdsA.sectionFooterLayout, parent, false);
                    holders.put(ResourceIds.resLowF3, view.findViewById(ResourceIds.resLowF3));
                    view.setTag(holders);
                    break;
                }
            }

            holders = (SparseArray) view.getTag();

            Pair spos = getSectionPosition(position);
            switch(viewType) {
            case 0:
                ((TextView)view).setText(2 == (Integer)spos.first ? TravelerResourceIds.todoSectionHeader : 1 == (Integer)spos.first ? TravelerResourceIds.anniversarySectionHeader : TravelerResourceIds.eventSectionHeader);
                break;
            case 1:
                ((TextView)holders.get(ResourceIds.resLowH3)).setText(2 == (Integer)spos.first ? TravelerResourceIds.noTodosText : 1 == (Integer)spos.first ? TravelerResourceIds.noAnniversariesText : TravelerResourceIds.noEventsText);
                break;

            case 2:
                ListEntry entry = getItem(position);
                boolean isAnniversary = 1 == (Integer)spos.first;

                // Set up the icon
                ImageView icon = (ImageView) holders.get(ResourceIds.resLowG3);
                // Imported events get a fixed icon tinted with their calendar color through
                // DARKEN.
                if (CalendarEvent.EventType.Imported.equals(entry.type)) {
                    icon.setImageResource(DrawableIds2.drawableLowerF);
                    CalendarColors colors = CalendarColors.getInstance();
                    icon.setColorFilter(colors.getCalendarColor(entry.color), PorterDuff.Mode.DARKEN);
                } else {
                    // The filter is cleared because a recycled row may still carry an imported
                    // event's tint.
                    icon.setColorFilter(null);
                    icon.setImageResource(isAnniversary ? DrawableIds2.drawableLowerD : DrawableIds2.drawableLowerC );
                    icon.setVisibility(entry.hidden ? View.INVISIBLE : View.VISIBLE);
                }

                // Set the subject description
                ((TextView)holders.get(ResourceIds.resLowH3)).setText(entry.subject);
                LoggableApplication.Companion.getTextHelper().styleTextView((TextView) holders.get(ResourceIds.resLowH3), true);

                TextView dateText = (TextView) holders.get(ResourceIds.resLowE3);
                // Dates appear only in week mode, since in day mode every entry falls on the same
                // day.
                Utilities.showViews(1 < numOfDays, dateText);
                if (1 < numOfDays) {
                    dateText.setText(dateFormat.format(new Date(entry.startDate)));
                }
                break;

            case 3:
                entry = getItem(position);
                convertView = todoProvider.getView(act, view, parent, new Object[]{entry.todoItem});

                boolean hideDate = null == entry.todoItem.dueDate;
                Utilities.showViews(hideDate, (View)holders.get(ResourceIds.resLowMc));
                Utilities.showViews(1 < numOfDays && !hideDate, (View)holders.get(ResourceIds.resLowLc));
                Utilities.showViews(((ArrayList)sections.get(2)).size() <= (Integer)spos.second, (View)holders.get(ResourceIds.resLowS5));

            return convertView;

            case 4:
                Utilities.showViews(((ArrayList)sections.get((Integer)spos.first)).size() <= (Integer)spos.second, (View)holders.get(ResourceIds.resLowF3));
                break;
            }

            return view;
        }
    }

    private class StoreChangeHandler extends BaseStoreChangeListener {
        public StoreChangeHandler(Activity a) {
            super(a);
        }

        @Override
        public void onChangeUi(int storeId, Object account) {
            super.onChangeUi(storeId, account);
            // For any store id other than 200 and 201, and only while attached, the list is
            // reloaded for the current viewInitTime, which replaces both cursors and the adapter.
            if ((200 != storeId) && (201 != storeId) && (null != getActivity())) {
                DayWeekListFragment.this.reloadForTime(DayWeekListFragment.this.viewInitTime);
            }
        }
    }
}
