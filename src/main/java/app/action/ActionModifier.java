package app.action;

import androidx.glance.GlanceModifier;
import androidx.glance.action.Action;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Modifier data class for [Action] values.
 */
public final class ActionModifier implements GlanceModifier.Element {
    private final Action action;
    private final int rippleOverride; // default 0

    /**
     * class constructor
     * @param action The action for this modifier.
     * @param rippleOverride The ripple override for this modifier.
     */
    public ActionModifier(Action action, int rippleOverride) {
        this.action = action;
        this.rippleOverride = rippleOverride;
    }

    // overloaded constructor for default values
    public ActionModifier(Action action, int rippleOverride, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask selects the default. When it is set, rippleOverride is forced to 0.
        // Example: mask 2 with override 5 gives 0, and mask 0 with override 5 keeps 5.
        this(action, (mask & 2) != 0 ? 0 : rippleOverride);
    }

    /**
     * property getter
     * @return the action
     */
    public final Action getAction() {
           return action;
    }

    /**
     * property getter
     * @return the rippleOverride
     */
    public final int getRippleOverride() {
        return rippleOverride;
    }

    /**
     * Represents this object in string form
     * @return a textual representation of this object.
     */
    @Override
    public String toString() {
        return "ActionModifier(action=" + action + ", rippleOverride=" + rippleOverride + ')';
    }
}
