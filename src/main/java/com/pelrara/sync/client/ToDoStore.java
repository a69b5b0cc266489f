package com.pelrara.sync.client;

import app.prefs.EncryptedSharedPreferences;
import app.crypto.AppCrypto;
import app.crypto.CryptoException;
import app.todo.query.TodoQueries;
import app.attachment.AttachmentHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.ManagedDatabase;
import com.pelrara.android.common.storage.db.DatabaseHelper;
import com.pelrara.sync.TSS.SyncMLServer.imc.DataObject;
import com.pelrara.sync.TSS.SyncMLServer.imc.IAlarm;
import com.pelrara.sync.TSS.SyncMLServer.imc.ICal;
import com.pelrara.sync.TSS.SyncMLServer.imc.IParser;
import com.pelrara.sync.TSS.SyncMLServer.imc.IProperty;
import com.pelrara.sync.TSS.SyncMLServer.imc.IRecur;
import com.pelrara.sync.TSS.SyncMLServer.imc.ITodo;
import com.pelrara.sync.TSS.SyncMLServer.imc.Parameter;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.TSS.SyncMLServer.imc.RecurrenceSet;
import com.pelrara.sync.TSS.SyncMLServer.imc.TimeParser;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.TempFileType;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.ChangeTrackingMap;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.android.service.ConnectionState;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.mail.MailUtilities;
import com.pelrara.sync.traveler.TravelerResourceIds;

import integration.DurationFormatter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.sqlite.database.SQLException;
import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteException;

/**
 * Acting as a Comparator of ITodo lets addToDoData sort a parsed calendar's entries with this
 * store itself. Implementing the controller listener lets the alarm-rescheduling start wait until
 * a running sync has ended.
 */
public class ToDoStore extends VCalItemStore implements Comparator<ITodo>, Controller.ControllerStatusChangeListener {
    public static final String ATTACHMENTSCOL_ATTACHMENTID = "attachid";
    public static final String ATTACHMENTSCOL_SYNCID = "syncid";
    public static final String ATTACHMENTSCOL_TODOID = "_id";
    public static final String CATEGORIZATIONSCOL_LISTID = "listid";
    public static final String CATEGORIZATIONSCOL_TODOID = "todoid";
    /**
     * Columns of the dates table, one row per occurrence. The alarmstate values written in this
     * class are 0 with no alarm, 1 when an alarm is stored, 2 once scheduleNextAlarm has handed it
     * to the alarm manager, 3 from alarmExpired and 4 from the dismiss methods.
     */
    public static final String DATESCOL_ALARMSTATE = "alarmstate";
    public static final String DATESCOL_ALARMTIME = "alarmtime";
    public static final String DATESCOL_DUEDATE = "duedate";
    public static final String DATESCOL_ID = "rowid";
    public static final String DATESCOL_STARTDATE = "startdate";
    public static final String DATESCOL_SYNCID = "syncid";
    public static final String DATESCOL_TODOID = "_id";
    public static final String DATESCOL_UID = "uid";
    public static final String DB_INDEX_CATEGORIZATIONS_LISTID = "categorizations_index_listid";
    public static final String DB_INDEX_CATEGORIZATIONS_TODOID = "categorizations_index_todoid";
    public static final String DB_INDEX_DATES_DUEDATE = "datesduedate_index";
    /**
     * Column positions in the cursor returned by retrieveUserListsCursor, which selects id, name
     * and last-modified in that order.
     */
    public static final int INDEX_USERLISTS_ID = 0;
    public static final int INDEX_USERLISTS_MODIFIED = 2;
    public static final int INDEX_USERLISTS_NAME = 1;
    /**
     * Columns of the lists table. A syncstatus of 5 is written for lists created or renamed here,
     * 7 for lists marked deleted, and NULL is treated as synced by updateUserListsPreference.
     */
    public static final String LISTSCOL_ID = "rowid";
    public static final String LISTSCOL_LASTMODIFIED = "lastmod";
    public static final String LISTSCOL_NAME = "listname";
    public static final String LISTSCOL_SYNCSTATUS = "syncstatus";
    /**
     * Column positions within the row returned by SCHEDULE_ALARMS_SQL_SELECT: start date 0, alarm
     * time 2 and to-do name 3; the due date at position 1 is selected but has no constant.
     */
    private static final int SCHEDULE_ALARMS_INDEX_ALARMTIME = 2;
    private static final int SCHEDULE_ALARMS_INDEX_NAME = 3;
    private static final int SCHEDULE_ALARMS_INDEX_STARTDATE = 0;
    /**
     * Selects the single earliest pending alarm of one to-do, with %1$d the sync id and %2$d the
     * current time in milliseconds. Only rows with notice type 0 or below and a non-zero alarm
     * state qualify. The current time is shifted to local time before comparing, matching alarm
     * times stored as local wall-clock milliseconds. Example in a UTC zone: now 1,700,000,000,000
     * with alarms at 1,699,999,000,000 and 1,700,050,000,000 returns only the second.
     */
    private static final String SCHEDULE_ALARMS_SQL_SELECT =
            "select dates.startdate, dates.duedate, alarmtime, todoname from dates, todos using (_id) " +
            "where noticetype<=0 and dates.syncid=%1$d and alarmtime notnull and alarmstate notnull and " + 
            "alarmstate != 0 and datetime(alarmtime/1000, 'unixepoch') > " + 
            "datetime(%2$d/1000, 'unixepoch', 'localtime') order by alarmtime asc limit 1";
    public static final String SEARCHCOL_DESCRIPTION = "description";
    public static final String SEARCHCOL_NAME = "todoname";
    public static final String SEARCHCOL_SYNCID = "syncid";
    public static final String SEARCHCOL_TODOID = "docid";
    public static final String TABLE_ATTACHMENTS = "todo_attachments";
    public static final String TABLE_CATEGORIZATIONS = "categorizations";
    public static final String TABLE_DATES = "dates";
    public static final String TABLE_LISTS = "lists";
    public static final String TABLE_TODOS = "todos";
    public static final String TODOSCOL_ALARMACTION = "alarmaction";
    public static final String TODOSCOL_ALARMOFFSET = "alarmoffset";
    public static final String TODOSCOL_ASSIGNEDBY = "assignedby";
    public static final String TODOSCOL_ASSIGNEDBYUSER = "assignedbyuser";
    public static final String TODOSCOL_ASSIGNEES = "assignees";
    public static final String TODOSCOL_COMPLETEDATE = "completed";
    public static final String TODOSCOL_DESCRIPTION = "description";
    public static final String TODOSCOL_DUEDATE = "duedate";
    public static final String TODOSCOL_EXDATE = "exdate";
    public static final String TODOSCOL_ID = "_id";
    public static final String TODOSCOL_ISPRIVATE = "isprivate";
    public static final String TODOSCOL_LASTMODIFIED = "lastmod";
    public static final String TODOSCOL_NAME = "todoname";
    public static final String TODOSCOL_NOTICEACTION = "noticeaction";
    public static final String TODOSCOL_NOTICETYPE = "noticetype";
    public static final String TODOSCOL_PRIORITY = "priority";
    public static final String TODOSCOL_RDATE = "rdate";
    public static final String TODOSCOL_RECUR = "recur";
    public static final String TODOSCOL_RECURID = "recurid";
    public static final String TODOSCOL_RELATEDTO = "relatedto";
    public static final String TODOSCOL_STARTDATE = "startdate";
    public static final String TODOSCOL_SYNCID = "syncid";
    public static final String TODOSCOL_SYNCSTATUS = "syncstatus";
    public static final String TODOSCOL_UID = "uid";
    /**
     * Listener event code sent by updateCompletionStatus; the USER_LIST_* codes below are sent
     * when lists are created, renamed and deleted.
     */
    public static final int TODO_COMPLETION_UPDATED = 399;
    /**
     * Storage estimate multiplier for inbound items: a 10,000-byte item requires
     * Utilities.enoughStorage(20000) to pass before anything is stored.
     */
    private static final double TODO_EXPANSION_FACTOR = 2.0d;
    public static final String TRIGGER_LIST_DELETE = "list_delete_trigger";
    public static final String TRIGGER_LIST_RENAME = "list_rename_trigger";
    public static final String TRIGGER_SYNCSTATUS_DELETE = "syncstatus_delete_trigger";
    public static final String TRIGGER_TODO_DELETE = "todo_delete_trigger";
    public static final int USER_LIST_CREATED = 400;
    public static final int USER_LIST_DELETED = 402;
    public static final int USER_LIST_RENAMED = 401;
    public static final String VTABLE_SEARCH = "todo_search";
    private static final Map<String, String> DB_COLUMNNAME_MAP = new HashMap<>();
    /**
     * One store per active user UUID; instance() creates entries, while release() and
     * waitForRescheduleAlarmsThread() remove them.
     */
    protected static Map<String, ToDoStore> instanceMap = new ConcurrentHashMap<>();
    /**
     * Set by startRescheduleAlarmsThreadWhileNotSyncing under the store's lock and read under the
     * same lock by waitForRescheduleAlarmsThread; while it is non-null no second reschedule thread
     * is started.
     */
    TodoStoreRescheduleAlarmsThread rescheduleAlarmsThread;
    protected ToDoSearchDbHelper searchDbHelper;
    protected ToDoDbHelper todoDbHelper;
    /**
     * Registered only while a sync is running; each status broadcast lets onControllerStatusChange
     * retry the alarm reschedule.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToDoStore.this.onControllerStatusChange();
        }
    };
    protected SharedPreferences sharedPrefs = EncryptedSharedPreferences.Companion.getInstance();

    /**
     * Static bridge so the crypto state listener created in rescheduleAlarms can reach the private
     * synchronized starter.
     */
    static void startRescheduleAlarmsThread(ToDoStore store) {
        store.startRescheduleAlarmsThreadWhileNotSyncing();
    }

    /**
     * Closes the active user's databases and deletes both database files; a failed delete is only
     * logged. release() then drops helper references and the map entry, so the next instance()
     * call builds a fresh store. With no store for the active user nothing happens.
     */
    public static void deleteDatabaseFiles() {
        ToDoStore store = instanceMap.get(Settings.INSTANCE.getActiveUUID());
        if (store != null) {
            store.closeDatabases();
            if (store.todoDbHelper != null) {
                File todoDB = new File(store.todoDbHelper.getDatabasePath());
                if (!todoDB.delete()) {
                    AppLogger.trace("Error deleting todoDbHelper database");
                }
            }
            if (store.searchDbHelper != null) {
                File searchDB = new File(store.searchDbHelper.getDatabasePath());
                if (!searchDB.delete()) {
                    AppLogger.trace("Error deleting searchDbHelper database");
                }
            }
            store.release();
        }
    }

    /**
     * Global settings are initialized first when no user id is known, because initDatabase names
     * both databases after the active UUID.
     */
    protected ToDoStore(Context context) {
        super(context);
        Settings settings = Settings.INSTANCE;
        if (settings.getUserID() == null) {
            settings.init(context);
        }
        initDatabase();
    }

    /**
     * The search helper is built first because the to-do helper is given it.
     */
    private void initDatabase() {
        Settings settings = Settings.INSTANCE;
        this.searchDbHelper = new ToDoSearchDbHelper(this.context, settings.getActiveUUID());
        this.todoDbHelper = new ToDoDbHelper(this.context, settings.getActiveUUID(), this.searchDbHelper);
        checkDbMissing();
        DB_COLUMNNAME_MAP.put("UID", "todos.uid");
        DB_COLUMNNAME_MAP.put("SUMMARY", "todos.todoname");
        DB_COLUMNNAME_MAP.put("DTSTART", "todos.startdate");
        DB_COLUMNNAME_MAP.put("DUE", "todos.duedate");
        DB_COLUMNNAME_MAP.put("COMPLETED", "todos.completed");
        DB_COLUMNNAME_MAP.put("LAST-MODIFIED", "todos.lastmod");
        DB_COLUMNNAME_MAP.put("PRIORITY", "todos.priority");
        DB_COLUMNNAME_MAP.put("DESCRIPTION", "todos.description");
        DB_COLUMNNAME_MAP.put("RRULE", "todos.recur");
        DB_COLUMNNAME_MAP.put("RECURRENCE-ID", "todos.recurid");
        DB_COLUMNNAME_MAP.put("RDATE", "todos.rdate");
        DB_COLUMNNAME_MAP.put("EXDATE", "todos.exdate");
        DB_COLUMNNAME_MAP.put("ORGANIZER", "todos.assignedby");
        DB_COLUMNNAME_MAP.put("X-IBM-ORGANIZER-IS-OWNER", "todos.assignedbyuser");
        DB_COLUMNNAME_MAP.put("ATTENDEE", "todos.assignees");
        DB_COLUMNNAME_MAP.put("RELATED-TO", "todos.relatedto");
        DB_COLUMNNAME_MAP.put("X-IBM-NOTICETYPE", "todos.noticetype");
        AppLogger.trace("Initialized todo database with name %s", this.todoDbHelper.getDatabaseName());
    }

    /**
     * Looks up or creates the store for the active UUID inside one class-level lock. If the mapped
     * store has no to-do helper, settings are initialized when needed and its databases are set up
     * again before it is returned. A null context is passed on as null instead of an application
     * context.
     */
    public static synchronized ToDoStore instance(Context context) {
        ToDoStore instance;
        synchronized (ToDoStore.class) {
            instance = instanceMap.computeIfAbsent(Settings.INSTANCE.getActiveUUID(), uuid -> {
                return new ToDoStore(context == null ? null : context.getApplicationContext());
            });
            if (instance.todoDbHelper == null) {
                Settings settings = Settings.INSTANCE;
                if (settings.getUserID() == null) {
                    settings.init(context == null ? null : context.getApplicationContext());
                }
                instance.initDatabase();
            }
        }
        return instance;
    }

    public static void onBootCompleted(Context context) {
        ToDoStore store = instance(context);
        if (!store.isDbWritable()) {
            store.sharedPrefs.edit().putBoolean("todo.rescheduleAllAlarms", true).apply();
            return;
        }
        AppLogger.trace("Rescheduling all todo alarms.");
        store.sharedPrefs.edit().putBoolean("todo.rescheduleAllAlarms", false).apply();
        store.rescheduleAlarms();
    }

    /**
     * Removes the active user's store from the map first, then joins its reschedule thread. The
     * field is read under the store's monitor because the starter assigns it while holding that
     * monitor.
     */
    public static void waitForRescheduleAlarmsThread() throws InterruptedException {
        ToDoStore store = instanceMap.remove(Settings.INSTANCE.getActiveUUID());
        if (store != null) {
            Thread thread;
            boolean running;
            synchronized (store) {
                thread = store.rescheduleAlarmsThread;
                running = thread != null;
            }
            if (running) {
                thread.join();
            }
        }
    }

    /**
     * Returns true only when a writable handle opens and is not read-only. A read-only database
     * and any exception both raise the external-storage-problem flag, and the handle is released
     * with tryClose right after the check.
     */
    protected boolean isDbWritable() {
        boolean readOnly = true;
        try {
            readOnly = this.todoDbHelper.getWritableDatabaseManaged().isReadOnly();
            this.todoDbHelper.tryClose();
            if (readOnly) {
                AppLogger.trace("Todo database is read only. Setting error condition.");
                Utilities.setDetectedExternalStorageProblem(true);
            }
        } catch (Exception ex) {
            AppLogger.trace(ex, "error reading todo database ");
            Utilities.setDetectedExternalStorageProblem(true);
            return false;
        }
        return !readOnly;
    }

    /**
     * Rescheduling reads encrypted data, so when AppCrypto is not active the start is left to a
     * one-shot state listener. That listener starts the thread on the first change whose old state
     * is ACTIVE and then unregisters itself.
     */
    public synchronized void rescheduleAlarms() {
        if (!AppCrypto.getInstance().isActive()) {
            AppCrypto.getInstance().addListener(new AppCrypto.StateListener() {
                @Override
                public void onStateChange(AppCrypto.State oldState, AppCrypto.State newState) {
                    if (oldState == AppCrypto.State.ACTIVE) {
                        ToDoStore.startRescheduleAlarmsThread(ToDoStore.this);
                        AppCrypto.getInstance().removeListener(this);
                    }
                }
            });
        } else {
            startRescheduleAlarmsThreadWhileNotSyncing();
        }
    }

    /**
     * During a sync the start is postponed: the local broadcast receiver is registered for status
     * updates, and onControllerStatusChange retries once the sync has ended. Outside a sync a
     * thread starts only when the field is still null, so one store starts at most one thread
     * while the field stays set.
     */
    private synchronized void startRescheduleAlarmsThreadWhileNotSyncing() {
        if (Controller.getState().getSyncStatus() == ConnectionState.SYNCING) {
            IntentFilter broadcastActions = new IntentFilter("com.pelrara.sync.traveler.android.service.StatusUpdate");
            LocalBroadcastManager.getInstance(this.context).registerReceiver(this.mMessageReceiver, broadcastActions);
        } else if (this.rescheduleAlarmsThread == null) {
            this.rescheduleAlarmsThread = new TodoStoreRescheduleAlarmsThread(this);
            this.rescheduleAlarmsThread.start();
        }
    }

    /**
     * Adds a to-do created on the device: it is turned into a sync item, stored with sync status
     * 5, and listeners get event 1. A null to-do returns false without touching the database.
     */
    public boolean addToDo(ToDo toDo) {
        boolean success = false;
        if (toDo == null) {
            return false;
        }
        if (addToDoData(toDo.getSyncId(), 5, toDo.convertToSyncItem(), null, this.todoDbHelper.getWritableDatabaseManaged()) != null) {
            success = true;
        }
        this.todoDbHelper.tryClose();
        if (success) {
            notifyListeners(1, toDo);
        }
        return success;
    }

    /**
     * Stores an inbound sync item whose source URI is its numeric sync id. If a row with that sync
     * id exists, the item is handled as a replace: the old rows and their attachments are deleted
     * first, and the result is true only when both the delete and the add succeed. A non-numeric
     * URI or too little storage returns false.
     */
    public boolean addToDoItem(Item newItem) {
        boolean added = false;
        if (!Utilities.enoughStorage((int) (((double) newItem.getDataLength()) * TODO_EXPANSION_FACTOR))) {
            return false;
        }
        long sourceSyncId;
        try {
            sourceSyncId = Long.parseLong(newItem.source.uri);
        } catch (NumberFormatException e) {
            AppLogger.trace(e, "SyncML todo item does not have appropriate source long identifier.");
            return false;
        }
        ManagedDatabase todoDb = this.todoDbHelper.getWritableDatabaseManaged();
        boolean useReplace = false;
        // Limit 1 is enough because only whether the sync id exists matters.
        Cursor syncIdCursor = todoDb.queryWithLimit(TABLE_TODOS, new String[]{"syncid"}, "syncid=" + sourceSyncId, null, null, null, null, "1");
        if (syncIdCursor.getCount() > 0) {
            useReplace = true;
        }
        syncIdCursor.close();
        if (useReplace) {
            AppLogger.trace("Todo with sync ID %s already exists in database. Performing replace.", newItem.source.uri);
            // deleteToDoItem reads the sync id from the target URI, so the target is pointed at
            // the source before deleting.
            newItem.target = newItem.source;
            boolean deleted = deleteToDoItem(newItem, todoDb, true);
            if (addToDoItem(newItem, todoDb) != null && deleted) {
                added = true;
            }
        } else if (addToDoItem(newItem, todoDb) != null) {
            added = true;
        }
        this.todoDbHelper.tryClose();
        if (added) {
            notifyListeners(1, newItem);
        }
        return added;
    }

    /**
     * Creates a list from the UI: the preference mirror is refreshed and listeners get
     * USER_LIST_CREATED.
     */
    public ToDoList createUserList(String name) {
        return createUserList(name, true, true);
    }

    /**
     * Returns null for a null, empty or blank name and for a name used by a live list. A name
     * matching a list marked deleted (status 7) revives that row with its old id; otherwise a new
     * row is inserted. Either way the row gets status 5 and the current time. The two flags let
     * processListProperty create lists during sync without refreshing the preference or notifying.
     */
    private ToDoList createUserList(String name, boolean callCrypto, boolean notify) {
        String trimmedName;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(trimmedName = name.trim())) {
            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(LISTSCOL_NAME, trimmedName);
            values.put(LISTSCOL_LASTMODIFIED, Long.valueOf(now));
            values.put(LISTSCOL_SYNCSTATUS, 5);
            ManagedDatabase todoDb = this.todoDbHelper.getWritableDatabaseManaged();
            Cursor cursor = todoDb.queryWithLimit(TABLE_LISTS, new String[]{LISTSCOL_ID, LISTSCOL_SYNCSTATUS, LISTSCOL_NAME}, null, null, null, null, null, null);
            long id = -1;
            boolean checkExisting = true;
            try {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    // Names are compared exactly against the trimmed new name, so names differing
                    // only in case are different lists.
                    if (cursor.getString(2).equals(trimmedName)) {
                        // an existing list with this name is only reused when it was marked deleted
                        if (7 != cursor.getInt(1)) {
                            return null;
                        }
                        checkExisting = false;
                        id = cursor.getLong(0);
                        todoDb.update(TABLE_LISTS, values, String.format(Locale.ENGLISH, "%s = %d", LISTSCOL_ID, Long.valueOf(id)), null);
                        break;
                    }
                }
                if (checkExisting) {
                    // insert returns -1 on failure, and that value becomes the returned list's id.
                    id = todoDb.insert(TABLE_LISTS, null, values);
                }
            } finally {
                cursor.close();
                this.todoDbHelper.tryClose();
            }
            ToDoList list = new ToDoList(id, trimmedName, now);
            if (callCrypto) {
                try {
                    updateUserListsPreference(false);
                } catch (CryptoException e) {
                    AppLogger.trace(e);
                }
            }
            if (notify) {
                notifyListeners(USER_LIST_CREATED, list);
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * Alarm data depends on the alarm, the due date and the subject, since scheduled alarms carry
     * the to-do name. The start date counts only when handleStart is true, which
     * updateRecurringToDo passes when all instances are updated.
     */
    private boolean alarmNeedsUpdate(ChangeTrackingMap changeMap, boolean handleStart) {
        Set<String> changedKeys = changeMap.getChangedKeys();
        return changedKeys.contains("ALARM") || changedKeys.contains("SUBJ") || changedKeys.contains("DUE") || (handleStart && changedKeys.contains("START"));
    }

    /**
     * Compares two colon-separated list strings without regard to order: "a:b" and "b:a" match,
     * "a:b" and "a" don't, and null on either side counts as different so the caller writes the
     * preference.
     */
    private boolean compareUserLists(String previous, String current) {
        if (previous == null || current == null) {
            return false;
        }
        String[] previousArray = previous.split(":");
        String[] currentArray = current.split(":");
        if (previousArray.length != currentArray.length) {
            return false;
        }
        List<String> currentList = Arrays.asList(currentArray);
        for (String str : previousArray) {
            if (!currentList.contains(str)) {
                return false;
            }
        }
        return true;
    }

    private ContentValues convertTodoToContentValues(ToDo todo, boolean allInstances, ChangeTrackingMap changeMap) {
        Set<String> changedKeys;
        if (changeMap == null) {
            changedKeys = new HashSet<>();
        } else {
            changedKeys = changeMap.getChangedKeys();
        }
        ContentValues values = new ContentValues();
        values.put("syncid", Long.valueOf(todo.getSyncId()));
        values.put("uid", todo.getUid());
        if (allInstances || changedKeys.contains("SUBJ")) {
            // putIfNull stores SQL NULL for null or empty text, so a cleared name leaves no empty
            // string behind.
            putIfNull(values, todo.name, "todoname");
        }
        if (allInstances || changedKeys.contains("DESC")) {
            putIfNull(values, todo.description, "description");
        }
        if (allInstances || changedKeys.contains("SCOPE")) {
            values.put("isprivate", Integer.valueOf(todo.isPrivate ? 1 : 0));
        }
        if (allInstances) {
            Long startDate = todo.startDate;
            if (startDate != null) {
                values.put("startdate", startDate);
            }
            Long dueDate = todo.dueDate;
            if (dueDate != null) {
                values.put("duedate", dueDate);
            }
            values.put("recurid", todo.recurId);
        } else {
            putIfNull(values, VCalUtilities.convertRulePartsToRuleText(todo.rruleParts, false), "recur");
        }
        if (allInstances || changedKeys.contains("COMPLETED")) {
            values.put("completed", todo.completeDate);
        }
        if (allInstances || changedKeys.contains("PRIORITY")) {
            values.put("priority", Integer.valueOf(todo.priority.intValue()));
        }
        // The assigned-by column is cleared whenever the to-do is not assigned, whatever the
        // change map says.
        if (!todo.isAssigned()) {
            values.putNull("assignedby");
        } else {
            values.put("assignedby", IParser.unparseProperty(todo.assignedBy));
        }
        values.put("assignedbyuser", Integer.valueOf(todo.assignedByUser ? 1 : 0));
        if (allInstances || changedKeys.contains("REQ") || changedKeys.contains("OPT") || changedKeys.contains("FYI")) {
            AttendeeLists assignees = todo.assignees;
            if (assignees == null) {
                values.putNull("assignees");
            } else {
                // An empty attendee text is stored as NULL rather than an empty string.
                String valueText = assignees.toVCalAttendees(15);
                if (TextUtils.isEmpty(valueText)) {
                    values.putNull("assignees");
                } else {
                    values.put("assignees", valueText);
                }
            }
        }
        values.put("lastmod", Long.valueOf(todo.lastModified));
        values.put(TODOSCOL_NOTICETYPE, Integer.valueOf(todo.noticeType));
        values.put(TODOSCOL_NOTICEACTION, Integer.valueOf(todo.noticeAction));
        // Alarm offset and action travel together: both are set when the alarm has a title and
        // both are cleared otherwise.
        if (allInstances || changedKeys.contains("ALARM")) {
            if (todo.alarm.hasTitle()) {
                values.put(TODOSCOL_ALARMOFFSET, Long.valueOf(todo.alarm.endTime));
                values.put(TODOSCOL_ALARMACTION, todo.alarm.title);
            } else {
                values.putNull(TODOSCOL_ALARMOFFSET);
                values.putNull(TODOSCOL_ALARMACTION);
            }
        }
        return values;
    }

    /**
     * Builds the iCalendar sent in notices, with METHOD added when given. For all instances the
     * stored series VTODO is used. For one instance the stored exception is used when present;
     * otherwise the series copy is rewritten to describe that instance.
     */
    private ICal createNoticeICal(ToDo toDo, boolean allInstances, String calendarMethod) {
        ICal entries = new ICal();
        if (calendarMethod != null) {
            entries.addProperty(new IProperty(entries, "METHOD", calendarMethod));
        }
        long syncId = toDo.getSyncId();
        ITodo vToDo = null;
        if (allInstances) {
            vToDo = ToDo.retrieveVTodoForNotice(this.context, syncId, entries);
        } else {
            ITodo instanceVToDo = ToDo.retrieveVTodoForNotice(this.context, syncId, toDo.startDate, entries);
            if (instanceVToDo == null) {
                // no stored instance: derive one from the series with date-only values
                TimeParser parser = new TimeParser();
                parser.allDay = true;
                instanceVToDo = ToDo.retrieveVTodoForNotice(this.context, syncId, entries);
                if (instanceVToDo != null) {
                    // The instance's start, due and completed replace the series values as
                    // date-only values. Due or completed are removed when the instance has none,
                    // so the notice does not carry series dates.
                    instanceVToDo.setProperty(new IProperty(instanceVToDo, "RECURRENCE-ID", parser.format(toDo.startDate.longValue())));
                    IProperty startDate = new IProperty(instanceVToDo, "DTSTART", parser.format(toDo.startDate.longValue()));
                    startDate.addParameter(new Parameter("VALUE", "DATE"));
                    instanceVToDo.setProperty(startDate);
                    Long dueTime = toDo.dueDate;
                    if (dueTime == null) {
                        Property dueDate = instanceVToDo.getSingleProperty("DUE");
                        if (dueDate != null) {
                            instanceVToDo.removeProperty(dueDate);
                        }
                    } else {
                        IProperty dueDate = new IProperty(instanceVToDo, "DUE", parser.format(dueTime.longValue()));
                        dueDate.addParameter(new Parameter("VALUE", "DATE"));
                        instanceVToDo.setProperty(dueDate);
                    }
                    Long completeTime = toDo.completeDate;
                    if (completeTime == null) {
                        Property completedDate = instanceVToDo.getSingleProperty("COMPLETED");
                        if (completedDate != null) {
                            instanceVToDo.removeProperty(completedDate);
                        }
                    } else {
                        IProperty completedDate = new IProperty(instanceVToDo, "COMPLETED", parser.format(completeTime.longValue()));
                        completedDate.addParameter(new Parameter("VALUE", "DATE"));
                        instanceVToDo.setProperty(completedDate);
                    }
                }
            }
            vToDo = instanceVToDo;
        }
        entries.addEntity(vToDo);
        return entries;
    }

    private boolean deleteToDoData(long syncId, ManagedDatabase todoDb, boolean deleteAttachments) {
        AppLogger.entry("syncId(%d)", Long.valueOf(syncId));
        boolean success = false;
        VCalUtilities.cancelAlarms(syncId, VCalUtilities.ITEMTYPE_TODO, this.context);
        if (todoDb.delete(TABLE_TODOS, "syncid=" + syncId, null) > 0) {
            success = true;
        }
        this.searchDbHelper.removeFromSearchIndexAll(syncId);
        if (deleteAttachments) {
            removeAttachments(syncId, null);
        }
        if (success) {
            if (FeatureFlags.INSTANCE.isTodoAlarmNotificationsNewStyleEnabled()) {
                TravelerNotificationManager.INSTANCE.cancelTodoAlarmNotificationBySyncId(syncId);
            } else {
                TravelerNotificationManager.INSTANCE.updateTodoAlarmNotification();
            }
        }
        AppLogger.exit("sucess(%b)", Boolean.valueOf(success));
        return success;
    }

    /**
     * Writes alarm state 1 with alarmtime = due + offset, or state 0 with a NULL time. Example:
     * due 1,000,000 and offset -300,000 give 700,000. A non-null due date is required when the
     * alarm has a title.
     */
    private ContentValues fillDatesAlarmProperties(ContentValues values, ToDo todo) {
        if (todo.alarm.hasTitle()) {
            values.put(DATESCOL_ALARMSTATE, 1);
            values.put(DATESCOL_ALARMTIME, Long.valueOf(todo.dueDate.longValue() + todo.alarm.endTime));
        } else {
            values.put(DATESCOL_ALARMSTATE, 0);
            values.putNull(DATESCOL_ALARMTIME);
        }
        return values;
    }

    private boolean addAttachments(long todoSyncId, long dateSyncId, List<OutOfLineAttachment> attachments) {
        if (attachments == null || attachments.isEmpty()) {
            return true;
        }
        boolean success = true;
        // The same ContentValues serves every link row; only attachid changes per pass.
        ContentValues values = new ContentValues();
        values.put("syncid", Long.valueOf(todoSyncId));
        values.put("_id", Long.valueOf(dateSyncId));
        DatabaseHelper dbHelper = EmailStore.instance().fAttachmentDbHelper;
        ManagedDatabase attachDb = dbHelper.getWritableDatabaseManaged();
        ManagedDatabase todoDb = this.todoDbHelper.getWritableDatabaseManaged();
        String[] columns = {"_outOfLineID"};
        String whereClause = String.format(Locale.ENGLISH, "%s = %d and %s = ?", "_luid", Long.valueOf(todoSyncId), "_cId");
        for (OutOfLineAttachment att : attachments) {
            long attachId = -1;
            Cursor cursor = attachDb.queryWithLimit("ATTACHMENTS", columns, whereClause, new String[]{att.getContentId()}, null, null, null, "1");
            if (cursor.moveToFirst()) {
                attachId = cursor.getLong(0);
            } else {
                attachId = attachDb.insert("ATTACHMENTS", null, att.asContentValues());
                if (0 >= attachId) {
                    success = false;
                }
                if (0 >= attachId) {
                    cursor.close();
                    continue;
                }
                att.setId(attachId);
                AppLogger.trace("Added todo attachment %s for syncId %d (todoId %d)", att.getContentId(), Long.valueOf(todoSyncId), Long.valueOf(dateSyncId));
            }
            cursor.close();
            values.put(ATTACHMENTSCOL_ATTACHMENTID, Long.valueOf(attachId));
            if (0 >= todoDb.insert(TABLE_ATTACHMENTS, null, values)) {
                success = false;
            }
        }
        dbHelper.tryClose();
        this.todoDbHelper.tryClose();
        return success;
    }

    /**
     * Keeps only the attachments that this VTODO's ATTACH properties name, in property order. A
     * content id matching nothing is skipped, and no ATTACH properties gives an empty list. If two
     * attachments share a content id, the later one in the list is the one found.
     */
    private List<OutOfLineAttachment> filterAttachmentsByAttachProps(List<OutOfLineAttachment> allAttachments, Property[] attachProperties) {
        List<OutOfLineAttachment> result = new ArrayList<>();
        if (attachProperties == null || attachProperties.length == 0) {
            return result;
        }
        Map<String, OutOfLineAttachment> cidMap = new HashMap<>();
        for (OutOfLineAttachment att : allAttachments) {
            cidMap.put(att.getContentId(), att);
        }
        for (Property prop : attachProperties) {
            // property value is "cid:<content id>"
            OutOfLineAttachment selectedAttachment = cidMap.get(prop.getValue().substring(4).trim());
            if (selectedAttachment != null) {
                result.add(selectedAttachment);
            }
        }
        return result;
    }

    private boolean removeAllAttachmentsExcept(long syncId, List<OutOfLineAttachment> excludedAttachments, ManagedDatabase todoDb) {
        List<OutOfLineAttachment> attachments = EmailStore.instance().getAttachmentData(syncId);
        if (attachments.isEmpty()) {
            return true;
        }
        Set<String> excludedCIDs = new HashSet<>();
        if (excludedAttachments != null) {
            for (OutOfLineAttachment att : excludedAttachments) {
                excludedCIDs.add(att.getContentId());
            }
        }
        AttachmentRetrievalQueue retrievalQueue = AttachmentRetrievalQueue.Companion.instance(getContext());
        DatabaseHelper dbHelper = EmailStore.instance().fAttachmentDbHelper;
        ManagedDatabase attachDb = dbHelper.getWritableDatabaseManaged();
        Iterator<OutOfLineAttachment> it = attachments.iterator();
        boolean success = true;
        while (it.hasNext()) {
            OutOfLineAttachment attachment = it.next();
            if (excludedCIDs.contains(attachment.getContentId())) {
                AppLogger.trace("Skipping deletion of attachment exception %s", attachment.getFileName());
                continue;
            }
            AttachmentHandler.cancelDownload(attachment);
            retrievalQueue.remove(attachment);
            // An attachment that was never stored counts as deleted.
            boolean fileDeleted = !attachment.isStored() || new File(attachment.getStoredPath()).delete();
            AppLogger.trace("Deleted attachment %s: %b", attachment.getFileName(), Boolean.valueOf(fileDeleted));
            boolean attachmentDeleted = attachDb.delete("ATTACHMENTS", "_outOfLineID=" + attachment.getId(), null) > 0 && success;
            // a fully removed attachment resets the result
            success = todoDb.delete(TABLE_ATTACHMENTS, "attachid=" + attachment.getId(), null) > 0 && attachmentDeleted;
        }
        dbHelper.tryClose();
        AppLogger.exit("Success: %b", Boolean.valueOf(success));
        return success;
    }

    private boolean removeAttachments(long todoSyncId, Long dateSyncId) {
        AppLogger.entry("syncId(%d), todoId(%d)", Long.valueOf(todoSyncId), dateSyncId);
        ManagedDatabase todoDb = this.todoDbHelper.getWritableDatabaseManaged();
        String[] columns = {ATTACHMENTSCOL_ATTACHMENTID};
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(String.format(Locale.ENGLISH, "%s = %d", "syncid", Long.valueOf(todoSyncId)));
        whereClause.append(dateSyncId == null ? "" : String.format(Locale.ENGLISH, " and %s = %d", ATTACHMENTSCOL_TODOID, dateSyncId));
        // Grouping by attachid gives one cursor row per distinct attachment, so the count is
        // distinct attachments, not link rows.
        Cursor todoAttachmentCursor = todoDb.query(TABLE_ATTACHMENTS, columns, whereClause.toString(), null, ATTACHMENTSCOL_ATTACHMENTID, null, null);
        int todoAttachmentCount = todoAttachmentCursor.getCount();
        if (todoAttachmentCount <= 0) {
            todoAttachmentCursor.close();
            this.todoDbHelper.tryClose();
            AppLogger.exit("No attachments found for todo (syncId: %d todoId: %d)", Long.valueOf(todoSyncId), dateSyncId);
            return true;
        }
        Set<Long> uniqueAttachmentIds = new HashSet<>();
        while (todoAttachmentCursor.moveToNext()) {
            uniqueAttachmentIds.add(todoAttachmentCursor.getLong(0));
        }
        todoAttachmentCursor.close();
        // The delete counts link rows, which can exceed the distinct count when one attachment is
        // linked from several rows, hence <= rather than ==.
        boolean todoAttachmentsCleaned = todoAttachmentCount <= todoDb.delete(TABLE_ATTACHMENTS, whereClause.toString(), null);
        // attachments still referenced by other todo rows must be kept
        Cursor sharedAttachmentCursor = todoDb.query(TABLE_ATTACHMENTS, columns, String.format(Locale.ENGLISH, "%s in (%s)", ATTACHMENTSCOL_ATTACHMENTID, TextUtils.join(",", uniqueAttachmentIds)), null, ATTACHMENTSCOL_ATTACHMENTID, null, null);
        Set<Long> sharedAttachmentIds = new HashSet<>();
        while (sharedAttachmentCursor.moveToNext()) {
            sharedAttachmentIds.add(sharedAttachmentCursor.getLong(0));
        }
        sharedAttachmentCursor.close();
        this.todoDbHelper.tryClose();
        uniqueAttachmentIds.removeAll(sharedAttachmentIds);
        int attachmentsToClearCount = uniqueAttachmentIds.size();
        if (attachmentsToClearCount == 0) {
            AppLogger.exit("All attachments found for todo (syncId: %d todoId: %d) were shared with other instances", Long.valueOf(todoSyncId), dateSyncId);
            return true;
        }
        String oolWhereClause = String.format(Locale.ENGLISH, "%s in (%s)", "_outOfLineID", TextUtils.join(",", uniqueAttachmentIds));
        DatabaseHelper dbHelper = EmailStore.instance().fAttachmentDbHelper;
        ManagedDatabase attachDb = dbHelper.getWritableDatabaseManaged();
        Cursor attachmentCursor = attachDb.query("ATTACHMENTS", Email.OUTOFLINE_ATTACHMENT_COLUMN_NAMES, oolWhereClause, null, null, null, null);
        AttachmentRetrievalQueue retrievalQueue = AttachmentRetrievalQueue.Companion.instance(getContext());
        while (attachmentCursor.moveToNext()) {
            OutOfLineAttachment attachment = OutOfLineAttachment.fromCursor(attachmentCursor);
            AttachmentHandler.cancelDownload(attachment);
            retrievalQueue.remove(attachment);
            boolean fileDeleted = !attachment.isStored() || new File(attachment.getStoredPath()).delete();
            AppLogger.trace("Deleted attachment %s: %b", attachment.getFileName(), Boolean.valueOf(fileDeleted));
        }
        attachmentCursor.close();
        // Success needs exactly the unshared attachments removed from ATTACHMENTS and all links
        // removed earlier.
        boolean success = attachmentsToClearCount == attachDb.delete("ATTACHMENTS", oolWhereClause, null) && todoAttachmentsCleaned;
        dbHelper.tryClose();
        return success;
    }

    private boolean addRecurringToDo(ITodo rotd, ContentValues values, List<ToDoList> lists, Property rruleProp, ManagedDatabase todoDb, ToDoSyncItem todoSyncItem) {
        AppLogger.entry();
        String rruleText = rruleProp.getValue();
        values.put("recur", rruleText);
        Long dueDate = values.getAsLong("startdate");
        if (dueDate == null) {
            AppLogger.exit("Due date does not exist. Cannot compute recurrence set.");
            return false;
        }
        Vector<Long> excludedDateRange = null;
        RecurrenceSet recurrenceSet = new RecurrenceSet(CalendarUtilities.TIMEZONE_UTC, new IRecur(rruleText), dueDate, Long.MIN_VALUE, Long.MAX_VALUE);
        StringBuilder newRdateProp = new StringBuilder();
        TimeParser parser = new TimeParser();
        Vector<Long> additionalDates = null;
        Property[] rDateProps = rotd.getProperties("RDATE");
        if (rDateProps != null && rDateProps.length > 0) {
            additionalDates = new Vector<>();
            for (Property element : rDateProps) {
                // A single RDATE value may hold several comma-separated times; each is parsed and
                // appended as ';' plus millis, so two dates give ";t1;t2" in the rdate column.
                for (String rDate : element.getValue().split(",")) {
                    parser.parse(rDate);
                    additionalDates.add(parser.timeMillis);
                    newRdateProp.append(";");
                    newRdateProp.append(parser.timeMillis);
                }
            }
        }
        if (newRdateProp.length() > 0) {
            values.put("rdate", newRdateProp.toString());
        }
        StringBuilder newExdateProp = new StringBuilder();
        Property[] exDateProps = rotd.getProperties("EXDATE");
        // EXDATE values are handled the same way and end up in the exdate column in the same
        // ';'-prefixed form.
        if (exDateProps != null) {
            if (exDateProps.length > 0) {
                excludedDateRange = new Vector<>();
                for (Property exDateProp : exDateProps) {
                    for (String exDate : exDateProp.getValue().split(",")) {
                        parser.parse(exDate);
                        excludedDateRange.add(parser.timeMillis);
                        newExdateProp.append(";");
                        newExdateProp.append(parser.timeMillis);
                    }
                }
            }
        }
        if (newExdateProp.length() > 0) {
            values.put("exdate", newExdateProp.toString());
        }
        recurrenceSet.computeSet(additionalDates, excludedDateRange);
        boolean success = true;
        long rowId = todoDb.insert(TABLE_TODOS, null, values);
        if (-1 != rowId) {
            success = true;
        } else {
            success = false;
        }
        // Categorization runs even after a failed insert; updateTodoCategorizations ignores the -1
        // row id.
        updateTodoCategorizations(rowId, lists);
        if (success) {
            success = this.searchDbHelper.addToSearchIndex(rowId, values);
        }
        String uid = values.getAsString("uid");
        HashSet<Long> hashSet = new HashSet<>();
        // Exceptions of this uid are already stored, because addToDoData sorts entries with a
        // RECURRENCE-ID ahead of the series. Their recurrence ids are collected here so those
        // occurrences are skipped.
        Cursor recurrenceExceptions = todoDb.query("todos", new String[]{"recurid"}, "uid=? and recurid notnull and noticetype<=0", new String[]{uid}, null, null, null);
        while (recurrenceExceptions.moveToNext()) {
            hashSet.add(Long.valueOf(recurrenceExceptions.getLong(0)));
        }
        recurrenceExceptions.close();
        AppLogger.trace("Recurrence exceptions: %s", hashSet);
        // Each occurrence keeps the series' distance from start to due. Example: start 1,000 and
        // due 4,000 give an offset of 3,000, so an occurrence starting at 86,401,000 is due at
        // 86,404,000. With no series due date, occurrences get no due date and no alarm.
        Long dueDateOffset = values.getAsLong("duedate");
        if (dueDateOffset != null) {
            dueDateOffset = dueDateOffset - dueDate;
        }
        Long syncId = values.getAsLong("syncid");
        long syncIdValue = syncId;
        boolean hasAlarm = values.containsKey("alarmaction");
        Iterator<Long> iterator = recurrenceSet.iterator();
        while (iterator.hasNext()) {
            Long instanceStartDate = iterator.next();
            if (hashSet.contains(instanceStartDate)) {
                AppLogger.trace("Recurrence exception found for %1$tF (todo %2$d). Skipping.", instanceStartDate, syncId);
            } else {
                Long instanceDueDate = dueDateOffset == null ? null : instanceStartDate + dueDateOffset;
                AppLogger.trace("Adding recurring instance %1$d (%1$tF) for todo %2$d", instanceStartDate, syncId);
                ContentValues datesValues = new ContentValues();
                datesValues.put("uid", uid);
                datesValues.put("syncid", syncId);
                datesValues.put("_id", Long.valueOf(rowId));
                datesValues.put("startdate", instanceStartDate);
                if (instanceDueDate != null) {
                    datesValues.put("duedate", instanceDueDate);
                    if (hasAlarm) {
                        datesValues.put(DATESCOL_ALARMSTATE, 1);
                        // The alarm time is the occurrence's due date plus the stored offset, and
                        // state 1 leaves it for scheduleNextAlarm to pick up.
                        datesValues.put(DATESCOL_ALARMTIME, Long.valueOf(instanceDueDate.longValue() + values.getAsLong("alarmoffset").longValue()));
                    }
                }
                // A failed insert makes success false, but the loop still stores the remaining
                // occurrences.
                if (-1 == todoDb.insert(TABLE_DATES, null, datesValues) || !success) {
                    success = false;
                }
            }
        }
        // Attachments link to the series row; the result is true only when the earlier steps and
        // the attachment links all succeeded.
        if (!addAttachments(syncIdValue, rowId, filterAttachmentsByAttachProps(todoSyncItem.getAttachments(), rotd.getProperties("ATTACH"))) || !success) {
            success = false;
        } else {
            success = true;
        }
        AppLogger.exit("success(%b)", Boolean.valueOf(success));
        return success;
    }

    /**
     * Stores an exception of a series. The RECURRENCE-ID is parsed in the zone named by its TZID
     * parameter, looked up in the item's own calendar, and kept in recurid. The exception's own
     * start and due form its single dates row.
     */
    private boolean addRecurringToDoException(ITodo rotd, ContentValues values, List<ToDoList> lists, Property recurIdProp, ManagedDatabase todoDb, ToDoSyncItem todoSyncItem) {
        AppLogger.entry();
        TimeParser parser = new TimeParser();
        String tzId = recurIdProp.getSimpleParameter("TZID");
        TimeZone oldTZ = null;
        if (tzId != null) {
            oldTZ = todoSyncItem.getTodoICal().getTimezone(tzId).getTimeZone();
        }
        parser.timeZone = oldTZ;
        parser.parse(recurIdProp.getValue());
        values.put(TODOSCOL_RECURID, Long.valueOf(parser.timeMillis));
        long rowId = todoDb.insert(TABLE_TODOS, null, values);
        boolean success = true;
        if (-1 == rowId) {
            success = false;
        }
        updateTodoCategorizations(rowId, lists);
        if (success) {
            success = this.searchDbHelper.addToSearchIndex(rowId, values);
        }
        Long syncId = values.getAsLong("syncid");
        long syncIdValue = syncId;
        Long recurIdDate = values.getAsLong(TODOSCOL_STARTDATE);
        Long dueDate = values.getAsLong(TODOSCOL_DUEDATE);
        ContentValues datesContentValues = new ContentValues();
        datesContentValues.put(DATESCOL_TODOID, Long.valueOf(rowId));
        datesContentValues.put("syncid", syncId);
        datesContentValues.put(DATESCOL_UID, values.getAsString("uid"));
        if (recurIdDate != null) {
            datesContentValues.put(TODOSCOL_STARTDATE, recurIdDate);
        }
        if (dueDate != null) {
            datesContentValues.put(TODOSCOL_DUEDATE, dueDate);
            if (values.containsKey(TODOSCOL_ALARMACTION)) {
                datesContentValues.put(DATESCOL_ALARMSTATE, 1);
                datesContentValues.put(DATESCOL_ALARMTIME, Long.valueOf(dueDate.longValue() + values.getAsLong(TODOSCOL_ALARMOFFSET).longValue()));
            }
        }
        if (0 >= todoDb.insert(TABLE_DATES, null, datesContentValues) || !success) {
            success = false;
        }
        if (!addAttachments(syncIdValue, rowId, filterAttachmentsByAttachProps(todoSyncItem.getAttachments(), rotd.getProperties("ATTACH"))) || !success) {
            success = false;
        } else {
            success = true;
        }
        AppLogger.exit("Added instance exception %1$tF for todo %2$d. Returning %3$b", dueDate, syncId, Boolean.valueOf(success));
        return success;
    }

    /**
     * Common path for every add. Raw text is parsed when no parsed item is given, with null text
     * parsed as empty input. Then each VTODO is stored, the earliest future alarm is scheduled,
     * and small attachments are queued for download. Returns the parsed item, or null when parsing
     * or storing throws.
     */
    private ToDoSyncItem addToDoData(long syncId, int syncStatus, ToDoSyncItem parsedItem, String unparsedItem, ManagedDatabase todoDb) {
        AppLogger.entry("syncId(%d), syncStatus(%d), parsedTodoItem(%s), unparsedTodoItem(is null? %b)", Long.valueOf(syncId), Integer.valueOf(syncStatus), parsedItem, Boolean.valueOf(unparsedItem == null));
        if (parsedItem == null) {
            try {
                ByteArrayInputStream is = new ByteArrayInputStream(unparsedItem != null ? unparsedItem.getBytes() : new byte[0]);
                parsedItem = ToDoSyncItem.parse(syncId, is);
            } catch (Exception ex) {
                AppLogger.trace(ex, "Problem parsing iCalendar data\n%s", unparsedItem);
                return null;
            }
        }
        try {
            ITodo[] todos = parsedItem.getTodoICal().getTodos();
            // series entries before their recurrence exceptions
            Arrays.sort(todos, this);
            // compare orders entries carrying a RECURRENCE-ID ahead of the others, so exceptions
            // are in the table before addRecurringToDo expands the series and looks them up.
            for (ITodo rotd : todos) {
                addToDo(rotd, todoDb, syncId, syncStatus, parsedItem);
            }
            // Scheduling runs once, after all entries are stored, so it can pick the earliest
            // future alarm across every occurrence of the to-do.
            scheduleNextAlarm(syncId, todoDb);
            AttachmentHelper.instance.queueSmallAttachmentsForDownload(syncId, this);
            return parsedItem;
        } catch (Exception ex) {
            AppLogger.trace(ex, "Problem parsing iCalendar data\n%s", unparsedItem);
            return null;
        }
    }

    private boolean addToDoInstance(ITodo rotd, ContentValues values, List<ToDoList> lists, ManagedDatabase todoDb, ToDoSyncItem todoSyncItem) {
        boolean success = true;
        Long syncId = values.getAsLong("syncid");
        long syncIdValue = syncId;
        AppLogger.entry("syncId(%d)", syncId);
        long rowId = todoDb.insert(TABLE_TODOS, null, values);
        if (-1 == rowId) {
            success = false;
        }
        updateTodoCategorizations(rowId, lists);
        if (success) {
            success = this.searchDbHelper.addToSearchIndex(rowId, values);
        }
        Long instanceStartDate = values.getAsLong(TODOSCOL_STARTDATE);
        Long instanceDueDate = values.getAsLong(TODOSCOL_DUEDATE);
        ContentValues datesContentValues = new ContentValues();
        datesContentValues.put(DATESCOL_TODOID, Long.valueOf(rowId));
        datesContentValues.put("syncid", syncId);
        datesContentValues.put(DATESCOL_UID, values.getAsString("uid"));
        if (instanceStartDate != null) {
            datesContentValues.put("startdate", instanceStartDate);
        }
        if (instanceDueDate != null) {
            datesContentValues.put("duedate", instanceDueDate);
        }
        if (values.containsKey(TODOSCOL_ALARMACTION) && instanceDueDate != null) {
            AppLogger.trace("Todo %s has alarm set. Changing its state to not scheduled", values.getAsString("todoname"));
            datesContentValues.put(DATESCOL_ALARMSTATE, 1);
            datesContentValues.put(DATESCOL_ALARMTIME, Long.valueOf(instanceDueDate.longValue() + values.getAsLong(TODOSCOL_ALARMOFFSET).longValue()));
        }
        if (-1 == todoDb.insert(TABLE_DATES, null, datesContentValues) || !success) {
            success = false;
        }
        if (!addAttachments(syncIdValue, rowId, filterAttachmentsByAttachProps(todoSyncItem.getAttachments(), rotd.getProperties("ATTACH"))) || !success) {
            success = false;
        } else {
            success = true;
        }
        AppLogger.exit("Added todo instance %1$tF for todo %2$d. Returning %3$b", instanceDueDate, syncId, Boolean.valueOf(success));
        return success;
    }

    /**
     * Carries an all-instances edit over to stored exceptions. The changed columns are written to
     * every row with a recurrence id. Then the rows without a rule are visited, so attendee
     * changes are applied to each row's own assignee list instead of overwriting it, and
     * attachments and list memberships are replaced per row. No such rows returns true.
     */
    private boolean processAllInstanceExceptionChanges(ToDo updatedToDo, ContentValues todosUpdateValues, ChangeTrackingMap changeMap, ManagedDatabase todoDb) {
        Set<String> changedKeys = changeMap.getChangedKeys();
        long syncId = updatedToDo.getSyncId();
        todoDb.update("todos", todosUpdateValues, "syncid=" + syncId + " and recurid notnull", null);
        Cursor cursor = todoDb.query("todos", new String[]{TODOSCOL_ID, TODOSCOL_ASSIGNEES}, "syncid=" + syncId + " and recur isnull", null, null, null, null);
        boolean success = true;
        if (cursor.getCount() <= 0) {
            AppLogger.trace("No exception instances for todo %d. Nothing to do.", Long.valueOf(syncId));
            cursor.close();
            return true;
        }
        if (updatedToDo.isAssigned() && (changedKeys.contains("REQ") || changedKeys.contains("OPT") || changedKeys.contains("FYI"))) {
            ContentValues contentValues = todosUpdateValues;
            success = true;
            while (cursor.moveToNext()) {
                long instanceId = cursor.getLong(0);
                String attendeeStringList = cursor.getString(1);
                AttendeeLists assignees = TextUtils.isEmpty(attendeeStringList) ? new AttendeeLists() : new AttendeeLists(IParser.readProperties(attendeeStringList));
                AppLogger.trace("Assignee list (_id: %d) before changes:\n%s", Long.valueOf(instanceId), assignees);
                assignees.applyAttendeeChanges(changeMap);
                AppLogger.trace("Assignee list (_id: %d) after changes:\n%s", Long.valueOf(instanceId), assignees);
                if (contentValues == null) {
                    contentValues = new ContentValues();
                }
                contentValues.put("assignees", assignees.toVCalAttendees(15));
                if (todoDb.update("todos", contentValues, "_id=" + instanceId, null) <= 0 || !success) {
                    success = false;
                } else {
                    success = true;
                }
            }
        }
        if (changedKeys.contains("ATTACH")) {
            AppLogger.trace("Replacing attachments for %d exception instances under todo %d", Integer.valueOf(cursor.getCount()), Long.valueOf(syncId));
            // The cursor may already have been read to its end by the attendee loop, so it is
            // rewound. The do-while can't hit an empty cursor because that case returned earlier.
            cursor.moveToFirst();
            do {
                long instanceId = cursor.getLong(0);
                removeAttachments(syncId, Long.valueOf(instanceId));
                addAttachments(syncId, instanceId, updatedToDo.attachments);
            } while (cursor.moveToNext());
        }
        if (changedKeys.contains("CAT")) {
            AppLogger.trace("Replacing todo lists for %d exception instances under todo %d: %s", Integer.valueOf(cursor.getCount()), Long.valueOf(syncId), updatedToDo.lists);
            // Rewound again for the same reason before the list memberships are replaced.
            cursor.moveToFirst();
            do {
                updateTodoCategorizations(cursor.getLong(0), updatedToDo.lists);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return success;
    }

    /**
     * Stores SQL NULL for null or empty text so cleared fields don't keep empty strings.
     */
    private void putIfNull(ContentValues values, String value, String key) {
        if (value == null || value.length() == 0) {
            values.putNull(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * Removes the first list whose display name equals listName and stops. Breaking right after
     * the removal keeps the iterator from being advanced over the changed list.
     */
    private void removeToDoListName(String listName, List<ToDoList> listOfLists) {
        Iterator<ToDoList> it = listOfLists.iterator();
        while (true) {
            if (it.hasNext()) {
                ToDoList list = it.next();
                if (list.getName(getContext()).equals(listName)) {
                    listOfLists.remove(list);
                    break;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Updates one occurrence of a series. An existing exception row for the recurrence id is
     * overwritten, and its dates row, found by the old start date from the change map, gets the
     * new start, due and alarm values. Without such a row a new exception row is inserted, and the
     * occurrence's dates row, found by a start equal to the recurrence id, is moved onto it.
     * Attachments and lists follow the change map.
     */
    private boolean updateSingleInstance(ToDo updatedToDo, ContentValues values, ChangeTrackingMap changeMap, ManagedDatabase todoDatabase) {
        AppLogger.entry();
        Set<String> changedKeys = changeMap.getChangedKeys();
        long syncId = updatedToDo.getSyncId();
        long oldStartDate = ((Long) changeMap.get("START")).longValue();
        Long oldDueDate = (Long) changeMap.get("DUE");
        boolean success = true;
        boolean result;
        Cursor c = todoDatabase.query("todos", new String[]{TODOSCOL_ID}, String.format(Locale.ENGLISH, "%s = %d and %s = %d", "syncid", Long.valueOf(syncId), TODOSCOL_RECURID, updatedToDo.recurId), null, null, null, null);
        if (c.moveToFirst()) {
            long instanceId = c.getLong(0);
            AppLogger.trace("Recur ID %d exists in todos table. Overwriting.", updatedToDo.recurId);
            result = todoDatabase.update("todos", values, "_id=" + instanceId, null) > 0;
            Set<String> changedKeys2 = changeMap.getChangedKeys();
            if (result && (changedKeys2.contains("SUBJ") || changedKeys2.contains("DESC"))) {
                this.searchDbHelper.updateSearchIndexSingle(instanceId, values);
            }
            if (changedKeys.contains("START") || changedKeys.contains("DUE")) {
                String oldDueDateText;
                if (oldDueDate == null) {
                    oldDueDateText = null;
                } else {
                    oldDueDateText = String.format(Locale.ENGLISH, "%tF", oldDueDate);
                }
                Long newStartDate = updatedToDo.startDate;
                Long newDueDate = updatedToDo.dueDate;
                AppLogger.trace("Instance was rescheduled from (%1$tF / %2$s) to (%3$tF / %4$s)", Long.valueOf(oldStartDate), oldDueDateText, newStartDate, newDueDate == null ? null : String.format(Locale.ENGLISH, "%tF", newDueDate));
                ContentValues datesValues = new ContentValues();
                datesValues.put(DATESCOL_STARTDATE, updatedToDo.startDate);
                datesValues.put(DATESCOL_DUEDATE, updatedToDo.dueDate);
                fillDatesAlarmProperties(datesValues, updatedToDo);
                // The dates row is matched by sync id and the old start, because this edit may
                // have moved the start.
                if (todoDatabase.update(TABLE_DATES, datesValues, "syncid=" + syncId + " and startdate=" + oldStartDate, null) <= 0 || !result) {
                    success = false;
                }
                AppLogger.trace("%1$s dates table instance %2$tF for todo %3$d", "Updated", updatedToDo.startDate, Long.valueOf(syncId));
                result = success;
            } else if (alarmNeedsUpdate(changeMap, false)) {
                AppLogger.trace("Alarm was changed. Updating dates table with new alarm time.");
                ContentValues dateContentValues = new ContentValues();
                fillDatesAlarmProperties(dateContentValues, updatedToDo);
                if (todoDatabase.update(TABLE_DATES, dateContentValues, "syncid=" + syncId + " and startdate=" + oldStartDate, null) <= 0 || !result) {
                    success = false;
                }
                result = success;
            }
            if (changedKeys.contains("ATTACH")) {
                removeAttachments(syncId, Long.valueOf(instanceId));
                addAttachments(syncId, instanceId, updatedToDo.attachments);
            }
            if (changedKeys.contains("CAT")) {
                updateTodoCategorizations(instanceId, updatedToDo.lists);
            }
        } else {
            AppLogger.trace("Recur ID %d does not exist in todos table. Adding.", updatedToDo.recurId);
            long rowId = todoDatabase.insert(TABLE_TODOS, null, values);
            result = 0 < rowId;
            if (result) {
                result = this.searchDbHelper.addToSearchIndex(rowId, values);
            }
            if (result) {
                ContentValues newDatesValues = new ContentValues();
                newDatesValues.put(DATESCOL_TODOID, Long.valueOf(rowId));
                newDatesValues.put(DATESCOL_STARTDATE, updatedToDo.startDate);
                newDatesValues.put(DATESCOL_DUEDATE, updatedToDo.dueDate);
                fillDatesAlarmProperties(newDatesValues, updatedToDo);
                if (todoDatabase.update(TABLE_DATES, newDatesValues, "syncid=" + syncId + " and startdate=" + updatedToDo.recurId, null) <= 0) {
                    success = false;
                }
                AppLogger.trace("%1$s dates table instance %2$tF for todo %3$d", "Updated", updatedToDo.startDate, Long.valueOf(syncId));
                addAttachments(syncId, rowId, updatedToDo.attachments);
                // A new exception always gets list memberships: the changed lists, or otherwise
                // the to-do's current lists when there are any.
                if (!changedKeys.contains("CAT")) {
                    if (updatedToDo.lists != null && !updatedToDo.lists.isEmpty()) {
                        updateTodoCategorizations(rowId, updatedToDo.lists);
                    }
                } else {
                    updateTodoCategorizations(rowId, updatedToDo.lists);
                }
                result = success;
            }
        }
        c.close();
        AppLogger.exit("success(%b)", Boolean.valueOf(result));
        return result;
    }

    private boolean rescheduleAllInstances(ToDo updatedToDo, ContentValues values, ChangeTrackingMap changeMap, ManagedDatabase todoDatabase) {
        Long timeDiff;
        String dueDateOffsetExpr;
        Long oldDueDate = (Long) changeMap.get("DUE");
        if (oldDueDate == null) {
            timeDiff = Long.valueOf(updatedToDo.dueDate.longValue() - updatedToDo.startDate.longValue());
            dueDateOffsetExpr = String.format(Locale.ENGLISH, "%s + %d", "startdate", timeDiff);
        } else if (updatedToDo.dueDate == null) {
            dueDateOffsetExpr = "null";
            timeDiff = null;
        } else {
            timeDiff = Long.valueOf(updatedToDo.dueDate.longValue() - oldDueDate.longValue());
            dueDateOffsetExpr = String.format(Locale.ENGLISH, "%s + %d", "duedate", timeDiff);
        }
        AppLogger.entry("Due date was applied. Old due date: %s. Shift: %s. Applying to all instances.", oldDueDate, timeDiff == null ? "null" : DurationFormatter.formatDuration(timeDiff.longValue(), this.context, CalendarUtilities.LABELSOFFSET_TRACE));
        long syncId = updatedToDo.getSyncId();
        String dueDateUpdate = String.format(Locale.ENGLISH, "%s = %s", "duedate", dueDateOffsetExpr);
        // Date and rule columns are removed so the series update below keeps its start, rule and
        // exception lists. It also stops processAllInstanceExceptionChanges from copying them onto
        // exceptions.
        values.remove("recur");
        values.remove("startdate");
        values.remove("duedate");
        values.remove("recurid");
        values.remove("rdate");
        values.remove("exdate");
        Set<String> changedKeys = changeMap.getChangedKeys();
        boolean changeAlarm = changedKeys.contains("ALARM");
        ContentValues alarmValues = new ContentValues();
        // Alarm columns are held back so they can be written later to every row of the sync id, or
        // only to rows with a due date when an alarm is set.
        if (changeAlarm) {
            alarmValues.put(TODOSCOL_ALARMACTION, values.getAsString(TODOSCOL_ALARMACTION));
            alarmValues.put(TODOSCOL_ALARMOFFSET, values.getAsLong(TODOSCOL_ALARMOFFSET));
            values.remove(TODOSCOL_ALARMACTION);
            values.remove(TODOSCOL_ALARMOFFSET);
        }
        boolean success = todoDatabase.update(TABLE_TODOS, values, "syncid=" + syncId + " and recur notnull", null) > 0;
        // template whose table and set clause are filled in below
        String updateFormat = String.format(Locale.ENGLISH, "update %%s set %%s where %s=%d", "syncid", Long.valueOf(syncId));
        String todoUpdateSql = String.format(Locale.ENGLISH, updateFormat, TABLE_TODOS, dueDateUpdate);
        AppLogger.trace("Todos update SQL: %s", todoUpdateSql);
        todoDatabase.execSql(todoUpdateSql);
        if (changedKeys.contains("SUBJ") || changedKeys.contains("DESC")) {
            this.searchDbHelper.updateSearchIndexAll(syncId, values);
        }
        boolean result = processAllInstanceExceptionChanges(updatedToDo, values, changeMap, todoDatabase) && success;
        if (changeAlarm) {
            todoDatabase.update(TABLE_TODOS, alarmValues, "syncid=" + syncId + (!updatedToDo.alarm.hasTitle() ? "" : " and duedate notnull"), null);
        }
        // Dates due times are shifted before the alarm update below, because that update derives
        // alarm times from the new due dates.
        String duesSql = String.format(Locale.ENGLISH, updateFormat, TABLE_DATES, dueDateUpdate);
        AppLogger.trace("Todo dates due dates update SQL: %s", duesSql);
        todoDatabase.execSql(duesSql);
        int alarmState = 1;
        String alarmTimeExpr;
        String alarmWhere;
        // There are three alarm cases. With the alarm unchanged, only rows that already had an
        // alarm time are recomputed. With an alarm set, every row with a due date is recomputed.
        // With the alarm removed, state and time are cleared on all rows of the sync id. Example
        // with offset -600,000: "update dates set alarmstate = 1, alarmtime = duedate + -600000
        // where syncid=42 and duedate notnull".
        if (!changeAlarm) {
            alarmTimeExpr = String.format(Locale.ENGLISH, "%s + %d", "duedate", Long.valueOf(updatedToDo.alarm.endTime));
            alarmWhere = String.format(Locale.ENGLISH, "%s notnull and %s notnull", "duedate", DATESCOL_ALARMTIME);
        } else if (updatedToDo.alarm.hasTitle()) {
            alarmTimeExpr = String.format(Locale.ENGLISH, "%s + %d", "duedate", Long.valueOf(updatedToDo.alarm.endTime));
            alarmWhere = String.format(Locale.ENGLISH, "%s notnull", "duedate");
        } else {
            alarmWhere = null;
            alarmTimeExpr = "null";
            alarmState = 0;
        }
        String alarmSql = String.format(Locale.ENGLISH, updateFormat, TABLE_DATES, String.format(Locale.ENGLISH, "%s = %d, %s = %s", DATESCOL_ALARMSTATE, Integer.valueOf(alarmState), DATESCOL_ALARMTIME, alarmTimeExpr));
        if (!TextUtils.isEmpty(alarmWhere)) {
            alarmSql = alarmSql + " and " + alarmWhere;
        }
        AppLogger.trace("Todo dates alarms update SQL: %s", alarmSql);
        todoDatabase.execSql(alarmSql);
        // The series row id is needed because the series' attachments and list memberships hang
        // off that row.
        Cursor c = todoDatabase.queryWithLimit("todos", new String[]{TODOSCOL_ID}, "syncid=" + syncId + " and recur notnull", null, null, null, null, "1");
        c.moveToFirst();
        long todoId = c.getLong(0);
        c.close();
        if (changedKeys.contains("ATTACH")) {
            removeAttachments(syncId, Long.valueOf(todoId));
            addAttachments(syncId, todoId, updatedToDo.attachments);
        }
        if (changedKeys.contains("CAT")) {
            updateTodoCategorizations(todoId, updatedToDo.lists);
        }
        AppLogger.exit("success(%b)", Boolean.valueOf(result));
        return result;
    }

    /**
     * Applies an all-instances edit that leaves dates alone. Changed fields go to the series row
     * and then to the exceptions, and search text is refreshed on a name or description change.
     * Attachments and lists are replaced on the series row. When the alarm changes, dates alarm
     * times are cleared, or recomputed as due + offset for rows with a due date.
     */
    private boolean updateAllInstances(ToDo updatedToDo, ContentValues values, ChangeTrackingMap changeMap, ManagedDatabase todoDatabase) {
        AppLogger.entry("No change was made to the start or due dates in the todo.");
        long syncId = updatedToDo.getSyncId();
        Set<String> changedKeys = changeMap.getChangedKeys();
        boolean changeAlarm = changedKeys.contains("ALARM");
        ContentValues alarmValues = new ContentValues();
        if (changeAlarm) {
            alarmValues.put(TODOSCOL_ALARMACTION, values.getAsString(TODOSCOL_ALARMACTION));
            alarmValues.put(TODOSCOL_ALARMOFFSET, values.getAsLong(TODOSCOL_ALARMOFFSET));
            values.remove(TODOSCOL_ALARMACTION);
            values.remove(TODOSCOL_ALARMOFFSET);
        }
        boolean success = todoDatabase.update(TABLE_TODOS, values, "syncid=" + syncId + " and recur notnull", null) > 0;
        // recur is removed after the series update so exception rows never receive the rule.
        values.remove("recur");
        if (changedKeys.contains("SUBJ") || changedKeys.contains("DESC")) {
            this.searchDbHelper.updateSearchIndexAll(syncId, values);
        }
        String selectionClause = "syncid=" + syncId + " and recur notnull";
        Cursor c = todoDatabase.queryWithLimit("todos", new String[]{TODOSCOL_ID}, selectionClause, null, null, null, null, "1");
        c.moveToFirst();
        long todoId = c.getLong(0);
        c.close();
        if (changedKeys.contains("ATTACH")) {
            removeAttachments(syncId, Long.valueOf(todoId));
            addAttachments(syncId, todoId, updatedToDo.attachments);
        }
        if (changedKeys.contains("CAT")) {
            updateTodoCategorizations(todoId, updatedToDo.lists);
        }
        boolean result = processAllInstanceExceptionChanges(updatedToDo, values, changeMap, todoDatabase) && success;
        if (changeAlarm) {
            todoDatabase.update(TABLE_TODOS, alarmValues, "syncid=" + syncId + (!updatedToDo.alarm.hasTitle() ? "" : " and duedate notnull"), null);
            if (!updatedToDo.alarm.hasTitle()) {
                AppLogger.trace("Alarm turned off. Removing alarm times for todo '%s'", updatedToDo.name);
                ContentValues clearAlarmValues = new ContentValues();
                clearAlarmValues.put(DATESCOL_ALARMSTATE, 0);
                clearAlarmValues.putNull(DATESCOL_ALARMTIME);
                result = todoDatabase.update(TABLE_DATES, clearAlarmValues, "syncid=" + syncId, null) > 0 && result;
            } else {
                AppLogger.trace("Updating alarm times with offset %d for todo '%s'", Long.valueOf(updatedToDo.alarm.endTime), updatedToDo.name);
                String updateFormat4AlarmTimes = String.format(Locale.ENGLISH, "update %1$s set %2$s = %3$d, %4$s = %5$s + %6$d where %7$s = %8$d and %5$s notnull", TABLE_DATES, DATESCOL_ALARMSTATE, 1, DATESCOL_ALARMTIME, "duedate", Long.valueOf(updatedToDo.alarm.endTime), "syncid", Long.valueOf(syncId));
                todoDatabase.execSql(updateFormat4AlarmTimes);
            }
        }
        AppLogger.exit("success(%b)", Boolean.valueOf(result));
        return result;
    }

    /**
     * To-dos produce no accepted, declined or tentative notices; this and the two similar
     * overrides below always return false.
     */
    @Override
    public boolean pendAcceptedNotice(VCalItemRecord item, boolean suppressemails, String msgText) {
        return false;
    }

    /**
     * Sends a REPLY declining the to-do. All attendees are replaced by the current user with
     * PARTSTAT=DECLINED, and the notice goes to the address in the organizer's CN parameter. The
     * suppressEmails flag is passed to createNoticeICal as the all-instances choice.
     */
    @Override
    public boolean pendDeclineNotice(VCalItemRecord declineItem, boolean suppressEmails, String msgText) {
        AppLogger.entry("allInstances(%b), comments(%s)", Boolean.valueOf(suppressEmails), msgText);
        ICal entries = createNoticeICal((ToDo) declineItem, suppressEmails, "REPLY");
        ITodo rotd = entries.getTodos()[0];
        for (Property attendeeProp : rotd.getProperties("ATTENDEE")) {
            rotd.removeProperty(attendeeProp);
        }
        IProperty userProp = new IProperty(rotd, "ATTENDEE", "MAILTO:" + MailUtilities.INSTANCE.getFromAddressForCurrentUser());
        userProp.addParameter(new Parameter("PARTSTAT", "DECLINED"));
        rotd.addProperty(userProp);
        String organizerEmailAddress = rotd.getSingleProperty("ORGANIZER").getSimpleParameter("CN");
        boolean processedNotices = VCalUtilities.pendEmailNotice(entries, organizerEmailAddress, null, null, this.context.getString(TravelerResourceIds.declinedSubjectPrefix) + ": " + declineItem.getName(this.context), msgText, this.context);
        AppLogger.exit("Success: %b", Boolean.valueOf(processedNotices));
        return processedNotices;
    }

    @Override
    public boolean pendDeclinedNotice(VCalItemRecord item, boolean suppressEmails, String msgText) {
        return false;
    }

    @Override
    public boolean pendTentativeNotice(VCalItemRecord item, boolean suppressEmails, String msgText) {
        return false;
    }

    @Override
    public boolean notifyAttendees(VCalItemRecord item, boolean withoutEmails, String msgText, ChangeTrackingMap changeMap, Pair<Integer, AttendeeLists>... attToAdd) {
        if (attToAdd == null || attToAdd.length == 0) {
            return false;
        }
        boolean itemParamVaild = true;
        if (item == null || !ToDo.class.isAssignableFrom(item.getClass())) {
            itemParamVaild = false;
        }
        if (!itemParamVaild) {
            return false;
        }
        ToDo todo = (ToDo) item;
        ICal entries = createNoticeICal(todo, withoutEmails, "REQUEST");
        ITodo rotd = entries.getTodos()[0];
        rotd.addProperty(new IProperty(rotd, "X-IBM-NOTICETYPE", ""));
        rotd.addProperty(new IProperty(rotd, "X-IBM-STATUSTYPE", "NEEDS-ACTION"));
        boolean processedNotices = VCalUtilities.processNoticeTypes(todo, msgText, changeMap, entries, rotd, this.context, attToAdd);
        if (withoutEmails && !processedNotices) {
            AppLogger.trace("No notices pending for all instances. Querying any instance with non empty attendee list.");
            ToDo instance = retrieveItem(todo.getSyncId(), Long.valueOf(0L), String.format(Locale.ENGLISH, " and %s not null", getQualifiedColumnName("ATTENDEE")));
            if (instance != null) {
                for (Pair<Integer, AttendeeLists> listAndType : attToAdd) {
                    if (listAndType != null) {
                        boolean processedNoticesForCurrentList = VCalUtilities.processNoticeTypes(instance, msgText, changeMap, entries, rotd, this.context, new Pair<>((Integer) listAndType.first, instance.getAttendees()));
                        processedNotices = processedNoticesForCurrentList || processedNotices;
                    }
                }
            }
        }
        return processedNotices;
    }

    public String getDatabasePath() {
        return this.todoDbHelper.getDatabasePath();
    }

    @Override
    public String getQualifiedColumnName(String propertyName) {
        return DB_COLUMNNAME_MAP.get(propertyName);
    }

    @Override
    public ToDo retrieveItem(long syncId, Long instanceStartTime) {
        return (ToDo) super.retrieveItem(syncId, instanceStartTime);
    }

    @Override
    public ToDo retrieveItem(long syncId, Long instanceStartTime, String extraSelectionCriterion) {
        return ToDo.retrieveToDo(this.context, syncId, instanceStartTime, extraSelectionCriterion);
    }

    /**
     * Lists the sync id and status of every series or single to-do that is not a notice and has a
     * status, one pair per to-do, since exception rows are excluded.
     */
    public List<Pair<Long, Integer>> retrieveAllRecords() {
        ArrayList<Pair<Long, Integer>> syncList = new ArrayList<>();
        ManagedDatabase db = this.todoDbHelper.getReadableDatabaseManaged();
        Cursor cursor = db.query(TABLE_TODOS, new String[]{"syncid", TODOSCOL_SYNCSTATUS}, String.format(Locale.ENGLISH, "%s <= %d and %s notnull and %s isnull", TODOSCOL_NOTICETYPE, 0, TODOSCOL_SYNCSTATUS, "recurid"), null, null, null, null);
        while (cursor.moveToNext()) {
            syncList.add(new Pair<>(cursor.getLong(0), cursor.getInt(1)));
        }
        cursor.close();
        this.todoDbHelper.tryClose();
        AppLogger.trace("Found %d records", syncList.size());
        return syncList;
    }

    public List<OutOfLineAttachment> retrieveAttachments(long syncId, Long instanceTimeId) {
        List<OutOfLineAttachment> outOfLineAttachments = new ArrayList<>();
        try {
            ManagedDatabase todoDatabase = this.todoDbHelper.getWritableDatabaseManaged();
            if (this.todoDbHelper.attachAttachmentsDatabase(todoDatabase)) {
                String crossTableQuery = String.format(Locale.ENGLISH, "%1$s join %2$s on %1$s.%3$s = %2$s.%4$s", TABLE_ATTACHMENTS, "ATTACHMENTS", ATTACHMENTSCOL_ATTACHMENTID, "_outOfLineID");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(String.format(Locale.ENGLISH, "%s = %d", "syncid", Long.valueOf(syncId)));
                stringBuilder.append(instanceTimeId == null ? "" : String.format(Locale.ENGLISH, " and %s = %d", ATTACHMENTSCOL_TODOID, instanceTimeId));
                Cursor attachmentsCursor = todoDatabase.query(crossTableQuery, Email.OUTOFLINE_ATTACHMENT_COLUMN_NAMES, stringBuilder.toString(), null, ATTACHMENTSCOL_ATTACHMENTID, null, null);
                while (attachmentsCursor.moveToNext()) {
                    outOfLineAttachments.add(OutOfLineAttachment.fromCursor(attachmentsCursor));
                }
                attachmentsCursor.close();
                this.todoDbHelper.detachAttachmentsDatabase(todoDatabase);
            }
            return outOfLineAttachments;
        } finally {
            this.todoDbHelper.tryClose();
        }
    }

    /**
     * Like retrieveAllRecords but leaves out status 0, which inbound adds write, so only to-dos
     * changed on the device remain.
     */
    public List<Pair<Long, Integer>> retrieveModifiedRecords() {
        ArrayList<Pair<Long, Integer>> syncList = new ArrayList<>();
        ManagedDatabase db = this.todoDbHelper.getReadableDatabaseManaged();
        Cursor cursor = db.query(TABLE_TODOS, new String[]{"syncid", TODOSCOL_SYNCSTATUS}, String.format(Locale.ENGLISH, "%1$s <= %2$s and %3$s notnull and %3$s != %4$d and %5$s isnull", TODOSCOL_NOTICETYPE, 0, TODOSCOL_SYNCSTATUS, 0, "recurid"), null, null, null, null);
        while (cursor.moveToNext()) {
            syncList.add(new Pair<>(cursor.getLong(0), cursor.getInt(1)));
        }
        cursor.close();
        this.todoDbHelper.tryClose();
        AppLogger.trace("Found %d modified records", syncList.size());
        return syncList;
    }

    /**
     * Counts the rows retrieveModifiedRecords would return and reports whether there is at least
     * one.
     */
    public boolean hasUnsyncedData() {
        boolean hasUnsynced = false;
        Integer zero = 0;
        try {
            try (Cursor cursor = this.todoDbHelper.getReadableDatabaseManaged().query(TABLE_TODOS, new String[]{"count(*)"}, String.format(Locale.ENGLISH, "%1$s <= %2$s and %3$s notnull and %3$s != %4$d and %5$s isnull", TODOSCOL_NOTICETYPE, zero, TODOSCOL_SYNCSTATUS, zero, "recurid"), null, null, null, null)) {
                if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    hasUnsynced = true;
                }
            }
        } finally {
            this.todoDbHelper.tryClose();
        }
        return hasUnsynced;
    }

    /**
     * Sync types 4, 5 and 6 cover to-dos; any other type maps to an empty set.
     */
    @Override
    public EnumSet<SyncItemType> getAppSyncFlags(int syncMLSyncType) {
        if (syncMLSyncType == 4 || syncMLSyncType == 5 || syncMLSyncType == 6) {
            return EnumSet.of(SyncItemType.TODOS);
        }
        return EnumSet.noneOf(SyncItemType.class);
    }

    /** At the end of a sync the screens are told to show the to-dos again. */
    public void flushNotify() {
        notifyListeners(0, null);
    }

    /**
     * Releases one use of each helper; null fields are allowed because release() clears them.
     */
    @Override
    public void closeDatabases() {
        ToDoDbHelper toDoDbHelper = this.todoDbHelper;
        if (toDoDbHelper != null) {
            toDoDbHelper.tryClose();
        }
        ToDoSearchDbHelper toDoSearchDbHelper = this.searchDbHelper;
        if (toDoSearchDbHelper != null) {
            toDoSearchDbHelper.tryClose();
        }
    }

    /**
     * Opens both databases for writing to test access. A SQLiteException is logged and reported as
     * false so a later sync can retry. Helpers cleared by release() also give false.
     */
    @Override
    public synchronized boolean openDatabases() {
        boolean success;
        success = false;
        if (this.todoDbHelper == null || this.searchDbHelper == null) {
            return false;
        }
        try {
            this.todoDbHelper.getWritableDatabase();
            this.searchDbHelper.getWritableDatabase();
            success = true;
        } catch (SQLiteException sqlEx) {
            AppLogger.trace(sqlEx, "Will retry on next sync");
        }
        return success;
    }

    /**
     * Closes each helper until no references remain, clears both fields and removes the active
     * user's map entry, so instance() will build a fresh store.
     */
    @Override
    public synchronized void release() {
        super.release();
        if (this.todoDbHelper != null) {
            while (this.todoDbHelper.anyReferences()) {
                this.todoDbHelper.tryClose();
            }
        }
        if (this.searchDbHelper != null) {
            while (this.searchDbHelper.anyReferences()) {
                this.searchDbHelper.tryClose();
            }
        }
        this.todoDbHelper = null;
        this.searchDbHelper = null;
        instanceMap.remove(Settings.INSTANCE.getActiveUUID());
    }

    /**
     * Returns true when a writable database can be opened, and releases the handle again.
     */
    public boolean validateAccess() {
        boolean success = false;
        if (this.todoDbHelper == null) {
            return false;
        }
        SQLiteDatabase todoDb;
        try {
            todoDb = this.todoDbHelper.getWritableDatabase();
        } catch (Exception sqlEx) {
            AppLogger.trace(sqlEx);
            return false;
        }
        if (todoDb != null) {
            success = true;
        }
        if (todoDb != null) {
            this.todoDbHelper.tryClose();
        }
        return success;
    }

    public boolean checkDbMissing() {
        if (!this.sharedPrefs.getBoolean("todo_db_created", false) || CommonUtil.dbFileExistsOnInternalStorage(this.context, this.todoDbHelper.getDatabaseName())) {
            return false;
        }
        AppLogger.trace("Todo DB file is missing - requesting slow sync");
        Controller.signalSlowSync(1, EnumSet.of(SyncItemType.TODOS));
        return true;
    }

    public void removeAllItems() {
        Util.setWipeFlag("ToDoWipeInProgress");
        Cursor c = TodoQueries.queryAlarmsDue(this.context, VCalUtilities.ALARMSTATE_SCHEDULED);
        while (c.moveToNext()) {
            long syncId = c.getLong(1);
            long alarmTime = c.getLong(8);
            if (System.currentTimeMillis() < alarmTime) {
                VCalUtilities.cancelAlarms(syncId, VCalUtilities.ITEMTYPE_TODO, this.context);
            }
        }
        c.close();
        ManagedDatabase db = this.todoDbHelper.getWritableDatabaseManaged();
        try {
            AttachmentHelper.instance.purgeLocalAttachments(db, TABLE_TODOS, "syncid");
            db.delete(TABLE_TODOS, null, null);
            db.delete(TABLE_LISTS, null, null);
            db.delete(TABLE_DATES, null, null);
        } catch (SQLiteException sqlEx) {
            AppLogger.trace(sqlEx);
        } finally {
            this.todoDbHelper.tryClose();
        }
        this.searchDbHelper.removeAllFromSearchIndex();
        notifyListeners(0, null);
        Util.resetWipeFlag("ToDoWipeInProgress");
        // With the lists table empty, updateUserListsTable re-inserts every list named in the
        // preference.
        updateUserListsTable();
        Utilities.queryStorage();
    }

    /**
     * Renames a list in place and keeps its id. A blank name or a missing row returns null. On
     * success the preference mirror is refreshed and listeners get USER_LIST_RENAMED.
     */
    public ToDoList renameUserList(ToDoList userList, String name) {
        String trimmedName;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(trimmedName = name.trim())) {
            ContentValues values = new ContentValues();
            long now = System.currentTimeMillis();
            values.put(LISTSCOL_NAME, trimmedName);
            values.put(LISTSCOL_LASTMODIFIED, Long.valueOf(now));
            values.put(LISTSCOL_SYNCSTATUS, 5);
            try {
                ManagedDatabase todoDb = this.todoDbHelper.getWritableDatabaseManaged();
                if (todoDb.update(TABLE_LISTS, values, "rowid=" + userList.id, null) <= 0) {
                    return null;
                }
                // keep the old name as a deleted list so the rename is synced
                ContentValues deletedListValues = new ContentValues();
                deletedListValues.put(LISTSCOL_NAME, userList.getName(null));
                deletedListValues.put(LISTSCOL_LASTMODIFIED, Long.valueOf(userList.lastModification));
                deletedListValues.put(LISTSCOL_SYNCSTATUS, 7);
                todoDb.insert(TABLE_LISTS, null, deletedListValues);
            } finally {
                this.todoDbHelper.tryClose();
            }
            ToDoList list = new ToDoList(userList.id, trimmedName, now);
            try {
                updateUserListsPreference(false);
            } catch (CryptoException e) {
                AppLogger.trace(e);
            }
            notifyListeners(USER_LIST_RENAMED, list);
            return list;
        } else {
            return null;
        }
    }

    /**
     * Replaces a to-do edited on the device. The old rows are deleted with their attachments kept,
     * the new version is added with sync status 4, and then attachments it no longer lists are
     * removed. Keeping attachments through the delete lets addAttachments find and reuse the rows
     * the new version still names. Listeners get event 151 on success.
     */
    public boolean replaceToDo(ToDo toDo) {
        boolean replaced;
        long syncId = toDo.getSyncId();
        AppLogger.entry("syncId(%d)", Long.valueOf(syncId));
        ManagedDatabase todoDb = this.todoDbHelper.getWritableDatabaseManaged();
        boolean success = deleteToDoData(syncId, todoDb, false);
        if (addToDoData(syncId, 4, toDo.convertToSyncItem(), null, todoDb) == null || !success) {
            replaced = false;
        } else {
            replaced = true;
        }
        removeAllAttachmentsExcept(syncId, toDo.attachments, todoDb);
        this.todoDbHelper.tryClose();
        if (replaced) {
            notifyListeners(151, syncId);
        }
        AppLogger.exit("Success: %b", Boolean.valueOf(replaced));
        return replaced;
    }

    /**
     * Replaces a to-do from an inbound item found by its target URI. Attachments are kept through
     * the delete and pruned afterwards, as in replaceToDo. The source is set to the target so the
     * add uses the same sync id.
     */
    public boolean replaceToDoItem(Item newItem) {
        boolean replaced = false;
        if (!Utilities.enoughStorage((int) (((double) newItem.getDataLength()) * TODO_EXPANSION_FACTOR))) {
            return false;
        }
        ManagedDatabase todoDb = this.todoDbHelper.getWritableDatabaseManaged();
        boolean success = deleteToDoItem(newItem, todoDb, false);
        newItem.source = newItem.target;
        ToDoSyncItem newToDoSyncItem = addToDoItem(newItem, todoDb);
        if (newToDoSyncItem != null && success) {
            replaced = true;
        }
        if (newToDoSyncItem != null) {
            removeAllAttachmentsExcept(newToDoSyncItem.getSyncId(), newToDoSyncItem.getAttachments(), todoDb);
        }
        this.todoDbHelper.tryClose();
        if (replaced) {
            notifyListeners(2, Long.parseLong(newItem.source.uri));
        }
        return replaced;
    }

    /**
     * Marks the expired occurrence with alarm state 3, then schedules the to-do's next alarm and
     * posts the alarm notification. If SQLite fails, a flag to reschedule all alarms is set and
     * the notification is still posted.
     */
    public synchronized void alarmExpired(long syncId, Long instanceStartTime, boolean dismissAll) {
        ContentValues values = new ContentValues();
        values.put(DATESCOL_ALARMSTATE, 3);
        try {
            ManagedDatabase todoDatabase = this.todoDbHelper.getWritableDatabaseManaged();
            // A null instance start is matched with isnull, because '=' never matches NULL in SQL.
            todoDatabase.update(TABLE_DATES, values, "syncid=" + syncId + " and " + DATESCOL_STARTDATE + (instanceStartTime == null ? " isnull" : "=" + instanceStartTime), null);
            Cursor cursor = todoDatabase.query(TABLE_DATES, new String[]{"count(*)"}, "alarmstate=3", null, null, null, null);
            cursor.moveToFirst();
            cursor.close();
            scheduleNextAlarm(syncId, todoDatabase);
            this.todoDbHelper.tryClose();
            TravelerNotificationManager.INSTANCE.notifyNewTodoAlarm(dismissAll, syncId, instanceStartTime);
        } catch (SQLiteException sqliteEx) {
            AppLogger.trace(sqliteEx, "SQLite exception encountered during handling the todo alarm expiration");
            Utilities.setRescheduleAllAlarms(this.context, true);
            TravelerNotificationManager.INSTANCE.notifyNewTodoAlarm(dismissAll, syncId, instanceStartTime);
        }
    }

    /**
     * Sets alarm state 4 on one occurrence and tells listeners how many rows changed.
     */
    public void dismissExpiredAlarm(long syncId, Long instanceStartTime) {
        ContentValues values = new ContentValues();
        values.put(DATESCOL_ALARMSTATE, 4);
        ManagedDatabase todoDatabase = this.todoDbHelper.getWritableDatabaseManaged();
        int rowsModified = todoDatabase.update(TABLE_DATES, values, "syncid=" + syncId + " and " + DATESCOL_STARTDATE + (instanceStartTime == null ? " isnull" : "=" + instanceStartTime), null);
        this.todoDbHelper.tryClose();
        notifyListeners(ALARMS_DISMISSED, rowsModified);
    }

    /**
     * Sets every state-3 alarm to state 4 across all to-dos and reports the row count to
     * listeners.
     */
    public void dismissAllExpiredAlarms() {
        ContentValues values = new ContentValues();
        values.put(DATESCOL_ALARMSTATE, 4);
        ManagedDatabase todoDatabase = this.todoDbHelper.getWritableDatabaseManaged();
        int rowsModified = todoDatabase.update(TABLE_DATES, values, "alarmstate=3", null);
        this.todoDbHelper.tryClose();
        notifyListeners(ALARMS_DISMISSED, rowsModified);
    }

    /**
     * Sets or clears the completion time. A single to-do updates its row directly and gets sync
     * status 4. A repeating one goes through updateRecurringToDo with a change map where start and
     * due stay unchanged and COMPLETED goes from the old to the new value; with updateAllInstances
     * false only this occurrence changes. Returns false when the to-do is not found.
     */
    public boolean updateCompletionStatus(long syncId, Long startTime, Long completionTime, boolean updateAllInstances) {
        boolean success = false;
        ManagedDatabase todoDatabase = this.todoDbHelper.getWritableDatabaseManaged();
        ToDo toDo = ToDo.retrieveToDo(this.context, syncId, startTime);
        if (toDo == null) {
            this.todoDbHelper.tryClose();
            return false;
        }
        Long oldCompletionTime = toDo.completeDate;
        toDo.completeDate = completionTime;
        toDo.lastModified = System.currentTimeMillis();
        if (!toDo.isRecurring()) {
            ContentValues values = new ContentValues();
            if (completionTime == null) {
                values.putNull("completed");
            } else {
                values.put("completed", completionTime);
            }
            values.put("lastmod", Long.valueOf(toDo.lastModified));
            if (todoDatabase.update("todos", values, "syncid=" + syncId, null) > 0 && updateSyncStatus(syncId, 4, todoDatabase)) {
                success = true;
            }
        } else {
            ChangeTrackingMap changeMap = new ChangeTrackingMap();
            changeMap.setUnchanged("START", toDo.startDate);
            changeMap.setUnchanged("DUE", toDo.dueDate);
            changeMap.setUnchanged("COMPLETED", oldCompletionTime);
            changeMap.putIfChanged("COMPLETED", completionTime);
            success = updateRecurringToDo(toDo, !updateAllInstances, changeMap);
        }
        this.todoDbHelper.tryClose();
        if (success) {
            notifyListeners(TODO_COMPLETION_UPDATED, toDo);
        }
        return success;
    }

    public boolean updateSyncStatus(long syncId, int syncStatus) {
        ManagedDatabase todoDb = this.todoDbHelper.getWritableDatabaseManaged();
        boolean success = updateSyncStatus(syncId, syncStatus, todoDb);
        this.todoDbHelper.tryClose();
        AppLogger.trace("Updated todo %d with sync status %d? %b", Long.valueOf(syncId), Integer.valueOf(syncStatus), Boolean.valueOf(success));
        return success;
    }

    /**
     * Only the series or single row, the one without a recurrence id, carries the sync status.
     */
    private boolean updateSyncStatus(long syncId, int syncStatus, ManagedDatabase todoDb) {
        ContentValues values = new ContentValues();
        boolean updated = false;
        values.put(TODOSCOL_SYNCSTATUS, Integer.valueOf(syncStatus));
        if (todoDb.update(TABLE_TODOS, values, "syncid=" + syncId + " and recurid isnull", null) > 0) {
            updated = true;
        }
        return updated;
    }

    /**
     * Entry point for edits to a repeating to-do. A single occurrence goes to
     * updateSingleInstance. For all occurrences, a due change goes to rescheduleAllInstances, a
     * start change throws IllegalArgumentException, and anything else goes to updateAllInstances.
     * Afterwards alarms are cancelled or rescheduled as needed, the series gets sync status 4, and
     * listeners get event 151. A to-do without a rule returns false.
     */
    public boolean updateRecurringToDo(ToDo updatedToDo, boolean singleInstanceOnly, ChangeTrackingMap changeMap) {
        AppLogger.entry("syncId(%d), singleInstance(%b) changedProps(%s)", Long.valueOf(updatedToDo.getSyncId()), Boolean.valueOf(singleInstanceOnly), changeMap.getChangedKeys());
        if (!updatedToDo.isRecurring()) {
            AppLogger.exit("Todo does not have recurrence rule set. Exiting.");
            return false;
        }
        long syncId = updatedToDo.getSyncId();
        ManagedDatabase todoDatabase = this.todoDbHelper.getWritableDatabaseManaged();
        boolean success = true;
        boolean changeAlarm = alarmNeedsUpdate(changeMap, !singleInstanceOnly);
        ContentValues values = convertTodoToContentValues(updatedToDo, singleInstanceOnly, changeMap);
        if (singleInstanceOnly) {
            success = updateSingleInstance(updatedToDo, values, changeMap, todoDatabase);
        } else if (changeMap.getChangedKeys().contains("DUE")) {
            success = rescheduleAllInstances(updatedToDo, values, changeMap, todoDatabase);
            // Every due date moved, so the alarms always need rescheduling.
            changeAlarm = true;
        } else if (changeMap.getChangedKeys().contains("START")) {
            throw new IllegalArgumentException("Cannot change the start date for all instances of a repeating todo.");
        } else {
            success = updateAllInstances(updatedToDo, values, changeMap, todoDatabase);
        }
        if (changeAlarm) {
            if (!updatedToDo.alarm.hasTitle() && !singleInstanceOnly) {
                AppLogger.trace("Cancelling alarm for todo '%s' with alarm manager", updatedToDo.name);
                VCalUtilities.cancelAlarms(syncId, VCalUtilities.ITEMTYPE_TODO, this.context);
                ContentValues clearAlarmValues = new ContentValues();
                clearAlarmValues.put(DATESCOL_ALARMSTATE, 0);
                success = todoDatabase.update(TABLE_DATES, clearAlarmValues, "syncid=" + syncId, null) > 0 && success;
            } else {
                AppLogger.trace("(Re)scheduling alarm for todo '%s' with alarm manager", updatedToDo.name);
                ContentValues setAlarmValues = new ContentValues();
                setAlarmValues.put(DATESCOL_ALARMSTATE, 1);
                success = todoDatabase.update(TABLE_DATES, setAlarmValues, "syncid=" + syncId, null) > 0 && success;
                // Only the earliest future alarm is handed to the alarm manager; later ones are
                // picked up by further scheduleNextAlarm calls, such as the one in alarmExpired.
                scheduleNextAlarm(syncId, todoDatabase);
            }
        }
        if (updateSyncStatus(syncId, 4, todoDatabase)) {
            notifyListeners(151, syncId);
        } else {
            success = false;
        }
        this.todoDbHelper.tryClose();
        AppLogger.exit("success(%b)", Boolean.valueOf(success));
        return success;
    }

    void updateTodoCategorizations(long todoId, List<ToDoList> lists) {
        if (0L > todoId) {
            return;
        }
        ManagedDatabase todoDb = this.todoDbHelper.getWritableDatabaseManaged();
        todoDb.delete(TABLE_CATEGORIZATIONS, "todoid=" + todoId, null);
        if (lists != null && !lists.isEmpty()) {
            ContentValues values = new ContentValues();
            for (ToDoList list : lists) {
                values.put(CATEGORIZATIONSCOL_TODOID, Long.valueOf(todoId));
                values.put(CATEGORIZATIONSCOL_LISTID, Long.valueOf(list.id));
                todoDb.insert(TABLE_CATEGORIZATIONS, null, values);
            }
            this.todoDbHelper.tryClose();
            return;
        }
        this.todoDbHelper.tryClose();
    }

    /**
     * A hard delete removes the rows and sends event 3. A soft delete cancels alarms and marks
     * status 7 for the next sync, sending event 150.
     */
    @Override
    public boolean deleteItem(long itemId, boolean hardDelete) {
        AppLogger.entry("syncId(%d) hardDelete(%b)", Long.valueOf(itemId), Boolean.valueOf(hardDelete));
        boolean success = false;
        ManagedDatabase toDoDb = this.todoDbHelper.getWritableDatabaseManaged();
        if (hardDelete) {
            success = deleteToDoData(itemId, toDoDb, true);
        } else {
            VCalUtilities.cancelAlarms(itemId, VCalUtilities.ITEMTYPE_TODO, this.context);
            success = updateSyncStatus(itemId, 7, toDoDb);
        }
        this.todoDbHelper.tryClose();
        if (success) {
            notifyListeners(hardDelete ? 3 : 150, itemId);
        }
        AppLogger.exit("Success: %b", Boolean.valueOf(success));
        return success;
    }

    public boolean deleteToDoItem(Item oldItem) {
        boolean success = false;
        ManagedDatabase todoDb = this.todoDbHelper.getWritableDatabaseManaged();
        boolean returnVal = deleteToDoItem(oldItem, todoDb, true);
        this.todoDbHelper.tryClose();
        if (returnVal) {
            success = true;
        }
        if (success) {
            notifyListeners(3, Long.parseLong(oldItem.target.uri));
        }
        Utilities.queryStorage();
        return success;
    }

    /**
     * The target URI holds the numeric sync id; a non-numeric one returns false.
     */
    private boolean deleteToDoItem(Item toDo, ManagedDatabase todoDb, boolean deleteAttachments) {
        long syncId;
        try {
            syncId = Long.parseLong(toDo.target.uri);
        } catch (NumberFormatException e) {
            AppLogger.trace(e, "SyncML todo item does not have appropriate target long identifier.");
            return false;
        }
        return deleteToDoData(syncId, todoDb, deleteAttachments);
    }

    /**
     * The item's data is read from its inbound temp file when one exists, otherwise from its
     * inline data. Items added here get sync status 0.
     */
    private ToDoSyncItem addToDoItem(Item newItem, ManagedDatabase todoDb) {
        long syncId;
        try {
            syncId = Long.parseLong(newItem.source.uri);
        } catch (NumberFormatException e) {
            AppLogger.trace(e, "SyncML todo item does not have appropriate source long identifier.");
            return null;
        }
        InputStream stream = TempFileType.INBOUND.openItemInputStream(newItem);
        String unparsedItem;
        ToDoSyncItem parsedItem;
        if (stream == null) {
            unparsedItem = newItem.getData();
            parsedItem = null;
        } else {
            try {
                parsedItem = ToDoSyncItem.parse(syncId, stream);
                unparsedItem = null;
            } catch (Exception e) {
                AppLogger.trace(e, "Error parsing todo data from stream");
                return null;
            }
        }
        ToDoSyncItem addedItem = addToDoData(syncId, 0, parsedItem, unparsedItem, todoDb);
        AppLogger.exit("Successfully added todo item with sync id %d: %b", Long.valueOf(syncId), Boolean.valueOf(addedItem != null));
        return addedItem;
    }

    /**
     * Deletes one occurrence of a series. Its dates row is removed, along with its exception row,
     * search entry and attachments when it has an exception. The occurrence is then recorded in
     * the series' exdate list. The series row gets sync status 4 and listeners get event 3.
     */
    @Override
    public boolean deleteItemInstance(long syncId, long instanceStartTime) {
        AppLogger.entry("syncId(%d) instanceStartTime(%d)", Long.valueOf(syncId), Long.valueOf(instanceStartTime));
        boolean success = true;
        ManagedDatabase db = this.todoDbHelper.getWritableDatabaseManaged();
        int rc = db.delete("dates", String.format(Locale.ENGLISH, "%s = %d and %s = %d", "syncid", Long.valueOf(syncId), DATESCOL_STARTDATE, Long.valueOf(instanceStartTime)), null);
        if (rc <= 0) {
            success = false;
        }
        Cursor recurCursor = db.query("todos", new String[]{"recurid", TODOSCOL_ID}, String.format(Locale.ENGLISH, "%s = %d and %s not null and %s = %d", "syncid", Long.valueOf(syncId), "recurid", DATESCOL_STARTDATE, Long.valueOf(instanceStartTime)), null, null, null, null);
        if (recurCursor.moveToFirst()) {
            long recurId = recurCursor.getLong(1);
            rc = db.delete("todos", String.format(Locale.ENGLISH, "%s = %d", TODOSCOL_ID, Long.valueOf(recurId)), null);
            if (rc <= 0) {
                success = false;
            }
            if (success) {
                this.searchDbHelper.removeFromSearchIndexSingle(recurId);
            } else {
                AppLogger.trace("Could not delete recurrence entry in todos table (todo %d).", Long.valueOf(syncId));
            }
            // An exception's recurrence id identifies the original occurrence even if its start
            // was moved, so that value is written to exdate.
            instanceStartTime = recurCursor.getLong(0);
            AppLogger.trace("Using recurid %d", Long.valueOf(instanceStartTime));
            removeAttachments(syncId, Long.valueOf(recurId));
        } else {
            AppLogger.trace("Using instanceStartTime %d", Long.valueOf(instanceStartTime));
        }
        recurCursor.close();
        // Appends to the ';'-prefixed list built by addRecurringToDo: ";100" plus an occurrence at
        // 200 becomes ";100;200".
        Cursor rruleCursor = db.query("todos", new String[]{"exdate", TODOSCOL_ID}, String.format(Locale.ENGLISH, "%s not null and %s = %d", "recur", "syncid", Long.valueOf(syncId)), null, null, null, null);
        if (rruleCursor.moveToFirst()) {
            ContentValues rruleValues = new ContentValues();
            String exdate = rruleCursor.getString(0);
            if (TextUtils.isEmpty(exdate)) {
                exdate = ";" + instanceStartTime;
            } else {
                exdate = exdate + ";" + instanceStartTime;
            }
            AppLogger.trace("Updating exdate with value: %s", exdate);
            rruleValues.put(TODOSCOL_EXDATE, exdate);
            rruleValues.put(TODOSCOL_LASTMODIFIED, Long.valueOf(System.currentTimeMillis()));
            rc = db.update("todos", rruleValues, String.format(Locale.ENGLISH, "%s = %d", TODOSCOL_ID, Long.valueOf(rruleCursor.getLong(1))), null);
            if (rc <= 0) {
                success = false;
            }
            if (!success) {
                AppLogger.trace("Could not update exdates in todos table (todo %d).", Long.valueOf(syncId));
            }
        }
        rruleCursor.close();
        if (!updateSyncStatus(syncId, 4, db)) {
            success = false;
        }
        if (!success) {
            AppLogger.trace("Could not update sync status in todos table (todo %d).", Long.valueOf(syncId));
        }
        this.todoDbHelper.removeReference();
        if (success) {
            notifyListeners(3, syncId);
        }
        AppLogger.exit("success: %b", Boolean.valueOf(success));
        return success;
    }

    /**
     * Mirrors the lists table into the devPtodoCategories preference. Rows marked deleted are
     * purged first, and the remaining names are URL-encoded and joined with ':' newest first. The
     * preference is written only when something changed and the name set differs.
     * forceMarkAllAsSynced clears every status. An empty name aborts with false, as does an
     * unregistered device.
     */
    public synchronized boolean updateUserListsPreference(boolean forceMarkAllAsSynced) throws CryptoException {
        if (!Utilities.isRegistered()) {
            return false;
        }
        if (!AppCrypto.getInstance().isActive()) {
            AppCrypto.getInstance().init();
        }
        if (!AppCrypto.getInstance().isInitialized()) {
            throw new CryptoException();
        }
        boolean modifications = false;
        StringBuilder userLists = new StringBuilder();
        Cursor cursor = null;
        try {
            ManagedDatabase todoDb = this.todoDbHelper.getWritableDatabaseManaged();
            // Purging deleted lists counts as a modification by itself.
            if (todoDb.delete(TABLE_LISTS, String.format(Locale.ENGLISH, "%s = %d", LISTSCOL_SYNCSTATUS, 7), null) > 0) {
                modifications = true;
            }
            cursor = todoDb.query(TABLE_LISTS, new String[]{LISTSCOL_NAME, LISTSCOL_SYNCSTATUS}, null, null, null, null, "lastmod desc");
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (TextUtils.isEmpty(name)) {
                    cursor.close();
                    this.todoDbHelper.tryClose();
                    return false;
                }
                // A NULL or 0 status counts as synced; any other status marks a pending change.
                if (!cursor.isNull(1) && cursor.getInt(1) != 0) {
                    modifications = true;
                }
                if (userLists.length() > 0) {
                    userLists.append(":");
                }
                userLists.append(URLEncoder.encode(name));
            }
            if (forceMarkAllAsSynced) {
                ContentValues values = new ContentValues();
                values.putNull(LISTSCOL_SYNCSTATUS);
                todoDb.update(TABLE_LISTS, values, String.format(Locale.ENGLISH, "%s not null", LISTSCOL_SYNCSTATUS), null);
            }
        } catch (SQLException sqlEx) {
            AppLogger.trace(sqlEx, "Exception caught and ignored per defect 50201");
            if (cursor != null) {
                cursor.close();
            }
            this.todoDbHelper.tryClose();
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            this.todoDbHelper.tryClose();
            throw th;
        }
        cursor.close();
        this.todoDbHelper.tryClose();
        if (!modifications) {
            return false;
        }
        EncryptedSharedPreferences.Companion companion = EncryptedSharedPreferences.Companion;
        String lastSavedPreference = companion.getInstance().getString("devPtodoCategories", "");
        String currentPreference = userLists.toString();
        if (!compareUserLists(lastSavedPreference, currentPreference)) {
            return companion.getInstance().edit().putString("devPtodoCategories", currentPreference).commit();
        }
        return true;
    }

    /**
     * Reconciles the lists table with the preference. Lists in the table but not named in the
     * preference are marked status 7, and names found only in the preference are inserted.
     * Example: preference "Home:Work" with table lists Work and Misc marks Misc deleted and
     * inserts Home. Returns false when both sides already match or the device is not registered.
     */
    public synchronized boolean updateUserListsTable() throws CryptoException {
        boolean returnVal = false;
        if (!Utilities.isRegistered()) {
            return false;
        }
        if (!AppCrypto.getInstance().isActive()) {
            AppCrypto.getInstance().init();
        }
        if (!AppCrypto.getInstance().isInitialized()) {
            throw new CryptoException();
        }
        String lastKnownUserListsPreference = EncryptedSharedPreferences.Companion.getInstance().getString("devPtodoCategories", "");
        AppLogger.trace("User lists from preferences: %s", lastKnownUserListsPreference);
        // With an empty preference TextUtils.split returns no names, so every table list is marked
        // status 7.
        ArrayList<String> encodedLocalListNames = new ArrayList<>(Arrays.asList(TextUtils.split(lastKnownUserListsPreference, ":")));
        List<ToDoList> dbListsToDelete = retrieveUserLists();
        ArrayList<String> dbListNames = new ArrayList<>();
        for (ToDoList dbList : dbListsToDelete) {
            dbListNames.add(dbList.getName(getContext()));
        }
        for (String encodeLocalName : encodedLocalListNames) {
            // Preference entries are URL-decoded before matching display names, and table names
            // are encoded before removal from the preference list.
            removeToDoListName(URLDecoder.decode(encodeLocalName), dbListsToDelete);
        }
        Iterator<String> it = dbListNames.iterator();
        while (it.hasNext()) {
            Utilities.removeStringValueFromStringList(URLEncoder.encode(it.next()), encodedLocalListNames);
        }
        if (encodedLocalListNames.size() <= 0 && dbListsToDelete.size() <= 0) {
            return false;
        }
        try {
            ManagedDatabase todoDb = this.todoDbHelper.getWritableDatabaseManaged();
            Iterator<ToDoList> listIt = dbListsToDelete.iterator();
            while (listIt.hasNext()) {
                ToDoList listToDelete = listIt.next();
                ContentValues updateValues = new ContentValues();
                updateValues.put(LISTSCOL_SYNCSTATUS, 7);
                int removed = todoDb.update(TABLE_LISTS, updateValues, "rowid=" + listToDelete.getId(), null);
                if (removed != 1) {
                    AppLogger.trace("** WARNING ** expected to update %s, but rc was %d", listToDelete.getName(getContext()), Integer.valueOf(removed));
                }
            }
            returnVal = true;
            // The same ContentValues is reused: each pass overwrites name and time and sets no
            // status, so inserted lists count as synced.
            ContentValues insertValues = new ContentValues();
            Iterator<String> nameIt = encodedLocalListNames.iterator();
            while (nameIt.hasNext()) {
                String encodedListName = nameIt.next();
                insertValues.put(LISTSCOL_NAME, URLDecoder.decode(encodedListName));
                insertValues.put(LISTSCOL_LASTMODIFIED, Long.valueOf(System.currentTimeMillis()));
                long inserted = todoDb.insert(TABLE_LISTS, null, insertValues);
                if (inserted == -1) {
                    AppLogger.trace("** WARNING ** expected to insert %s, but rc was %d", encodedListName, Long.valueOf(inserted));
                }
            }
        } catch (SQLiteException sqlEx) {
            AppLogger.trace(sqlEx, "Exception caught and ignored per defect 50201");
            this.todoDbHelper.tryClose();
            return false;
        } catch (Throwable th) {
            this.todoDbHelper.tryClose();
            throw th;
        }
        this.todoDbHelper.tryClose();
        if (returnVal) {
            notifyListeners(0, null);
        }
        return returnVal;
    }

    /**
     * Returns the lists not marked deleted, newest first, built from retrieveUserListsCursor.
     */
    public List<ToDoList> retrieveUserLists() {
        List<ToDoList> userLists = new ArrayList<>();
        Cursor cursor = retrieveUserListsCursor();
        while (cursor.moveToNext()) {
            userLists.add(new ToDoList(cursor.getLong(0), cursor.getString(1), cursor.getLong(2)));
        }
        cursor.close();
        return userLists;
    }

    /**
     * Counts lists not marked deleted; returns 0 when the helper has been released.
     */
    public int retrieveUserListCount() {
        if (this.todoDbHelper == null) {
            AppLogger.trace("todoDbHelper is null");
            return 0;
        }
        ManagedDatabase todoDatabase = this.todoDbHelper.getReadableDatabaseManaged();
        Locale locale = Locale.ENGLISH;
        Cursor cursor = todoDatabase.queryWithLimit(TABLE_LISTS, new String[]{"count(*)"}, String.format(locale, "%1$s is null or %1$s != %2$d", LISTSCOL_SYNCSTATUS, 7), null, null, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        this.todoDbHelper.tryClose();
        return count;
    }

    /**
     * Finds a live list by exact name in table order; returns null when none matches or the helper
     * is gone.
     */
    public ToDoList retrieveUserList(String listName) {
        if (this.todoDbHelper == null) {
            AppLogger.trace("todoDbHelper is null");
            return null;
        }
        ToDoList toDoList = null;
        Cursor cursor = this.todoDbHelper.getReadableDatabaseManaged().queryWithLimit(TABLE_LISTS, new String[]{LISTSCOL_ID, LISTSCOL_NAME, LISTSCOL_LASTMODIFIED}, String.format(Locale.ENGLISH, "%1$s is null or %1$s != %2$d", LISTSCOL_SYNCSTATUS, 7), null, null, null, null, null);
        cursor.moveToPosition(-1);
        while (true) {
            if (!cursor.moveToNext()) {
                break;
            } else if (cursor.getString(1).equals(listName)) {
                toDoList = new ToDoList(cursor.getLong(0), cursor.getString(1), cursor.getLong(2));
                break;
            }
        }
        cursor.close();
        this.todoDbHelper.tryClose();
        return toDoList;
    }

    /**
     * Returns an open cursor whose columns follow the INDEX_USERLISTS_* positions; the helper is
     * released first, and the caller must close the cursor.
     */
    public Cursor retrieveUserListsCursor() {
        if (this.todoDbHelper == null) {
            AppLogger.trace("todoDbHelper is null");
            return null;
        }
        Cursor cursor = this.todoDbHelper.getReadableDatabaseManaged().query(TABLE_LISTS, new String[]{"rowid as _id", LISTSCOL_NAME, LISTSCOL_LASTMODIFIED}, String.format(Locale.ENGLISH, "%1$s is null or %1$s != %2$d", LISTSCOL_SYNCSTATUS, 7), null, null, null, "lastmod desc");
        this.todoDbHelper.tryClose();
        return cursor;
    }

    /**
     * Routes one parsed VTODO: a RECURRENCE-ID makes it an exception, an RRULE makes it a series,
     * and anything else is a single to-do. Only series and single rows receive the sync status.
     */
    protected boolean addToDo(ITodo rotd, ManagedDatabase todoDatabase, long syncId, int syncStatus, ToDoSyncItem todoSyncItem) {
        ContentValues values = genericToDoPropsAsContentValues(syncId, rotd, todoSyncItem.getTodoICal());
        List<ToDoList> lists = processListProperty(rotd);
        Property recurIdProp = rotd.getSingleProperty("RECURRENCE-ID");
        if (recurIdProp == null) {
            values.put("syncstatus", Integer.valueOf(syncStatus));
            Property rruleProp = rotd.getSingleProperty("RRULE");
            if (rruleProp != null) {
                AppLogger.trace("Add recurring instances for todo with sync ID %d", Long.valueOf(syncId));
                return addRecurringToDo(rotd, values, lists, rruleProp, todoDatabase, todoSyncItem);
            }
            AppLogger.trace("Add single instance for todo with sync ID %d", Long.valueOf(syncId));
            return addToDoInstance(rotd, values, lists, todoDatabase, todoSyncItem);
        }
        AppLogger.trace("Add instance exception for todo with sync ID %d", Long.valueOf(syncId));
        return addRecurringToDoException(rotd, values, lists, recurIdProp, todoDatabase, todoSyncItem);
    }

    /**
     * Returns -1 when only t1 has a RECURRENCE-ID, 0 when both do, and 1 whenever t1 has none,
     * which sorts exceptions ahead of the series entry.
     */
    @Override
    public int compare(ITodo t1, ITodo t2) {
        if (t1.getSimpleProperty("RECURRENCE-ID") == null) {
            return 1;
        }
        return t2.getSimpleProperty("RECURRENCE-ID") != null ? 0 : -1;
    }

    /**
     * Schedules an exact wake-up broadcast. The timer: URI built from the sync id gives each to-do
     * its own PendingIntent, and FLAG_UPDATE_CURRENT makes a later call for the same to-do replace
     * the earlier alarm and its extras. A null start time is simply left out of the extras.
     */
    void scheduleAlarm(long syncId, Long startTime, long alarmTime, String subject) {
        Intent intent = TravelerNotification.getIntent("com.pelrara.sync.traveler.broadcast.alarmExpired", 
            Uri.parse("timer:" + syncId), DeclarativeBroadcastReceiver.class);
        intent.putExtra("com.pelrara.sync.client.itemType", VCalUtilities.ITEMTYPE_TODO);
        intent.putExtra("com.pelrara.sync.client.syncId", syncId);
        if (startTime != null) {
            intent.putExtra("com.pelrara.sync.client.startTime", startTime);
        }
        intent.putExtra("com.pelrara.sync.client.alarmTime", alarmTime);
        intent.putExtra("com.pelrara.sync.client.summary", subject);
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }

    private ContentValues genericToDoPropsAsContentValues(long syncId, ITodo rotd, ICal todosICal) {
        ContentValues values = new ContentValues();
        values.put("syncid", Long.valueOf(syncId));
        values.put("uid", rotd.getSimpleProperty("UID"));
        String summary = rotd.getSimpleProperty("SUMMARY");
        if (summary != null) {
            summary = summary.replaceAll("\r\n", "\n");
        }
        values.put("todoname", summary);
        String desc = rotd.getSimpleProperty("DESCRIPTION");
        if (desc != null) {
            desc = desc.replaceAll("\r\n", "\n");
        }
        values.put("description", desc);
        Property priorityProp = rotd.getSingleProperty("PRIORITY");
        if (priorityProp != null) {
            values.put("priority", priorityProp.getValue());
        }
        Property isPrivateProp = rotd.getSingleProperty("CLASS");
        if (isPrivateProp != null) {
            values.put("isprivate", Integer.valueOf("PRIVATE".equals(isPrivateProp.getValue()) ? 1 : 0));
        }
        Property assignedBy = rotd.getSingleProperty("ORGANIZER");
        if (assignedBy != null) {
            values.put("assignedby", IParser.unparseProperty(assignedBy));
        }
        Property[] assignees = rotd.getProperties("ATTENDEE");
        if (assignees != null && assignees.length > 0) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            for (Property assignee : assignees) {
                IParser.unparseProperty(assignee, printWriter);
            }
            printWriter.close();
            values.put("assignees", stringWriter.toString());
        }
        TimeParser timeParser = new TimeParser();
        Property startDate = rotd.getSingleProperty("DTSTART");
        if (startDate != null) {
            timeParser.parse(startDate.getValue());
            values.put("startdate", Long.valueOf(timeParser.timeMillis));
        }
        TimeParser timeParser2 = new TimeParser();
        Property dueDate = rotd.getSingleProperty("DUE");
        if (dueDate != null) {
            timeParser2.parse(dueDate.getValue());
            values.put("duedate", Long.valueOf(timeParser2.timeMillis));
        }

        Property completedDate = rotd.getSingleProperty("COMPLETED");
        if (completedDate != null) {
            timeParser2.parse(completedDate.getValue());
            values.put("completed", Long.valueOf(timeParser2.timeMillis));
        }
        IAlarm[] alarms = rotd.getAlarms();
        if (alarms.length > 0) {
            DataObject alarm = alarms[0];
            if (!values.containsKey("duedate")) {
                AppLogger.trace("Encountered an alarm element for todo %d, but no due date was set. Ignoring.", Long.valueOf(syncId));
            } else {
                String triggerTime = alarm.getSimpleProperty("TRIGGER");
                AppLogger.trace("Todo %d has alarm, trigger is %s. Todo name: %s", Long.valueOf(syncId), triggerTime, rotd.getSimpleProperty("SUMMARY"));
                timeParser2.parse(triggerTime);
                // The alarm offset is relative to the due date: the parsed trigger plus the device
                // zone's offset minus the due time. Example: trigger 9,000,000, zone offset
                // 3,600,000 and due 10,000,000 give an offset of 2,600,000.
                values.put("alarmoffset", Long.valueOf((timeParser2.timeMillis + ((long)TimeZone.getDefault().getOffset(timeParser2.timeMillis))) - values.getAsLong("duedate").longValue()));
                values.put("alarmaction", alarm.getSimpleProperty("ACTION"));
            }
        }
        Property lastModified = rotd.getSingleProperty("LAST-MODIFIED");
        if (lastModified != null) {
            timeParser2.parse(lastModified.getValue());
            values.put("lastmod", Long.valueOf(timeParser2.timeMillis));
        }
        String organizerIsOwner = rotd.getSimpleProperty("X-IBM-ORGANIZER-IS-OWNER");
        // Only a value that parses as true marks the organizer as owner; a missing property gives
        // 0.
        values.put("assignedbyuser", Integer.valueOf((organizerIsOwner == null || !Boolean.parseBoolean(organizerIsOwner)) ? 0 : 1));
        Property method = todosICal.getSingleProperty("METHOD");
        if (method == null) {
            values.put(TODOSCOL_NOTICETYPE, 0);
        } else if ("REPLY".equals(method.getValue())) {
            values.put(TODOSCOL_NOTICETYPE, 1);
            // A REPLY needs an ATTENDEE property here; its PARTSTAT becomes the notice action, and
            // unknown values give 0.
            String partStat = rotd.getSingleProperty("ATTENDEE").getSimpleParameter("PARTSTAT");
            if ("ACCEPTED".equals(partStat)) {
                values.put(TODOSCOL_NOTICEACTION, 1);
            } else if ("DECLINED".equals(partStat)) {
                values.put(TODOSCOL_NOTICEACTION, 2);
            } else if ("TENTATIVE".equals(partStat)) {
                values.put(TODOSCOL_NOTICEACTION, 3);
            } else if ("DELEGATED".equals(partStat)) {
                values.put(TODOSCOL_NOTICEACTION, 5);
            } else {
                values.put(TODOSCOL_NOTICEACTION, 0);
            }
        } else {
            if ("CANCEL".equals(method.getValue())) {
                values.put(TODOSCOL_NOTICETYPE, 5);
            } else {
                Property noticeTypeProp = rotd.getSingleProperty("X-IBM-NOTICETYPE");
                if (noticeTypeProp != null) {
                    String noticeTypeValue = noticeTypeProp.getValue();
                    if ("INVITATION".equals(noticeTypeValue)) {
                        values.put(TODOSCOL_NOTICETYPE, 2);
                    } else if ("RESCHEDULE".equals(noticeTypeValue)) {
                        values.put(TODOSCOL_NOTICETYPE, 3);
                    } else if ("INFOUPDATE".equals(noticeTypeValue)) {
                        values.put(TODOSCOL_NOTICETYPE, 4);
                    } else if ("CANCELLATION".equals(noticeTypeValue)) {
                        values.put(TODOSCOL_NOTICETYPE, 5);
                    } else if ("BROADCAST".equals(noticeTypeValue)) {
                        values.put(TODOSCOL_NOTICETYPE, 6);
                    } else if ("DELEGATED".equals(noticeTypeValue)) {
                        values.put(TODOSCOL_NOTICETYPE, 7);
                    } else if ("CONFIRMATION".equals(noticeTypeValue)) {
                        values.put(TODOSCOL_NOTICETYPE, 8);
                    }
                }
            }
            Property statusType = rotd.getSingleProperty("X-IBM-STATUSTYPE");
            if (statusType != null) {
                // For other notices the status-type property sets the action: NEEDS-ACTION gives 0
                // and any other value 4.
                values.put(TODOSCOL_NOTICEACTION, Integer.valueOf("NEEDS-ACTION".equals(statusType.getValue()) ? 0 : 4));
            }
        }
        Property relatedTo = rotd.getSingleProperty("RELATED-TO");
        if ( relatedTo != null ) {
            values.put( TODOSCOL_RELATEDTO, relatedTo.getValue());
        }
        return values;
    }

    /**
     * Schedules only the earliest future alarm of one to-do and marks its dates row with state 2,
     * matching that row by start date or by a NULL start.
     */
    private void scheduleNextAlarm(long syncId, ManagedDatabase todoDatabase) {
        Cursor c = todoDatabase.rawQuery(String.format(Locale.ENGLISH, SCHEDULE_ALARMS_SQL_SELECT, Long.valueOf(syncId), Long.valueOf(System.currentTimeMillis())), null);
        if (c.moveToFirst()) {
            Long todoStartDate = c.isNull(0) ? null : Long.valueOf(c.getLong(0));
            String todoName = c.getString(3);
            long alarmTime = c.getLong(2);
            // stored alarm time is local; convert back to UTC
            long utcAlarmTime = alarmTime - ((long)TimeZone.getDefault().getOffset(alarmTime));
            AppLogger.trace("Scheduling alarm for todo %d (instance %2$tF) at %3$tF", Long.valueOf(syncId), todoStartDate, Long.valueOf(utcAlarmTime));
            scheduleAlarm(syncId, todoStartDate, utcAlarmTime, todoName);
            ContentValues values = new ContentValues();
            values.put(DATESCOL_ALARMSTATE, 2);
            todoDatabase.update("dates", values, "syncid=" + syncId + " and " + DATESCOL_STARTDATE + (todoStartDate == null ? " isnull" : "=" + todoStartDate), null);
        }
        c.close();
    }

    /**
     * Flags every attachment row whose _luid equals the given sync id as synced and logs how many
     * changed.
     */
    public void markAttachmentSynced(long localId) {
        DatabaseHelper dbHelper = EmailStore.instance().fAttachmentDbHelper;
        ManagedDatabase attachDb = dbHelper.getWritableDatabaseManaged();
        ContentValues values = new ContentValues();
        values.put("_synced", 1);
        AppLogger.trace("Set attachment sync status for %d attachments (todo sync ID: %d)", attachDb.update("ATTACHMENTS", values, "_luid=" + localId, null), Long.valueOf(localId));
        dbHelper.tryClose();
    }

    /**
     * Turns the comma-separated CATEGORIES value into lists, creating missing ones without
     * refreshing the preference or notifying. A name that already exists makes createUserList
     * return null and is then looked up after trimming; names that can't be found or created are
     * dropped.
     */
    private synchronized List<ToDoList> processListProperty(ITodo rotd) {
        ArrayList<ToDoList> lists;
        lists = new ArrayList<>();
        Property categoryProp = rotd.getSingleProperty("CATEGORIES");
        if (categoryProp == null) {
            return lists;
        }
        String userLists = categoryProp.getValue();
        if (userLists == null) {
            return lists;
        }
        String trimmedUserLists = userLists.trim();
        if (trimmedUserLists.length() == 0) {
            return lists;
        }
        for (String listName : trimmedUserLists.split(",")) {
            ToDoList list = createUserList(listName, false, false);
            if (list == null) {
                list = retrieveUserList(listName.trim());
            }
            if (list != null) {
                lists.add(list);
            }
        }
        return lists;
    }

    /**
     * The helper is released before the cursor is returned, so the caller owns the cursor and must
     * close it; customQuery below works the same way.
     */
    public Cursor rawQuery(String sqlQuery, String[] selectionArgs) {
        if (this.todoDbHelper == null) {
            AppLogger.trace("todoDbHelper is null");
            return null;
        }
        ManagedDatabase todoDatabase = this.todoDbHelper.getReadableDatabaseManaged();
        Cursor cursor = todoDatabase.rawQuery(sqlQuery, selectionArgs);
        this.todoDbHelper.tryClose();
        return cursor;
    }

    public synchronized Cursor customQuery(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (this.todoDbHelper == null) {
            AppLogger.trace("todoDbHelper is null");
            return null;
        }
        ManagedDatabase readableDB = this.todoDbHelper.getReadableDatabaseManaged();
        Cursor cursor = readableDB.queryWithLimit(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        this.todoDbHelper.tryClose();
        return cursor;
    }

    /**
     * Marks the list status 7 instead of deleting it, so updateUserListsPreference can drop it
     * from the mirror and purge the row. Listeners get USER_LIST_DELETED only when a row changed.
     */
    public boolean deleteUserList(ToDoList userList) {
        boolean success = false;
        ContentValues values = new ContentValues();
        values.put(LISTSCOL_SYNCSTATUS, 7);
        int rowsUpdated;
        try {
            rowsUpdated = this.todoDbHelper.getWritableDatabaseManaged().update(TABLE_LISTS, values, "rowid=" + userList.id, null);
        } finally {
            this.todoDbHelper.tryClose();
        }
        if (rowsUpdated <= 0) {
            success = false;
        } else {
            success = true;
        }
        if (success) {
            notifyListeners(USER_LIST_DELETED, userList);
        }
        return success;
    }

    /**
     * Called by the receiver on each status broadcast; once the sync is over, the receiver is
     * unregistered and the reschedule starts.
     */
    @Override
    public void onControllerStatusChange() {
        if (Controller.getState().getSyncStatus() != ConnectionState.SYNCING) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.mMessageReceiver);
            startRescheduleAlarmsThreadWhileNotSyncing();
        }
    }
}
