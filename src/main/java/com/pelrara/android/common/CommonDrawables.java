package com.pelrara.android.common;

/**
 * Drawable resource ids shared by the screens.
 */
public abstract class CommonDrawables {
    public static int icon_auth_error = R.drawable.icon_auth_error;
    public static int defaultIcon = R.drawable.default_icon;
}
