/*
 * Runs one datastore's part of a SyncML synchronization. It sends the initial alert with its
 * anchors, then Get, change and Map commands in batches, and it applies the peer's alert, status
 * responses and incoming updates to a DataSource. Outgoing work goes through pumpOutgoing, which
 * the engine calls repeatedly with a state number. Incoming work arrives through the SyncListener
 * callbacks onBegin, onEnd, onAdd, onDelete and onCancel, and through applyInitFromPeer for the
 * peer's alert. By default the session is its own MappingTable and ItemProcessor, keeping URI maps
 * in a Vector that mirrors a CachingTarget's cache. The sync type packs a mode, a slow flag and a
 * resume flag, and finish writes it and the anchors back to the SyncTarget.
 */
package app.sync;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.syncml4j.ErrorResult;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.ItemEnumeration;
import com.pelrara.sync.syncml4j.Loc;
import com.pelrara.sync.syncml4j.MergeElement;
import com.pelrara.sync.syncml4j.SyncCommand;
import com.pelrara.sync.syncml4j.SyncElement;
import com.pelrara.sync.syncml4j.SyncListener;
import com.pelrara.sync.syncml4j.SyncMLException;
import com.pelrara.sync.syncml4j.SyncNode;
import com.pelrara.sync.syncml4j.SyncRuntimeException;
import com.pelrara.sync.syncml4j.WbxmlProperty;
import com.pelrara.sync.syncml4j.WbxmlWriter;
import com.pelrara.sync.syncml4j.ds.DSMetaInfo;

import java.util.Vector;

public class SyncSession
        implements SyncListener, DSMetaInfo, MappingTable, ItemProcessor {
    private final DataSource dataSource;
    private Object context;
    private final SyncTarget target;
    private final SyncSession2 engine;
    public final SyncSession parent;
    /**
     * Shared by the init alert item and every Sync wrapper; the Map wrapper uses the two locations
     * the other way round.
     */
    final Loc sourceLoc;
    final Loc targetLoc;
    /**
     * This side's next anchor, generated from the data source the first time it is needed and
     * written to the target by finish(true, ...).
     */
    private String sourceAnchor;
    /**
     * The peer's next anchor, taken from the contentType of its alert in applyInitFromPeer.
     */
    private String targetAnchor;
    /**
     * The low four bits hold the mode (1 to 6, sent as alert codes 200 to 205). Bit 0 clear marks
     * a slow sync and bit 0x20 marks a resumed session, so 2 | 0x20 = 34 is a resumed mode-2 sync.
     */
    private int syncType;
    /**
     * -1 means no limit; any other value makes pumpOutgoing skip changes whose data is longer.
     */
    private int targetMaxObjSize;
    /**
     * Counts updates and sent items whose status has not arrived yet; awaitIdle blocks until it is
     * back to zero.
     */
    private int outstandingCount;
    /**
     * Once true, pumpOutgoing sends nothing, isComplete returns false and onEnd answers the sync
     * node with 500.
     */
    private boolean finished;
    /**
     * Changes go out only after both initSent and initAcked are set, and finish(false, true) marks
     * the session resumable only when both are true.
     */
    private boolean initSent;
    private boolean initAcked;
    /**
     * The item being sent. It is kept when a send throws or a batch fills up, so the next
     * pumpOutgoing call retries or continues it, and onBegin compares chunked responses against
     * it.
     */
    private Item pendingItem;
    private ItemEnumeration changeIterator;
    private ItemEnumeration getsIterator;
    private boolean requestSent;
    private boolean changesDone;
    /**
     * Guards fetchMods so the change iterator is loaded once; an authentication failure alert
     * clears it.
     */
    private boolean modsLoaded;
    private boolean getsDone;
    /**
     * True while an atomic block opened by this side is still open, possibly across several
     * batches.
     */
    private boolean inAtomic;
    /**
     * FIFO of entries waiting for an ATOMIC status: onBegin handles and removes index 0 for each
     * status. Null entries are placeholders for continued blocks, and reportItem appends applied
     * items while a block is open.
     */
    private Vector atomicItems;
    private boolean slowSyncNotified;
    private Vector mappingCache;
    /**
     * Number of entries at the front of mappingCache not yet sent in a Map command. addMapping
     * inserts at index 0, so the oldest unsent map sits at index mappingCacheSize - 1, and sent
     * maps stay in the vector for lookups.
     */
    int mappingCacheSize;
    private Capabilities tx;
    private Capabilities rx;
    private final int role;
    private ItemProcessor itemProcessor;
    protected MappingTable mapping;
    private MergeElement targetFilter;
    private MergeElement sourceFilter;
    /**
     * These counters move only for statuses 200 and 201. addCount, replaceCount and mapCount count
     * local results in onItemResult, and the Ack counters count the peer's acknowledgements in
     * onItemAcked.
     */
    public int replaceAckCount;
    public int addCount;
    public int mapCount;
    public int replaceCount;
    public int addAckCount;
    public int mapAckCount;

    public SyncSession(int role, SyncSession2 engine, DataSource dataSource,
                       SyncTarget target, MappingTable mapping, SyncSession parent) {
        this.role = role;
        this.engine = engine;
        this.dataSource = dataSource;
        this.target = target;
        this.parent = parent;
        // Without an external table the session stores maps itself, and the MappingTable methods
        // below work on mappingCache.
        this.mapping = mapping != null ? mapping : this;
        this.itemProcessor = this;
        DevInfElement localDevInf = dataSource.getDevInf();

        // Open the data source now; it is closed again in finish().
        dataSource.open(this);
        this.sourceLoc = new Loc(
                995367,
                target.getSourceURI(),
                null);
        this.targetLoc = new Loc(
                929838,
                target.getTargetURI(),
                null);
        // Stays unlimited until the peer's alert or the sync node's meta gives a precision.
        this.targetMaxObjSize = -1;
        this.syncType = target.getSyncType();
        DevInfElement remoteDevInf = null;
        // The peer's datastore description is used only if device info for the target was stored
        // earlier; otherwise the filter is checked only against local capabilities.
        if (engine.syncSettings.isTargetDevInfInitialized()) {
            remoteDevInf = engine.syncSettings.getTargetDevInf()
                    .findDataStore(this.targetLoc.uri);
        }
        this.targetFilter = target.getFilter();
        if (this.targetFilter != null) {
            // This gives three outcomes: the filter is dropped when the peer is known not to
            // support it, kept whole when it is inclusive or supported locally, and otherwise kept
            // with its replaceItem cleared.
            if (remoteDevInf != null
                    && !remoteDevInf.isMimeSupported(this.targetFilter)) {
                this.targetFilter = null; // ignore the unsupported filter
            } else if (this.targetFilter.inclusive
                    || localDevInf.isMimeSupported(this.targetFilter)) {
                // The filter can be sent as it is.
            } else {
                // The local device does not support this part of the filter.
                this.targetFilter.replaceItem = null;
            }
        }
        // tx comes from the element matching the local secondary anchor and rx from the one
        // matching the primary anchor; applyInitFromPeer may later merge the peer's filter
        // capabilities into tx.
        setTx((Capabilities) localDevInf.findMatching(localDevInf.elements,
                localDevInf.secondaryAnchor));
        setRx((Capabilities) localDevInf.findMatching(localDevInf.elements,
                localDevInf.primaryAnchor));
        // initialize mapping table from the target's cache
        if (target instanceof CachingTarget) {
            // Every cached map counts as unsent, so the first Map command pumpOutgoing writes
            // carries all of them.
            this.mappingCache = ((CachingTarget) target).getCachedMaps();
            if (this.mappingCache != null) {
                this.mappingCacheSize = this.mappingCache.size();
            }
        }
    }

    /**
     * Routes the result of an applied incoming item. Inside an atomic block, a status above 299
     * marks the enclosing AtomicCommand with 507 instead of recording the item. In every case the
     * item processor and the listeners (event 3002) are told.
     */
    private void reportItem(Item item) {
        if (this.atomicItems != null) {
            if (item.getStatus() > 299) {
                ((AtomicCommand) item.command.session).status = 507;
            } else {
                this.atomicItems.addElement(item);
            }
        }
        if (this.itemProcessor != null) {
            this.itemProcessor.onItemResult(this, item);
        }
        if (this.engine.hasListeners()) {
            this.engine.notifyListeners(new ItemEvent(this.engine, 3002, this, item));
        }
    }

    /**
     * Blocks on this object's monitor until updateComplete or a status in onBegin brings
     * outstandingCount to zero and calls notifyAll, then tells the engine the session is idle.
     */
    private synchronized void awaitIdle() {
        try {
            // Wait until all outstanding updates have completed.
            {
                while (this.outstandingCount != 0) {
                    this.wait();
                }

                this.engine.onIdle();
            }

        } catch (InterruptedException e) {
            // An interrupt ends the wait with a SyncMLException built with code 7 rather than
            // returning early.
            throw SyncMLException.create(7, 0, null, e);
        }
    }

    /**
     * Asks the data source for changes, with the filters negotiated so far, at most once.
     * Whichever comes first triggers it: pumpOutgoing, or onEnd when the data source wants changes
     * at the start.
     */
    private void fetchMods() {
        if (!this.modsLoaded) {
            this.changeIterator = this.dataSource.getMods(this,
                    this.sourceFilter, this.targetFilter);
            this.modsLoaded = true;
        }
    }

    /**
     * In a slow sync that is not resumed, this clears all maps once per session; slowSyncNotified
     * keeps later calls from wiping maps learned in the meantime.
     */
    private void markSlowSync() {
        if (this.isSlowSync() && !this.isResumeSync()) {
            if (!this.slowSyncNotified) {
                if (this.mapping != null) {
                    this.mapping.clearMappings();
                }
                this.slowSyncNotified = true;
            }
        }
    }

    private void failSync(int status) {
        throw SyncMLException.create(-1, status, this.dataSource, null);
    }

    private void requestRefresh() {
        this.target.setRefreshFlag();
    }

    private void saveResumeAnchor(int syncType) {
        this.target.setResumeAnchor(syncType);
    }

    /**
     * Looks for the map with this source URI, scanning from the highest index down, and removes it
     * from the list and from the target cache. With five maps and mappingCacheSize 2, removing
     * index 1 drops the unsent count to 1, while removing index 3 leaves it at 2. Returns null
     * when nothing matches.
     */
    @Override
    public String takeTargetForSource(String sourceURI) {
        String targetURI = null;

        if (this.mappingCache != null) {
            int count = this.mappingCache.size();
            while (count-- > 0) {
                Item map = (Item) this.mappingCache.elementAt(count);
                if (sourceURI.equals(map.getSourceURI())) {
                    this.mappingCache.removeElementAt(count);

                    if (this.target instanceof CachingTarget) {
                        ((CachingTarget) this.target).uncacheMap(map);
                    }
                    // Only entries below mappingCacheSize are unsent, so only their removal
                    // changes the count.
                    if (count < this.mappingCacheSize)
                        --this.mappingCacheSize;
                    targetURI = map.getTargetURI();
                    break;
                }

            }
        }
        return targetURI;
    }

    /**
     * Clears the list, the unsent count and the target's cache together, so no Map command follows
     * until new maps are added.
     */
    @Override
    public void clearMappings() {
        AppLogger.trace("deleting all %d maps in array, mappingCacheSize=%d",
                this.mappingCache == null ? 0 : this.mappingCache.size(), this.mappingCacheSize);

        if (this.mappingCache != null) {
            this.mappingCache.removeAllElements();
        }
        this.mappingCacheSize = 0;
        if (this.target instanceof CachingTarget) {
            ((CachingTarget) this.target).clearCache();
        }
    }

    /**
     * Second step of an incoming update that onDelete began. If the item already has a status, the
     * update is aborted and reported. If the status is still -1, the update is completed
     * asynchronously and counted until updateComplete arrives.
     */
    @Override
    public synchronized void onAdd(SyncNode node, Item item) {

        switch (node.id) {
            case 385953851:
            case 385953824:
            case 386281488:
            case 385953797: {
                if (-1 != item.getStatus()) {
                    dataSource.abortUpdate(this, item);

                } else {
                    dataSource.endUpdate(this, item);
                }

                if (-1 != item.getStatus()) {
                    reportItem(item);
                    // Status 420 also tells the engine the device is full.
                    if (item.getStatus() == 420)
                        engine.onDeviceFull();
                } else {
                    // The count is raised under this object's monitor, so updateComplete and
                    // awaitIdle see it consistently.
                    ++this.outstandingCount;
                    engine.onUpdatePending();
                }
                break;

            }
            default:
        }
    }

    /**
     * Fills a missing target parent from the map of the source parent before an item is sent; flag
     * 4 is set only when a map was found.
     */
    @Override
    public void mapParentForSend(DSMetaInfo dsmi, Item item) {
        if (mapping != null) {
            if (item.targetParent == null && item.sourceParent != null) {
                String targetParent = mapping.getTargetForSource(item.sourceParent);
                if (targetParent != null) {
                    item.targetParent = targetParent;
                    item.setFlags(4);
                }
            }
        }
    }

    /**
     * Counts the peer's acknowledgements of this side's items by command id, only for statuses 200
     * and 201; other ids are ignored.
     */
    @Override
    public void onItemAcked(DSMetaInfo dsmi, Item item) {
        if (item.getStatus() == 200 || item.getStatus() == 201) {
            switch (item.id) {
                case 385953797:
                    ++addAckCount;
                    break;
                case 385953824:
                case 385953851:
                    ++replaceAckCount;
                    break;
                case 386281488:
                    ++mapAckCount;
                    break;
            }
        }
    }

    /**
     * Handles status responses by node id: statuses for the four update commands, Get, Atomic and
     * Alert, plus a Map command that clears all maps. Each update status lowers outstandingCount
     * and reaches the data source and the item processor.
     */
    @Override
    public void onBegin(SyncNode node) {
        switch (node.id) {

            case 385953851:
            case 385953824:
            case 386281488:
            case 385953797: {
                SyncCommand cmd = (SyncCommand) node;
                Vector items = cmd.items;
                int count = items.size();

                // Items are walked from last to first.
                while (count-- > 0) {
                    Item item = (Item) items.elementAt(count);
                    int status = item.getStatus();
                    boolean moreData = item.getMoreData();

                    // For a chunked item, only a status that belongs to the current pendingItem is
                    // processed; any other chunk status is skipped without touching counts or the
                    // data source.
                    if (moreData) {
                        // A 213 status refers to the item itself; other
                        // statuses carry the sent item as their context.
                        item = (213 == status) ? item
                                : (Item) item.getContext();

                        if (item != this.pendingItem) {
                            continue;
                        }
                        // Let the chunk handler know that the item is now
                        // complete.
                        if (this.pendingItem != null
                                && this.pendingItem.getChunkHandler() != null) {
                            this.pendingItem.getChunkHandler()
                                    .onItemAdded(this.pendingItem);
                        }
                        this.pendingItem = null;
                    }

                    // A status of -1 means there is no answer yet, so the item stays outstanding.
                    if (-1 != status) {
                        synchronized (this) {
                            --this.outstandingCount;
                            // Reaching zero wakes any thread waiting in awaitIdle.
                            if (0 == this.outstandingCount) {
                                this.notifyAll();
                            }
                        }

                        this.dataSource.handleStatus(this, node.id, status,
                                item);

                        if (this.itemProcessor != null) {
                            this.itemProcessor.onItemAcked(this, item);
                        }
                    }
                }

                if (this.engine.hasListeners()) {
                    this.engine.notifyListeners(new ResponseEvent(
                            this.engine, this, cmd));
                }
            }
            break;

            // Every item of a Get gets the node's overall status, not its own.
            case 386412563: { // GET
                SyncCommand cmd = (SyncCommand) node;
                Vector items = cmd.items;
                int count = items.size();

                while (count-- > 0) {
                    Item item = (Item) items.elementAt(count);
                    this.dataSource.handleStatus(this, 386412563, node.status, item);
                }
                break;
            }
            case 402862088: { // ATOMIC
                if (this.atomicItems != null) {
                    // The head of the queue matches this status. A null head is the placeholder
                    // for a continued block and is removed without reaching the data source.
                    Item results = (Item) this.atomicItems.elementAt(0);
                    if (results != null) {
                        this.dataSource.handleStatus(this, node.id, node.status, results);
                    }
                    this.atomicItems.removeElementAt(0);
                    if (this.atomicItems.isEmpty()) {
                        if (this.inAtomic) {

                            // When the last entry of a block is answered, the change iterator
                            // advances to the next item with the ATOMIC id, the block's closing
                            // marker, and event 3003 is sent for each item passed on the way.
                            do {
                                if (this.engine.hasListeners()) {
                                    this.engine.notifyListeners(new ItemEvent(this.engine, 3003, this, this.pendingItem));
                                }
                                this.pendingItem = this.changeIterator.nextItem();
                            } while (402862088 != this.pendingItem.id);

                            this.inAtomic = false;
                            if (this.pendingItem != null && this.pendingItem.getChunkHandler() != null) {
                                this.pendingItem.getChunkHandler().onItemAdded(this.pendingItem);
                            }
                            this.pendingItem = null;
                        }
                        // Dropping the queue ends atomic tracking, so reportItem stops recording
                        // items.
                        this.atomicItems = null;
                    }
                }
                break;
            }

            case 420098072:
                AppLogger.trace("MAP command received. Deleting all maps.");
                clearMappings();
                break;

            case 520237062: // ALERT
            {
                SyncCommand cmd = (SyncCommand) node;
                Vector items = cmd.items;
                Item item = (Item) items.elementAt(0);
                switch (item.getStatus()) {
                    case 200:
                        break;
                    case 401:
                    case 407:
                        // Authentication was rejected: start over.
                        this.initSent = this.changesDone = this.modsLoaded = this.requestSent = false;
                        break;
                    case 508: // refresh required
                        // Only a fast sync (bit 0 set) is changed. For example, mode 1 becomes 2,
                        // which is slow and is sent as alert 201; the resume anchor is saved as 2
                        // | 0x20 = 34 and the target is flagged for refresh.
                        if ((this.syncType & 1) != 0) {
                            int newSyncType = this.syncType + 1;
                            this.syncType = newSyncType;
                            saveResumeAnchor(newSyncType
                                    | 0x20);

                            requestRefresh();
                        }
                        markSlowSync();
                        break;
                    // 511 clears the maps and then, like any unknown status, reports an error to
                    // listeners and ends the session.
                    case 511:
                        if (mapping != null) {
                            mapping.clearMappings();
                        }
                        // fall through
                    default:
                        if (engine.hasListeners()) {
                            this.engine.notifyListeners(new ErrorResult(this, SyncMLException.create(
                                    1,
                                    item.getStatus(),
                                    node,
                                    null)));
                        }
                        this.finished = true;
                        break;
                }
                // Every alert status, including 200, reaches the item processor.
                if (this.itemProcessor != null) {
                    this.itemProcessor.onItemAcked(this, item);
                }

                break; // end case ALERT
            }

            default:
                // Ignore everything else.
        }
    }

    /**
     * Default result handler. It keeps the map table in step with applied items and counts
     * successes, but only when a mapping table exists; without one nothing is recorded.
     */
    @Override
    public void onItemResult(DSMetaInfo dsmi, Item item) {
        if ((this.mapping != null))    // We've got a mapping table
        {
            // Accumulate the mapping information into a mapping table.
            int status = item.getStatus();
            // An add with status 201 and a known target URI creates a map.
            boolean add = 385953797 == item.id
                    && 201 == status && item.getTargetURI() != null;
            // Id 386281488 with status 200 removes the map keyed by the item's target URI.
            boolean replace = 386281488 == item.id
                    && 200 == status;

            // A reversed item swaps the add and the remove handling.
            if ((item.getFlags() & 0x10) != 0) {
                // XOR swap: with add true and replace false, the three steps give replace true,
                // then add false, then replace stays true.
                replace ^= add;
                add ^= replace;
                replace ^= add;
            }
            if (add && item.getSourceURI() != null) {
                this.mapping.addMapping(item.getTargetURI(), item.getSourceURI());
            }
            if (replace) {
                this.mapping.takeTargetForSource(item.getTargetURI());
            }

            // Failed items change no counter.
            if (status != 200
                    && status != 201) {
                return;
            }

            switch (item.id) {
                case 385953797: {
                    ++addCount;
                    break;
                }

                case 385953824:
                case 385953851: {
                    ++replaceCount;
                    break;
                }
                case 386281488: {
                    ++mapCount;
                    break;
                }

            }
        }

    }

    /**
     * Fills in the target parent and target URI of an item from the maps before it is applied or
     * handled.
     */
    @Override
    public void assignDefaultTargets(DSMetaInfo dsmi, Item item) {
        if (item.targetParent == null) {
            if (this.mapping != null && item.sourceParent != null) {
                String targetParent = this.mapping.getTargetForSource(item.sourceParent);
                if (targetParent != null) {
                    item.targetParent = targetParent;
                }
            }
            // Flag 8 is set whenever the target parent was missing, even if no map supplied it.
            item.setFlags(8);
        }

        if (item.getTargetURI() == null) {
            // Items with id 385953797 never get a target URI from the maps.
            if (this.mapping != null && 385953797 != item.id) {
                String target = this.mapping.getTargetForSource(item.getSourceURI());
                if (target != null) {
                    item.setTargetURI(target);
                }
            }
            // Flag 2 likewise records that the target URI was missing, whether or not it was
            // found.
            item.setFlags(2);
        }
    }

    // DSMetaInfo interface methods

    @Override
    public Object getContext() {
        return this.context;
    }

    @Override
    public DataSource getDSSource() {
        return this.dataSource;
    }

    @Override
    public SyncTarget getDSTarget() {
        return this.target;
    }

    @Override
    public ItemProcessor getItemProcessor() {
        return this.itemProcessor;
    }

    @Override
    public MappingTable getMapping() {
        return this.mapping;
    }

    @Override
    public int getRole() {
        return this.role;
    }

    @Override
    public Capabilities getRx() {
        return this.rx;
    }

    @Override
    public String getSourceAnchor() {
        return this.sourceAnchor;
    }

    @Override
    public MergeElement getSourceFilter() {
        return this.sourceFilter;
    }

    @Override
    public int getSyncType() {
        return this.syncType;
    }

    @Override
    public String getTargetAnchor() {
        return this.targetAnchor;
    }

    @Override
    public MergeElement getTargetFilter() {
        return this.targetFilter;
    }

    @Override
    public int getTargetMaxObjSize() {
        return this.targetMaxObjSize;
    }

    @Override
    public Capabilities getTx() {
        return this.tx;
    }

    /**
     * Scans from the highest index and returns the first source URI whose target matches, leaving
     * the map in place. The argument must be non-null whenever the list exists, because equals is
     * called on it.
     */
    @Override
    public String getSourceForTarget(String targetURI) {
        if (mappingCache != null) {
            int count = this.mappingCache.size();
            while (count-- > 0) {
                Item map = (Item) this.mappingCache.elementAt(count);
                if (targetURI.equals(map.getTargetURI())) {
                    return map.getSourceURI();
                }
            }
        }
        return null;
    }

    /**
     * Final check of a peer command. Update commands are refused with 500 only when this side is
     * the sender of a one-way sync; an Atomic is accepted only when it continues a block; the sync
     * node is set up and answered with 200; anything else gets 500.
     */
    @Override
    public void onEnd(SyncNode node) {
        switch (node.id) {
            case 385953797:
            case 385953824:
            case 385953851:
            case 386281488:
                // Updates from the peer fail only in a one-way sync from
                // this side.
                if (!isOnewaySyncFromSource()) {
                    return;
                }
                break;

            case 402862088: //ATOMIC
            {
                // Outcome: 200 and queued when a continued block is being tracked, 507 when no
                // block is open, and 405 for an Atomic without ContinueAtomic meta.
                node.status = 200;
                if (node.meta != null && "ContinueAtomic".equals(node.meta.name)) {
                    if (this.atomicItems != null) {
                        this.atomicItems.addElement(node);
                    } else {
                        node.status = 507;
                    }
                } else {
                    node.status = 405;
                }
                return;
            }

            // Refused with 500 once the session is finished. Otherwise the anchor and changes are
            // prepared, the peer's batch size and object size are taken from the DelegatingItem,
            // and outstandingCount starts from zero.
            case 454111274: {
                if (this.finished) {
                    node.status = 500;
                    return;
                }
                if (this.sourceAnchor == null) {
                    this.sourceAnchor = this.dataSource.generateNextAnchor(this);
                }
                if (this.dataSource.getModsAtStart()) {
                    fetchMods();
                }

                // Inform client code how big this batch of modifications is.
                DelegatingItem delegate = (DelegatingItem) node;
                int size = delegate.maxMsgSize;
                if (-1 != size && this.engine.hasListeners()) {
                    this.engine.notifyListeners(new ModsEvent(this.engine, size, this, false));
                }
                if (null != delegate.meta
                        && -1 != delegate.meta.precision) {
                    this.targetMaxObjSize = delegate.meta.precision;
                }

                node.status = 200;
                this.outstandingCount = 0;
                return;
            }

            default:
                break;
        }
        node.status = 500;
    }

    /**
     * Returns true as long as finished is false.
     */
    @Override
    public boolean isComplete() {
        return !this.finished;
    }

    /**
     * Tests the mode in the low nibble against the role. Role 0 sends only in modes 3 and 4 and
     * role 1 only in modes 5 and 6, so syncType 0x23 (mode 3, resumed) is one-way from the source
     * for role 0. isOnewaySyncFromTarget is the mirror image.
     */
    @Override
    public boolean isOnewaySyncFromSource() {
        int mode = this.syncType & 0x0f;
        return this.role == 0 && (3 == mode || 4 == mode)
                || 1 == this.role && (5 == mode || 6 == mode);
    }

    @Override
    public boolean isOnewaySyncFromTarget() {
        int mode = this.syncType & 0x0f;
        return 1 == this.role && (3 == mode || 4 == mode)
                || this.role == 0 && (5 == mode || 6 == mode);
    }

    @Override
    public boolean isResumeSync() {
        return (this.syncType & 0x20) != 0;
    }

    @Override
    public boolean isSlowSync() {
        return (this.syncType & 1) == 0;
    }

    /**
     * Stores a new map at index 0 and counts it as unsent, so the next Map command in pumpOutgoing
     * carries it; a CachingTarget also persists it.
     */
    @Override
    public void addMapping(String targetURI, String sourceURI) {
        Item map = new Item(733209);
        map.setSourceURI(sourceURI);
        map.setTargetURI(targetURI);
        if (this.mappingCache == null) {
            this.mappingCache = new Vector();
        }

        this.mappingCache.insertElementAt(map, 0);
        this.mappingCacheSize++;
        if (this.target instanceof CachingTarget) {
            ((CachingTarget) this.target).cacheMap(map);
        }
    }

    /**
     * Before a cancelled sync node or Atomic goes on, waits until no update is outstanding.
     */
    @Override
    public void onCancel(SyncNode node) {
        // Wait for outstanding updates before going on.
        switch (node.id) {
            case 454111274:
                awaitIdle();
                break;

            case 402862088: { // ATOMIC
                awaitIdle();
                // A cancelled Atomic fails the whole sync with the node's status when a block is
                // tracked and either more commands of the block follow or it was marked 507.
                if (this.atomicItems != null && (!((AtomicCommand) node).lastInAtomic || 507 == node.status)) {
                    failSync(node.status);
                }
                break;
            }

            default:
        }
    }

    /**
     * Same lookup as getSourceForTarget but by source URI; the highest index wins and nothing is
     * removed.
     */
    @Override
    public String getTargetForSource(String sourceURI) {
        if (this.mappingCache != null) {
            int count = this.mappingCache.size();
            while (count-- > 0) {
                Item map = (Item) this.mappingCache.elementAt(count);
                if (sourceURI.equals(map.getSourceURI())) {
                    return map.getTargetURI();
                }

            }
        }
        return null;
    }

    /**
     * First step of an incoming update: the node id becomes the item id, targets are filled from
     * the maps and the data source begins the update. onAdd later ends or aborts it.
     */
    @Override
    public synchronized void onDelete(SyncNode node, Item item) {
        switch (node.id) {
            case 385953797:
            case 385953824:
            case 386281488:
            case 385953851: {
                // The item carries its command id so reportItem, onItemResult and the data source
                // can tell the commands apart.
                item.id = node.id;

                if (this.itemProcessor != null) {
                    this.itemProcessor.assignDefaultTargets(this, item);
                }
                this.dataSource.beginUpdate(this, item);

                if (-1 != item.getStatus()) {
                    // Status is available immediately. Report it, but don't
                    // increment the outstanding count.

                    reportItem(item);
                }
                break;
            }

            default:
        }
    }

    /**
     * Ends the session. fill true commits: the resume bit is cleared, anchors and the type are
     * saved, and a slow sync steps down to fast. fill false stops the session and may mark it
     * resumable. The data source is closed and the type stored in every case.
     */
    public void finish(boolean fill, boolean allowResume) {
        if (!this.finished) {
            // A committing call leaves finished false; only fill false sets it.
            this.finished = !fill;
            if (fill) {
                this.syncType &= ~0x20;
                this.target.setSourceAnchor(this.sourceAnchor);
                this.target.setTargetAnchor(this.targetAnchor);

                saveResumeAnchor(this.syncType);

                // Slow modes are even, so decrementing turns them fast for the next run: mode 2
                // (alert 201) becomes mode 1 (alert 200).
                if (isSlowSync()) {
                    this.syncType--;
                }
            } else {
                // Resuming is offered only when the init alert went out and the peer's alert was
                // applied.
                if (allowResume && this.initSent && this.initAcked) {
                    this.syncType |= 0x20;

                }
            }
        }
        this.dataSource.close(this);
        this.target.setSyncType(this.syncType);
    }

    /**
     * Writes the next outgoing commands for a state: 0 sends the init alert once, 1 and 2 send
     * pending maps and then a batch of Gets and changes. Returns false only when a change batch
     * was written and more changes remain.
     */
    public boolean pumpOutgoing(int state,
                                boolean force,
                                WbxmlWriter writer) {
        boolean complete = true;

        if (this.finished) {
            return true;
        }

        switch (state) {
            case 0: {
                if (!this.initSent) {

                    SyncCommand cmd = new SyncCommand(520237062, this.engine, this);
                    // A resumed session sent by role 0 uses alert code 225; otherwise the code is
                    // the mode plus 199, so mode 2 sends 201.
                    if (0 == this.role && isResumeSync()) {
                        cmd.statusCode = 225;
                    } else {
                        cmd.statusCode = (this.syncType & 0x0f) + 199;
                    }

                    this.engine.beginCommand(cmd);

                    if (this.sourceAnchor == null) {
                        this.sourceAnchor = this.dataSource.generateNextAnchor(this);
                    }

                    // A pendingItem left by a failed send is reused as is, so the anchors
                    // generated the first time are kept.
                    if (this.pendingItem == null) {
                        this.pendingItem = new Item(520237062);
                        this.pendingItem.source = this.sourceLoc;
                        this.pendingItem.target = this.targetLoc;
                        this.pendingItem.target.filter = this.targetFilter;
                        this.pendingItem.meta = new WbxmlProperty(205070);
                        // The last source anchor goes out only in a fast sync, where the peer
                        // checks it against its own record.
                        if (1 == (this.syncType & 1)) {

                            this.pendingItem.meta.encoding = this.target.getSourceAnchor();
                        }
                        this.pendingItem.meta.contentType = this.sourceAnchor;
                        this.pendingItem.meta.precision = this.dataSource.getMaxObjSize(this);
                        if (this.itemProcessor != null) {
                            this.itemProcessor.mapParentForSend(this, this.pendingItem);
                        }
                    }

                    try {
                        this.engine.sendItem(cmd, this.pendingItem);
                        // targetLoc is shared with later wrappers, so the filter is detached once
                        // it has been sent.
                        this.pendingItem.target.filter = null;
                        this.pendingItem = null;
                        this.initSent = true;
                        if (engine.params.get("NO_INIT") != null)
                            initAcked = true;     // pretend initialization has been acknowledged already
                        markSlowSync();
                    } catch (SyncRuntimeException e) {
                        this.engine.abortCommand(cmd);
                        throw e;
                    }
                    this.engine.endCommand(cmd);
                }
                break;

            }
            case 1:
            case 2: {
                // If there are cached mappings, send them to the server in a
                // Map command.
                if (this.mappingCacheSize > 0
                        && (!force || 1 == state)) {
                    AppLogger.trace("Encoding maps to server. mappingCacheSize=%d, mappingCache array=%d", this.mappingCacheSize,
                            this.mappingCache.size());
                    LocatedItem wrapper = new LocatedItem(this.engine, this);
                    // Map commands address the peer with the session's locations the other way
                    // round.
                    wrapper.targetLoc = this.sourceLoc;
                    wrapper.sourceLoc = this.targetLoc;
                    this.engine.beginCommand(wrapper);
                    try {
                        // Writes unsent maps oldest first: with vector [c, b, a] and
                        // mappingCacheSize 3, it writes index 2 (a), then 1 (b), then 0 (c). The
                        // min with the vector size keeps the index valid if the list shrank.
                        while (this.mappingCacheSize > 0) {
                            int position = Math.min(this.mappingCacheSize,
                                    this.mappingCache.size()) - 1;
                            if (position >= 0)
                                writer.writeContent(733209,
                                        (SyncElement) this.mappingCache
                                                .elementAt(position));
                            this.mappingCacheSize--;
                        }
                        this.engine.endCommand(wrapper);
                    } catch (SyncRuntimeException e) {
                        this.engine.endCommand(wrapper);
                        throw e;
                    }
                }

                // Changes wait until the init alert has been both sent and acknowledged.
                if (!this.changesDone && this.initSent && this.initAcked) {
                    // Send the Get commands first, once per session.
                    if (!this.getsDone) {
                        if (this.getsIterator == null) {
                            this.getsIterator = this.dataSource.getGets(this);
                        }

                        if (null != this.getsIterator) {

                            // Each Get item goes in its own command. A send failure leaves it as
                            // pendingItem for the next call; after success it is cleared before
                            // the next one.
                            while (this.getsIterator.hasMoreItems()) {
                                if (null == this.pendingItem) {

                                    this.pendingItem = this.getsIterator.nextItem();
                                }
                                SyncCommand cmd = new SyncCommand(
                                        386412563, this.engine, this);
                                this.engine.beginCommand(cmd);
                                try {
                                    this.engine.sendItem(cmd, this.pendingItem);
                                    this.engine.endCommand(cmd);
                                } catch (SyncRuntimeException e) {
                                    this.engine.endCommand(cmd);
                                    throw e;
                                }
                                this.pendingItem = null;
                            }
                            this.getsIterator = null;

                        }

                        // Gets are marked done even when the data source returned none.
                        this.getsDone = true;

                    }

                    // A one-way sync from the target sends no changes; role 1 sends no sync
                    // command at all, while role 0 still writes an empty one.
                    if (isOnewaySyncFromTarget()) {
                        this.changesDone = true;
                        if (1 == this.role) {
                            return true;
                        }
                    } else {
                        fetchMods();
                    }

                    DelegatingItem wrapper = new DelegatingItem(this.engine,
                            this);
                    wrapper.remoteLoc = this.sourceLoc;
                    wrapper.localLoc = this.targetLoc;
                    wrapper.delegate = this;

                    // The change count is announced only in the first request of a session, and
                    // only when the engine asked for a resync; 0 stands for no iterator and -1 for
                    // not announced.
                    if (!this.requestSent && this.engine.resyncRequested) {
                        wrapper.maxMsgSize = this.changeIterator == null ? 0
                                : this.changeIterator.size();
                    } else {
                        wrapper.maxMsgSize = -1;
                    }

                    this.engine.beginCommand(wrapper);
                    // requestSent is cleared again when a batch ends with statuses still owed, so
                    // each new request raises another ModsEvent.
                    if (!this.requestSent) {
                        this.requestSent = true;
                        if (this.engine.hasListeners()) {
                            this.engine.notifyListeners(new ModsEvent(
                                    this.engine, wrapper.maxMsgSize, this, true));
                        }
                    }

                    // True when the current item comes fresh from the
                    // iterator, false when it is left over from the previous
                    // batch.
                    boolean freshItem = null == this.pendingItem;

                    if (!this.changesDone) {
                        WbxmlProperty prop = new WbxmlProperty(205070);
                        prop.mimeType = this.tx.name;
                        if (freshItem && this.changeIterator != null
                                && this.changeIterator.hasMoreItems()) {
                            this.pendingItem = this.changeIterator.nextItem();
                        }

                        SyncNode atomicCmd = null;
                        try {

                            // A block left open by the previous batch is reopened with
                            // ContinueAtomic meta, and a null placeholder is queued for its
                            // status.
                            if (inAtomic) {
                                // Continue the atomic block left open by the
                                // previous batch.
                                try {
                                    writer.addPending(200);

                                    atomicCmd = new AtomicCommand(this.engine, this);
                                    (atomicCmd.meta = new WbxmlProperty(205070)).name = "ContinueAtomic";
                                    this.engine.beginCommand(atomicCmd);
                                } catch (SyncRuntimeException e) {
                                    atomicCmd = null;
                                    throw e;
                                }
                                atomicItems.addElement(null);
                                writer.removePending(100);
                                SyncCommand atomicBraceCmd = new SyncCommand(520237062, this.engine, this);
                                atomicBraceCmd.statusCode = 227;
                                atomicBraceCmd.hasData = true;
                                this.engine.beginCommand(atomicBraceCmd);
                                this.engine.endCommand(atomicBraceCmd);
                            }

                            // Nothing to send: changes are done if nothing is outstanding or the
                            // data source will not wait for statuses.
                            if (null == this.pendingItem) {
                                this.changesDone = 0 == this.outstandingCount
                                        || !this.dataSource.waitForStatus(this);
                            } else {
                                SyncCommand current = null;
                                int sentInCmd = 0;
                                int countAtCmdStart = 0;

                                // Each pass sends or skips pendingItem and then advances the
                                // iterator. Consecutive items with the same id share one command,
                                // and the loop breaks with pendingItem kept when maxSyncItems
                                // items have been sent in this batch.
                                gotMoreItems:
                                while (true) {
                                    int id = this.pendingItem.id;
                                    // A change of id closes the open command so a new one matching
                                    // the item can start.
                                    if (current != null && current.id != id) {
                                        this.engine.endCommand(current);
                                        current = null;
                                    }
                                    // An item with the ATOMIC id is a block marker: it closes an
                                    // open block or, if the batch has room, opens one and queues
                                    // the marker for the block's status.
                                    if (402862088 == id) {
                                        if (this.inAtomic) {
                                            writer.removePending(100);

                                            this.engine.endCommand(atomicCmd);
                                            this.inAtomic = false;
                                            atomicCmd = null;
                                        } else {
                                            if (sentInCmd == this.engine.maxSyncItems) {
                                                break gotMoreItems; // batch is full
                                            }

                                            writer.addPending(100);
                                            atomicCmd = new AtomicCommand(this.engine, this);
                                            this.engine.beginCommand(atomicCmd);
                                            this.inAtomic = true;
                                            if (this.atomicItems == null) {
                                                this.atomicItems = new Vector();
                                            }
                                            this.atomicItems.addElement(this.pendingItem);
                                        }
                                    } else {
                                        if (sentInCmd == this.engine.maxSyncItems) {
                                            break gotMoreItems; // batch is full
                                        }

                                        // A further chunk of an item is not
                                        // processed again.
                                        if (!this.pendingItem.getMoreData() && this.itemProcessor != null) {
                                            this.itemProcessor.mapParentForSend(this, this.pendingItem);
                                            // The item processor may change the id, so it is read
                                            // again.
                                            id = this.pendingItem.id;
                                        }

                                        // Ids 385953797 and 385953824 get the engine as chunk
                                        // handler, so completion of chunked data is reported.
                                        if ((385953797 == id || 385953824 == id) && this.pendingItem.getChunkHandler() == null) {
                                            this.pendingItem.setChunkHandler(this.engine);
                                        }

                                        int eventCode = 3003;

                                        // Items larger than the target's
                                        // maximum object size are not sent.
                                        int objSize = -1 != this.targetMaxObjSize ? this.targetMaxObjSize
                                                : -1;
                                        if (objSize == -1
                                                || objSize >= this.pendingItem.getDataLength()) {
                                            if (null == current) {
                                                current = new SyncCommand(id,
                                                        this.engine, wrapper);
                                                // If the data source does not
                                                // handle statuses for this
                                                // command, no status is awaited.
                                                if (!this.dataSource.handleStatus(this, id)) {
                                                    current.hasData = true;
                                                }
                                                if (385953797 == id
                                                        || 385953824 == id) {
                                                    current.meta = prop;
                                                }
                                                this.engine.beginCommand(current);
                                                // A command closes after maxCmdItems items: with
                                                // maxCmdItems 3 and sentInCmd 5 at start, it ends
                                                // when sentInCmd reaches 8.
                                                countAtCmdStart = sentInCmd
                                                        + this.engine.maxCmdItems;
                                            }

                                            try {
                                                this.engine.sendItem(current, this.pendingItem);
                                                ++sentInCmd;
                                                eventCode = 3001;
                                                // Only commands whose statuses are awaited add to
                                                // outstandingCount.
                                                if (!current.hasData) {
                                                    ++this.outstandingCount;
                                                }
                                            } catch (SyncRuntimeException e) {
                                                // Fresh items and chunked data abort the batch. A
                                                // retried leftover item that fails again is given
                                                // status 215, if the data source handles statuses,
                                                // and skipped.
                                                if (freshItem
                                                        || this.pendingItem.getMoreData()) {
                                                    this.engine.endCommand(current);
                                                    throw e;
                                                }

                                                if (this.dataSource.handleStatus(this, id)) {
                                                    this.dataSource.handleStatus(this,
                                                            id,
                                                            215,
                                                            this.pendingItem);
                                                }
                                            }
                                            if (countAtCmdStart == sentInCmd) {
                                                this.engine.endCommand(current);
                                                current = null;
                                            }
                                        }

                                        // Event 3001 reports a sent item, and 3003 an item skipped
                                        // for size or a failed retry.
                                        if (this.engine.hasListeners()) {
                                            this.engine.notifyListeners(new ItemEvent(
                                                    this.engine, eventCode, this, this.pendingItem));
                                        }
                                    }

                                    if (this.changeIterator.hasMoreItems()) {
                                        this.pendingItem = this.changeIterator.nextItem();
                                        freshItem = true;
                                        continue;
                                    }
                                    this.pendingItem = null;
                                    // At the end of the changes, if statuses are still owed and
                                    // the data source will wait for them, another request follows;
                                    // otherwise the changes are done.
                                    if (0 != this.outstandingCount
                                            && this.dataSource.waitForStatus(this)) {
                                        this.requestSent = false;
                                    } else {
                                        this.changesDone = true;
                                    }
                                    break;
                                }
                                if (current != null) {
                                    this.engine.endCommand(current);
                                }
                            }
                        } catch (SyncRuntimeException e) {
                            // Sending stops here; an open atomic block is
                            // still closed below.
                        }
                        // An atomic block still open, after a full batch or a swallowed send
                        // error, is closed for this message with alert 226 while inAtomic stays
                        // true, so the next call continues it.
                        if (this.inAtomic) {
                            writer.removePending(100);
                            SyncCommand atomicBraceCmd = new SyncCommand(520237062, this.engine, this);
                            atomicBraceCmd.statusCode = 226;
                            atomicBraceCmd.hasData = true;
                            this.engine.beginCommand(atomicBraceCmd);
                            this.engine.endCommand(atomicBraceCmd);
                            this.engine.endCommand(atomicCmd);
                        }
                    }

                    this.engine.endCommand(wrapper);
                    complete = this.changesDone;
                }
            }
        }
        return complete;
    }

    @Override
    public void setContext(Object context) {
        this.context = context;
    }

    @Override
    public void setItemProcessor(ItemProcessor itemProcessor) {
        this.itemProcessor = itemProcessor;
    }

    @Override
    public void setRx(Capabilities rx) {
        this.rx = rx;
    }

    /**
     * Applies an Alert received from the peer to this session: negotiates the
     * filter, the maximum object size, the anchors and the sync type, sets the
     * status of the alert item and adds the reply item to the command.
     *
     * @param cmd   the Alert command the item belongs to
     * @param alert the alert item
     */
    public void applyInitFromPeer(SyncCommand cmd, Item alert) {
        Item reply;

        // The alert gets the ALERT id so the item processor and the data source treat it as an
        // alert.
        alert.id = 520237062;

        if (this.itemProcessor != null) {
            this.itemProcessor.assignDefaultTargets(this, alert);
        }

        // Without an anchor in the meta the alert is refused with 412 and nothing else is
        // negotiated.
        if (alert.meta == null || alert.meta.contentType == null) {
            alert.setStatus(412);
            return;
        }

        // A filter the local device info does not support refuses the alert with 415; an accepted
        // one becomes the source filter, and any capabilities in its addItem are merged into tx.
        if (alert.target.filter != null) {
            if (!this.dataSource.getDevInf().isMimeSupported(
                    alert.target.filter)) {
                alert.setStatus(415);
                return;
            }

            this.sourceFilter = alert.target.filter;
            if (this.sourceFilter.addItem != null
                    && this.sourceFilter.addItem.getDataElement() instanceof Capabilities) {
                this.tx = this.tx
                        .merge((Capabilities) this.sourceFilter.addItem.getDataElement());

            }
        }

        // Accept the target's maximum object size.
        if (-1 != alert.meta.precision) {
            this.targetMaxObjSize = alert.meta.precision;
        }

        this.targetAnchor = alert.meta.contentType;
        alert.setStatus(200);

        // Role 1 follows the peer's alert code. If the peer's resume request (225) and the local
        // resume flag disagree, it answers 508 and forces mode 2, a slow sync saved as 34.
        // Otherwise a non-resume code sets the mode, so 203 gives mode 4.
        if (1 == this.role) {
            if ((cmd.statusCode == 225) ^ isResumeSync()) {

                alert.setStatus(508);
                this.syncType = 2;
                saveResumeAnchor(this.syncType
                        | 0x20);
                requestRefresh();
            } else if (225 != cmd.statusCode) {
                this.syncType = cmd.statusCode - 199;
                saveResumeAnchor(syncType | 0x20);
            }
        } else {
            // Role 0 accepts a different code only within 200 to 205, and not when it is fast and
            // the code is odd. With syncType 1, a peer code of 201 (mode 2) gets 500, while 202
            // switches to mode 3.
            if (cmd.statusCode != 199 + (this.syncType & 0x0f)) {
                if ((cmd.statusCode < 200 || cmd.statusCode > 205)
                        || !isSlowSync() && (cmd.statusCode & 1) != 0) {
                    alert.setStatus(500);
                    return;

                }
                this.syncType = cmd.statusCode - 199;
                saveResumeAnchor(this.syncType
                        | 0x20);
            }
        }

        if (!isSlowSync() && !isResumeSync()) {
            // If the peer's last anchor differs from the one saved at the end
            // of the last sync, make this a slow sync after all.
            String lastTargetAnchor = alert.meta.encoding;
            // The peer's last anchor must equal the target anchor stored by the previous finish.
            // Otherwise the fast mode steps up to its slow partner, for example 1 to 2, the alert
            // is answered with 508 and listeners get event 1001.
            if (null == lastTargetAnchor
                    || !lastTargetAnchor.equals(this.target.getTargetAnchor())) {
                ++this.syncType;
                saveResumeAnchor(syncType | 0x20);
                alert.setStatus(508);

                if (this.engine.hasListeners()) {
                    this.engine.notifyListeners(new SessionEvent(this.engine,
                            1001, this));
                }
            }
        }

        // Reply with the anchor of the alert.
        reply = new Item(602132);
        WbxmlProperty meta = new WbxmlProperty(205070);
        meta.contentType = alert.meta.contentType;
        reply.setData(meta);
        cmd.addItem(reply);

        // Only now, after the alert has been applied, may pumpOutgoing send changes.
        this.initAcked = true;

        markSlowSync();

        if (this.itemProcessor != null) {
            this.itemProcessor.onItemResult(this, alert);
        }
    }

    /**
     * Completes an update that onAdd left pending: reports the item and lowers outstandingCount,
     * waking awaitIdle when it reaches zero.
     */
    @Override
    public synchronized void updateComplete(Item item) {
        reportItem(item);

        --this.outstandingCount;

        if (0 == this.outstandingCount) {
            this.notifyAll();
        }
    }

    @Override
    public void setTx(Capabilities tx) {
        this.tx = tx;
    }

}
