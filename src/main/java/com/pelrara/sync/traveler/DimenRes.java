package com.pelrara.sync.traveler;

/**
 * Dimension values from the application's resource table.
 */
public abstract class DimenRes {
    public static int tabTitleHeight = R.dimen.tab_title_height;
    public static int weekEventPaddingBottom = R.dimen.week_event_padding_bottom;
    public static int weekEventPaddingEnd = R.dimen.week_event_padding_end;
    public static int weekEventPaddingStart = R.dimen.week_event_padding_start;
}
