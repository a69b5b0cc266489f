/*
 * String resource ids as public static, non-final ints. Four lettered groups are numeric literals.
 * The named groups copy values from imported constants when the class initializes; they cover
 * titles, formats, messages, refresh prompts, passcode words, labels and a separator. None is
 * final, so none is a compile-time constant: each read fetches the current value, a reassignment
 * is seen everywhere, and no field can be a switch case label.
 */
package app.resources;

import com.pelrara.android.common.R;

/**
 * String resource ids.
 */
public abstract class StringRes {
    /**
     * stringA to stringA0 rise strictly. stringM to stringZ are fourteen consecutive values,
     * 2131886696 to 2131886709.
     */
    public static int stringA = 2131886283;
    public static int stringB = 2131886297;
    public static int stringC = 2131886449;
    public static int stringD = 2131886536;
    public static int stringE = 2131886537;
    public static int stringF = 2131886539;
    public static int stringG = 2131886540;
    public static int stringH = 2131886541;
    public static int stringI = 2131886542;
    public static int stringJ = 2131886545;
    public static int stringK = 2131886546;
    public static int stringL = 2131886547;
    public static int stringM = 2131886696;
    public static int stringN = 2131886697;
    public static int stringO = 2131886698;
    public static int stringP = 2131886699;
    public static int stringQ = 2131886700;
    public static int stringR = 2131886701;
    public static int stringS = 2131886702;
    public static int stringT = 2131886703;
    public static int stringU = 2131886704;
    public static int stringV = 2131886705;
    public static int stringW = 2131886706;
    public static int stringX = 2131886707;
    public static int stringY = 2131886708;
    public static int stringZ = 2131886709;
    /**
     * stringA0 is 2131886738, one above stringUpperZ's 2131886737, so groups interleave by value.
     */
    public static int stringA0 = 2131886738;

    /**
     * stringB0 to stringF0 continue straight on from stringA0, 2131886739 to 2131886743, before
     * stringG0 jumps to 2131887466.
     */
    public static int stringB0 = 2131886739;
    public static int stringC0 = 2131886740;
    public static int stringD0 = 2131886741;
    public static int stringE0 = 2131886742;
    public static int stringF0 = 2131886743;
    public static int stringG0 = 2131887466;
    public static int stringH0 = 2131887467;
    public static int stringI0 = 2131887468;
    public static int stringJ0 = 2131887470;
    public static int stringK0 = 2131887471;
    public static int stringL0 = 2131887472;
    public static int stringM0 = 2131887473;
    public static int stringN0 = 2131887474;
    public static int stringO0 = 2131887476;
    public static int stringP0 = 2131887477;
    public static int stringQ0 = 2131887765;

    /**
     * This is the last literal group, and stringU0, 2131888503, is the largest string literal in
     * the class.
     */
    public static int stringR0 = 2131887896;
    public static int stringS0 = 2131887897;
    public static int stringT0 = 2131887898;
    public static int stringU0 = 2131888503;

    /**
     * stringUpperA to stringUpperZ lie wholly between stringZ (2131886709) and stringA0
     * (2131886738), so declaration order is not value order across groups.
     */
    public static int stringUpperA = 2131886710;
    public static int stringUpperB = 2131886711;
    public static int stringUpperC = 2131886712;
    public static int stringUpperD = 2131886713;
    public static int stringUpperE = 2131886714;
    public static int stringUpperF = 2131886715;
    public static int stringUpperG = 2131886716;
    public static int stringUpperH = 2131886717;
    public static int stringUpperI = 2131886718;
    public static int stringUpperJ = 2131886719;
    public static int stringUpperK = 2131886720;
    public static int stringUpperL = 2131886721;
    public static int stringUpperM = 2131886722;
    public static int stringUpperN = 2131886723;
    public static int stringUpperO = 2131886724;
    public static int stringUpperP = 2131886726;
    public static int stringUpperQ = 2131886727;
    public static int stringUpperR = 2131886728;
    public static int stringUpperS = 2131886730;
    public static int stringUpperT = 2131886731;
    public static int stringUpperU = 2131886732;
    public static int stringUpperV = 2131886733;
    public static int stringUpperW = 2131886734;
    public static int stringUpperX = 2131886735;
    public static int stringUpperY = 2131886736;
    public static int stringUpperZ = 2131886737;
    /**
     * Named fields from here on are read from the imported class, so their values follow that
     * class rather than literals here.
     */
    public static int helpGroupTitle = R.string.help_group_title;
    public static int deviceGroupTitle = R.string.device_group_title;
    public static int licenseGroupTitle = R.string.license_group_title;
    public static int mdmGroupTitle = R.string.mdm_group_title;
    public static int licenseLinkText = R.string.license_link_text;
    public static int versionFormat = R.string.version_format;
    public static int buildFormat = R.string.build_format;
    public static int deviceIdFormat = R.string.device_id_format;
    public static int no_activity_title = R.string.no_activity_title;
    public static int no_activity_message = R.string.no_activity_message;
    public static int refreshDone = R.string.refresh_done;
    public static int pullToRefresh = R.string.pull_to_refresh;
    public static int releaseToRefresh = R.string.release_to_refresh;
    /**
     * Twenty-seven passcode word ids, numbered 1 to 27, each in its own field; picking one by
     * number needs an explicit mapping, as the class declares no indexed form.
     */
    public static int passcode_word_1 = R.string.passcode_word_1;
    public static int passcode_word_2 = R.string.passcode_word_2;
    public static int passcode_word_3 = R.string.passcode_word_3;
    public static int passcode_word_4 = R.string.passcode_word_4;
    public static int passcode_word_5 = R.string.passcode_word_5;
    public static int passcode_word_6 = R.string.passcode_word_6;
    public static int passcode_word_7 = R.string.passcode_word_7;
    public static int passcode_word_8 = R.string.passcode_word_8;
    public static int passcode_word_9 = R.string.passcode_word_9;
    public static int passcode_word_10 = R.string.passcode_word_10;
    public static int passcode_word_11 = R.string.passcode_word_11;
    public static int passcode_word_12 = R.string.passcode_word_12;
    public static int passcode_word_13 = R.string.passcode_word_13;
    public static int passcode_word_14 = R.string.passcode_word_14;
    public static int passcode_word_15 = R.string.passcode_word_15;
    public static int passcode_word_16 = R.string.passcode_word_16;
    public static int passcode_word_17 = R.string.passcode_word_17;
    public static int passcode_word_18 = R.string.passcode_word_18;
    public static int passcode_word_19 = R.string.passcode_word_19;
    public static int passcode_word_20 = R.string.passcode_word_20;
    public static int passcode_word_21 = R.string.passcode_word_21;
    public static int passcode_word_22 = R.string.passcode_word_22;
    public static int passcode_word_23 = R.string.passcode_word_23;
    public static int passcode_word_24 = R.string.passcode_word_24;
    public static int passcode_word_25 = R.string.passcode_word_25;
    public static int passcode_word_26 = R.string.passcode_word_26;
    public static int passcode_word_27 = R.string.passcode_word_27;
    /**
     * In this label set, label_1 to label_15 run without a break, then label_17, label_18 and
     * label_20 follow, so callers must use the exact suffix declared.
     */
    public static int label_1 = R.string.label_1;
    public static int label_2 = R.string.label_2;
    public static int label_3 = R.string.label_3;
    public static int label_4 = R.string.label_4;
    public static int label_5 = R.string.label_5;
    public static int label_6 = R.string.label_6;
    public static int label_7 = R.string.label_7;
    public static int label_8 = R.string.label_8;
    public static int label_9 = R.string.label_9;
    public static int label_10 = R.string.label_10;
    public static int label_11 = R.string.label_11;
    public static int label_12 = R.string.label_12;
    public static int label_13 = R.string.label_13;
    public static int label_14 = R.string.label_14;
    public static int label_15 = R.string.label_15;
    public static int label_17 = R.string.label_17;
    public static int label_18 = R.string.label_18;
    public static int label_20 = R.string.label_20;
    /**
     * The only separator id in the class, copied like the other named fields.
     */
    public static int separator_4 = R.string.separator_4;
}
