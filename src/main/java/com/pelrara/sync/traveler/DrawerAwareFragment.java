package com.pelrara.sync.traveler;

/**
 * A fragment that its TravelerActivity tells when a side drawer starts to open and when it has
 * closed again. The activity asks only the oldest fragment on its stack whose isActive() holds.
 */
public interface DrawerAwareFragment {
    boolean isActive();

    void onDrawerOpening();

    void onDrawerClosed();
}
