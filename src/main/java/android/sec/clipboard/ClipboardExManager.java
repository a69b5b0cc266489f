/*
 * Stands in for an extended text clipboard, and none of its methods touch a real clipboard. The
 * constructor ignores its arguments. Every method does nothing or returns a fixed empty result:
 * null, 0 or false.
 */
package android.sec.clipboard;

import android.content.Context;
import android.os.Handler;
import android.sec.clipboard.data.ClipboardData;
import android.text.ClipboardManager;

public class ClipboardExManager extends ClipboardManager {
    public ClipboardExManager(Context context, Handler handler) {
    }

    /**
     * Both getData overloads return null whatever index, context or type is passed.
     * getDataListSize reports 0, so a caller that loops up to the size never reaches them.
     */
    public ClipboardData getData(int index) {
        return null;
    }

    public int getDataListSize() {
        return 0;
    }

    @Override // android.text.ClipboardManager
    public CharSequence getText() {
        return null;
    }

    @Override // android.text.ClipboardManager
    public boolean hasText() {
        return false;
    }

    @Override // android.text.ClipboardManager
    public void setText(CharSequence clipText) {
    }

    public boolean hasData(Context context, int type) {
        return false;
    }

    public ClipboardData getData(Context context, int type) {
        return null;
    }

    public boolean setData(Context context, ClipboardData item) {
        return false;
    }
}
