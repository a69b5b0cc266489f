package app.sync;

import com.pelrara.sync.syncml4j.SyncSessionBase;

/**
 * Reports how many changes one store sends (outgoing) or the server announces (incoming).
 */
public class ModsEvent extends SessionEvent {
    public static final int CODE = 1002;

    public final int count;
    public final boolean incoming;

    public ModsEvent(SyncSessionBase engine, int count, SyncSession session, boolean incoming) {
        super(engine, CODE, session);
        this.count = count;
        this.incoming = incoming;
    }
}
