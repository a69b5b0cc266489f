/*
 * Drawable resource ids as mutable static ints: nine numeric literals in ascending order, then
 * five values copied from imported constants.
 */
package app.resources;

import com.pelrara.android.common.R;

/**
 * Drawable resource ids.
 */
public abstract class DrawableRes {
    public static int drawableA = 2131231075;
    public static int drawableB = 2131231141;
    public static int drawableC = 2131231184;
    public static int drawableD = 2131231263;
    public static int drawableE = 2131231306;
    public static int drawableF = 2131231322;
    public static int drawableG = 2131231618;
    public static int drawableH = 2131231619;
    public static int drawableI = 2131231702;
    /**
     * These named fields take their values from the imported class at class initialization, not
     * from literals written here.
     */
    public static int ic_refresh = R.drawable.ic_refresh;
    public static int ic_clear = R.drawable.ic_clear;
    public static int ic_export = R.drawable.ic_export;
    public static int headerArrow = R.drawable.pull_to_refresh_header_arrow;
    public static int footerArrow = R.drawable.pull_to_refresh_footer_arrow;
}
