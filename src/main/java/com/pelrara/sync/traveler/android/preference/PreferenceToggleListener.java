package com.pelrara.sync.traveler.android.preference;

/**
 * Callback that receives a boolean state change.
 */
public interface PreferenceToggleListener {
    /**
     * Receives the new state, with true meaning enabled.
     */
    void onChanged(boolean enabled);
}
