/*
 * Holds constants shared across activities: aliases of view ids, preference checks, and copies of
 * menu and action ids from R.id. Each check object is built once, when the class initializes, and
 * every reader of a field gets that same object. STATUS_CHECK and GROUP_EDITING are extra names
 * for registeredCheck and contactsCheck rather than separate checks. Any change to how either
 * original is constructed therefore also shows up under its alias.
 */
package com.pelrara.sync.traveler.android.common;

import com.pelrara.sync.traveler.R;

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
     * Each viewIdN takes the value of the ResourceIds field with the same name, so ids are changed
     * in ResourceIds, not here.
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
     * This check is built as a plain ActivityPreferenceCheck, while every other check below is an
     * ActivityPreferenceOrMDMCheck. Each one pairs a preference key with the activity class given
     * as its last argument.
     */
    public static final ActivityPreferenceCheck registeredCheck = new ActivityPreferenceCheck("registered", true, ConfigurationActivity.class);
    /**
     * The mail, calendar, contacts and tasks checks follow one pattern: an enable key, the boolean
     * true, and a Disabled activity class.
     */
    public static final ActivityPreferenceCheck mailCheck  = new ActivityPreferenceOrMDMCheck("mail.enable",  true, DisabledMailActivity.class);
    public static final ActivityPreferenceCheck calendarEnabledCheck = new ActivityPreferenceOrMDMCheck("calendar.enable",  true, DisabledCalendarActivity.class);
    public static final ActivityPreferenceCheck contactsCheck = new ActivityPreferenceOrMDMCheck("contacts.enable",  true, DisabledContactActivity.class);
    public static final ActivityPreferenceCheck tasksCheck =    new ActivityPreferenceOrMDMCheck("tasks.enable", true, DisabledToDoActivity.class);
    /**
     * Unlike the other checks, which pass the boolean true, this one passes the string "1" with
     * its key.
     */
    public static final ActivityPreferenceCheck actionsCheck =  new ActivityPreferenceOrMDMCheck("tsNeedsAction", "1", DisabledActionsActivity.class);
    /**
     * This is the same kind of alias as viewId1 to viewId23; it is simply placed among the checks.
     */
    public static final int viewId24 = ResourceIds.viewId24;
    /**
     * Refers to the very same object as registeredCheck, not a copy.
     */
    public static final ActivityPreferenceCheck STATUS_CHECK = registeredCheck;
    /**
     * These R.id copies are not final. Any assignment replaces the value for every later reader,
     * and from then on that field no longer matches R.id.
     */
    public static int accept = R.id.accept;
    public static int acceptInformation = R.id.accept_information;
    public static int acceptUpdate = R.id.accept_update;
    public static int createFolder = R.id.create_folder;
    public static int decline = R.id.decline;
    public static int delete = R.id.delete;
    public static int deleteFolder = R.id.delete_folder;
    public static int extraActionId = R.id.extra_action_id;
    public static int forward = R.id.forward;
    public static int markDone = R.id.mark_done;
    public static int markNeedsAction = R.id.mark_needs_action;
    public static int markRead = R.id.mark_read;
    public static int markUnread = R.id.mark_unread;
    public static int menuDeleteBlogs = R.id.menu_delete_blogs;
    public static int menuDeleteRss = R.id.menu_delete_rss;
    public static int menuEncryptEmail = R.id.menu_encrypt_email;
    public static int menuFixCalendar = R.id.menu_fix_calendar;
    public static int moveToFolder = R.id.move_to_folder;
    public static int primaryActionId = R.id.primary_action_id;
    public static int purge = R.id.purge;
    public static int renameFolder = R.id.rename_folder;
    public static int reply = R.id.reply;
    public static int replyAll = R.id.reply_all;
    public static int secondaryActionId = R.id.secondary_action_id;
    public static int startChat = R.id.start_chat;
    public static int subscribe = R.id.subscribe;
    public static int tentative = R.id.tentative;
    public static int tertiaryActionId = R.id.tertiary_action_id;
    public static int toggleRead = R.id.toggle_read;
    public static int undelete = R.id.undelete;
    public static int unsubscribe = R.id.unsubscribe;
    /** Group editing is part of the contacts feature: the editor needs contacts enabled. */
    public static final ActivityPreferenceCheck GROUP_EDITING = contactsCheck;
}
