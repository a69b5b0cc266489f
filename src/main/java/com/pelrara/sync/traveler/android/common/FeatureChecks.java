package com.pelrara.sync.traveler.android.common;

import com.pelrara.sync.traveler.ActivityPreferenceOrMDMCheck;
import com.pelrara.sync.traveler.ConfigurationActivity;
import com.pelrara.sync.traveler.DisabledContactActivity;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.android.launch.ActivityPreferenceCheck;
import com.pelrara.sync.traveler.calendar.DisabledCalendarActivity;
import com.pelrara.sync.traveler.mail.DisabledActionsActivity;
import com.pelrara.sync.traveler.mail.DisabledMailActivity;
import com.pelrara.sync.traveler.todo.DisabledToDoActivity;

/**
 * Collection of activity preference checks used by various Activity's
 */
public abstract class FeatureChecks {
    // Aliases of view ids from ResourceIds
    public static final int viewId1 = ResourceIds.viewId1;
    /**
     * viewId1 to viewId24 only mirror ResourceIds; change the values there, not here.
     */
    public static final int viewId2 = ResourceIds.viewId2;
    public static final int viewId3 = ResourceIds.viewId3;
    public static final int viewId4 = ResourceIds.viewId4;
    public static final int viewId5 = ResourceIds.viewId5;
    public static final int viewId6 = ResourceIds.viewId6;
    public static final int viewId7 = ResourceIds.viewId7;
    public static final int viewId8 = ResourceIds.viewId8;
    public static final int viewId9 = ResourceIds.viewId9;
    public static final int viewId10 = ResourceIds.viewId10;
    public static final int viewId11 = ResourceIds.viewId11;
    public static final int viewId12 = ResourceIds.viewId12;
    public static final int viewId13 = ResourceIds.viewId13;
    public static final int viewId14 = ResourceIds.viewId14;
    public static final int viewId15 = ResourceIds.viewId15;
    public static final int viewId16 = ResourceIds.viewId16;
    public static final int viewId17 = ResourceIds.viewId17;
    public static final int viewId18 = ResourceIds.viewId18;
    public static final int viewId19 = ResourceIds.viewId19;
    public static final int viewId20 = ResourceIds.viewId20;
    public static final int viewId21 = ResourceIds.viewId21;
    public static final int viewId22 = ResourceIds.viewId22;
    public static final int viewId23 = ResourceIds.viewId23;
    /**
     * Each check is built from a preference key, a value and an activity class. Registration uses
     * the base ActivityPreferenceCheck, while the feature checks below use the OrMDM variant.
     */
    public static final ActivityPreferenceCheck registeredCheck = new ActivityPreferenceCheck("registered", true, ConfigurationActivity.class);
    public static final ActivityPreferenceCheck mailCheck  = new ActivityPreferenceOrMDMCheck("mail.enable",  true, DisabledMailActivity.class);
    public static final ActivityPreferenceCheck calendarEnabledCheck = new ActivityPreferenceOrMDMCheck("calendar.enable",  true, DisabledCalendarActivity.class);
    public static final ActivityPreferenceCheck contactsCheck = new ActivityPreferenceOrMDMCheck("contacts.enable",  true, DisabledContactActivity.class);
    public static final ActivityPreferenceCheck tasksCheck =    new ActivityPreferenceOrMDMCheck("tasks.enable", true, DisabledToDoActivity.class);
    /**
     * Unlike the other checks, this one is given the String "1" rather than a boolean, so it must
     * match how tsNeedsAction is stored.
     */
    public static final ActivityPreferenceCheck actionsCheck =  new ActivityPreferenceOrMDMCheck("tsNeedsAction", "1", DisabledActionsActivity.class);
    public static final int viewId24 = ResourceIds.viewId24;
    public static final ActivityPreferenceCheck STATUS_CHECK = registeredCheck;
}
