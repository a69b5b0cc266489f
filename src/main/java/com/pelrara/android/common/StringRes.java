package com.pelrara.android.common;

import com.pelrara.sync.traveler.R;

// String resource ids; fields are named after their hexadecimal id
public abstract class StringRes {
    /**
     * Example: 2131887057 is 0x7f1203d1. These are plain ints, so they only match the resources
     * they were generated from.
     */
    public static int string7f1203d1 = 2131887057;
    public static int string7f1203d8 = 2131887064;
    public static int string7f12043a = 2131887162;
    public static int string7f12043b = 2131887163;
    public static int string7f120578 = 2131887480;
    public static int string7f120579 = 2131887481;
    public static int string7f12057b = 2131887483;
    public static int string7f1205db = 2131887579;
    public static int string7f1205fd = 2131887613;
    public static int string7f1205fe = 2131887614;
    public static int string7f1205ff = 2131887615;
    public static int string7f120600 = 2131887616;
    public static int string7f120601 = 2131887617;
    public static int string7f120602 = 2131887618;
    public static int string7f120603 = 2131887619;
    public static int string7f120685 = 2131887749;
    public static int string7f12068a = 2131887754;
    // Label of the dismiss button in alert dialogs
    public static int dismissButtonLabel = 2131887785;
    public static int string7f1207ed = 2131888109;
    public static int string7f120898 = 2131888280;
    public static int string7f120984 = 2131888516;
    public static int string7f12099e = 2131888542;
    public static int string7f120094 = 2131886228;
    public static int string7f1200cb = 2131886283;
    public static int string7f1200d9 = 2131886297;
    public static int string7f1200df = 2131886303;
    public static int string7f120110 = 2131886352;
    public static int string7f12012a = 2131886378;
    public static int string7f120159 = 2131886425;
    public static int string7f12017c = 2131886460;
    public static int string7f12017f = 2131886463;
    public static int string7f120186 = 2131886470;
    public static int string7f120190 = 2131886480;
    public static int string7f1201a7 = 2131886503;
    public static int string7f1201d6 = 2131886550;
    public static int string7f120265 = 2131886693;
    public static int string7f120266 = 2131886694;
    public static int string7f120267 = 2131886695;
    public static int string7f120285 = 2131886725;
    public static int string7f120289 = 2131886729;
    public static int string7f12030b = 2131886859;
    public static int string7f120339 = 2131886905;
    public static int string7f1203cb = 2131887051;
    public static int string7f1203cc = 2131887052;
    public static int string7f1203cd = 2131887053;
    public static int string7f1203ce = 2131887054;
    public static int string7f1203cf = 2131887055;
    public static int string7f1203d0 = 2131887056;
    public static int mdmManagedMessage = R.string.mdmManagedMessage;
    public static int fallbackAppLabel = R.string.fallbackAppLabel;
    public static int FILE_URI_WARNING = R.string.FILE_URI_WARNING;
    public static int DEFAULT_INTENT_ERROR = R.string.DEFAULT_INTENT_ERROR;
    public static int OK_BUTTON = R.string.OK_BUTTON;
    public static int ERROR_TITLE = R.string.ERROR_TITLE;
    public static int INFO_TITLE = R.string.INFO_TITLE;
    public static int abbreviated_full_date = R.string.abbreviated_full_date;
    public static int abbreviated_full_date_time = R.string.abbreviated_full_date_time;
    public static int day_month_and_day_of_month = R.string.day_month_and_day_of_month;
    public static int month_and_day_of_month = R.string.month_and_day_of_month;
    public static int month_only = R.string.month_only;
    public static int month_year = R.string.month_year;
    public static int short_date_time = R.string.short_date_time;
    public static int sunday = R.string.sunday;
    public static int monday = R.string.monday;
    public static int tuesday = R.string.tuesday;
    public static int wednesday = R.string.wednesday;
    public static int thursday = R.string.thursday;
    public static int friday = R.string.friday;
    public static int saturday = R.string.saturday;
    public static int level_info = R.string.level_info;
    public static int level_warning = R.string.level_warning;
    public static int level_error = R.string.level_error;
    public static int mam_required_message = R.string.mam_required_message;
    public static int mdm_default_label = R.string.mdm_default_label;
    public static int mdm_managed_by = R.string.mdm_managed_by;
    public static int mdm_unmanaged_by = R.string.mdm_unmanaged_by;
    public static int mdm_config_received = R.string.mdm_config_received;
    public static int mdm_access_allowed = R.string.mdm_access_allowed;
    public static int mdm_access_denied = R.string.mdm_access_denied;
    public static int ok = R.string.OK_BUTTON;
    public static int okLabel = R.string.OK_BUTTON;
    public static int cancel = R.string.common_cancel;
    public static int discard = R.string.common_discard;
    public static int error_dialog_title = R.string.ERROR_TITLE;
    public static int acceptLabel = R.string.common_accept;
    public static int rejectLabel = R.string.common_reject;
    public static int noBrowserTitle = R.string.no_browser_title;
    public static int noBrowserMessage = R.string.no_browser_message;
    public static int dialog_positive = R.string.OK_BUTTON;
    public static int dialog_negative = R.string.common_cancel;
    public static int no = R.string.no;
    public static int yes = R.string.yes;
}
