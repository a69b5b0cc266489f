/*
 * Supplies the calendar-specific parts of the shared disabled-app screen: the calendar-enabled
 * feature check as its start check, and the calendar app name read from string resources.
 */
package com.pelrara.sync.traveler.calendar;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.DisabledAppActivity;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureChecks;

public class DisabledCalendarActivity extends DisabledAppActivity {
    @Override
    public ActivityCheck getStartCheck() {
        return FeatureChecks.calendarEnabledCheck;
    }

    @Override
    protected String getAppName() {
        return this.getString(TravelerResourceIds.calendarAppName);
    }
}
