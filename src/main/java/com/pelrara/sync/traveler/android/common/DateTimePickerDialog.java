/*
 * Lets the user pick a date, and optionally a time, in a given time zone and reports the choice to
 * a DateTimePickerListener. newInstance packs the initial time, its zone ID, the allowed range and
 * the title into the fragment arguments. onCreate rebuilds calendar from those arguments alone.
 * Each picker change is copied into calendar by readPickers and checked by updateMessage, which
 * may ask the listener for an out-of-range message and enable or disable OK. The OK handler is
 * attached in onStart; it reports the selection and dismisses only when updateMessage accepts it.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.BaseBundle;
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
import com.pelrara.android.common.StringRes;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateTimePickerDialog extends BaseDialogFragment implements DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener, View.OnClickListener {

    /**
     * onDateTimeSelected is used when the time picker is shown, and onDateSelected otherwise. The
     * two range methods supply the text for a selection outside the range; see updateMessage for
     * how null and empty results are treated.
     */
    public interface DateTimePickerListener {
        void onDateTimeSelected(DatePicker datePicker, TimePicker timePicker, int year, int monthOfYear, int dayOfMonth, int hour,
                                int minute);

        void onDateSelected(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth);

        CharSequence beforeRangeMessage(long rangeStart, long selected);

        CharSequence afterRangeMessage(long rangeEnd, long selected);
    }

    protected static final String KEY_TITLE_RESID = "DTP.arg.titleResId";

    protected static final String KEY_SHOW_TIMEPICKER = "DTP.arg.showTimePicker";

    protected static final String KEY_TIMEZONE = "DTP.arg.timeZone";

    protected static final String KEY_INIT_TIME = "DTP.arg.initTime";

    protected static final String KEY_RANGE_START = "DTP.arg.rangeStart";

    protected static final String KEY_RANGE_END = "DTP.arg.rangeEnd";

    /**
     * Only the zone ID and epoch millis of initTime are stored, so onCreate builds a new Calendar
     * rather than keeping the caller's object.
     */
    protected static Bundle createArguments(boolean showTimePicker, Calendar initTime, long rangeStart, long rangeEnd, int titleResId) {
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_RESID, titleResId);
        args.putBoolean(KEY_SHOW_TIMEPICKER, showTimePicker);
        args.putString(KEY_TIMEZONE, initTime.getTimeZone().getID());
        args.putLong(KEY_INIT_TIME, initTime.getTimeInMillis());
        args.putLong(KEY_RANGE_START, rangeStart);
        args.putLong(KEY_RANGE_END, rangeEnd);
        return args;
    }
    protected View dialogView;

    protected DatePicker datePicker;

    protected TimePicker timePicker;

    protected TextView dateText;

    protected int titleResId;

    protected boolean showTimePicker;

    /**
     * Hour saved in onSaveInstanceState and restored when the dialog is created; -1 if none.
     */
    private int pendingHour;

    /**
     * initialized from KEY_INIT_TIME.
     */
    public Calendar calendar;

    /**
     * initialized from KEY_RANGE_START.
     */
    public long rangeStart;

    /**
     * initialized from KEY_RANGE_END.
     */
    public long rangeEnd;

    protected DateFormat dateFormat;

    protected DateTimePickerListener listener;

    protected Button okButton;

    public TextView messageView;

    public DateTimePickerDialog() {
        super();
        setDismissible(true);
    }

    /**
     * @param showTimePicker if time picker should be shown and used
     * @param calendar       contains initial date and time for date picker to show.
     * @param rangeStart     earliest moment available for selection. Pass
     *                       Long.MIN_VALUE for no lower bound.
     * @param rangeEnd       latest moment available for selection. Pass
     *                       Long.MAX_VALUE for no upper bound.
     * @param titleResId     resource id for dialog title.
     */
    public static DateTimePickerDialog newInstance(boolean showTimePicker, Calendar calendar, long rangeStart, long rangeEnd,
                                                   int titleResId) {
        Bundle args = createArguments(showTimePicker, calendar, rangeStart, rangeEnd, titleResId);
        DateTimePickerDialog dtpd = new DateTimePickerDialog();
        dtpd.setArguments(args);
        return dtpd;
    }

    /**
     * okButton is set only in onStart, so calls before then change nothing.
     */
    private void setOkButtonEnabled(boolean enabled) {
        if (okButton != null) okButton.setEnabled(enabled);
    }

    protected View inflateContent(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(LayoutIds.dateTimePicker, null);
    }

    /**
     * Returns whether the current selection may be confirmed. With no listener, or a time inside
     * rangeStart..rangeEnd, it hides the message and returns true. For a time out of range, a null
     * message accepts the time anyway. An empty message keeps OK enabled but returns false, so
     * onClick keeps the dialog open. Any other text is shown and OK is disabled. For example,
     * rangeStart 1000 and a selection at 500 call beforeRangeMessage(1000, 500).
     */
    public boolean updateMessage() {
        long ts = calendar.getTimeInMillis();
        if (listener != null) {
            boolean before = rangeStart > ts;
            if (before || rangeEnd < ts) {
                CharSequence text = before ? listener.beforeRangeMessage(rangeStart, ts)
                        : listener.afterRangeMessage(rangeEnd, ts);
                if (text == null) {
                    setOkButtonEnabled(true);
                    messageView.setVisibility(View.INVISIBLE);
                    return true;
                }
                if (text.length() == 0) {
                    setOkButtonEnabled(true);
                    messageView.setVisibility(View.INVISIBLE);
                    return false;
                }
                messageView.setText(text);
                setOkButtonEnabled(false);
                messageView.setVisibility(View.VISIBLE);
                return false;
            }
        }
        setOkButtonEnabled(true);
        messageView.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * Reads the hour and minute, applies the system 24-hour setting, then writes them back so the
     * shown time is kept across the mode switch; onStart calls it.
     */
    public void syncTimePicker() {
        if (!showTimePicker) {
            return;
        }
        Integer currentHour = timePicker.getCurrentHour();

        Integer currentMinute = timePicker.getCurrentMinute();

        timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(getActivity()));
        timePicker.setCurrentHour(currentHour);
        timePicker.setCurrentMinute(currentMinute);
    }

    public DateTimePickerDialog setListener(DateTimePickerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only date, hour and minute are written; seconds and milliseconds keep whatever the initial
     * time had.
     */
    protected void readPickers() {
        calendar.set(Calendar.YEAR, datePicker.getYear());
        calendar.set(Calendar.MONTH, datePicker.getMonth());
        calendar.set(Calendar.DATE, datePicker.getDayOfMonth());
        if (showTimePicker) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour().intValue());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute().intValue());
        }
    }

    protected void updateDateText() {
        dateText.setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    public void onClick(View v) {
        // Clearing focus lets a picker that is being typed into commit its text before readPickers
        // reads the values.
        if (datePicker.hasFocus()) {
            datePicker.clearFocus();
        } else if (showTimePicker) {
            if (timePicker.hasFocus()) {
                timePicker.clearFocus();
            }
        }
        readPickers();
        // A rejected selection leaves the dialog open; while a message has disabled OK, the button
        // can't be pressed until a picker change makes updateMessage run again.
        if (!updateMessage()) {
            return;
        }

        if (listener != null) {
            if (showTimePicker) {
                listener.onDateTimeSelected(datePicker, timePicker, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            } else {
                listener.onDateSelected(datePicker, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE));
            }
        }

        // Dismisses only after the listener has been told, in both branches.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle args = getArguments();
        String tz = args.getString(KEY_TIMEZONE);
        titleResId = args.getInt(KEY_TITLE_RESID);
        showTimePicker = args.getBoolean(KEY_SHOW_TIMEPICKER);
        // The zone is rebuilt from the stored ID and the instant from the stored millis.
        calendar = Calendar.getInstance(TimeZone.getTimeZone(tz));
        calendar.setTimeInMillis(args.getLong(KEY_INIT_TIME));
        rangeStart = args.getLong(KEY_RANGE_START);
        rangeEnd = args.getLong(KEY_RANGE_END);
        dateFormat = DateUtils.createDayFormat(getActivity());
        dateFormat.setCalendar(Calendar.getInstance(TimeZone.getTimeZone(tz)));
        // onCreateDialog uses pendingHour only if onSaveInstanceState has stored an hour on this
        // same instance in the meantime.
        pendingHour = -1;
        // Align the format calendar's year with the current year and make it recompute its fields.
        Calendar df = dateFormat.getCalendar();
        df.add(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - df.get(Calendar.YEAR));
        df.add(Calendar.DAY_OF_YEAR, 1);
        df.add(Calendar.DAY_OF_YEAR, -1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getActivity();
        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflateContent(layoutInflater);
        dateText = (TextView) dialogView.findViewById(ResourceIds.pickerDateText);
        datePicker = (DatePicker) dialogView.findViewById(ResourceIds.datePicker);
        datePicker.getCalendarView().setShowWeekNumber(false);
        // The dialog itself is the date-change listener, so every date edit runs onDateChanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        // On phones, as judged by CommonUtil.isTablet, the calendar view is hidden and only the
        // spinners remain.
        if (!CommonUtil.isTablet(ctx)) {
            datePicker.setCalendarViewShown(false);
        }
        timePicker = (TimePicker) dialogView.findViewById(ResourceIds.timePicker);
        if (showTimePicker) {
            timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(ctx));

            // restore the hour saved in onSaveInstanceState, if any
            timePicker.setCurrentHour(pendingHour < 0 ? calendar.get(Calendar.HOUR_OF_DAY) : pendingHour);
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

            timePicker.setOnTimeChangedListener(this);
            timePicker.setVisibility(View.VISIBLE);
        }
        // Reset so that a later rebuild without a saved hour falls back to calendar's hour.
        pendingHour = -1;
        updateDateText();
        messageView = (TextView) dialogView.findViewById(ResourceIds.pickerMessage);
        // The positive button gets no listener here. onStart replaces the button's click handler,
        // so OK does not dismiss on its own and onClick decides.
        return new AlertDialog.Builder(ctx).setTitle(titleResId).setView(dialogView).setPositiveButton(StringRes.ok, null)
                .setNegativeButton(StringRes.cancel, null).create();
    }

    /**
     * Keeps calendar, the range check and dateText in step with the date picker; dateText is
     * refreshed here but not in onTimeChanged.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        readPickers();
        updateMessage();
        updateDateText();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (showTimePicker) {
            pendingHour = timePicker.getCurrentHour();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        syncTimePicker();
        // Must run after the dialog is shown, because AlertDialog creates its buttons then.
        // Setting this click listener replaces the default one that dismisses the dialog.
        okButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(this);
    }

    /**
     * Time changes update calendar and rerun the range check, which can toggle OK.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        readPickers();
        updateMessage();
    }
}
