/*
 * Shows a calendar notice opened from an email, on top of the shared event view fragment, with a
 * notice-specific view provider. When the activity is created, it updates the read status of the
 * email whose id came in the arguments, may request an email sync, and hides the alarm view. It
 * also hides seven menu items the superclass shows. When the provider's response dialog reports a
 * positive click, the fragment passes the shown event to the hosting activity. That activity must
 * implement EventSelectionListener, which onAttach checks.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.util.EnumSet;

public class CalendarNoticeFragment extends EventViewFragment implements TextInputDialog.InputListener{
    /**
     * When true, onAttach skips the EventSelectionListener check, and the cast in onPositiveClick
     * is then no longer guarded.
     */
    static boolean attachChecked;

    @Override
    protected EventViewProvider createEventView() {
        // This fragment is registered as the provider's positive-click callback, so
        // response-dialog confirmations reach onPositiveClick below.
        NoticeViewProvider provider = new NoticeViewProvider(this);
        provider.setNoticeResponseDialogPositiveCallback(this);
        return provider;
    }

    @Override
    public void onActivityCreated2(Bundle savedInstanceState) {
        super.onActivityCreated2(savedInstanceState);

        // A missing argument gives -1, so only ids of 0 or more are acted on.
        final long emailId = getArguments().getLong("com.pelrara.sync.traveler.ViewCalNotice.emailNoticeId", -1);
        if (0 <= emailId) {
            EmailStore.instance().setReadStatus(emailId, false, true);
            if (FeatureFlags.INSTANCE.isMailAutoSyncReadStatusEnabled()) {
                Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
            }
        }

        eventView.alarmView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
        } catch (IllegalArgumentException ex) {
            // ignore IllegalArgumentException, EventSelectionListener check is below
        }
        // isAssignableFrom on the runtime class works like instanceof; throwing here keeps the
        // cast in onPositiveClick from failing later.
        if(!attachChecked) {
            final boolean isListener = EventSelectionListener.class.isAssignableFrom(activity.getClass());
            if (!isListener) {
                throw new IllegalArgumentException(String.format("Activity %s must implement %s",
                        activity.getClass().getSimpleName(), EventSelectionListener.class.getSimpleName()));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All option items go to the view provider; the superclass handler is never consulted.
        return eventView.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null for an id the menu lacks, so each of these ids must be in the menu
        // the superclass prepared.
        menu.findItem(ResourceIds.resLowS7).setVisible(false);
        menu.findItem(ResourceIds.resH6).setVisible(false);
        menu.findItem(ResourceIds.resC6).setVisible(false);
        menu.findItem(ResourceIds.resLowC6).setVisible(false);
        menu.findItem(ResourceIds.resW6).setVisible(false);
        menu.findItem(ResourceIds.resX6).setVisible(false);
        menu.findItem(ResourceIds.resY6).setVisible(false);
    }

    @Override
    public void onPositiveClick(String userInput, int dialogType) {
        // The typed text and dialog type are ignored; only the shown event is handed on.
        EventSelectionListener activity = (EventSelectionListener) getActivity();
        activity.onEventChosen(eventView.event);
    }

    public interface EventSelectionListener {
        void onEventChosen(CalendarEvent mEvent);
    }
}
