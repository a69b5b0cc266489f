package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * WeekAllDayView represents the All Day events display in the week grid mode.
 */
public class WeekAllDayView extends AllDayEventView {

    public WeekAllDayView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    protected void setTextSize(int fontSizeLevel) {
        textSizeLevel = fontSizeLevel;
    }

    @Override
    protected void setupLayout() {
        // Define the layout for this type of All Day view.
        columnCount = 7; // seven columns by default
        showAllDay = true;
        weekLayout = true;
    }

    /**
     * Same seven-or-five switch as WeekGridView.setSevenDayLayout.
     */
    public void setSevenDayLayout(boolean sevenDayLayout) {
        if (sevenDayLayout) {
            columnCount = 7;
        } else {
            columnCount = 5;
        }
    }
}
