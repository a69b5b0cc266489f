package com.pelrara.sync.traveler;

/**
 * Array resource ids, kept like the other id holders as public static ints.
 */
public abstract class ArrayIds {
    public static int peakOperationTypeValues = R.array.peak_operation_type_values;
    public static int drawerLabels = R.array.drawer_labels;
    public static int drawerIcons = R.array.drawer_icons;
}
