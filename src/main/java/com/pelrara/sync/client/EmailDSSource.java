/*
 * Connects the local email store to a SyncML-style sync session, in both directions. Outbound
 * changes come from getMods, where ItemListImpl turns each dirty email or folder into an ADD,
 * REPLACE, DELETE, MOVE or META item. Requests for full message bodies come from getGets, where
 * GetItemListImpl emits GET items. Incoming server commands arrive through endUpdate and are
 * applied to the store, and handleStatus consumes the server's acknowledgements. The luid-to-email
 * map built in loadDirtyEmailsMap when the outbound list is created is shared state: handleStatus
 * later uses it to decide whether an acknowledged record still matches what was sent.
 */
package com.pelrara.sync.client;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;


import app.sync.Anchor;
import app.sync.Capabilities;
import app.sync.DataSource;
import app.sync.DevInfElement;
import app.sync.FilterItem;

import base64.Base64Encoder;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.ItemEnumeration;
import com.pelrara.sync.syncml4j.Loc;
import com.pelrara.sync.syncml4j.MergeElement;
import com.pelrara.sync.syncml4j.SyncMLDTD;
import com.pelrara.sync.syncml4j.TempFileType;
import com.pelrara.sync.syncml4j.WbxmlProperty;
import com.pelrara.sync.syncml4j.ds.DSMetaInfo;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

public class EmailDSSource
implements DataSource, SyncManager.SyncListener
{
    /**
     * Enumerates the emails the store reports as needing full retrieval and turns each into a GET
     * item. The count and iterator are fixed when the enumeration is built, so records added to
     * the store afterwards are not seen.
     */
    private class GetItemListImpl
    implements ItemEnumeration
    {

        /**
         * Driven by the countdown in nextItem rather than the iterator, so an empty or null
         * retrieve set yields false straight away.
         */
        @Override
        public boolean hasMoreItems()
        {
            return dirtySize != 0;
        }

        @Override
        public Item nextItem()
        {
            // Returns null once the count or the iterator runs out. The count is decremented only
            // when an item is produced.
            if (dirtySize > 0 && dirtyIterator.hasNext())
            {
                Email email = (Email)dirtyIterator.next();
                Item item = new Item(SyncMLDTD.GET);
                // The target takes the form "<fURI>/<luid>". When the server answers,
                // getUriFromItem strips the "<fURI>/" prefix again to recover the luid.
                item.setTargetURI(fURI + "/" + email.getLuid());
                dirtySize--;
                return item;
            }
            return null;
        }

        @Override
        public int size()
        {
            return dirtySize;
        }

        private final Iterator<IRecord> dirtyIterator;
        private int dirtySize = 0;

        public GetItemListImpl(DSMetaInfo dsmetainfo)
        {
            // A null or empty vector leaves dirtySize at 0 and the iterator null; nextItem then
            // never touches the iterator because it checks dirtySize first.
            Vector<IRecord> vector = fEmailStore.getEmailToRetrieve();
            if (vector != null && vector.size() > 0)
            {
                dirtySize = vector.size();
                dirtyIterator = vector.iterator();
                AppLogger.trace("retrieve mail set size=%d", Integer.valueOf(dirtySize));
            } else
            {
                AppLogger.trace("retrieve mail set is null");
                dirtyIterator = null;
            }
        }
    }

    /**
     * Builds the outbound change list for one sync: one item per dirty record. The SyncML command
     * is chosen from the record's numeric status, and for emails the message content is written
     * through the outbound temp-file path. dirtySize counts down once per consumed record,
     * including records that are skipped.
     */
    private class ItemListImpl
    implements ItemEnumeration
    {

        @Override
        public boolean hasMoreItems()
        {
            return dirtySize != 0;
        }

        @Override
        public Item nextItem()
        {
            // For an email, the status picks both the command and which parent field is filled.
            // Statuses 5 and 3 put the folder in sourceParent, status 0 puts it in targetParent,
            // and -1 means no folder.
            Item item = null;
            if (dirtySize > 0)
            {
                Object record = dirtyIterator.nextElement();
                if (record instanceof Email)
                {
                    Email email = (Email)record;
                    int status = email.getStatus();
                    // remember the status sent so the server acknowledgement can be matched later
                    fEmailStore.setPendingAck(email.getLuid(), status);
                    if (5 == status)
                    {
                        item = new Item(SyncMLDTD.ADD);
                        if (-1L != email.fFolder)
                            item.sourceParent = String.valueOf(email.fFolder);
                    } else
                    if (4 == status)
                    {
                        item = new Item(SyncMLDTD.REPLACE);
                    } else
                    if (7 == status)
                    {
                        item = new Item(SyncMLDTD.DELETE);
                    } else
                    if (6 == status)
                    {
                        // Status 6 becomes a MOVE with source parent "5" when the store reports
                        // trash support, and a plain DELETE otherwise.
                        if (EmailStore.isTrashSupported())
                        {
                            item = new Item(SyncMLDTD.MOVE);
                            item.sourceParent = String.valueOf(5L);
                        } else
                        {
                            item = new Item(SyncMLDTD.DELETE);
                        }
                    } else
                    if (8 == status)
                    {
                        item = new Item(SyncMLDTD.MOVE);
                        item.sourceParent = String.valueOf(email.fFolder);
                    } else
                    if (3 == status)
                    {
                        item = new Item(SyncMLDTD.REPLACE);
                        if (-1L != email.fFolder)
                            item.sourceParent = String.valueOf(email.fFolder);
                    } else
                    if (1 == status || 9 == status || 10 == status)
                    {
                        item = new Item(SyncMLDTD.REPLACE);
                    } else
                    if (status == 0)
                    {
                        item = new Item(SyncMLDTD.REPLACE);
                        if (-1L != email.fFolder)
                            item.targetParent = String.valueOf(email.fFolder);
                    } else
                    {
                        // An unrecognised status consumes the record and recurses to the next one.
                        // Once the count reaches 0, the recursive call returns null.
                        AppLogger.trace("Getting next mail item and status was %d so skipping it.", Integer.valueOf(status));
                        dirtySize--;
                        return nextItem();
                    }
                    item.setSourceURI(String.valueOf(email.getLuid()));
                    // Meta properties are set for statuses 1, 3, 4, 5, 9 and 10. The read/unread
                    // label is left out for 10. The needs-action fields are filled only for 1, 4,
                    // 5 and 10, and only when the server supports them.
                    if (status == 1 || status == 3 || status == 4 || status == 5 || status == 9 || status == 10)
                    {
                        item.meta = new WbxmlProperty(209166);
                        if (status == 1 || status == 9 || status == 3 || status == 4 || status == 5)
                            item.meta.label = email.unread ? "unread" : "read";
                        if ((status == 1 || status == 10 || status == 4 || status == 5) && Util.serverSupportsNeedsAction())
                        {
                            item.meta.size = email.getNeedsActionState();
                            if (email.needsAction())
                            {
                                // The due date is sent as GMT "MMddyyyy" and is an empty string
                                // when it is not positive. The comment is Base64-encoded and is an
                                // empty string when null.
                                item.meta.key = email.getNeedsActionDueDate() > 0L ? convertDateFromMillisToFormat(email.getNeedsActionDueDate()) : "";
                                item.meta.path = email.getNeedsActionComment() != null ? Base64Encoder.encode(email.getNeedsActionComment()) : "";
                            }
                        }
                    }
                    // The message body is serialised only for statuses 0, 4, 5 and 8. Flag-only
                    // and delete statuses (1, 3, 6, 7, 9, 10) send metadata alone.
                    if (status != 3 && status != 1 && status != 9 && status != 10 && status != 7 && status != 6)
                    {
                        if (!email.serializeAsFile())
                        {
                            // If serialisation fails, the record is counted as consumed and null
                            // is returned for this call.
                            dirtySize--;
                            return null;
                        }
                        TempFileType.OUTBOUND.finishItemWrite(item);
                    }
                } else
                if (record instanceof Folder)
                {
                    // Folder statuses map to commands much as email statuses do, except that 3
                    // becomes MOVE and 1 becomes META. The folder's luid, its parent, its
                    // modification date and a selected/unselected label go into the item, along
                    // with the serialised folder.
                    Folder folder = (Folder)record;
                    int status = folder.fStatus;
                    if (5 == status)
                        item = new Item(SyncMLDTD.ADD);
                    else
                    if (4 == status)
                        item = new Item(SyncMLDTD.REPLACE);
                    else
                    if (7 == status)
                        item = new Item(SyncMLDTD.DELETE);
                    else
                    if (3 == status)
                        item = new Item(SyncMLDTD.MOVE);
                    else
                    if (1 == status)
                        item = new Item(SyncMLDTD.META);
                    else
                    if (status == 0)
                        item = new Item(SyncMLDTD.REPLACE);
                    item.source = new Loc(SyncMLDTD.SOURCE);
                    item.source.uri = String.valueOf(folder.fLuid);
                    item.sourceParent = String.valueOf(folder.fParent);
                    WbxmlProperty wbxmlproperty = new WbxmlProperty(209166);
                    item.meta = wbxmlproperty;
                    wbxmlproperty.source = folder.fModificationDate;
                    if (folder.fSelected)
                    {
                        wbxmlproperty.label = "selected";
                    } else
                    {
                        wbxmlproperty.label = "unselected";
                    }
                    item.setMimeType("application/vnd.omads-folder+xml");
                    item.setData(folder.serialize());
                }
                // Decremented once per email or folder returned here. The email paths that return
                // early do their own decrement.
                dirtySize--;
            }
            return item;
        }

        @Override
        public int size()
        {
            return dirtySize;
        }

        private int dirtySize = 0;
        private final Enumeration<IRecord> dirtyIterator;

        /**
         * Chooses the record set from the sync type. Type 2 sends every record. Type 6 sends
         * nothing and sets resume anchor 33. Any other type sends the dirty records, minus emails
         * still pending retrieval.
         */
        public ItemListImpl(DSMetaInfo dsmetainfo)
        {
            Vector<IRecord> records;
            int syncType = dsmetainfo.getSyncType();
            AppLogger.trace("Mail iterator: sync type: %d", Integer.valueOf(syncType));
            if (fEmailStore == null)
                open(dsmetainfo);
            // A set refresh flag, an active mail wipe or sync type 6 empties the store before
            // records are gathered. The info-level log line is written only for the refresh case.
            if (dsmetainfo.getDSTarget().isRefreshFlagSet() || Util.isWipeFlagSet("MailWipeInProgress") || syncType == 6)
            {
                clearData(dsmetainfo.getDSTarget().isRefreshFlagSet());
                // Clearing the refresh flag here means the store is emptied only once per refresh
                // request.
                dsmetainfo.getDSTarget().clearRefreshFlag();
            }
            if (2 == dsmetainfo.getSyncType())
            {
                AppLogger.trace("Getting all records for slow 2 way sync");
                records = fEmailStore.getRecords();
            } else
            if (6 == dsmetainfo.getSyncType())
            {
                dsmetainfo.getDSTarget().setResumeAnchor(33);
                records = null;
            } else
            {
                AppLogger.trace("Getting dirty mail records");
                records = fEmailStore.getRecordsDirty();
                Iterator<IRecord> iterator = records.iterator();
                while (iterator.hasNext())
                {
                    IRecord irecord = iterator.next();
                    if ((irecord instanceof Email) && ((Email)irecord).isPendingRetrieve())
                        iterator.remove();
                }
            }
            // Snapshots the outbound emails by luid before any are sent, so handleStatus can
            // detect edits made while the sync runs.
            loadDirtyEmailsMap(records);
            if (records != null)
            {
                dirtySize = records.size();
                dirtyIterator = records.elements();
            } else
            {
                dirtyIterator = null;
            }
        }
    }


    /**
     * Registers with SyncManager so that updateEvent receives sync events. The store and
     * preferences are process-wide instances fetched here.
     */
    public EmailDSSource(Context context, String uri)
    {
        preferenceManager = null;
        fEmailStore = null;
        fDataStore = null;
        fContext = context;
        fURI = uri;
        fEmailStore = EmailStore.instance();
        syncManager = SyncManager.getInstance();
        syncManager.registerListener(this);
        preferenceManager = EncryptedSharedPreferences.Companion.getInstance();
    }

    /**
     * Formats a millisecond time as "MMddyyyy" in GMT. For example, 0 gives "01011970", whatever
     * the device time zone.
     */
    private String convertDateFromMillisToFormat(long millis)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(millis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Prefers the source URI over the target URI. It returns null when neither is set, which
     * leaves callers with a null luid.
     */
    private String getUriFromItem(Item item)
    {
        if (item.getSourceURI() != null)
            return parseOutUri(item.getSourceURI());
        if (item.getTargetURI() != null)
            return parseOutUri(item.getTargetURI());
        AppLogger.trace("NO SOURCE OR TARGET URI PROVIDED IN ITEM!");
        return null;
    }

    /**
     * Strips a leading "<fURI>" plus one separator character. For example, with fURI "mail",
     * "mail/42" gives "42". "mail/" has length 5, which is not greater than 5, so it is returned
     * unchanged, as is any URI that does not start with fURI.
     */
    private String parseOutUri(String uri)
    {
        String relativeUri = uri;
        if (uri.startsWith(fURI))
        {
            relativeUri = uri;
            if (uri.length() > 1 + fURI.length())
                relativeUri = uri.substring(1 + fURI.length());
        }
        return relativeUri;
    }

    @Override
    public void abortUpdate(DSMetaInfo dsmetainfo, Item item)
    {
    }

    @Override
    public void beginUpdate(DSMetaInfo dsmetainfo, Item item)
    {
        AppLogger.entry("beginUpdate: item(%s)", item);
    }

    /**
     * Removes every mail record from the store. logAtInfo only controls whether the user-visible
     * data-store name is also logged at info level.
     */
    public void clearData(boolean logAtInfo)
    {
        AppLogger.trace("Going to remove all mail records");
        if (logAtInfo)
            AppLogger.info(TravelerResourceIds.clearDataLogMessage, fContext.getString(getNameResourceID()));
        fEmailStore.removeAllRecords();
    }

    @Override
    public void close(DSMetaInfo dsmetainfo)
    {
        AppLogger.entry("metaInfo(%s)", dsmetainfo);
        // Flushes notifications the store has queued during the sync, once per session close.
        fEmailStore.flushNotify();
    }

    /**
     * Applies one incoming server command to the store and sets the item's status code for the
     * reply. It starts at 200, becomes 201 for a successful add, and becomes 510 or 420 on
     * failure.
     */
    @Override
    public void endUpdate(DSMetaInfo dsmetainfo, Item item)
    {
        item.setStatus(200);
        try
        {
            int id = item.id;
            switch (id)
            {
            case SyncMLDTD.ADD: 
                AppLogger.trace("add mail record: source uri=%s, target uri=%s, source parent=%s, target parent=%s", item.getSourceURI(), item.getTargetURI(), item.sourceParent, item.targetParent);
                if (item.getMimeType().equals("message/rfc822"))
                {
                    // The server's message is stored under its own source URI, so the luid is
                    // echoed back as the target URI.
                    if (!fEmailStore.addItem(item))
                    {
                        item.setStatus(510);
                        break;
                    }
                    item.setTargetURI(item.getSourceURI());
                } else
                if (item.getMimeType().equals("application/vnd.omads-folder+xml"))
                {
                    // Folders get a new local id from the store; -1 signals failure. A MIME type
                    // other than the two checked here reaches the 201 status without anything
                    // being stored.
                    long folderId = fEmailStore.addFolder(item);
                    if (folderId == -1L)
                    {
                        item.setStatus(510);
                        break;
                    }
                    item.setTargetURI(Long.toString(folderId));
                }
                item.setStatus(201);
                break;

            case SyncMLDTD.REPLACE: 
                AppLogger.trace("replace mail record: target uri=%s, source parent=%s, target parent=%s", item.getTargetURI(), item.sourceParent, item.targetParent);
                WbxmlProperty wbxmlproperty = item.meta;
                if (wbxmlproperty != null)
                {
                    String label = wbxmlproperty.label;
                    // Only a REPLACE labelled "read" cancels the notification, and only if the
                    // luid was still in the received-mail set. The same check runs unconditionally
                    // for MOVE and DELETE.
                    if (label != null && label.equals("read") && fEmailStore.removeReceivedEmailLuid(Long.parseLong(item.getTargetURI())))
                        TravelerNotificationManager.INSTANCE.cancelMailNotificationByLuid(Long.parseLong(item.getTargetURI()));
                }
                fEmailStore.replaceItem(item);
                break;

            case SyncMLDTD.MOVE: 
                AppLogger.trace("move mail record: source=%s, target=%s, source parent=%s, targetParent=%s", item.getSourceURI(), item.getTargetURI(), item.sourceParent, item.targetParent);
                if (fEmailStore.removeReceivedEmailLuid(Long.parseLong(item.getTargetURI())))
                    TravelerNotificationManager.INSTANCE.cancelMailNotificationByLuid(Long.parseLong(item.getTargetURI()));
                fEmailStore.moveItem(item);
                break;

            case SyncMLDTD.DELETE: 
                AppLogger.trace("delete mail record: target uri=%s", item.getTargetURI());
                if (fEmailStore.removeReceivedEmailLuid(Long.parseLong(item.getTargetURI())))
                    TravelerNotificationManager.INSTANCE.cancelMailNotificationByLuid(Long.parseLong(item.getTargetURI()));
                fEmailStore.removeItem(item);
                break;

            // Carries a fully retrieved message in answer to a GET from GetItemListImpl. Both URIs
            // are reduced to the bare luid before the store replaces the partial copy.
            case SyncMLDTD.CMDITEM: 
                AppLogger.trace("got full email: source=%s, target=%s", item.getSourceURI(), item.getTargetURI());
                String luidText = getUriFromItem(item);
                item.setSourceURI(luidText);
                item.setTargetURI(luidText);
                fEmailStore.replaceRetrievedItem(item);
                break;

            default:
                AppLogger.trace("Unknown Item id - %d", Integer.valueOf(id));
                break;
            }
        }
        catch (Exception exception)
        {
            // A storage exception reports 420 and returns early, skipping the exit trace. Any
            // other exception reports 510 and is logged.
            if (Utilities.isStorageException(exception))
            {
                item.setStatus(420);
                return;
            }
            item.setStatus(510);
            AppLogger.trace(exception);
        }
        AppLogger.trace("endUpdate exit");
    }

    @Override
    public String generateNextAnchor(DSMetaInfo dsmetainfo)
    {
        // The next anchor is the current wall-clock time in milliseconds as a decimal string.
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * Builds the device-info description once and caches it in fDataStore, so later calls return
     * the same object. It advertises RFC 822 mail and the folder MIME type, the mail header fields
     * supported, and per-field size limits.
     */
    @Override
    public DevInfElement getDevInf()
    {
        if (fDataStore != null)
            return fDataStore;
        fDataStore = new DevInfElement();
        fDataStore.uriLabel = fURI;
        fDataStore.flags = 126;
        fDataStore.primaryAnchor = new Anchor(406042, "message/rfc822", "1.0");
        fDataStore.secondaryAnchor = new Anchor(406050, "message/rfc822", "1.0");
        fDataStore.anchors = new Vector<>();
        fDataStore.anchors.addElement(new Anchor(406041, "message/rfc822", "1.0"));
        fDataStore.anchors.addElement(new Anchor(406041, "application/vnd.omads-folder+xml", "1.2"));
        fDataStore.fields = new Vector<>();
        fDataStore.fields.addElement(new Anchor(406049, "message/rfc822", "1.0"));
        fDataStore.fields.addElement(new Anchor(406049, "application/vnd.omads-folder+xml", "1.2"));
        fDataStore.elements = new Vector<>();
        Capabilities capabilities = new Capabilities("application/vnd.omads-folder+xml", "1.2");
        capabilities.addProperty(new FilterItem("name"));
        capabilities.addProperty(new FilterItem("modified"));
        capabilities.addProperty(new FilterItem("role"));
        fDataStore.elements.addElement(capabilities);
        Capabilities capabilities1 = new Capabilities("message/rfc822", "1.0");
        capabilities1.fieldLevel = true;
        capabilities1.addProperty(new FilterItem("Date"));
        capabilities1.addProperty(new FilterItem("From"));
        capabilities1.addProperty(new FilterItem("Subject"));
        capabilities1.addProperty(new FilterItem("To"));
        capabilities1.addProperty(new FilterItem("cc"));
        capabilities1.addProperty(new FilterItem("Bcc"));
        capabilities1.addProperty(new FilterItem("X-Priority"));
        capabilities1.addProperty(new FilterItem("Mime-Version"));
        capabilities1.addProperty(new FilterItem("Content-Transfer-Encoding"));
        capabilities1.addProperty(new FilterItem("Status"));
        capabilities1.addProperty(new FilterItem("X-IBM-TruncBody"));
        capabilities1.addProperty(new FilterItem("X-IBM-TruncAtt"));
        capabilities1.addProperty(new FilterItem("X-IBM-SIGNED"));
        capabilities1.addProperty(new FilterItem("X-IBM-ENCRYPT-PEND"));
        capabilities1.addProperty(new FilterItem("X-IBM-ENCRYPTED"));
        capabilities1.addProperty(new FilterItem("X-IBM-ENCRYPT-ERROR"));
        capabilities1.addProperty(new FilterItem("X-IBM-KEEPPRIVATE"));
        capabilities1.addProperty(new FilterItem("Disposition-Notification-To"));
        capabilities1.addProperty(new FilterItem("Email Trash Support"));
        capabilities1.addProperty(new FilterItem("X-IBM-RESPONDEDTO"));
        capabilities1.addProperty(new FilterItem("X-IBM-FORM"));
        capabilities1.addProperty(new FilterItem("FlagStatus"));
        capabilities1.addProperty(new FilterItem("FlagDate"));
        capabilities1.addProperty(new FilterItem("FlagText"));
        FilterItem filter = new FilterItem("Content-Type");
        filter.contentFilters = new Vector<>(2);
        filter.contentFilters.add("text/plain");
        filter.contentFilters.add("text/html");
        capabilities1.addProperty(filter);
        filter = new FilterItem("X-IBM-MIME-PART");
        // The MIME-part limit depends on the heap size at the time of the first call. Because the
        // result is cached, it is not recalculated later.
        filter.maxSize = getMaxMimePartSize();
        capabilities1.addProperty(filter);
        filter = new FilterItem("Body");
        filter.maxSize = Email.MAX_DB_RECORD_SIZE;
        capabilities1.addProperty(filter);
        fDataStore.elements.addElement(capabilities1);
        fDataStore.flagged = true;
        AppLogger.exit(fDataStore);
        return fDataStore;
    }

    @Override
    public long getDevInfVersion()
    {
        return 1L;
    }

    /**
     * Appends only folders with role "custom" to the caller's vector. Top-level folders (parent
     * -1) are inserted at index 0, so they end up in reverse enumeration order ahead of the rest.
     * For example, A(top), B(child), C(top) gives [C, A, B].
     */
    public void getFolders(Vector<Folder> folders)
    {
        Enumeration<Folder> enumeration = fEmailStore.getFolderElements();
        while (enumeration.hasMoreElements())
        {
            Folder folder = enumeration.nextElement();
            if (folder.fRole.equalsIgnoreCase("custom"))
            {
                if (folder.fParent == -1L)
                    folders.insertElementAt(folder, 0);
                else
                    folders.addElement(folder);
            }
        }
    }

    @Override
    public ItemEnumeration getGets(DSMetaInfo dsmetainfo)
    {
        return new GetItemListImpl(dsmetainfo);
    }

    /**
     * Picks the per-part size limit from the maximum heap in MiB. Over 32 MiB gives 10 MiB, over
     * 24 gives 3 MiB, over 16 gives 2 MiB, and anything else gives 1 MiB. For example, exactly 32
     * MiB of heap falls into the 3 MiB band.
     */
    int getMaxMimePartSize()
    {
        int heapMegabytes = (int)(Runtime.getRuntime().maxMemory() / 0x100000L);
        int maxSize;
        if (heapMegabytes > 32)
            maxSize = 0xa00000;
        else
        if (heapMegabytes > 24)
            maxSize = 3145728;
        else
        if (heapMegabytes > 16)
            maxSize = 2097152;
        else
            maxSize = 0x100000;
        AppLogger.exit(Integer.valueOf(maxSize));
        return maxSize;
    }

    @Override
    public int getMaxObjSize(DSMetaInfo dsmetainfo)
    {
        return 25000000;
    }

    @Override
    public ItemEnumeration getMods(DSMetaInfo dsmetainfo, MergeElement mergeelement, MergeElement mergeelement1)
    {
        // Each call builds a fresh enumeration and therefore resnapshots dirtyMailsInCurrentSync.
        // The merge elements are not used.
        return new ItemListImpl(dsmetainfo);
    }

    @Override
    public boolean getModsAtStart()
    {
        return true;
    }

    @Override
    public int getNameResourceID()
    {
        return TravelerResourceIds.mailName;
    }

    @Override
    public String getURI()
    {
        return fURI;
    }

    @Override
    public boolean handleStatus(DSMetaInfo dsmetainfo, int modType)
    {
        AppLogger.entry("Begin modType 0x%x", Integer.valueOf(modType));
        return true;
    }

    /**
     * Processes the server's acknowledgement of one item sent from ItemListImpl. The luid parsed
     * from the item URI must be numeric, because Long.parseLong throws otherwise.
     */
    @Override
    public void handleStatus(DSMetaInfo dsmetainfo, int modType, int statusCode, Item item)
    {
        AppLogger.entry("Ack modType: 0x%x statusCode: %d SourceURI: %s TargetURI: %s Mime-Type: %s SourceAnchor: %s TargetAnchor: %s syncType: ", Integer.valueOf(modType), Integer.valueOf(statusCode), item.getSourceURI(), item.getTargetURI(), item.getMimeType(), dsmetainfo.getSourceAnchor(), dsmetainfo.getTargetAnchor(), Integer.valueOf(dsmetainfo.getSyncType()));
        String luidText = getUriFromItem(item);
        long luid = Long.parseLong(luidText);
        // A DELETE acknowledgement with any status except 417 removes a folder if the luid names
        // one. For an email, it either hard-deletes it or resets its sync status to 0, depending
        // on the store's hard-delete check.
        if (modType == SyncMLDTD.DELETE)
        {
            if (statusCode != 417)
            {
                if (fEmailStore.getFolderNameFromLuid(luid) != null)
                    fEmailStore.deleteFolder(luid);
                else
                if (fEmailStore.isEmailStatusHardDelete(luid))
                    fEmailStore.hardDeleteEmail(luid);
                else
                    fEmailStore.setSyncStatus(luid, 0);
            }
        } else
        if (statusCode != 417 && statusCode != 510)
        {
            if (fEmailStore.getFolderNameFromLuid(luid) != null)
            {
                fEmailStore.updateFolderStatus(luid);
            } else
            {
                Email email = fEmailStore.getMailByLuid(luid);
                if (email != null)
                {
                    // An email whose ADD was accepted with 201 while it sat in the outbox folder
                    // is recorded as sent. updateEvent later reports those recorded emails to the
                    // user.
                    if (modType == SyncMLDTD.ADD && statusCode == 201 && fEmailStore.queryFolderIdByRole(Folder.ROLE_OUTBOX) == email.getFolder())
                    {
                        fEmailStore.addSentEmailLuid(email.getLuid());
                    }
                    // The store's mail status is updated only if the status sent matches the
                    // current status and nothing changed mid-sync. Otherwise the pending
                    // acknowledgement is cleared to 0 instead.
                    if (email.pendingAck == email.getStatus() && !isMailChangedDuringSync(email))
                        fEmailStore.updateMailStatus(luidText);
                    else
                        fEmailStore.setPendingAck(luid, 0);
                }
            }
        }
    }

    /**
     * Rebuilt for every outbound enumeration. It is null when there are no records, and folders
     * are never added to it.
     */
    void loadDirtyEmailsMap(Vector<IRecord> records)
    {
        if (records != null && records.size() > 0)
        {
            dirtyMailsInCurrentSync = new HashMap<>();
            for (IRecord irecord : records)
            {
                if (irecord instanceof Email)
                {
                    Email email = (Email)irecord;
                    dirtyMailsInCurrentSync.put(email.getLuid(), email);
                }
            }
        } else
        {
            dirtyMailsInCurrentSync = null;
        }
    }

    @Override
    public void open(DSMetaInfo dsmetainfo)
    {
        // Resets the mail notification state at the start of each session. This is the only work
        // done on open.
        TravelerNotificationManager.INSTANCE.resetMailNotification();
    }

    /**
     * Marks the matching folder selected or deselected and sets its status to 4. In ItemListImpl's
     * folder branch, status 4 becomes a REPLACE carrying the selected/unselected label. folderId
     * must parse as a long, and it is parsed again for every folder checked.
     */
    public void setFolderSelectionStatus(String folderId, boolean deselect)
    {
        Enumeration<Folder> enumeration = fEmailStore.getFolderElements();
        while (enumeration.hasMoreElements())
        {
            Folder folder = enumeration.nextElement();
            if (folder.fLuid == Long.valueOf(folderId).longValue())
            {
                folder.fSelected = !deselect;
                folder.fStatus = 4;
                AppLogger.trace("setFolderSelectionStatus(%s, %b)", folderId, folder.fSelected);
            }
        }
    }

    public int size()
    {
        return fEmailStore.size();
    }

    @Override
    public void updateEvent(int event)
    {
        // Event 0 with at least one recorded sent email shows a toast on the main thread and then
        // clears the sent-email record. Toasts must be shown on the main looper.
        if (event == 0 && fEmailStore.getSentEmailCount() > 0)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run()
                {
                    Toast.makeText(fContext.getApplicationContext(), TravelerResourceIds.sentMailToast, Toast.LENGTH_LONG).show();
                    fEmailStore.clearSentEmails();
                }
            });
        }
    }

    @Override
    public boolean waitForStatus(DSMetaInfo dsmetainfo)
    {
        return false;
    }

    /**
     * Compares the record held since the outbound list was built with the one the store returns
     * now, on the unread flag, needs-action state and status. A null map, a null email or a luid
     * missing from the map all count as unchanged.
     */
    boolean isMailChangedDuringSync(Email email)
    {
        boolean changed = false;
        if (dirtyMailsInCurrentSync != null && email != null)
        {
            Email sentEmail = dirtyMailsInCurrentSync.get(email.getLuid());
            if (sentEmail != null)
            {
                changed = sentEmail.isUnread() != email.isUnread() || sentEmail.getNeedsActionState() != email.getNeedsActionState() || sentEmail.getStatus() != email.getStatus();
                AppLogger.entry("checking mail changed DuringSync(): mail(%d), isChanged(%b)", Long.valueOf(sentEmail.luid), Boolean.valueOf(changed));
            }
        }
        return changed;
    }

    private static final int NEW_MAIL_INDICATION = 100;
    /**
     * Keyed by luid and filled by loadDirtyEmailsMap. It is read only by isMailChangedDuringSync
     * and is null when the last outbound set was empty.
     */
    HashMap<Long, Email> dirtyMailsInCurrentSync;
    private EmailStore fEmailStore;
    private Context fContext;
    /**
     * Cached device-info element; it stays null until getDevInf is first called.
     */
    private DevInfElement fDataStore;
    private final String fURI;
    SharedPreferences preferenceManager;
    private SyncManager syncManager;

}
