/*
 * Receives status info, updated contacts as a map, and a closing notice.
 */
package integration;

import java.util.Map;

public interface SametimeCallback {
    void onInfo(SametimeInfo info);

    void onUsersUpdated(Map contacts);

    void onClosed();
}
