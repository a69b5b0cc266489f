package com.pelrara.sync.traveler;

/**
 * Layout resource ids held as int literals. They are valid only against the resource table of the
 * build that assigned them.
 */
public abstract class LayoutIds {
    public static int layoutResE = 2130903044;
    public static int layoutResH = 2130903048;
    public static int layoutResD = 2130903043;
    public static int layoutResP = 2130903082;
    public static int layoutResF = 2130903045;
    public static int layoutResU = 2130903097;
    public static int layoutResN = 2130903069;
    public static int layoutResV = 2130903098;
    public static int layoutResM = 2130903068;
    public static int layoutResG = 2130903046;
    public static int layoutResK = 2130903064;
    public static int layoutResJ = 2130903058;
    public static int layoutResW = 2130903099;
    public static int layoutResL = 2130903067;
    public static int layoutResZ = 2130903102;

    public static int layoutResY = 2130903101;
    public static int layoutResC = 2130903042;

    public static int layoutResA = 2130903040;
    public static int layoutResB = 2130903041;
    public static int layoutResS = 2130903095;

    public static int layoutResX = 2130903100;

    public static int layoutResO = 2130903081;
    public static int layoutResQ = 2130903093;

    public static int layoutResI = 2130903049;

    public static int layoutResR = 2130903094;
    public static int layoutResT = 2130903096;
    public static int layoutResAlt1 = 2130903112;
    public static int layoutResAlt2 = 2130903113;
    public static int layoutPasswordExpired = R.layout.password_expired;
    public static int minStorageNotAvailable = R.layout.min_storage_not_available;
    public static int securityDeviceAdmin = R.layout.security_device_admin;
    public static int securityPassword = R.layout.security_password;
    public static int securityEncryption = R.layout.security_encryption;
    public static int securityEncryptionKey = R.layout.security_encryption_key;
    public static int securityEncryptionUnsupported = R.layout.security_encryption_unsupported;
    public static int inputDialogLayout = R.layout.input_dialog;
    public static int passwordPromptLayout = R.layout.password_prompt;
    public static int progressDialogLayout = R.layout.progress_dialog;
    public static int tabViewLayout = R.layout.tab_view;
    public static int choiceLabels = R.array.alarm_choices;
    public static int choiceValues = R.array.alarm_values;
    public static int dateTimePicker = R.layout.date_time_picker;
    public static int alarmTimePicker = R.layout.alarm_time_picker;
    public static int ACTIVITY_CONTACT_DETAILS = R.layout.activity_contact_details;
    public static int contactsTabFragment = R.layout.contacts_tab_fragment;
    public static int layoutGroupDetails = R.layout.layout_group_details;
    public static int MESSAGE_ROW_PREVIEW = R.layout.message_row_preview;
    public static int MESSAGE_ROW = R.layout.message_row;
    public static int addGroupMembers = R.layout.add_group_members;
    public static int groupEditorLayout = R.layout.group_editor_layout;
    public static int alarmListLayout = R.layout.alarm_list_layout;
    public static int comingUpRow = R.layout.coming_up_row;
    public static int layoutSectionHeader = R.layout.layout_section_header;
    public static int layoutSegmentFirst = R.layout.layout_segment_first;
    public static int layoutSegmentLast = R.layout.layout_segment_last;
    public static int layoutSegmentMiddle = R.layout.layout_segment_middle;
    public static int layoutTodoList = R.layout.layout_todo_list;
    public static int todoDetailsLayout = R.layout.todo_details_layout;
    public static int todoListItem = R.layout.todo_list_item;
    public static int todoListsFragment = R.layout.todo_lists_fragment;
    public static int todoSectionHeader = R.layout.todo_section_header;
    public static int widgetConfigActivity = R.layout.widget_config_activity;
    public static int widgetFallback = R.layout.widget_fallback;
    public static int todoListsRow = R.layout.todo_lists_row;
    public static int ConflictItem = R.layout.conflict_item;
    public static int EventView = R.layout.event_view;
    public static int EventViewLegacy = R.layout.event_view_legacy;
    public static int agendaView = R.layout.agenda_view;
    public static int attendee_list_dialog = R.layout.attendee_list_dialog;
    public static int attendee_row = R.layout.attendee_row;
    public static int calendarInbox = R.layout.calendar_inbox;
    public static int calendarList = R.layout.calendar_list;
    public static int calendarListItem = R.layout.calendar_list_item;
    public static int dayView = R.layout.day_view_page;
    public static int day_view = R.layout.day_view;
    public static int eventEditorLayout = R.layout.event_editor_layout;
    public static int eventTypes = R.array.event_types;
    public static int eventViewLayout = R.layout.event_view_layout;
    public static int layoutMonth = R.layout.layout_month;
    public static int layoutSimplifiedMonth = R.layout.layout_simplified_month;
    public static int monthViewLayout = R.layout.month_view_layout;
    public static int weekView = R.layout.week_view;
    public static int flagDateTypes = R.array.flag_date_types;
    public static int folderListItem = R.id.folder_list_item;
    public static int needsActionDueDateLabels = R.array.needs_action_due_date_labels;
    public static int needsActionDueDates = R.array.needs_action_due_dates;
    public static int needsActionDueDays = R.array.needs_action_due_days;
    public static int reminderLabels = R.array.reminder_labels;
    public static int reminderValues = R.array.reminder_values;
    public static int todoEditorLayout = R.layout.todo_editor_layout;
    public static int weeklyIntervalsPlural = R.array.kd_weekly_intervals_plural;
    public static int monthlyIntervalsPlural = R.array.kd_monthly_intervals_plural;
    public static int monthDates = R.array.kd_month_dates;
    public static int permissionLayout = R.layout.permission_management;
    public static int mailActivityLayout = R.layout.mail_activity;
    public static int threadListItem = R.layout.thread_list_item;
    public static int attachmentDialog = R.layout.attachment_dialog;
    public static int searchTodosLayout = R.layout.search_todos_layout;
    public static int problem_types = R.array.problem_types;
    public static int certInfoDefault = R.layout.cert_info_default;
    public static int certInfoScreen1 = R.layout.cert_info_screen1;
    public static int certInfoScreen2 = R.layout.cert_info_screen2;
    public static int certInfoAgreement = R.layout.cert_info_agreement;
    public static int layoutAccessDisabled = R.layout.layout_access_disabled;
    public static int folderRow = R.layout.folder_row;
    public static int containerNameDialog = R.layout.container_name_dialog;
    public static int searchLayout = R.layout.search_layout;
    public static int listFragment = R.layout.list_fragment;
    public static int externalRecipientLayout = R.layout.external_recipient_layout;
    public static int recipientItemLayout = R.layout.recipient_item_layout;
    public static int setPasswordDialog = R.layout.set_password_dialog;
    public static int checkBoxDrawerItem = R.layout.check_box_drawer_item;
    public static int emailLinkDialog = R.layout.email_link_dialog;
    public static int phoneLinkDialog = R.layout.phone_link_dialog;
    public static int webLinkDialog = R.layout.web_link_dialog;
    public static int recurrenceFrequencies = R.array.recurrence_frequencies;
    public static int dailyIntervals = R.array.daily_intervals;
    public static int weeklyIntervals = R.array.weekly_intervals;
    public static int monthlyIntervals = R.array.monthly_intervals;
    public static int yearlyIntervals = R.array.yearly_intervals;
    public static int weekdays = R.array.weekdays;
    public static int monthDays = R.array.month_days;
    public static int monthWeekdays = R.array.month_weekdays;
    public static int defaultAvatars = R.array.default_avatars;
}
