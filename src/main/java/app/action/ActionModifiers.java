package app.action;

import androidx.glance.GlanceModifier;
import androidx.glance.action.Action;

/**
 * Extension member functions for {@link GlanceModifier}s.
 */
public abstract class ActionModifiers {
    /**
     * Adds an [Action] to a [GlanceModifier].
     * @param modifier The [GlanceModifier] to add the action to.
     * @param action The action to add to the [GlanceModifier].
     *
     * @return The provided [GlanceModifier] with the provided [Action] added.
     */
    public static final GlanceModifier withModifier(
            GlanceModifier modifier,
            Action action) {
        // Mask bit 2 makes the constructor discard the override argument and use 0, so this
        // modifier always has ripple override 0.
        return modifier.then(new ActionModifier(action, 0, 2, null));
    }
}
