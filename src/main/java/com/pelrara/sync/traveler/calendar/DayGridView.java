/*
 * Timed-event grid for the day view, set to a single column without week layout. Each event's text
 * is the subject, followed by the location on a second line when one exists. Each part is styled
 * with its own text appearance and passed to the shared text helper for final formatting.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;

import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.StyleIds;

public class DayGridView extends CalendarGridView {
	public DayGridView(Context context, AttributeSet attributes) {
		super(context, attributes);
		initDayDefaults();
	}

	private void initDayDefaults() {
		columnCount = 1;
		weekLayout = false;
	}

	@Override
	protected void positionEvent(EventItem toPosition) {
		// Ellipsis is removed and line spacing widened by dividerPadding so that the full subject
		// and location lines can show.
		toPosition.view.setEllipsize(null);// no ellipsis in day view
		toPosition.view.setLineSpacing(dividerPadding, 1.0f);

		TextAppearanceSpan subjectSpan = new TextAppearanceSpan(getContext(), StyleIds.event_subject_text);
		if (!TextUtils.isEmpty(toPosition.location)) {
			TextAppearanceSpan locationSpan = new TextAppearanceSpan(getContext(), StyleIds.event_location_text);

			SpannableString text = new SpannableString(toPosition.subject + '\n' + toPosition.location);

			text.setSpan(subjectSpan, 0, toPosition.subject.length(), 0);
			// The location span starts at the newline and runs to the end. For subject "Sync" and
			// location "Room", the text "Sync\nRoom" has the subject styled on 0–4 and the
			// location on 4–9.
			text.setSpan(locationSpan, toPosition.subject.length(), text.length(), 0);

			toPosition.view.setText(text);
		} else {
			SpannableString text = new SpannableString(toPosition.subject);
			text.setSpan(subjectSpan, 0, text.length(), 0);
			toPosition.view.setText(text);
		}

		LoggableApplication.Companion.getTextHelper().formatTextView(toPosition.view, true);
	}

	@Override
	protected void setEventPadding(EventItem toPosition) {
		// The bottom padding is allDayHeight, and the top padding is zero.
		toPosition.view.setPadding(eventPaddingStart, 0, eventPaddingEnd, allDayHeight);
	}
}
