/*
 * Presents two SharedPreferences as one. Every listener goes directly onto secondaryPrefs. For
 * primaryPrefs, this object registers itself once and fans each change out to its own listeners
 * list, passing itself as the changed preferences. Registering and unregistering add the primary
 * registration when listeners goes from null to non-empty, and drop it when the list empties.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

// reads and edits go to the primary prefs; listeners are registered with both
public class DelegatingPreferences implements SharedPreferences, OnSharedPreferenceChangeListener {
    SharedPreferences primaryPrefs;
    SharedPreferences secondaryPrefs;
    /**
     * Null until the first registration, and reset to null when the last listener leaves or by
     * detachListeners. The same listener may appear twice; it is then called twice per primary
     * change, and each unregister removes one copy.
     */
    ArrayList listeners;

    public DelegatingPreferences(SharedPreferences primary, SharedPreferences secondary) {
        primaryPrefs = primary;
        secondaryPrefs = secondary;
    }

    /**
     * Stops primary callbacks and forgets the list, but leaves each listener registered with
     * secondaryPrefs.
     */
    public void detachListeners() {
        primaryPrefs.unregisterOnSharedPreferenceChangeListener(this);
        listeners = null;
    }

    /**
     * Unlike detachListeners, this keeps the list. A later
     * registerOnSharedPreferenceChangeListener therefore adds to it without registering with
     * primaryPrefs again.
     */
    public void detachIfListening() {
        if (listeners != null) {
            primaryPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public boolean contains(String key) {
        return primaryPrefs.contains(key);
    }

    @Override
    public Editor edit() {
        return primaryPrefs.edit();
    }

    @Override
    public Map<String, ?> getAll() {
        return primaryPrefs.getAll();
    }

    @Override
    public boolean getBoolean(String Key, boolean defaultValue) {
        return primaryPrefs.getBoolean(Key, defaultValue);
    }

    @Override
    public float getFloat(String Key, float defaultValue) {
        return primaryPrefs.getFloat(Key, defaultValue);
    }

    @Override
    public int getInt(String Key, int defaultValue) {
        return primaryPrefs.getInt(Key, defaultValue);
    }

    @Override
    public long getLong(String Key, long defaultValue) {
        return primaryPrefs.getLong(Key, defaultValue);
    }

    @Override
    public String getString(String Key, String defaultValue) {
        return primaryPrefs.getString(Key, defaultValue);
    }

    @Override
    public Set getStringSet(String Key, Set defaultValues) {
        return primaryPrefs.getStringSet(Key, defaultValues);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String Key) {
        if (listeners != null) {
            // Copying first lets a listener unregister itself during its callback without a
            // ConcurrentModificationException.
            ArrayList<OnSharedPreferenceChangeListener> listenersCopy = new ArrayList<OnSharedPreferenceChangeListener>();
            listenersCopy.addAll(listeners);
            for (OnSharedPreferenceChangeListener listener : listenersCopy) {
                if (listener != null)
                    listener.onSharedPreferenceChanged(this, Key);
            }
        }
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // Secondary changes reach the listener directly, with secondaryPrefs as the source; only
        // primary changes pass through this object.
        secondaryPrefs.registerOnSharedPreferenceChangeListener(listener);
        if (listeners == null) {
            listeners = new ArrayList();
            primaryPrefs.registerOnSharedPreferenceChangeListener(this);
        }
        listeners.add(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        secondaryPrefs.unregisterOnSharedPreferenceChangeListener(listener);
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                // Dropping the primary registration when the list empties restores the null state
                // that the next register call checks for.
                primaryPrefs.unregisterOnSharedPreferenceChangeListener(this);
                listeners = null;
            }
        }
    }
}
