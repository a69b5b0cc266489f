/*
 * Drives an alarm row made of a label, a text field and a clear button, holding the alarm as a
 * millisecond offset from a base time. attach binds the activity and views, then bind supplies the
 * base time, the offset and the enabled state; both must run before clicks or text updates. A tap
 * on the field opens either a date/time picker in absolute mode or the list of preset choices.
 * Every result, including the clear button's null, flows through alarmSelected, which stores the
 * offset, rewrites the field and informs the AlarmViewListener.
 */
package com.pelrara.sync.traveler.android.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.calendar.DurationUtils;
import com.pelrara.sync.traveler.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AlarmViewHandler implements View.OnClickListener, AlarmChoicesDialog.OnAlarmSelectedListener, DateTimePicker.OnDateTimeSelectedListener {
    /**
     * onAlarmViewClicked returning true means the listener handled the field tap and no dialog is
     * opened.
     */
    public interface AlarmViewListener {
        public void onAlarmChanged(Long alarmTime);
        public boolean onAlarmViewClicked();
    }

    protected LotusFragmentActivity activity;
    protected TextView label;
    protected TextView field;
    protected View clearButton;

    protected boolean enabled;

    /**
     * Offset in milliseconds from baseTime; negative is before, positive after, null is no alarm.
     */
    private Long alarmTime;
    private Calendar baseTime;
    /**
     * When true the alarm is shown and edited as a date and time, otherwise as a duration relative
     * to the base time.
     */
    private boolean absoluteMode;
    private DateFormat dateFormat;

    private AlarmViewListener listener;

    public AlarmViewHandler(LotusFragmentActivity activity, ViewGroup v) {
        attach(activity, v);
    }

    @Override
    public void onClick(View v) {
        // Only the field and the clear button register this handler, so any other view here is the
        // clear button.
        if (v != field) {
            alarmSelected(null);
        } else if (listener == null || !listener.onAlarmViewClicked()) {
            if (absoluteMode) {
                // The picker starts at base plus offset; for a base of 10:00 and an offset of
                // -900000 it shows 09:45 in the base time zone.
                Calendar calendar = (Calendar) baseTime.clone();
                long startMillis = baseTime.getTimeInMillis();
                // without an alarm, start twelve hours after the base time
                long alarmMillis = alarmTime == null ? 43200000L : alarmTime;
                calendar.setTimeInMillis(startMillis + alarmMillis);

                DateTimePicker dtp = DateTimePicker.newInstance(true, calendar, Long.MIN_VALUE, Long.MAX_VALUE,
                        R.string.alarm_label);
                dtp.setOnDateTimeSelectedListener(this);
                dtp.showAllowingStateLoss(activity.getSupportFragmentManager(), "dialog");
            } else {
                // Passing false makes the list report and close on the first row tap.
                AlarmChoicesDialog acd = new AlarmChoicesDialog(alarmTime, false);
                acd.setAlarmListener(this);
                acd.showAllowingStateLoss(activity.getSupportFragmentManager(), "dialog");
            }
        }
    }

    @Override
    public void alarmSelected(Long alarmTime) {
        this.alarmTime = alarmTime;
        updateText(this.alarmTime);
        if (listener != null) {
            listener.onAlarmChanged(this.alarmTime);
        }
    }

    @Override
    public void dateSelected(DatePicker view,int year,int monthOfYear,int dayOfMonth) {

    }

    @Override
    public void dateTimeSelected(DatePicker view,TimePicker timeView,int year,int monthOfYear,int dayOfMonth,int hour,int minute) {
        // The chosen fields are read in the base time zone with seconds and milliseconds zeroed,
        // then turned back into an offset: a base of 10:00 and a pick of 09:45 the same day gives
        // -900000.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(baseTime.getTimeZone().getID()));
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DATE, dayOfMonth);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        alarmSelected(cal.getTimeInMillis() - baseTime.getTimeInMillis());
    }

    @Override
    public CharSequence brokeLowerBound(long lowerBound,long newValue) {
        // No range check is needed for alarm date/time picker
        return null;
    }

    @Override
    public CharSequence brokeUpperBound(long upperBound,long newValue) {
        // No range check is needed for alarm date/time picker
        return null;
    }

    public void attach(LotusFragmentActivity activity, ViewGroup v) {
        this.activity = activity;
        updateDateFormat();
        findViews(v);
    }

    public void updateDateFormat() {
        // A fresh format is created on each call, so a change of the base time zone takes effect.
        dateFormat = DateUtils.createAbbreviatedFullDateTimeFormat(activity);
        if (baseTime != null) {
            dateFormat.getCalendar().setTimeZone(TimeZone.getTimeZone(baseTime.getTimeZone().getID()));
        }
    }

    /**
     * Requires attach to have run, since the activity and views come from there.
     */
    public void bind(Calendar baseTime, Long alarmTime, boolean alarmEnabled) {
        this.baseTime = baseTime;
        updateDateFormat();

        // The clear button visibility set here still reflects the previous alarm; updateText below
        // recomputes it for the new one.
        setEnabledState(alarmEnabled);
        this.alarmTime = alarmTime;
        updateText(this.alarmTime);
    }

    public void setEnabledState(boolean alarmEnabled) {
        enabled = alarmEnabled;
        field.setEnabled(alarmEnabled);
        field.setClickable(alarmEnabled);
        field.setFocusable(alarmEnabled);
        Utilities.showViews(alarmEnabled && alarmTime != null, clearButton);
    }

    public void setAbsoluteMode(boolean absolute) {
        absoluteMode = absolute;
    }

    public boolean isAbsoluteMode() {
        return absoluteMode;
    }

    public void setAlarmViewListener(AlarmViewListener l) {
        listener = l;
    }

    protected void findViews(ViewGroup v) {
        label = (TextView) v.findViewById(R.id.alarm_label);
        field = (TextView) v.findViewById(R.id.alarm_field);
        field.setOnClickListener(this);
        clearButton = v.findViewById(R.id.alarm_clearButton);
        clearButton.setOnClickListener(this);
    }

    /**
     * Absolute mode formats base plus offset as a date. Relative mode picks the after or before
     * string by the offset's sign, rounding before-offsets to the nearest minute and leaving
     * after-offsets unrounded; an offset of zero counts as before.
     */
    protected void updateText(Long alarmTime) {
        String valueText;
        if (alarmTime == null) {
            valueText = activity.getString(R.string.alarm_value_none);
        } else if (absoluteMode) {
            long alarmMillis = baseTime.getTimeInMillis() + alarmTime;
            valueText = dateFormat.format(new Date(alarmMillis));
        } else {
            valueText = activity.getString(0 < alarmTime ? R.string.alarm_after : R.string.alarm_before,
                    DurationUtils.durationToString(alarmTime, activity,
                            0 < alarmTime ? DurationUtils.AVOID_ROUNDING : DurationUtils.TO_NEAREST_MINUTE));
        }
        field.setText(valueText);

        // Only show the clear button if the alarm field is enabled and an alarm has been set
        Utilities.showViews(enabled && alarmTime != null, clearButton);
    }
}
