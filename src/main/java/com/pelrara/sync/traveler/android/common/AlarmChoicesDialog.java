/*
 * Shows the alarm choices from the alarm_choices resource array as a single-choice list. It
 * reports the pick as a Long parsed from the parallel alarm_values array, or null for the first
 * entry. The caller passes the current alarm to the constructor and a listener through
 * setAlarmListener. onCreate maps the alarm to a list index and onCreateDialog checks that row.
 * onClick reports either on a row tap, when built without buttons, or on the positive button.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import app.resources.BaseDialogFragment;
import com.pelrara.sync.traveler.R;

/**
 * Simple dialog displaying a radio list of alarm choices.
 */
public class AlarmChoicesDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
    /**
     * Current alarm as given by the caller; null means no alarm and selects row 0.
     */
    protected Long alarmTime;
    protected OnAlarmSelectedListener alarmListener;

    /**
     * choices and values are parallel arrays: choices[i] is the label shown for the value in
     * values[i].
     */
    private String[] choices;
    private String[] values;
    private int selectedIndex;
    private boolean showButtons;

    public interface OnAlarmSelectedListener {
        void alarmSelected(Long alarm);
    }

    /**
     * Constructs using the given alarmTime
     */
    public AlarmChoicesDialog(Long alarmTime, boolean showButtons) {
        this.alarmTime = alarmTime;
        this.showButtons = showButtons;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = getResources();
        choices = res.getStringArray(R.array.alarm_choices);
        values = res.getStringArray(R.array.alarm_values);
        // An alarm missing from values yields -1, which leaves no row checked.
        selectedIndex = alarmTime == null ? 0 : indexOfAlarm(alarmTime);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alarm_label)
                .setSingleChoiceItems(choices, selectedIndex, this);

        if (showButtons) {
            builder
                    .setPositiveButton(R.string.ok_button, this)
                    .setNegativeButton(R.string.cancel_button, this);
        }

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // List rows arrive as their index (0 or more), buttons as the negative DialogInterface
        // constants, so the inner else branch handles row taps.
        if (DialogInterface.BUTTON_NEGATIVE != which) {
            if ((DialogInterface.BUTTON_POSITIVE == which) && alarmListener != null) {
                alarmListener.alarmSelected(alarmForIndex(selectedIndex));
            } else {
                selectedIndex = which;
                // Without buttons a tap is final, so it is reported and the dialog closes; with
                // buttons the tap only records the row until the positive button is pressed.
                if (!showButtons) {
                    if (alarmListener != null) {
                        alarmListener.alarmSelected(alarmForIndex(selectedIndex));
                    }
                    dialog.dismiss();
                }
            }
        }
    }

    public void setAlarmListener(OnAlarmSelectedListener l) {
        alarmListener = l;
    }

    /**
     * Matches by string equality against values, so an alarm of 900000 matches only an entry
     * written exactly "900000".
     */
    private int indexOfAlarm(Long alarmTime) {
        if (alarmTime != null) {
            String testValue = alarmTime.toString();
            for (int i = 0; i < values.length; ++i) {
                if (values[i].equals(testValue)) {
                    return i;
                }
            }
            return -1;
        } else {
            return 0;
        }

    }

    /**
     * Row 0 and any negative index mean no alarm; other rows parse their value string.
     */
    private Long alarmForIndex(int selectedIndex) {
        return selectedIndex <= 0 ? null : Long.parseLong(values[selectedIndex]);
    }
}
