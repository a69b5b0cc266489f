/*
 * Shows the expired-alarms dialog on its own screen after clearing the calendar notification, and
 * closes once the dialog reports a result. Extras from the launching intent become the dialog's
 * arguments. When an event is opened from the dialog, LotusCalendar is started with that event's
 * sync id, an extra that makes its needsLaunch return true.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pelrara.android.common.launch.CheckedActivity;
import com.pelrara.sync.client.CalendarNotification;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.util.Collections;
import java.util.List;

public class ExpiredCalendarAlarmsActivity extends CheckedActivity implements ExpiredAlarmsDialog.EventOpener {
    @Override
    public void openEvent(long syncId, long startTime, Bundle calendarAttributes) {
        // NEW_TASK with CLEAR_TOP clears any screens above an existing LotusCalendar instance; a
        // null attribute bundle is replaced by an empty one.
        startActivity((new Intent(this, LotusCalendar.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", syncId).putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", startTime).putExtras(calendarAttributes == null ? new Bundle() : calendarAttributes));
    }

    @Override
    public void onDialogResult(Fragment fragment, int requestCode, Bundle results) {
        // Any dialog result, whatever the request code, ends this screen with RESULT_OK.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public List loadChecks(Context context) {
        List checks = super.loadChecks(context);
        // Adds LotusCalendar's checks to the base ones so this screen is gated like the calendar
        // itself; the base list must be modifiable.
        Collections.addAll(checks, LotusCalendar.checks);
        return checks;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);
        this.setTitle(TravelerResourceIds.calendarTitle);
        Toolbar toolbar = (Toolbar)this.findViewById(ResourceIds.toolbar);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // The title set above is not shown in the bar, and neither are the logo or home icon.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        Bundle args = new Bundle();
        if (this.getIntent().getExtras() != null) {
            args.putAll(this.getIntent().getExtras());
        }

        TravelerNotificationManager.INSTANCE.cancelNotification(CalendarNotification.ID, TravelerNotificationManager.INSTANCE.getCHANNEL_ID_CALENDAR());
        ExpiredAlarmsDialog expiredAlarmsDialog = new ExpiredAlarmsDialog();
        expiredAlarmsDialog.setArguments(args);
        expiredAlarmsDialog.showDialog(this.getSupportFragmentManager(), "dialog");
    }
}
