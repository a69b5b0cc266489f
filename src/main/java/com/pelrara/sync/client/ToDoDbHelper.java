package com.pelrara.sync.client;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.ManagedDatabase;
import com.pelrara.android.common.storage.db.DatabaseHelper;

import java.util.Locale;

import org.sqlite.database.SQLException;
import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * This class extends {@link DatabaseHelper} to provide access to the database of to do data.
 *
 */
public class ToDoDbHelper extends DatabaseHelper {
    protected Context              ctx;
    protected ToDoSearchDbHelper   searchDbHelper;

    protected static final int DB_VERSION_5 = 5;
    protected static final int DB_VERSION_4 = 4;
    protected static final int DB_VERSION_3 = 3;
    protected static final int DB_VERSION_2 = 2;
    protected static final int DB_VERSION = 1;

    protected static final String     DB_NAME_FORMAT = "%s_todo";     //$NON-NLS-1$

    public static final String ATTACHMENTS_DB_NAME = "attachments_db";     //$NON-NLS-1$

    /**
     * Creates the database helper for the specified user's to do data.
     * @param parent  the parent context to use for this helper
     * @param userid  the user of this db helper
     * @param search  the ToDoSearchDbHelper
     */
    public ToDoDbHelper(Context parent, String userid, ToDoSearchDbHelper search) {
        super(parent, String.format(DB_NAME_FORMAT, userid), DB_VERSION_5);
        this.ctx = parent;
        this.searchDbHelper = search;
    }

    private void createAttachmentsTableVersion5(SQLiteDatabase db) {
        // "on conflict ignore" turns a repeated (_id, syncid, attachid) insert into a no-op, so
        // the version 5 copy can run over existing rows without failing.
        db.execSQL("create table if not exists todo_attachments (_id integer not null, syncid integer not null, attachid integer not null, unique (_id, syncid, attachid) on conflict ignore);");     //$NON-NLS-1$
    }

    private void upgradeListsTableVersion4(SQLiteDatabase db) {
        // Adds syncstatus to lists for databases older than version 4. Adding an existing column
        // fails, which is why version 4 skips this.
        db.execSQL(String.format(Locale.ENGLISH, "alter table %s add column %s integer",  //$NON-NLS-1$
                   "lists", "syncstatus"));     //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void upgradeTriggersVersion4(SQLiteDatabase db) {
        // drop the triggers to be recreated
        db.execSQL(String.format("drop trigger if exists %s;", "list_delete_trigger"));     //$NON-NLS-1$ //$NON-NLS-2$
        // recreate update trigger
        String listRenameTrigger = "list_rename_trigger";     //$NON-NLS-1$
        // This is the shared trigger body. For each to-do in the affected list, it sets syncstatus
        // to 4 on that to-do's id. If another row has the same syncid and a non-null recur, that
        // row's id is used instead, so recurrence instances mark their parent.
        String todoUpdateParentSyncstatus = String.format(Locale.ENGLISH,
                    "update %1$s set %2$s = %3$s where %4$s in (select %5$s from %6$s where %7$s)",     //$NON-NLS-1$
                    "todos",     //$NON-NLS-1$
                    "syncstatus",     //$NON-NLS-1$
                    4,
                    "_id",     //$NON-NLS-1$
                    String.format(Locale.ENGLISH, "ifnull(parenttodos.%1$s, %2$s.%1$s) as parent_todoid", "_id", "todos"),     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    String.format(Locale.ENGLISH,
                                  "%1$s left join %1$s as %2$s on %1$s.%3$s = %2$s.%3$s and %2$s.%4$s notnull join %5$s on parent_todoid = %5$s.%6$s",     //$NON-NLS-1$
                                  "todos",     //$NON-NLS-1$
                                  "parenttodos",     //$NON-NLS-1$
                                  "syncid",     //$NON-NLS-1$
                                  "recur",     //$NON-NLS-1$
                                  "categorizations",     //$NON-NLS-1$
                                  "todoid"),     //$NON-NLS-1$
                    String.format(Locale.ENGLISH, "%s = old.%s", "listid", "rowid"));     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        String listDeleteTrigger = "list_delete_trigger";     //$NON-NLS-1$

        // Fires only when a list's syncstatus is set to 7. The to-dos are marked before the list's
        // categorizations are deleted, because the marking query joins categorizations by listid.
        db.execSQL(String.format(Locale.ENGLISH,
                                 "create trigger if not exists %1$s after update of %2$s on %3$s for each row when new.%2$s = %4$d begin %5$s; %6$s; end;",     //$NON-NLS-1$
                                 listDeleteTrigger, "syncstatus", "lists", 7,     //$NON-NLS-1$ //$NON-NLS-2$
                                 todoUpdateParentSyncstatus,
                                 String.format(Locale.ENGLISH, "delete from %s where %s = old.%s", "categorizations", "listid", "rowid")));     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

        // Fires on every update that sets listname, marking that list's to-dos the same way.
        db.execSQL(String.format(Locale.ENGLISH,
                                 "create trigger if not exists %1$s after update of %2$s on %3$s begin %4$s; end;",     //$NON-NLS-1$
                                 listRenameTrigger, "listname", "lists", todoUpdateParentSyncstatus));     //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void upgradeVersion5(SQLiteDatabase db) {
        createAttachmentsTableVersion5(db);

        // If attaching fails, the table exists but stays empty, and the upgrade still counts as
        // done.
        if (!attachAttachmentsDatabase(db)) {
            return;
        }

        // Copies only attachments whose _luid equals some to-do's syncid. The group by only
        // removes duplicate syncids from the subquery.
        String selection = String.format(Locale.ENGLISH, "%1$s in (select %2$s from %3$s group by %2$s)",     //$NON-NLS-1$
                                         "_luid",     //$NON-NLS-1$
                                         "syncid",     //$NON-NLS-1$
                                         "todos");     //$NON-NLS-1$
        Cursor needsConversion = db.query(
                                     "ATTACHMENTS",     //$NON-NLS-1$
                                     new String[] {
                                         "_outOfLineID",     //$NON-NLS-1$
                                         "_luid",     //$NON-NLS-1$
                                         "_refid"     //$NON-NLS-1$
                                     },
                                     selection,
                                     null, null, null, null);

        ContentValues cv = new ContentValues();
        while (needsConversion.moveToNext()) {
            // Indexes follow the projection order: 0 is _outOfLineID, 1 is _luid, 2 is _refid. cv
            // is reused, and all three keys are overwritten on each row.
            cv.put("_id", needsConversion.getInt(2));     //$NON-NLS-1$
            cv.put("syncid", needsConversion.getInt(1));     //$NON-NLS-1$
            cv.put("attachid", needsConversion.getInt(0));     //$NON-NLS-1$

            db.insert("todo_attachments", null, cv);     //$NON-NLS-1$
        }

        needsConversion.close();
        detachAttachmentsDatabase(db);
    }

    /**
     * Every statement uses "if not exists", so this also works after onDestroy during an upgrade
     * and over a partly built schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // create the tables if they don't already exist
        AppLogger.entry("Database version: %d", db.getVersion());     //$NON-NLS-1$

        //Create table for to do recordset entries
        db.execSQL("create table if not exists todos (_id integer primary key, syncid integer not null, syncstatus integer, uid text not null, todoname text, startdate integer, duedate integer, completed integer, description text, assignedby text, assignees text, assignedbyuser integer, lastmod integer, priority integer, isprivate integer not null default 0, recur text, recurid text, rdate text, exdate text, alarmoffset integer, alarmaction text, noticetype integer, noticeaction integer, relatedto text);");     //$NON-NLS-1$

        // Create the table for to do dates
        db.execSQL("create table if not exists dates (_id integer not null references todos (_id), syncid integer not null references todos (syncid), uid text not null references todos (uid), startdate integer, duedate integer, alarmstate integer, alarmtime integer);");     //$NON-NLS-1$

        // Create the table for lists
        db.execSQL("create table if not exists lists (rowid integer primary key, listname text not null unique on conflict ignore, lastmod integer not null, syncstatus integer);");     //$NON-NLS-1$

        //categorizations table ( map todos to lists )
        db.execSQL("create table if not exists categorizations (todoid integer not null, listid integer not null, unique (todoid, listid) on conflict ignore);");     //$NON-NLS-1$

        // Create the table for to-do attachments
        createAttachmentsTableVersion5(db);

        // after deleting a to do remove all its dates and its list categorizations
        db.execSQL("create trigger if not exists todo_delete_trigger after delete on todos for each row begin delete from dates where _id = old._id; delete from categorizations where todoid = old._id; end;");     //$NON-NLS-1$

        // create the list delete and rename triggers
        upgradeTriggersVersion4(db);

        // after an update of to do syncstatus to deleted delete associated dates
        db.execSQL("create trigger if not exists syncstatus_delete_trigger after update of syncstatus on todos for each row when new.syncstatus=7 begin delete from dates where syncid=old.syncid; end;");     //$NON-NLS-1$

        // create indexes
        db.execSQL(String.format("create index if not exists %s on %s (%s);",     //$NON-NLS-1$
                                 "datesduedate_index", "dates", "duedate"));     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        db.execSQL(String.format("create index if not exists %s on %s (%s);",     //$NON-NLS-1$
                                 "categorizations_index_todoid", "categorizations", "todoid"));     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        db.execSQL(String.format("create index if not exists %s on %s (%s);",     //$NON-NLS-1$
                                 "categorizations_index_listid", "categorizations", "listid"));     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        SharedPreferences settings = EncryptedSharedPreferences.Companion.getInstance();
        if (!settings.getBoolean("todo_db_created", false)) {     //$NON-NLS-1$
            settings.edit().putBoolean("todo_db_created", true).commit();     //$NON-NLS-1$
        }

        AppLogger.exit("Created To Do tables for DB %s.", db.getPath());     //$NON-NLS-1$
    }

    /**
     * Attaches the attachments database to the to-do database.
     * @param db The database with which to attach the attachments database
     * @return whether the attachments database could be attached to the to-do database
     */
    public boolean attachAttachmentsDatabase(ManagedDatabase db) {
        return attachAttachmentsDatabase(db.getDatabase());
    }

    /**
     * Detaches the attachments database from the to-do database.
     * @param db The database from which to detach the attachments database
     */
    public void detachAttachmentsDatabase(ManagedDatabase db) {
        detachAttachmentsDatabase(db.getDatabase());
    }

    /**
     * Attaches the attachments database to the to-do database.
     * @param db The database with which to attach the attachments database
     * @return whether the attachments database could be attached to the to-do database
     */
    protected boolean attachAttachmentsDatabase(SQLiteDatabase db) {
        AttachmentDbHelper attDbHelper = EmailStore.instance().fAttachmentDbHelper;
        String dbPath = attDbHelper.getDatabasePath();
        AppLogger.trace("Attaching attachment database to to-do store. Path: %s", dbPath); //$NON-NLS-1$
        try {
            // Single quotes in the path are doubled so it can sit inside the quoted SQL literal.
            db.execSQL(String.format(Locale.ENGLISH,
                                     "attach database '%s' as %s;", dbPath.replaceAll("'", "''"), ToDoDbHelper.ATTACHMENTS_DB_NAME));     //$NON-NLS-1$ //$NON-NLS-2$

            // Open the attachments database to be sure it exists.
            SQLiteDatabase attDb = attDbHelper.getWritableDatabase();

            // A one-row query, run by getCount, forces the attachments file and its ATTACHMENTS
            // table to open. The helper is released afterwards, while db stays attached.
            Cursor attachmentCursor = attDb.query(
                                          "ATTACHMENTS",     //$NON-NLS-1$
                                          new String[] {
                                              "_outOfLineID"     //$NON-NLS-1$
                                          },
                                          null, null,
                                          null, null, null, "1");     //$NON-NLS-1$

            attachmentCursor.getCount();

            attachmentCursor.close();
            attDbHelper.tryClose();

            return true;
        }
        catch (SQLException e) {
            // Any SQLException from the attach or the probe query makes this return false.
            AppLogger.trace(e, "Failed to attach attachments database to todo store."); //$NON-NLS-1$
            return false;
        }
    }

    /**
     * Detaches the attachments database from the to-do database.
     * @param db The database from which to detach the attachments database
     */
    protected void detachAttachmentsDatabase(SQLiteDatabase db) {
        try {
            // Errors are ignored, so detaching when nothing is attached only raises an exception
            // that is dropped here.
            db.execSQL(String.format(Locale.ENGLISH, "detach database %s;", ToDoDbHelper.ATTACHMENTS_DB_NAME));     //$NON-NLS-1$
        }
        catch (SQLException d) {
            // ignored
        }
    }

    /**
     * Builds one trace line listing file:line for every frame of the current thread.
     */
    private void dumpStackToTrace(String preamble) {
        StringBuilder sb = new StringBuilder(preamble);
        sb.append(" The stack is: ");     //$NON-NLS-1$
        for (StackTraceElement trace : Thread.currentThread().getStackTrace()) {
            sb.append(" ");     //$NON-NLS-1$
            sb.append(trace.getFileName());
            sb.append(":");     //$NON-NLS-1$
            sb.append(trace.getLineNumber());
        }
        AppLogger.trace(sb.toString());
    }

    @Override
    public void addReference() {
        // The logged count is the value expected after the call. The base class updates refCount
        // itself.
        dumpStackToTrace("Adding a reference to the ToDo DB. refCount+1=" + (this.refCount + 1));     //$NON-NLS-1$
        super.addReference();
    }

    @Override
    public void removeReference() {
        dumpStackToTrace("Removing a reference to the ToDo DB. refCount-1=" + (this.refCount - 1));     //$NON-NLS-1$
        super.removeReference();
    }


    protected void attachSearchDatabase(SQLiteDatabase db) {
        try {
            String dbPath = this.searchDbHelper.getDatabasePath();
            AppLogger.trace("Attaching search todos database to todos. Path: %s", dbPath); //$NON-NLS-1$
            db.execSQL(String.format(Locale.ENGLISH,
                                     "attach database '%s' as %s;", dbPath.replaceAll("'", "''"), "todo_search_db"));    //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            this.searchDbHelper.getWritableDatabase();
            // open the search database to be sure it exists, then release it
            this.searchDbHelper.tryClose();

        }
        catch (SQLException e) {
            AppLogger.trace(e, "Failed to attach search database to todo store."); //$NON-NLS-1$
            return;
        }
    }

    @Override
    public void onCorruption(SQLiteDatabase db) {
        // The search database's corruption handler runs before this database's own handler.
        if (null != this.searchDbHelper) {
            this.searchDbHelper.onCorruption(this.searchDbHelper.getReadableDatabase());
        }
        super.onCorruption(db);
    }


    /**
     * In SQLite, dropping a table also drops its triggers and indexes.
     */
    public void onDestroy(SQLiteDatabase db) {
        AppLogger.entry("Dropping all to-do tables and indices.");     //$NON-NLS-1$
        db.execSQL("drop table if exists categorizations;");     //$NON-NLS-1$
        db.execSQL("drop table if exists lists;");     //$NON-NLS-1$
        db.execSQL("drop table if exists dates;");     //$NON-NLS-1$
        db.execSQL("drop table if exists todos;");     //$NON-NLS-1$
        db.execSQL("drop table if exists todo_attachments;");     //$NON-NLS-1$
        db.execSQL("drop index if exists datesduedate_index;");     //$NON-NLS-1$
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        attachSearchDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLogger.entry("Upgrading from DB version %d to %d for DB %s.",     //$NON-NLS-1$
                        Integer.valueOf(oldVersion), Integer.valueOf(newVersion), db.getPath());

        long milliTime = System.currentTimeMillis();

        // The upgrade paths only start from versions 2, 3 and 4. Version 1, any other version, and
        // any exception in the 2–4 path all reach default. Default drops every to-do table and
        // recreates it empty, so local to-do data is lost.
        switch (oldVersion) {
        case DB_VERSION_4:
        case DB_VERSION_3:
        case DB_VERSION_2:
            try {
                // version 4 already has the list sync status column and triggers
                if (oldVersion != DB_VERSION_4) {
                    upgradeListsTableVersion4(db);
                    upgradeTriggersVersion4(db);
                }
                upgradeVersion5(db);
                // The break sits inside the try, so only a fully successful upgrade skips the
                // rebuild.
                break;
            }
            catch (Exception e) {
                AppLogger.trace(e, "Exception occurred attempting to upgrade database from version %d to %d", Integer.valueOf(oldVersion), Integer.valueOf(newVersion));     //$NON-NLS-1$
                // fall through
            }

        default:
            AppLogger.trace("DB update logic unavailable.  Recreating todo tables...");     //$NON-NLS-1$
            onDestroy(db);
            onCreate(db);
            break;
        }

        AppLogger.exit("Upgrade took %d milliseconds", Long.valueOf(System.currentTimeMillis() - milliTime));     //$NON-NLS-1$
    }
}
