package app.sync;

import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.SyncSessionBase;

/**
 * An event about one item of a store's session.
 */
public class ItemEvent extends SessionEvent {
    public final Item item;

    public ItemEvent(SyncSessionBase engine, int code, SyncSession session, Item item) {
        super(engine, code, session);
        this.item = item;
    }
}
