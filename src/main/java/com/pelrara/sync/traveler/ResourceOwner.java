package com.pelrara.sync.traveler;

/**
 * String resources of the settings, configuration, calendar editor and presence code, under the
 * names those callers use.
 */
public abstract class ResourceOwner {
    public static int addOptionalFyiLabel = R.string.add_optional_fyi_label;
    public static int alternateTitleLabel = R.string.alternate_title_label;
    public static int configRetrievalFailed = R.string.config_retrieval_failed;
    public static int configSentToServer = R.string.config_sent_to_server;
    public static int confirmLabel = R.string.confirm_label;
    public static int date_after_range = R.string.date_after_range;
    public static int defaultSignature = R.string.default_signature;
    public static int defaultTitleLabel = R.string.default_title_label;
    public static int dismissLabel = R.string.dismiss_label;
    public static int editorButtonText = R.string.editor_button_text;
    public static int editorIconDescription = R.string.editor_icon_description;
    public static int emptyTodayRowText = R.string.empty_today_row_text;
    public static int externalServerUrlApplied = R.string.external_server_url_applied;
    public static int fifthHeaderSummary = R.string.fifth_header_summary;
    public static int fifthHeaderTitle = R.string.settings_logging_title;
    public static int firstHeaderSummary = R.string.first_header_summary;
    public static int firstHeaderTitle = R.string.settings_account_title;
    public static int fourthHeaderSummary = R.string.fourth_header_summary;
    public static int fourthHeaderTitle = R.string.settings_additional_title;
    public static int fyiAttendeesHint = R.string.fyi_attendees_hint;
    public static int imported_calendars_count_title = R.string.imported_calendars_count_title;
    public static int imported_calendars_title = R.string.imported_calendars_title;
    public static int mailConfigIconDescription = R.string.mail_config_icon_description;
    public static int mailWidgetCoachMarkMessage = R.string.mail_widget_coach_mark_message;
    public static int mailWidgetCoachMarkTitle = R.string.mail_widget_coach_mark_title;
    public static int nowRowText = R.string.now_row_text;
    public static int oldDefaultSignature = R.string.old_default_signature;
    public static int ooo_date_before_range = R.string.ooo_date_before_range;
    public static int ooo_end_time_title = R.string.ooo_end_time_title;
    public static int ooo_start_time_title = R.string.ooo_start_time_title;
    public static int ooo_time_before_range = R.string.ooo_time_before_range;
    public static int optionalAttendeesHint = R.string.optional_attendees_hint;
    public static int secondHeaderSummary = R.string.second_header_summary;
    public static int secondHeaderTitle = R.string.settings_device_title;
    public static int serverLockOverridesMdmLock = R.string.server_lock_overrides_mdm_lock;
    public static int serverVersionNotSupported = R.string.server_version_not_supported;
    public static int settingsTitle = R.string.settings_title;
    public static int statusAvailable = R.string.status_available;
    public static int statusAway = R.string.status_away;
    public static int statusDoNotDisturb = R.string.status_do_not_disturb;
    public static int statusOffline = R.string.status_offline;
    public static int statusUnknown = R.string.status_unknown;
    public static int thirdHeaderSummary = R.string.third_header_summary;
    public static int thirdHeaderTitle = R.string.settings_application_title;
    public static int tooManyAttendeesMessage = R.string.too_many_attendees_message;
    public static int tooManyAttendeesTitle = R.string.too_many_attendees_title;
    public static int value_out_of_range = R.string.value_out_of_range;
}
