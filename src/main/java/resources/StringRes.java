/*
 * Exposes the common module's R.string ids for the log viewer screen as static int fields, so
 * other code can reach these strings through one class.
 */
package resources;

import com.pelrara.android.common.R;

/**
 * String resource ids of the common screens.
 */
public abstract class StringRes {
    /**
     * Each field is a non-final static copied from R.string when the class is initialized, so it
     * is not a compile-time constant and cannot serve as a switch case label.
     */
    public static int log_viewer_title = R.string.log_viewer_title;
    public static int log_menu_refresh = R.string.log_menu_refresh;
    public static int log_menu_clear = R.string.log_menu_clear;
    public static int log_menu_export = R.string.log_menu_export;
    public static int log_worker_busy = R.string.log_worker_busy;
    public static int log_clear_confirm = R.string.log_clear_confirm;
    public static int log_clear_succeeded = R.string.log_clear_succeeded;
    public static int log_clear_failed = R.string.log_clear_failed;
    public static int log_export_succeeded = R.string.log_export_succeeded;
    public static int log_export_failed = R.string.log_export_failed;
    public static int view_logs = R.string.view_logs;
}
