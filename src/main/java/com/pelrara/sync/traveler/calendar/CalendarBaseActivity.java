/*
 * Common base for the calendar screens. After the parent's permission-gated creation, it sets the
 * calendar title, turns on the sync menu entries and restores the decline-dialog state. It may
 * then open the what's-new screen. The decline-dialog state is an int that comes from the saved
 * bundle when one exists, otherwise from the launching intent, with 0 as the default.
 * onSaveInstanceState writes it back under the same key so it survives recreation. loadChecks
 * appends LotusCalendar.checks to the list the superclass builds.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.WhatsNewActivity;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;

import app.whatsnew.DeviceType;
import app.whatsnew.LaunchFilter;
import app.whatsnew.WhatsNewStore;

import java.util.Collections;
import java.util.List;

/**
 * The base activity for all Traveler Calendar activities.
 * 
 */
public abstract class CalendarBaseActivity extends TravelerActivity {
	
	protected Toast toast;
	/**
	 * Holds 0 when neither the saved state nor the launch intent supplies a value; subclasses test
	 * it through isDeclineDialogState.
	 */
	int declineDialogState = 0;
	
	public boolean isDeclineDialogState(int state) {
		return declineDialogState == state;
	}
	
	public void setDeclineDialogState(int state) {
		declineDialogState = state;
	}
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// This key must match the two keys read in onCreateGranted, or the state falls back to 0 after
	// recreation.
	outState.putInt("com.pelrara.sync.traveler.calendar.calendarDeclineDialog", declineDialogState);
  }

  @Override
  public List loadChecks(Context context) {
    List list = super.loadChecks(context);
    // Adds to the list returned by super in place, so that list must be modifiable.
    Collections.addAll(list, LotusCalendar.checks);
    return list;
  }

  /**
   * OnCreate
   */
  @Override
  protected void onCreateGranted(Bundle savedInstanceState) {
    super.onCreateGranted(savedInstanceState);
    setTitle(TravelerResourceIds.calendarTitle);
    setActionBarTitleId(0);
    setSyncMenuEnabled(true, true, true);
    
    // Saved state wins over the launch intent, so a recreated screen keeps its current dialog
    // state instead of the one it was first launched with.
    if(savedInstanceState != null) {
    	declineDialogState 
    		= savedInstanceState.getInt("com.pelrara.sync.traveler.calendar.calendarDeclineDialog", 0);
    } else {
    	Intent launchIntent = getIntent();
    	declineDialogState 
    		= launchIntent.getIntExtra("com.pelrara.sync.traveler.calendar.calendarDeclineDialog", 0);
    }

	// The what's-new screen opens only when the flag is on and the store reports an entry for this
	// device class, the server version and the calendar filter; the same filter is forwarded in
	// the launchFilter extra.
	if (FeatureFlags.INSTANCE.isWhatsNewEnabled()
            && WhatsNewStore.INSTANCE.hasEligible(
                    CommonUtil.isTablet(LoggableApplication.context) ? DeviceType.TABLET : DeviceType.PHONE,
                    Utilities.getServerVersion(),
                    LaunchFilter.CALENDAR
    )) {
        Intent intent = new Intent(this, WhatsNewActivity.class);
        intent.putExtra("launchFilter", LaunchFilter.CALENDAR);
        startActivity(intent);
	}
  }

}
