package com.pelrara.sync.traveler;

/**
 * Resource ids kept as int literals rather than R references. A resource id is valid only for the
 * build whose resource table assigned it.
 */
public abstract class DrawableIds {
    public static int drawableResA = 2130837507;
    public static int drawableResD = 2130837541;
    public static int drawableResE = 2130837542;
    public static int drawableResG = 2130837544;
    public static int drawableResH = 2130837545;
    public static int drawableResC = 2130837540;
    public static int drawableResB = 2130837508;
    public static int drawableResF = 2130837543;
    public static int drawableResI = 2130837546;
    public static int drawableResJ = 2130837547;
    public static int missingPasswordIcon = R.drawable.missing_password_icon;
    public static int storageLowIcon = R.drawable.storage_low_icon;
    public static int notificationIcon = R.drawable.notification_icon;
    public static int defaultPhoto = R.drawable.default_photo;
    public static int thumbnailBackground = R.drawable.thumbnail_background;
    public static int remoteThumbnailBackground = R.drawable.remote_thumbnail_background;
    public static int groupIcon = R.drawable.group_icon;
    public static int defaultAvatar = R.drawable.default_avatar;
    public static int allTodosTab = R.drawable.all_todos_tab;
    public static int canceledIcon = R.drawable.canceled_icon;
    public static int completedIcon = R.drawable.completed_icon;
    public static int defaultFilterIcon = R.drawable.default_filter_icon;
    public static int dueLaterIcon = R.drawable.due_later_icon;
    public static int listItemBackground = R.drawable.list_item_background;
    public static int noDueDateIcon = R.drawable.no_due_date_icon;
    public static int sectionHeaderBackground = R.drawable.section_header_background;
    public static int DefaultThumbnail = R.drawable.default_thumbnail;
    public static int aboutIcon = R.drawable.about_icon;
    public static int agendaViewIcon = R.drawable.agenda_view_icon;
    public static int dailyViewIcon = R.drawable.daily_view_icon;
    public static int dayHeaderBackground = R.drawable.day_header_background;
    public static int eventBackground = R.drawable.event_background;
    public static int ghostedEventBackground = R.drawable.ghosted_event_background;
    public static int monthViewIcon = R.drawable.month_view_icon;
    public static int newEventIcon = R.drawable.new_event_icon;
    public static int oneDayViewIcon = R.drawable.one_day_view_icon;
    public static int pastItemBackground = R.drawable.past_item_background;
    public static int settingsIcon = R.drawable.settings_icon;
    public static int tentativeBase = R.drawable.tentative_base;
    public static int tentativeStripe = R.drawable.tentative_stripe;
    public static int todayIconBackground = R.drawable.today_icon_background;
    public static int todayOverlay = R.drawable.today_overlay;
    public static int weekViewIcon = R.drawable.week_view_icon;
    public static int widgetsIcon = R.drawable.widgets_icon;
    public static int smimeBadgeIcon = R.drawable.smime_badge_icon;
}
