package listeners;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

/**
 * Receives the device-management events that MDM hands on to the app: configuration bundles,
 * operations (commands with a response bundle) and changes of the allow-access state.
 */
public interface MdmListener {

    /**
     * Applies a configuration bundle. Returns (success, message), or null when not handled.
     */
    Pair<Boolean, String> handleConfig(Context context, Bundle config);

    /**
     * Runs the named operation with its parameters; results go into responseBundle. Returns
     * (code, message), or null when the listener has no answer.
     */
    Pair<Integer, String> processRequest(Context context, String command, Bundle params, Bundle responseBundle);

    /**
     * Called after the allow-access state changed; true skips the access check.
     */
    void onConfigApplied(Context context, boolean skipAccessCheck);
}
