package com.pelrara.sync.traveler;

/**
 * Integer resource ids, kept like the other id holders as public static ints.
 */
public abstract class IntegerIds {
    public static int expandDuration = R.integer.expand_duration;
    public static int collapseDuration = R.integer.collapse_duration;
    public static int expandDelay = R.integer.expand_delay;
    public static int collapseDelay = R.integer.collapse_delay;
    public static int twoPaneMinWidth = R.integer.two_pane_min_width;
}
