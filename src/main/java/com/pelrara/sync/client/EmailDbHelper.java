/*
 * Stores mail headers in a SQLite EMAIL table and mail bodies in a BODY table, and keeps two
 * derived tables, CONVERSATION and CONVERSATION_LATEST, current through triggers on EMAIL. There
 * is one trigger for each pair of event (insert, update, delete) and folder type (normal, trash).
 * onCreate builds the full schema, and onUpgrade applies each versioned step the stored version
 * lacks. When an upgrade rebuilds the conversation tables, a background thread backfills them in
 * batches, and a preference flag marks that work as unfinished. The constructor checks the flag
 * and restarts the backfill, while a static one-permit semaphore keeps a second backfill thread
 * from starting while the permit is held.
 */
package com.pelrara.sync.client;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;


import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.DatabaseHelper;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteException;

public final class EmailDbHelper extends DatabaseHelper {

    /**
     * Each version constant guards one step in onUpgrade, which runs when the stored version is
     * below it; the helper opens at DB_VER_Email_17_BODIES (18).
     */
    private static final int DB_VER_Email_1_ENCRYPTED_MAIL = 2;
    private static final int DB_VER_Email_2_KEEP_PRIVATE = 3;
    private static final int DB_VER_Email_3_RETURN_RECEIPT = 4;
    private static final int DB_VER_Email_4_REPLY_STATE = 5;
    private static final int DB_VER_Email_5_CONVERSATION_ID = 6;
    private static final int DB_VER_Email_6_FLAG_SUPPORT = 7;
    private static final int DB_VER_Email_7_FORM_SUPPORT = 8;
    private static final int DB_VER_Email_8_UNREAD_INDEX = 9;
    private static final int DB_VER_Email_9_OFFLINE_GHOSTING = 10;
    private static final int DB_VER_Email_10_HISTORY_INDEX = 11;
    private static final int DB_VER_Email_11_CONVERSATION_INDEX = 12;
    private static final int DB_VER_Email_12_CONVERSATION_TABLE = 13;
    private static final int DB_VER_Email_13_THREADED_OUTBOX = 14;
    private static final int DB_VER_Email_14_INDEX_ACTION_DATE = 15;
    private static final int DB_VER_Email_15_SUBJECT_IN_THREAD = 16;
    private static final int DB_VER_Email_16_CONVID_UPDATES = 17;
    private static final int DB_VER_Email_17_BODIES = 18;

    /** The mails' bodies (Email.BT_BODY, Email.BT_REPLYBODY), one row per mail luid. */
    static final String CREATE_BODY_TABLE = "create table if not exists BODY (_id integer primary key, body_ text, replyBody_ text)";

    private Context context = null;
    private String dbName = null;
    /**
     * The same list drives both trigger creation and trigger dropping, so the names created and
     * dropped stay in step; setEvents changes both.
     */
    private String events[] = {"insert", "update", "delete"};

    /**
     * toString returns the lowercase type, which appears in trigger names such as
     * CONVERSATION_insert_normal_trigger and is stored as folderType_ in CONVERSATION.
     */
    public enum FolderType {
        NORMAL("normal"),
        TRASH("trash");

        @Override
        public String toString() {
            return type;
        }

        private final String type;

        public String getType() {
            return type;
        }

        FolderType(String type) {
            this.type = type;
        }
    }

    /**
     * Both threading filters start with " AND", so they can only be appended after an existing
     * condition.
     */
    public static final String TRASH_THREADING_EXTRA = " AND deleted_=1 AND hidden_ = 0 AND NOT status_ & 255 = 7";

    public static final String OTHER_THREADING_EXTRA = " AND deleted_ = 0 AND hidden_ = 0";

    /**
     * Format arguments: %1$s is the conversation key, %2$s the threading filter and %3$s the
     * folder id expression; the subquery yields the newest mail by the later of date_ and
     * received_.
     */
    public static final String LATEST_LUID_FOR_FOLDER_THREAD =
            "(select _id from EMAIL where conversationId_=%1$s AND _idF=%3$s %2$s order by max(date_,received_) DESC limit 1)";

    /**
     * Takes only %1$s, because the trash filter is written inline.
     */
    public static final String LATEST_LUID_FOR_TRASH_THREAD =
            "(select _id from EMAIL where conversationId_=%1$s  AND deleted_=1 AND hidden_ = 0 AND NOT status_ & 255 = 7 order by max(date_,received_) DESC limit 1)";

    private static final Semaphore updateStarted = new Semaphore(1);

    /**
     * Calling resumeUpdateIfNeeded here lets a backfill left unfinished by an earlier run continue
     * as soon as the helper exists.
     */
    public EmailDbHelper(Context aContext, String aDbName) {
        super(aContext, aDbName, DB_VER_Email_17_BODIES);
        context = aContext;
        dbName = aDbName;
        resumeUpdateIfNeeded();
    }

    /**
     * Builds one trigger for one event and folder type. The trigger deletes the conversation's
     * CONVERSATION row for that type and reinserts it from the newest matching mail, then
     * refreshes CONVERSATION_LATEST.
     */
    private void createConversationTableTrigger(SQLiteDatabase db, String event, FolderType threadType) {
        String operation;
        String key;

        // A delete trigger can only read the OLD row, while insert and update triggers read NEW.
        if (!"delete".equals(event)) {
            operation = "NEW.";
        } else {
            operation = "OLD.";
        }
        key = operation + "conversationId_";

        String extra = null;
        switch (threadType) {
            case TRASH:
                extra = TRASH_THREADING_EXTRA;
                break;
            case NORMAL:
                extra = OTHER_THREADING_EXTRA;
                break;
            default:
                throw new IllegalArgumentException();
        }

        // This column list must line up with the select list built below (key, type, subject_,
        // then each ET_THREADED_COLUMNS entry), so ET_THREADED_COLUMN_NAMES and
        // ET_THREADED_COLUMNS must match in length and order.
        StringBuilder columnNames = new StringBuilder("conversationId_,folderType_,subject_");
        for (String etColumnName : Email.ET_THREADED_COLUMN_NAMES) {
            columnNames.append(",");
            columnNames.append(etColumnName);
        }

        StringBuilder sb;
        String whereClause = "conversationId_=" + key + extra;
        // The "when key not null" guard makes mails without a conversation id fire no trigger
        // work.
        StringBuilder sqlCondition = new StringBuilder("create trigger CONVERSATION_" + event + "_" + threadType + "_trigger after " + event +
                " on EMAIL when " + key + " not null begin  delete from CONVERSATION where conversationId_=" + key + " and folderType_='" +
                threadType + "';\n  insert into CONVERSATION(" + columnNames + ") select  " + key + ", '" + threadType + "', subject_ ");

        String[] non_subject_columns = Email.ET_THREADED_COLUMNS;

        // Each threaded column is a format pattern filled with the conversation key and the threading filter
        for (String column : non_subject_columns) {
            sqlCondition.append(",");
            sqlCondition.append(String.format(Locale.ENGLISH, column, key, extra));
        }

        // Values come from the newest matching mail. If no mail matches any more, the select
        // returns nothing, so the deleted conversation row is not recreated.
        sqlCondition.append(" from email");
        sqlCondition.append(" where ");
        sqlCondition.append(whereClause);
        sqlCondition.append(" order by max(date_,received_) DESC");
        sqlCondition.append(" limit 1;");

        // For normal threads, every CONVERSATION_LATEST row for this conversation, or pointing at
        // this mail, is removed, except rows stored under _idF_latest 5. One row per folder is
        // then inserted.
        if (threadType == FolderType.NORMAL) {
            sb = new StringBuilder();
            sb.append(" delete from CONVERSATION_LATEST ");
            sb.append("where (");
            sb.append("conversationId_");
            sb.append("= ");
            sb.append(key);
            sb.append(" or _id_latest = ");
            sb.append(operation);
            sb.append("_id");
            sb.append(")");
            sb.append(" and _idF_latest !=");

            sb.append("5");
            sb.append(";");
            sqlCondition.append(sb);

            sb = new StringBuilder();
            sb.append(" insert into CONVERSATION_LATEST(conversationId_,_idF_latest,_id_latest) ");
            // Passing "outer._idF" as the third argument correlates the subquery with each folder
            // group of the outer select.
            sb.append(" select " + key + ",outer._idF, " + String.format(
                    LATEST_LUID_FOR_FOLDER_THREAD,
                    new Object[]{key, extra, "outer._idF"}));
            sb.append(" from EMAIL as outer where conversationId_=" + key);
            sb.append(extra);
            sb.append(" group by _idF");
            sb.append(";\n");

            sqlCondition.append(sb);
        }

        // Trash threads keep a single CONVERSATION_LATEST row, stored with _idF_latest 5, which
        // the normal trigger's "!= 5" condition leaves alone.
        if (threadType == FolderType.TRASH) {
            sb = new StringBuilder();
            sb.append(" delete from CONVERSATION_LATEST ");
            sb.append("where (");
            sb.append("conversationId_" + "= " + key);
            sb.append(" or _id_latest = " + operation + "_id)");
            sb.append(" and _idF_latest =");

            sb.append("5");
            sb.append(";");
            sqlCondition.append(sb.toString());

            sb = new StringBuilder();
            sb.append(" insert into CONVERSATION_LATEST(conversationId_,_idF_latest,_id_latest) ");
            sb.append(" select " + key + ",5, " + String.format(
                    LATEST_LUID_FOR_TRASH_THREAD,
                    new Object[]{key}));
            sb.append(" from EMAIL as outer where conversationId_=" + key);
            sb.append(extra);
            // The "limit 1" inserts one trash row per conversation, however many trash mails
            // match.
            sb.append(" limit 1;\n");

            sqlCondition.append(sb.toString());
        }

        sb = new StringBuilder();
        sb.append(" end;");
        sqlCondition.append(sb.toString());

        // The whole create-trigger text runs as one statement.
        db.execSQL(sqlCondition.toString());
    }

    /**
     * Creates both tables and one trigger per event and folder type (six with the default events).
     * onCreate passes false because a freshly created EMAIL table has nothing to backfill, and
     * upgrades pass true.
     */
    private void createConversationTables(SQLiteDatabase db, boolean doUpdate) {

        // The composite primary key allows at most one normal row and one trash row per
        // conversation.
        db.execSQL("create table CONVERSATION (conversationId_ text , folderType_ text, thread_count_v integer, draft_count_v integer, read_status_v integer, urgent_status_v integer, unread_urgent_status_v integer, flag_needs_action_summary_v integer, flag_waiting_for_summary_v integer, replied_to_summary_v integer, senders_v text, subject_ text, PRIMARY KEY (conversationId_, folderType_));");

        db.execSQL("create table CONVERSATION_LATEST (conversationId_ text, _idF_latest integer, _id_latest integer );");

        for (String event : events) {
            for (FolderType folderType : FolderType.values()) {
                createConversationTableTrigger(db, event, folderType);
            }
        }

        if (doUpdate) {
            updateConversations();
        }
    }

    /**
     * Trigger names are rebuilt with the same event and type pattern used in
     * createConversationTableTrigger.
     */
    private void dropConversationTablesAndTriggers(SQLiteDatabase aDB) {

        aDB.execSQL("DROP TABLE IF EXISTS CONVERSATION");
        aDB.execSQL("DROP TABLE IF EXISTS CONVERSATION_LATEST");

        for (String event : events) {
            for (FolderType folderType : FolderType.values()) {
                aDB.execSQL("DROP TRIGGER IF EXISTS CONVERSATION_" + event + "_" + folderType + "_trigger");
            }
        }
    }

    /**
     * Removing the flag stops resumeUpdateIfNeeded from restarting the backfill the next time a
     * helper is constructed.
     */
    private void markUpdateDone(int totalUpdated, long duration) {
        AppLogger.Companion.entry();

        EncryptedSharedPreferences.Companion.getInstance().edit().
                remove("emailDbHelper.UpdateInProgress").apply();

        AppLogger.Companion.infoResource(TravelerResourceIds.CONVERSATION_UPDATE_COMPLETE);

        AppLogger.Companion.exitWithArgs("Conversation table update Completed, updated %d rows in %d ms", new Object[]{
                Integer.valueOf(totalUpdated), Long.valueOf(duration)
        });

    }

    private void resumeUpdateIfNeeded() {
        AppLogger.Companion.entry();

        // Only the presence of the key matters, not its stored value.
        if (EncryptedSharedPreferences.Companion.getInstance().contains("emailDbHelper.UpdateInProgress")) {

            startUpdateDbThread();

            AppLogger.Companion.exitText("Resuming conversation table update thread");

        } else {

            AppLogger.Companion.exitText("Not resuming conversation table update thread because it is already up to date");
        }

    }

    private void startUpdateDbThread() {
        AppLogger.Companion.entry();

        if (!updateStarted.tryAcquire()) {

            AppLogger.Companion.exitText("Unable to acquire the update lock; another thread must have it");

            return;
        }

        // Captured for the worker thread, which runs every database call through this helper.
        final EmailDbHelper emailDbHelper = this;

        (new Thread(() -> {
            Cursor cursor1 = null;
            int totalUpdated = 0;

            // -1 means "not counted yet"; the total is recounted at the top of the loop whenever
            // it is -1.
            int totalToUpdate = -1;

            int intervalSize = 1;
            ArrayList<String> conversationsToUpdate = new ArrayList<>();
            long startTime = System.currentTimeMillis();
            AppLogger.Companion.traceMessage("Conversation table update Thread Starting");

            while (true) {
                try {
                    // A 50 ms pause before each batch spaces out database work. An interruption is
                    // only logged, and the loop carries on.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    AppLogger.Companion.traceThrowable(e);
                }

                if (totalToUpdate == -1) {
                    // This count has no hidden_/deleted_ filter, unlike the batch query, and is
                    // used only for progress logging and the recount check.
                    String integerQuery = "select count(*) from (" +
                            "select conversationId_ from EMAIL where conversationId_ not null group by conversationId_" +
                            " except select conversationId_ from CONVERSATION" +
                            ')';
                    try {
                        cursor1 = emailDbHelper.getReadableDatabase().rawQuery(integerQuery, null);
                        if (cursor1.moveToFirst()) {
                            totalToUpdate = cursor1.getInt(0);

                            AppLogger.Companion.traceFormat("Conversations to update %d:", totalToUpdate);
                        } else {
                            totalToUpdate = 0;
                        }
                    } finally {
                        if (cursor1 != null) {
                            cursor1.close();
                        }
                    }
                }

                // Selects up to intervalSize conversations that have a visible or trash-eligible
                // mail but no CONVERSATION row. Each processed conversation gains a row through
                // the triggers, so the next pass skips it.
                String query = "select conversationId_ from EMAIL where conversationId_ not null" +
                        " AND hidden_ = 0 AND (deleted_ = 0 OR (deleted_ = 1 AND NOT status_ & 255 = 7))" +
                        " group by conversationId_" +
                        " except select conversationId_ from CONVERSATION" +
                        " limit " + intervalSize;
                Cursor cursor2 = null;
                try {
                    conversationsToUpdate.clear();

                    cursor2 = emailDbHelper.getWritableDatabase().rawQuery(query, null);
                    if (cursor2 != null) {
                        while (cursor2.moveToNext()) {
                            conversationsToUpdate.add(cursor2.getString(0));
                        }
                    }
                } finally {
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                    emailDbHelper.tryClose();
                }
                // Once no conversation is left without a row, the flag is cleared and the thread
                // exits.
                if (conversationsToUpdate.isEmpty()) {
                    emailDbHelper.markUpdateDone(totalUpdated, System.currentTimeMillis() - startTime);
                    AppLogger.Companion.exit();
                    break;
                }

                // A no-op update of one row per conversation fires the triggers that rebuild its conversation rows
                String updateThisConversation = "update email set _id=_id where _id in (select _id from EMAIL where conversationId_ in (" +
                        TextUtils.join(
                                ",", Collections.nCopies(conversationsToUpdate.size(), "?")) +
                        ") group by conversationId_" +
                        ")";
                long startTime2 = System.currentTimeMillis();

                // The ids are bound as arguments, one "?" each, rather than spliced into the SQL.
                emailDbHelper.getWritableDatabase().execSQL(updateThisConversation,
                        conversationsToUpdate.toArray(new String[0]));

                long intervalDuration = System.currentTimeMillis() - startTime2;

                // The growth branch adds one per batch under 200 ms, up to 50, and a batch taking
                // 200 to 250 ms leaves the size unchanged.
                totalUpdated += conversationsToUpdate.size();

                // Grow the batch while updates are fast, shrink it when they get slow
                if (intervalDuration < 200L && intervalSize < 50) {
                    intervalSize++;
                } else if (intervalDuration > 250L && intervalSize > 1) {
                    // Example: size 10 taking 600 ms gives 10 / (600/250 = 2) - 1 = 4, and taking
                    // 260 ms gives 10 / 1 - 1 = 9; the result is clamped to at least 1.
                    intervalSize = intervalSize / (int) (intervalDuration / 250L) - 1;
                    if (intervalSize < 1) {
                        intervalSize = 1;
                    }
                }

                AppLogger.Companion.traceFormat("Updated %d of  total %d", totalUpdated, totalToUpdate);

                // If progress passes the estimate, for example because mails arrived meanwhile,
                // the total is recounted on the next pass.
                if (totalUpdated > totalToUpdate) {
                    totalToUpdate = -1;
                }
            }
        })).start();
        AppLogger.Companion.exit();
    }

    private void updateConversations() {
        SharedPreferences pref = EncryptedSharedPreferences.Companion.getInstance();

        AppLogger.Companion.traceMessage("Starting conversation table update thread");
        // The flag is written before the thread starts, so a process that ends mid-backfill
        // resumes it on the next construction.
        pref.edit().putString("emailDbHelper.UpdateInProgress", "1").apply();
        startUpdateDbThread();
    }

    /**
     * Drops and recreates the schema inside a transaction, then runs VACUUM after the transaction
     * ends, since SQLite rejects VACUUM inside a transaction. A SQLiteException is logged and not
     * rethrown.
     */
    public void deleteTableEntries(SQLiteDatabase aDB) {
        try {
            aDB.beginTransaction();
            drop(aDB);
            onCreate(aDB);
            aDB.setTransactionSuccessful();
            aDB.endTransaction();
            aDB.execSQL("VACUUM");
        } catch (SQLiteException e) {
            AppLogger.Companion.traceThrowable(e);
        }
    }

    /**
     * BODY is not dropped here; onCreate creates it with "if not exists", so recreating after drop
     * leaves any existing BODY table as it is.
     */
    public void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS EMAIL");

        dropConversationTablesAndTriggers(db);
    }

    public Context getContext() {
        return context;
    }

    public String[] getEvents() {
        return events;
    }

    @Override
    public void onCreate(SQLiteDatabase aDB) {
        // The column set matches the result of applying every onUpgrade step, so a fresh database
        // and an upgraded one share the same EMAIL layout.
        aDB.execSQL("create table EMAIL (_id integer primary key, _idF integer, date_ integer, received_ integer, from_ text, to_ text, cc_ text, bcc_ text, replyTo_ text, priority_ text, timeZone_ text, bodyPlain_ text, responseHeader_ text, unread_ integer, status_ integer, pending_ack_ integer, lastSyncTimestamp_ integer, deleted_ integer, subject_ text, original_ text, mimetype_ text,bodytrunc_ integer, attachmenttrunc_ integer, in_reply_to_ integer, in_fwd_to_ integer, caldata_ text, calid_ integer, calstart_ integer, signed_ integer, attachments_ integer,bodySize_ integer,inlineSize_ integer, encrypted_ integer, encrypt_pending_ integer, keepPrivate_ integer, returnReceipt_ integer, replyState_ integer, conversationId_ text, flagStatus_ integer, flagDate_ integer, flagText_ text,form_ text, hidden_ integer, historyIndex_ integer);");

        // Create the conversation tables and their triggers
        createConversationTables(aDB, false);

        // These indexes match the ones onUpgrade adds at the unread, conversation and action-date
        // steps.
        aDB.execSQL("create index date__index on EMAIL ( date_ DESC)");
        aDB.execSQL("create index received__index on EMAIL ( received_ DESC)");

        aDB.execSQL("create index unread__index on EMAIL ( _idF,unread_,deleted_)");
        aDB.execSQL("create index conversationId__index on EMAIL(conversationId_)");
        aDB.execSQL("create index flagDate__index on EMAIL(flagDate_ DESC)");
        aDB.execSQL(CREATE_BODY_TABLE);

        // Remember that the email headers database has been created
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        // The flag is only ever set to true here, and only if it was not already set.
        if (!prefs.getBoolean("email_headers_db_created", false)) {
            prefs.edit().putBoolean("email_headers_db_created", true).apply();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase aDB, int oldVersion, int newVersion) {
        // Steps run in ascending order. For example, from version 9 the code adds hidden_,
        // historyIndex_ and the conversation index, rebuilds the conversation tables, adds the
        // flagDate index, skips the second rebuild and creates BODY.
        AppLogger.Companion.traceFormat("Upgrade %s from ver %s to %s", dbName, oldVersion, newVersion);

        // A stored version below 1 or above DB_VER_Email_16_CONVID_UPDATES (17) is rebuilt from
        // scratch instead of stepped, which discards the stored EMAIL rows.
        if (oldVersion < 1 || oldVersion > DB_VER_Email_16_CONVID_UPDATES) {
            drop(aDB);

            onCreate(aDB);

            return;
        }

        if (oldVersion < DB_VER_Email_1_ENCRYPTED_MAIL) {
            AppLogger.Companion.traceMessage("Upgrade adding columns for encryption");
            aDB.execSQL("alter table EMAIL add encrypted_ integer");
            aDB.execSQL("alter table EMAIL add encrypt_pending_ integer ");
        }

        if (oldVersion < DB_VER_Email_2_KEEP_PRIVATE) {
            aDB.execSQL("alter table EMAIL add keepPrivate_ integer ");
        }

        if (oldVersion < DB_VER_Email_3_RETURN_RECEIPT) {
            aDB.execSQL("alter table EMAIL add returnReceipt_ integer ");
        }

        if (oldVersion < DB_VER_Email_4_REPLY_STATE) {
            aDB.execSQL("alter table EMAIL add replyState_ integer ");
        }

        if (oldVersion < DB_VER_Email_5_CONVERSATION_ID) {
            aDB.execSQL("alter table EMAIL add conversationId_ text ");
        }

        if (oldVersion < DB_VER_Email_6_FLAG_SUPPORT) {
            aDB.execSQL("alter table EMAIL add flagStatus_ integer ");
            aDB.execSQL("alter table EMAIL add flagDate_ integer ");
            aDB.execSQL("alter table EMAIL add flagText_ text ");
        }

        if (oldVersion < DB_VER_Email_7_FORM_SUPPORT) {
            String defaultForm = "Memo";
            // The column default fills the new form_ value for existing rows as well as later
            // inserts.
            aDB.execSQL("alter table EMAIL add form_ text default " +
                    '\'' + defaultForm + '\'');
        }

        if (oldVersion < DB_VER_Email_8_UNREAD_INDEX) {
            aDB.execSQL("create index  unread__index on EMAIL ( _idF,unread_,deleted_)");
        }

        if (oldVersion < DB_VER_Email_9_OFFLINE_GHOSTING) {
            aDB.execSQL("alter table EMAIL add hidden_ integer default 0");
        }

        if (oldVersion < DB_VER_Email_10_HISTORY_INDEX) {
            aDB.execSQL("alter table EMAIL add historyIndex_ integer default -2");
        }

        if (oldVersion < DB_VER_Email_11_CONVERSATION_INDEX) {
            aDB.execSQL("create index conversationId__index on EMAIL(conversationId_)");
        }

        // Set by the threaded-outbox rebuild so the conversation-id step below does not drop and
        // rebuild the same tables a second time.
        boolean updateTriggered = false;

        if (oldVersion < DB_VER_Email_13_THREADED_OUTBOX) {

            dropConversationTablesAndTriggers(aDB);

            createConversationTables(aDB, true);

            updateTriggered = true;
        }

        if (oldVersion < DB_VER_Email_14_INDEX_ACTION_DATE) {

            aDB.execSQL("create index flagDate__index on EMAIL(flagDate_ DESC)");
        }

        if (oldVersion < DB_VER_Email_16_CONVID_UPDATES &&
                !updateTriggered) {

            dropConversationTablesAndTriggers(aDB);

            createConversationTables(aDB, true);

        }

        // Uses the same "if not exists" statement as onCreate.
        if (oldVersion < DB_VER_Email_17_BODIES) {
            aDB.execSQL(CREATE_BODY_TABLE);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEvents(String[] events) {
        this.events = events;
    }
}
