/*
 * Dialog fragment that edits a date, and optionally a time, inside a given millisecond range, and
 * reports the result to an OnDateTimeSelectedListener. newInstance packs the initial time, its
 * time zone, the range, the title and whether to show the time picker into the arguments. onCreate
 * unpacks them into a calendar, onCreateDialog builds the pickers from that calendar, and onStart
 * takes over the OK button. Every picker change is copied into the calendar and checked against
 * the range, and OK reports and dismisses only when the check passes. Subclasses change the layout
 * through createContentView and the OK behaviour through onClick.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import app.resources.BaseDialogFragment;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.sync.traveler.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * UI which allows user to edit date and time using DatePicker and TimePicker.
 */
public class DateTimePicker extends BaseDialogFragment implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener, View.OnClickListener {
    public interface OnDateTimeSelectedListener {
        public void dateSelected(DatePicker view, int year, int month, int day);
        public void dateTimeSelected(DatePicker view, TimePicker timeView, int year, int month, int day, int hour, int minute);
        public CharSequence brokeLowerBound(long lowerBound, long newValue);             // return null if no error or '' to reject silently
        public CharSequence brokeUpperBound(long upperBound, long newValue);             // return null if no error or '' to reject silently
    }

    public static DateTimePicker newInstance(boolean showTimePicker, Calendar calendar, long rangeStart, long rangeEnd, int titleResId) {
        Bundle args = createArguments(showTimePicker, calendar, rangeStart, rangeEnd, titleResId);
        DateTimePicker dtp = new DateTimePicker();
        dtp.setArguments(args);
        return dtp;
    }

    /**
     * Receives the result and decides how an out-of-range value is treated; with none set, every
     * value is accepted and nothing is reported.
     */
    protected OnDateTimeSelectedListener listener;

    protected View view;
    protected DatePicker datePicker;
    protected TimePicker timePicker;
    protected TextView dayOfWeekText;
    protected TextView errorText;
    protected Button positiveButton;

    /**
     * Holds the value being edited in the time zone passed in the arguments; the pickers write
     * into it and the listener reads from it.
     */
    protected Calendar calendar;
    /**
     * Bounds are inclusive: a value equal to rangeStart or rangeEnd passes.
     */
    protected long rangeStart;
    protected long rangeEnd;
    protected int titleResId;
    protected boolean showTimePicker;
    protected DateFormat dateFormat;

    /**
     * Hour captured when the state is saved, or -1 when none is pending; onCreateDialog prefers it
     * to the calendar's hour and then resets it.
     */
    private int pendingHour;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        String timeZone = args.getString("DTP.arg.timeZone");

        titleResId = args.getInt("DTP.arg.titleResId");
        showTimePicker = args.getBoolean("DTP.arg.showTimePicker");
        // The time zone is rebuilt from its ID, so the year, day and hour fields match the zone of
        // the caller's calendar.
        calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(args.getLong("DTP.arg.initTime"));
        rangeStart = args.getLong("DTP.arg.rangeStart");
        rangeEnd = args.getLong("DTP.arg.rangeEnd");

        // the day-of-week format uses the picker's time zone
        dateFormat = DateUtils.createDayFormat(getActivity()) ;
        dateFormat.setCalendar( Calendar.getInstance(TimeZone.getTimeZone(timeZone)));

        pendingHour = -1;

        // Move the format calendar into the current year and force its fields to be recomputed
        Calendar formatCal = dateFormat.getCalendar();
        int currYear = formatCal.get(Calendar.YEAR);
        int actualYear = Calendar.getInstance().get(Calendar.YEAR);
        formatCal.add(Calendar.YEAR, actualYear - currYear);
        formatCal.add(Calendar.DAY_OF_YEAR, 1);
        formatCal.add(Calendar.DAY_OF_YEAR, -1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = createContentView(inflater);

        dayOfWeekText = (TextView) view.findViewById(R.id.dateTimePicker_dayOfWeek);
        datePicker = (DatePicker) view.findViewById(R.id.dateTimePicker_datePicker);
        // Registering this as the date listener routes every date change through onDateChanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH), this);

        if (CommonUtil.isHoneycombOrLater() && !CommonUtil.isTablet(context)) {
            // On phones the calendar view is hidden, leaving only the date spinners.
            datePicker.setCalendarViewShown(false);
        }

        timePicker = (TimePicker) view.findViewById(R.id.dateTimePicker_timePicker);
        // Without the time picker, the calendar keeps the initial hour and minute and only the
        // date is edited.
        if (showTimePicker) {
            timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(context));
            timePicker.setCurrentHour(pendingHour < 0 ? calendar.get(Calendar.HOUR_OF_DAY) : pendingHour);
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener(this);
            timePicker.setVisibility(View.VISIBLE);
        }
        pendingHour = -1;

        updateDayOfWeek();
        errorText = (TextView) view.findViewById(R.id.dateTimePicker_errorText);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
            .setTitle(titleResId)
            .setView(view)
            .setPositiveButton(R.string.ok_button, null) // replaced in onStart so the dialog stays open when validation fails
            .setNegativeButton(R.string.cancel_button, null);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The 24-hour setting is reapplied on each start, so a change made while the dialog was
        // hidden is picked up.
        updateHourFormat();

        // The button only exists once the dialog is shown, which super.onStart does. A click
        // listener set here does not dismiss by itself, so onClick decides.
        positiveButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (showTimePicker) {
            // Keeps the hour the user picked; pendingHour is consumed by the next onCreateDialog.
            pendingHour = timePicker.getCurrentHour();
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        syncCalendarFromPickers();
        validateRange();
        // The day of week depends only on the date, so onTimeChanged skips it.
        updateDayOfWeek();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        syncCalendarFromPickers();
        validateRange();
    }

    @Override
    public void onClick(View v) {
        // If one of the pickers has a widget focused, clear the focus so we get the correct value.
        if (datePicker.hasFocus()) {
            datePicker.clearFocus();
        } else if (showTimePicker && timePicker.hasFocus()) {
            timePicker.clearFocus();
        }
        // The pickers are read again now that focus is cleared, rather than relying on the last
        // change callback.
        syncCalendarFromPickers();
        // An invalid value leaves the dialog open, with any error message shown.
        if (validateRange()) {
            if (listener != null) {
                if (showTimePicker) {
                    listener.dateTimeSelected(datePicker, timePicker, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar
                                    .get(Calendar.MINUTE));
                } else {
                    listener.dateSelected(datePicker, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                }
            }
            dismiss();
        }
    }

    public DateTimePicker setOnDateTimeSelectedListener(OnDateTimeSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void updateHourFormat() {
        if (showTimePicker) {
            // Hour and minute are read before switching the display mode and written back after,
            // so the selected time is kept.
            int hourOfDay = timePicker.getCurrentHour();
            int minute = timePicker.getCurrentMinute();
            timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(getActivity()));
            timePicker.setCurrentHour(hourOfDay);
            timePicker.setCurrentMinute(minute);
        }

    }

    protected static Bundle createArguments(boolean showTimePicker, Calendar calendar, long rangeStart, long rangeEnd, int titleResId) {
        Bundle args = new Bundle();

        args.putInt("DTP.arg.titleResId", titleResId);
        args.putBoolean("DTP.arg.showTimePicker", showTimePicker);
        // Only the zone ID and epoch millis are stored; onCreate rebuilds the calendar from them.
        args.putString("DTP.arg.timeZone", calendar.getTimeZone().getID());
        args.putLong("DTP.arg.initTime", calendar.getTimeInMillis());
        args.putLong("DTP.arg.rangeStart", rangeStart);
        args.putLong("DTP.arg.rangeEnd", rangeEnd);

        return args;
    }

    protected void updateDayOfWeek() {
        dayOfWeekText.setText(dateFormat.format(calendar.getTime()));
    }

    /**
     * Returns true when the calendar lies within [rangeStart, rangeEnd] or no listener is set.
     * Outside the range, the listener for the broken bound decides: null accepts, an empty string
     * rejects without text, anything else rejects and is shown. Example: with rangeStart 1000 and
     * a value of 500, brokeLowerBound(1000, 500) is asked. A value below the start is treated as a
     * lower break even if it also exceeds the end.
     */
    protected boolean validateRange() {
        long milliValue = calendar.getTimeInMillis();
        if (listener != null) {
            boolean brokeLower = rangeStart > milliValue;
            if (brokeLower || rangeEnd < milliValue) {
                CharSequence errorMessage;
                if (brokeLower) {
                    errorMessage = listener.brokeLowerBound(rangeStart, milliValue);
                } else {
                    errorMessage = listener.brokeUpperBound(rangeEnd, milliValue);
                }
                if (errorMessage == null) {       // not in error
                    errorText.setVisibility(View.INVISIBLE);
                    return true;
                }

                if (errorMessage.length() == 0) { // reject the value silently
                    errorText.setVisibility(View.INVISIBLE);
                    return false;
                }

                errorText.setText(errorMessage);
                errorText.setVisibility(View.VISIBLE);
                return false;
            }
        }

        errorText.setVisibility(View.INVISIBLE);
        return true;
    }

    protected void syncCalendarFromPickers() {
        // Only the fields are set here, so seconds and milliseconds keep their initial values.
        calendar.set(Calendar.YEAR, datePicker.getYear());
        calendar.set(Calendar.MONTH, datePicker.getMonth());
        calendar.set(Calendar.DATE, datePicker.getDayOfMonth());
        if (showTimePicker) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
    }

    /**
     * The no-argument constructor lets the framework recreate the fragment; all state comes from
     * the arguments.
     */
    public DateTimePicker() {
        // noop
    }

    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.cal_datetimepicker, null);
    }
}
