/*
 * Collects the text keys for the app's settings, the fixed values several settings take and a few
 * typed defaults, all as constants on an abstract class. Arrays sort the same keys by value type
 * (int, long, boolean, "0"/"1" text, text list) and by handling group, such as server settings,
 * unencrypted values, names to redact and postload properties. A static block fills a private
 * Hashtable of text defaults once, when the class is initialized. The nested Settings2 object in
 * Companion hands out the private arrays. It also tells whether a key is locked by reading the
 * colon-separated merged lock list from a SharedPreferences, and isPreferenceLocked forwards to
 * it.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.SharedPreferences;

import kotlin.text.Regex;

import java.util.Hashtable;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Contains the preferences used in the application
 */
public abstract class Preferences {

	/**
	 * Each String constant here that is static final and set from a literal is a compile-time
	 * constant, so Java copies its text into every class that reads it; after a value changes,
	 * those classes must be recompiled to see the new text.
	 */
	public static final String PREF_SLOW_SYNC_TYPE = "slowSyncType";

	/**
	 * "_has_set_default_values", the last entry of BOOLEAN_TYPE_PROPERTIES, starts with this same
	 * "_" text.
	 */
	public static final String BUNDLED_PREFERENCE_PREFIX = "_";

	public static final String EMAIL_HEADERS_DB_CREATED = "email_headers_db_created";

	public static final String EMAIL_ATTACHMENTS_DB_CREATED = "email_attachments_db_created";
	public static final String EMAIL_INLINE_DB_CREATED = "email_inline_db_created";

	public static final String CONTACTS_DB_CREATED = "contacts_db_created";
	public static final String CONTACTS_DB_SYNCED = "contacts_db_synced";
	/**
	 * CONTACTS_LIST_SORT_BY is listed in INT_TYPE_PROPERTIES.
	 */
	public static final String CONTACTS_LIST_SORT_BY = "contacts.sortBy";
	
	public static final String OOO_SEND_CHANGED_VALUES = "oooSendChangedValues";

	private static final String INSTALLED_FROM_PLAY_STORE = "playStoreInstall";

	public static final String USER_NAME = "account.username";
	public static final String PASSWORD = "account.password";
	public static final String CALENDAR_DEFAULT_VIEW = "calendar.defaultView";
	public static final String CALENDAR_CURRENT_DAY = "calendar.today";
	public static final String CALENDAR_LAST_VIEW_USED = "calendar.lastViewUsed";
	public static final String CALENDAR_LAST_EVENT_TYPE_USED = "calendar.lastEventTypeUsed";
	public static final String CALENDAR_FILTER_LOGIC_FAILED = "calendar.filterLogicFailed";
	public static final String CALENDAR_WEEK_VIEW_TITLE = "calendar.weekViewTitle";
	public static final String CALENDAR_WEEK_VIEW_TEXT_SIZE = "calendar.weekViewTextSize";
	public static final String CALENDAR_CURRENT_TIMEZONE = "calendar.tzid";
	/**
	 * This key is in INT_TYPE_PROPERTIES, matching the int default of 180 declared just after it.
	 */
	public static final String CALENDAR_LAST_SCROLL_TIMEOUT_MINUTES =
			"calendar.lastScrollTimeoutMinutes";
	public static final int CALENDAR_LAST_SCROLL_TIMEOUT_MINUTES_DEFAULT = 180;
	public static final String CALENDAR_WEEK_VIEW_SHOWWEEKEND = "calendar.showWeekend";

	public static final String TODO_DEFAULT_VIEW = "todo.defaultView";
	public static final int TODO_DEFAULT_VIEW_DEFAULT = -2;
	
	public static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String REGISTERED = "registered";
	public static final String SHOW_REMOTE_IMAGES = "devPloadRemoteImages";
	public static final String SHOW_REMOTE_IMAGES_USER_MADE_CHOICE = "devPloadRemoteImagesUserMadeChoice";
	/**
	 * REMOTE_IMAGES_ALWAYS_SHOW and REMOTE_IMAGES_ALWAYS_ASK are the strings "1" and "2", not
	 * ints, so a stored value has to be compared with them as text using equals.
	 */
	public static final String REMOTE_IMAGES_ALWAYS_SHOW = "1";
	public static final String REMOTE_IMAGES_ALWAYS_ASK = "2";
	private static final String SKIP_INITIAL_CONFIG_SCREEN = "skip_initial_config_screen";
	public static final String ACTION_MAIL_UPDATE =
			"com.ibm.lotus.traveler.android.MAIL_UPDATE";

	public static final String EMAIL_DB_CREATED = "email_db_created";
	public static final String TODO_DB_CREATED = "todo_db_created";
	public static final String CAL_DB_CREATED = "cal_db_created";
	public static final String DEVICE_PUSH_TECHNOLOGY = "devPpushT";
	
	/**
	 * APP_LEVEL_PASSWORD is in STRING_ZERO_OR_ONE_PROPERTIES. APP_LEVEL_PASSWORD_WIPE_COUNT and
	 * INVALID_PW_COUNT are in INT_TYPE_PROPERTIES, and LAST_USER_INTERACTION_TIMESTAMP is in
	 * LONG_TYPE_PROPERTIES.
	 */
	public static final String APP_LEVEL_PASSWORD = "devPAppLevelPw";
	public static final String APP_LEVEL_PASSWORD_SUPPORTED = "devPAppLevelPwSupport";
	public static final String APP_LEVEL_PASSWORD_TIMEOUT = "devPAppLevelPwTimeout";
	public static final String LAST_USER_INTERACTION_TIMESTAMP = "devPAppLevelPwLastTimestamp";
	public static final String INVALID_PW_COUNT = "invalidPwCount";
	public static final String APP_LEVEL_PASSWORD_WIPE_COUNT = "devPappLevelPwWipeCount";
	public static final String LOOKUP_MINIMUM_CHARACTERS = "devPlookupMinLen";
			
	/**
	 * PROHIBIT_REMOTE_IMAGES and CONFIG_KEY_DISABLE_LOCAL_PW_STORAGE belong to
	 * STRING_ZERO_OR_ONE_PROPERTIES.
	 */
	public static final String PROHIBIT_REMOTE_IMAGES = "devPprohibitRemoteImages";
	public static final String CONFIG_KEY_DISABLE_LOCAL_PW_STORAGE = "devPdisableLocalPwStorage";
	/**
	 * Each value key here and its *_ENABLED switch are joined as {value key, enabled key} in
	 * ENABLED_KEY_MAPPING; EMAIL_ATTACHMENT_FILTER has no switch and is absent from that mapping.
	 * DEFAULT_VALUES gives the three email pairs text defaults: truncation "2000", inline images
	 * "0" and days "5", each with its switch set to "1".
	 */
	public static final String EMAIL_TRUNCATION_FILTER = "devPbTrunc";
	public static final String EMAIL_TRUNCATION_FILTER_ENABLED = "devPbTruncEnable";
	public static final String EMAIL_INLINE_IMAGE_FILTER = "devPattachS";
	public static final String EMAIL_INLINE_IMAGE_FILTER_ENABLED = "devPattach";
	public static final String EMAIL_ATTACHMENT_FILTER = "devPstreamingAttachS";
	public static final String EMAIL_NUMBER_OF_DAYS_FILTER = "devPEmailF";
	public static final String EMAIL_NUMBER_OF_DAYS_FILTER_ENABLED = "devPEmailFEnable";
	
	/**
	 * The four calendar day-range keys form the two remaining ENABLED_KEY_MAPPING pairs. Both
	 * value keys are in INT_TYPE_PROPERTIES, and DEFAULT_VALUES has no entry for any of the four.
	 */
	public static final String CALENDAR_NUMBER_OF_DAYS_PREVIOUS = "devPcalP";
	public static final String CALENDAR_NUMBER_OF_DAYS_PREVIOUS_ENABLED = "devPcalPEnable";
	public static final String CALENDAR_NUMBER_OF_DAYS_FORWARD = "devPcalF";
	public static final String CALENDAR_NUMBER_OF_DAYS_FORWARD_ENABLED = "devPcalFEnable";
	public static final String CALENDAR_ONLINE_MEETING_ADD_DEFAULT_MEETING = "devPOLMAutoAddDefaultMeeting";
	public static final String CALENDAR_ONLINE_MEETING_DEFAULT_MEETING = "devPOLMDefaultMeeting";
	public static final String CALENDAR_ONLINE_MEETING_DEFAULT_MEETING_TYPE = "devPOLMDefaultMeetingType";
	/**
	 * MAIL_BCC_MYSELF appears in both CONFIG_SERVER_SETTINGS and BOOLEAN_TYPE_PROPERTIES, and its
	 * declared default is false.
	 */
	public static final String MAIL_BCC_MYSELF = "devPmailAlwaysBccMyself";
	public static final boolean MAIL_BCC_MYSELF_DEFAULT = false;
	public static final String AUTOSYNC_PREFERENCE_SCREEN = "autosync.prefs";
	public static final String AUTOSYNC_SCHEDULE_PREFERENCE_SCREEN = "autosync.schedule";
	public static final String OOO_SCREEN = "oooScreen";
	public static final String SCREEN_KEY_OUT_OF_OFFICE = "ooo";
	public static final String SCREEN_KEY_APPLICATIONS = "applications";

	/**
	 * OOO_STATE, OOO_EXTERNAL and OOO_INDEFINITE are boolean-typed and are also server settings;
	 * OOO_SUBJECT and OOO_BODY are on the exact-name redaction list.
	 */
	public static final String OOO_STATE = "devPoooState";
	/**
	 * INT_TYPE_PROPERTIES lists this key as the literal "devPoooAvailable" rather than through the
	 * constant, so the two copies must be changed together.
	 */
	public static final String OOO_AVAILABLE = "devPoooAvailable";
	public static final String OOO_SUBJECT = "devPoooSubject";
	public static final String OOO_BODY = "devPoooBody";
	public static final String OOO_STARTTIME = "devPoooStartTime";
	public static final String OOO_ENDTIME = "devPoooEndTime";
	public static final String OOO_EXTERNAL = "devPoooExternal";
	public static final String OOO_DISPLAYHOURS = "devPoooDisplayHours";
	public static final String OOO_INDEFINITE = "devPoooIndefinite";
	public static final String OOO_STATE_CHANGED = "OOOStateChanged";
	public static final String OOO_STATE_SENT = "sentOOOState";
	public static final String ALLOW_VERSION_MISMATCH = "allow_version_mismatch";
	public static final String SHOW_DEBUG_OPTIONS = "show_debug_options";
	public static final String SKIP_VERSION_CHECK = "skip_version_check";
	/**
	 * CALENDAR_CONFIRM_DELETES is boolean-typed and is one of the server settings, with a declared
	 * default of true.
	 */
	public static final String CALENDAR_CONFIRM_DELETES = "calendar.confirmDeletes";
	public static final boolean CALENDAR_CONFIRM_DELETES_DEFAULT = true;
	public static final String CALENDAR_RESCHEDULE_ALL_ALARMS = "calendar.rescheduleAllAlarms";

	public static final String SYNC_CALENDAR = "calendar.enable";
	public static final String SYNC_CONTACTS = "contacts.enable";
	public static final String SYNC_MAIL = "mail.enable";
	public static final String SYNC_TODOS = "tasks.enable";
	public static final String SYNC_MAIL_AND_CALENDAR = "mail.calendar.enable";

	public static final String OS_DEVICE_VALUES_CHANGED = "osDeviceValuesChanged";
	public static final String CALENDAR_CATEGORY_KEY = "prefCategoryCalendar";
	public static final String EMAIL_CATEGORY_KEY = "prefCategoryEmail";

	/**
	 * EMAIL_SIGNATURE holds "0" or "1" according to STRING_ZERO_OR_ONE_PROPERTIES, while
	 * EMAIL_SIGNATURE_TEXT is free text on the exact-name redaction list; both are server
	 * settings.
	 */
	public static final String EMAIL_SIGNATURE = "devPsignature";
	public static final String EMAIL_SIGNATURE_TEXT = "devPsignatureText";

	public static final String TODO_CONFIRM_DELETES = "todo.confirmDeletes";
	public static final boolean TODO_CONFIRM_DELETES_DEFAULT = true;
	public static final String TODO_REFRESH_USER_LISTS = "todo.refreshUserLists";
	public static final String TODO_USER_LISTS = "devPtodoCategories";
	public static final String TODO_FILTER = "devPToDoF";
	public static final String TODO_RESCHEDULE_ALL_ALARMS = "todo.rescheduleAllAlarms";
	public static final String TODO_SHOW_IN_CALENDAR = "todo.showInCalendar";
	public static final boolean TODO_SHOW_IN_CALENDAR_DEFAULT = false;
	public static final String TODO_SHOW_IN_CALENDAR_WIDGET = "todo.showInCalendarWidget";
	public static final boolean TODO_SHOW_IN_CALENDAR_WIDGET_DEFAULT = false;
	
	/**
	 * 443 is the standard HTTPS port. The SERVER_HTTPS_PORT key is int-typed, and
	 * DEFAULT_SERVLET_ROOT begins with "/".
	 */
	public static final int DEFAULT_SERVER_HTTPS_PORT = 443;
	public static final String DEFAULT_SERVLET_ROOT = "/traveler";
	
	public static final String NOTES_PW = "notes.password";
	public static final String NOTES_PW_REQUIRED = "encryptpw";

	public static final String EMAIL_SHOW_CONVERSATIONS = "devPshowConversations";
	public static final String FOLDERS_DB_CREATED = "email_folders_db_created";

	public static final String CONVERSATION_UPDATE_FLAG = "emailDbHelper.UpdateInProgress";

	// GCM parameters
	public static final String FCM_TOKEN = "gcm.registration.id";
	/**
	 * FCM_ENABLE is boolean-typed, and the FCM_TOKEN key just above is on the exact-name redaction
	 * list.
	 */
	public static final String FCM_ENABLE = "enableGCM";
	public static final String FCM_SERVER_ENABLED = "tsPushFCM";
	public static final String GCM_SERVER_ENABLED = "tsPushGCM";

	public static final String MAIL_SHOW_SUBJECTS_IN_NOTIFICATIONS = 
			"devPmail.showSubjectsInNotifications";

	public static final String MAIL_SHOW_ONLY_IMPORTANT_PEOPLE_NOTIFICATIONS = 
			"devPmail.showOnlyImportantPeopleNotifications";

	public static final String MAIL_MSG_PREVIEW = "devPmail.messagePreview";
	public static final String MAIL_AUTO_ADVANCE = "mailAutoAdvance";

	public static final String PREF_LOG_ENABLE = "devPlogL";
	public static final String PREF_LOG_SIZE = "devPlogS";
	public static final String PREF_AUTO_REPORT = "devPlogging.automated.tpr";
	public static final String PREF_LOG_ADVANCED_ENABLE = "devPlogLA";
	public static final String PREF_LOG_ADVANCED_UNLOCKED = "devPlogLAUnlocked";

	/**
	 * The log-enable values are text and do not follow true/false order:
	 * PREF_LOG_ENABLE_VALUE_FALSE is "1" and PREF_LOG_ENABLE_VALUE_TRUE is "3", so a stored "1"
	 * under PREF_LOG_ENABLE must not be taken as on.
	 */
	public static final String PREF_LOG_ENABLE_VALUE_FALSE = "1";
	public static final String PREF_LOG_ENABLE_VALUE_TRUE = "3";	
	public static final String SYNCING_APPLICATIONS = "devPappls";

	public static final String CLIENT_SUPPORTS_GROUP_SYNC = "devPContactGroups";
	public static final String CLIENT_SUPPORTS_ONLINE_MEETING_SYNC = "devPCalendarOnlineMeetingsSupport";
	public static final String TEXT_DIRECTION ="devPTextDirection";
	public static final String EXPORT_CONTACTS_TO_OS = "devPexportContacts";
	public static final String PROVIDE_CALENDAR_TO_OS = "devPexportCalendar";
	
	public static final String CONFIG_SETTINGS_PENDING_SEND = "configSettingsPendingSend";
	public static final String CONFIG_SEND_ALL_SETTINGS = "configSendAllSettings";
	
	public static final String SYNC_ERROR_DIALOG_MESSAGE = "mostRecentAlert100Message"; 

	// tss related
	public static final String TSS_MAX_OBJ_SIZE = "tsTSSMaxObjSize";
	public static final String EXTERNAL_SERVER_URL = "tsExternalURL";
	
	public static final String EXTERNAL_URL_ENFORCED = "tsExternalURLEnforced";
	
	public static final String SAMSUNG_CONTACTS_BUG_FIX_APPLIED = "samsungContactsBugFixApplied";
	public static final String SAMSUNG_CONTACTS_BUG_REEXPORT_NEEDED = "samsungContactsBugReExportNeeded";
	public static final String SAMSUNG_CONTACTS_BUG_VALIDATE_EXPORTED = "samsungContactsBugValidateExported";
	
	// OAuth2 related constants
	public static final String DEFAULT_OIDC_CLIENT_ID = "verse_mobile";
	/**
	 * OIDC_CLIENT_ID is a key, whereas DEFAULT_OIDC_CLIENT_ID just above is a client id value, not
	 * a key.
	 */
	public static final String OIDC_CLIENT_ID = "oidcClientID"; 	
	
	// server connection related preferences
	
	public static final String SERVER_HOSTNAME = "server.url";
	
	/**
	 * SERVER_HOSTNAME, SERVLET_ROOT and SERVER_HTTPS_PORT are keys; DEFAULT_SERVLET_ROOT and
	 * DEFAULT_SERVER_HTTPS_PORT higher up are plain values.
	 */
	public static final String SERVLET_ROOT = "server.servlet";

	private static final String FORCE_ZALRENEX_ENABLED = "fiblerlink.enabled";
 	
 	/**
 	 * SERVER_HTTPS_PORT is listed in INT_TYPE_PROPERTIES.
 	 */
 	public static final String SERVER_HTTPS_PORT = "server.https.port";
 	
 	public static final String USER_DISPLAY_NAME = "devPuserName";
 	
 	public static final String ENCRYPT_MESSAGES_BY_DEFAULT = "encryptMessagesByDefault";
 
 	/**
 	 * Each OS-calendar key has a twin that differs only by a leading "devP". Only the two devP
 	 * twins, INTEGRATE_OS_CALENDARS_SERVER_PREF and INTEGRATE_OS_CALENDARS_VISIBLE_SERVER_PREF,
 	 * are in CONFIG_SERVER_SETTINGS.
 	 */
 	public static final String INTEGRATE_OS_CALENDARS = "os.calendars.view";
 	
 	public static final String INTEGRATE_OS_CALENDARS_VISIBLE = "os.calendars.visible";
 	
 	public static final String INTEGRATE_OS_CALENDARS_SERVER_PREF = "devPos.calendars.view";
 	
 	public static final String INTEGRATE_OS_CALENDARS_VISIBLE_SERVER_PREF = "devPos.calendars.visible";
 	
	public static final String TRUSTED_APPLICATIONS_ONLY = "devPrequireApprovedApps";
 	
	public static final String APPROVED_APPS_SUPPORTED = "devPsupportsApprovedApps";
 
	/**
	 * MY_EMAIL_ADDRESS_LIST is redacted by exact name.
	 */
	public static final String MY_EMAIL_ADDRESS_LIST = "devPmailAddressList";
 	
	public static final String DEFAULT_MESSAGE_ENCRYPTION_TYPE = "defaultMessageEncryptionType";
	
	/**
	 * The two encryption type values here are the text "1" and "2", not ints.
	 */
	public static final String DEFAULT_MESSAGE_ENCRYPTION_TYPE_NOTES = "1";
	
	public static final String DEFAULT_MESSAGE_ENCRYPTION_TYPE_SMIME = "2";
	
	public static final String DEFAULT_SMIME_ALIAS = "defaultSmimeAlias";
	
	public static final String SMIME_PUBLIC_KEYS_LIST_PREFERENCE = "publicKeysList";
	
	public static final String TRUSTED_APPLICATION_LIST = "trustedApplicationList";
	
	public static final String SIGN_MESSAGES_BY_DEFAULT = "signMessagesByDefault";

	/**
	 * SYNC_TODOS is the only one of the four sync defaults set to false.
	 */
	public static final boolean DEFAULT_SYNC_CONTACTS = true;
	public static final boolean DEFAULT_SYNC_CALENDAR = true;
	public static final boolean DEFAULT_SYNC_MAIL = true;
	public static final boolean DEFAULT_SYNC_TODOS = false;

	public static final String CLIENT_CERTIFICATE_ALIAS = "ClientCert.Alias";
	public static final String CLIENT_CERTIFICATE_ALIAS_CHOOSER_PRESELECT = "ClientCert.Alias.Chooser.Preselect";
	public static final String CLIENT_CERTIFICATE_STOP_ASKING = "ClientCert.StopAsking";

	public static final String PROHIBIT_SCREEN_OVERLAY = "prohibitScreenOverlay";
	
	/**
	 * POLICY_SEPARATOR and LOCK_SEPARATOR hold the same ":" but are separate constants; isLocked
	 * uses only LOCK_SEPARATOR.
	 */
	public static final String POLICY_SEPARATOR = ":";
	
	public static final String MDM_MANAGED_SETTINGS = "devPisManaged";
 
	/**
	 * isLocked reads only LOCKED_SETTINGS_LIST, not the MDM, non-lock or server lists below. The
	 * leading "$" is part of each key's text.
	 */
	public static final String LOCKED_SETTINGS_LIST = "$MergedLocked";
	public static final String MDM_LOCKED_SETTINGS_LIST = "$MDMLocked";
	public static final String MDM_NONLOCK_SETTINGS_LIST = "$MDMNonLock";	
	public static final String SERVER_LOCKED_SETTINGS_LIST = "$DPLocked";	
	
	/**
	 * isLocked compiles this value as a regular expression. ":" has no special meaning there, so
	 * it splits on a literal colon. A separator such as "|" or "." would need escaping to keep
	 * splitting on that literal character.
	 */
	public static final String LOCK_SEPARATOR = ":";
	
	public static final String SYNCML_LAST_VERSION_SYNC = "DSSession_sent_build_num";
	
	/**
	 * SYNCML_SOCKET_TIMEOUT is listed in INT_TYPE_PROPERTIES.
	 */
	public static final String SYNCML_SOCKET_TIMEOUT = "com.pelrara.sync.client.SyncML.socket_timeout";

	/**
	 * These two values run the opposite way from SETTING_ENABLED and SETTING_DISABLED: "1" here
	 * means not allowed, while SETTING_ENABLED is also "1". Compare against the named constant,
	 * not a bare "1".
	 */
	public static final String CONFIG_KEY_SETTING_NOT_ALLOWED = "1";
	
	public static final String CONFIG_KEY_SETTING_ALLOWED = "0";

	public static final String SETTING_ENABLED = "1";

	public static final String SETTING_DISABLED = "0";
	
	public static final String CURRENT_SERVER_URI = "current.server.uri";
	
	public static final String BATTERY_RESTRICTED_WARNING_DIALOG_SHOWN = "batteryRestrictedWarningDialogShown"; 
	
	public static final String GPU_RENDERER = "gpu_renderer";

    /**
     * DARK_ENABLE_DEVELOPMENT_LOGGING and DARK_ENABLE_MAIL_FILTERS also appear in
     * UNENCRYPTED_PREFERENCES. Every dark_enable_ key in this block except
     * DARK_ENABLE_CSS_OPTIMIZER is in SUPPORTED_POSTLOAD_PROPERTIES.
     */
    public static final String DARK_ENABLE_GREATER_THAN_24H_MEETINGS = "dark_enable_greater_than_24h_meetings";
    public static final String DARK_ENABLE_SEARCH_BODIES = "dark_enable_search_bodies";
    public static final String DARK_ENABLE_TODO_ALARM_NOTIFICATIONS_NEW_STYLE = "dark_enable_todo_alarm_notifications_new_style";
    public static final String DARK_ENABLE_CALENDAR_ALARM_NOTIFICATIONS_NEW_STYLE = "dark_enable_calendar_alarm_notifications_new_style";
    public static final String DARK_ENABLE_CALENDAR_NOTIFICATIONS_NEW_STYLE = "dark_enable_calendar_notifications_new_style";
    public static final String DARK_ENABLE_DEVELOPMENT_LOGGING = "dark_enable_development_logging";
    public static final String DARK_ENABLE_DISPLAY_PUSH_CONFIG_ERROR_MESSAGES = "dark_enable_display_push_config_error_messages";
    public static final String DARK_ENABLE_DISPLAY_ALERT100_MESSAGES = "dark_enable_display_alert100_messages";
    public static final String DARK_ENABLE_CSS_OPTIMIZER = "dark_enable_css_optimizer";
    public static final String DARK_ENABLE_RICH_TEXT_CALENDAR = "dark_enable_rich_text_calendar";
    public static final String DARK_ENABLE_MAIL_SWIPE_RIGHT = "dark_enable_mail_swipe_right";
    public static final String DARK_ENABLE_IDN_SUPPORT = "dark_enable_idn_support";
    public static final String DARK_ENABLE_ACTION_NOTIFICATIONS_NEW_STYLE = "dark_enable_action_notifications_new_style";;
    public static final String DARK_ENABLE_FORWARD_CALENDAR_EVENT = "dark_enable_forward_calendar_event";
    public static final String DARK_ENABLE_MAIL_AUTO_SYNC_READ_STATUS = "dark_enable_mail_auto_sync_read_status";;
    public static final String DARK_ENABLE_HYPERLINK_DISPLAY = "dark_enable_hyperlink_display";
    public static final String DARK_ENABLE_DISABLE_INITIAL_SYNC_NOTIFICATION = "dark_enable_disable_initial_sync_notification";
    public static final String DARK_ENABLE_HARDWARE_ACCELERATION = "dark_enable_hardware_acceleration";
    public static final String DARK_ENABLE_MAIL_FOLDER_SEARCH = "dark_enable_mail_folder_search"; 
    public static final String DARK_ENABLE_MAIL_NOTIFICATIONS_NEW_STYLE = "dark_enable_mail_notifications_new_style";
    public static final String DARK_ENABLE_JOIN_MEETING_FROM_TODAY_WIDGET = "dark_enable_join_meeting_from_today_widget";
    public static final String DARK_ENABLE_UPDATE_NAVIGATION_DRAWER_HEADER = "dark_enable_update_navigation_drawer_header";
    public static final String DARK_ENABLE_CALENDAR_ATTACHMENTS = "dark_enable_calendar_attachments";
    public static final String DARK_ENABLE_CALENDAR_SEARCH = "dark_enable_calendar_search";
    public static final String DARK_ENABLE_MAIL_FILTERS = "dark_enable_mail_filters";

	/**
	 * MAM_REQUIRED is boolean-typed, and MAM_REQUIRED_CAPABLE gets the text default "1" in
	 * DEFAULT_VALUES.
	 */
	public static final String MAM_REQUIRED = "devPmamRequired";
	public static final String MAM_REQUIRED_SIGNATURE = "devPmamSignature";
	public static final String MAM_REQUIRED_CAPABLE = "devPmamCapable";
	
	public static final String BIDI_SUPPORT = "devPBidiSupport";

    /**
     * Because this key is private, its text leaves the class only as an entry of
     * CONFIG_SERVER_SETTINGS, returned by getConfigServerSettings.
     */
    private static final String EMAIL_IMPORTANCE_FILTER = "devPimportance";

	public static final String FILE_PROVIDER_AUTHORITY = "com.pelrara.sync.traveler.fileprovider";

	public static final String BROADCAST_LAST_NEEDS_ACTION_ALARM_EXPIRED_DATE = "com.pelrara.sync.traveler.android.service.last_needs_action_alarm_expired_date";

	// Keys to support EMM MDM support of custom settings
	public static final String MDM_Prefix = "MDM.";
	/**
	 * Each of these five keys is MDM_Prefix followed by the INSTALL_ key of the same suffix, e.g.
	 * "MDM." + "Server" gives "MDM.Server". The literals are written out in full, so changing
	 * MDM_Prefix or an INSTALL_ key does not change them.
	 */
	public static final String MDM_SERVER = "MDM.Server";
	public static final String MDM_SERVER_TYPE = "MDM.ServerType";
	public static final String MDM_ALLOW_OVERRIDE = "MDM.AllowOverride";
	public static final String MDM_PASSWORD = "MDM.Password";
	public static final String MDM_USER_ID = "MDM.Userid";

	public static final String SERVER_Prefix = "SERVER.";
	
	/**
	 * ALARM_LIGHT_DEFAULT holds the same "1" as the private ALARM_VALUE_ON, and ALARM_VALUE_OFF is
	 * "0".
	 */
	public static final String ALARM_LIGHT_DEFAULT = "1";
	public static final String ALARM_VALUE_OFF = "0";
	private static final String ALARM_VALUE_ON = "1";
	
	// Settings keys from TS Client Install configuration
	// docs (for MDM and non-MDM environments)
	public static final String INSTALL_SERVER = "Server";
	/**
	 * INSTALL_PASSWORD and INSTALL_USER_ID are both redacted by exact name.
	 */
	public static final String INSTALL_SERVER_TYPE= "ServerType";
	public static final String INSTALL_ALLOW_OVERRIDE = "AllowOverride";
	public static final String INSTALL_ALLOW_UNTRUSTED_CERTS = "RejectUntrustedCertificates";
	public static final String INSTALL_PASSWORD = "Password";
	public static final String INSTALL_USER_ID = "Userid";

	public static final String CONFIG_KEY_DEVICE_TIMEZONE = "devPandtz";

	public static final String CONFIG_KEY_DEVICE_LOCALE = "devPlang";
	public static final String CONFIG_KEY_BAN_UNTRUSTED_CERTS = "devPBanUntrustedCerts";
	public static final String CONFIG_KEY_BAN_UNTRUSTED_CERTS_MDM = "devPBanUntrustedCertsMDM";
	/**
	 * CONFIG_KEY_DEVICE_ALLOW_ROAMING is in INT_TYPE_PROPERTIES, while
	 * CONFIG_KEY_DEVICE_DISABLE_SYNC_WHEN_LOW_BATTERY is boolean-typed and a server setting.
	 */
	public static final String CONFIG_KEY_DEVICE_ALLOW_ROAMING = "devPAllowRoaming";
	public static final String CONFIG_KEY_DEVICE_DISABLE_SYNC_WHEN_LOW_BATTERY = "devPDisableSyncWhenLowBattery";
	public static final String CONFIG_KEY_DEVICE_SEC_BAN_UNSECURE = "devPbanUnsecure";
	public static final String CONFIG_KEY_DEVICE_SEC_USE_PW = "devPpwEnable";

	/**
	 * The password-action values are the text "1", "2" and "3" for report, disable sync and
	 * enforce.
	 */
	public static final String CONFIG_KEY_DEVICE_SEC_USE_PW_ACT = "devPpwAction";
	public static final String CONFIG_KEY_DEVICE_SEC_USE_PW_ACT_REPORT = "1";
	public static final String CONFIG_KEY_DEVICE_SEC_USE_PW_ACT_DISABLE_SYNCH = "2";
	public static final String CONFIG_KEY_DEVICE_SEC_USE_PW_ACT_ENFORCE = "3";
	public static final String CONFIG_KEY_REAL_TIME_SYNC_OPTION = "realTimeSyncOption";
	public static final String CONFIG_KEY_THEME_OPTION = "devPThemePref";
	public static final String CONFIG_KEY_DEVICE_SEC_PW_TYPE = "devPpwType";
	
	public static final String CONFIG_KEY_DEVICE_SEC_PW_STRENGTH = "devPpwReqAlphanumeric";
	public static final String CONFIG_KEY_DEVICE_SEC_DISABLE_EXPORT_CONTACTS = "devPdisableExportContacts";
	public static final String CONFIG_KEY_DEVICE_SEC_DISABLE_EXPORT_ATTACHMENTS = "devPdisableExportAttachments";
	public static final String CONFIG_KEY_DEVICE_SEC_DISABLE_CLIPBOARD = "devPdisableCopyToClipboard";

	public static final String CONFIG_KEY_DEVICE_SEC_DISABLE_CAMERA = "devPbanCamera";
	public static final String CONFIG_KEY_DEVICE_SEC_REQUIRE_ENCRYPTION = "devPencryption";
	/**
	 * Each length, minimum, history and expiration key from CONFIG_KEY_DEVICE_SEC_PW_LENGTH to
	 * CONFIG_KEY_DEVICE_SEC_PW_EXPIRATION_TIME is in INT_TYPE_PROPERTIES, as are
	 * CONFIG_KEY_DEVICE_SEC_INACTIVITY and CONFIG_KEY_DEVICE_SEC_WIPE_LOCAL.
	 */
	public static final String CONFIG_KEY_DEVICE_SEC_PW_LENGTH = "devPpwLen";
	public static final String CONFIG_KEY_DEVICE_SEC_PW_MIN_SYMBOLS = "devPpwMinSymbols";
	public static final String CONFIG_KEY_DEVICE_SEC_PW_MIN_LETTERS = "devPpwMinLetters";
	public static final String CONFIG_KEY_DEVICE_SEC_PW_MIN_LOWER_CASE = "devPpwMinLowerCase";
	public static final String CONFIG_KEY_DEVICE_SEC_PW_MIN_UPPER_CASE = "devPpwMinUpperCase";
	public static final String CONFIG_KEY_DEVICE_SEC_PW_MIN_NUMERIC = "devPpwMinNumeric";
	public static final String CONFIG_KEY_DEVICE_SEC_PW_MIN_NON_LETTERS = "devPpwMinNonLetters";
	public static final String CONFIG_KEY_DEVICE_SEC_PW_HISTORY_LENGTH = "devPpwHistory"; 
	public static final String CONFIG_KEY_DEVICE_SEC_PW_EXPIRATION_TIME = "devPpwExpiration";
	public static final String CONFIG_KEY_DEVICE_SEC_INACTIVITY = "devPinactivity";
	
	public static final String CONFIG_KEY_DEVICE_SEC_PW_TYPE_SOMETHING = "1";

	public static final String CONFIG_KEY_DEVICE_SEC_WIPE_ENABLE = "devPwipeEnable";
	public static final String CONFIG_KEY_DEVICE_SEC_WIPE_SUPPORT = "devPwipeSupport";
	public static final String CONFIG_KEY_DEVICE_SEC_WIPE_LOCAL = "devPwipeLocal";
	/**
	 * The five peak keys are int-typed server settings. DEFAULT_VALUES stores them as text: "1"
	 * for both operation types, "31" for days, and start and end computed as 8 * 60 = "480" and 17
	 * * 60 = "1020".
	 */
	public static final String CONFIG_KEY_DEVICE_PEAK_OPERATION_TYPE = "devPPeakOperationType";
	public static final String CONFIG_KEY_DEVICE_OFFPEAK_OPERATION_TYPE = "devPOffPeakOperationType";
	public static final String CONFIG_KEY_DEVICE_PEAK_DAYS = "devPPeakDays";
	public static final String CONFIG_KEY_DEVICE_PEAK_START_TIME = "devPPeakStartTime";
	public static final String CONFIG_KEY_DEVICE_PEAK_END_TIME = "devPPeakEndTime";


	/**
	 * These three keys are repeated as literals at the head of UNENCRYPTED_PREFERENCES, next to
	 * the literal "registered" that equals REGISTERED, so changing any of these values means
	 * editing both places.
	 */
	public static final String MDM_ACCESS_DISABLED = "MDM.access_disabled";
	public static final String MDM_ACCESS_DISABLED_MESSAGE = "MDM.access_disabled_message";
	public static final String MDM_ACCESS_DISABLED_ONLY_SUPPLIED_MESSAGE = "MDM.only_supplied_message";
	
	/**
	 * EXTERNAL_DOMAIN_VALIDATION_ENABLED is "0"/"1" text with the default "0". The behavior
	 * default "1" is the same text as EXTERNAL_DOMAIN_VALIDATION_BEHAVIOR_CONFIRM.
	 */
	public static final String EXTERNAL_DOMAIN_VALIDATION_ENABLED = "devPExternalDomain";
	public static final String EXTERNAL_DOMAIN_VALIDATION_BEHAVIOR = "devPExternalDomainValidation";
	public static final String EXTERNAL_DOMAIN_VALIDATION_MESSAGE = "devPExternalDomainMessage";
	public static final String EXTERNAL_DOMAIN_EXLUDE_LIST = "devPExternalDomainExclude";
	public static final String EXTERNAL_DOMAIN_VALIDATION_SUPPORTED = "devPExternalDomainSupported";
	
	public static final String EXTERNAL_DOMAIN_VALIDATION_ENABLED_DEFAULT = "0";
	public static final String EXTERNAL_DOMAIN_VALIDATION_BEHAVIOR_DEFAULT = "1";
	public static final String EXTERNAL_DOMAIN_VALIDATION_BEHAVIOR_CONFIRM = "1";
	
	// server capabilities
	public static final String SERVER_SUPPORTS_NEEDS_ACTION = "tsNeedsAction";
	/**
	 * Every capability key in this block begins with "ts". NEEDS_ACTION, FAVORITES,
	 * SUGGESTED_TIMES and SERVER_VERSION are in UNENCRYPTED_PREFERENCES. VCARD4_CONTACTS,
	 * CONTACTS_GROUPS, CALENDAR_ATTACHMENTS, RICH_TEXT_CALENDAR and SYNCING_ONLINE_MEETINGS make
	 * up INVALIDATES_DEVINF_PREFERENCES.
	 */
	public static final String SERVER_SUPPORTS_SUGGESTED_TIMES = "tsResolveRecipients";
	public static final String SERVER_SUPPORTS_GHOST_MEETINGS = "tsGhosting";
	public static final String SERVER_SUPPORTS_ENCRYPTION = "tsMailEncrypt";
	public static final String SERVER_SUPPORTS_SMARTFORWARDREPLY = "tsSmartForwardReply";
	public static final String SERVER_SUPPORTS_FAVORITES = "tsFavorites";
	public static final String SERVER_SUPPORTS_SMIME = "tsSMIME";
	public static final String SERVER_SUPPORTS_ATTENDEE_STATUS = "tsInviteeStatus";
	public static final String SERVER_SUPPORTS_CALENDAR_ATTACHMENTS = "tsCalendarRFC2445";
	public static final String SERVER_SUPPORTS_RICH_TEXT_CALENDAR = "tsCalendarRichTextToDevice";
	public static final String SERVER_SUPPORTS_MDM_MANAGED_SETTINGS = "tsIsManaged";
	public static final String SERVER_SUPPORTS_SYNCING_ONLINE_MEETINGS = "tsCalendarSyncOnlineMeetings";
	public static final String SERVER_SUPPORTS_CONVERSATIONS = "tsConversations";
	public static final String SERVER_SUPPORTS_CONTACTS_GROUPS = "tsContactsGroups";
	public static final String SERVER_SUPPORTS_CONNECTIONS_PHOTOS = "tsConnectionsProfiles";
	public static final String SERVER_SUPPORTS_GREATER_THAN_24HM = "tsGT24HM";
	public static final String SERVER_SUPPORTS_MULTIPLE_ACCOUNTS = "tsVerseMultipleAccounts";
	public static final String SERVER_SUPPORTS_VCARD4_CONTACTS = "tsContactsVCard4";
	public static final String SERVER_SUPPORTS_TRASH_SYNC = "tsTrashSync";
	// additional info from server
	public static final String SERVER_VERSION = "tsServerVer";
	
	/**
	 * CONTACTS_NEEDS_REFRESH is boolean-typed.
	 */
	public static final String CONTACTS_NEEDS_REFRESH = "Contacts.needsRefresh";
	
	public static final String CONTACTS_SHOW_OS_CONTACTS = "contacts.showOSContacts";
	
	/**
	 * This default is the text "false", not a boolean, so it can only be compared with a String.
	 */
	public static final String CONTACTS_SHOW_OS_CONTACTS_DEFAULT_VALUE = "false";
	
	/**
	 * CONTACTS_SECONDARY_CHOICE and both tab-choice keys below are int-typed, while
	 * PROP_STATUS_LAST_UPDATED_TIME is long-typed.
	 */
	public static final String CONTACTS_SECONDARY_CHOICE = "contacts.secondaryChoice";
	 
	public static final String LAST_ACTION_ITEMS_TAB_CHOICE = "last_action_items_tab";
	
	public static final String LAST_CONTACTS_TAB_CHOICE = "last_contacts_tab";
	
	public static final String PROP_STATUS_LAST_UPDATED_TIME = "status.last.updated.time";

	/**
	 * Static initializers run in text order, so Companion is built before the arrays below are
	 * assigned. This causes no harm because its getters read those fields when called, not when it
	 * is built.
	 */
	public static final Settings2 Companion = new Settings2();
	
	/**
	 * This list mixes value types, with int keys such as PREF_LOG_SIZE, boolean keys such as
	 * PREF_AUTO_REPORT and "0"/"1" keys such as EMAIL_SIGNATURE, so a member's type comes from the
	 * type lists, not from here. Java allows the trailing comma after the last entry.
	 */
	private static final String[] CONFIG_SERVER_SETTINGS = {
		PREF_LOG_ENABLE,
		PREF_LOG_SIZE,
		EMAIL_TRUNCATION_FILTER,
		EMAIL_TRUNCATION_FILTER_ENABLED,	
		EMAIL_INLINE_IMAGE_FILTER,
		EMAIL_INLINE_IMAGE_FILTER_ENABLED,
		EMAIL_ATTACHMENT_FILTER,
		EMAIL_NUMBER_OF_DAYS_FILTER,
		EMAIL_NUMBER_OF_DAYS_FILTER_ENABLED,
		EMAIL_IMPORTANCE_FILTER,
		EMAIL_SHOW_CONVERSATIONS,
		EMAIL_SIGNATURE,
		OOO_STATE,
		OOO_SUBJECT,
		OOO_BODY,
		OOO_STARTTIME,
		OOO_ENDTIME,
		OOO_EXTERNAL,
		OOO_INDEFINITE,
		EMAIL_SIGNATURE_TEXT,
		MAIL_BCC_MYSELF,
		CALENDAR_NUMBER_OF_DAYS_PREVIOUS_ENABLED,
		CALENDAR_NUMBER_OF_DAYS_PREVIOUS, 
		CALENDAR_NUMBER_OF_DAYS_FORWARD_ENABLED,
		CALENDAR_NUMBER_OF_DAYS_FORWARD,
		CALENDAR_CONFIRM_DELETES,
		CALENDAR_ONLINE_MEETING_ADD_DEFAULT_MEETING, 
		CALENDAR_ONLINE_MEETING_DEFAULT_MEETING, 
		CALENDAR_ONLINE_MEETING_DEFAULT_MEETING_TYPE, 
		TODO_FILTER, 
		TODO_CONFIRM_DELETES,
		CONFIG_KEY_DEVICE_PEAK_OPERATION_TYPE,
		CONFIG_KEY_DEVICE_OFFPEAK_OPERATION_TYPE,
		CONFIG_KEY_DEVICE_PEAK_DAYS,
		CONFIG_KEY_DEVICE_PEAK_START_TIME,
		CONFIG_KEY_DEVICE_PEAK_END_TIME,
		CONFIG_KEY_DEVICE_DISABLE_SYNC_WHEN_LOW_BATTERY,
		PREF_AUTO_REPORT,
		MAIL_MSG_PREVIEW,
		MAIL_SHOW_ONLY_IMPORTANT_PEOPLE_NOTIFICATIONS,
		MAIL_SHOW_SUBJECTS_IN_NOTIFICATIONS,
		TODO_USER_LISTS,
		INTEGRATE_OS_CALENDARS_SERVER_PREF,
		INTEGRATE_OS_CALENDARS_VISIBLE_SERVER_PREF,
		MDM_MANAGED_SETTINGS, 
	};

	/**
	 * Besides named constants, this list holds literal keys such as
	 * "com.pelrara.android.common.HttpClient.http_port", and each such literal is the only place
	 * in this class that carries that text.
	 */
	public static final String INT_TYPE_PROPERTIES[] = {
		PREF_LOG_SIZE,
		CONFIG_KEY_DEVICE_PEAK_OPERATION_TYPE,
		CONFIG_KEY_DEVICE_OFFPEAK_OPERATION_TYPE,
		CONFIG_KEY_DEVICE_PEAK_DAYS,
		CONFIG_KEY_DEVICE_PEAK_START_TIME,
		CONFIG_KEY_DEVICE_PEAK_END_TIME,
		EMAIL_TRUNCATION_FILTER,
		EMAIL_INLINE_IMAGE_FILTER, 
		EMAIL_ATTACHMENT_FILTER,
		EMAIL_NUMBER_OF_DAYS_FILTER,
		CALENDAR_NUMBER_OF_DAYS_PREVIOUS,
		CALENDAR_NUMBER_OF_DAYS_FORWARD,
		CALENDAR_DEFAULT_VIEW, 
		CALENDAR_LAST_VIEW_USED,
		CALENDAR_LAST_EVENT_TYPE_USED,
		CALENDAR_WEEK_VIEW_TITLE,
		CALENDAR_WEEK_VIEW_TEXT_SIZE,
		SERVER_HTTPS_PORT,
		"com.pelrara.android.common.HttpClient.http_port",
		"com.pelrara.android.common.HttpClient.https_port",
		"com.pelrara.android.common.LoggingSize",
		"com.pelrara.android.common.httpclient.AuthenticationMode",
		CONFIG_KEY_DEVICE_SEC_PW_LENGTH,
		CONFIG_KEY_DEVICE_SEC_INACTIVITY,
		CONFIG_KEY_DEVICE_SEC_WIPE_LOCAL,
		LOOKUP_MINIMUM_CHARACTERS,
		CONFIG_KEY_DEVICE_SEC_PW_MIN_LETTERS,
		CONFIG_KEY_DEVICE_SEC_PW_MIN_LOWER_CASE,
		CONFIG_KEY_DEVICE_SEC_PW_MIN_NON_LETTERS,
		CONFIG_KEY_DEVICE_SEC_PW_MIN_NUMERIC,
		CONFIG_KEY_DEVICE_SEC_PW_MIN_SYMBOLS,
		CONFIG_KEY_DEVICE_SEC_PW_MIN_UPPER_CASE,
		CONFIG_KEY_DEVICE_SEC_PW_HISTORY_LENGTH,
		CONFIG_KEY_DEVICE_SEC_PW_EXPIRATION_TIME,
		APP_LEVEL_PASSWORD_WIPE_COUNT,
		INVALID_PW_COUNT,
		"com.pelrara.android.common.HttpClient.socket_timeout",
		"com.pelrara.android.common.HttpClient.connection_timeout",

		CONTACTS_LIST_SORT_BY,
		CONTACTS_SECONDARY_CHOICE,
		"devPoooAvailable",
		LAST_ACTION_ITEMS_TAB_CHOICE,
		CALENDAR_LAST_SCROLL_TIMEOUT_MINUTES,
		
		CONFIG_KEY_DEVICE_ALLOW_ROAMING,
		
		LAST_CONTACTS_TAB_CHOICE,
		SYNCML_SOCKET_TIMEOUT,
		
		TSS_MAX_OBJ_SIZE	
	};

	public static final String LONG_TYPE_PROPERTIES[] = {
		PROP_STATUS_LAST_UPDATED_TIME,
		CALENDAR_CURRENT_DAY, 
		LAST_USER_INTERACTION_TIMESTAMP,
		TODO_DEFAULT_VIEW
	};
	
	/**
	 * Private constants such as SKIP_INITIAL_CONFIG_SCREEN, INSTALLED_FROM_PLAY_STORE and
	 * FORCE_ZALRENEX_ENABLED are read only through these lists. Their key strings must stay
	 * exactly as written, or values already stored under them are lost.
	 */
	public static final String BOOLEAN_TYPE_PROPERTIES[] = {
		PREF_AUTO_REPORT,
		CONFIG_KEY_DEVICE_DISABLE_SYNC_WHEN_LOW_BATTERY,
		REGISTERED,
		SKIP_INITIAL_CONFIG_SCREEN,
		SKIP_VERSION_CHECK,
		SYNC_MAIL,
		SYNC_CALENDAR,
		SYNC_CONTACTS,
		SYNC_TODOS,
		"com.pelrara.android.common.LogCatEnabled",
		"com.pelrara.android.common.LoggingEnabled",
		"com.pelrara.android.common.HttpClient.ssl_enabled",
		EMAIL_DB_CREATED,
		OOO_STATE,
		OOO_EXTERNAL,
		OOO_INDEFINITE,
		OOO_DISPLAYHOURS,
		MAIL_BCC_MYSELF,
		CAL_DB_CREATED,
		TODO_DB_CREATED,
		CALENDAR_CONFIRM_DELETES,
		CALENDAR_RESCHEDULE_ALL_ALARMS,
		CALENDAR_FILTER_LOGIC_FAILED,
		TODO_SHOW_IN_CALENDAR,
        TODO_SHOW_IN_CALENDAR_WIDGET,
		TODO_CONFIRM_DELETES,
		TODO_RESCHEDULE_ALL_ALARMS,
		TODO_REFRESH_USER_LISTS,
		NOTES_PW_REQUIRED,
		ALLOW_VERSION_MISMATCH,
		SHOW_DEBUG_OPTIONS,
		"CalendarWipeInProgress",
		"ContactsWipeInProgress",
		"MailWipeInProgress",
		"ToDoWipeInProgress",
		SYNC_MAIL_AND_CALENDAR,
		EMAIL_INLINE_DB_CREATED,
		INSTALLED_FROM_PLAY_STORE,
		"com.pelrara.android.common.DebugLoggingEnabled",
		OOO_STATE_SENT,
		FORCE_ZALRENEX_ENABLED,		//true/false
		FCM_ENABLE,					//true/false
		CONTACTS_DB_CREATED,
		CONTACTS_DB_SYNCED,
		"RejectUntrustedCerts",
		PREF_LOG_ADVANCED_ENABLE,
		PREF_LOG_ADVANCED_UNLOCKED,
		CONTACTS_NEEDS_REFRESH,
		MAM_REQUIRED,
		PROHIBIT_SCREEN_OVERLAY,
		
		"com.pelrara.android.common.HttpClient.cert_only_auth",
		"com.pelrara.android.common.HttpClient.using_advanced_form_auth",

		"_has_set_default_values"	
	};
	
	// settings that should be "0" or "1"
	public static final String STRING_ZERO_OR_ONE_PROPERTIES[] = new String[] {
		EMAIL_SIGNATURE,
		MAIL_SHOW_ONLY_IMPORTANT_PEOPLE_NOTIFICATIONS,
		MAIL_SHOW_SUBJECTS_IN_NOTIFICATIONS,
		MAIL_MSG_PREVIEW,
		EXTERNAL_DOMAIN_VALIDATION_ENABLED,
		APP_LEVEL_PASSWORD,
		
		CONFIG_KEY_DEVICE_SEC_DISABLE_EXPORT_ATTACHMENTS,
		PROHIBIT_REMOTE_IMAGES,
		CONFIG_KEY_DISABLE_LOCAL_PW_STORAGE,
		PROVIDE_CALENDAR_TO_OS,
		MAIL_AUTO_ADVANCE,
		CALENDAR_ONLINE_MEETING_ADD_DEFAULT_MEETING
	};
	
	// settings that should be TextList values
	public static final String[] TEXTLIST_TYPE_PROPERTIES = {
		TODO_USER_LISTS
	};
	
	/** This is a list of those keys which have an enabled key. if the key is not in this array, it has no enabled key */
	public static final String[][] ENABLED_KEY_MAPPING = new String[][]{
		{EMAIL_TRUNCATION_FILTER, EMAIL_TRUNCATION_FILTER_ENABLED},
		{EMAIL_INLINE_IMAGE_FILTER, EMAIL_INLINE_IMAGE_FILTER_ENABLED},
		{EMAIL_NUMBER_OF_DAYS_FILTER, EMAIL_NUMBER_OF_DAYS_FILTER_ENABLED},
		{CALENDAR_NUMBER_OF_DAYS_PREVIOUS, CALENDAR_NUMBER_OF_DAYS_PREVIOUS_ENABLED},
		{CALENDAR_NUMBER_OF_DAYS_FORWARD, CALENDAR_NUMBER_OF_DAYS_FORWARD_ENABLED}
	};
	
	// The following preferences should never be encrypted
	private static final List<String> UNENCRYPTED_PREFERENCES = CollectionsKt.listOf(new String[] {"MDM.access_disabled",
			"MDM.access_disabled_message", 
			"MDM.only_supplied_message", 
			"registered",
			SERVER_SUPPORTS_NEEDS_ACTION,
			SERVER_SUPPORTS_FAVORITES,
			SERVER_SUPPORTS_SUGGESTED_TIMES,
			SERVER_VERSION,
			PROHIBIT_SCREEN_OVERLAY,
			DARK_ENABLE_DEVELOPMENT_LOGGING,
			DARK_ENABLE_MAIL_FILTERS,
			CONFIG_KEY_THEME_OPTION});

	// server capabilities whose values affect the cached devInf
	private static final String[] INVALIDATES_DEVINF_PREFERENCES = {Preferences.SERVER_SUPPORTS_VCARD4_CONTACTS,
		Preferences.SERVER_SUPPORTS_CONTACTS_GROUPS,
		Preferences.SERVER_SUPPORTS_CALENDAR_ATTACHMENTS,
		Preferences.SERVER_SUPPORTS_RICH_TEXT_CALENDAR,
		Preferences.SERVER_SUPPORTS_SYNCING_ONLINE_MEETINGS};
	
	/**
	 * These names are redacted on exact match; PREFERENCE_NAMEPARTS_TO_REDACT below holds parts of
	 * names instead. Its last part is "PersistentCookie" followed by the character with code 1,
	 * not the digit, so it is found only in text with that control character right after the word.
	 */
	private static final String[] PREFERENCES_TO_REDACT = new String[]{
		PASSWORD,
		"com.pelrara.android.common.HttpClient.password",
		INSTALL_PASSWORD,
		USER_NAME,
		EMAIL_SIGNATURE_TEXT,
		OOO_SUBJECT,
		OOO_BODY,
		MY_EMAIL_ADDRESS_LIST,
		"com.pelrara.android.common.HttpClient.user_id",
		MDM_USER_ID,
		INSTALL_USER_ID,
		"com.pelrara.android.common.encryption_key",
		"com.pelrara.android.common.mdm_encryption_key",
		"com.pelrara.android.common.ts1",
		"com.pelrara.android.common.ts2",
		"com.pelrara.android.common.mdm.ts2",
		FCM_TOKEN,
		TODO_USER_LISTS,
		"com.pelrara.android.common.storage.preferences.ENCRYPTED_VALUE_KEYS"
	};

	// preference names containing any of these parts are redacted
	private static final String[] PREFERENCE_NAMEPARTS_TO_REDACT = {"password",
		"secret", 
		"PersistentCookie".concat(Character.toString((char)1))};

	/**
	 * Both preload entries are literal keys with no named constant in this class.
	 */
	public static final String[] SUPPORTED_PRELOAD_PROPERTIES = {
		"com.pelrara.mobileInstall.USER_ID",
		"com.pelrara.mobileInstall.SERVER"
	};

	/**
	 * Besides dark_enable_ constants, this list holds phrases with spaces and three literals,
	 * "dark_enable_smime_support", "dark_enable_totp_auth" and "dark_enable_saml2_auth", that have
	 * no named constant in this class.
	 */
	public static final String[] SUPPORTED_POSTLOAD_PROPERTIES = {
		DARK_ENABLE_DEVELOPMENT_LOGGING,
		"Add mail widget to home screen",
		"Sync Online Meetings",
		"Domino OIDC Support",
		"24 hour repeating meetings",
		"Display Online Meeting",
		"Visualize Availability in Invitee Fields",
		"Detailed attendee information",
		"Attendees availability text",
		"Display calendar events on find free time",
		"What's New",
		"Updated Contact Import",
		"Find Free Time",
		"Suggested Times",
		"Material3 Time Selection in Event Editor",
		"Updated Event Editor",
		DARK_ENABLE_UPDATE_NAVIGATION_DRAWER_HEADER ,
		DARK_ENABLE_DISABLE_INITIAL_SYNC_NOTIFICATION ,
		DARK_ENABLE_MAIL_FOLDER_SEARCH ,
		DARK_ENABLE_SEARCH_BODIES ,
		DARK_ENABLE_RICH_TEXT_CALENDAR ,
		"dark_enable_smime_support" ,
		DARK_ENABLE_IDN_SUPPORT ,
		DARK_ENABLE_FORWARD_CALENDAR_EVENT ,
		DARK_ENABLE_HYPERLINK_DISPLAY ,
		"dark_enable_totp_auth",
		"dark_enable_saml2_auth",
		DARK_ENABLE_DISPLAY_PUSH_CONFIG_ERROR_MESSAGES,
		DARK_ENABLE_DISPLAY_ALERT100_MESSAGES,
		DARK_ENABLE_JOIN_MEETING_FROM_TODAY_WIDGET,
		DARK_ENABLE_ACTION_NOTIFICATIONS_NEW_STYLE,
		DARK_ENABLE_TODO_ALARM_NOTIFICATIONS_NEW_STYLE,
		DARK_ENABLE_CALENDAR_ALARM_NOTIFICATIONS_NEW_STYLE,
		DARK_ENABLE_MAIL_AUTO_SYNC_READ_STATUS,
		DARK_ENABLE_CALENDAR_NOTIFICATIONS_NEW_STYLE,
		DARK_ENABLE_MAIL_NOTIFICATIONS_NEW_STYLE,
		DARK_ENABLE_MAIL_SWIPE_RIGHT,
		DARK_ENABLE_CALENDAR_SEARCH,
		DARK_ENABLE_GREATER_THAN_24H_MEETINGS,
		DARK_ENABLE_HARDWARE_ACCELERATION,
		DARK_ENABLE_MAIL_FILTERS,
		DARK_ENABLE_CALENDAR_ATTACHMENTS
	};

	/**
	 * Hashtable synchronizes each call and throws NullPointerException on a null key or value, so
	 * every put needs non-null text. Within this class only the static block below writes to it.
	 */
	private static Hashtable<String, String> DEFAULT_VALUES;
	
	static {

		DEFAULT_VALUES = new Hashtable<>();
		
		Preferences.DEFAULT_VALUES.put(EMAIL_TRUNCATION_FILTER, "2000");
		Preferences.DEFAULT_VALUES.put(EMAIL_TRUNCATION_FILTER_ENABLED, "1");
		Preferences.DEFAULT_VALUES.put(EMAIL_INLINE_IMAGE_FILTER, "0");
		Preferences.DEFAULT_VALUES.put(EMAIL_INLINE_IMAGE_FILTER_ENABLED, "1");
		Preferences.DEFAULT_VALUES.put(EMAIL_NUMBER_OF_DAYS_FILTER, "5");
		Preferences.DEFAULT_VALUES.put(EMAIL_NUMBER_OF_DAYS_FILTER_ENABLED, "1");
		Preferences.DEFAULT_VALUES.put(CONFIG_KEY_DEVICE_PEAK_OPERATION_TYPE, "1");
		Preferences.DEFAULT_VALUES.put(CONFIG_KEY_DEVICE_OFFPEAK_OPERATION_TYPE, "1");
		Preferences.DEFAULT_VALUES.put(CONFIG_KEY_DEVICE_PEAK_DAYS, "31");
		// String.valueOf turns 8 * 60 into the text "480"; the end time on the next line becomes
		// "1020".
		Preferences.DEFAULT_VALUES.put(CONFIG_KEY_DEVICE_PEAK_START_TIME, String.valueOf(8 * 60));
		Preferences.DEFAULT_VALUES.put(CONFIG_KEY_DEVICE_PEAK_END_TIME, String.valueOf(17 * 60));
		Preferences.DEFAULT_VALUES.put(MAM_REQUIRED_CAPABLE, "1");
		
	}

	/**
	 * Forwards both arguments unchanged to Companion.isLocked, so the static and instance forms
	 * always agree.
	 */
	public static final boolean isPreferenceLocked(SharedPreferences preferences, String key) {
		return Companion.isLocked(preferences, key);
	}
	
	/**
	 * Settings2 has no fields. Its private constructor lets only code inside Preferences create
	 * one, and Preferences makes the single Companion.
	 */
	public static final class Settings2 {
		private Settings2(){
			
		}
		
		/**
		 * Each getter returns the private array or list itself rather than a copy; the fields are
		 * final but array elements are not, so writing into a returned array changes it for every
		 * later caller.
		 */
		public final String[] getConfigServerSettings() {
			return CONFIG_SERVER_SETTINGS;
		}

		public final String[] getInvalidatesDevinfPreferences() {
			return INVALIDATES_DEVINF_PREFERENCES;
		}

		public final List<String> getUnencryptedPreferences() {
			return UNENCRYPTED_PREFERENCES;
		}
		
		public final String[] getPreferencesToRedact() {
			return PREFERENCES_TO_REDACT;
		}
		
		public final String[] getPreferenceNamepartsToRedact() {
			return PREFERENCE_NAMEPARTS_TO_REDACT;
		}
	
		// a key is locked when it appears in the merged locked settings list
		public final boolean isLocked(SharedPreferences prefs, String key) {
			// A null key returns false without touching prefs. For a non-null key, prefs must be
			// non-null because getString is called on it.
			if (key != null) {
				// The stored value is one string of keys joined by LOCK_SEPARATOR; the null
				// default means a missing list locks nothing.
				String lockedPreferencesList = prefs.getString(LOCKED_SETTINGS_LIST, null);

				if(lockedPreferencesList != null) {
					// Kotlin's Regex.split with limit 0 means no limit and, unlike Java's
					// String.split, keeps empty pieces; e.g. "devPpwLen::devPbanCamera" gives
					// "devPpwLen", "" and "devPbanCamera".
					String[] lockedPreferences = (String[]) new Regex(LOCK_SEPARATOR).split(lockedPreferencesList, 0).toArray(new String[0]);
					for (String preference : lockedPreferences) {						
						// The comparison is exact and case-sensitive on whole pieces: key "devPpw"
						// does not match the piece "devPpwLen". The first match returns, so
						// duplicate entries change nothing.
						if (key.equals(preference)) { 
							return true;
						}	
					}			
				}
			}
			// Reached when the key is null, no list is stored, or no piece equals the key.
			return false;
		}
		
	}
	
}
