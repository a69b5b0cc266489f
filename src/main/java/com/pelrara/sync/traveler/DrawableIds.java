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
    public static int actionButtonBackground = R.drawable.action_button_background;
    public static int collapseHeight = R.drawable.collapse_height;
    public static int collapsedFadeIn = R.drawable.collapsed_fade_in;
    public static int collapsedFadeOut = R.drawable.collapsed_fade_out;
    public static int composeIcon = R.drawable.compose_icon;
    public static int defaultHeader = R.drawable.default_header;
    public static int expandHeight = R.drawable.expand_height;
    public static int expandedFadeIn = R.drawable.expanded_fade_in;
    public static int expandedFadeOut = R.drawable.expanded_fade_out;
    public static int replyAllIcon = R.drawable.reply_all_icon;
    public static int replyIcon = R.drawable.reply_icon;
    public static int sublistHeader = R.drawable.sublist_header;
    public static int widgetIcon = R.drawable.widget_icon;
    public static int LIST_ITEM_BACKGROUND = R.drawable.list_item_background;
    public static int ICON_REPLIED = R.drawable.icon_replied;
    public static int ICON_REPLIED_ALL = R.drawable.icon_replied_all;
    public static int ICON_FORWARDED = R.drawable.icon_forwarded;
    public static int ICON_PRIORITY_HIGH_UNREAD = R.drawable.icon_priority_high_unread;
    public static int ICON_PRIORITY_HIGH_READ = R.drawable.icon_priority_high_read;
    public static int contactCheckAnimator = R.animator.contact_check_animator;
    public static int contactUncheckAnimator = R.animator.contact_uncheck_animator;
    public static int checkAnimation = R.animator.check_animation;
    public static int uncheckAnimation = R.animator.uncheck_animation;
    public static int icSave = R.drawable.ic_save;
    public static int icDiscard = R.drawable.ic_discard;
    public static int notificationIcon = R.drawable.notification_icon;
    public static int defaultPhoto = R.drawable.default_photo;
    public static int thumbnailBackground = R.drawable.thumbnail_background;
    public static int remoteThumbnailBackground = R.drawable.remote_thumbnail_background;
    public static int groupIcon = R.drawable.group_icon;
    public static int defaultAvatar = R.drawable.default_avatar;
    public static int smimeBadgeIcon = R.drawable.smime_badge_icon;
}
