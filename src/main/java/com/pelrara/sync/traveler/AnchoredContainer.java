package com.pelrara.sync.traveler;

/**
 * An indexed, sorted run of anchored list items that AnchoredListAdapter.binarySearch can search.
 * A container that supportsCustomCompareAndEquals orders and matches items itself; otherwise the
 * items' own comparison is used.
 */
public interface AnchoredContainer {
    int size();

    AnchoredListItem getAnchoredListItem(int position);

    boolean supportsCustomCompareAndEquals();

    int compareToPrimary(AnchoredListItem a, AnchoredListItem b);

    boolean equalsSecondary(AnchoredListItem a, AnchoredListItem b);
}
