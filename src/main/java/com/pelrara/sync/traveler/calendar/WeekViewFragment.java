package com.pelrara.sync.traveler.calendar;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.pelrara.android.common.DateUtils;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Week grid plus all-day row. It covers seven days, or only the work week when showWeekend is
 * false, and follows preference changes while started.
 */
public class WeekViewFragment extends ComposerCallbacks implements
        SharedPreferences.OnSharedPreferenceChangeListener, ScrollPositionCache.KeyProvider
{
    /**
     * Constructs a new instance of this class and provides it the given view initialization time.
     *
     * @param viewInitTime The time to use to initialize the view.
     * @return A new instance of WeekViewFragment.
     */
    public static WeekViewFragment newInstance(long viewInitTime) {
        final Bundle bundle = new Bundle();
        // The day count is fixed at 7 regardless of the weekend setting.
        bundle.putLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", viewInitTime);
        bundle.putInt("com.pelrara.sync.traveler.calendar.extra.numOfDays", 7);

        WeekViewFragment weekViewFragment = new WeekViewFragment();
        weekViewFragment.setArguments(bundle);

        return weekViewFragment;
    }

    /**
     * The date formatting required for the actionbar title.
     */
    protected DateFormat titleFormat;

    /**
     * Whether to show weekend in the week view grid.
     */
    protected boolean showWeekend = true;

    /**
     * The mode used for displaying the title of the week view.
     * 1 = month (i.e., May); any other value = week number (i.e., Week X).
     */
    protected int weekViewTitleMode = 1;

    /**
     * The text size used for displaying events in the week view.
     */
    protected int textSize = 0;

    /**
     * The shared preferences holding the week view settings.
     */
    private SharedPreferences preferences;

    /**
     * The starting day of the view displayed.
     */
    protected Calendar weekStart;

    /**
     * The ending day of the view displayed.
     */
    protected Calendar weekEnd;

    /**
     * The cursor with the events of the displayed week.
     */
    protected Cursor eventsCursor;

    /**
     * Initialize this class.
     *
     * @param savedInstanceState The instance state to restore from.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The cache entry is keyed by getKey(), which is the class name, so all instances share
        // one entry.
        ScrollPositionCache.getInstance(getActivity().getApplicationContext(), this).initEntry();
    }

    /**
     * Initialize the fragment.
     *
     * @param savedInstanceState The bundle with saved instance state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = EncryptedSharedPreferences.Companion.getInstance();

        weekViewTitleMode = preferences.getInt("calendar.weekViewTitle", 1);
        // Stored as a string: only "1" means true, and any other value means false. A missing key
        // keeps the current field value.
        showWeekend = preferences.getString("calendar.showWeekend", (showWeekend?"1":"0")).equals("1");
        textSize = preferences.getInt("calendar.weekViewTextSize", textSize);
    }

    /**
     * Inflate the Week View layout.
     * @param inflater The layout inflater instance.
     * @param container The container group for the layout.
     * @param savedInstanceState The bundle with saved instance state.
     * @return The root view of the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reuse the existing root view so recreating the view does not inflate the layout again.
        if (rootView == null)
        {
            // Inflate the parent layout.
            rootView = inflater.inflate(ResourceIdsA.weekViewLayout, null);
        }

        return rootView;
    }

    @Override
    public String getContextLabel(Context context) {
        String title = "";

        // The title stays empty until both date and weekStart are set.
        if (date != null && weekStart != null) {
            if (weekViewTitleMode == 1) {
                // In the current week, the month of the selected date is shown. Otherwise the
                // week's first day decides, so a week spanning two months is labelled by its
                // start.
                if (DateUtils.isThisWeek(date.getTimeInMillis(), false)) {
                    title = titleFormat.format(date.getTime());
                } else {
                    title = titleFormat.format(weekStart.getTime());
                }
            } else {
                // The week number comes from weekStart using the Calendar's own week rules.
                title = getString(TravelerResourceIds.weekTitleFormat, weekStart.get(Calendar.WEEK_OF_YEAR));
            }
        }

        return title;
    }

    /**
     * Unregister for preference listening changes.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public String getKey()
    {
        // The class name is the key, so every instance maps to the same cache entry.
        return getClass().getName();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("calendar.showWeekend")) {
            showWeekend = sharedPreferences.getString("calendar.showWeekend", (showWeekend?"1":"0")).equals("1");
            if (getActivity() != null) {
                // setDate touches views, so run it on the UI thread, and only while attached.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setDate(date);
                    }
                });
            }
        } else if (key.equals("calendar.weekViewTitle")) {
            // The new title mode and text size apply at the next getTitle or setDate call.
            weekViewTitleMode = preferences.getInt("calendar.weekViewTitle", 1);
        } else if (key.equals("calendar.weekViewTextSize")) {
            textSize = preferences.getInt("calendar.weekViewTextSize", 0);
        }
    }

    @Override
    protected void setDate(Calendar newDate) {
        if (weekStart == null) {
            weekStart = Calendar.getInstance();
        }

        if (weekEnd == null) {
            weekEnd = Calendar.getInstance();
        }

        // Update the class variable corresponding to the new day.
        long newDayMillis = newDate.getTimeInMillis();
        // date must already be non-null here; it is only written when the day actually changes.
        if (newDayMillis != date.getTimeInMillis()) {
            date.setTimeInMillis(newDayMillis);
        }

        // Get the first day of the current view.
        // If the week view is 7 days, then this should be the first day of the week.
        // If the week view is 5 days (i.e., no weekend), then this should be the first
        // day of the work week.
        weekStart.setTimeInMillis(newDayMillis);
        int dayOfWeek = weekStart.get(Calendar.DAY_OF_WEEK);
        int weekFirstDay = showWeekend ? weekStart.getFirstDayOfWeek() : CalendarUtilities.getFirstDayOfWorkWeek();
        // Moves to the first day within the same Calendar week. For example, with Sunday-start
        // weeks, a Wednesday becomes the preceding Sunday.
        weekStart.set(Calendar.DAY_OF_WEEK, weekFirstDay);

        // Get the cursor for the current view.
        if (eventsCursor != null) {
            // Stop managing before closing so the activity never requeries a closed cursor.
            getActivity().stopManagingCursor(eventsCursor);
            eventsCursor.close();
        }
        weekEnd.setTimeInMillis(weekStart.getTimeInMillis());
        if (showWeekend) {
            // A seven-day view ends six days after its start, e.g. Sunday through Saturday.
            weekEnd.add(Calendar.DAY_OF_YEAR, 6);
        } else {
            weekEnd.set(Calendar.DAY_OF_WEEK, CalendarUtilities.getLastDayOfWorkWeek());
        }

        // The new cursor is the one the activity manages from here on; the next setDate closes it.
        eventsCursor = calendarStore.retrieveMultipleDayCursor(weekStart.getTimeInMillis(), weekEnd.getTimeInMillis(), false);
        getActivity().startManagingCursor(eventsCursor);

        // Set all of the normally-placed cells.
        if (gridView.selectedDay == null) {
            gridView.selectedDay = Calendar.getInstance();
        }
        // Both views are anchored at weekStart and share the same cursor.
        gridView.selectedDay.setTimeInMillis(weekStart.getTimeInMillis());
        ((WeekGridView) gridView).setSevenDayLayout(showWeekend);
        ((WeekGridView) gridView).setTextSize(textSize);

        gridView.setEventsCursor(eventsCursor);

        // Set the all day grid cells.
        if (allDayView.selectedDay == null) {
            allDayView.selectedDay = Calendar.getInstance();
        }
        allDayView.selectedDay.setTimeInMillis(weekStart.getTimeInMillis());
        ((WeekAllDayView) allDayView).setSevenDayLayout(showWeekend);
        ((WeekAllDayView) allDayView).setTextSize(textSize);

        allDayView.setEventsCursor(eventsCursor);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Registered on every start.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void updateTitleFormat()
    {
        // Create the date format for the grid.
        if (DateUtils.isCurrentYear(date))
        {
            titleFormat = DateUtils.createMonthOnlyDateFormat(getActivity());
        }
        else
        {
            titleFormat = DateUtils.createMonthYearDateFormat(getActivity());
        }
    }
}
