/*
 * Holds resource ids as public static ints in an abstract class that is never instantiated. The
 * fifteen dimenIdLower fields are fixed numbers. The other nine copy R.integer entries when the
 * class is initialized.
 */
package com.pelrara.sync.traveler;

public abstract class DimenIds2 {
    /**
     * These fields are not final, so any code can reassign one, which changes the id every reader
     * sees.
     */
    public static int dimenIdLowerA = 2131361847;
    public static int dimenIdLowerB = 2131361851;
    public static int dimenIdLowerC = 2131361852;
    public static int dimenIdLowerD = 2131361853;
    public static int dimenIdLowerE = 2131361875;
    public static int dimenIdLowerF = 2131361876;
    public static int dimenIdLowerG = 2131361877;
    public static int dimenIdLowerH = 2131361878;
    public static int dimenIdLowerI = 2131361879;
    public static int dimenIdLowerJ = 2131361881;
    public static int dimenIdLowerK = 2131361882;
    public static int dimenIdLowerL = 2131361885;
    public static int dimenIdLowerM = 2131361886;
    public static int dimenIdLowerN = 2131361887;
    public static int dimenIdLowerO = 2131361888;
    /**
     * These values are read from the generated R class when DimenIds2 is initialized, so they
     * follow the current resource build.
     */
    public static int avatarMinListWidth = R.integer.avatar_min_list_width;
    public static int avatarMinScreenWidth = R.integer.avatar_min_screen_width;
    public static int defaultNeedsActionFilter = R.integer.default_needs_action_filter;
    public static int flagLater = R.integer.flag_later;
    public static int flagNextWeek = R.integer.flag_next_week;
    public static int flagNoDate = R.integer.flag_no_date;
    public static int flagThisWeek = R.integer.flag_this_week;
    public static int flagToday = R.integer.flag_today;
    public static int flagTomorrow = R.integer.flag_tomorrow;
}
