package com.pelrara.sync.traveler;

/**
 * Resource ids kept as int literals rather than R references. A resource id is valid only for the
 * build whose resource table assigned it.
 */
public abstract class DrawableIds {
    public static int drawableResA = 2130837507;
    public static int drawableResD = 2130837541;
    public static int drawableResE = 2130837542;
    public static int drawableResG = 2130837544;
    public static int drawableResH = 2130837545;
    public static int drawableResC = 2130837540;
    public static int drawableResB = 2130837508;
    public static int drawableResF = 2130837543;
    public static int drawableResI = 2130837546;
    public static int drawableResJ = 2130837547;
    public static int missingPasswordIcon = R.drawable.missing_password_icon;
    public static int storageLowIcon = R.drawable.storage_low_icon;
    public static int notificationIcon = R.drawable.notification_icon;
    public static int defaultPhoto = R.drawable.default_photo;
    public static int thumbnailBackground = R.drawable.thumbnail_background;
    public static int remoteThumbnailBackground = R.drawable.remote_thumbnail_background;
    public static int groupIcon = R.drawable.group_icon;
    public static int defaultAvatar = R.drawable.default_avatar;
}
