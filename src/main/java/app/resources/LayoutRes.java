package app.resources;

import com.pelrara.android.common.R;

/**
 * Layout resource ids.
 */
public abstract class LayoutRes {
    /**
     * Non-final, so a layout id here cannot serve as an annotation argument or case label.
     */
    public static int layoutA = 2131492892;
    public static int layoutB = 2131492895;
    public static int layoutC = 2131492896;
    public static int layoutD = 2131493244;
    public static int layoutE = 2131493329;
    public static int layoutF = 2131493649;
    public static int layoutG = 2131493748;
    public static int activity_log_viewer = R.layout.activity_log_viewer;
    public static int intentRow = R.layout.intent_row;
    public static int textRow = R.layout.text_row;
    public static int aboutDialog = R.layout.about_dialog;
    public static int about_activity = R.layout.about_activity;
    public static int pullToRefreshHeader = R.layout.pull_to_refresh_header;
    public static int chip = R.layout.chip;
}
