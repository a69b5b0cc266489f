package resources;

import com.pelrara.android.common.R;

/**
 * String resource ids for the default dialog titles.
 */
public final class DialogStrings {
    public static int errorTitle = R.string.dialog_error_title;
    public static int infoTitle = R.string.dialog_info_title;
}
