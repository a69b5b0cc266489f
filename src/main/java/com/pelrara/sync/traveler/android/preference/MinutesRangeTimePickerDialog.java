/*
 * A TimePickerDialog that enables its OK button only while the picked time, counted as minutes
 * since midnight, lies in [minMinutes, maxMinutes), and that keeps an optional custom title across
 * time changes and state restores.
 */
package com.pelrara.sync.traveler.android.preference;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TimePicker;

public class MinutesRangeTimePickerDialog extends TimePickerDialog {

    /**
     * Exclusive upper bound in minutes since midnight; the default of 1440 admits every time up to
     * 23:59. Setting -1 on both bounds turns the range check off.
     */
    private int maxMinutes = 24 * 60;
    /**
     * Inclusive lower bound; -1 rejects nothing, since computed times are never negative.
     */
    private int minMinutes = -1;
    private String title;

    public MinutesRangeTimePickerDialog(Context context, OnTimeSetListener listener, int hour, int minute,
            boolean is24HourView, String pTitle)
    {
        super(context, listener, hour, minute, is24HourView);
        if(!TextUtils.isEmpty(pTitle))
        {
            title = pTitle;
            setTitle(pTitle);
        }
    }

    public void setMaxMinutes(int pMax)
    {
        maxMinutes = pMax;
    }

    public void setMinMinutes(int pMin)
    {
        minMinutes = pMin;
    }

    // Re-apply the custom title, if any.
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if(!TextUtils.isEmpty(title))
        {
            setTitle(title);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute)
    {
        boolean validTime = false;
        boolean isMinuteSet = false;
        int minuteVal = 0;
        // Example with min 60 and max 600: 9:59 gives 599 and is accepted, 10:00 gives 600 and is
        // rejected, and so is 0:59 at 59.
        if(minMinutes !=  -1 || maxMinutes != -1)
        {
            isMinuteSet = true;
            minuteVal = (hour*60);
            minuteVal += minute;
        }
        // For a rejected time, super.onTimeChanged and the title reset are skipped. getButton
        // returns null until the dialog's views exist, hence the null checks.
        if( isMinuteSet && (minuteVal < minMinutes || minuteVal >= maxMinutes))
        {
            View button = getButton(BUTTON_POSITIVE);
            if (button != null)
            {
                button.setEnabled(validTime);
            }
        }
        else
        {
            validTime = true;
            super.onTimeChanged(view, hour, minute);

            View button = getButton(BUTTON_POSITIVE);
            if (button != null)
            {
                button.setEnabled(validTime);
            }
            // Re-apply the custom title, if any.
            if(!TextUtils.isEmpty(title))
            {
                setTitle(title);
            }
        }
    }

}
