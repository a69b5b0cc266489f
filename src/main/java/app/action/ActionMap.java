package app.action;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * An [ActionMap] wraps a key value store.
 *
 * The action map consists of multiple values supplied as key-value pairs.
 */
public abstract class ActionMap {
    /**
     * A [ActionKey] supplies the key used to index into the [ActionMap].
     * @property name The key to a value in [ActionMap].
     */
    public static final class ActionKey{
        private final String name;

        /**
         * class constructor
         * @param name The key to a value in `ActionMap`.
         */
        public ActionKey(String name) {
            this.name = name;
        }

        /**
         * property getter
         * @return the name
         */
        public final String getName() {
            return name;
        }

        /**
         * Creates a key-value pair.
         * @param value This is the value to associate with the key.
         * @return ActionMap.ActionEntry instance
         */
        public final ActionEntry withValue(Object value) {
            // Each call returns a new entry. The key itself is not modified and can be reused for
            // other values.
            return new ActionEntry(this, value);
        }

        /**
         * Compares this instance with the specified object and determines if they are equal.
         * @param other The object to compare with this instance.
         * @return `true` if the other object is a key with an equal name; `false` otherwise.
         */
        @Override
        public boolean equals(Object other) {
            if(other instanceof ActionKey) {
                // Keys are equal by name only, so two separate ActionKey objects with the same
                // name find the same map entry.
                return Intrinsics.areEqual(name, ((ActionKey)other).name);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // This must agree with equals, which looks only at name. Hashing a key needs a
            // non-null name.
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Associates an [ActionKey] with a value in an [ActionMap].
     *
     * @property key The key to lookup the value in an [ActionMap].
     * @property value The value for a specific key in an [ActionMap].
     */
    public static final class ActionEntry {
        private final ActionKey key;
        private final Object value;

        /**
         * class constructor
         *
         * @param key The key used to lookup the value in an [ActionMap].
         * @param value The value for a specific key in an [ActionMap].
         */
        public ActionEntry(ActionKey key, Object value) {
            this.key = key;
            this.value = value;
        }

        /**
         * property getter
         * @return key
         */
        public final ActionKey getKey() {
            return key;
        }

        /**
         * property getter
         * @return value
         */
        public final Object getValue() {
            return value;
        }

        /**
         * Compares this instance with the specified object and determines if they are equal.
         * @param other The object to compare with this instance.
         * @return `true` if the other object is an entry with equal key and value; `false` otherwise.
         */
        @Override
        public boolean equals(Object other) {
            // Entries are equal only when both key and value match, so one key with two different
            // values gives two distinct entries.
            if (other instanceof ActionEntry) {
                return Intrinsics.areEqual(key, ((ActionEntry)other).key)
                        && Intrinsics.areEqual(value, ((ActionEntry)other).value);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // This is the sum of the key and value hashes. Entries that are hashed need a non-null
            // value.
            return key.hashCode() + value.hashCode();
        }

        @Override
        public String toString() {
            return '(' + key.getName() + ", " + value + ')';
        }
    }

    /**
     * Gets a value from the [ActionMap].
     *
     * @param key The key which refers to a value.
     * @return The value if found; `null` otherwise.
     */
    public abstract Object lookup(ActionKey key);

    /**
     * Converts an action map into a map of key-value pairs.
     * @return Map<ActionKey, Object>
     */
    public abstract Map asMap();
}
