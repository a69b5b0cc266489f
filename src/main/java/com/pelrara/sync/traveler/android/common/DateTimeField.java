/*
 * Shows a millisecond offset from a base Calendar in a TextView and lets the user change or clear
 * it. Depending on relativeMode, the value is shown either as an absolute date-time (base time
 * plus offset) chosen with DateTimePickerDialog, or as a before/after duration chosen with
 * AlarmChoicesDialog. Every change, whether from a dialog or from the clear view, goes through
 * alarmSelected, which stores the value, redraws the text and notifies the DateTimeFieldListener.
 * The constructor wires the views, and bind must supply the base Calendar before the value is
 * drawn or clicked in relativeMode, since both read it.
 */
package com.pelrara.sync.traveler.android.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

import resources.DateStringResources;
import integration.DurationFormatter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeField implements View.OnClickListener, AlarmChoicesDialog.OnAlarmSelectedListener,
        DateTimePickerDialog.DateTimePickerListener {

    /**
     * Receives value changes; when interceptClick returns true, a click on the value opens no
     * dialog.
     */
    public interface DateTimeFieldListener {
        void onValueChanged(Long value);

        boolean interceptClick();
    }

    protected LotusFragmentActivity activity;

    protected TextView titleView;

    protected TextView valueView;

    protected View clearView;

    private DateTimeFieldListener listener;

    private boolean relativeMode;

    protected boolean enabled;

    private DateFormat dateFormat;

    private Calendar calendar;

    /**
     * Offset in milliseconds from calendar's time; null means no value, which shows the none
     * string and hides the clear view.
     */
    private Long value;

    public DateTimeField(LotusFragmentActivity activity, ViewGroup settingsArea) {
        init(activity, settingsArea);
    }

    public boolean isRelativeMode() {
        return relativeMode;
    }

    protected void findViews(ViewGroup viewGroup) {
        titleView = (TextView) viewGroup.findViewById(ResourceIds.fieldTitle);
        valueView = (TextView) viewGroup.findViewById(ResourceIds.fieldValue);
        valueView.setOnClickListener(this);
        // updateValueText rebuilds this description from the shown text, so here it only covers
        // the text the layout starts with.
        valueView.setContentDescription(activity.getString(TravelerResourceIds.dateTimeFieldLabel) + " " + valueView.getText());
        clearView = viewGroup.findViewById(ResourceIds.fieldClear);
        clearView.setOnClickListener(this);
    }

    @Override
    public void onDateSelected(DatePicker datePicker, int year, int month, int day) {
        // ignore
    }

    /**
     * A fresh format is built on each call. When a base calendar is bound, its time zone is copied
     * by ID so the shown date-time matches the base zone rather than the device default. Before
     * bind, calendar is null and the format keeps its own zone.
     */
    public void updateDateFormat() {
        dateFormat = DateUtils.createAbbreviatedFullDateTimeFormat(activity);
        if (calendar != null) {
            dateFormat.getCalendar().setTimeZone(TimeZone.getTimeZone(calendar.getTimeZone().getID()));
        }
    }

    public void init(LotusFragmentActivity activity, ViewGroup viewGroup) {
        this.activity = activity;
        updateDateFormat();
        findViews(viewGroup);
    }

    /**
     * setFieldEnabled runs before the new value is stored, so it sets clear-view visibility from
     * the old value; updateValueText then recomputes it with the new one.
     */
    public void bind(Calendar initDate, Long initValue, boolean editable) {
        this.calendar = initDate;
        updateDateFormat();
        setFieldEnabled(editable);
        this.value = initValue;
        updateValueText(value);
    }

    @Override
    public CharSequence beforeRangeMessage(long rangeStart, long selected) {
        return null;
    }

    public void setListener(DateTimeFieldListener listener) {
        this.listener = listener;
    }

    public void setFieldEnabled(boolean enabled) {
        this.enabled = enabled;
        valueView.setEnabled(enabled);
        valueView.setClickable(enabled);
        valueView.setFocusable(enabled);
        // The clear view shows only when the field is editable and holds a value.
        Utilities.showViews(enabled && value != null, clearView);
    }

    public void setRelativeMode(boolean relativeMode) {
        this.relativeMode = relativeMode;
    }

    protected void updateValueText(Long value) {
        String text;
        if (value == null) {
            text = activity.getString(DateStringResources.none);
        } else if (relativeMode) {
            text = dateFormat.format(new Date(calendar.getTimeInMillis() + value));
        } else {
            // Zero and negative offsets use the offsetBefore text with long plural forms, and
            // positive ones use offsetAfter with short forms. For example, -900000 (15 minutes)
            // reads as a before text.
            long offset = value;
            String relTime = DurationFormatter.formatDuration(offset, activity,
                    offset <= 0 ? DurationFormatter.longPluralIds : DurationFormatter.shortPluralIds);
            text = activity.getString(offset <= 0 ? DateStringResources.offsetBefore : DateStringResources.offsetAfter, relTime);
        }
        valueView.setText(text);
        valueView.setContentDescription(activity.getString(TravelerResourceIds.dateTimeFieldLabel) + " " + valueView.getText());
        Utilities.showViews(enabled && value != null, clearView);
    }

    @Override
    public void onClick(View view) {
        // The other view registered in findViews is the clear view; clicking it stores null and
        // notifies the listener like any other change.
        if (view != valueView) {
            // clear the value
            alarmSelected(null);
            return;
        }
        if (listener != null && listener.interceptClick()) {
            return;
        }
        if (relativeMode) {
            Calendar initDate = (Calendar) this.calendar.clone();
            // without a value, start 12 hours after the base time
            initDate.setTimeInMillis(initDate.getTimeInMillis() + (value == null ? 43200000L : value));
            // With an unbounded range, the picker's updateMessage never treats a choice as out of
            // range.
            DateTimePickerDialog picker = DateTimePickerDialog.newInstance(true, initDate, Long.MIN_VALUE, Long.MAX_VALUE,
                    TravelerResourceIds.dateTimeFieldLabel);
            picker.setListener(this);
            picker.showDialog(activity.getSupportFragmentManager(), "dialog");
        } else {
            AlarmChoicesDialog picker = new AlarmChoicesDialog(value, false);
            picker.setAlarmListener(this);
            picker.showDialog(activity.getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public void onDateTimeSelected(DatePicker datePicker, TimePicker timePicker, int year, int monthOfYear, int dayOfMonth,
                                   int hour, int minute) {
        // The calendar is built in the base calendar's zone so the picked wall-clock time is read
        // in the same zone as the base. Seconds and milliseconds are zeroed so the picked side
        // adds no leftover seconds to the offset.
        Calendar selected = Calendar.getInstance(TimeZone.getTimeZone(this.calendar.getTimeZone().getID()));
        selected.set(Calendar.YEAR, year);
        selected.set(Calendar.MONTH, monthOfYear);
        selected.set(Calendar.DATE, dayOfMonth);
        selected.set(Calendar.HOUR_OF_DAY, hour);
        selected.set(Calendar.MINUTE, minute);
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        // For example, a base of 09:00 and a pick of 08:45 the same day gives -900000, an offset
        // before the base.
        long millis = selected.getTimeInMillis() - calendar.getTimeInMillis();
        alarmSelected(Long.valueOf(millis));
    }

    @Override
    public void alarmSelected(Long value) {
        this.value = value;
        updateValueText(value);
        if (listener != null) {
            listener.onValueChanged(this.value);
        }
    }

    @Override
    public CharSequence afterRangeMessage(long rangeEnd, long selected) {
        return null;
    }

}
