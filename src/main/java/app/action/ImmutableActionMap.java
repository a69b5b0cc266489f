package app.action;

import java.util.Collections;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * ImmutableActionMap
 * @property entries The entries in this [ActionMap].
 */
public final class ImmutableActionMap extends ActionMap {
    private final Map entries;

    /**
     * Creates an [ActionMap] backed by the given entries.
     * @param entries The entries that contain the actions.
     */
    public ImmutableActionMap(Map entries) {
        this.entries = entries;
    }

    /**
     * Returns a map containing all of the actions in this `ActionMap`.
     */
    @Override
    public Map asMap() {
        // Callers get a read-only view. Changes made later through set or remove still show
        // through it.
        return Collections.unmodifiableMap(entries);
    }

    /**
     * Looks up a specific action from the `ActionMap`.
     * @param key The key used to lookup the value in the [ActionMap].
     * @return value for a specific key in an [ActionMap].
     */
    @Override
    public Object lookup(ActionMap.ActionKey key) {
        // Returns null both for a missing key and for any key that set has removed.
        return entries.get(key);
    }

    /**
     * Removes a value from `ActionMap`.
     * @param key The key used to lookup the value in the [ActionMap].
     * @return the value previously stored for the key, or `null`.
     */
    public Object remove(ActionMap.ActionKey key) {
        // Whether remove and put succeed depends on the map passed to the constructor.
        return entries.remove(key);
    }

    /**
     * Sets a value in `ActionMap`; a `null` value removes the key.
     * @param key The key used to lookup the value in the [ActionMap].
     * @param value This is the value to associate with the key.
     * @return the value previously stored for the key, or `null`.
     */
    public Object set(ActionMap.ActionKey key, Object value) {
       // The old value is read before any change so it can be returned afterwards.
       Object old = lookup(key);
       // A null value means removal, so set never stores a null value.
       if(value == null) {
           remove(key);
       } else {
           entries.put(key,value);
       }
        return old;
    }

    /**
     * Compares this instance with the specified object and determines if they are equal.
     * @param other The object to compare with this instance.
     * @return `true` if the other object is an action map with equal entries; `false` otherwise.
     */
    @Override
    public boolean equals(Object other) {
        // Only another ImmutableActionMap can be equal. Other ActionMap subclasses with the same
        // entries are not.
        return other instanceof ImmutableActionMap
                && Intrinsics.areEqual(entries, ((ImmutableActionMap)other).entries);
    }

    /**
     * Hash code for this instance
     * @return the hash code of the entries
     */
    @Override
    public int hashCode() {
        // This must stay consistent with equals, which compares the entries map alone.
        return entries.hashCode();
    }

    /**
     * Represents this object in string form
     * @return a textual representation of this object.
     */
    @Override
    public String toString() {
        return entries.toString();
    }
}
