package app.action;

import android.os.Bundle;

import androidx.glance.action.Action;

/**
 * is an [Action] with a payload of a String-keyed map of Object
 * values and an [ActionMap].
 */
public interface BundleAction extends Action {
    /**
     * An [ActionMap] for this `BundleAction`.
     */
    ActionMap getActionMap();

    /**
     * A map of String-keyed object values.
     */
    Bundle getBundle();
}
