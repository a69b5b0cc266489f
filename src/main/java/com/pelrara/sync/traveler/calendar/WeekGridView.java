package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;

import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DimenRes;
import com.pelrara.sync.traveler.ResourceIdsE;

/**
 * Week grid with seven or five day columns. Each event shows subject and location with styles
 * picked by the text size level.
 */
public class WeekGridView extends CalendarGridView {

    int textSizeLevel = 0;

    public WeekGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        columnCount = 7;
        weekLayout = true;
        Resources res = getResources();
        eventPaddingStart = res.getDimensionPixelSize(DimenRes.weekEventPaddingStart);
        eventPaddingEnd = res.getDimensionPixelSize(DimenRes.weekEventPaddingEnd);
        // allDayHeight takes the week bottom padding, and setEventPadding uses it as the bottom
        // padding of each event.
        allDayHeight = res.getDimensionPixelSize(DimenRes.weekEventPaddingBottom);
    }

    @Override
    protected void positionEvent(EventItem event) {
        /*
         * Displays the subject and location as a single text block, each with its own
         * text appearance.
         */
        int styleSubject, styleLocation;
        // Without a context no spans can be built, so the text is cleared instead.
        if (getContext() == null) {
            event.view.setText("");
            return;
        }

        // Level 2 selects large and 1 selects medium. Any other value, including 0 and negatives,
        // selects small.
        switch (textSizeLevel) {
            case 2:
                styleSubject = ResourceIdsE.weekSubjectLarge;
                styleLocation = ResourceIdsE.weekLocationLarge;
                break;
            case 1:
                styleSubject = ResourceIdsE.weekSubjectMedium;
                styleLocation = ResourceIdsE.weekLocationMedium;
                break;
            default:
                styleSubject = ResourceIdsE.weekSubjectSmall;
                styleLocation = ResourceIdsE.weekLocationSmall;
                break;
        }

        // No ellipsis and up to 100 lines, so the whole block wraps instead of being cut.
        event.view.setEllipsize(null);
        event.view.setLineSpacing(0f, 1f);
        event.view.setMaxLines(100);

        // Set up the text appearance spans
        TextAppearanceSpan spanSubject = new TextAppearanceSpan(getContext(), styleSubject);
        SpannableString spanResult;
        if (!TextUtils.isEmpty(event.location)) {
            TextAppearanceSpan spanLoc = new TextAppearanceSpan(getContext(), styleLocation);
            // Example: subject "Sync" (4) and location "Room 1" give "Sync\nRoom 1" of length 11.
            // The subject span covers 0 to 4, and the location span covers 4 to 11 including the
            // newline.
            spanResult = new SpannableString(event.subject + "\n"
                    + event.location);
            spanResult.setSpan(spanSubject, 0, event.subject.length(), 0);
            spanResult.setSpan(spanLoc, event.subject.length(), spanResult.length(),
                    0);
        } else {
            spanResult = new SpannableString(event.subject);
            spanResult.setSpan(spanSubject, 0, event.subject.length(), 0);
        }

        event.view.setText(spanResult);
        LoggableApplication.Companion.getTextHelper().formatTextView(event.view, true);
    }

    /**
     * Swaps the start and end padding for right-to-left layouts.
     */
    @Override
    protected void setEventPadding(EventItem event) {
        event.view.setPadding(!rightToLeft ? eventPaddingStart : eventPaddingEnd,
                0, rightToLeft ? eventPaddingStart : eventPaddingEnd,
                allDayHeight);
    }

    /**
     * A new level takes effect only at the next positionEvent; nothing is redrawn here.
     */
    public void setTextSize(int fontSizeLevel) {
        if (fontSizeLevel != textSizeLevel) {
            textSizeLevel = fontSizeLevel;
        }
    }

    public void setSevenDayLayout(boolean sevenDayLayout) {
        if (sevenDayLayout) {
            columnCount = 7;
        } else {
            columnCount = 5;
        }
    }
}
