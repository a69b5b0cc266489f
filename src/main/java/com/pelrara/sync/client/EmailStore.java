package com.pelrara.sync.client;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import app.crypto.CryptoException;
import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.ManagedDatabase;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.Preferences;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mail store of the active account: mails in the EMAIL table (EmailDbHelper), folders in
 * FOLDERS (FolderDbHelper) and their attachments (AttachmentDbHelper, InlineAttachmentDbHelper).
 * Sync hands it the server's changes as items and takes the locally changed mails back; the
 * screens read through it. Listeners hear each change: 100 added, 105 deleted, 110 changed,
 * 112 moved, 113 hard deleted, 114 read status changed, 0 everything.
 */
public class EmailStore extends BaseStore {

    public static final int SEARCH_RESULT_LIMIT = 100;
    public static final int THREAD_URGENCY_LEVEL_NORMAL = 1;
    public static final int THREAD_URGENCY_LEVEL_HIGH = 2;

    static final int CHANGE_ADDED = 100;
    static final int CHANGE_DELETED = 105;
    static final int CHANGE_UPDATED = 110;
    static final int CHANGE_MOVED = 112;
    static final int CHANGE_HARD_DELETED = 113;
    static final int CHANGE_READ_STATUS = 114;

    private static final String EMAIL_TABLE = "EMAIL";
    private static final String FOLDERS_TABLE = "FOLDERS";
    private static final long TRASH_FOLDER_ID = 5L;

    private static final ConcurrentHashMap<String, EmailStore> instanceMap = new ConcurrentHashMap<>();

    private final Context context;
    public EmailDbHelper fEmailDbHelper;
    public FolderDbHelper fFolderDbHelper;
    public AttachmentDbHelper fAttachmentDbHelper;
    public InlineAttachmentDbHelper fInlineAttachmentDbHelper;

    /** Luids of mails received since the user last looked; they drive the new-mail notification. */
    final Set<Long> receivedEmails = Collections.synchronizedSet(new HashSet<>());
    /** Luids of outbox mails the server has accepted during the current sync. */
    private final Set<Long> sentEmails = Collections.synchronizedSet(new HashSet<>());
    /** Flagged mails for the needs-action and waiting-for notifications, in the order shown. */
    private final java.util.List<Long> needsActionEmails = Collections.synchronizedList(new ArrayList<>());
    private final java.util.List<Long> waitingForEmails = Collections.synchronizedList(new ArrayList<>());
    /** Unread mails per folder id, filled by populateUnreadMailCache. */
    private final java.util.Map<Long, Integer> unreadMailCache = new ConcurrentHashMap<>();
    /** Set while sync adds or changes mails; flushNotify tells the listeners once at its end. */
    private boolean pendingNotify;

    protected EmailStore(Context context) {
        this.context = context;
        openDatabases();
    }

    public static synchronized EmailStore instance(Context context) {
        Context appContext = context == null ? LoggableApplication.getAppContext() : context.getApplicationContext();
        return instanceMap.computeIfAbsent(Settings.INSTANCE.getActiveUUID(), uuid -> new EmailStore(appContext));
    }

    public static EmailStore instance() {
        return instance(null);
    }

    public static EmailStore getInstance() {
        return instance(null);
    }

    public static boolean isTrashSupported() {
        return Util.serverCapability(EncryptedSharedPreferences.Companion.getInstance(), Preferences.SERVER_SUPPORTS_TRASH_SYNC, false);
    }

    /**
     * Conversations show while they are available (the server threads mail and no rebuild of the
     * conversation tables is running) and the user has not turned them off.
     */
    public static boolean isConversationsEnabled() {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        return FeatureFlags.INSTANCE.isConversationsAvailable()
                && prefs.getBoolean(Preferences.EMAIL_SHOW_CONVERSATIONS, true);
    }

    /**
     * The columns of a threaded mail cursor: the mail's own columns (fields, or all of them) taken
     * through prefix, then the conversation summaries, each worked out over the mails whose
     * conversation id equals the first of conversationColumns.
     */
    public static String[] getThreadedMailColumns(String[] fields, java.util.List<String> conversationColumns, String prefix) {
        String[] base = fields == null ? Email.ET_COLUMN_NAMES : fields;
        String conversationId = prefix + conversationColumns.get(0);
        String[] columns = new String[base.length + Email.ET_THREADED_COLUMNS.length];
        for (int i = 0; i < base.length; i++) {
            columns[i] = prefix + base[i];
        }
        for (int i = 0; i < Email.ET_THREADED_COLUMNS.length; i++) {
            columns[base.length + i] = String.format(Email.ET_THREADED_COLUMNS[i], conversationId, "")
                    + " as " + Email.ET_THREADED_COLUMN_NAMES[i];
        }
        return columns;
    }

    /** The same columns for mails in no conversation: each stands alone (ET_THREADED_COLUMNS_DUMMY). */
    public static String[] getThreadedMailColumns_dummy(String[] fields) {
        String[] base = fields == null ? Email.ET_COLUMN_NAMES : fields;
        String[] columns = Arrays.copyOf(base, base.length + Email.ET_THREADED_COLUMNS_DUMMY.length);
        System.arraycopy(Email.ET_THREADED_COLUMNS_DUMMY, 0, columns, base.length, Email.ET_THREADED_COLUMNS_DUMMY.length);
        return columns;
    }

    public Context getContext() {
        return context;
    }

    public synchronized boolean openDatabases() {
        if (fEmailDbHelper == null) {
            String uuid = Settings.INSTANCE.getActiveUUID();
            fEmailDbHelper = new EmailDbHelper(context, uuid + "_headers");
            fFolderDbHelper = new FolderDbHelper(context, uuid + "_folder");
            fAttachmentDbHelper = new AttachmentDbHelper(context, uuid + "_attachment");
            fInlineAttachmentDbHelper = new InlineAttachmentDbHelper(context, uuid + "_inline_attachment");
        }
        return true;
    }

    public synchronized void closeDatabases() {
        flushNotify();
    }

    /**
     * Forgets this account's store, so the next instance() opens the databases again.
     */
    public synchronized void release() {
        closeDatabases();
        instanceMap.values().remove(this);
    }

    public void flushNotify() {
        if (pendingNotify) {
            pendingNotify = false;
            notifyListeners(0, null);
        }
    }

    // ---- mails ----

    private Vector<IRecord> queryEmails(String selection, String[] args) {
        Vector<IRecord> records = new Vector<>();
        ManagedDatabase db = fEmailDbHelper.getReadableDatabaseManaged();
        try {
            Cursor cursor = db.query(EMAIL_TABLE, Email.ET_COLUMN_NAMES, selection, args, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    records.add(Email.fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        } catch (CryptoException e) {
            AppLogger.trace(e);
        } finally {
            fEmailDbHelper.tryClose();
        }
        return records;
    }

    public Email getMailByLuid(long luid) {
        Vector<IRecord> found = queryEmails(Email.ET_LUID + "=?", new String[] {Long.toString(luid)});
        return found.isEmpty() ? null : (Email) found.get(0);
    }

    public Email queryEmailWithID(String luid) {
        return getMailByLuid(Long.parseLong(luid));
    }

    private String queryEmailColumn(long luid, String column) {
        ManagedDatabase db = fEmailDbHelper.getReadableDatabaseManaged();
        try {
            Cursor cursor = db.query(EMAIL_TABLE, new String[] {column}, Email.ET_LUID + "=?",
                    new String[] {Long.toString(luid)}, null, null, null);
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        } finally {
            fEmailDbHelper.tryClose();
        }
    }

    public String queryEmailSubject(long luid) {
        return queryEmailColumn(luid, Email.ET_SUBJECT);
    }

    public String queryEmailFrom(long luid) {
        return queryEmailColumn(luid, Email.ET_FROM);
    }

    public String queryEmailTo(long luid) {
        return queryEmailColumn(luid, Email.ET_TO);
    }

    /** The invitation mail that carries the calendar entry with this sync id, or null. */
    public Email getMailByCalRefId(long calendarSyncId) {
        Vector<IRecord> found = queryEmails(Email.ET_CALID + "=?", new String[] {Long.toString(calendarSyncId)});
        return found.isEmpty() ? null : (Email) found.get(0);
    }

    public int size() {
        ManagedDatabase db = fEmailDbHelper.getReadableDatabaseManaged();
        try {
            Cursor cursor = db.rawQuery("select count(*) from EMAIL", null);
            try {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        } finally {
            fEmailDbHelper.tryClose();
        }
    }

    /** Every folder and mail, for a slow sync; folders first, so mails find their folders. */
    public Vector<IRecord> getRecords() {
        Vector<IRecord> records = new Vector<>(queryFolders(null, null));
        records.addAll(queryEmails(null, null));
        return records;
    }

    /** The folders and mails changed locally since the last sync (status other than 0). */
    public Vector<IRecord> getRecordsDirty() {
        Vector<IRecord> records = new Vector<>(queryFolders(Folder.FT_STATUS + " != 0", null));
        records.addAll(queryEmails("(" + Email.ET_STATUS + " & " + IRecord.STATUS_MASK + ") != 0", null));
        return records;
    }

    /** The mails whose full text the user asked for and that sync is to fetch. */
    public Vector<IRecord> getEmailToRetrieve() {
        Vector<IRecord> records = new Vector<>();
        for (IRecord record : queryEmails(null, null)) {
            if (((Email) record).isPendingRetrieve()) {
                records.add(record);
            }
        }
        return records;
    }

    private int updateEmail(long luid, ContentValues values) {
        ManagedDatabase db = fEmailDbHelper.getWritableDatabaseManaged();
        try {
            return db.update(EMAIL_TABLE, values, Email.ET_LUID + "=?", new String[] {Long.toString(luid)});
        } finally {
            fEmailDbHelper.tryClose();
        }
    }

    private boolean writeEmail(Email email) {
        try {
            ManagedDatabase db = fEmailDbHelper.getWritableDatabaseManaged();
            boolean written;
            try {
                written = db.replace(EMAIL_TABLE, null, Email.asContentValues(email)) != -1L;
                if (written) {
                    writeBodies(db, email);
                }
            } finally {
                fEmailDbHelper.tryClose();
            }
            if (written) {
                writeAttachments(email);
            }
            return written;
        } catch (CryptoException e) {
            AppLogger.trace(e);
            return false;
        }
    }

    /**
     * Keeps the attachments the server listed in the mail (those not stored yet, by content id),
     * so that they can be retrieved and opened.
     */
    private void writeAttachments(Email email) {
        java.util.List<OutOfLineAttachment> stored = null;
        for (OutOfLineAttachment attachment : email.getOutOfLineAttachments()) {
            if (attachment.getId() != 0) {
                continue;
            }
            if (stored == null) {
                stored = getAttachmentData(email.getLuid());
            }
            boolean known = false;
            for (OutOfLineAttachment other : stored) {
                known |= android.text.TextUtils.equals(other.getContentId(), attachment.getContentId());
            }
            if (!known) {
                ContentValues values = attachment.asContentValues();
                values.put(Email.ITEM_LUID, email.getLuid());
                ManagedDatabase db = fAttachmentDbHelper.getWritableDatabaseManaged();
                try {
                    attachment.setId(db.insert("ATTACHMENTS", null, values));
                } finally {
                    fAttachmentDbHelper.tryClose();
                }
            }
        }
    }

    private static final String BODY_TABLE = "BODY";

    /** Keeps the mail's body and reply body, where the parsed mail has them. */
    private void writeBodies(ManagedDatabase db, Email email) {
        String body = email.getBody();
        if (body == null && email.replyBody == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Email.ET_LUID, email.getLuid());
        values.put(Email.BT_BODY, body);
        values.put(Email.BT_REPLYBODY, email.replyBody);
        db.replace(BODY_TABLE, null, values);
    }

    /** Loads the stored body and reply body into the mail. */
    public void getBodies(Email email) {
        ManagedDatabase db = fEmailDbHelper.getReadableDatabaseManaged();
        try {
            Cursor cursor = db.query(BODY_TABLE, new String[] {Email.BT_BODY, Email.BT_REPLYBODY}, Email.ET_LUID + "=?",
                    new String[] {Long.toString(email.getLuid())}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    email.setBody(cursor.getString(0));
                    email.replyBody = cursor.getString(1);
                }
            } finally {
                cursor.close();
            }
        } finally {
            fEmailDbHelper.tryClose();
        }
    }

    /** Stores where the mail's quoted history begins (Email.historyIndex). */
    public void setHistoryIndex(Email email) {
        ContentValues values = new ContentValues();
        values.put(Email.ET_HISTORY_INDEX, email.historyIndex);
        updateEmail(email.getLuid(), values);
    }

    /** The inline images of a mail. */
    public java.util.List<Email.InLineAttachment> queryInLineAttachments(long luid) {
        java.util.List<Email.InLineAttachment> attachments = new ArrayList<>();
        ManagedDatabase db = fInlineAttachmentDbHelper.getReadableDatabaseManaged();
        try {
            Cursor cursor = db.query("INLINE_ATTACHMENTS", Email.INLINE_ATTACHMENTS_COLUMN_NAMES, Email.ITEM_LUID + "=?",
                    new String[] {Long.toString(luid)}, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    attachments.add(Email.InLineAttachment.fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        } finally {
            fInlineAttachmentDbHelper.tryClose();
        }
        return attachments;
    }

    /** Remembers the status that went to the server, to match its acknowledgement later. */
    public void setPendingAck(long luid, int status) {
        ContentValues values = new ContentValues();
        values.put(Email.ET_PENDING_ACK, status);
        updateEmail(luid, values);
    }

    /** Sets the change code (the low byte of status_); the flag bits above it stay. */
    public void setSyncStatus(long luid, int status) {
        changeStatusFlags(luid, IRecord.STATUS_MASK, status & IRecord.STATUS_MASK);
    }

    /**
     * Called when the server acknowledged the change sent for a mail (the luid as text): the mail
     * is synced and no acknowledgement is pending any more.
     */
    public void updateMailStatus(String luid) {
        setSyncStatus(Long.parseLong(luid), IRecord.STATUS_NO_CHANGE);
        setPendingAck(Long.parseLong(luid), Email.NO_PENDING_ACK);
    }

    public boolean isEmailStatusHardDelete(long luid) {
        Email email = getMailByLuid(luid);
        return email != null && (email.getStatus() & IRecord.STATUS_MASK) == IRecord.STATUS_DELETE_HARD;
    }

    /** Removes the mail and its attachments; returns the number of mails removed. */
    public int hardDeleteEmail(long luid) {
        int rows;
        ManagedDatabase db = fEmailDbHelper.getWritableDatabaseManaged();
        try {
            rows = db.delete(EMAIL_TABLE, Email.ET_LUID + "=?", new String[] {Long.toString(luid)});
            db.delete(BODY_TABLE, Email.ET_LUID + "=?", new String[] {Long.toString(luid)});
        } finally {
            fEmailDbHelper.tryClose();
        }
        ManagedDatabase attachments = fAttachmentDbHelper.getWritableDatabaseManaged();
        try {
            attachments.delete("ATTACHMENTS", Email.ITEM_LUID + "=?", new String[] {Long.toString(luid)});
        } finally {
            fAttachmentDbHelper.tryClose();
        }
        ManagedDatabase inlines = fInlineAttachmentDbHelper.getWritableDatabaseManaged();
        try {
            inlines.delete("INLINE_ATTACHMENTS", Email.ITEM_LUID + "=?", new String[] {Long.toString(luid)});
        } finally {
            fInlineAttachmentDbHelper.tryClose();
        }
        EmailStoreNext.INSTANCE.getInstance().deleteSmimeDataForEmail(luid);
        if (rows > 0) {
            notifyListeners(CHANGE_HARD_DELETED, Long.valueOf(luid));
        }
        return rows;
    }

    public void removeAllRecords() {
        for (com.pelrara.android.common.storage.db.DatabaseHelper helper : new com.pelrara.android.common.storage.db.DatabaseHelper[] {
                fEmailDbHelper, fAttachmentDbHelper, fInlineAttachmentDbHelper}) {
            ManagedDatabase db = helper.getWritableDatabaseManaged();
            try {
                if (helper == fEmailDbHelper) {
                    db.delete(EMAIL_TABLE, null, null);
                    db.delete(BODY_TABLE, null, null);
                } else if (helper == fAttachmentDbHelper) {
                    db.delete("ATTACHMENTS", null, null);
                } else {
                    db.delete("INLINE_ATTACHMENTS", null, null);
                }
            } finally {
                helper.tryClose();
            }
        }
        EmailStoreNext.INSTANCE.getInstance().deleteSmimeDataForAllEmails();
        receivedEmails.clear();
        notifyListeners(0, null);
    }

    /**
     * Marks one mail, or with onlyThisMail false its whole conversation, read or unread. The
     * change goes to the server with the next sync.
     */
    public void setReadStatus(long luid, boolean unread, boolean onlyThisMail) {
        Email email = getMailByLuid(luid);
        if (email == null) {
            return;
        }
        Vector<IRecord> mails = new Vector<>();
        if (onlyThisMail || email.getConversationID() == null) {
            mails.add(email);
        } else {
            mails = queryEmails(Email.ET_CONVERSATION_ID + "=?", new String[] {email.getConversationID()});
        }
        for (IRecord record : mails) {
            Email mail = (Email) record;
            if (mail.isUnread() == unread) {
                continue;
            }
            mail.setUnread(unread);
            mail.setStatus(mail.getStatus() == IRecord.STATUS_ACTION_CHANGE ? IRecord.STATUS_META : IRecord.STATUS_READ_CHANGE);
            if (writeEmail(mail)) {
                notifyListeners(CHANGE_READ_STATUS, Long.valueOf(mail.getLuid()));
            }
        }
    }

    public void setReadStatus(long luid, boolean unread) {
        setReadStatus(luid, unread, true);
    }

    public int getUnreadMailCount(long folderLuid) {
        ManagedDatabase db = fEmailDbHelper.getReadableDatabaseManaged();
        try {
            Cursor cursor = db.rawQuery("select count(*) from EMAIL where _idF=? and unread_=1 and deleted_=0 and hidden_=0",
                    new String[] {Long.toString(folderLuid)});
            try {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        } finally {
            fEmailDbHelper.tryClose();
        }
    }

    /**
     * Deletes locally: into the trash where the server keeps one, otherwise for good with the
     * next sync. With deleteAllInConversation the whole conversation goes.
     */
    public void markEmailAsDeleted(long luid, boolean deleteAllInConversation) {
        Email email = getMailByLuid(luid);
        if (email == null) {
            return;
        }
        Vector<IRecord> mails = new Vector<>();
        if (deleteAllInConversation && email.getConversationID() != null) {
            mails = queryEmails(Email.ET_CONVERSATION_ID + "=? and " + Email.ET_idF + "=?",
                    new String[] {email.getConversationID(), Long.toString(email.getFolder())});
        } else {
            mails.add(email);
        }
        boolean trash = isTrashSupported();
        for (IRecord record : mails) {
            Email mail = (Email) record;
            mail.setDeleted(true);
            mail.setStatus(trash ? IRecord.STATUS_DELETE_SOFT : IRecord.STATUS_DELETE_HARD);
            if (writeEmail(mail)) {
                notifyListeners(CHANGE_DELETED, Long.valueOf(mail.getLuid()));
            }
        }
    }

    private int count(com.pelrara.android.common.storage.db.DatabaseHelper helper, String sql, String[] args) {
        ManagedDatabase db = helper.getReadableDatabaseManaged();
        try {
            Cursor cursor = db.rawQuery(sql, args);
            try {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        } finally {
            helper.tryClose();
        }
    }

    /**
     * The mails of a folder, newest first; with threaded only the newest mail of each
     * conversation. The trash lists the deleted mails. The caller closes the cursor.
     */
    public Cursor getMailCursor(Folder folder, String[] fields, boolean threaded) {
        String[] columns = fields == null ? Email.ET_COLUMN_NAMES : fields;
        String table = EMAIL_TABLE;
        boolean trash = folder.getId() == TRASH_FOLDER_ID;
        String selection;
        String[] args;
        if (threaded) {
            // each row carries its conversation's summaries (count, unread, senders), worked out over that conversation's mails
            columns = getThreadedMailColumns(fields, Collections.singletonList(Email.ET_CONVERSATION_ID), "a.");
            table = EMAIL_TABLE + " as a";
            selection = Email.ET_LUID + " in (select _id_latest from CONVERSATION_LATEST where _idF_latest=?)"
                    + " or (" + Email.ET_CONVERSATION_ID + " is null and " + Email.ET_idF + "=? and "
                    + Email.ET_DELETED + "=? and hidden_=0)";
            args = new String[] {Long.toString(folder.getId()), Long.toString(folder.getId()), trash ? "1" : "0"};
        } else {
            selection = (trash ? Email.ET_DELETED + "=1" : Email.ET_idF + "=? and " + Email.ET_DELETED + "=0") + " and hidden_=0";
            args = trash ? null : new String[] {Long.toString(folder.getId())};
        }
        // The folder's filter bar: only unread, with attachments or urgent mail, plus the mails kept in the list
        EmailFilterState filter = folder.getFilterState();
        if (filter != null && filter.isEnabled() && (filter.isUnread() || filter.isAttachments() || filter.isUrgent())) {
            ArrayList<String> all = new ArrayList<>(args == null ? Collections.<String>emptyList() : Arrays.asList(args));
            StringBuilder keep = new StringBuilder(Email.ET_LUID + " in (");
            for (long luid : filter.getKeepInFilterList()) {
                all.add(Long.toString(luid));
                keep.append("?,");
            }
            selection = "(" + selection + ") and (" + keep.append("-1)") + " or (1" + (filter.isUnread() ? " and unread_=1" : "")
                    + (filter.isAttachments() ? " and attachments_=1" : "") + (filter.isUrgent() ? " and priority_=?" : "") + "))";
            if (filter.isUrgent()) {
                all.add(Email.PRIORITY_URGENT);
            }
            args = all.toArray(new String[0]);
        }
        ManagedDatabase db = fEmailDbHelper.getReadableDatabaseManaged();
        try {
            return db.query(table, columns, selection, args, null, null, "max(date_,received_) DESC");
        } finally {
            fEmailDbHelper.tryClose();
        }
    }

    /** The folder's mails as its list shows them: one row per conversation while conversations are on. */
    public Cursor getMailCursor(Folder folder, String[] fields) {
        return getMailCursor(folder, fields, isConversationsEnabled());
    }

    public boolean hasMail(long folderLuid) {
        String selection = folderLuid == TRASH_FOLDER_ID ? "deleted_=1" : "_idF=? and deleted_=0";
        return count(fEmailDbHelper, "select count(*) from EMAIL where hidden_=0 and " + selection,
                folderLuid == TRASH_FOLDER_ID ? null : new String[] {Long.toString(folderLuid)}) > 0;
    }

    /** True while a mail or folder change still waits for the next sync. */
    public boolean hasUnsyncedData() {
        return count(fEmailDbHelper, "select count(*) from EMAIL where (status_ & " + IRecord.STATUS_MASK + ") != 0", null) > 0
                || count(fFolderDbHelper, "select count(*) from FOLDERS where status_ != 0", null) > 0;
    }

    /** The mails of a conversation, in the trash or outside it, newest first. */
    public Cursor queryEmailInConversation(String conversationId, boolean deleted) {
        ManagedDatabase db = fEmailDbHelper.getReadableDatabaseManaged();
        try {
            return db.query(EMAIL_TABLE, Email.ET_COLUMN_NAMES, "conversationId_=? and deleted_=? and hidden_=0",
                    new String[] {conversationId, deleted ? "1" : "0"}, null, null, "max(date_,received_) DESC");
        } finally {
            fEmailDbHelper.tryClose();
        }
    }

    public int queryNumberOfEmailInConversation(String conversationId, boolean deleted) {
        return count(fEmailDbHelper, "select count(*) from EMAIL where conversationId_=? and deleted_=? and hidden_=0",
                new String[] {conversationId, deleted ? "1" : "0"});
    }

    /**
     * The newest mail of a conversation in the given folder, or outside the trash for folder -1;
     * -1 when there is none.
     */
    public long findFirstEmailInConversationAndFolder(String conversationId, long folderLuid) {
        String selection = folderLuid == -1L ? "conversationId_=? and deleted_=0 and hidden_=0"
                : "conversationId_=? and _idF=? and hidden_=0";
        String[] args = folderLuid == -1L ? new String[] {conversationId} : new String[] {conversationId, Long.toString(folderLuid)};
        ManagedDatabase db = fEmailDbHelper.getReadableDatabaseManaged();
        try {
            Cursor cursor = db.queryWithLimit(EMAIL_TABLE, new String[] {Email.ET_LUID}, selection, args, null, null,
                    "max(date_,received_) DESC", "1");
            try {
                return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
            } finally {
                cursor.close();
            }
        } finally {
            fEmailDbHelper.tryClose();
        }
    }

    /** Luids of every mail waiting in the trash. */
    public Set<Long> getAllDeletedMailIDs() {
        Set<Long> luids = new HashSet<>();
        for (IRecord record : queryEmails("deleted_=1 and hidden_=0", null)) {
            luids.add(((Email) record).getLuid());
        }
        return luids;
    }

    /**
     * The mail itself, or with allInConversation the mails of its conversation that are in the
     * trash (deleted) or outside it.
     */
    public ArrayList<Long> getEmailLuidsInConversation(long luid, boolean allInConversation, boolean deleted) {
        ArrayList<Long> luids = new ArrayList<>();
        Email email = getMailByLuid(luid);
        if (email == null) {
            return luids;
        }
        if (!allInConversation || email.getConversationID() == null) {
            luids.add(luid);
            return luids;
        }
        for (IRecord record : queryEmails("conversationId_=? and deleted_=?", new String[] {email.getConversationID(), deleted ? "1" : "0"})) {
            luids.add(((Email) record).getLuid());
        }
        return luids;
    }

    /** The mails of the given mails' conversations that are in the trash (deleted) or outside it, each once. */
    public ArrayList<Long> getEmailLuidsInConversation(Iterator<Long> luids, boolean deleted) {
        java.util.LinkedHashSet<Long> all = new java.util.LinkedHashSet<>();
        while (luids.hasNext()) {
            all.addAll(getEmailLuidsInConversation(luids.next(), true, deleted));
        }
        return new ArrayList<>(all);
    }

    private void markDeleted(long luid, boolean deleted, int status) {
        Email mail = getMailByLuid(luid);
        if (mail == null) {
            return;
        }
        mail.setDeleted(deleted);
        mail.setStatus(status);
        if (writeEmail(mail)) {
            notifyListeners(deleted ? CHANGE_DELETED : CHANGE_UPDATED, Long.valueOf(luid));
        }
    }

    /**
     * With sync the store asks for the sync that takes the change to the server: the undo snackbars pass true, the
     * callers that ask for the sync themselves right after pass false.
     */
    private static void requestSync(boolean sync) {
        if (sync) {
            Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
        }
    }

    /** Deletes the mails for good with the next sync (isHard), or moves them to the trash. */
    public void markEmailsAsDeleted(Iterator<Long> luids, boolean isHard, boolean sync) {
        int status = isHard || !isTrashSupported() ? IRecord.STATUS_DELETE_HARD : IRecord.STATUS_DELETE_SOFT;
        while (luids.hasNext()) {
            markDeleted(luids.next(), true, status);
        }
        requestSync(sync);
    }

    public void markEmailsAsDeleted(Iterator<Long> luids, boolean isHard) {
        markEmailsAsDeleted(luids, isHard, false);
    }

    /** Restores mails from the trash; the restore goes to the server with the next sync. */
    public void markEmailsUndeleted(Iterator<Long> luids, boolean sync) {
        while (luids.hasNext()) {
            markDeleted(luids.next(), false, IRecord.STATUS_RESTORE);
        }
        requestSync(sync);
    }

    public void markEmailsUndeleted(Iterator<Long> luids) {
        markEmailsUndeleted(luids, false);
    }

    public void markEmailUndeleted(long luid, boolean allInConversation) {
        markEmailsUndeleted(getEmailLuidsInConversation(luid, allInConversation, true).iterator());
    }

    public void markEmailUndeleted(long luid) {
        markEmailUndeleted(luid, false);
    }

    /** Sets the mail's needs-action flag; the change goes to the server with the next sync. */
    public void setActionState(Email email, int state, long dueDate, String comment) {
        email.markAsNeedsAction(state, dueDate, comment);
        email.setStatus(IRecord.STATUS_ACTION_CHANGE);
        if (writeEmail(email)) {
            notifyListeners(CHANGE_UPDATED, Long.valueOf(email.getLuid()));
        }
    }

    /** Email.getStatus hides the flag bits, so the column is read as stored. */
    private void changeStatusFlags(long luid, int clear, int set) {
        String status = queryEmailColumn(luid, Email.ET_STATUS);
        if (status == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Email.ET_STATUS, (Integer.parseInt(status) & ~clear) | set);
        updateEmail(luid, values);
    }

    /** Keeps whether remote images show (STATUS_SHOW_REMOTE_IMAGES_MASK bits) for the mail. */
    public void persistShowRemoteImagesState(long luid, int state) {
        changeStatusFlags(luid, IRecord.STATUS_SHOW_REMOTE_IMAGES_MASK, state & IRecord.STATUS_SHOW_REMOTE_IMAGES_MASK);
    }

    public void setEmailStatusFlag(long luid, int flag) {
        changeStatusFlags(luid, 0, flag);
    }

    public void clearEmailStatusFlag(long luid, int flag) {
        changeStatusFlags(luid, flag, 0);
    }

    /** Counts the unread mails of every folder for the folder lists. */
    public void populateUnreadMailCache() {
        java.util.Map<Long, Integer> counts = new java.util.HashMap<>();
        ManagedDatabase db = fEmailDbHelper.getReadableDatabaseManaged();
        try {
            Cursor cursor = db.rawQuery("select _idF, count(*) from EMAIL where unread_=1 and deleted_=0 and hidden_=0 group by _idF", null);
            try {
                while (cursor.moveToNext()) {
                    counts.put(cursor.getLong(0), cursor.getInt(1));
                }
            } finally {
                cursor.close();
            }
        } finally {
            fEmailDbHelper.tryClose();
        }
        unreadMailCache.clear();
        unreadMailCache.putAll(counts);
    }

    public int getCachedUnreadMailCount(long folderLuid) {
        Integer count = unreadMailCache.get(folderLuid);
        return count == null ? 0 : count;
    }

    public int getCachedUnreadMailInCustomFoldersCount() {
        int total = 0;
        for (Folder folder : queryFolders(Folder.FT_ROLE + "=?", new String[] {Folder.ROLE_CUSTOM})) {
            total += getCachedUnreadMailCount(folder.getLuid());
        }
        return total;
    }

    // ---- flagged mails for the notifications ----

    private static void fillLuids(java.util.List<Long> luids, Cursor cursor) {
        luids.clear();
        if (cursor == null) {
            return;
        }
        try {
            int column = cursor.getColumnIndexOrThrow(Email.ET_LUID);
            while (cursor.moveToNext()) {
                luids.add(cursor.getLong(column));
            }
        } finally {
            cursor.close();
        }
    }

    /** Takes the luids of the flagged mails the cursor lists, and closes it. */
    public void setupNeedsActionEmails(Cursor cursor) {
        fillLuids(needsActionEmails, cursor);
    }

    public void setupWaitingForEmails(Cursor cursor) {
        fillLuids(waitingForEmails, cursor);
    }

    public java.util.List<Long> getNeedsActionEmailLuids() {
        return new ArrayList<>(needsActionEmails);
    }

    public java.util.List<Long> getWaitingForEmailLuids() {
        return new ArrayList<>(waitingForEmails);
    }

    public int getNeedsActionEmailCount() {
        return needsActionEmails.size();
    }

    public int getWaitingForEmailCount() {
        return waitingForEmails.size();
    }

    public Long getNeedsActionEmailLuidAtPosition(int position) {
        return needsActionEmails.get(position);
    }

    public Long getWaitingForEmailLuidAtPosition(int position) {
        return waitingForEmails.get(position);
    }

    /** The first flagged mail, or null when there is none. */
    public Long getFirstReceivedNeedsActionLuid() {
        synchronized (needsActionEmails) {
            return needsActionEmails.isEmpty() ? null : needsActionEmails.get(0);
        }
    }

    public Long getFirstReceivedWaitingForLuid() {
        synchronized (waitingForEmails) {
            return waitingForEmails.isEmpty() ? null : waitingForEmails.get(0);
        }
    }

    public void addNeedsActionEmailLuid(long luid) {
        needsActionEmails.add(luid);
    }

    public void addWaitingForEmailLuid(long luid) {
        waitingForEmails.add(luid);
    }

    public void removeNeedsActionEmailLuid(long luid) {
        needsActionEmails.remove(Long.valueOf(luid));
    }

    public void clearNeedsActionEmails() {
        needsActionEmails.clear();
    }

    public void clearWaitingForEmails() {
        waitingForEmails.clear();
    }

    /**
     * Stores a mail made on the device (an invitation reply, a mail for the outbox); it goes to
     * the server as an add with the next sync. Returns its new luid, or -1.
     */
    public long addEmail(Email email) {
        email.setStatus(IRecord.STATUS_ADD);
        long luid;
        try {
            ContentValues values = Email.asContentValues(email);
            values.remove(Email.ET_LUID);
            ManagedDatabase db = fEmailDbHelper.getWritableDatabaseManaged();
            try {
                luid = db.insert(EMAIL_TABLE, null, values);
                if (luid != -1L) {
                    email.setLuid(luid);
                    writeBodies(db, email);
                }
            } finally {
                fEmailDbHelper.tryClose();
            }
        } catch (CryptoException e) {
            AppLogger.trace(e);
            return -1L;
        }
        if (luid != -1L) {
            email.setLuid(luid);
            writeAttachments(email);
            notifyListeners(CHANGE_ADDED, Long.valueOf(luid));
        }
        return luid;
    }

    // ---- changes from the server ----

    private static long luidOf(String uri) {
        return Long.parseLong(uri.substring(uri.lastIndexOf('/') + 1));
    }

    /** A new mail from the server: its RFC822 text in the item's data. */
    public boolean addItem(Item item) {
        Email email = new Email();
        byte[] data = item.getRawData();
        // The luid is known before parsing: an S/MIME mail's status is stored under it while it is parsed.
        email.setLuid(luidOf(item.getSourceURI()));
        if (data == null || !email.parse(context, new ByteArrayInputStream(data, item.getDataOffset(), item.getDataLength()))) {
            return false;
        }
        String parent = item.targetParent != null ? item.targetParent : item.sourceParent;
        if (parent != null) {
            email.setFolder(Long.parseLong(parent));
        }
        if (item.meta != null && item.meta.label != null) {
            email.setUnread("unread".equals(item.meta.label));
        }
        if (email.getCalendarData() != null) email.setCalendarNoticeId(email.getLuid()); // a notice mail: its calendar notice has its id
        if (!writeEmail(email)) {
            return false;
        }
        if (email.isUnread() && email.isInIncomingFolder()) {
            addReceivedEmailLuid(email.getLuid());
            TravelerNotificationManager.INSTANCE.addMailNotification(email.getLuid());
        }
        pendingNotify = true;
        notifyListeners(CHANGE_ADDED, Long.valueOf(email.getLuid()));
        return true;
    }

    /** A change of a mail's read mark (the item's meta label) from the server. */
    public void replaceItem(Item item) {
        Email email = getMailByLuid(luidOf(item.getTargetURI()));
        if (email == null) {
            return;
        }
        if (item.meta != null && item.meta.label != null) {
            email.setUnread("unread".equals(item.meta.label));
        }
        if (writeEmail(email)) {
            pendingNotify = true;
            notifyListeners(CHANGE_UPDATED, Long.valueOf(email.getLuid()));
        }
    }

    /** The server moved a mail into the folder named by the item's parent. */
    public void moveItem(Item item) {
        long luid = luidOf(item.getTargetURI());
        String parent = item.targetParent != null ? item.targetParent : item.sourceParent;
        if (parent == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Email.ET_idF, Long.parseLong(parent));
        values.put(Email.ET_DELETED, Long.parseLong(parent) == TRASH_FOLDER_ID ? 1 : 0);
        if (updateEmail(luid, values) > 0) {
            pendingNotify = true;
            notifyListeners(CHANGE_MOVED, Long.valueOf(luid));
        }
    }

    public void removeItem(Item item) {
        if (hardDeleteEmail(luidOf(item.getTargetURI())) > 0) {
            pendingNotify = true;
        }
    }

    /** The full text of a mail the user asked for: it replaces the truncated copy. */
    public void replaceRetrievedItem(Item item) {
        Email old = getMailByLuid(luidOf(item.getTargetURI()));
        byte[] data = item.getRawData();
        if (old == null || data == null) {
            return;
        }
        Email email = new Email();
        if (!email.parse(context, new ByteArrayInputStream(data, item.getDataOffset(), item.getDataLength()))) {
            return;
        }
        email.setLuid(old.getLuid());
        email.setFolder(old.getFolder());
        email.setUnread(old.isUnread());
        email.setDeleted(old.isDeleted());
        email.clearPendingRetrieve();
        if (writeEmail(email)) {
            pendingNotify = true;
            notifyListeners(CHANGE_UPDATED, Long.valueOf(email.getLuid()));
        }
    }

    private static final String MOVE_CHOICE_KEY = "mail.moveMailPickerPreviousChoice";

    /** The folder the user last moved a mail to with the folder picker, or -1. */
    public long getMoveMailPickerPreviousChoice() {
        return EncryptedSharedPreferences.Companion.getInstance().getLong(MOVE_CHOICE_KEY, -1L);
    }

    public void moveEmailToFolderAndRememberFolderChoice(long luid, long folderLuid, boolean singleMessage) {
        EncryptedSharedPreferences.Companion.getInstance().edit().putLong(MOVE_CHOICE_KEY, folderLuid).apply();
        for (Long mail : singleMessage ? java.util.Collections.singletonList(luid) : getEmailLuidsInConversation(luid, true, false)) {
            moveEmailToFolder(mail, folderLuid);
        }
    }

    /** The folders the mail (with its conversation unless singleMessage) is in now, by luid: what an undo moves back. */
    public androidx.collection.LongSparseArray<Long> getEmailFolders(long luid, boolean singleMessage) {
        return getEmailFolders(singleMessage ? java.util.Collections.singletonList(luid) : getEmailLuidsInConversation(luid, true, false), true);
    }

    public androidx.collection.LongSparseArray<Long> getEmailFolders(java.util.List<?> mails, boolean singleMessage) {
        androidx.collection.LongSparseArray<Long> folders = new androidx.collection.LongSparseArray<>();
        for (Object item : mails) {
            Long luid = item instanceof Email ? ((Email) item).getLuid() : (Long) item; // the move task hands mails, not luids
            for (Long mail : singleMessage ? java.util.Collections.singletonList(luid) : getEmailLuidsInConversation(luid, true, false)) {
                Email email = getMailByLuid(mail);
                if (email != null) {
                    folders.put(mail, email.getFolder());
                }
            }
        }
        return folders;
    }

    public void moveEmailsToFolders(androidx.collection.LongSparseArray<Long> folders) {
        for (int i = 0; i < folders.size(); i++) {
            moveEmailToFolder(folders.keyAt(i), folders.valueAt(i));
        }
    }

    /** Mails with the number of mails in their conversation (thread_count_v). */
    public Cursor getMailCursorWithThreadCount(String[] columns, String selection, String orderBy) {
        String[] all = Arrays.copyOf(columns, columns.length + 1);
        all[columns.length] = "(select count(*) from EMAIL as t where t." + Email.ET_CONVERSATION_ID + "=EMAIL." + Email.ET_CONVERSATION_ID
                + ") as " + Email.ET_THREAD_COUNT_VIRT;
        return customMailQuery(EMAIL_TABLE, all, selection, null, null, null, orderBy, null);
    }

    public Cursor customMailQuery(String table, String[] columns, String selection, String[] selectionArgs,
                                  String groupBy, String having, String orderBy, String limit) {
        ManagedDatabase db = fEmailDbHelper.getReadableDatabaseManaged();
        try {
            return db.queryWithLimit(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } finally {
            fEmailDbHelper.removeReference();
        }
    }

    /** 2 when an unread urgent mail is in the conversation, 1 otherwise. */
    public int getThreadUrgencyLevel(String conversationId) {
        return count(fEmailDbHelper, "select count(*) from EMAIL where " + Email.ET_CONVERSATION_ID + "=? and "
                + Email.ET_PRIORITY + "='3' and " + Email.ET_DELETED + "=0", new String[] {conversationId}) > 0
                ? THREAD_URGENCY_LEVEL_HIGH : THREAD_URGENCY_LEVEL_NORMAL;
    }

    /** Read and unread mails of a conversation. */
    public android.util.Pair<Integer, Integer> getThreadReadUnreadCounts(String conversationId) {
        String base = "select count(*) from EMAIL where " + Email.ET_CONVERSATION_ID + "=? and " + Email.ET_DELETED + "=0 and " + Email.ET_UNREAD;
        int read = count(fEmailDbHelper, base + "=0", new String[] {conversationId});
        int unread = count(fEmailDbHelper, base + "=1", new String[] {conversationId});
        return new android.util.Pair<>(read, unread);
    }

    /** Marks a mail read or unread off the calling (UI) thread. */
    public void setReadStatusOnBackgroundThread(final long luid, final boolean unread, final boolean onlyThisMail) {
        new Thread(() -> setReadStatus(luid, unread, onlyThisMail), "setReadStatus").start();
    }

    /** Writes the mail as it is now; returns its luid, or 0 when it could not be written. */
    public long replaceEmail(Email email, boolean notify) {
        if (!writeEmail(email)) {
            return 0L;
        }
        if (notify) {
            notifyListeners(CHANGE_UPDATED, Long.valueOf(email.getLuid()));
        }
        return email.getLuid();
    }

    /** Records an attachment found inside a decrypted S/MIME mail; returns its new id, or -1. */
    public long updateOutOfLineAttachmentDataForSmime(OutOfLineAttachment attachment) {
        ManagedDatabase db = fAttachmentDbHelper.getWritableDatabaseManaged();
        try {
            ContentValues values = attachment.asContentValues();
            values.remove(Email.OOLA_ID);
            return db.insert("ATTACHMENTS", null, values);
        } finally {
            fAttachmentDbHelper.tryClose();
        }
    }

    /** Asks the server for the whole of a truncated mail with the next mail sync. */
    public void getFullEmail(Email email) {
        setEmailStatusFlag(email.getLuid(), 0x100);
        notifyListeners(CHANGE_UPDATED, Long.valueOf(email.getLuid()));
    }

    /** Moves a mail into another folder; the move goes to the server with the next sync. */
    public void moveEmailToFolder(long luid, long folderLuid) {
        Email email = getMailByLuid(luid);
        if (email == null || email.getFolder() == folderLuid) {
            return;
        }
        email.setFolder(folderLuid);
        email.setDeleted(false);
        email.setStatus(IRecord.STATUS_MOVE);
        if (writeEmail(email)) {
            notifyListeners(CHANGE_MOVED, Long.valueOf(luid));
        }
    }

    // ---- attachments ----

    /** The attachments of a mail, as the attachment database keeps them. */
    public java.util.List<OutOfLineAttachment> getAttachmentData(long luid) {
        java.util.List<OutOfLineAttachment> attachments = new ArrayList<>();
        ManagedDatabase db = fAttachmentDbHelper.getReadableDatabaseManaged();
        try {
            Cursor cursor = db.query("ATTACHMENTS", null, Email.ITEM_LUID + "=?", new String[] {Long.toString(luid)}, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    attachments.add(OutOfLineAttachment.fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        } finally {
            fAttachmentDbHelper.tryClose();
        }
        return attachments;
    }

    private void updateAttachment(OutOfLineAttachment attachment, ContentValues values) {
        ManagedDatabase db = fAttachmentDbHelper.getWritableDatabaseManaged();
        try {
            db.update("ATTACHMENTS", values, Email.OOLA_ID + "=?", new String[] {Long.toString(attachment.getId())});
        } finally {
            fAttachmentDbHelper.tryClose();
        }
    }

    public void setAttachmentSize(OutOfLineAttachment attachment, long size) {
        ContentValues values = new ContentValues();
        values.put(Email.FILESIZE, size);
        updateAttachment(attachment, values);
    }

    public void setAttachmentLocalPath(OutOfLineAttachment attachment, String path) {
        ContentValues values = new ContentValues();
        values.put(Email.LOCALPATH, path);
        updateAttachment(attachment, values);
    }

    /** The stored bytes of an inline image, or null. */
    public byte[] queryInLineAttachmentData(Email.InLineAttachment attachment) {
        ManagedDatabase db = fInlineAttachmentDbHelper.getReadableDatabaseManaged();
        try {
            Cursor cursor = db.query("INLINE_ATTACHMENTS", Email.INLINE_ATTACHMENT_DATA, Email.CONTENT_LUID + "=? and " + Email.CONTENT_ID + "=?",
                    new String[] {Long.toString(attachment.getLuid()), attachment.getContentId()}, null, null, null);
            try {
                return cursor.moveToFirst() ? cursor.getBlob(0) : null;
            } finally {
                cursor.close();
            }
        } finally {
            fInlineAttachmentDbHelper.tryClose();
        }
    }

    /**
     * The downloaded attachment's content as a plain temporary file, for viewing or for another
     * app to read; null while it is not downloaded or when the decrypting thread was cancelled.
     */
    public java.io.File saveTemporaryAttachment(OutOfLineAttachment attachment, app.attachment.AttachmentDecryptThread thread) throws java.io.IOException {
        String path = getAttachmentLocalPath(attachment);
        if (path == null) {
            return null;
        }
        java.io.File target = new java.io.File(createNewTempFileNameWithExtension(attachment.getFileName()));
        copyAttachmentContent(path, target, thread);
        if (thread != null && thread.isCancelled()) {
            target.delete();
            return null;
        }
        return target;
    }

    /** Saves the attachment's content under its file name in the folder (the downloads folder the user chose). */
    public java.io.File saveAttachmentAsFile(android.app.Activity activity, OutOfLineAttachment attachment, String directory) {
        String path = getAttachmentLocalPath(attachment);
        if (path == null) {
            return null;
        }
        java.io.File target = new java.io.File(directory, new java.io.File(attachment.getFileName()).getName());
        try {
            copyAttachmentContent(path, target, null);
            return target;
        } catch (java.io.IOException e) {
            AppLogger.trace(e, "Saving attachment %s failed", attachment.getFileName());
            return null;
        }
    }

    private static void copyAttachmentContent(String path, java.io.File target, app.attachment.AttachmentDecryptThread thread) throws java.io.IOException {
        AttachmentInputStream in = new AttachmentInputStream(path);
        try (java.io.OutputStream out = new java.io.FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0 && (thread == null || !thread.isCancelled())) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    /** Moves the mail's attachment files that lie elsewhere into the attachments folder. */
    public void storeAllLocalAttachments(long luid) {
        java.io.File dir = new java.io.File(app.attachment.AttachmentHelper.instance.getAttachmentDir(context));
        dir.mkdirs();
        for (OutOfLineAttachment attachment : getAttachmentData(luid)) {
            String path = getAttachmentLocalPath(attachment);
            if (path == null || path.startsWith(dir.getAbsolutePath() + java.io.File.separator)) {
                continue;
            }
            java.io.File source = new java.io.File(path);
            java.io.File target = new java.io.File(dir, source.getName());
            if (source.renameTo(target)) {
                setAttachmentLocalPath(attachment, target.getAbsolutePath());
            }
        }
    }

    /** Gives the target attachment its own copy of the source's downloaded file. */
    public void copyAttachmentFile(OutOfLineAttachment source, OutOfLineAttachment target) {
        String path = getAttachmentLocalPath(source);
        if (path == null) {
            return;
        }
        String copy = createNewTempFileNameWithExtension(source.getFileName());
        try (java.io.InputStream in = new java.io.FileInputStream(path);
             java.io.OutputStream out = new java.io.FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (java.io.IOException e) {
            AppLogger.trace(e, "Copying attachment %s failed", source.getFileName());
            return;
        }
        setAttachmentLocalPath(target, copy);
    }

    /** Writes the attachment's content (the picked file's, or the downloaded one's), base64 in lines of 76 characters, for an outgoing mail. */
    public void writeAttachmentToStream(OutOfLineAttachment attachment, java.io.Writer out) throws java.io.IOException {
        String path = attachment.isLocalFile() ? attachment.getOriginPath() : getAttachmentLocalPath(attachment);
        if (path != null && !attachment.isLocalFile() && !path.startsWith("/")) {
            // a forwarded one names the original's as "luid/id/name" (cloneToMail): the original's downloaded file goes
            OutOfLineAttachment original = new OutOfLineAttachment();
            original.setId(Long.parseLong(path.split("/")[1]));
            path = getAttachmentLocalPath(original);
        }
        if (path == null) {
            return;
        }
        java.io.ByteArrayOutputStream content = new java.io.ByteArrayOutputStream();
        if (attachment.isLocalFile()) { // a file picked on the device is read as it is; a downloaded one is kept encrypted
            content.write(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()));
        } else {
            AttachmentInputStream in = new AttachmentInputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    content.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
        }
        String encoded = new String(base64.Base64Encoder.encode(content.toByteArray()), java.nio.charset.StandardCharsets.US_ASCII);
        for (int i = 0; i < encoded.length(); i += 76) {
            out.write(encoded, i, Math.min(76, encoded.length() - i));
            out.write("\r\n");
        }
    }

    /** The mails of the folder with this name (see getMailCursor(Folder, String[])). */
    public Cursor getMailCursor(String folderName, String[] fields) {
        Folder folder = getFolderFromName(folderName);
        return folder == null ? null : getMailCursor(folder, fields);
    }

    public String getAttachmentLocalPath(OutOfLineAttachment attachment) {
        ManagedDatabase db = fAttachmentDbHelper.getReadableDatabaseManaged();
        try {
            Cursor cursor = db.query("ATTACHMENTS", new String[] {Email.LOCALPATH}, Email.OOLA_ID + "=?",
                    new String[] {Long.toString(attachment.getId())}, null, null, null);
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        } finally {
            fAttachmentDbHelper.tryClose();
        }
    }

    // ---- folders ----

    private Vector<Folder> queryFolders(String selection, String[] args) {
        Vector<Folder> folders = new Vector<>();
        ManagedDatabase db = fFolderDbHelper.getReadableDatabaseManaged();
        try {
            Cursor cursor = db.query(FOLDERS_TABLE, Folder.FT_COLUMN_NAMES, selection, args, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    folders.add(Folder.fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        } finally {
            fFolderDbHelper.tryClose();
        }
        return folders;
    }

    public Enumeration<Folder> getFolderElements() {
        return queryFolders(null, null).elements();
    }

    public Folder queryFolderWithID(long luid) {
        if (luid == -2L || luid == 0L) { // the personal folders' and the search's rows, as FolderCursors lists them
            return new Folder(luid, context.getString(luid == 0L ? TravelerResourceIds.searchFolderName : TravelerResourceIds.personalFolderName),
                    luid == 0L ? Folder.ROLE_SEARCH : Folder.ROLE_PERSONAL, "19700101T000000Z", -1, 0, false, false);
        }
        Vector<Folder> folders = queryFolders(Folder.FT_LUID + "=?", new String[] {Long.toString(luid)});
        return folders.isEmpty() ? null : folders.get(0);
    }

    public String getFolderNameFromLuid(long luid) {
        Folder folder = queryFolderWithID(luid);
        return folder == null ? null : folder.getName();
    }

    /** A query on the folder database; the caller closes the cursor. */
    public Cursor customFoldersQuery(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        ManagedDatabase db = fFolderDbHelper.getReadableDatabaseManaged();
        try {
            return db.queryWithLimit(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } finally {
            fFolderDbHelper.tryClose();
        }
    }

    public Cursor rawFoldersQuery(String sql, String[] selectionArgs) {
        ManagedDatabase db = fFolderDbHelper.getReadableDatabaseManaged();
        try {
            return db.rawQuery(sql, selectionArgs);
        } finally {
            fFolderDbHelper.tryClose();
        }
    }

    public boolean hasSubFolders(long parentLuid) {
        return count(fFolderDbHelper, "select count(*) from FOLDERS where _idParent=? and deleted_ != 'true'",
                new String[] {Long.toString(parentLuid)}) > 0;
    }

    /** True when mail in this folder can be moved somewhere: the inbox or a custom folder. */
    public boolean hasDestinationFolders(long folderLuid) {
        return count(fFolderDbHelper, "select count(*) from FOLDERS where _id != ? and deleted_ != 'true' and role_ in (?, ?)",
                new String[] {Long.toString(folderLuid), Folder.ROLE_INBOX, Folder.ROLE_CUSTOM}) > 0;
    }

    /** Folder names compare ignoring case, as the FOLDERS table collates them. */
    public Folder getFolderFromName(String name) {
        Vector<Folder> folders = queryFolders(Folder.FT_NAME + "=?", new String[] {name});
        return folders.isEmpty() ? null : folders.get(0);
    }

    public Folder queryFolderWithName(String name, long parentLuid) {
        Vector<Folder> folders = queryFolders(Folder.FT_NAME + "=? and " + Folder.FT_IDP + "=?",
                new String[] {name, Long.toString(parentLuid)});
        return folders.isEmpty() ? null : folders.get(0);
    }

    /** The id of the folder with this role, or -1 when there is none. */
    public long queryFolderIdByRole(String role) {
        Vector<Folder> folders = queryFolders(Folder.FT_ROLE + "=?", new String[] {role});
        return folders.isEmpty() ? -1L : folders.get(0).getLuid();
    }

    /** A new folder from the server (its XML in the item's data); returns its local id or -1. */
    public long addFolder(Item item) {
        byte[] data = item.getRawData();
        if (data == null) {
            return -1L;
        }
        byte[] xml = new byte[item.getDataLength()];
        System.arraycopy(data, item.getDataOffset(), xml, 0, xml.length);
        Folder folder = new Folder(xml);
        folder.setSelected(item.meta != null && "selected".equals(item.meta.label));
        ManagedDatabase db = fFolderDbHelper.getWritableDatabaseManaged();
        long id;
        try {
            ContentValues values = Folder.asContentValues(folder);
            if (folder.getLuid() <= 0) {
                values.remove(Folder.FT_LUID);
            }
            id = db.insert(FOLDERS_TABLE, null, values);
        } finally {
            fFolderDbHelper.tryClose();
        }
        if (id != -1L) {
            pendingNotify = true;
        }
        return id;
    }

    /** A new folder made on the device, subscribed; it goes to the server with the next sync. */
    public Folder createFolder(String name, long parentLuid) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        Folder folder = new Folder(-1L, name, Folder.ROLE_CUSTOM, format.format(new java.util.Date()), parentLuid,
                IRecord.STATUS_ADD, true, false);
        ContentValues values = Folder.asContentValues(folder);
        values.remove(Folder.FT_LUID);
        long id;
        ManagedDatabase db = fFolderDbHelper.getWritableDatabaseManaged();
        try {
            id = db.insert(FOLDERS_TABLE, null, values);
        } finally {
            fFolderDbHelper.tryClose();
        }
        if (id == -1L) {
            return null;
        }
        notifyListeners(0, null);
        return queryFolderWithID(id);
    }

    public void deleteFolder(long luid) {
        ManagedDatabase db = fFolderDbHelper.getWritableDatabaseManaged();
        try {
            db.delete(FOLDERS_TABLE, Folder.FT_LUID + "=?", new String[] {Long.toString(luid)});
        } finally {
            fFolderDbHelper.tryClose();
        }
        notifyListeners(0, null);
    }

    /** Writes the folder's fields (its filter state among them) to its row. */
    public void updateFolder(Folder folder) {
        updateFolder(folder.getLuid(), Folder.asContentValues(folder));
    }

    private void updateFolder(long luid, ContentValues values) {
        ManagedDatabase db = fFolderDbHelper.getWritableDatabaseManaged();
        try {
            db.update(FOLDERS_TABLE, values, Folder.FT_LUID + "=?", new String[] {Long.toString(luid)});
        } finally {
            fFolderDbHelper.tryClose();
        }
        notifyListeners(0, null);
    }

    /** Subscribes to a folder or drops it; the change goes to the server with the next sync. */
    public void setFolderSubscription(long luid, boolean subscribed) {
        ContentValues values = new ContentValues();
        values.put(Folder.FT_SEL, String.valueOf(subscribed));
        values.put(Folder.FT_STATUS, IRecord.STATUS_REPLACE);
        updateFolder(luid, values);
    }

    /** Deletes a folder with the next sync. */
    public void markFolderAsDeleted(long luid) {
        ContentValues values = new ContentValues();
        values.put(Folder.FT_DELETED, "true");
        values.put(Folder.FT_STATUS, IRecord.STATUS_DELETE_HARD);
        updateFolder(luid, values);
    }

    /** Renames a folder; the new name goes to the server with the next sync. Returns the folder. */
    public Folder renameFolder(long luid, String name) {
        ContentValues values = new ContentValues();
        values.put(Folder.FT_NAME, name);
        values.put(Folder.FT_STATUS, IRecord.STATUS_REPLACE);
        updateFolder(luid, values);
        return queryFolderWithID(luid);
    }

    public Folder getDraftsFolder() {
        return queryFolderWithID(queryFolderIdByRole(Folder.ROLE_DRAFTS));
    }

    public Folder getOutboxFolder() {
        return queryFolderWithID(queryFolderIdByRole(Folder.ROLE_OUTBOX));
    }

    public Folder getSentFolder() {
        return queryFolderWithID(queryFolderIdByRole(Folder.ROLE_SENT));
    }

    public Folder getTrashFolder() {
        return queryFolderWithID(queryFolderIdByRole(Folder.ROLE_TRASH));
    }

    public Folder getSearchFolder() {
        return queryFolderWithID(queryFolderIdByRole(Folder.ROLE_SEARCH));
    }

    /**
     * The mails (search results, newest first, at most SEARCH_RESULT_LIMIT) whose subject,
     * sender or recipients hold the text, in the given folders (all folders for none); none for
     * an empty text.
     */
    public Cursor searchMailFolders(String name, java.util.List<Folder> folders) {
        StringBuilder selection = new StringBuilder("(" + Email.ET_SUBJECT + " like ?1 or " + Email.ET_FROM + " like ?1 or "
                + Email.ET_TO + " like ?1 or " + Email.ET_CC + " like ?1) and " + Email.ET_DELETED + "=0 and hidden_=0");
        if (folders != null && !folders.isEmpty()) {
            selection.append(" and " + Email.ET_idF + " in (");
            for (int i = 0; i < folders.size(); i++) {
                selection.append(i == 0 ? "" : ",").append(folders.get(i).getId());
            }
            selection.append(')');
        }
        ManagedDatabase db = fEmailDbHelper.getReadableDatabaseManaged();
        try {
            return db.queryWithLimit(EMAIL_TABLE, Email.ET_COLUMN_NAMES, selection.toString(), new String[] {"%" + name + "%"},
                    null, null, "max(date_,received_) DESC", name == null || name.isEmpty() ? "0" : Integer.toString(SEARCH_RESULT_LIMIT));
        } finally {
            fEmailDbHelper.tryClose();
        }
    }

    public Cursor searchAllMailFolders(String name) {
        return searchMailFolders(name, null);
    }

    /**
     * The folders that hold mail from a sender whose address or name holds the text; with
     * includeDeleted the deleted mails count too.
     */
    public Cursor searchAllMailFoldersForMailFrom(String from, boolean includeDeleted) {
        // The mails from this sender in every folder, newest first: a contact's Emails tab lists them.
        return customMailQuery(EMAIL_TABLE, Email.ET_COLUMN_NAMES, Email.ET_FROM + " like ?" + (includeDeleted ? "" : " and " + Email.ET_DELETED + "=0"),
                new String[] {"%" + from + "%"}, null, null, Email.ET_DATE + " DESC", null);
    }

    /** The server acknowledged a folder change: the folder is synced. */
    public void updateFolderStatus(long luid) {
        ContentValues values = new ContentValues();
        values.put(Folder.FT_STATUS, 0);
        ManagedDatabase db = fFolderDbHelper.getWritableDatabaseManaged();
        try {
            db.update(FOLDERS_TABLE, values, Folder.FT_LUID + "=?", new String[] {Long.toString(luid)});
        } finally {
            fFolderDbHelper.tryClose();
        }
    }

    public String getConversationId(long luid) {
        return queryEmailColumn(luid, Email.ET_CONVERSATION_ID);
    }

    /**
     * Sets the daily alarm that refreshes the needs-action reminder: at the start of the peak
     * hours (devPPeakStartTime, minutes of the day) the next time it comes.
     */
    public void updateNeedsActionAlarm() {
        int minute = EncryptedSharedPreferences.Companion.getInstance().getInt("devPPeakStartTime", 480);
        java.util.Calendar next = java.util.Calendar.getInstance();
        next.set(java.util.Calendar.HOUR_OF_DAY, minute / 60);
        next.set(java.util.Calendar.MINUTE, minute % 60);
        next.set(java.util.Calendar.SECOND, 0);
        next.set(java.util.Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(java.util.Calendar.DAY_OF_YEAR, 1);
        }
        android.content.Intent intent = new android.content.Intent("com.pelrara.sync.traveler.broadcast.needsActionAlarmExpired")
                .setClass(context, com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver.class)
                .putExtra(Settings.UUID_EXTRA, Settings.INSTANCE.getActiveUUID());
        android.app.PendingIntent pending = android.app.PendingIntent.getBroadcast(context, Settings.INSTANCE.getActiveUUID().hashCode(), intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        android.app.AlarmManager alarms = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.set(android.app.AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pending);
    }

    // ---- received and sent mails ----

    public void addReceivedEmailLuid(long luid) {
        receivedEmails.add(luid);
    }

    /** True when the luid was among the received mails. */
    public boolean removeReceivedEmailLuid(long luid) {
        return receivedEmails.remove(luid);
    }

    public Set<Long> getReceivedEmails() {
        synchronized (receivedEmails) {
            return new HashSet<>(receivedEmails);
        }
    }

    /** The received mails (those a new-mail notification stands for) sent from one of the contact's addresses. */
    public Set<Long> getReceivedMailLuidsFor(Contact contact) {
        Set<Long> luids = new HashSet<>();
        for (Long luid : getReceivedEmails()) {
            String from = queryEmailFrom(luid);
            if (from == null) {
                continue;
            }
            for (String address : contact.getAllUniqueEmailAddresses()) {
                if (address != null && from.toLowerCase(java.util.Locale.ROOT).contains(address.toLowerCase(java.util.Locale.ROOT))) {
                    luids.add(luid);
                    break;
                }
            }
        }
        return luids;
    }

    /** Forgets the received mails from the contact (their new-mail notifications are gone). */
    public void clearReceivedEmailsFrom(Contact contact) {
        receivedEmails.removeAll(getReceivedMailLuidsFor(contact));
    }

    /** Any one received mail's luid, or -1 when none is waiting. */
    public long getFirstReceivedEmailLuid() {
        synchronized (receivedEmails) {
            return receivedEmails.isEmpty() ? -1L : receivedEmails.iterator().next();
        }
    }

    public boolean isReceivedEmailsEmpty() {
        return receivedEmails.isEmpty();
    }

    public int getReceivedEmailCount() {
        return receivedEmails.size();
    }

    public void clearReceivedEmails() {
        receivedEmails.clear();
    }

    public void addSentEmailLuid(long luid) {
        sentEmails.add(luid);
    }

    public int getSentEmailCount() {
        return sentEmails.size();
    }

    public void clearSentEmails() {
        sentEmails.clear();
    }

    /** The folders directly under parentLuid that are not deleted, in table order. */
    public ArrayList<Folder> getSubFolders(long parentLuid) {
        return new ArrayList<>(queryFolders(Folder.FT_IDP + "=? and deleted_ != 'true'",
                new String[] {Long.toString(parentLuid)}));
    }

    /** The downloaded attachment's content as read from its file, or null while it is not downloaded. */
    public AttachmentInputStream getAttachmentAsStream(OutOfLineAttachment attachment) throws java.io.IOException {
        String path = getAttachmentLocalPath(attachment);
        return path == null ? null : new AttachmentInputStream(path);
    }

    /** Restores mails from the trash and gives each back the unread state recorded for its luid. */
    public void markEmailsUndeleted(Iterator<Long> luids, boolean sync, androidx.collection.LongSparseArray<Boolean> unreadStates) {
        while (luids.hasNext()) {
            long luid = luids.next();
            markDeleted(luid, false, IRecord.STATUS_RESTORE);
            Boolean unread = unreadStates == null ? null : unreadStates.get(luid);
            if (unread != null) {
                setReadStatus(luid, unread, true);
            }
        }
        requestSync(sync);
    }
}
