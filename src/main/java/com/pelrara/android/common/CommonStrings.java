package com.pelrara.android.common;

/**
 * String resource ids shared by the screens.
 */
public abstract class CommonStrings {
    public static int yes = R.string.common_yes;
    public static int no = R.string.common_no;
    public static int ok = R.string.common_ok;
    public static int positiveLabel = R.string.positive_label;
    public static int negativeLabel = R.string.negative_label;
    public static int acceptButton = R.string.common_accept;
    public static int rejectButton = R.string.common_reject;
}
