/*
 * Keeps one process-wide Compose MutableState that starts as null; setContent replaces its value
 * with a content slot, and any composition reading that state is notified.
 */
package app.whatsnew;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import slot.WhatsNewContentSlot;

public final class WhatsNewStateHolder {
    public static final WhatsNewStateHolder INSTANCE = new WhatsNewStateHolder();
    private static final MutableState contentState$delegate = SnapshotStateKt.mutableStateOf$default(null, null, 2, null);

    private WhatsNewStateHolder() {
    }

    public final void setContent(WhatsNewContentSlot content) {
        contentState$delegate.setValue(content);
    }
}
