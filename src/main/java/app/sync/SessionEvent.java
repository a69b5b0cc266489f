package app.sync;

import com.pelrara.sync.syncml4j.Result;
import com.pelrara.sync.syncml4j.SyncSessionBase;

/**
 * An event of one store's session, sent to the engine's listeners; the value is the store's
 * session.
 */
public class SessionEvent extends Result {
    public final SyncSessionBase engine;

    public SessionEvent(SyncSessionBase engine, int code, SyncSession session) {
        super(session, code);
        this.engine = engine;
    }
}
