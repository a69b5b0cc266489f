package com.pelrara.sync.traveler.android.common;

import android.os.Bundle;

/**
 * SearchCapable classes allow a search to be started from the activity menu.  This interface
 * provides a method for the activity to query whether a search is enabled, and also to
 * provide a method to start a search, and a method to restore state.
 */
public interface SearchCapable {
    /**
     * Returns {@code true} if searches are currently enabled.
     * @return {@code true} if searches are currently enabled.
     */
    public boolean isSearchEnabled();
    /**
     * Start a search.  Returns {@code true} if the search was started
     * successfully, or {@code false} if a search could not be started.
     * @return {@code true} if the search was started successfully.
     */
    public boolean onSearchRequested();
    /**
     * Restores the state of the SearchCapable implementor.
     */
    public void restoreState(Bundle savedState);
}
