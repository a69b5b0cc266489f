/*
 * Extends the date/time picker dialog with a check box that turns the alarm on or off, using its
 * own layout and an unbounded time range. The check box state travels in the fragment arguments
 * next to the base picker's arguments. It is read in onCreate and applied in onCreateDialog after
 * the base class has inflated the view. When the box is cleared, pressing OK reports no date; it
 * calls selectionCleared on a listener that implements the extended interface.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelrara.sync.traveler.R;

import java.util.Calendar;

/**
 * UI which allows user to edit alarm time using a DatePicker and TimePicker.
 */
public class AlarmDateTimePicker extends DateTimePicker implements CompoundButton.OnCheckedChangeListener {
    /**
     * Listener for the check box case: selectionCleared is called when OK is pressed with the
     * alarm switched off.
     */
    public interface OnAlarmDateTimeSelectedListener extends OnDateTimeSelectedListener {
        public void selectionCleared();
    }

    public static AlarmDateTimePicker newInstance(Calendar calendar, boolean alarmEnabled) {
        Bundle args = createArguments(calendar, alarmEnabled);
        AlarmDateTimePicker adtp = new AlarmDateTimePicker();
        adtp.setArguments(args);
        return adtp;
    }

    protected CheckBox enableCheckBox;
    protected boolean alarmEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to enabled when the argument is absent.
        alarmEnabled = this.getArguments().getBoolean("ADTP.arg.alarmEnabled", true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        enableCheckBox = (CheckBox) view.findViewById(R.id.dateTimePicker_enablePicker);
        enableCheckBox.setChecked(alarmEnabled);
        // Called directly once so the pickers' enabled state matches the box before this class is
        // registered as the box's listener.
        onCheckedChanged(enableCheckBox, alarmEnabled);
        enableCheckBox.setOnCheckedChangeListener(this);

        return dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        alarmEnabled = isChecked;
        datePicker.setEnabled(isChecked);
        timePicker.setEnabled(isChecked);
    }

    @Override
    public void onClick(View v) {
        if (alarmEnabled) {
            super.onClick(v);
        } else {
            // A listener that only implements the base interface gets no call, and the dialog then
            // stays open.
            if (listener != null) {
                Class<?> presumedClass = OnAlarmDateTimeSelectedListener.class;
                if (presumedClass.isAssignableFrom(listener.getClass())) {
                    ((OnAlarmDateTimeSelectedListener) listener).selectionCleared();
                    dismiss();
                }
            }
        }
    }

    protected static Bundle createArguments(Calendar calendar, boolean alarmEnabled) {
        // Long.MIN_VALUE and Long.MAX_VALUE make every chosen time pass the base class range
        // check.
        Bundle args = DateTimePicker.createArguments(true, calendar,
                Long.MIN_VALUE, Long.MAX_VALUE,
                R.string.alarm_label);
        args.putBoolean("ADTP.arg.alarmEnabled", alarmEnabled);
        return args;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.alarm_datetimepicker, null);
    }
}
