package app.action;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Factory functions for {@link ActionMap}s.
 */
public abstract class ActionMaps {

    /**
     * Creates an [ActionMap] containing the specified action entries.
     * @param entries The entries to add to this [ActionMap].
     * @return An [ActionMap] containing the action entries.
     */
    public static final ActionMap of(ActionMap.ActionEntry... entries) {
        // The varargs array is copied first, so later writes to the caller's array cannot reach
        // the map.
        return createActionMap(Arrays.copyOf(entries, entries.length));
    }

    /**
     * Creates an action map from entries.
     * @param entries The entries to add to this [ActionMap].
     * @return An [ActionMap] containing the action entries.
     */
    public static final ImmutableActionMap createActionMap(ActionMap.ActionEntry... entries) {
        // The list is sized to the entry count, so it never grows. An empty array gives an empty
        // map.
        ArrayList<Pair> pairs =
                new ArrayList<Pair>(entries.length);
        for (int i = 0; i < entries.length; i++) {
            // Each entry becomes a key and value pair, kept in the order of the entries array.
            pairs.add(TuplesKt.to(entries[i].getKey(), entries[i].getValue()));
        }
        Pair[] actionEntries = pairs.toArray(new Pair[]{});
        return new ImmutableActionMap(MapsKt.mutableMapOf(Arrays.copyOf(actionEntries, actionEntries.length)));
    }
}
