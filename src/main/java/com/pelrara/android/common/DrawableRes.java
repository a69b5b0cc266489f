/*
 * Holds a drawable resource id in a static field that can be reassigned.
 */
package com.pelrara.android.common;

public abstract class DrawableRes {
    public static int defaultIcon = 2131231184;
}
