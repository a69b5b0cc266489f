package com.pelrara.sync.client;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;


import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.DatabaseHelper;
import com.pelrara.android.common.storage.db.ManagedDatabase;

import kotlin.text.Regex;

import java.util.Locale;

import org.sqlite.database.SQLException;
import org.sqlite.database.sqlite.SQLiteDatabase;

public class CalendarDbHelper extends DatabaseHelper
{
	private final CalendarStore calendarStore;

	/**
	 * The name given to the superclass at construction; setDbName changes only this field.
	 */
	private String dbName;

	/**
	 * Exists only in databases older than version 2; upgradeVersion2 moves its rows into dates and
	 * drops it, and onDestroy drops it too in case it remains.
	 */
	private static final String TABLE_MULTIDATES = "multidates";
	/**
	 * Dropped by upgradeVersion2 before dates is reshaped; nothing in this class creates it again.
	 */
	private static final String TRIGGER_DATE_DELETE = "date_delete";
	/**
	 * Column names of the old multidates table, read only by the row copy in upgradeVersion2.
	 */
	private static final String MULTIDATESCOL_STARTTIME = "start";
	private static final String MULTIDATESCOL_ENDTIME = "end";
	private static final String MULTIDATESCOL_ISDATETIME = "isdatetime";
	private static final String MULTIDATESCOL_MULTIDAYREF = "multidayref";
	private static final String MULTIDATESCOL_EVENTID = "_id";
	private static final String MULTIDATESCOL_SYNCID = "syncid";

	/* attachment */
	public final static String ATTACHMENTS_DB_NAME = "attachments_db";


	/**
	 * Attaches the attachments db to the CalendarStore database
	 * 
	 * @param mdb
	 */
	public final boolean attachAttachmentsDatabase(ManagedDatabase mdb)
	{
   		// Doubles each single quote in the path so it stays a valid SQL string literal; for
   		// example a'b.db becomes 'a''b.db'. Returns true only if no SQLException occurs; other
   		// exception types propagate to the caller.
   		boolean result = false;
		SQLiteDatabase db = mdb.getDatabase();

		String dbName = null;
		Object[] sArgs;
		String sql;
		SQLiteDatabase attachmentsDb = null;
		EmailStore email = EmailStore.instance();
		AttachmentDbHelper adb = email.fAttachmentDbHelper;
		// A local that shadows the dbName field; it holds the attachments file path, not this
		// helper's name.
		dbName = adb.getDatabasePath();

		sArgs = new Object[] { dbName };
		AppLogger.Companion.traceFormat("Attaching attachment database to calendar store. Path: %s", sArgs);

		try
		{
			// attachments
            sql = String.format(Locale.ENGLISH,
                    "attach database '%s' as %s;",
                    new Regex("'").replace(dbName, "''"),
                    ATTACHMENTS_DB_NAME);
            // From here on, tables in the attachments file can be reached on this connection as
            // attachments_db.<table>.
            db.execSQL(sql);
			// Opens the attachments file through its own helper, separately from the attached
			// alias, and reads one row of ATTACHMENTS. getCount forces the query to run, and the
			// count itself is discarded.
			attachmentsDb = adb.getWritableDatabase();
			Cursor cursor = attachmentsDb.query("ATTACHMENTS", new String[] { "_outOfLineID" }, null, null, null, null, null, "1");
			cursor.getCount();
			cursor.close();
            // Releases only the helper's own connection; the alias attached on mdb's connection
            // stays in place.
            adb.tryClose();
			result = true;
		} catch (SQLException ex)
		{
			String errorMessage = "Failed to attach attachments database to calendar store.";
			AppLogger.Companion.trace(ex, errorMessage);
			// If the failure comes after the attach statement, the alias stays attached;
			// detachAttachmentsDatabase removes it.
			result = false;
		}
		return result;
	}

	/**
	 * Detaches the attachments db from the CalendarStore database
	 * 
	 * @param mdb
	 */
	public final void detachAttachmentsDatabase(ManagedDatabase mdb)
	{
		// The SQLException is swallowed, so calling this when nothing is attached has no visible
		// effect.
		SQLiteDatabase db = mdb.getDatabase();

		String sql;

		try
		{
            sql = String.format(Locale.ENGLISH,
                    "detach database %s;",
                    ATTACHMENTS_DB_NAME);
            db.execSQL(sql);
		} catch (SQLException ignore)
		{
		}

	}

	/**
	 * Schema version 13 must equal the highest upgradeVersionN step that onUpgrade runs.
	 */
	public CalendarDbHelper(CalendarStore cs, Context context, String dbName) {
		super(context, dbName, 13, false);
		this.calendarStore = cs;
		this.dbName = dbName;
	}

	/**
	 * Link table for event attachments. The unique triple with on conflict ignore makes a
	 * duplicate insert skip silently instead of failing.
	 */
	private void createAttachmentsTableVersion10(SQLiteDatabase db)
	{
		db.execSQL("create table if not exists events_attachments (_id integer not null, syncid integer not null, attachid integer not null, unique (_id, syncid, attachid) on conflict ignore);");
	}

	/**
	 * Indexes events.syncid, dates._id, and dates on multidatestatus, localstart and localend.
	 * Because of "if not exists", onCreate and upgradeVersion2 can both call it.
	 */
	private void createIndicesVersion2(SQLiteDatabase db)
	{
        String sql = String.format(Locale.ENGLISH,
                "create index if not exists %s on %s (%s);",
                "eventsync_index",
                "events",
                "syncid");
        db.execSQL(sql);

        sql = String.format(Locale.ENGLISH,
                "create index if not exists %s on %s (%s);",
                "datesid_index",
                "dates",
                "_id");
        db.execSQL(sql);

        sql = String.format(Locale.ENGLISH,
                "create index if not exists %s on %s (%s);",
                "agenda_index",
                "dates",
                TextUtils.join(", ", new String[]{
                        "multidatestatus",
                        "localstart",
                        "localend",
                }));
        db.execSQL(sql);
	}

	/**
	 * Dropping first discards any rows held under an earlier layout of events_attachments before
	 * the table is recreated.
	 */
	private void upgradeVersion10(SQLiteDatabase db)
	{
		db.execSQL("drop table if exists events_attachments;");
		this.createAttachmentsTableVersion10(db);
	}

	/**
	 * The default of 0 makes existing events read 0 rather than null.
	 */
	private void upgradeVersion11(SQLiteDatabase db)
	{
		String sql = String.format(Locale.ENGLISH,
				"alter table %s add column %s integer default 0",
				"events",
				"showRemoteImagesState");

		db.execSQL(sql);
	}

	private void upgradeVersion12(SQLiteDatabase db)
	{
		String sql = String.format(Locale.ENGLISH,
				"alter table %s add column %s text",
				"events",
				"htmldescription");

		db.execSQL(sql);
	}

	private void upgradeVersion13(SQLiteDatabase db)
	{
		String sql = "alter table events add column isencrypted integer default 0";
		db.execSQL(sql);
	}

	/**
	 * Folds multi-day dates into dates, using multidatestatus as a tag: 0 for an ordinary row, 1
	 * for a row that multidates rows referenced, and 2 for a row copied from multidates. The
	 * insert below is positional, so the four columns must be added in exactly this order after
	 * alarmtime.
	 */
	private void upgradeVersion2(SQLiteDatabase db)
	{
		String sql;

        sql = String.format(Locale.ENGLISH,
                "drop trigger if exists %s;",
                TRIGGER_DATE_DELETE);
        db.execSQL(sql);

        // The doubled %% survives this first format as %s, which leaves "alter table dates add
        // column %s %s" for the calls that follow.
        String alterTableTemplate = String.format(Locale.ENGLISH,
                "alter table %s add column %%s %%s",
                "dates");

        sql = String.format(Locale.ENGLISH,
                alterTableTemplate,
                MULTIDATESCOL_MULTIDAYREF,
                "integer");
        db.execSQL(sql);

        sql = String.format(Locale.ENGLISH,
                alterTableTemplate,
                "multidatestatus",
                "integer not null default 0");
        // SQLite only accepts a NOT NULL column added by ALTER TABLE when it has a non-null
        // default, hence default 0.
        db.execSQL(sql);

        sql = String.format(Locale.ENGLISH,
                alterTableTemplate,
                "localstart",
                "integer not null default 0");
        db.execSQL(sql);

        sql = String.format(Locale.ENGLISH,
                alterTableTemplate,
                "localend",
                "integer not null default 0");
        db.execSQL(sql);

        /* mark dates referenced from the multidates table with status 1 */
        sql = String.format(Locale.ENGLISH,
                "update %s set %s = %d where rowid in (select distinct %s from %s)",
                "dates",
                "multidatestatus",
                1,
                MULTIDATESCOL_MULTIDAYREF,
                TABLE_MULTIDATES);
        // This must run before multidates is dropped, because the table is the only record of
        // which dates were referenced.
        db.execSQL(sql);

		/* copy each multidates row into dates with status 2, taking the uid from the referenced date */
		db.execSQL("insert into dates " +
			"select " + TABLE_MULTIDATES + "." + MULTIDATESCOL_STARTTIME + "," +
			TABLE_MULTIDATES + "." + MULTIDATESCOL_ENDTIME + "," +
			TABLE_MULTIDATES + "." + MULTIDATESCOL_ISDATETIME + "," +
			TABLE_MULTIDATES + "." + MULTIDATESCOL_EVENTID + "," +
			TABLE_MULTIDATES + "." + MULTIDATESCOL_SYNCID+ "," +
			"dates.uid,null,null," + TABLE_MULTIDATES + "." + MULTIDATESCOL_MULTIDAYREF + "," + 2 + ",0,0 " +
			"from " + TABLE_MULTIDATES + " join dates on " + TABLE_MULTIDATES + "." + MULTIDATESCOL_MULTIDAYREF + " = dates.rowid");

		db.execSQL("drop table if exists " + TABLE_MULTIDATES + ";");
        // Timed rows keep start and end unchanged. For all-day rows, the value in seconds goes
        // through the 'utc' modifier, which treats it as local time, and is then turned back into
        // milliseconds. At UTC+2, start 0 gives julianday 2440587.5 minus 2/24, so localstart is
        // -7200000. Integer division by 1000 drops any milliseconds.
        db.execSQL("update dates set " +
            "localstart = case isdatetime when 0 then cast (round(86400000.0 * (julianday(start/1000, 'unixepoch', 'utc') - 2440587.5)) as integer) else start end, " +
            "localend = case isdatetime when 0 then cast (round(86400000.0 * (julianday(end/1000, 'unixepoch', 'utc') - 2440587.5)) as integer) else end end");

		// Runs after the new columns exist, because agenda_index covers multidatestatus,
		// localstart and localend.
		createIndicesVersion2(db);
	}

	private void upgradeVersion3(SQLiteDatabase db)
	{
        String sql = String.format(Locale.ENGLISH,
                "alter table %s add column %s integer",
                "events",
                "eventType");
        db.execSQL(sql);
	}

	private void upgradeVersion4(SQLiteDatabase db)
	{
        // Adds seven text columns for meeting details; existing events read null in each.
        String sql = String.format(Locale.ENGLISH,
                "alter table %s add column %s text",
                "events",
                "rooms");
        db.execSQL(sql);

        sql = String.format(Locale.ENGLISH,
                "alter table %s add column %s text",
                "events",
                "meetingType");
        db.execSQL(sql);

        sql = String.format(Locale.ENGLISH,
                "alter table %s add column %s text",
                "events",
                "meetingName");
        db.execSQL(sql);

        sql = String.format(Locale.ENGLISH,
                "alter table %s add column %s text",
                "events",
                "meetingUrl");
        db.execSQL(sql);

        sql = String.format(Locale.ENGLISH,
                "alter table %s add column %s text",
                "events",
                "meetingPassword");
        db.execSQL(sql);

        sql = String.format(Locale.ENGLISH,
                "alter table %s add column %s text",
                "events",
                "meetingId");
        db.execSQL(sql);

        sql = String.format(Locale.ENGLISH,
                "alter table %s add column %s text",
                "events",
                "meetingCallInfo");
        db.execSQL(sql);
	}

	private void upgradeVersion5(SQLiteDatabase db)
	{
        /* when a timezone row holding zone data is deleted, move its data to one row that shared it */
        db.execSQL("drop trigger if exists timezone_delete;");
		// onCreate reuses this step, and the drop lets a rerun replace an older definition. When a
		// deleted timezone row held zonedata, its tzid and zonedata move to one row whose
		// sharedref pointed at it, and that row's sharedref is cleared.
		db.execSQL("create trigger if not exists timezone_delete " 
				+ "after delete on timezones "
				+ "for each row when old.zonedata notnull "
				+ "begin "
				+ "update timezones set tzid = old.tzid, sharedref = null, zonedata = old.zonedata " 
				+ "where tzid in (select tzid from timezones where sharedref = old.tzidref limit 1); " 
				+ "end;");
	}

	private void upgradeVersion6(SQLiteDatabase db)
	{
		String sql = String.format(Locale.ENGLISH,
                "alter table %s add column %s integer",
                "events",
                "ghosted");
        db.execSQL(sql);
	}

	private void upgradeVersion7(SQLiteDatabase db)
	{
        String sql = String.format(Locale.ENGLISH,
                "alter table %s add column %s integer default 0",
                "events",
                "hidden");

		db.execSQL(sql);

        sql = String.format(Locale.ENGLISH,
                "alter table %s add column %s text",
                "events",
                "meetingUnid");

        db.execSQL(sql);

		// Resets the DSSession_sent_build_num preference to "-1", but only when the store has a
		// context.
		if (calendarStore.context != null)
		{
			EncryptedSharedPreferences.Companion.getInstance().edit().putString("DSSession_sent_build_num", "-1").apply();
		}
	}

	private void upgradeVersion8(SQLiteDatabase db)
	{
		String sql = "alter table events add column availability integer";
		db.execSQL(sql);
	}

	private void upgradeVersion9(SQLiteDatabase db)
	{
		String sql = "alter table events add column calendarAttachments text";
		db.execSQL(sql);
	}

	public final void attachTodoDatabase(SQLiteDatabase db)
	{
		if (calendarStore.todoIntegration)
		{
			String sql;
			
			Object[] sArgs;

			String dbName = null;
			
			try
			{
				
				dbName = ToDoStore.instance(calendarStore.context).getDatabasePath();

                sArgs = new Object[] { dbName };
                AppLogger.Companion.traceFormat("Attaching todos database to calendar. Path: %s", sArgs);

                // The same quote doubling as for the attachments path. A failed attach is
                // swallowed, so callers get no sign of it; only SQLException is caught.
                sql = String.format(Locale.ENGLISH,
                        "attach database '%s' as %s;",
                        new Regex("'").replace(dbName, "''"),
                        "todo");
                db.execSQL(sql);
			}
			catch (SQLException ignore)
			{
			}
		}
	}
	
	public final void detachTodoDatabase(SQLiteDatabase db)
	{
		// Mirrors attachTodoDatabase: it acts only when integration is on, and errors are
		// swallowed.
		if (calendarStore.todoIntegration)
		{
			String sql;

			try
			{
				AppLogger.Companion.trace("Detaching todos database from calendar.");
                sql = String.format(Locale.ENGLISH,
                        "detach database %s;",
                        "todo");
                db.execSQL(sql);
			}
			catch (SQLException ignore)
			{
			}
		}
	}

	protected final String getDbName()
	{
		return dbName;
	}

	protected final void setDbName(String dbName)
	{
		this.dbName = dbName;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
        // Holds every column that the upgrade steps add, in the same order, so fresh and upgraded
        // databases match.
        db.execSQL("create table if not exists events (_id integer primary key, syncid integer not null, syncstatus integer, uid text not null, summary text, location text, dtstart integer, dtend integer, isdatetime integer, tzidref text, description text, organizer text, attendees text, organizedbyuser integer, lastmod integer, transp text, isprivate integer, categories text, recur text, rdate text, exdate text, recurid text, alarmoffset integer, alarmaction text, noticetype integer, noticeaction integer, relatedto " + "string" + ", eventType integer" + ", rooms text" + ", meetingType text" + ", meetingName text" + ", meetingUrl text" + ", meetingPassword text" + ", meetingId text" + ", meetingCallInfo text" + ",ghosted integer" + ",availability integer" + ",hidden integer default 0" + ",meetingUnid text" + ",calendarAttachments text" + ",showRemoteImagesState integer default 0" + ",htmldescription text" + ",isencrypted integer default 0" + ");");

		db.execSQL("create table if not exists timezones (tzidref integer primary key, tzid text not null, syncid integer not null, sharedref integer, zonedata text);");
		// localstart and localend are NOT NULL without a default here, so every insert into dates
		// must supply them.
		db.execSQL("create table if not exists dates (start integer not null"
				+ ", end integer not null"
				+ ", isdatetime integer not null"
				+ ", _id integer not null references events (_id)"
				+ ", syncid integer not null references events (syncid)"
				+ ", uid text not null references events (uid)"
				+ ", alarmstate integer"
				+ ", alarmtime integer"
				+ ", multidayref integer"
				+ ", multidatestatus integer not null default 0"
				+ ", localstart integer not null"
				+ ", localend integer not null"
				+ ", unique (start, end, _id) on conflict ignore"
				+ ");");

		// The trigger fires when no event with the deleted row's syncid remains (count is 0). It
		// then removes that syncid's dates and timezones.
		db.execSQL("create trigger if not exists event_delete after delete on events for each row when 0 in (select count(*) from events where syncid = old.syncid limit 1) begin " + "delete from dates where syncid = old.syncid; " + "delete from timezones where syncid = old.syncid; "
				+ "end;");
		this.upgradeVersion5(db);
                

		// Setting syncstatus to 7 removes the event's dates rows while the event row itself stays.
		db.execSQL("create trigger if not exists syncstatus_delete after update of syncstatus on events for each row when new.syncstatus=7 begin delete from dates where syncid=old.syncid; end;");
		this.createIndicesVersion2(db);
		this.createAttachmentsTableVersion10(db);

		// The flag is written only when it is not already set, so later creations skip the write.
		if (!calendarStore.sharedPrefs.getBoolean("cal_db_created", false))
		{
			calendarStore.sharedPrefs.edit().putBoolean("cal_db_created", true).apply();
		}
	}

	/**
	 * Drops every table and index that any schema version created, including multidates from
	 * pre-version-2 databases, so onCreate can start empty.
	 */
	public final void onDestroy(SQLiteDatabase db) {
		db.execSQL("drop table if exists timezones;");
		db.execSQL("drop table if exists " + TABLE_MULTIDATES + ";");
		db.execSQL("drop table if exists dates;");
		db.execSQL("drop table if exists events;");
		db.execSQL("drop index if exists agenda_index;");
		db.execSQL("drop index if exists datesid_index;");
		db.execSQL("drop index if exists eventsync_index;");
		db.execSQL("drop table if exists events_attachments;");
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		// Runs on every open, after any create or upgrade, giving the store a chance to act on the
		// connection.
		calendarStore.updateIntegration(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// For example, oldVersion 9 runs steps 10 through 13. Any value outside 1 to 12 falls to
		// the default branch and rebuilds.
		AppLogger.Companion.trace("Upgrading from DB version %d to %d.", oldVersion, newVersion);

		long startTime = System.currentTimeMillis();
		boolean recreate = false;
		try
		{
			// Each case lists the whole remaining chain explicitly rather than falling through. A
			// new schema version needs its step added to every case, a new case for the previous
			// version, the matching column in onCreate and the version number raised in the
			// constructor.
			switch (oldVersion)
			{
			case 1:
				this.upgradeVersion2(db);
				this.upgradeVersion3(db);
				this.upgradeVersion4(db);
				this.upgradeVersion5(db);
				this.upgradeVersion6(db);
				this.upgradeVersion7(db);
				this.upgradeVersion8(db);
				this.upgradeVersion9(db);
				this.upgradeVersion10(db);
				this.upgradeVersion11(db);
				this.upgradeVersion12(db);
				this.upgradeVersion13(db);
				break;
			case 2:
				this.upgradeVersion3(db);
				this.upgradeVersion4(db);
				this.upgradeVersion5(db);
				this.upgradeVersion6(db);
				this.upgradeVersion7(db);
				this.upgradeVersion8(db);
				this.upgradeVersion9(db);
				this.upgradeVersion10(db);
				this.upgradeVersion11(db);
				this.upgradeVersion12(db);
				this.upgradeVersion13(db);
				break;
			case 3:
				this.upgradeVersion4(db);
				this.upgradeVersion5(db);
				this.upgradeVersion6(db);
                                this.upgradeVersion7(db);
                                this.upgradeVersion8(db);
                                this.upgradeVersion9(db);
                                this.upgradeVersion10(db);
                                this.upgradeVersion11(db);
				this.upgradeVersion12(db);
				this.upgradeVersion13(db);
				break;
			case 4:
				this.upgradeVersion5(db);
				this.upgradeVersion6(db);
				this.upgradeVersion7(db);
				this.upgradeVersion8(db);
				this.upgradeVersion9(db);
                                this.upgradeVersion10(db);
                                this.upgradeVersion11(db);
				this.upgradeVersion12(db);
				this.upgradeVersion13(db);
				break;
			case 5:
				this.upgradeVersion6(db);
				this.upgradeVersion7(db);
				this.upgradeVersion8(db);
				this.upgradeVersion9(db);
                                this.upgradeVersion10(db);
                                this.upgradeVersion11(db);
				this.upgradeVersion12(db);
				this.upgradeVersion13(db);
				break;
			case 6:
				this.upgradeVersion7(db);
				this.upgradeVersion8(db);
				this.upgradeVersion9(db);
                                this.upgradeVersion10(db);
                                this.upgradeVersion11(db);
				this.upgradeVersion12(db);
				this.upgradeVersion13(db);
				break;
			case 7:
				this.upgradeVersion8(db);
				this.upgradeVersion9(db);
				this.upgradeVersion10(db);
                                this.upgradeVersion11(db);
				this.upgradeVersion12(db);
				this.upgradeVersion13(db);
				break;
			case 8:
				this.upgradeVersion9(db);
				this.upgradeVersion10(db);
                                this.upgradeVersion11(db);
				this.upgradeVersion12(db);
				this.upgradeVersion13(db);
				break;
			case 9:
				this.upgradeVersion10(db);
                                this.upgradeVersion11(db);
				this.upgradeVersion12(db);
				this.upgradeVersion13(db);
				break;
			case 10:
                                this.upgradeVersion11(db);
				this.upgradeVersion12(db);
				this.upgradeVersion13(db);
				break;
			case 11:
				this.upgradeVersion12(db);
				this.upgradeVersion13(db);
				break;
			case 12:
				this.upgradeVersion13(db);
				break;
			default:
				recreate = true;
				break;
			}
		}
		catch (Exception ex)
		{
			// Any exception, not only SQLException, ends the chain. Steps already applied do not
			// matter, because the rebuild drops every table.
			AppLogger.Companion.trace(ex, "Exception occurred attempting to upgrade database from version %d to %d", oldVersion, newVersion);
			recreate = true;
		}

		if (recreate)
		{
			AppLogger.Companion.trace("DB update logic unavailable.  Recreating calendar tables...");
			// Recreating discards all stored calendar rows; events must be filled again from
			// elsewhere.
			this.onDestroy(db);
			this.onCreate(db);
		}

		long endTime = System.currentTimeMillis();

		// Covers the chain and any rebuild, measured by wall-clock time.
		AppLogger.Companion.debug("Upgrade took %d milliseconds", (endTime - startTime));
	}
}
