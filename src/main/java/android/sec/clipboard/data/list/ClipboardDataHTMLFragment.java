/*
 * Subclass of ClipboardData that keeps no HTML or text. Each constructor first runs the implicit
 * no-argument ClipboardData constructor, so one construction writes two info messages under two
 * tags. The setters only report a fixed result.
 */
package android.sec.clipboard.data.list;

import android.content.Context;
import android.sec.clipboard.data.ClipboardData;

import foundation.common.app.core.Logger;

public class ClipboardDataHTMLFragment extends ClipboardData {
    public static final String TAG = "ClipboardDataHTMLFragment";

    public ClipboardDataHTMLFragment() {
        Logger.info(TAG, "This class is created for compile time only, should not be loaded during runtime");
    }

    public ClipboardDataHTMLFragment(String htmlText) {
        Logger.info(TAG, "This class is created for compile time only, should not be loaded during runtime");
    }

    public ClipboardDataHTMLFragment(Context context, String htmlStream) {
        Logger.info(TAG, "This class is created for compile time only, should not be loaded during runtime");
    }

    /**
     * Reports success without logging or storing the text.
     */
    public boolean SetHTMLFragment(CharSequence text) {
        return true;
    }

    /**
     * Lowercase getText does not override the inherited GetText, so callers of GetText still get
     * null while this returns an empty string.
     */
    public String getText() {
        return "";
    }

    /**
     * Logs and reports failure, which is the opposite of what SetHTMLFragment returns.
     */
    public boolean SetText(CharSequence text) {
        Logger.info(TAG, "This class is created for compile time only, should not be loaded during runtime");
        return false;
    }
}
