package com.pelrara.sync.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import app.attachment.AttachmentHelper;
import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.ManagedDatabase;
import com.pelrara.sync.TSS.SyncMLServer.imc.IAlarm;
import com.pelrara.sync.TSS.SyncMLServer.imc.ICal;
import com.pelrara.sync.TSS.SyncMLServer.imc.IEvent;
import com.pelrara.sync.TSS.SyncMLServer.imc.IParser;
import com.pelrara.sync.TSS.SyncMLServer.imc.IProperty;
import com.pelrara.sync.TSS.SyncMLServer.imc.IRecur;
import com.pelrara.sync.TSS.SyncMLServer.imc.ITimezone;
import com.pelrara.sync.TSS.SyncMLServer.imc.Parameter;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.TSS.SyncMLServer.imc.RecurrenceSet;
import com.pelrara.sync.TSS.SyncMLServer.imc.TimeParser;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.ChangeTrackingMap;
import com.pelrara.sync.traveler.android.common.Preferences;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.mail.MailUtilities;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteException;

/**
 * The calendar store of the active account (CalendarDbHelper): one row per single entry, series
 * or exception in "events", the instances that fall inside the sync filter window in "dates"
 * (multi-day instances split into one child row per day), the VTIMEZONEs of the series in
 * "timezones" and the attachment links in "events_attachments". Sync hands it the server's
 * items and takes the changed entries back as iCalendar; the screens read it through the cursor
 * queries of CalendarStoreDbQueries. Listeners hear 0 for everything, 1 added, 151 changed on the
 * device (with its syncId; 2 is a replacement from elsewhere), 3 deleted, 250 an invitation answered
 * and 300 alarms dismissed.
 */
public class CalendarStore extends VCalItemStore {

    public static final int CHANGE_ALL = 0;
    public static final int CHANGE_ADDED = 1;
    public static final int CHANGE_REPLACED = 2;
    public static final int CHANGE_DELETED = 3;
    public static final int CHANGE_UPDATED = 151;

    /** Alarm states of a dates row: 1 set, 2 scheduled, 3 expired, 4 dismissed. */
    static final int ALARM_SET = 1;
    static final int ALARM_SCHEDULED = 2;
    static final int ALARM_EXPIRED = 3;
    static final int ALARM_DISMISSED = 4;

    private static final String FILTER_PAST_KEY = "calendar.filterBoundPast";
    private static final String FILTER_FUTURE_KEY = "calendar.filterBoundFuture";
    private static final long FOUR_HOURS = 4L * 60 * 60 * 1000;

    private static final Map<String, String> DB_COLUMNNAME_MAP = new HashMap<>();

    protected static final Map<String, CalendarStore> instanceMap = new ConcurrentHashMap<>();

    public CalendarDbHelper calDbHelper;
    protected SharedPreferences sharedPrefs = EncryptedSharedPreferences.Companion.getInstance();
    /** Set while to-dos show in the calendar; the to-do database is then attached as "todo". */
    boolean todoIntegration;
    /** Taken before multiDateLock by whoever holds both. */
    final ReentrantLock dbLock = new ReentrantLock();
    final ReentrantLock multiDateLock = new ReentrantLock();
    CalendarStoreApplyFilterThread applyFilterThread;
    CalendarStoreRescheduleAlarmsThread rescheduleAlarmsThread;
    CalendarStoreTimeZoneUpdateThread timeZoneUpdateThread;
    /** Set while sync changes entries; flushNotify tells the listeners once at its end. */
    private boolean pendingNotify;

    static {
        DB_COLUMNNAME_MAP.put("UID", "events.uid");
        DB_COLUMNNAME_MAP.put("SUMMARY", "events.summary");
        DB_COLUMNNAME_MAP.put("LOCATION", "events.location");
        DB_COLUMNNAME_MAP.put("DTSTART", "events.dtstart");
        DB_COLUMNNAME_MAP.put("DTEND", "events.dtend");
        DB_COLUMNNAME_MAP.put("DESCRIPTION", "events.description");
        DB_COLUMNNAME_MAP.put("ORGANIZER", "events.organizer");
        DB_COLUMNNAME_MAP.put("ATTENDEE", "events.attendees");
        DB_COLUMNNAME_MAP.put("LAST-MODIFIED", "events.lastmod");
        DB_COLUMNNAME_MAP.put("TRANSP", "events.transp");
        DB_COLUMNNAME_MAP.put("CLASS", "events.isprivate");
        DB_COLUMNNAME_MAP.put("CATEGORIES", "events.categories");
        DB_COLUMNNAME_MAP.put("RRULE", "events.recur");
        DB_COLUMNNAME_MAP.put("RECURRENCE-ID", "events.recurid");
        DB_COLUMNNAME_MAP.put("RDATE", "events.rdate");
        DB_COLUMNNAME_MAP.put("EXDATE", "events.exdate");
        DB_COLUMNNAME_MAP.put("RELATED-TO", "events.relatedto");
        DB_COLUMNNAME_MAP.put("X-IBM-NOTICETYPE", "events.noticetype");
        DB_COLUMNNAME_MAP.put("X-IBM-ROOM", "events.rooms");
    }

    protected CalendarStore(Context context) {
        super(context);
        Settings settings = Settings.INSTANCE;
        if (settings.getUserID() == null) {
            settings.init(context);
        }
        this.todoIntegration = sharedPrefs.getBoolean(Preferences.TODO_SHOW_IN_CALENDAR, Preferences.TODO_SHOW_IN_CALENDAR_DEFAULT);
        openDatabases();
    }

    public static synchronized CalendarStore instance(Context context) {
        Context appContext = context == null ? LoggableApplication.getAppContext() : context.getApplicationContext();
        CalendarStore store = instanceMap.computeIfAbsent(Settings.INSTANCE.getActiveUUID(), uuid -> new CalendarStore(appContext));
        if (store.calDbHelper == null) {
            store.openDatabases();
        }
        return store;
    }

    public static CalendarStore getInstance(Context context) {
        return instance(context);
    }

    // ---- databases ----

    public synchronized boolean openDatabases() {
        if (calDbHelper == null) {
            calDbHelper = new CalendarDbHelper(this, context, Settings.INSTANCE.getActiveUUID() + CalendarStoreDbQueries.DB_NAME);
        }
        try {
            calDbHelper.getWritableDatabase();
            return true;
        } catch (SQLiteException e) {
            AppLogger.trace(e, "Will retry on next sync");
            return false;
        }
    }

    public void closeDatabases() {
        flushNotify();
        if (calDbHelper != null) {
            calDbHelper.tryClose();
        }
    }

    /** Forgets this account's store; the next instance() opens the database again. */
    @Override
    public synchronized void release() {
        super.release();
        if (calDbHelper != null) {
            while (calDbHelper.anyReferences()) {
                calDbHelper.tryClose();
            }
        }
        calDbHelper = null;
        instanceMap.values().remove(this);
    }

    public void flushNotify() {
        if (pendingNotify) {
            pendingNotify = false;
            notifyListeners(CHANGE_ALL, null);
        }
    }

    /**
     * Called on each open of the database: attaches the to-do database while to-dos show in the
     * calendar, and makes sure the table of imported device calendar entries exists.
     */
    void updateIntegration(SQLiteDatabase db) {
        todoIntegration = sharedPrefs.getBoolean(Preferences.TODO_SHOW_IN_CALENDAR, Preferences.TODO_SHOW_IN_CALENDAR_DEFAULT);
        calDbHelper.attachTodoDatabase(db);
        db.execSQL(CalendarStoreDbQueries.imported_db_createStatement);
        db.execSQL("create table if not exists " + CalendarStoreDbQueries.IMPORTED_CALENDAR_TABLE
                + " as select * from " + CalendarStoreDbQueries.IMPORTED_CALENDAR_TABLE_NEW + " where 0");
    }

    public String getDatabasePath() {
        return calDbHelper.getDatabasePath();
    }

    // ---- adding, replacing and deleting entries ----

    /** An entry the user made on the device: stored with sync status 5 (added), sent at the next sync. */
    public boolean addCalendarEvent(CalendarEvent event) {
        if (event == null) {
            return false;
        }
        if (event.syncId <= 0) {
            event.syncId = newLocalSyncId();
        }
        ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
        boolean success;
        try {
            success = addCalendarData(event.syncId, 5, event.convertToICal(), null, db, event.attachments, true);
            updateCancelNoticeStatusUsingEventSyncId(event.syncId, db);
        } finally {
            calDbHelper.tryClose();
        }
        if (success) {
            notifyListeners(CHANGE_ADDED, event);
        }
        return success;
    }

    /** A changed single entry (or a whole series) from the device: sync status 4 (replaced). */
    public boolean replaceCalendarEvent(CalendarEvent event) {
        if (event == null) {
            return false;
        }
        ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
        boolean success;
        try {
            VCalUtilities.cancelAlarms(event.syncId, VCalUtilities.ITEMTYPE_EVENT, context);
            deleteCalendarData(event.syncId, db);
            success = addCalendarData(event.syncId, 4, event.convertToICal(), null, db, event.attachments, true);
            updateCancelNoticeStatusUsingEventSyncId(event.syncId, db);
        } finally {
            calDbHelper.tryClose();
        }
        if (success) {
            notifyListeners(CHANGE_UPDATED, event.syncId);
        }
        return success;
    }

    /**
     * A change to a recurring entry: with [singleInstance] only the instance the event stands for
     * becomes an exception (its RECURRENCE-ID is the instance start), otherwise the whole series
     * takes the change, keeping its exceptions.
     */
    public boolean updateRecurringEvent(CalendarEvent event, boolean singleInstance, ChangeTrackingMap changeMap) {
        if (event == null) {
            return false;
        }
        if (!event.isRecurring() && event.recurId == 0) {
            return replaceCalendarEvent(event);
        }
        ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
        boolean success = false;
        try {
            ICal ical = event.convertToICal();
            IEvent changed = ical.getEvents()[0];
            if (singleInstance) {
                long instanceStart = event.recurId != 0 ? event.recurId : event.startTime;
                for (Property rule : changed.getProperties("RRULE")) {
                    changed.removeProperty(rule);
                }
                TimeParser parser = new TimeParser();
                parser.timeZone = CalendarUtilities.TIMEZONE_UTC;
                parser.allDay = event.allDay;
                changed.addProperty(new IProperty(changed, "RECURRENCE-ID", parser.format(instanceStart)));
                db.delete("events", "syncid=" + event.syncId + " and recurid=" + instanceStart, null);
                db.delete("dates", "syncid=" + event.syncId + " and start=" + instanceStart, null);
                success = addEntry(changed, ical, event.syncId, 4, db, event.attachments) && updateSyncStatus(event.syncId, 4, db);
            } else {
                Cursor exceptions = db.query("events", new String[]{"recurid"}, "syncid=" + event.syncId + " and recurid notnull", null, null, null, null);
                List<Long> exceptionStarts = new ArrayList<>();
                while (exceptions.moveToNext()) {
                    exceptionStarts.add(exceptions.getLong(0));
                }
                exceptions.close();
                db.delete("events", "syncid=" + event.syncId + " and recurid isnull", null);
                db.delete("dates", "syncid=" + event.syncId + (exceptionStarts.isEmpty() ? "" : " and start not in (" + TextUtils.join(",", exceptionStarts) + ")"), null);
                success = addEntry(changed, ical, event.syncId, 4, db, event.attachments);
            }
            updateMultiDates(event.syncId, db);
            scheduleNextAlarm(event.syncId, db);
        } finally {
            calDbHelper.tryClose();
        }
        if (success) {
            notifyListeners(CHANGE_UPDATED, event.syncId);
        }
        return success;
    }

    public boolean addCalendarItem(Item item) {
        if (!Utilities.enoughStorage((int) (item.getDataLength() * (double) CalendarStoreDbQueries.CALENDAR_EXPANSION_FACTOR))) {
            return false;
        }
        ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
        boolean success;
        try {
            long syncId = Long.parseLong(item.source.uri);
            // An add for a sync id already stored replaces it.
            deleteCalendarData(syncId, db);
            success = CalendarStoreNext.INSTANCE.addCalendarItem(this, item, db);
        } catch (NumberFormatException e) {
            AppLogger.trace(e, "SyncML calendar item does not have appropriate source long identifier.");
            success = false;
        } finally {
            calDbHelper.tryClose();
        }
        pendingNotify |= success;
        return success;
    }

    public boolean replaceCalendarItem(Item item) {
        if (item.target == null) {
            item.target = item.source;
        }
        if (item.source == null) {
            item.source = item.target;
        }
        ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
        boolean success;
        try {
            CalendarStoreNext.INSTANCE.deleteCalendarItem(this, item, db);
            success = CalendarStoreNext.INSTANCE.addCalendarItem(this, item, db);
        } finally {
            calDbHelper.tryClose();
        }
        pendingNotify |= success;
        return success;
    }

    public boolean deleteCalendarItem(Item item) {
        ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
        boolean success;
        try {
            success = CalendarStoreNext.INSTANCE.deleteCalendarItem(this, item, db);
        } finally {
            calDbHelper.tryClose();
        }
        pendingNotify |= success;
        return success;
    }

    public void removeAllItems() {
        CalendarStoreNext.INSTANCE.removeAllItems(this);
    }

    /** The iCalendar text of a stream, kept unparsed (attachments stay in it). */
    public String generateUnparsedICalFromStream(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        char[] buffer = new char[8192];
        int read;
        while ((read = reader.read(buffer)) > 0) {
            text.append(buffer, 0, read);
        }
        reader.close();
        return text.toString();
    }

    /**
     * Stores the iCalendar of one sync id: every VEVENT (series before their exceptions) into
     * events, its instances inside the filter window into dates, its time zones, then splits
     * multi-day instances and schedules the next alarm.
     */
    public boolean addCalendarData(long syncId, int syncStatus, ICal ical, String icalData, ManagedDatabase db,
                                   List<OutOfLineAttachment> attachments, boolean fromDevice) {
        if (ical == null) {
            try {
                ical = IParser.parseICal(new ByteArrayInputStream(icalData == null ? new byte[0] : icalData.getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                AppLogger.trace(e, "Problem parsing iCalendar data\n%s", icalData);
                return false;
            }
        }
        IEvent[] events = ical.getEvents();
        if (events == null || events.length == 0) {
            return false;
        }
        IEvent[] ordered = events.clone();
        // series and single entries before their exceptions
        Arrays.sort(ordered, (a, b) -> Boolean.compare(a.getSingleProperty("RECURRENCE-ID") != null, b.getSingleProperty("RECURRENCE-ID") != null));
        boolean success = true;
        dbLock.lock();
        try {
            for (IEvent event : ordered) {
                success &= addEntry(event, ical, syncId, syncStatus, db, attachments);
            }
            updateMultiDates(syncId, db);
            scheduleNextAlarm(syncId, db);
        } catch (Exception e) {
            AppLogger.trace(e, "Problem storing iCalendar data of %d", syncId);
            success = false;
        } finally {
            dbLock.unlock();
        }
        if (success && !fromDevice) {
            AttachmentHelper.instance.queueSmallAttachmentsForDownload(syncId, this);
        }
        return success;
    }

    /** Removes every row of a sync id; the event_delete trigger takes its dates and time zones. */
    public boolean deleteCalendarData(long syncId, ManagedDatabase db) {
        removeAttachments(syncId, db);
        int deleted = db.delete("events", "syncid=" + syncId, null);
        db.delete("dates", "syncid=" + syncId, null);
        return deleted > 0;
    }

    private boolean addEntry(IEvent event, ICal ical, long syncId, int syncStatus, ManagedDatabase db,
                             List<OutOfLineAttachment> attachments) {
        ContentValues values = eventPropsAsContentValues(syncId, event, ical);
        values.put("syncstatus", syncStatus);
        TimeZone zone = null;
        Property start = event.getSingleProperty("DTSTART");
        String tzid = start == null ? null : start.getSimpleParameter("TZID");
        if (tzid != null && ical.getTimezone(tzid) != null) {
            ITimezone timezone = ical.getTimezone(tzid);
            zone = timezone.getTimeZone();
            StringWriter zoneData = new StringWriter();
            PrintWriter out = new PrintWriter(zoneData);
            IParser.unparseCalEntity(timezone, out);
            out.close();
            ContentValues tzValues = new ContentValues();
            tzValues.put("tzid", tzid);
            tzValues.put("syncid", syncId);
            tzValues.put("zonedata", zoneData.toString());
            long tzRef = db.insert("timezones", null, tzValues);
            if (tzRef != -1) {
                values.put("tzidref", tzRef);
            }
        }
        Property recurId = event.getSingleProperty("RECURRENCE-ID");
        if (recurId != null) {
            TimeParser parser = new TimeParser();
            parser.timeZone = values.getAsInteger("isdatetime") == 0 ? CalendarUtilities.TIMEZONE_UTC : zone != null ? zone : TimeZone.getDefault();
            parser.parse(recurId.getValue());
            values.put("recurid", parser.timeMillis);
            // the exception takes the place of the series instance
            db.delete("dates", "syncid=" + syncId + " and start=" + parser.timeMillis, null);
        }
        long rowId = db.insert("events", null, values);
        if (rowId == -1) {
            return false;
        }
        Property rrule = event.getSingleProperty("RRULE");
        boolean stored = rrule == null ? addInstance(values, rowId, db) : addRecurringInstances(values, rowId, rrule.getValue(), zone, db);
        addAttachments(syncId, rowId, attachments, event.getProperties("ATTACH"), db);
        return stored;
    }

    private boolean addInstance(ContentValues values, long rowId, ManagedDatabase db) {
        Long start = values.getAsLong("dtstart");
        if (start == null) {
            return false;
        }
        Long end = values.getAsLong("dtend");
        long instanceEnd = end == null ? start : end;
        boolean allDay = values.getAsInteger("isdatetime") == 0;
        if (!isInFilterWindow(start, instanceEnd, allDay)) {
            return true;
        }
        return db.insert("dates", null, datesValues(values, rowId, start, instanceEnd, allDay)) != -1;
    }

    private boolean addRecurringInstances(ContentValues values, long rowId, String rule, TimeZone zone, ManagedDatabase db) {
        Long first = values.getAsLong("dtstart");
        if (first == null) {
            return false;
        }
        boolean allDay = values.getAsInteger("isdatetime") == 0;
        Long end = values.getAsLong("dtend");
        long duration = end == null || end <= first ? 0 : end - first;
        TimeZone deviceTZ = TimeZone.getDefault();
        long lower = getFilterBound(true);
        long upper = getFilterBound(false);
        if (allDay) {
            lower = lower == Long.MIN_VALUE ? lower : lower + deviceTZ.getOffset(lower);
            upper = upper == Long.MAX_VALUE ? upper : upper + deviceTZ.getOffset(upper);
        }
        RecurrenceSet set = new RecurrenceSet(allDay ? CalendarUtilities.TIMEZONE_UTC : zone, new IRecur(rule), first, lower, upper);
        String rdate = values.getAsString("rdate");
        String exdate = values.getAsString("exdate");
        set.computeSet(rdate == null ? null : CalendarUtilities.readDatesString(rdate),
                exdate == null ? null : CalendarUtilities.readDatesString(exdate));
        long syncId = values.getAsLong("syncid");
        boolean success = true;
        for (Long instanceStart : set) {
            Cursor existing = db.query("dates, events using (_id)", new String[]{"start"},
                    "events.syncid=" + syncId + " and recurid=" + instanceStart + " or dates.syncid=" + syncId + " and start=" + instanceStart,
                    null, null, null, null);
            boolean taken = existing.getCount() > 0;
            existing.close();
            if (!taken) {
                success &= db.insert("dates", null, datesValues(values, rowId, instanceStart, instanceStart + duration, allDay)) != -1;
            }
        }
        return success;
    }

    private static ContentValues datesValues(ContentValues event, long rowId, long start, long end, boolean allDay) {
        TimeZone deviceTZ = TimeZone.getDefault();
        ContentValues dates = new ContentValues();
        dates.put("start", start);
        dates.put("end", end);
        dates.put("isdatetime", allDay ? 0 : 1);
        dates.put("_id", rowId);
        dates.put("syncid", event.getAsLong("syncid"));
        dates.put("uid", event.getAsString("uid"));
        dates.put("localstart", allDay ? start - deviceTZ.getOffset(start) : start);
        dates.put("localend", allDay ? end - deviceTZ.getOffset(end) : end);
        dates.put("multidatestatus", 0);
        String action = event.getAsString("alarmaction");
        Long offset = event.getAsLong("alarmoffset");
        if (!TextUtils.isEmpty(action) && offset != null) {
            dates.put("alarmstate", ALARM_SET);
            dates.put("alarmtime", start + offset);
        }
        return dates;
    }

    private boolean isInFilterWindow(long start, long end, boolean allDay) {
        TimeZone deviceTZ = TimeZone.getDefault();
        long localStart = allDay ? start - deviceTZ.getOffset(start) : start;
        long localEnd = allDay ? end - deviceTZ.getOffset(end) : end;
        return localEnd >= getFilterBound(true) && localStart < getFilterBound(false);
    }

    private ContentValues eventPropsAsContentValues(long syncId, IEvent event, ICal ical) {
        ContentValues values = new ContentValues();
        values.put("syncid", syncId);
        values.put("uid", event.getSimpleProperty("UID") == null ? "" : event.getSimpleProperty("UID"));
        putText(values, "summary", event.getSimpleProperty("SUMMARY"));
        putText(values, "location", event.getSimpleProperty("LOCATION"));
        putText(values, "description", event.getSimpleProperty("DESCRIPTION"));
        putText(values, "htmldescription", event.getSimpleProperty("X-ALT-DESC"));
        putText(values, "rooms", event.getSimpleProperty("X-IBM-ROOM"));
        putText(values, "categories", event.getSimpleProperty("CATEGORIES"));
        Property organizer = event.getSingleProperty("ORGANIZER");
        if (organizer != null) {
            values.put("organizer", IParser.unparseProperty(organizer));
        }
        Property[] attendees = event.getProperties("ATTENDEE");
        if (attendees != null && attendees.length > 0) {
            StringWriter text = new StringWriter();
            PrintWriter out = new PrintWriter(text);
            for (Property attendee : attendees) {
                IParser.unparseProperty(attendee, out);
            }
            out.close();
            values.put("attendees", text.toString());
        }
        String organizerIsOwner = event.getSimpleProperty("X-IBM-ORGANIZER-IS-OWNER");
        values.put("organizedbyuser", organizerIsOwner != null && Boolean.parseBoolean(organizerIsOwner) ? 1 : 0);
        String transparency = event.getSimpleProperty("TRANSP");
        values.put("transp", transparency == null ? "OPAQUE" : transparency);
        values.put("isprivate", "PRIVATE".equals(event.getSimpleProperty("CLASS")) ? 1 : 0);

        Property start = event.getSingleProperty("DTSTART");
        TimeZone zone = TimeZone.getDefault();
        String tzid = start == null ? null : start.getSimpleParameter("TZID");
        if (tzid != null && ical.getTimezone(tzid) != null) {
            zone = ical.getTimezone(tzid).getTimeZone();
        }
        TimeParser parser = new TimeParser();
        boolean allDay = false;
        if (start != null) {
            parser.timeZone = zone;
            parser.parse(start.getValue());
            allDay = parser.allDay;
            if (allDay) {
                // all-day dates are kept as UTC midnight
                parser.timeZone = CalendarUtilities.TIMEZONE_UTC;
                parser.parse(start.getValue());
            }
            values.put("dtstart", parser.timeMillis);
        }
        values.put("isdatetime", allDay ? 0 : 1);
        Property end = event.getSingleProperty("DTEND");
        if (end != null) {
            parser.timeZone = allDay ? CalendarUtilities.TIMEZONE_UTC : zone;
            parser.parse(end.getValue());
            values.put("dtend", parser.timeMillis);
        } else if (values.containsKey("dtstart")) {
            values.put("dtend", values.getAsLong("dtstart") + (allDay ? CalendarUtilities.DAY_DURATION_MILLIS : 0));
        }
        Property lastModified = event.getSingleProperty("LAST-MODIFIED");
        if (lastModified != null) {
            parser.timeZone = CalendarUtilities.TIMEZONE_UTC;
            parser.parse(lastModified.getValue());
            values.put("lastmod", parser.timeMillis);
        }
        Property rrule = event.getSingleProperty("RRULE");
        if (rrule != null) {
            values.put("recur", rrule.getValue());
            values.put("rdate", datesList(event.getProperties("RDATE"), allDay ? CalendarUtilities.TIMEZONE_UTC : zone));
            values.put("exdate", datesList(event.getProperties("EXDATE"), allDay ? CalendarUtilities.TIMEZONE_UTC : zone));
        }
        IAlarm[] alarms = event.getAlarms();
        if (alarms != null && alarms.length > 0 && values.containsKey("dtstart")) {
            String trigger = alarms[0].getSimpleProperty("TRIGGER");
            if (trigger != null) {
                values.put("alarmoffset", VCalUtilities.parseAlarmTime(trigger));
                String action = alarms[0].getSimpleProperty("ACTION");
                values.put("alarmaction", action == null ? "DISPLAY" : action);
            }
        }
        String eventType = event.getSimpleProperty("X-IBM-EVENTTYPE");
        CalendarEvent.EventType type = eventType == null ? null : CalendarEvent.EventType.parseValue(eventType);
        if (type == null && values.containsKey("dtstart")) {
            type = CalendarEvent.computeEventType(values.getAsLong("dtstart"), values.getAsLong("dtend"),
                    values.getAsString("organizer"), allDay, values.getAsString("recur"));
        }
        if (type != null) {
            values.put("eventType", type.getIndex());
        }
        putText(values, "meetingType", event.getSimpleProperty("X-IBM-OLMEETING-TYPE"));
        putText(values, "meetingName", event.getSimpleProperty("X-IBM-OLMEETING-NAME"));
        putText(values, "meetingUrl", event.getSimpleProperty("X-IBM-OLMEETING-URL"));
        putText(values, "meetingPassword", event.getSimpleProperty("X-IBM-OLMEETING-PASSWORD"));
        putText(values, "meetingId", event.getSimpleProperty("X-IBM-OLMEETING-ID"));
        putText(values, "meetingCallInfo", event.getSimpleProperty("X-IBM-OLMEETING-CALLIN"));
        putText(values, "meetingUnid", event.getSimpleProperty("X-IBM-MEETING-UNID"));
        putText(values, "relatedto", event.getSimpleProperty("RELATED-TO"));
        values.put("ghosted", CalendarEvent.isGhosted(context, values.getAsString("attendees")) ? 1 : 0);
        values.put("hidden", "TRUE".equalsIgnoreCase(event.getSimpleProperty("X-IBM-HIDDEN")) ? 1 : 0);
        values.put("isencrypted", "TRUE".equalsIgnoreCase(event.getSimpleProperty("X-IBM-ENCRYPTED")) ? 1 : 0);

        Property method = ical.getSingleProperty("METHOD");
        Property noticeTypeProp = event.getSingleProperty("X-IBM-NOTICETYPE");
        if (method == null && noticeTypeProp == null) {
            values.put("noticetype", 0);
        } else if (method != null && "REPLY".equals(method.getValue())) {
            values.put("noticetype", 1);
            Property attendee = event.getSingleProperty("ATTENDEE");
            values.put("noticeaction", getNoticeActionFromProperty(attendee == null ? null : attendee.getSimpleParameter("PARTSTAT")));
        } else if (method != null && "CANCEL".equals(method.getValue())) {
            values.put("noticetype", 5);
        } else {
            values.put("noticetype", noticeTypeProp == null ? 0 : getNoticeTypeFromProperty(noticeTypeProp.getValue()));
            String status = event.getSimpleProperty("X-IBM-STATUSTYPE");
            if (status != null) {
                values.put("noticeaction", "NEEDS-ACTION".equals(status) ? 0 : 4);
            }
        }
        return values;
    }

    private static void putText(ContentValues values, String column, String value) {
        if (value != null) {
            values.put(column, value.replace("\r\n", "\n"));
        }
    }

    /** RDATE and EXDATE are kept as ';'-prefixed lists of millis: ";1000;2000". */
    private static String datesList(Property[] properties, TimeZone zone) {
        if (properties == null || properties.length == 0) {
            return null;
        }
        StringBuilder list = new StringBuilder();
        TimeParser parser = new TimeParser();
        parser.timeZone = zone;
        for (Property property : properties) {
            for (String date : property.getValue().split(",")) {
                parser.parse(date);
                list.append(';').append(parser.timeMillis);
            }
        }
        return list.toString();
    }

    /** X-IBM-NOTICETYPE values as stored in events.noticetype. */
    public static int getNoticeTypeFromProperty(String value) {
        if ("INVITATION".equals(value)) {
            return 2;
        } else if ("RESCHEDULE".equals(value)) {
            return 3;
        } else if ("INFOUPDATE".equals(value)) {
            return 4;
        } else if ("CANCELLATION".equals(value)) {
            return 5;
        } else if ("BROADCAST".equals(value)) {
            return 6;
        } else if ("DELEGATED".equals(value)) {
            return 7;
        } else if ("CONFIRMATION".equals(value)) {
            return 8;
        }
        return 0;
    }

    /** PARTSTAT values as stored in events.noticeaction. */
    public static int getNoticeActionFromProperty(String value) {
        if ("ACCEPTED".equals(value)) {
            return 1;
        } else if ("DECLINED".equals(value)) {
            return 2;
        } else if ("TENTATIVE".equals(value)) {
            return 3;
        } else if ("DELEGATED".equals(value)) {
            return 5;
        }
        return 0;
    }

    private long newLocalSyncId() {
        // Device entries take negative sync ids until the server maps them.
        ManagedDatabase db = calDbHelper.getReadableDatabaseManaged();
        try {
            Cursor c = db.rawQuery("select min(syncid) from events", null);
            long min = c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
            c.close();
            return Math.min(min, 0) - 1;
        } finally {
            calDbHelper.tryClose();
        }
    }

    // ---- attachments ----

    private void addAttachments(long syncId, long rowId, List<OutOfLineAttachment> attachments, Property[] attachProps, ManagedDatabase db) {
        if (attachments == null || attachProps == null) {
            return;
        }
        for (OutOfLineAttachment attachment : attachments) {
            for (Property attach : attachProps) {
                if (attach.getValue() != null && attach.getValue().equals("CID:" + attachment.getContentId())) {
                    ContentValues values = new ContentValues();
                    values.put("_id", rowId);
                    values.put("syncid", syncId);
                    values.put("attachid", attachment.getId());
                    db.insert(CalendarStoreDbQueries.TABLE_ATTACHMENTS, null, values);
                }
            }
        }
    }

    private void removeAttachments(long syncId, ManagedDatabase db) {
        db.delete(CalendarStoreDbQueries.TABLE_ATTACHMENTS, "syncid=" + syncId, null);
    }

    /** The attachments of an entry (all its rows when eventId is 0). */
    public List<OutOfLineAttachment> retrieveAttachments(long syncId, long eventId) {
        List<OutOfLineAttachment> attachments = new ArrayList<>();
        ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
        try {
            if (calDbHelper.attachAttachmentsDatabase(db)) {
                String tables = String.format(Locale.ENGLISH, "%1$s join %2$s.ATTACHMENTS on %1$s.attachid = ATTACHMENTS._outOfLineID",
                        CalendarStoreDbQueries.TABLE_ATTACHMENTS, CalendarDbHelper.ATTACHMENTS_DB_NAME);
                String where = CalendarStoreDbQueries.TABLE_ATTACHMENTS + ".syncid = " + syncId
                        + (eventId == 0 ? "" : " and " + CalendarStoreDbQueries.TABLE_ATTACHMENTS + "._id = " + eventId);
                Cursor c = db.query(tables, Email.OUTOFLINE_ATTACHMENT_COLUMN_NAMES, where, null, "attachid", null, null);
                while (c.moveToNext()) {
                    attachments.add(OutOfLineAttachment.fromCursor(c));
                }
                c.close();
                calDbHelper.detachAttachmentsDatabase(db);
            }
        } finally {
            calDbHelper.tryClose();
        }
        return attachments;
    }

    // ---- multi-day instances ----

    /**
     * Splits the multi-day instances of a sync id inside the filter window into one child row
     * (multidatestatus 2) per day; the instance itself becomes the parent (1).
     */
    void updateMultiDates(long syncId, ManagedDatabase db) {
        multiDateLock.lock();
        try {
            db.delete("dates", "multidatestatus=2 and syncid=" + syncId, null);
            ContentValues reset = new ContentValues();
            reset.put("multidatestatus", 0);
            db.update("dates", reset, "multidatestatus=1 and syncid=" + syncId, null);
            Cursor c = db.rawQuery(String.format(Locale.ENGLISH, CalendarStoreDbQueries.MULTIDATES_SQL_SELECT_PARAMETERIZED, "dates", syncId), null);
            long lower = getFilterBound(true);
            long upper = getFilterBound(false);
            TimeZone deviceTZ = TimeZone.getDefault();
            ContentValues parent = new ContentValues();
            parent.put("multidatestatus", 1);
            while (c.moveToNext()) {
                long rowId = c.getLong(0);
                long start = c.getLong(1);
                long end = c.getLong(2);
                boolean allDay = c.getInt(3) == 0;
                db.update("dates", parent, "rowid=" + rowId, null);
                Calendar day = Calendar.getInstance(allDay ? CalendarUtilities.TIMEZONE_UTC : deviceTZ);
                day.setTimeInMillis(start);
                CalendarUtilities.zeroUnits(day, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
                while (day.getTimeInMillis() < end) {
                    long dayStart = Math.max(start, day.getTimeInMillis());
                    day.add(Calendar.DAY_OF_YEAR, 1);
                    long dayEnd = Math.min(end, day.getTimeInMillis());
                    long localStart = allDay ? dayStart - deviceTZ.getOffset(dayStart) : dayStart;
                    long localEnd = allDay ? dayEnd - deviceTZ.getOffset(dayEnd) : dayEnd;
                    if (localEnd < lower || localStart >= upper) {
                        continue;
                    }
                    ContentValues child = new ContentValues();
                    child.put("start", dayStart);
                    child.put("end", dayEnd);
                    child.put("isdatetime", allDay ? 0 : 1);
                    child.put("_id", c.getLong(4));
                    child.put("syncid", c.getLong(5));
                    child.put("uid", c.getString(6));
                    child.put("multidayref", rowId);
                    child.put("multidatestatus", 2);
                    child.put("localstart", localStart);
                    child.put("localend", localEnd);
                    db.insert("dates", null, child);
                }
            }
            c.close();
        } finally {
            multiDateLock.unlock();
        }
    }

    // ---- sync status and records for sync ----

    public boolean updateSyncStatus(long syncId, int syncStatus) {
        ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
        try {
            return updateSyncStatus(syncId, syncStatus, db);
        } finally {
            calDbHelper.tryClose();
        }
    }

    private boolean updateSyncStatus(long syncId, int syncStatus, ManagedDatabase db) {
        ContentValues values = new ContentValues();
        values.put("syncstatus", syncStatus);
        return db.update("events", values, "syncid=" + syncId + " and recurid isnull", null) > 0;
    }

    /** Sync id and sync status of every series or single entry that is no notice. */
    public ArrayList<Pair<Long, Integer>> retrieveAllRecords() {
        return records("noticetype <= 0 and syncstatus notnull and recurid isnull");
    }

    /** The same rows as retrieveAllRecords, without those in sync (status 0). */
    public ArrayList<Pair<Long, Integer>> retrieveModifiedRecords() {
        return records("noticetype <= 0 and syncstatus notnull and syncstatus != 0 and recurid isnull");
    }

    private ArrayList<Pair<Long, Integer>> records(String where) {
        ArrayList<Pair<Long, Integer>> records = new ArrayList<>();
        ManagedDatabase db = calDbHelper.getReadableDatabaseManaged();
        try {
            Cursor c = db.query("events", new String[]{"syncid", "syncstatus"}, where, null, null, null, null);
            while (c.moveToNext()) {
                records.add(new Pair<>(c.getLong(0), c.getInt(1)));
            }
            c.close();
        } finally {
            calDbHelper.tryClose();
        }
        return records;
    }

    /** The entry of a sync id with all its exceptions, as the iCalendar sync sends. */
    public ICal retrieveEventAsICal(Long syncId) {
        ICal ical = new ICal();
        ManagedDatabase db = calDbHelper.getReadableDatabaseManaged();
        try {
            String[] columns = new String[CalendarEvent.COLUMNS.length];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = "events." + CalendarEvent.COLUMNS[i];
            }
            Cursor c = db.query("events", columns, "syncid=" + syncId, null, null, null, "recurid notnull");
            while (c.moveToNext()) {
                ical.addEntity(CalendarEvent.serializeAsVEventFromCursor(c, ical, zoneOfSyncId(syncId, db)));
            }
            c.close();
        } finally {
            calDbHelper.tryClose();
        }
        return ical;
    }

    private TimeZone zoneOfSyncId(long syncId, ManagedDatabase db) {
        Cursor c = db.query("events", new String[]{"tzidref"}, "syncid=" + syncId + " and tzidref notnull", null, null, null, null);
        try {
            return c.moveToFirst() ? getTimeZone(c.getLong(0), db).second : TimeZone.getDefault();
        } finally {
            c.close();
        }
    }

    /** The id and the zone of a stored VTIMEZONE row (shared rows point at the one holding the data). */
    Pair<String, TimeZone> getTimeZone(long tzidref, ManagedDatabase db) {
        Cursor c = db.rawQuery("select timezones.tzid, ifnull(timezones.zonedata, shared.zonedata) from timezones left join timezones as shared on timezones.sharedref = shared.tzidref where timezones.tzidref = ?", new String[]{String.valueOf(tzidref)});
        try {
            if (!c.moveToFirst()) {
                return new Pair<>(null, TimeZone.getDefault());
            }
            String tzid = c.getString(0);
            String zoneData = c.getString(1);
            if (zoneData != null) {
                ICal ical = IParser.parseICal(new ByteArrayInputStream(("BEGIN:VCALENDAR\r\n" + zoneData + "END:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8)));
                ITimezone timezone = ical.getTimezone(tzid);
                if (timezone != null) {
                    return new Pair<>(tzid, timezone.getTimeZone());
                }
            }
            return new Pair<>(tzid, TimeZone.getTimeZone(tzid));
        } catch (IOException e) {
            AppLogger.trace(e, "Unreadable time zone %d", tzidref);
            return new Pair<>(null, TimeZone.getDefault());
        } finally {
            c.close();
        }
    }

    // ---- reading entries ----

    @Override
    public String getQualifiedColumnName(String propertyName) {
        return DB_COLUMNNAME_MAP.get(propertyName);
    }

    @Override
    public CalendarEvent retrieveItem(long syncId, Long instanceStartTime) {
        return (CalendarEvent) super.retrieveItem(syncId, instanceStartTime);
    }

    /**
     * The entry of a sync id as it stands at the instance nearest to instanceStartTime (the series'
     * own values where no exception replaces it). extraSelection is added to the where clause.
     */
    @Override
    public CalendarEvent retrieveItem(long syncId, Long instanceStartTime, String extraSelection) {
        long target = instanceStartTime == null ? 0 : instanceStartTime;
        long localTarget = target - TimeZone.getDefault().getOffset(target);
        String sql = String.format(Locale.ENGLISH, CalendarStoreDbQueries.DETAILS_SQL_SELECT, syncId, localTarget, target,
                extraSelection == null ? "" : extraSelection, 1);
        return retrieveEvent(sql, syncId);
    }

    /** The entry whose events row has this id, at the instance nearest to startTime. */
    @Override
    public CalendarEvent retrieveItemByIdAndStartTime(long eventId, Long startTime) {
        long target = startTime == null ? 0 : startTime;
        String sql = startTime == null
                ? String.format(Locale.ENGLISH, CalendarStoreDbQueries.DETAILS_SQL_SELECT_BY_ID_WITHOUT_DATETIME, eventId)
                : String.format(Locale.ENGLISH, CalendarStoreDbQueries.DETAILS_SQL_SELECT_BY_ID, eventId,
                        target - TimeZone.getDefault().getOffset(target), target);
        return retrieveEvent(sql, -1);
    }

    private CalendarEvent retrieveEvent(String sql, long syncId) {
        if (calDbHelper == null) {
            return null;
        }
        ManagedDatabase db = calDbHelper.getReadableDatabaseManaged();
        try {
            Cursor c = db.rawQuery(sql, null);
            try {
                if (!c.moveToFirst() && syncId >= 0) {
                    c.close();
                    // no instance at or after the time: the first instance stands for the entry
                    c = db.rawQuery(String.format(Locale.ENGLISH, CalendarStoreDbQueries.DETAILS_SQL_SELECT_WITHOUT_DATETIME, syncId, "", 1), null);
                    if (!c.moveToFirst()) {
                        return null;
                    }
                } else if (c.isAfterLast() || c.getCount() == 0) {
                    return null;
                }
                return eventFromDetails(c);
            } finally {
                c.close();
            }
        } finally {
            calDbHelper.tryClose();
        }
    }

    private CalendarEvent eventFromDetails(Cursor c) {
        CalendarEvent event = new CalendarEvent(c.getLong(CalendarStoreDbQueries.DETAILS_INDEX_EVENTID),
                c.getLong(CalendarStoreDbQueries.DETAILS_INDEX_SYNCID), c.getString(CalendarStoreDbQueries.DETAILS_INDEX_UID));
        event.allDay = c.getInt(CalendarStoreDbQueries.DETAILS_INDEX_ISDATETIME) == 0;
        event.startTime = c.getLong(CalendarStoreDbQueries.DETAILS_INDEX_STARTTIME);
        event.endTime = c.getLong(CalendarStoreDbQueries.DETAILS_INDEX_ENDTIME);
        TimeZone zone = TimeZone.getDefault();
        String zoneData = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_TIMEZONE_DATA);
        if (zoneData != null) {
            try {
                ICal ical = IParser.parseICal(new ByteArrayInputStream(("BEGIN:VCALENDAR\r\n" + zoneData + "END:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8)));
                if (ical.getTimezones() != null && ical.getTimezones().length > 0) {
                    zone = ical.getTimezones()[0].getTimeZone();
                }
            } catch (IOException e) {
                AppLogger.trace(e);
            }
        }
        event.timeZone = event.allDay ? CalendarUtilities.TIMEZONE_UTC : zone;
        event.subject = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_SUMMARY);
        event.location = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_LOCATION);
        event.description = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_DESCRIPTION);
        event.htmlDescription = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_HTML_DESCRIPTION);
        String organizer = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_ORGANIZER);
        if (organizer != null) {
            event.organizer = IParser.readProperty(organizer);
        }
        String attendees = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_ATTENDEES);
        event.attendees = new AttendeeLists(attendees == null ? null : IParser.readProperties(attendees));
        event.organizedByUser = c.getInt(CalendarStoreDbQueries.DETAILS_INDEX_ORGANIZEDBYUSER) != 0;
        String transparency = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_TRANSPARENCY);
        if (transparency != null) {
            event.transparency = transparency;
        }
        event.lastModified = c.getLong(CalendarStoreDbQueries.DETAILS_INDEX_LASTMODIFIED);
        event.isPrivate = c.getInt(CalendarStoreDbQueries.DETAILS_INDEX_ISPRIVATE) != 0;
        event.categories = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_CATEGORIES);
        String recur = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_RECUR);
        event.rruleParts = new RecurrenceParts(recur == null ? null : new IRecur(recur), event.timeZone);
        event.recurId = c.getLong(CalendarStoreDbQueries.DETAILS_INDEX_RECURID);
        String alarmAction = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_ALARMACTION);
        if (alarmAction != null) {
            long offset = c.getLong(CalendarStoreDbQueries.DETAILS_INDEX_ALARMOFFSET);
            event.alarm = new com.pelrara.android.common.integration.CalendarAlarm(0, event.startTime + offset, offset, alarmAction);
        } else {
            event.alarm = new com.pelrara.android.common.integration.CalendarAlarm(0, 0, 0, null);
        }
        event.noticeType = c.getInt(CalendarStoreDbQueries.DETAILS_INDEX_NOTICETYPE);
        event.noticeAction = c.getInt(CalendarStoreDbQueries.DETAILS_INDEX_NOTICEACTION);
        event.relatedTo = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_RELATEDTO);
        event.rooms = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_ROOMS);
        event.isGhosted = c.getInt(CalendarStoreDbQueries.DETAILS_INDEX_GHOSTED) != 0;
        event.setMeetingUnid(c.getString(CalendarStoreDbQueries.DETAILS_INDEX_MEETING_UNID));
        if (c.getString(CalendarStoreDbQueries.DETAILS_INDEX_MEETING_TYPE) != null) {
            event.onlineMeeting = new CalendarEvent.OnlineMeetingInfo();
            event.onlineMeeting.type = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_MEETING_TYPE);
            event.onlineMeeting.name = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_MEETING_NAME);
            event.onlineMeeting.url = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_MEETING_URL);
            event.onlineMeeting.password = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_MEETING_PASSWORD);
            event.onlineMeeting.id = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_MEETING_ID);
            event.onlineMeeting.callInfo = c.getString(CalendarStoreDbQueries.DETAILS_INDEX_MEETING_CALL_INFO);
        }
        event.showRemoteImagesState = c.getInt(CalendarStoreDbQueries.DETAILS_INDEX_SHOW_REMOTE_IMAGES_STATE);
        event.isEncrypted = c.getInt(CalendarStoreDbQueries.DETAILS_INDEX_IS_ENCRYPTED) != 0;
        String eventType = c.isNull(CalendarStoreDbQueries.DETAILS_INDEX_EVENTTYPE) ? null : c.getString(CalendarStoreDbQueries.DETAILS_INDEX_EVENTTYPE);
        event.setEventType(eventType == null
                ? CalendarEvent.computeEventType(event.startTime, event.endTime, event.organizer, event.allDay, event.rruleParts)
                : CalendarEvent.EventType.indexOf(Integer.parseInt(eventType)));
        return event;
    }

    /** The sync ids of every entry with this UID (the entry and its notices). */
    long[] getAllSyncIdsForUid(String uid) {
        return ids("select distinct syncid from events where uid = ?", uid);
    }

    /** The sync ids of every notice with this RELATED-TO. */
    long[] getAllIdsForRelatedTo(String relatedTo) {
        return ids("select distinct syncid from events where relatedto = ?", relatedTo);
    }

    private long[] ids(String sql, String arg) {
        ManagedDatabase db = calDbHelper.getReadableDatabaseManaged();
        try {
            Cursor c = db.rawQuery(sql, new String[]{arg == null ? "" : arg});
            long[] ids = new long[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                ids[i] = c.getLong(0);
            }
            c.close();
            return ids;
        } finally {
            calDbHelper.tryClose();
        }
    }

    // ---- cursors for the screens (the caller closes them) ----

    public Cursor retrieveCustomCursor(String table, String[] columns, String selection, String[] selectionArgs,
                                       String groupBy, String having, String orderBy, String limit, boolean distinct) {
        ManagedDatabase db = calDbHelper.getReadableDatabaseManaged();
        try {
            return db.queryDistinct(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } finally {
            calDbHelper.removeReference();
        }
    }

    /** The widget's rows: the selection of local entries. */
    public Cursor retrieveCustomCursorForWidget(String table, String[] columns, String selection, String[] selectionArgs,
                                                String groupBy, String orderBy, String extraSelection) {
        return retrieveCustomCursor(table, columns, selection, selectionArgs, groupBy, null, orderBy, null, false);
    }

    private Cursor rawCursor(String sql, String... args) {
        ManagedDatabase db = calDbHelper.getReadableDatabaseManaged();
        try {
            return db.rawQuery(sql, args.length == 0 ? null : args);
        } finally {
            calDbHelper.removeReference();
        }
    }

    private boolean showOsCalendars() {
        return "true".equals(sharedPrefs.getString(Preferences.INTEGRATE_OS_CALENDARS_SERVER_PREF, "false"));
    }

    /** Instances starting in [start, end), ordered; with allDayOnly only the all-day ones. */
    public Cursor retrieveMultipleDayCursor(long start, long end, boolean allDayOnly) {
        String sql = allDayOnly
                ? String.format(Locale.ENGLISH, CalendarStoreDbQueries.ORDERED_LOCALSTART_RANGE_ALLDAY_SQL_SELECT_SELECT, start, end)
                : String.format(Locale.ENGLISH, CalendarStoreDbQueries.UNORDERED_LOCALSTART_RANGE_SQL_SELECT, start, end);
        if (showOsCalendars()) {
            sql += " union " + String.format(Locale.ENGLISH, allDayOnly
                    ? CalendarStoreDbQueries.OS_CAL_LOCALSTART_RANGE_ALLDAY_SQL_SELECT_PART
                    : CalendarStoreDbQueries.OS_CAL_LOCALSTART_RANGE_SQL_SELECT_PART, start, end);
        }
        return rawCursor(sql + " order by 1, 7");
    }

    /** The parent row and the first-day bounds of a multi-day instance. */
    public Cursor retrieveMultiDayStartBounds(long multiDayRef) {
        return rawCursor("select start, end, localstart, localend from dates where rowid = ? or multidayref = ?"
                + " order by multidatestatus, localstart limit 2", Long.toString(multiDayRef), Long.toString(multiDayRef));
    }

    /** The agenda of one day (in the day's local time): entries, to-dos when shown, device calendars. */
    public Cursor retrieveAgendaSingleDayCursor(Calendar day, int extraDays) {
        CalendarUtilities.zeroUnits(day, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
        long start = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_YEAR, 1 + extraDays);
        long end = day.getTimeInMillis();
        String range = String.format(Locale.ENGLISH, " and localstart < %d and localend > %d", end, start);
        return retrieveAgendaDatesCursor(range, null);
    }

    public Cursor retrieveAgendaDatesCursor() {
        return retrieveAgendaDatesCursor("", null);
    }

    /** The agenda rows whose summary or location holds the query. */
    public Cursor retrieveAgendaDatesCursor(String query) {
        if (TextUtils.isEmpty(query)) {
            return retrieveAgendaDatesCursor();
        }
        String like = "%" + query + "%";
        return retrieveAgendaDatesCursor(" and (events.summary like ? or events.location like ?)", null, like, like);
    }

    /** Agenda rows from startDate on (or before it when forward is false), at most limit of them. */
    public Cursor retrieveAgendaDatesCursor(long startDate, boolean forward, int limit) {
        String range = forward ? " and localend > " + startDate : " and localstart < " + startDate;
        return retrieveAgendaDatesCursor(range, " limit " + limit);
    }

    /** The filter's values (filterArgs) are bound once for each part of the union that the filter goes into. */
    private Cursor retrieveAgendaDatesCursor(String eventFilter, String tail, String... filterArgs) {
        StringBuilder sql = new StringBuilder(String.format(Locale.ENGLISH, CalendarStoreDbQueries.AGENDA_DATES_SQL_SELECT_PART, eventFilter));
        List<String> args = new ArrayList<>(Arrays.asList(filterArgs));
        if (todoIntegration) {
            args.addAll(Arrays.asList(filterArgs));
            args.addAll(Arrays.asList(filterArgs));
            String todoFilter = eventFilter.replace("events.summary", "todos.todoname").replace("events.location", "todos.description");
            sql.append(" union ").append(String.format(Locale.ENGLISH, CalendarStoreDbQueries.AGENDA_TODOS_SQL_SELECT_PART, todoFilter, todoFilter));
        }
        if (showOsCalendars() && !eventFilter.contains("like")) {
            sql.append(" union ").append(CalendarStoreDbQueries.OS_CAL_AGENDA_SQL_SELECT_PART)
                    .append(" where 1=1").append(eventFilter);
            args.addAll(Arrays.asList(filterArgs));
        }
        sql.append(CalendarStoreDbQueries.AGENDA_DATES_ORDERBY);
        if (tail != null) {
            sql.append(tail);
        }
        return rawCursor(sql.toString(), args.toArray(new String[0]));
    }

    /** What the agenda shows of one row: an entry, a to-do (type 5) or a device calendar entry (6). */
    public AgendaContent retrieveAgendaContent(long itemId, int type) {
        if (type == 5) {
            // the agenda row holds the to-do's row id; the to-do store looks to-dos up by sync id
            Cursor ids = rawCursor("select syncid from todos where _id = ?", Long.toString(itemId));
            ToDo todo = ids.moveToFirst() ? ToDoStore.instance(context).retrieveItem(ids.getLong(0), null) : null;
            ids.close();
            if (todo == null) {
                return null;
            }
            AgendaTodoContent content = new AgendaTodoContent(todo.getName(context), todo.completeDate, todo.isPrivate, todo.isAssigned());
            content.itemId = itemId;
            content.syncId = todo.getSyncId();
            return content;
        }
        String table = type == 6 ? CalendarStoreDbQueries.IMPORTED_CALENDAR_TABLE : "events";
        String columns = type == 6 ? "summary, location, syncid, start, color" : "summary, location, syncid, dtstart, 0";
        Cursor c = rawCursor("select " + columns + " from " + table + " where _id = ?", String.valueOf(itemId));
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            AgendaEventContent content = type == 6 ? new AgendaImportedContent(c.getInt(4)) : new AgendaEventContent();
            content.summary = c.getString(0);
            content.location = c.getString(1);
            content.itemId = itemId;
            content.syncId = c.getLong(2);
            content.timeElement = c.getLong(3);
            return content;
        } finally {
            c.close();
        }
    }

    /** Open invitations: unanswered notices sent to the user, newest first. */
    public Cursor retrieveInvitationsCursor() {
        Cursor ids = rawCursor("select distinct syncid from events where noticetype >= 2 and noticeaction = 0");
        List<Long> syncIds = new ArrayList<>();
        while (ids.moveToNext()) {
            syncIds.add(ids.getLong(0));
        }
        ids.close();
        return rawCursor(String.format(Locale.ENGLISH, CalendarStoreDbQueries.INVITATIONS_SQL_SELECT, TextUtils.join(",", syncIds)));
    }

    /** Entries that overlap the event's time, itself and its notices left out. */
    public Cursor retrieveConflictingEvents(CalendarEvent event) {
        long end = event.endTime;
        long start = event.startTime;
        if (event.allDay) {
            end -= TimeZone.getDefault().getOffset(end);
            start -= TimeZone.getDefault().getOffset(start);
        }
        String sql = String.format(Locale.ENGLISH, CalendarStoreDbQueries.CONFLICTING_EVENTS_SQL_SELECT_PART, event.getSyncId(), end, start);
        if (showOsCalendars()) {
            sql += " union " + String.format(Locale.ENGLISH, CalendarStoreDbQueries.OS_CAL_CONFLICTING_EVENTS_SQL_SELECT_PART, end, start);
        }
        ManagedDatabase db = calDbHelper.getReadableDatabaseManaged();
        try {
            return db.rawQuery(sql + " order by localstart, localend", new String[]{event.getUid() == null ? "" : event.getUid()});
        } finally {
            calDbHelper.removeReference();
        }
    }

    /** The entries that overlap the times an invitation proposes, earliest first. */
    public Cursor retrieveConflictingEventsForNotice(CalendarEvent notice) {
        long end = notice.endTime;
        long start = notice.startTime;
        if (notice.allDay) {
            end -= TimeZone.getDefault().getOffset(end);
            start -= TimeZone.getDefault().getOffset(start);
        }
        String sql = String.format(Locale.ENGLISH, CalendarStoreDbQueries.CONFLICTING_EVENTS_FOR_NOTICE_SQL_SELECT_PART1, notice.getSyncId(), end, start);
        if (showOsCalendars()) {
            // the union is ordered by its result columns: local start, then local end
            return rawCursor(sql + " union " + String.format(Locale.ENGLISH, CalendarStoreDbQueries.OS_CAL_CONFLICTING_EVENTS_FOR_NOTICE_SQL_SELECT_PART, end, start)
                    + " order by 1, 2");
        }
        return rawCursor(sql + CalendarStoreDbQueries.CONFLICTING_EVENTS_FOR_NOTICE_SQL_SELECT_PART2);
    }

    /** The notice type and action of the notice an invitation mail carries, or null. */
    public Pair<Integer, Integer> queryNoticeInfo(long luid) {
        Cursor c = rawCursor("select noticetype, noticeaction from events where syncid = ? and noticetype > 0 limit 1", String.valueOf(luid));
        try {
            return c.moveToFirst() ? new Pair<>(c.getInt(0), c.getInt(1)) : null;
        } finally {
            c.close();
        }
    }

    /** The sync id of the notice with this UID that waits for the user's answer, or -1. */
    public long getSyncIdForPendingAttResponse(String uid) {
        if (uid == null) {
            return -1;
        }
        ManagedDatabase db = calDbHelper.getReadableDatabaseManaged();
        try {
            Cursor c = db.rawQuery("select syncid from events where uid = ? and noticetype >= 2 and noticeaction = 0 limit 1", new String[]{uid});
            try {
                return c.moveToFirst() ? c.getLong(0) : -1;
            } finally {
                c.close();
            }
        } finally {
            calDbHelper.tryClose();
        }
    }

    public void persistShowRemoteImagesState(long eventId, int state) {
        ContentValues values = new ContentValues();
        values.put("showRemoteImagesState", state);
        ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
        try {
            db.update("events", values, "_id=" + eventId, null);
        } finally {
            calDbHelper.tryClose();
        }
    }

    // ---- deleting ----

    @Override
    public boolean deleteItem(long syncId, boolean hardDelete) {
        ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
        boolean success;
        try {
            VCalUtilities.cancelAlarms(syncId, VCalUtilities.ITEMTYPE_EVENT, context);
            if (hardDelete) {
                success = deleteCalendarData(syncId, db);
            } else {
                // status 7 marks it deleted for the next sync; the trigger drops its dates
                success = updateSyncStatus(syncId, 7, db);
            }
            updateCancelNoticeStatusUsingEventSyncId(syncId, db);
        } finally {
            calDbHelper.tryClose();
        }
        if (success) {
            notifyListeners(CHANGE_DELETED, syncId);
        }
        return success;
    }

    /** One instance of a series removed: its start becomes an EXDATE of the series. */
    @Override
    public boolean deleteItemInstance(long syncId, long instanceStart) {
        ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
        boolean success;
        try {
            Cursor c = db.query("events", new String[]{"exdate"}, "syncid=" + syncId + " and recurid isnull", null, null, null, null);
            String exdate = c.moveToFirst() ? c.getString(0) : null;
            c.close();
            ContentValues values = new ContentValues();
            values.put("exdate", (exdate == null ? "" : exdate) + ";" + instanceStart);
            values.put("syncstatus", 4);
            success = db.update("events", values, "syncid=" + syncId + " and recurid isnull", null) > 0;
            db.delete("events", "syncid=" + syncId + " and recurid=" + instanceStart, null);
            db.delete("dates", "syncid=" + syncId + " and start=" + instanceStart, null);
            updateMultiDates(syncId, db);
            scheduleNextAlarm(syncId, db);
        } finally {
            calDbHelper.tryClose();
        }
        if (success) {
            notifyListeners(CHANGE_DELETED, syncId);
        }
        return success;
    }

    // ---- notices ----

    /**
     * A cancellation notice (type 5) whose entry still stands marks that entry cancelled: its
     * dates are hidden once the notice is processed.
     */
    void updateCancelNoticeStatus(long syncId, ManagedDatabase db) {
        Cursor c = db.rawQuery(String.format(Locale.ENGLISH, CalendarStoreDbQueries.CANCELNOTICE_EVENTQUERY,
                CalendarStoreDbQueries.CANCELNOTICE_SOURCEID_EVENTS, syncId), null);
        try {
            ContentValues values = new ContentValues();
            values.put("ghosted", c.moveToFirst() ? 1 : 0);
            db.update("events", values, "syncid=" + syncId + " and noticetype <= 0", null);
        } finally {
            c.close();
        }
    }

    /** The same for whichever entry shares the UID of this sync id's notice or entry. */
    public void updateCancelNoticeStatusUsingEventSyncId(long syncId, ManagedDatabase db) {
        Cursor c = db.rawQuery("select distinct e2.syncid from events as e1 join events as e2 on e1.uid = e2.uid where e1.syncid = ? and e2.noticetype <= 0", new String[]{String.valueOf(syncId)});
        try {
            while (c.moveToNext()) {
                updateCancelNoticeStatus(c.getLong(0), db);
            }
        } finally {
            c.close();
        }
    }

    /**
     * Records the user's answer on every notice of the invitation (and on the entry itself when
     * notifyParent is set); false when the answer was given already.
     */
    boolean updateCalendarStoreWithActionPerformed(ManagedDatabase db, long[] ids, String uid, long syncId, int action,
                                                   int noticeType, boolean notifyParent, String relatedTo) {
        Cursor c = db.query("events", new String[]{"noticeaction"}, "syncid=" + syncId, null, null, null, null);
        int previous = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        if (previous == action) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("noticeaction", action);
        StringBuilder idList = new StringBuilder();
        for (long id : ids) {
            idList.append(idList.length() == 0 ? "" : ",").append(id);
        }
        db.update("events", values, "syncid in (" + (idList.length() == 0 ? syncId : idList) + ") and noticetype > 0", null);
        if (notifyParent && uid != null) {
            ContentValues parent = new ContentValues();
            parent.put("noticeaction", action);
            db.update("events", parent, "uid = ? and noticetype <= 0", new String[]{uid});
        }
        return true;
    }

    /** Answers invitations in the background (CalendarStoreInviteResponseThread). */
    public void processResponseActions(int action, String comment, Iterable<Long> noticeIds) {
        new CalendarStoreInviteResponseThread(this, noticeIds, action, comment).start();
    }

    public void processResponseActions(int action, String comment, Long... noticeIds) {
        processResponseActions(action, comment, Arrays.asList(noticeIds));
    }

    private ICal createNoticeICal(CalendarEvent event, String method) {
        ICal ical = event.convertToICal();
        ical.addProperty(new IProperty(ical, "METHOD", method));
        return ical;
    }

    private boolean pendReply(VCalItemRecord item, String partStat, int subjectPrefix, String comment) {
        if (!(item instanceof CalendarEvent)) {
            return false;
        }
        CalendarEvent event = (CalendarEvent) item;
        ICal ical = createNoticeICal(event, "REPLY");
        IEvent vevent = ical.getEvents()[0];
        for (Property attendee : vevent.getProperties("ATTENDEE")) {
            vevent.removeProperty(attendee);
        }
        IProperty user = new IProperty(vevent, "ATTENDEE", "MAILTO:" + MailUtilities.INSTANCE.getFromAddressForCurrentUser());
        user.addParameter(new Parameter("PARTSTAT", partStat));
        vevent.addProperty(user);
        Property organizer = vevent.getSingleProperty("ORGANIZER");
        String to = organizer == null ? null : CalendarUtilities.getDisplayName(organizer);
        return VCalUtilities.pendEmailNotice(ical, to, null, null,
                context.getString(subjectPrefix) + ": " + event.getName(context), comment, context);
    }

    @Override
    public boolean pendAcceptedNotice(VCalItemRecord item, boolean suppressEmails, String comment) {
        return pendReply(item, "ACCEPTED", TravelerResourceIds.acceptedSubjectPrefix, comment);
    }

    @Override
    public boolean pendDeclineNotice(VCalItemRecord item, boolean suppressEmails, String comment) {
        return pendReply(item, "DECLINED", TravelerResourceIds.declinedSubjectPrefix, comment);
    }

    @Override
    public boolean pendDeclinedNotice(VCalItemRecord item, boolean suppressEmails, String comment) {
        return pendDeclineNotice(item, suppressEmails, comment);
    }

    @Override
    public boolean pendTentativeNotice(VCalItemRecord item, boolean suppressEmails, String comment) {
        return pendReply(item, "TENTATIVE", TravelerResourceIds.tentativeSubjectPrefix, comment);
    }

    @Override
    public boolean notifyAttendees(VCalItemRecord item, boolean withoutEmails, String comment, ChangeTrackingMap changeMap,
                                   Pair<Integer, AttendeeLists>... attendeesByType) {
        if (attendeesByType == null || attendeesByType.length == 0 || !(item instanceof CalendarEvent)) {
            return false;
        }
        CalendarEvent event = (CalendarEvent) item;
        ICal ical = createNoticeICal(event, "REQUEST");
        IEvent vevent = ical.getEvents()[0];
        vevent.addProperty(new IProperty(vevent, "X-IBM-NOTICETYPE", ""));
        vevent.addProperty(new IProperty(vevent, "X-IBM-STATUSTYPE", "NEEDS-ACTION"));
        return VCalUtilities.processNoticeTypes(event, comment, changeMap, ical, vevent, context, attendeesByType);
    }

    @Override
    public EnumSet<SyncItemType> getAppSyncFlags(int syncMLSyncType) {
        // notices go out by mail, entries by the calendar sync
        if (syncMLSyncType == 6) {
            return EnumSet.of(SyncItemType.CALENDAR, SyncItemType.EMAIL);
        }
        if (syncMLSyncType == 4 || syncMLSyncType == 5) {
            return EnumSet.of(SyncItemType.CALENDAR);
        }
        return EnumSet.noneOf(SyncItemType.class);
    }

    // ---- alarms ----

    public Cursor retrieveAlarmsCursor(int alarmState) {
        return rawCursor(String.format(Locale.ENGLISH, CalendarStoreDbQueries.ALARMS_SQL_SELECT, alarmState));
    }

    public Cursor retrieveAlarmsCursorBySyncIdAndStartTimeAndAlarmState(long syncId, long startTime, int alarmState) {
        return rawCursor(String.format(Locale.ENGLISH, CalendarStoreDbQueries.ALARMS_SQL_SELECT_BY_SYNCID_AND_STARTTIME, syncId, startTime, alarmState));
    }

    Cursor retrieveAlarmsCursorForAlarmUpToTime(long time) {
        return rawCursor(String.format(Locale.ENGLISH, CalendarStoreDbQueries.ALARMS_SQL_SELECT_UP_TO_TIME, time));
    }

    Cursor retrieveExpiredAlarmsCursorFromFourHourBefore(int alarmState, long from) {
        return rawCursor(String.format(Locale.ENGLISH, CalendarStoreDbQueries.ALARMS_SQL_SELECT_FOR_EXPIREDALARM, alarmState, from));
    }

    public Cursor retrieveExpiredAlarmsCursor() {
        return rawCursor(CalendarStoreDbQueries.EXPIRED_ALARMS_SQL_SELECT);
    }

    /** Next midnight, the end of the day whose alarms are rescheduled. */
    long getMidnight() {
        Calendar midnight = Calendar.getInstance();
        CalendarUtilities.zeroUnits(midnight, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        return midnight.getTimeInMillis();
    }

    long getFourHrsBeforeTime() {
        return System.currentTimeMillis() - FOUR_HOURS;
    }

    void scheduleAlarm(long syncId, long instanceStart, long alarmTime, String summary) {
        Intent intent = TravelerNotification.getIntent("com.pelrara.sync.traveler.broadcast.alarmExpired",
                Uri.parse("timer:" + syncId), DeclarativeBroadcastReceiver.class);
        intent.putExtra("com.pelrara.sync.client.itemType", VCalUtilities.ITEMTYPE_EVENT);
        intent.putExtra("com.pelrara.sync.client.syncId", syncId);
        intent.putExtra("com.pelrara.sync.client.startTime", instanceStart);
        intent.putExtra("com.pelrara.sync.client.alarmTime", alarmTime);
        intent.putExtra("com.pelrara.sync.client.summary", summary);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }

    /** No upper bound for the next alarm: 9999-12-30, the latest time SQLite's datetime() gives in every zone. */
    private static final long LATEST_ALARM_TIME = 253402128000000L;

    /** Schedules the earliest coming alarm of a sync id and marks its instance scheduled (2). */
    void scheduleNextAlarm(long syncId, ManagedDatabase db) {
        long now = System.currentTimeMillis();
        Cursor c = db.rawQuery(String.format(Locale.ENGLISH, CalendarStoreDbQueries.SCHEDULE_ALARMS_SQL_SELECT, syncId, now, LATEST_ALARM_TIME), null);
        try {
            if (c.moveToFirst()) {
                long start = c.getLong(CalendarStoreDbQueries.SCHEDULE_ALARMS_INDEX_STARTTIME);
                long alarmTime = c.getLong(CalendarStoreDbQueries.SCHEDULE_ALARMS_INDEX_ALARMTIME);
                if (c.getInt(CalendarStoreDbQueries.SCHEDULE_ALARMS_INDEX_ISDATETIME) == 0) {
                    alarmTime -= TimeZone.getDefault().getOffset(alarmTime);
                }
                scheduleAlarm(syncId, start, alarmTime, c.getString(CalendarStoreDbQueries.SCHEDULE_ALARMS_INDEX_SUMMARY));
                ContentValues values = new ContentValues();
                values.put("alarmstate", ALARM_SCHEDULED);
                db.update("dates", values, "syncid=" + syncId + " and start=" + start + " and multidatestatus in (0, 1)", null);
            }
        } finally {
            c.close();
        }
    }

    /** After a boot the alarms set in AlarmManager are gone: they are set again. */
    public void onBootCompleted(Context context) {
        sharedPrefs.edit().putBoolean(Preferences.CALENDAR_RESCHEDULE_ALL_ALARMS, false).apply();
        rescheduleAlarms();
    }

    /** Sets today's alarms again (CalendarStoreRescheduleAlarmsThread), once crypto is active. */
    public synchronized void rescheduleAlarms() {
        if (!AppCrypto.getInstance().isActive()) {
            AppCrypto.getInstance().addListener(new AppCrypto.StateListener() {
                @Override
                public void onStateChange(AppCrypto.State newState, AppCrypto.State oldState) {
                    if (newState == AppCrypto.State.ACTIVE) {
                        AppCrypto.getInstance().removeListener(this);
                        rescheduleAlarms();
                    }
                }
            });
            return;
        }
        if (rescheduleAlarmsThread == null) {
            rescheduleAlarmsThread = new CalendarStoreRescheduleAlarmsThread(this);
            rescheduleAlarmsThread.start();
        }
    }

    /** An instance's alarm went off: it becomes expired (3), the next alarm is set and shown. */
    public synchronized void alarmExpired(long syncId, Long instanceStart, boolean showReminder) {
        ContentValues values = new ContentValues();
        values.put("alarmstate", ALARM_EXPIRED);
        try {
            ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
            try {
                db.update("dates", values, "syncid=" + syncId + (instanceStart == null ? "" : " and start=" + instanceStart)
                        + " and multidatestatus in (0, 1)", null);
                scheduleNextAlarm(syncId, db);
            } finally {
                calDbHelper.tryClose();
            }
        } catch (SQLiteException e) {
            AppLogger.trace(e, "SQLite exception encountered during handling the calendar alarm expiration");
            Utilities.setRescheduleAllAlarms(context, true);
        }
        TravelerNotificationManager.INSTANCE.notifyNewCalendarAlarm(showReminder, syncId, instanceStart == null ? 0L : instanceStart);
        notifyListeners(CHANGE_ALL, null);
    }

    public void alarmExpired(long syncId, Long instanceStart, long alarmTime, String summary, boolean showReminder) {
        alarmExpired(syncId, instanceStart, showReminder);
    }

    public void dismissExpiredAlarm(long syncId, long instanceStart) {
        ContentValues values = new ContentValues();
        values.put("alarmstate", ALARM_DISMISSED);
        ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
        int rows;
        try {
            rows = db.update("dates", values, "syncid=" + syncId + " and start=" + instanceStart + " and alarmstate=" + ALARM_EXPIRED, null);
        } finally {
            calDbHelper.tryClose();
        }
        TravelerNotificationManager.INSTANCE.cancelCalendarAlarmNotificationBySyncId(syncId);
        notifyListeners(ALARMS_DISMISSED, rows);
    }

    public void dismissAllExpiredAlarms() {
        ContentValues values = new ContentValues();
        values.put("alarmstate", ALARM_DISMISSED);
        ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
        int rows;
        try {
            rows = db.update("dates", values, "alarmstate=" + ALARM_EXPIRED, null);
        } finally {
            calDbHelper.tryClose();
        }
        notifyListeners(ALARMS_DISMISSED, rows);
    }

    // ---- the sync filter window and the time zone ----

    /**
     * The local time from which (past) or up to which (future) entries are kept: midnight today
     * moved by the server's devPcalP/devPcalF days, Long.MIN_VALUE/MAX_VALUE while the filter is off.
     */
    public long getFilterBound(boolean past) {
        String enabledKey = past ? Preferences.CALENDAR_NUMBER_OF_DAYS_PREVIOUS_ENABLED : Preferences.CALENDAR_NUMBER_OF_DAYS_FORWARD_ENABLED;
        if (!Util.serverCapability(sharedPrefs, enabledKey, false)) {
            return past ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        int days = sharedPrefs.getInt(past ? Preferences.CALENDAR_NUMBER_OF_DAYS_PREVIOUS : Preferences.CALENDAR_NUMBER_OF_DAYS_FORWARD, 0);
        Calendar bound = Calendar.getInstance();
        CalendarUtilities.zeroUnits(bound, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
        bound.add(Calendar.DAY_OF_YEAR, past ? -days : days + 1);
        return bound.getTimeInMillis();
    }

    public boolean isInFilterBounds(long time) {
        return CalendarUtilities.isInRange(getFilterBound(true), getFilterBound(false), time);
    }

    /** Before a sync the window is brought up to date, so the server's items meet the same bounds. */
    public void anchorFilterWindow() {
        filterEventsForSyncWindow();
    }

    /**
     * Moves the dates table to the current filter window: the ApplyFilterThread expands the
     * entries into a grown window and prunes those outside a shrunk one.
     */
    public synchronized void filterEventsForSyncWindow() {
        applyFilterBound(true, FILTER_PAST_KEY);
        applyFilterBound(false, FILTER_FUTURE_KEY);
    }

    private void applyFilterBound(boolean past, String key) {
        long bound = getFilterBound(past);
        // the thread takes 0 for "no bound"
        long newBound = bound == Long.MIN_VALUE || bound == Long.MAX_VALUE ? 0 : bound;
        long oldBound = sharedPrefs.getLong(key, newBound);
        if (sharedPrefs.contains(key) && oldBound != newBound) {
            if (applyFilterThread == null) {
                applyFilterThread = new CalendarStoreApplyFilterThread(this, oldBound, newBound, !past);
                applyFilterThread.start();
            } else {
                applyFilterThread.filterChanged(oldBound, newBound, !past);
            }
        }
        sharedPrefs.edit().putLong(key, newBound).apply();
    }

    /** The device changed its zone: local times, multi-day splits and alarms are worked out again. */
    public synchronized void timeZoneChanged() {
        if (timeZoneUpdateThread == null) {
            timeZoneUpdateThread = new CalendarStoreTimeZoneUpdateThread(this);
            timeZoneUpdateThread.start();
        } else {
            timeZoneUpdateThread.interrupt();
        }
    }

    // ---- the device's own calendars ----

    /**
     * Copies the entries of the device calendars the user shows beside these (preference
     * devPos.calendars.view) into the imported table, coloured by their calendar, for the coming and
     * past days of the filter window. Nothing changes while the integration is off.
     */
    public void syncOSCalendars(boolean changes, Map<Long, Integer> colors) {
        if (!showOsCalendars() || calDbHelper == null) {
            return;
        }
        long lower = Math.max(getFilterBound(true), System.currentTimeMillis() - 365L * CalendarUtilities.DAY_DURATION_MILLIS);
        long upper = Math.min(getFilterBound(false), System.currentTimeMillis() + 365L * CalendarUtilities.DAY_DURATION_MILLIS);
        Uri.Builder uri = android.provider.CalendarContract.Instances.CONTENT_URI.buildUpon();
        android.content.ContentUris.appendId(uri, lower);
        android.content.ContentUris.appendId(uri, upper);
        String[] projection = {android.provider.CalendarContract.Instances.EVENT_ID, android.provider.CalendarContract.Instances.BEGIN,
                android.provider.CalendarContract.Instances.END, android.provider.CalendarContract.Instances.ALL_DAY,
                android.provider.CalendarContract.Instances.TITLE, android.provider.CalendarContract.Instances.EVENT_LOCATION,
                android.provider.CalendarContract.Instances.AVAILABILITY, android.provider.CalendarContract.Instances.CALENDAR_ID,
                android.provider.CalendarContract.Instances.ORGANIZER};
        Cursor instances;
        try {
            instances = context.getContentResolver().query(uri.build(), projection, null, null, null);
        } catch (SecurityException e) {
            AppLogger.trace(e, "No permission to read the device calendars");
            return;
        }
        if (instances == null) {
            return;
        }
        ManagedDatabase db = calDbHelper.getWritableDatabaseManaged();
        TimeZone deviceTZ = TimeZone.getDefault();
        try {
            db.delete(CalendarStoreDbQueries.IMPORTED_CALENDAR_TABLE, null, null);
            while (instances.moveToNext()) {
                Integer color = colors == null ? null : colors.get(instances.getLong(7));
                if (colors != null && color == null) {
                    continue;
                }
                boolean allDay = instances.getInt(3) != 0;
                long start = instances.getLong(1);
                long end = instances.getLong(2);
                ContentValues values = new ContentValues();
                values.put("isdatetime", allDay ? 0 : 1);
                values.put("_id", instances.getLong(0));
                values.put("syncid", instances.getLong(0));
                values.put("uid", Long.toString(instances.getLong(0)));
                values.put("start", start);
                values.put("end", end);
                values.put("localstart", allDay ? start - deviceTZ.getOffset(start) : start);
                values.put("localend", allDay ? end - deviceTZ.getOffset(end) : end);
                String title = instances.getString(4);
                values.put("summary", title != null && title.length() > CalendarStoreDbQueries.MAX_IMPORTED_LEN ? title.substring(0, CalendarStoreDbQueries.MAX_IMPORTED_LEN) : title);
                values.put("location", instances.getString(5));
                values.put("availability", instances.getInt(6));
                values.put(CalendarStoreDbQueries.IMPORTED_CALENDAR_COLOR, color == null ? 0 : color);
                values.put("organizer", instances.getString(8));
                values.put("multidatestatus", 0);
                db.insert(CalendarStoreDbQueries.IMPORTED_CALENDAR_TABLE, null, values);
            }
        } finally {
            instances.close();
            calDbHelper.tryClose();
        }
        notifyListeners(CHANGE_ALL, null);
    }

    /** Instances starting on the day that holds the given time; with allDayOnly only the all-day ones. */
    public Cursor retrieveSingleDayCursor(long time, boolean allDayOnly) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        day.add(Calendar.DATE, 1);
        return retrieveMultipleDayCursor(start, day.getTimeInMillis(), allDayOnly);
    }
}
