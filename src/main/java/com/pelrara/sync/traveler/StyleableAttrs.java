/*
 * Holds int arrays of attribute ids and int index fields. The named fields copy styleable arrays
 * and their attribute indices from R.styleable: an array is passed to obtainStyledAttributes, and
 * an index reads one entry of the TypedArray it returns.
 */
package com.pelrara.sync.traveler;

public abstract class StyleableAttrs {
    public static int c = 0;

    /**
     * a and e are empty, b and h hold two entries each, f holds one and k holds four.
     */
    public static int[] a = new int[0];
    public static int d = 1;

    public static int[] b = {2130969499, 2130969505};
    public static int g = 0;

    public static int[] e = new int[0];
    public static int i = 0;

    public static int[] f = {2130969135};
    public static int j = 1;

    public static int[] h = {2130969403, 2130969404};

    public static int[] k = {16842904, 16842964, 16843044, 16843045};
    public static int[] NumericListPreference = R.styleable.NumericListPreference;
    /**
     * An index into the NumericListPreference array, not an attribute id; it only makes sense with
     * a TypedArray obtained for that array.
     */
    public static int NumericListPreference_title = R.styleable.NumericListPreference_title;
    public static int[] EXPANDABLE_LAYOUT_ATTRS = R.styleable.ExpandableLayout;
    public static int EXPANDABLE_LAYOUT_HORIZONTAL_SPACING = R.styleable.ExpandableLayout_expandableHorizontalSpacing;
    public static int EXPANDABLE_LAYOUT_VERTICAL_SPACING = R.styleable.ExpandableLayout_expandableVerticalSpacing;
    public static int[] restrictedInputStyleable = R.styleable.RestrictedInputLengthEditTextPreference;
    public static int maxLengthAttr = R.styleable.RestrictedInputLengthEditTextPreference_android_maxLength;
    public static int maxLinesAttr = R.styleable.RestrictedInputLengthEditTextPreference_android_maxLines;
}
