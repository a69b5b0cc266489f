package com.pelrara.sync.traveler;

/**
 * String resource ids held as non-final int literals. Each is valid only for the build whose
 * resource table assigned it. Adding or removing string resources can shift the assigned ids, so
 * these values must be kept in step with that table. They do not follow it the way R references
 * do.
 */
public abstract class StringIds {
    public static int stringResUpperA = 2131099729;
    public static int stringResUpperA0 = 2131100703;
    public static int stringResUpperB = 2131099733;
    public static int stringResUpperB0 = 2131100704;
    public static int stringResUpperC = 2131099771;
    public static int stringResUpperC0 = 2131100713;
    public static int stringResUpperD = 2131099775;
    public static int stringResUpperE = 2131099776;
    public static int stringResUpperF = 2131099783;
    public static int stringResUpperG = 2131099784;
    public static int stringResUpperH = 2131099808;
    public static int stringResUpperI = 2131099811;
    public static int stringResUpperJ = 2131099812;
    public static int stringResUpperK = 2131099813;
    public static int stringResUpperL = 2131099814;
    public static int stringResUpperM = 2131099816;
    public static int stringResUpperN = 2131099820;
    public static int stringResUpperO = 2131099821;
    public static int stringResUpperP = 2131099827;
    public static int stringResUpperQ = 2131099850;
    public static int stringResUpperR = 2131099851;
    public static int stringResUpperS = 2131099855;
    public static int stringResUpperT = 2131099856;
    public static int stringResUpperU = 2131099908;
    public static int stringResUpperV = 2131099909;
    public static int stringResUpperW = 2131099910;
    public static int stringResUpperX = 2131099912;
    public static int stringResUpperY = 2131099913;
    public static int stringResUpperZ = 2131099961;
    public static int stringResA = 2131099651;
    public static int stringResA0 = 2131099962;
    public static int stringResB = 2131099658;
    public static int stringResB0 = 2131099977;
    public static int stringResC = 2131099670;
    public static int stringResC0 = 2131100392;
    public static int stringResD = 2131099673;
    public static int stringResD0 = 2131100608;
    public static int stringResE = 2131099675;
    public static int stringResE0 = 2131100618;
    public static int stringResF = 2131099678;
    public static int stringResF0 = 2131100623;
    public static int stringResG = 2131099679;
    public static int stringResG0 = 2131100626;
    public static int stringResH = 2131099681;
    public static int stringResH0 = 2131100629;
    public static int stringResI = 2131099682;
    public static int stringResI0 = 2131100642;
    public static int stringResJ = 2131099683;
    public static int stringResJ0 = 2131100646;
    public static int stringResK = 2131099685;
    public static int stringResK0 = 2131100651;
    public static int stringResL = 2131099687;
    public static int stringResL0 = 2131100652;
    public static int stringResM = 2131099688;
    public static int stringResM0 = 2131100653;
    public static int stringResN = 2131099689;
    public static int stringResN0 = 2131100654;
    public static int stringResO = 2131099690;
    public static int stringResO0 = 2131100655;
    public static int stringResP = 2131099694;
    public static int stringResP0 = 2131100656;
    public static int stringResQ = 2131099698;
    public static int stringResQ0 = 2131100667;
    public static int stringResR = 2131099699;
    public static int stringResR0 = 2131100668;
    public static int stringResS = 2131099701;
    public static int stringResS0 = 2131100669;
    public static int stringResT = 2131099706;
    public static int stringResT0 = 2131100677;
    public static int stringResU = 2131099707;
    public static int stringResU0 = 2131100681;
    public static int stringResV = 2131099710;
    public static int stringResV0 = 2131100682;
    public static int stringResW = 2131099717;
    public static int stringResW0 = 2131100683;
    public static int stringResX = 2131099723;
    public static int stringResX0 = 2131100684;
    public static int stringResY = 2131099724;
    public static int stringResY0 = 2131100701;
    public static int stringResZ = 2131099726;
    public static int stringResZ0 = 2131100702;
    public static int securityErrorTitle = R.string.security_error_title;
    public static int securityErrorMessage = R.string.security_error_message;
    public static int drawer_background = R.color.drawer_background;
    public static int title_bar_background = R.color.title_bar_background;
    public static int actionBarColor = R.color.action_bar_color;
    public static int progressIndicatorColor = R.color.progress_indicator_color;
}
