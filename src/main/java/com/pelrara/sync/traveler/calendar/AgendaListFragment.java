package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.os.Bundle;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.SectionListAdapter;
import com.pelrara.sync.traveler.SortableItem;

import java.util.Calendar;

/**
 * Agenda list built from a single-day cursor starting at the chosen or argument-supplied time. It
 * auto-scrolls only when that day is today.
 */
public class AgendaListFragment extends CalendarListFragment {

    protected class MonthStoreListener extends BaseStoreChangeListener {
        public MonthStoreListener(Activity context) {
            super(context);
        }

        @Override
        public void onChangeUi(final int type, Object data) {
            super.onChangeUi(type, data);

            // Change types 200 and 201 skip the reload; every other type requeries the cursor.
            if (200 != type && 201 != type) {
                cursor.requery();
            }
        }
    }

    /**
     * Constructs a new instance of this class and provides it the given view initialization time.
     *
     * @param viewInitTime The time to use to initialize the view.
     * @return A new instance of AgendaListFragment.
     */
    public static AgendaListFragment newInstance(long viewInitTime) {
        // Set the time to intialize the list to.
        Bundle bundle = new Bundle();
        bundle.putLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", viewInitTime);

        AgendaListFragment agendaListFragment = new AgendaListFragment();
        agendaListFragment.setArguments(bundle);

        return agendaListFragment;
    }

    /**
     * -1 means scrollToTime has not chosen a time yet, so onStart falls back to the fragment
     * arguments.
     */
    private long viewTime = -1;

    /**
     * Initialize this class.
     *
     * @param savedInstanceState The instance state to restore from.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Register the store listener to be notified of any back-end changes.
        storeListener = new MonthStoreListener(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Formats are rebuilt on each resume to follow locale and 12/24-hour changes.
        dayFormat = DateUtils.createDayFormat(getActivity());
        longDateFormat = DateUtils.createLongDateFormat(getActivity());
        timeFormat = DateUtils.createTimeFormat(getActivity());
        abbreviatedDateFormat = DateUtils.createAbbreviatedFullDateFormat(getActivity());

        getListView().setBackgroundResource(DrawableIds2.agendaListBackground);

        getListView().setOnScrollListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        int nowYear;
        int nowDay;
        Calendar today = Calendar.getInstance();
        nowYear = today.get(Calendar.YEAR);
        nowDay = today.get(Calendar.DAY_OF_YEAR);

        // A negative view time means no time was chosen yet, so use the one from the arguments.
        Calendar onOpenAt = Calendar.getInstance();
        long viewInitTime = 0 > this.viewTime ? CalendarUtilities.getViewInitTime(getArguments()) : this.viewTime;
        onOpenAt.setTimeInMillis(viewInitTime);
        AppLogger.trace("Initializing month list view to %1$tF %1$tr %1$tZ", onOpenAt);

        // Pass a clone because onOpenAt is read again below for the today check. On phones the
        // cursor's disabled flag is true.
        cursor = new DayHeaderCursor(calendarStore.retrieveAgendaSingleDayCursor((Calendar)onOpenAt.clone(), 0),
                !CommonUtil.isTablet(getActivity()));

        setListAdapter(adapter = new SectionListAdapter(new CalendarDayHeaderAdapter(getActivity(), (DayHeaderCursor) cursor,
                timeFormat, calendarStore)));

        // Scroll only when opening on today's date; other days keep the list's default position.
        if (onOpenAt.get(Calendar.YEAR) == nowYear && onOpenAt.get(Calendar.DAY_OF_YEAR) == nowDay)
        {
            scrollToEvent(new SortableItem(onOpenAt.getTimeInMillis(), 0, true), false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clean up.
        adapter = null;
        // The adapter is dropped on stop, and onStart builds a fresh one.
        setListAdapter(null);
    }

    void scrollToTime(long time)
    {
        int nowYear;
        int nowDay;
        Calendar today = Calendar.getInstance();
        nowYear = today.get(Calendar.YEAR);
        nowDay = today.get(Calendar.DAY_OF_YEAR);

        // Remembered so the next onStart reopens at this time instead of the argument time.
        viewTime = time;
        Calendar onOpenAt = Calendar.getInstance();
        onOpenAt.setTimeInMillis(viewTime);

        // Close the old cursor before replacing it. Then detach the list from the old adapter
        // before building the new one.
        cursor.close();
        cursor = new DayHeaderCursor(calendarStore.retrieveAgendaSingleDayCursor(onOpenAt, 0),
                !CommonUtil.isTablet(getActivity()));
        setListAdapter(null);
        adapter = new SectionListAdapter(new CalendarDayHeaderAdapter(getActivity(), (DayHeaderCursor) cursor, timeFormat,
                calendarStore));
        setListAdapter(adapter);

        if (onOpenAt.get(Calendar.YEAR) == nowYear && onOpenAt.get(Calendar.DAY_OF_YEAR) == nowDay)
        {
            scrollToEvent(new SortableItem(viewTime, 0, true), false);
        }
    }
}
