/*
 * Holds a color resource id that DarkModeHelper uses as the web view background.
 */
package com.pelrara.android.common;

public abstract class ColorRes {
    public static int backgroundColor = 2131099675;
}
