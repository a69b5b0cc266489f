package app.action;

import x4.v_2;

/**
 * Extension member functions for {@link v_2}s.
 */
public abstract class ActionModifiers {
    /**
     * Adds an [Action] to a [v_2].
     * @param modifier The [v_2] to add the action to.
     * @param action The action to add to the [v_2].
     *
     * @return The provided [v_2] with the provided [Action] added.
     */
    public static final v_2 withModifier(
            v_2 modifier,
            Action action) {
        // Mask bit 2 makes the constructor discard the override argument and use 0, so this
        // modifier always has ripple override 0.
        return modifier.d(new ActionModifier(action, 0, 2, null));
    }
}
