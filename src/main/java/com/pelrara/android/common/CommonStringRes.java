package com.pelrara.android.common;


/**
 * String resources of the common library that the phone-number extraction reads: separators and
 * label words that stand next to dial-in numbers.
 */
public abstract class CommonStringRes {
    public static int separator_1 = R.string.separator_1;
    public static int separator_2 = R.string.separator_2;
    public static int separator_3 = R.string.separator_3;
    public static int label_16 = R.string.label_16;
    public static int label_19 = R.string.label_19;
}
