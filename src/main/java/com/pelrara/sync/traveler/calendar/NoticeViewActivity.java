/*
 * Reuses the event view screen but shows the notice fragment, and closes as soon as an event is
 * chosen from it.
 */
package com.pelrara.sync.traveler.calendar;

import androidx.fragment.app.Fragment;

import com.pelrara.sync.client.CalendarEvent;

public class NoticeViewActivity extends EventViewActivity implements CalendarNoticeFragment.EventSelectionListener {
    @Override
    protected Fragment getDefaultFragment() {
        return new CalendarNoticeFragment();
    }

    @Override
    public void onEventChosen(CalendarEvent event) {
        this.finish();
    }
}
