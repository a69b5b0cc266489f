/*
 * Shows a calendar notice as a read-only event view, reusing the base event fragment but hiding
 * its alarm, edit, delete and decline controls. The hosting activity must implement
 * NoticeViewContainer; onAttach enforces this, so later casts of the activity hold. When the view
 * provider handles a menu item, the container is told about that event. On creation, a notice id
 * passed in the arguments has its read status set to false.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.R;

public class NoticeViewFragment extends EventViewFragment {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The container is notified only when the provider reports the item as handled.
        boolean result = viewProvider.onOptionsItemSelected(item);

        if(result) {
            ((NoticeViewContainer)getActivity()).onNoticeAction(viewProvider.event);
        }

        return result;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.menu_setAlarm).setVisible(false);
        menu.findItem(R.id.menu_edit).setVisible(false);
        menu.findItem(R.id.menu_delete).setVisible(false);
        menu.findItem(R.id.menu_decline).setVisible(false);
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
        } catch (IllegalArgumentException iae) {
            // ignored; the container check below still applies
        }
        // Without this check, the cast in onOptionsItemSelected would fail later with a
        // ClassCastException.
        if (!NoticeViewContainer.class.isAssignableFrom(activity.getClass())) {
            throw new IllegalArgumentException(String.format(
                    "Activity %s must implement %s", activity.getClass().getSimpleName(),
                    NoticeViewContainer.class.getSimpleName()));
        }
    }

    @Override
    public void onFragmentActivityCreated(Bundle savedInstanceState) {
        super.onFragmentActivityCreated(savedInstanceState);

        long emailNoticeId = getArguments().getLong(
                "com.pelrara.sync.traveler.ViewCalNotice.emailNoticeId", -1L);

        // The default of -1 marks an absent argument, so only ids of zero or more are updated.
        if (0 <= emailNoticeId) {
            EmailStore.instance(getActivity()).setReadStatus(emailNoticeId,false);
        }

        viewProvider.alarmView.setVisibility(View.GONE);
    }

    @Override
    protected EventViewProvider createViewProvider() {
        return new NoticeViewProvider(this);
    }

    public interface NoticeViewContainer {
        public void onNoticeAction(CalendarEvent event);
    }

}
