package app.action;

import androidx.glance.action.Action;

import kotlin.jvm.functions.Function0;

/**
 * is an [Action] with a function implementation.
 * @property label The label to associated with this [Action].
 * @property callback The callback to fire when this [Action] gets executed.
 */
public final class LambdaAction implements Action {
    private final String label;
    private final Function0 callback;

    /**
     * class constructor
     * @param label The label to associated to this action.
     * @param callback The callback to fire when this action gets fired.
     */
    public LambdaAction(String label, Function0 callback) {
        // Both values are stored as given. Neither one is checked for null.
        this.label = label;
        this.callback = callback;
    }

    /**
     * property getter
     * @return the label
     */
    public final String getLabel() {
        return label;
    }

    /**
     * property getter
     * @return the callback
     */
    public final Function0 getCallback() {
        return callback;
    }

    /**
     * Represents this object in string form
     * @return a textual representation of this object.
     */
    @Override
    public String toString() {
        // Prints the callback's hash code instead of its string form. A null callback throws here.
        return "LambdaAction(" + label + ", " + callback.hashCode() + ')';
    }
}
