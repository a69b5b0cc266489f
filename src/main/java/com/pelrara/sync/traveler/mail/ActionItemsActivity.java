package com.pelrara.sync.traveler.mail;

import androidx.fragment.app.Fragment;

import com.pelrara.sync.traveler.ResourceIds;

/**
 * The needs-action and waiting-for screen: the single-pane mail screen showing the action items
 * (ActionItemsFragment), started by ActionItemsIntentFactory, the waiting-for widget and the action
 * notifications. On a phone either the list or a mail is the active pane.
 */
public class ActionItemsActivity extends SinglePaneMailActivity {

    /** The list position to select when the list comes back; -1 when none. */
    public int selectedPosition = -1;

    private boolean listActive = true;

    /**
     * Called by the action-items list each time it is resumed, so the navigation reflects the list.
     */
    public void onListResumed() {
        listActive = true;
        refreshNavigation();
    }

    /**
     * Reloads the action items after an item's needs-action or waiting-for state changed.
     */
    public void refreshItems() {
        Fragment fragment = getPaneFragmentManager().findFragmentById(ResourceIds.contentContainer);
        if (fragment instanceof ActionItemsFragment) {
            ((ActionItemsFragment) fragment).reloadContent(false);
        }
    }

    /**
     * Whether the list (true) or a mail opened from it (false) is the active pane.
     */
    public void setListActive(boolean active) {
        listActive = active;
    }

    public boolean isListActive() {
        return listActive;
    }
}
