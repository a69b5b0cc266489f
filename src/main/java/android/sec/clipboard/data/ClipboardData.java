/*
 * Base clipboard item that holds no data. Both constructors and GetText only write an info message
 * under "ClipboardData". GetText then returns null, and the constructor never keeps its text
 * argument.
 */
package android.sec.clipboard.data;

import foundation.common.app.core.Logger;

public class ClipboardData {
    private static final String TAG = "ClipboardData";

    public ClipboardData(String text) {
        Logger.info(TAG, "This class is created for compile time only, should not be loaded during runtime");
    }

    public ClipboardData() {
        Logger.info(TAG, "This class is created for compile time only, should not be loaded during runtime");
    }

    /**
     * Returns null even after the text constructor was used, because nothing was stored.
     */
    public CharSequence GetText() {
        Logger.info(TAG, "This class is created for compile time only, should not be loaded during runtime");
        return null;
    }
}
