package app.sync;

import com.pelrara.sync.syncml4j.SyncNode;
import com.pelrara.sync.syncml4j.SyncSessionBase;

/**
 * The server answered a command of a store's session; command holds the answer's status.
 */
public class ResponseEvent extends SessionEvent {
    public static final int CODE = 3001;

    public final SyncNode command;

    public ResponseEvent(SyncSessionBase engine, SyncSession session, SyncNode command) {
        super(engine, CODE, session);
        this.command = command;
    }
}
