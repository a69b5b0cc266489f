/*
 * All-day event strip for the day view, laid out as a single column with showAllDay turned off.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.util.AttributeSet;

public class DayAllDayView extends AllDayEventView {
	public DayAllDayView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	@Override
	protected void setupLayout() {
		columnCount = 1;
		showAllDay = false;
	}
}
