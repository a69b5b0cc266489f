/*
 * Attribute arrays paired with index fields, all mutable statics. Each int[] is followed by int
 * fields holding positions 0 to length minus 1 within it. A static int with no initializer starts
 * at 0, so the first index of each set shows no value in its declaration. Named arrays are
 * assigned the imported array references, so both names refer to the same array object, and
 * writing an element through either changes it for both.
 */
package app.resources;

import com.pelrara.android.common.R;

/**
 * Styleable attribute arrays and their indexes.
 */
public abstract class StyleableRes {
    public static int[] styleableA = {16842758};
    public static int styleableB;
    /**
     * With two entries, styleableD (0) and styleableE (1) are its two valid positions.
     */
    public static int[] styleableC = {2130969154, 2130969887};
    public static int styleableD;
    public static int styleableE = 1;
    public static int[] styleableF = {2130969311};
    public static int styleableG;
    public static int[] styleableH = {2130969110};
    public static int styleableI;
    public static int[] styleableJ = {2130969397};
    public static int styleableK;
    public static int[] styleableL = {2130969008, 2130969009, 2130969011, 2130969012};
    public static int styleableM;
    public static int styleableN = 1;
    public static int styleableO = 2;
    public static int styleableP = 3;
    /**
     * Seven entries; styleableR to styleableX cover 0 to 6, and index 7 would be out of bounds.
     */
    public static int[] styleableQ = {2130969233, 2130969416, 2130969485, 2130969566, 2130969872, 2130969877, 2130969878};
    public static int styleableR;
    public static int styleableS = 1;
    public static int styleableT = 2;
    public static int styleableU = 3;
    public static int styleableV = 4;
    public static int styleableW = 5;
    public static int styleableX = 6;
    /**
     * Named sets pair each array with index fields by prefix, such as TabletLayoutParams with its
     * seven TabletLayoutParams_ fields.
     */
    public static int[] ChipFlowLayout = R.styleable.ChipFlowLayout;
    public static int ChipFlowLayout_itemSpacing = R.styleable.ChipFlowLayout_itemSpacing;
    public static int ChipFlowLayout_lineSpacing = R.styleable.ChipFlowLayout_lineSpacing;
    public static int[] ChipFlowLayout_Layout = R.styleable.ChipFlowLayout_Layout;
    public static int ChipFlowLayout_Layout_spacing = R.styleable.ChipFlowLayout_Layout_spacing;
    public static int[] CustomFontTextView = R.styleable.CustomFontTextView;
    public static int CustomFontTextView_font = R.styleable.CustomFontTextView_font;
    public static int[] MaxHeightScrollView = R.styleable.MaxHeightScrollView;
    public static int MaxHeightScrollView_maxHeight = R.styleable.MaxHeightScrollView_maxHeight;
    public static int[] TabletLayoutParams = R.styleable.TabletLayoutParams;
    public static int TabletLayoutParams_offScreen = R.styleable.TabletLayoutParams_offScreen;
    public static int TabletLayoutParams_offsetWhenHidden = R.styleable.TabletLayoutParams_offsetWhenHidden;
    public static int TabletLayoutParams_fixedSize = R.styleable.TabletLayoutParams_fixedSize;
    public static int TabletLayoutParams_fixedSizeValue = R.styleable.TabletLayoutParams_fixedSizeValue;
    public static int TabletLayoutParams_maxSizePx = R.styleable.TabletLayoutParams_maxSizePx;
    public static int TabletLayoutParams_maxSizeRatio = R.styleable.TabletLayoutParams_maxSizeRatio;
    public static int TabletLayoutParams_pinned = R.styleable.TabletLayoutParams_pinned;
    /**
     * This lower-case field holds the PullToRefreshListView array, and the four index fields after
     * it drop that prefix.
     */
    public static int[] pullToRefreshListView = R.styleable.PullToRefreshListView;
    public static int headerEnabled = R.styleable.PullToRefreshListView_headerEnabled;
    public static int footerEnabled = R.styleable.PullToRefreshListView_footerEnabled;
    public static int headerTrigger = R.styleable.PullToRefreshListView_headerTrigger;
    public static int footerTrigger = R.styleable.PullToRefreshListView_footerTrigger;
}
