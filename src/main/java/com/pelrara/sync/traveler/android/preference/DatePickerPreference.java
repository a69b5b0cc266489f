/*
 * Shows a stored out-of-office date, or date and time, as this preference's summary and opens
 * DatePickerPreferenceActivity to change it. onCreateView reads the stored string into the
 * calendar field and formats it. onClick then passes that calendar's time to the picker as its
 * starting value, along with the allowed range, the title and the key, so onCreateView must have
 * run before a click. The devPoooDisplayHours setting, true when absent, chooses between
 * date-and-time and date-only in both places.
 */
package com.pelrara.sync.traveler.android.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.preferences.EncryptedPreference;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.ResourceOwner;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerPreference extends EncryptedPreference {
    /**
     * Time of the stored value; onCreateView fills it in and onClick reads it as the picker's
     * initial time.
     */
    private Calendar calendar;

    public DatePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onClick() {
        final SharedPreferences preferences = getSharedPreferences();
        boolean showTimePicker = preferences.getBoolean("devPoooDisplayHours", true);
        // Long.MIN_VALUE gives the picker no lower bound; only the end-time key gets one below.
        long rangeStart = Long.MIN_VALUE;

        // the end time has to be at least an hour (a day without hours) after the start time or now, whichever is later
        if ("devPoooEndTime".equals(ApplicationsPreferenceFragment.removePrefix(getKey()))) {
            // This local calendar holds the stored start time and shadows the field; it is used
            // only to compute the lower bound.
            Calendar calendar = Calendar.getInstance();
            Utilities.setOOODate(preferences.getString(ApplicationsPreferenceFragment.toOooKey("devPoooStartTime"), null), calendar);
            long nextDate = Math.max(calendar.getTimeInMillis(), System.currentTimeMillis());
            // Example with hours shown: a start stored as 09:00 and a current time of 08:00 give
            // max 09:00, plus one hour, so the earliest end is 10:00; date-only adds 24 hours
            // instead.
            nextDate += showTimePicker ? 60L * 60 * 1000 : 24L * 60 * 60 * 1000;
            rangeStart = nextDate;
        }

        Intent dataPickerIntent = new Intent(getContext(), DatePickerPreferenceActivity.class);
        dataPickerIntent.putExtra("com.pelrara.sync.traveler.preferences.extra.showTimePicker", showTimePicker);
        // This reads the field, not the local start-time calendar above, whose scope ended with
        // the if block.
        dataPickerIntent.putExtra("com.pelrara.sync.traveler.preferences.extra.initTime", calendar.getTimeInMillis());
        dataPickerIntent.putExtra("com.pelrara.sync.traveler.preferences.extra.rangeStart", rangeStart);
        dataPickerIntent.putExtra("com.pelrara.sync.traveler.preferences.extra.rangeEnd", Long.MAX_VALUE);
        // Any key other than the start time, once its prefix is removed, gets the end-time title.
        dataPickerIntent.putExtra("com.pelrara.sync.traveler.preferences.extra.titleResId", ApplicationsPreferenceFragment.removePrefix(getKey()).equals(
                "devPoooStartTime") ? ResourceOwner.ooo_start_time_title : ResourceOwner.ooo_end_time_title);
        // The full key, prefix included, is passed so the activity writes back under the same
        // preference.
        dataPickerIntent.putExtra("com.pelrara.sync.traveler.preferences.extra.key", getKey());
        ((Activity) (getContext())).startActivityForResult(dataPickerIntent, 1);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        this.calendar = Calendar.getInstance();
        SharedPreferences settings = getSharedPreferences();
        // Loads the value stored under this preference's key into the field before the summary is
        // built from it.
        Utilities.setOOODate(settings.getString(getKey(), null), this.calendar);
        AppLogger.trace(settings.getString(getKey(), "nothing"));
        final boolean showTimePicker = settings.getBoolean("devPoooDisplayHours", true);
        DateFormat timeFormat;
        // The same devPoooDisplayHours setting that onClick reads decides whether the summary
        // includes the time.
        if (showTimePicker) {
            timeFormat = DateUtils.createShortDateTimeFormat(getContext());
        } else {
            timeFormat = DateUtils.createShortDateFormat(getContext());
        }
        this.setSummary(timeFormat.format(this.calendar.getTime()));
        return super.onCreateView(parent);
    }
}
