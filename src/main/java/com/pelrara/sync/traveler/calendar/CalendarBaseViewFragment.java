/*
 * Base class for calendar view fragments that keeps the date being viewed in viewCalendar and
 * redraws through the abstract onCalendarChanged. initCalendar creates viewCalendar lazily,
 * starting from the current time unless the arguments carry a viewInitTime override. Time changes
 * arrive as milliseconds through onTimeChanged, and store changes arrive through
 * CalendarViewChangeListener; both end in onCalendarChanged. The fragment is retained, so onDetach
 * clears the child views and drops the view reference.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.CalendarStore;

import java.util.Calendar;

public abstract class CalendarBaseViewFragment extends CalendarFragmentBase {
    View view; // base view
    CalendarViewChangeListener changeListener; // store change listener
    CalendarStore calendarStore; // shortcut reference to store
    int viewIndex;
    protected Calendar viewCalendar; // calendar object for view date/time

    /**
     * forceInit resets to now, or to the override, even when a calendar already exists; otherwise
     * an existing value is kept.
     */
    protected void initCalendar(boolean forceInit) {
        if (viewCalendar == null || forceInit) {
            viewCalendar = Calendar.getInstance();
            // check for override
            Bundle args = getArguments();
            if (args.containsKey("com.pelrara.sync.traveler.calendar.extra.viewInitTime")) {
                viewCalendar.setTimeInMillis(args.getLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", -1));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps viewCalendar across activity recreation, and
        // initCalendar(false) relies on that to keep the date being viewed.
        setRetainInstance(true); // retain
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // remove the child views; errors from the forced removal are ignored
        if (view != null && ViewGroup.class.isAssignableFrom(view.getClass())) {
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (Exception e) {}
            // Cleared whether or not the removal threw.
            view = null;
        }
    }

    protected abstract void onCalendarChanged(Calendar newCalendarValue);

    @Override
    public void onTimeChanged(long newTime) {
        // Calendar.getInstance uses the default time zone and locale, so the milliseconds are read
        // in local time.
        Calendar newCal = Calendar.getInstance();
        newCal.setTimeInMillis(newTime);
        onCalendarChanged(newCal);
    }

    // common store change listener
    protected class CalendarViewChangeListener extends BaseStoreChangeListener {

        public CalendarViewChangeListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onChangeUi(int statusCode, Object result) {
            super.onChangeUi(statusCode, result);

            // ignore status codes 200 and 201
            if (200 == statusCode || 201 == statusCode) {
                return;
            }

            // ensure fragment is still bound
            if (getActivity() != null) {
                // Passing false keeps the date being viewed; it only creates viewCalendar if it is
                // still null.
                initCalendar(false);
                onCalendarChanged(viewCalendar);
            }
        }
    }
}
