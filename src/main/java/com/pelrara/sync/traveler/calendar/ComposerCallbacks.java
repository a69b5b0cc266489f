package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.traveler.ResourceIds;

import java.util.Calendar;

/**
 * Base of the day and week pages: an hour grid in a scroll view under an all-day row, showing the
 * events of {@link #date} from the calendar store; the pager moves it through onDateChanged. A tap on an event is passed to the activity as
 * a {@link ComposerResultListener}; imported events open in the device's calendar.
 */
public abstract class ComposerCallbacks extends CalendarStoreFragment implements CalendarGridView.EventViewClickListener {

    /** The activity that opens a tapped event. */
    public interface ComposerResultListener {
        void onMeetingSelected(long eventId, long syncId, long startTime);
    }

    protected View rootView;
    protected Calendar date;
    protected CalendarGridView gridView;
    protected AllDayEventView allDayView;
    protected ScrollView scrollView;
    protected BaseStoreChangeListener storeListener;

    /** Shows the given day (or the week holding it). */
    protected abstract void setDate(Calendar newDate);

    /** Picks the date format of the page title for the current date. */
    protected abstract void updateTitleFormat();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendarStore = CalendarStore.instance(getActivity());
        date = Calendar.getInstance();
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("com.pelrara.sync.traveler.calendar.extra.viewInitTime")) {
            date.setTimeInMillis(arguments.getLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        scrollView = (ScrollView) rootView.findViewById(ResourceIds.gridScrollView);
        gridView = (CalendarGridView) rootView.findViewById(ResourceIds.gridView);
        allDayView = (AllDayEventView) rootView.findViewById(ResourceIds.allDayEventView);
        gridView.setScrollView(scrollView);
        gridView.setOnEventViewClickListener(this);
        allDayView.setOnEventViewClickListener(this);
        storeListener = new GridStoreListener(getActivity());
        updateTitleFormat();
        setDate(date);
    }

    /** The day shown, for the pager's neighbouring pages. */
    @Override
    public long getDisplayedTime() {
        return date.getTimeInMillis();
    }

    @Override
    protected void onDateChanged(Calendar newDate) {
        setDate(newDate);
    }

    @Override
    protected void loadData() {
        if (gridView != null) {
            setDate(date);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        calendarStore.registerListener(storeListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        calendarStore.unRegisterListener(storeListener);
    }

    @Override
    public long getScrollTime() {
        // The hour at the top of the visible part of the grid, on the shown day.
        Calendar scrollTime = (Calendar) date.clone();
        if (scrollView != null && gridView != null && gridView.hourHeight > 0) {
            int offset = scrollView.getScrollY();
            scrollTime.set(Calendar.HOUR_OF_DAY, offset / gridView.hourHeight);
            scrollTime.set(Calendar.MINUTE, 60 * (offset % gridView.hourHeight) / gridView.hourHeight);
        }
        return scrollTime.getTimeInMillis();
    }

    @Override
    public void setScrollTime(long scrollTime) {
        if (scrollView != null && gridView != null) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(scrollTime);
            scrollView.scrollTo(0, gridView.hourHeight * time.get(Calendar.HOUR_OF_DAY)
                    + gridView.hourHeight * time.get(Calendar.MINUTE) / 60);
        }
    }

    @Override
    public void onEventClicked(CalendarGridView.EventTextView view, CalendarGridView.EventItem event) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (CalendarEvent.EventType.Imported.getIndex() == event.typeIndex) {
            CalendarColors.getInstance().openImportedEvent(activity, event.eventId, event.begin);
        } else if (activity instanceof ComposerResultListener) {
            ((ComposerResultListener) activity).onMeetingSelected(event.eventId, event.originalId, event.begin);
        }
    }

    /** Reloads the shown date when the store changes. */
    protected class GridStoreListener extends BaseStoreChangeListener {
        public GridStoreListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onChangeUi(int changeType, Object data) {
            super.onChangeUi(changeType, data);
            if (getActivity() != null && gridView != null) {
                setDate(date);
            }
        }
    }
}
