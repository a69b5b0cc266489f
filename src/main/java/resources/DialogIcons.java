package resources;

import com.pelrara.android.common.R;

/**
 * Drawable resource ids for the dialog icons.
 */
public final class DialogIcons {
    public static int errorIcon = R.drawable.dialog_error_icon;
    public static int infoIcon = R.drawable.dialog_info_icon;
}
