package com.pelrara.sync.traveler;

/**
 * Layout resource ids.
 */
public abstract class TravelerLayoutIds {
    public static int feature_toggle_row = R.layout.feature_toggle_row;
    public static int attendee_text_layout = R.layout.attendee_text_layout;
}
