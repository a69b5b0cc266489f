/*
 * Drives one SyncML session over a Transport, keeping a chain of SyncSession handlers linked
 * through parent, one for each target whose sync type is non-zero and not marked with 0x10. The
 * constructor builds that chain and restores credentials from SyncSettings. run then loops package
 * by package: it sends device info first when needed, lets each handler pump its outgoing
 * commands, then sends and receives a message. The loop stops when the retry counters reach 3, the
 * session fails or the thread is interrupted. Parser callbacks (onAdd, onDelete, onBegin, onEnd,
 * onCancel) route incoming items to the handler whose URIs match, and createElement supplies the
 * element types the parser builds. devInfPending and devInfFailed carry device-info state from
 * these callbacks into run.
 */
package app.sync;

import android.text.TextUtils;

import auth.Credentials;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.syncml4j.DeviceInfo;
import com.pelrara.sync.syncml4j.ErrorResult;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.Result;
import com.pelrara.sync.syncml4j.SyncCommand;
import com.pelrara.sync.syncml4j.SyncElement;
import com.pelrara.sync.syncml4j.SyncRuntimeException;
import com.pelrara.sync.syncml4j.SyncListener;
import com.pelrara.sync.syncml4j.SyncNode;
import com.pelrara.sync.syncml4j.SyncSessionBase;
import com.pelrara.sync.syncml4j.Transport;
import com.pelrara.sync.syncml4j.WbxmlParser;
import com.pelrara.sync.syncml4j.WbxmlProperty;
import com.pelrara.sync.syncml4j.WbxmlTable;
import com.pelrara.sync.syncml4j.WbxmlWriter;
import com.pelrara.sync.syncml4j.authentication.NotesPassword;
import com.pelrara.sync.traveler.android.common.CriticalAlertNotifier;
import com.pelrara.sync.traveler.android.common.FeatureFlags;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SyncSession2 extends SyncSessionBase {

    /**
     * Head of the handler chain, walked through parent; the constructor passes the previous head
     * when it creates each new handler.
     */
    protected SyncSession handlers;
    /**
     * Set only when a non-blank server message is handled and the alert feature flag is on.
     */
    private boolean messageReceived = false;
    /**
     * Read from params MAX_SYNC_ITEM and MAX_CMD_ITEM, defaulting to -1 and 1 when absent.
     */
    final int maxSyncItems;
    final int maxCmdItems;

    /**
     * devInfPending makes run send device info in the next first pass; devInfFailed makes it send
     * the device-info request command.
     */
    private boolean devInfPending;
    private boolean devInfFailed = false;
    protected SyncSettings syncSettings;
    protected boolean resyncRequested;

    protected SyncSession2(boolean isClient, DeviceInfo deviceInfo, Hashtable params) {
        super(isClient, deviceInfo, (WbxmlTable[])params.get("DTDS"), params);
        // Writes the chosen MIME type into the params table the caller passed in: XML for a
        // client, WBXML otherwise.
        params.put("MIME_TYPE", isClient ? "application/vnd.syncml+xml" : "application/vnd.syncml+wbxml");
        Integer maxItems = (Integer)params.get("MAX_SYNC_ITEM");
        this.maxSyncItems = maxItems == null ? -1 : maxItems.intValue();
        maxItems = (Integer)params.get("MAX_CMD_ITEM");
        this.maxCmdItems = maxItems == null ? 1 : maxItems.intValue();
    }


    public SyncSession2(boolean isClient, DeviceInfo deviceInfo, Hashtable params, SyncSettings syncSettings, Transport transport) {
        this(isClient, deviceInfo, params);

        messageReceived = false;
        this.syncSettings = syncSettings;

        // Restores credential keys saved by an earlier run; run writes them back into syncSettings
        // when it ends.
        if (syncSettings.isSourceKeyInitialized()) {
            activeRequest = syncSettings.getSourceKey();
            authenticator = activeRequest.authenticator;
        }

        if (syncSettings.isTargetKeyInitialized()) {
            pendingRequest = syncSettings.getTargetKey();
            activeAuthenticator = pendingRequest.authenticator;
        }

        // setTransport must come before the RespURI and credential attributes are set on
        // this.transport.
        remoteLocation.uri = settings.getDeviceId();
        localLocation.uri = syncSettings.getUri();
        setTransport(transport);
        this.transport.setAttribute("RespURI", localLocation.uri);

        // The user name and password come from the restored target key, and only when one exists.
        Credentials credentials = pendingRequest;
        if (credentials != null) {
            this.transport.setAttribute("UserName", credentials.userName);
            this.transport.setAttribute("Password", pendingRequest.password);
        }

        expectedUri = Long.toString(System.currentTimeMillis());
        Enumeration syncTargets = syncSettings.getDSTargets();
        // devInfPending starts from the build-mismatch check, and the loop can only raise it
        // further.
        for (devInfPending = syncSettings.isDevInfBuildMismatch(); syncTargets.hasMoreElements(); ) {
            SyncTarget target = (SyncTarget)syncTargets.nextElement();
            int syncType = target.getSyncType();

            // a flagged sync type is only cleared here and skipped for this session
            if ((syncType & 0x10) != 0) {
                // XOR clears the bit because it is known to be set. For example, type 0x12 is
                // stored as 0x02, and the target gets no handler in this session.
                target.setSyncType(syncType ^ 0x10);
                continue;
            }

            if (syncType == 0) {
                continue;
            }

            DataSource source = syncSettings.getDSSource(target.getSourceURI());
            // The handler's data source is looked up by the target's source URI.
            handlers = new SyncSession(0, this, source, target, null, handlers);

            // Types 2 and 6 force device info to be sent and copy the source's device-info version
            // onto the target right away.
            if (syncType == 2 || syncType == 6) {
                devInfPending = true;
                target.setDevInfVersion(source.getDevInfVersion());
            }
        }
    }

    /**
     * Matches the item's target URI against the start of each handler's target location and
     * returns the first match in chain order; a null target URI gives null. For example, target
     * ./cal/42 matches a handler whose target is ./cal.
     */
    private SyncSession findHandlerForItem(Item item) {
        SyncSession handler;
        String uri = item.getTargetURI();
        if (uri != null) {
            handler = handlers;
            while (handler != null) {
                if (uri.startsWith(handler.targetLoc.uri)) {
                    return handler;
                }
                handler = handler.parent;
            }
        }

        return null;
    }

    private Item buildDevInfItem() {
        // Fills a DevInfo from the device settings, with one data-store entry per data source in
        // the order syncSettings enumerates them, then encodes it with the session codecs into the
        // item's data.
        DevInfo deviceInfo = new DevInfo();
        deviceInfo.payload = codecs[2].getVersion();
        deviceInfo.manufacturer = settings.getManufacturer();
        deviceInfo.model = settings.getModel();
        deviceInfo.firmwareVersion = settings.getFirmwareVer();
        deviceInfo.softwareVersion = settings.getSoftwareVer();
        deviceInfo.hardwareVersion = settings.getHardwareVer();
        deviceInfo.oem = settings.getOEM();
        deviceInfo.deviceType = settings.getDeviceType();
        deviceInfo.deviceId = settings.getDeviceId();
        deviceInfo.supportLargeObjs = true;
        deviceInfo.supportNumberOfChanges = true;
        deviceInfo.utcSupported = true;
        deviceInfo.dataStores = new Vector();

        for (Enumeration sources = syncSettings.getDSSources(); sources.hasMoreElements(); ) {
            DataSource source = (DataSource)sources.nextElement();
            deviceInfo.dataStores.addElement(source.getDevInf());
        }

        Item item = new Item(602132);
        item.meta = new WbxmlProperty(205070);
        // Clients send XML device info and others send WBXML, matching the session MIME type
        // chosen in the constructor.
        item.meta.mimeType = isClient ? "application/vnd.syncml-devinf+xml" : "application/vnd.syncml-devinf+wbxml";

        item.setFormat(4);
        item.setSourceURI((String)params.get("DEVINF_URI"));
        // Called after the standard fields and data stores are filled in and just before encoding.
        syncSettings.getDevInfExtensions(deviceInfo);

        WbxmlWriter writer = new WbxmlWriter(codecs, isClient, 1000, -1, null);
        writer.writeContent(209418, deviceInfo);
        // Only the bytes written so far, from 0 up to the writer's offset, become the item data.
        item.setData(writer.buf, 0, writer.getOffset());
        return item;
    }

    /**
     * Takes the text of a server message from the item, strips an optional !LNT prefix, logs the
     * text and may save it as an alert.
     */
    public void handleServerMessage(SyncCommand command, Item item) {
        String data = item.getData();
        if (data != null) {
            String text = data;
            // "!LNT<code>:<prefix>:<text>" carries a status code in front of the message text
            if (data.startsWith("!LNT")) {
                // Example: for !LNT1:abc:Hello, codeSep is 5, the code is 1, which clears the
                // saved password, and text becomes abc:Hello, then Hello after the second split.
                // With nothing after the first colon, the whole data is kept as the text.
                int codeSep = data.indexOf(':', 4);
                if (codeSep != -1 && data.length() > codeSep + 1) {
                    text = data.substring(codeSep + 1);

                    try {
                        // A code that is not a number is only logged, and the text is still
                        // processed.
                        int errorCode = Integer.parseInt(data.substring(4, codeSep));
                        if (errorCode == 1) {
                            NotesPassword.INSTANCE.clearPassword();
                        }
                    } catch (NumberFormatException e) {
                        AppLogger.trace("error parsing code from message %s", new Object[] { data });
                    }

                    // The second split applies only if a colon is followed by more text, so
                    // !LNT1:Hello stays Hello.
                    int textSep = text.indexOf(':');
                    if (textSep != -1 && text.length() > textSep + 1) {
                        text = text.substring(textSep + 1);
                    }
                }
            }

            // Blank messages are logged and dropped, and messageReceived stays unchanged.
            if (TextUtils.isEmpty(text.trim())) {
                AppLogger.trace("Received an empty message from the server: %s", new Object[] { data });
                return;
            }

            AppLogger.info(text);

            if (FeatureFlags.INSTANCE.isDisplayAlert100MessagesEnabled()) {
                messageReceived = true;
                CriticalAlertNotifier.INSTANCE.saveMostRecentAlertMessage(text);
            }
        }
    }

    @Override
    public void onAdd(SyncNode syncNode, Item item) {
        // Dispatches on the parent command's node id; any other id leaves the item untouched.
        switch (syncNode.id) {
            case 386412563:
                // Only a request for the device-info URI with the expected device-info MIME type
                // is answered, with 200 and the built device info attached as context. A wrong
                // type gets 415 and any other URI gets 500.
                if (item.getTargetURI().equals(params.get("DEVINF_URI"))) {
                    String mimeType = isClient ? "application/vnd.syncml-devinf+xml" : "application/vnd.syncml-devinf+wbxml";
                    if (item.getMimeType().equals(mimeType)) {
                        item.setStatus(200);
                        item.setContext(buildDevInfItem());
                        syncNode.addItem(item);
                    } else {
                        item.setStatus(415);
                    }
                } else {
                    item.setStatus(500);
                }
                break;
            case 520237062:
                SyncCommand status = ((SyncCommand)syncNode);
                // Status code 100 carries a server message, which is handled before the item is
                // routed.
                if (status.statusCode == 100) {
                    handleServerMessage(status, item);
                }

                // The item's target URI is compared with each handler's source location, and its
                // source URI with the handler's target location; with no exact match the item gets
                // 404.
                SyncSession statusHandler = findHandlerByUris(item.getTargetURI(), item.getSourceURI());
                if (statusHandler != null) {
                    statusHandler.applyInitFromPeer(status, item);
                } else {
                    item.setStatus(404);
                }
                break;
            case 386412575:
            case 386674722:
                // 200 is the default and is replaced by 500 when no handler is found.
                item.setStatus(200);

                // An item from any source other than the device-info URI goes to the handler
                // matched by target-URI prefix, whose data source gets endUpdate with the handler
                // as its meta info.
                if (!params.get("DEVINF_URI").equals(item.getSourceURI())) {
                    SyncSession addHandler = findHandlerForItem(item);
                    if (addHandler != null) {
                        addHandler.getDSSource().endUpdate(addHandler, item);
                    } else {
                        item.setStatus(500);
                    }
                } else if (syncSettings != null) {
                    SyncElement data = item.getDataElement();
                    if (!(data instanceof DevInfo))
                        // device info that was not decoded yet is parsed from the raw item data
                        data = new WbxmlParser(
                            !"application/vnd.syncml-devinf+wbxml".equals(item.getMimeType()),
                            codecs
                        ).parse(
                            item.getRawData(),
                            item.getDataOffset(),
                            item.getDataLength(),
                            this,
                            -1
                        );

                    syncSettings.setTargetDevInf((DevInfo)data);
                }
                break;

        }
    }

    /**
     * Both URIs must be non-null and equal a handler's source and target locations exactly; the
     * first match in chain order is returned.
     */
    protected SyncSession findHandlerByUris(String source, String target) {
        if (source != null && target != null) {
            SyncSession handler = handlers;
            while (handler != null) {
                if (source.equals(handler.sourceLoc.uri) && target.equals(handler.targetLoc.uri)) {
                    return handler;
                }
                handler = handler.parent;
            }
        }

        return null;
    }

    @Override
    public SyncElement createElement(SyncElement parent, int id) {
        switch (id) {
            case 78341:
            case 664070:
                return new Capabilities(id);
            case 143879:
                return new DevInfElement();
            case 209418:
                return new DevInfo();
            case 274957:
                return SyncElement.EMPTY;
            case 340494:
                return new FilterItem();
            case 406041:
            case 406042:
            case 406049:
            case 406050:
            case 406064:
                return new Anchor(id);
            case 471583:
                // Returns the parent itself, so no separate element is created; DevInfElement.get
                // likewise writes this tag as itself.
                return parent;
            case 533016:
                return new EnumValues();
            case 537131:
                if (!(parent instanceof Capabilities)) {
                    return new Capabilities(729624);
                }
                break;
            case 598551:
            case 602668:
                return new DataItem();
            case 668209:
                return new ContentTypeProps();
            case 402862088:
                return new AtomicCommand(this, (SyncListener)parent);
            case 420098072:
                return new LocatedItem(this, this);
            case 454111274:
                return new DelegatingItem(this, this);
        }
        return super.createElement(parent, id);
    }

    @Override
    public void onBegin(SyncNode syncNode) {
        // A failed device-info put raises devInfPending so that run resends it on the next first
        // pass. On 200, every target records its source's current device-info version, including
        // targets skipped this session.
        if (386412575 == syncNode.id) {
            if (200 != syncNode.status) {
                devInfPending = true;
                return;
            } else {
                for (Enumeration targets = syncSettings.getDSTargets(); targets.hasMoreElements(); ) {
                    SyncTarget target = (SyncTarget)targets.nextElement();
                    target.setDevInfVersion(syncSettings.getDSSource(target.getSourceURI()).getDevInfVersion());
                }

                return;
            }
        }

        // A failed device-info request sets devInfFailed, which makes run send the request command
        // in a pass where retryCount is 0.
        if (386412563 == syncNode.id && 200 != syncNode.status) {
            devInfFailed = true;
        }
    }

    public SyncSession getHandlers() {
        return handlers;
    }

    public boolean isMessageReceived() {
        return messageReceived;
    }

    @Override
    public void onEnd(SyncNode syncNode) {
        switch (syncNode.id) {
            case 520237062:
                // Status code 222 on this command is treated as success.
                if (222 == ((SyncCommand)syncNode).statusCode) {
                    syncNode.status = 200;
                }

                return;
            case 454111274:
                // Items default to this session as delegate. If their status is still -1, they are
                // handed to the handler whose source and target equal the item's local and remote
                // URIs, or marked 404 when none matches.
                DelegatingItem item = (DelegatingItem)syncNode;
                item.delegate = this;
                if (-1 == syncNode.status) {
                    SyncSession handler = findHandlerByUris(item.localLoc.uri, item.remoteLoc.uri);
                    if (handler == null) {
                        syncNode.status = 404;
                        return;
                    }

                    item.delegate = handler;
                    handler.onEnd(syncNode);
                }

                return;
            default:
                break;
        }
    }

    @Override
    public void onCancel(SyncNode syncNode) {
        if (454111274 == syncNode.id) {
            SyncListener listener = ((DelegatingItem)syncNode).delegate;
            // Forwarding to this session would call this same method again, so only a handler
            // delegate gets the cancel.
            if (this != listener) {
                listener.onCancel(syncNode);
            }

        }
    }

    @Override
    public void onDelete(SyncNode syncNode, Item item) {
        // Only acts on items under node 386674722. For items not from the device-info URI, the
        // matched handler's data source gets beginUpdate, and with no handler the item gets 500.
        if (syncNode.id != 386674722) {
            return;
        }

        if (!params.get("DEVINF_URI").equals(item.getSourceURI())) {
            SyncSession handler = findHandlerForItem(item);
            if (handler != null) {
                handler.getDSSource().beginUpdate(handler, item);
            } else {
                item.setStatus(500);
            }
        }
    }

    @Override
    public void run() {
        // With NO_INIT, the first pass of the inner loop runs twice, with retryCount and
        // authRetries raised after the first.
        boolean noInit = params.get("NO_INIT") != null;
        boolean failed = false;
        if (hasListeners()) {
            // Listener events: -32 at start, -30 per package, -31 after each receive, then -33 on
            // success or -34 on failure; an exception also sends an ErrorResult.
            notifyListeners(new Result(this, -32));
        }

        try {
            transport.open();

            try {
            // One iteration per package: read pending input, build and send the outgoing message,
            // then receive the reply.
            while (true) {
                if (hasListeners()) {
                    notifyListeners(new Result(this, -30));
                }

                beginSession();
                drainInbound();

                // An aborted session skips device info and handler output but still sends a
                // message through sendMessage.
                boolean result = !aborted;
                try {
                    // runs a second time when the first package is followed directly by the next one
                    while (true) {
                        if (result) {
                            // Device-info commands are added only in a pass where retryCount is 0.
                            if (0 == retryCount) {

                                if (devInfFailed) {
                                    SyncCommand command = new SyncCommand(386412563, this, null);
                                    emitCommand(command);

                                    try {
                                        Item item = new Item(602132);
                                        item.meta = new WbxmlProperty(205070);
                                        item.meta.mimeType = isClient ? "application/vnd.syncml-devinf+xml" : "application/vnd.syncml-devinf+wbxml";
                                        item.setTargetURI((String)params.get("DEVINF_URI"));

                                        sendItem(command, item);
                                        // The response is discarded both on success and when
                                        // sending throws, before the exception is passed on.
                                        discardResponse(command);
                                    } catch (SyncRuntimeException e) {
                                        discardResponse(command);
                                        throw e;
                                    }
                                }

                                if (devInfPending) {

                                    SyncCommand command = new SyncCommand(386412575, this, this);
                                    emitCommand(command);

                                    try {
                                        sendItem(command, buildDevInfItem());
                                        discardResponse(command);
                                        // Cleared only after sendItem returns, so a throw leaves
                                        // it set for a later package.
                                        devInfPending = false;
                                    } catch (SyncRuntimeException e) {
                                        discardResponse(command);
                                        throw e;
                                    }
                                }
                            }

                            if (isStopped()) {
                                // A stopped session sends status 224 with an item whose target is
                                // the local location and whose source is the remote one, marks the
                                // run failed and adds an empty response of its own.
                                SyncCommand command = new SyncCommand(520237062, this, this);
                                command.statusCode = 224;
                                emitCommand(command);

                                Item item = new Item(602132);
                                item.target = localLocation;
                                item.source = remoteLocation;

                                try {
                                    sendItem(command, item);
                                    failed = true;

                                    addResponse(520237062, SyncElement.EMPTY);
                                    discardResponse(command);
                                } catch (SyncRuntimeException e) {
                                    discardResponse(command);
                                    throw e;
                                }
                            } else {

                                SyncSession handler = handlers;
                                // result turns false at the first handler that returns false, and
                                // the remaining handlers are not pumped in this pass.
                                while (result && handler != null) {
                                    result &= handler.pumpOutgoing(retryCount, abortRequested, encoder);
                                    handler = handler.parent;
                                }
                            }

                            // Example with NO_INIT: after the first pass retryCount goes from 0 to
                            // 1 and authRetries rises by one. The loop repeats without device
                            // info, and the next pass falls through to sendMessage.
                            if (result && noInit && 0 == retryCount) {
                                retryCount++;
                                authRetries++;
                                continue;
                            }
                        }

                        if (!isStopped()) {
                            // sendMessage gets true only if every step succeeded and retryCount
                            // has not passed authRetries.
                            sendMessage(result && retryCount <= authRetries);
                        }
                        break;
                    }
                } catch (SyncRuntimeException e) {
                    // a failed command still closes the outgoing message
                    if (!isStopped()) {
                        sendMessage(false);
                    }
                }

                if (!isStopped()) {
                    receiveMessage();
                    if (noInit) {
                        // With NO_INIT, a 401 or 407 reply takes one off both counters, undoing
                        // the first-pass increments.
                        switch (statusCode) {
                            case 407:
                            case 401:
                                retryCount--;
                                authRetries--;
                                break;
                        }
                    }

                    // At authRetries 2 the session may finish. Both counters jump to 3 if the
                    // session is inactive, or if every handler is one-way from its source or, with
                    // abort requested, has a caching target or an empty mapping cache.
                    if (2 == authRetries) {
                        result = !active;
                        if (active) {
                            SyncSession handler = handlers;

                            result = true;
                            for (; handler != null;) {
                                result &= handler.isOnewaySyncFromSource() ||
                                          abortRequested && (handler.getDSTarget() instanceof CachingTarget || handler.mappingCacheSize == 0);
                                handler = handler.parent;
                            }

                        }
                        if (result) {
                            authRetries = 3;
                            retryCount = 3;
                        }
                    }

                    if (hasListeners()) {
                        notifyListeners(new Result(this, -31));
                    }
                }

                // Ends the loop when the run failed, when retryCount is 3 and not above
                // authRetries, or when the thread was interrupted; Thread.interrupted also clears
                // the interrupt flag.
                if (failed || (3 == retryCount && retryCount <= authRetries) || Thread.interrupted()) {
                    break;
                }
            }

            } finally {
                // The transport is closed even when a package throws, and the exception then
                // reaches the outer catch.
                transport.close();
            }
        } catch (Exception e) {
            AppLogger.trace(e);
            failed = true;
            if (hasListeners()) {
                notifyListeners(new ErrorResult(this, e));
            }
        }

        // Saves the credential keys back so that the constructor of the next session can restore
        // them.
        if (syncSettings != null) {
            if (activeRequest != null) {
                syncSettings.setSourceKey(activeRequest);
            }

            if (pendingRequest != null) {
                syncSettings.setTargetKey(pendingRequest);
            }
        }

        for (SyncSession handler = handlers; handler != null; handler = handler.parent) {
            // Each handler finishes with success only if retryCount ended at 3 and nothing failed;
            // whether SUSPEND is present in params is passed as the second flag.
            handler.finish(3 == retryCount && !failed, params.get("SUSPEND") != null);
        }

        if (hasListeners()) {
            notifyListeners(new Result(this, failed ? -34 : -33));
        }
    }

    /** A store's update is being completed in the background. */
    public void onUpdatePending() {
        if (hasListeners()) {
            notifyListeners(new Result(this, EVENT_UPDATE_PENDING));
        }
    }

    /** Every background update of a store has completed. */
    public void onIdle() {
        if (hasListeners()) {
            notifyListeners(new Result(this, EVENT_IDLE));
        }
    }

    /** A store refused an item because the device's storage is full (status 420). */
    public void onDeviceFull() {
        if (hasListeners()) {
            notifyListeners(new Result(this, EVENT_DEVICE_FULL));
        }
    }

    /**
     * These codes continue on from -34, the last code run uses, so listeners can tell them apart.
     */
    public static final int EVENT_UPDATE_PENDING = -35;
    public static final int EVENT_IDLE = -36;
    public static final int EVENT_DEVICE_FULL = -37;
}
