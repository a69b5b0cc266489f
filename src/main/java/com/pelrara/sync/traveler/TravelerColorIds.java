package com.pelrara.sync.traveler;

/**
 * Colour resource ids the Compose screens read by name.
 */
public final class TravelerColorIds {
    public static int dismissHighlight = R.color.k3calkt_dismiss_highlight;
}
