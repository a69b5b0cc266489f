/*
 * Answers feature queries for the app through one shared instance. Most checks pass a key string
 * to readFlag, which picks one of two lookups in the common FeatureFlags class; the rest ask
 * FeatureToggle by a display name. A static map of display names to true is built once at class
 * initialisation, together with a version number, and getFeatures returns it as it is. Every
 * display name passed to FeatureToggle here also appears in that map, which holds four more names
 * that have no accessor in this class.
 */
package com.pelrara.sync.traveler.android.common;


import app.calendar.FeatureToggle;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import java.util.Map;

/**
 * Static feature flags for Traveler.
 */
public final class FeatureFlags {
    /**
     * Singleton instance of feature flags
     */
    public static final FeatureFlags INSTANCE = new FeatureFlags();
    /**
     * Set to 8 in the static initialiser, after the map is built.
     */
    public static final int version;
    /**
     * Raw map from display name to Boolean; every entry is true.
     */
    private static final Map flags;

    private FeatureFlags() {
    }

    /**
     * def only chooses which common FeatureFlags lookup runs. It is never itself returned as a
     * fallback value.
     */
    private boolean readFlag(String key, boolean def) {
        // Each call queries the common flags again; nothing is cached here.
        return def ? com.pelrara.android.common.FeatureFlags.isFlagEnabledByDefault(key) : com.pelrara.android.common.FeatureFlags.isFlagEnabled(key);
    }

    public boolean isGreaterThan24hMeetingsEnabled() {
        return readFlag("dark_enable_greater_than_24h_meetings", true);
    }

    public boolean isRichTextCalendarEnabled() {
        return readFlag("dark_enable_rich_text_calendar", true);
    }

    public boolean isSearchBodiesEnabled() {
        return readFlag("dark_enable_search_bodies", true);
    }

    public boolean isSuggestedTimesEnabled() {
        // Uses the same display name as its entry in the static flags map.
        return FeatureToggle.instance.isEnabled("Suggested Times");
    }

    public boolean isSyncOnlineMeetingsEnabled() {
        return FeatureToggle.instance.isEnabled("Sync Online Meetings");
    }

    public boolean isTodoAlarmNotificationsNewStyleEnabled() {
        return readFlag("dark_enable_todo_alarm_notifications_new_style", true);
    }

    public boolean isRepeating24HourMeetingsEnabled() {
        return FeatureToggle.instance.isEnabled("24 hour repeating meetings");
    }

    public boolean isUpdateNavigationDrawerHeaderEnabled() {
        return readFlag("dark_enable_update_navigation_drawer_header", true);
    }

    public boolean isUpdatedContactImportEnabled() {
        return FeatureToggle.instance.isEnabled("Updated Contact Import");
    }

    public boolean isUpdatedEventEditorEnabled() {
        return FeatureToggle.instance.isEnabled("Updated Event Editor");
    }

    public boolean isMaterial3TimeSelectionEnabled() {
        return FeatureToggle.instance.isEnabled("Material3 Time Selection in Event Editor");
    }

    public boolean isVisualizeAvailabilityEnabled() {
        return FeatureToggle.instance.isEnabled("Visualize Availability in Invitee Fields");
    }

    public boolean isWhatsNewEnabled() {
        return FeatureToggle.instance.isEnabled("What's New");
    }

    /**
     * whether conversations is enabled and db update is not in progress
     */
    public boolean isConversationsAvailable() {
        // Both keys take the isFlagEnabled lookup; the result is true only when the first is on
        // and the second is off.
        return this.readFlag("tsConversations", false) && !this.readFlag("emailDbHelper.UpdateInProgress", false);
    }

    public boolean isMailWidgetEnabled() {
        return FeatureToggle.instance.isEnabled("Add mail widget to home screen");
    }

    /**
     * The current state of all known feature flags
     */
    public Map getFeatures() {
        // Returns the same static map on every call, not a copy.
        return flags;
    }

    public boolean isActionNotificationsNewStyleEnabled() {
        return readFlag("dark_enable_action_notifications_new_style", true);
    }

    public boolean isMailAutoSyncReadStatusEnabled() {
        return readFlag("dark_enable_mail_auto_sync_read_status", true);
    }

    public boolean isCalendarAlarmNotificationsNewStyleEnabled() {
        return readFlag("dark_enable_calendar_alarm_notifications_new_style", true);
    }

    public boolean isCalendarAttachmentsEnabled() {
        return readFlag("dark_enable_calendar_attachments", true);
    }

    public boolean isCalendarNotificationsNewStyleEnabled() {
        return readFlag("dark_enable_calendar_notifications_new_style", true);
    }

    public boolean isCalendarSearchEnabled() {
        return readFlag("dark_enable_calendar_search", true);
    }

    public boolean isDisplayAlert100MessagesEnabled() {
        return readFlag("dark_enable_display_alert100_messages", true);
    }

    public boolean isDisplayCalendarEventsOnFindFreeTimeEnabled() {
        return FeatureToggle.instance.isEnabled("Display calendar events on find free time");
    }

    public boolean isDisplayOnlineMeetingEnabled() {
        return FeatureToggle.instance.isEnabled("Display Online Meeting");
    }

    public boolean isDisplayPushConfigErrorMessagesEnabled() {
        return readFlag("dark_enable_display_push_config_error_messages", true);
    }

    public boolean isDominoOidcSupportEnabled() {
        return FeatureToggle.instance.isEnabled("Domino OIDC Support");
    }

    public boolean isFindFreeTimeEnabled() {
        return FeatureToggle.instance.isEnabled("Find Free Time");
    }

    public boolean isMailFolderSearchEnabled() {
        return readFlag("dark_enable_mail_folder_search", true);
    }

    public boolean isForwardCalendarEventEnabled() {
        return readFlag("dark_enable_forward_calendar_event", true);
    }

    public boolean isHardwareAccelerationEnabled() {
        return readFlag("dark_enable_hardware_acceleration", true);
    }

    public boolean isHyperlinkDisplayEnabled() {
        return readFlag("dark_enable_hyperlink_display", true);
    }

    public boolean isIdnSupportEnabled() {
        return readFlag("dark_enable_idn_support", true);
    }

    public boolean isDisableInitialSyncNotificationEnabled() {
        return readFlag("dark_enable_disable_initial_sync_notification", true);
    }

    public boolean isJoinMeetingFromTodayWidgetEnabled() {
        return readFlag("dark_enable_join_meeting_from_today_widget", true);
    }

    public boolean isMailFiltersEnabled() {
        return readFlag("dark_enable_mail_filters", true);
    }

    public boolean isMailNotificationsNewStyleEnabled() {
        return readFlag("dark_enable_mail_notifications_new_style", true);
    }

    public boolean isMailSwipeRightEnabled() {
        return readFlag("dark_enable_mail_swipe_right", true);
    }

    static {
        // Entries keep this order in the map, and no name repeats, so no entry overrides another.
        Pair[] entries = new Pair[]{ 
            TuplesKt.to("User Switcher", true),
            TuplesKt.to("Update Account Header Avatar", true),
            TuplesKt.to("Updated Event Editor", true),
            TuplesKt.to("Material3 Time Selection in Event Editor", true),
            TuplesKt.to("Suggested Times", true),
            TuplesKt.to("Find Free Time", true),
            TuplesKt.to("Display calendar events on find free time", true),
            TuplesKt.to("Attendees availability text", true),
            TuplesKt.to("Detailed attendee information", true),
            TuplesKt.to("Visualize Availability in Invitee Fields", true),
            TuplesKt.to("Updated Contact Import", true),
            TuplesKt.to("What's New", true),
            TuplesKt.to("Display Online Meeting", true),
            TuplesKt.to("Sync Online Meetings", true),
            TuplesKt.to("24 hour repeating meetings", true),
            TuplesKt.to("Domino OIDC Support", true),
            TuplesKt.to("Add mail widget to home screen", true)
        };
        flags = MapsKt.mapOf(entries);
        version = 8;
    }

    /**
     * Unlike every other dark_enable key in this class, this one passes false and so takes the
     * isFlagEnabled lookup.
     */
    public boolean isShowLotusBackgroundGpu() {
        return readFlag("dark_enable_show_lotus_background_gpu", false);
    }

    public boolean isDualPaneEnabled() {
        return readFlag("dark_enable_dual_pane", true);
    }
}
