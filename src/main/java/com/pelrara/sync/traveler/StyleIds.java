package com.pelrara.sync.traveler;

/**
 * Style resource ids.
 */
public abstract class StyleIds {
    public static int titleFirstPartStyle = R.style.title_prefix;
    public static int titleSecondPartStyle = R.style.title_suffix;
    public static int accountNameTextAppearance = R.style.account_name_text_appearance;
    public static int UNREAD_SUBJECT = R.style.UnreadSubjectText;
    public static int UNREAD_DATE = R.style.UnreadDateText;
    public static int READ_SUBJECT = R.style.ReadSubjectText;
    public static int READ_DATE = R.style.ReadDateText;
    public static int eventSummaryText = R.style.event_summary_text;
    public static int textAppearanceStyle = R.style.text_appearance_style;
    public static int folderListText = R.string.folder_list_text;
    public static int readDateStyle = R.style.read_date_style;
    public static int readHeaderStyle = R.style.read_header_style;
    public static int readPreviewStyle = R.style.read_preview_style;
    public static int unreadDateStyle = R.style.unread_date_style;
    public static int unreadHeaderStyle = R.style.unread_header_style;
    public static int unreadPreviewStyle = R.style.unread_preview_style;
    public static int themeStyle = R.style.theme_style;
    public static int dialogTheme = R.style.dialog_theme;
    public static int event_subject_text = R.style.event_subject_text;
    public static int event_location_text = R.style.event_location_text;
}
