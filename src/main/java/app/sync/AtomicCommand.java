package app.sync;

import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.SyncListener;
import com.pelrara.sync.syncml4j.SyncNode;
import com.pelrara.sync.syncml4j.SyncSessionBase;
import com.pelrara.sync.syncml4j.WbxmlParser;
import com.pelrara.sync.syncml4j.WbxmlWriter;

/**
 * An Atomic block. The commands inside report to it and it hands them on to its listener. A block
 * whose Meta EMI is "ContinueAtomic" is followed by another; the last one has none.
 */
public class AtomicCommand extends SyncNode implements SyncListener {
    public final SyncListener delegate;
    public boolean lastInAtomic = true;

    public AtomicCommand(SyncSessionBase session, SyncListener listener) {
        super(402862088, session, listener);
        delegate = listener;
    }

    @Override
    protected boolean get(WbxmlWriter writer, int pos) {
        if (4122 == writer.currentTag) // Meta
            lastInAtomic = meta == null || !"ContinueAtomic".equals(meta.name);
        return super.get(writer, pos);
    }

    @Override
    protected void set(int tag, WbxmlParser parser, int pos) {
        super.set(tag, parser, pos);
        if (4122 == tag)
            lastInAtomic = meta == null || !"ContinueAtomic".equals(meta.name);
    }

    @Override
    public void onBegin(SyncNode sender) {
        delegate.onBegin(sender);
    }

    @Override
    public void onAdd(SyncNode sender, Item item) {
        delegate.onAdd(sender, item);
    }

    @Override
    public void onDelete(SyncNode sender, Item item) {
        delegate.onDelete(sender, item);
    }

    @Override
    public void onCancel(SyncNode sender) {
        delegate.onCancel(sender);
    }

    @Override
    public void onEnd(SyncNode sender) {
        delegate.onEnd(sender);
    }
}
