package com.pelrara.sync.traveler;

/**
 * Menu label string ids.
 */
public abstract class LabelIds {
    public static int selectText = R.string.select_text;
}
