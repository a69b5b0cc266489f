package com.pelrara.sync.client;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CalendarStoreDbQueries {
	public static final int CALENDAR_EXPANSION_FACTOR = 2;

	/**
	 * Convert to local timestamp the UTC date of a joined table column.
	 */
	public final static String LOCALTIME_CONVERSION = "round(86400000.0 * (julianday(datetime(%s, 'unixepoch', 'utc')) - 2440587.5))";
	/**
	 * Both templates take an expression in seconds for %s. datetime(..., 'unixepoch') renders it
	 * as a UTC wall-clock string, and the 'utc' modifier then reads that string as device local
	 * time and shifts it to UTC. julianday minus 2440587.5, the Julian day of the Unix epoch,
	 * times 86400000 turns it back into milliseconds. With %s = 0 on a device at UTC+2 the result
	 * is -7200000, and at UTC it is 0. The PLUSXDAYS form adds %d days before the shift, so %d = 1
	 * yields 86400000 more.
	 */
	public final static String LOCALTIME_PLUSXDAYS_CONVERSION = "round(86400000.0 * (julianday(datetime(%s, 'unixepoch', '%d days', 'utc')) - 2440587.5))";

	public final static int INVITE_ACTION_PERFORMED = 250;
	public final static int NOTICE_ADDED = 200;
	public final static int NOTICE_DELETED = 201;

	public final static String PACKAGE_PREFIX = "com.pelrara.sync.traveler.calendar.";

	public static final String BROADCAST_ACTION_TODAY_CHANGED = PACKAGE_PREFIX + "broadcast.todayChanged";

	public final static int DB_VERSION = 1;

	public final static int DB_VERSION_2 = 2;
	public final static int DB_VERSION_3 = 3;

	public final static int DB_VERSION_4 = 4;
	public final static int DB_VERSION_5 = 5;
	public final static int DB_VERSION_6 = 6;
	public final static int DB_VERSION_7 = 7;

	public final static int DB_VERSION_8 = 8;
	public final static int DB_VERSION_9 = 9;
	public final static int DB_VERSION_10 = 10;
	public final static int DB_VERSION_11 = 11;
	public final static int DB_VERSION_12 = 12;
	public final static int DB_VERSION_13 = 13;

	/** Convenience constant for CalendarStore DB table names */
	private final static String TABLE_CONFLICT = "conflict";
	/**
	 * These two values equal the table aliases written literally in
	 * CONFLICTING_EVENTS_FOR_NOTICE_SQL_SELECT_PART1, but that query does not read the constants,
	 * so changing one here leaves the query unchanged.
	 */
	private final static String TABLE_INVITE = "invite";
	public final static String TABLE_DATES = "dates";
	public final static String TABLE_EVENTS = "events";
	/**
	 * The read queries below select from imported_calendar, while imported_db_createStatement
	 * creates the _new table.
	 */
	public final static String IMPORTED_CALENDAR_TABLE = "imported_calendar";
	public final static String IMPORTED_CALENDAR_TABLE_NEW = "imported_calendar_table_new";
	/** Convenience constant for TodoStore DB table names */

	public final static String DB_TODOS = "todo";
	/**
	 * Column names for the events table.
	 */
	public final static String EVENTSCOL_UID = "uid";
	/**
	 * One syncid is shared by several events rows: CALVIEW_SQL_SELECT_FROM and
	 * DETAILS_SQL_FROM_PART join each row to the row of the same syncid whose recur is not null,
	 * aliased parentevents.
	 */
	public final static String EVENTSCOL_SYNCID = "syncid";
	public final static String EVENTSCOL_STARTTIME = "dtstart";
	public final static String EVENTSCOL_ENDTIME = "dtend";
	public final static String EVENTSCOL_ISDATETIME = "isdatetime";
	public final static String EVENTSCOL_CALENDAR_ATTACHMENTS = "calendarAttachments";
	/**
	 * _id is the link between an events row, its dates rows (DATESCOL_EVENTID) and its attachment
	 * rows (ATTACHMENTSCOL_EVENT_ID), all three named _id.
	 */
	public final static String EVENTSCOL_ID = "_id";
	public final static String EVENTSCOL_EVENTTYPE = "eventType";
	public final static String EVENTSCOL_SUMMARY = "summary";
	public final static String EVENTSCOL_AVAILABILITY = "availability";
	public final static String EVENTSCOL_LOCATION = "location";
	public final static String EVENTSCOL_DESCRIPTION = "description";
	public final static String EVENTSCOL_ORGANIZER = "organizer";
	public final static String EVENTSCOL_ATTENDEES = "attendees";
	public final static String EVENTSCOL_ORGANIZEDBYUSER = "organizedbyuser";
	public final static String EVENTSCOL_TRANSPARENCY = "transp";
	public final static String EVENTSCOL_LASTMODIFIED = "lastmod";
	public final static String EVENTSCOL_ISPRIVATE = "isprivate";
	public final static String EVENTSCOL_CATEGORIES = "categories";
	public final static String EVENTSCOL_RECUR = "recur";
	public final static String EVENTSCOL_RECURID = "recurid";
	public final static String EVENTSCOL_RDATE = "rdate";
	public final static String EVENTSCOL_EXDATE = "exdate";
	public final static String EVENTSCOL_TIMEZONE_REF = "tzidref";
	public final static String EVENTSCOL_ALARMOFFSET = "alarmoffset";
	public final static String EVENTSCOL_ALARMACTION = "alarmaction";
	public final static String EVENTSCOL_NOTICETYPE = "noticetype";
	public final static String EVENTSCOL_NOTICEACTION = "noticeaction";
	public final static String EVENTSCOL_RELATEDTO = "relatedto";
	public final static String EVENTSCOL_ROOMS = "rooms";
	public final static String EVENTSCOL_MEETING_TYPE = "meetingType";
	public final static String EVENTSCOL_MEETING_UNID = "meetingUnid";
	public final static String EVENTSCOL_MEETING_NAME = "meetingName";
	public final static String EVENTSCOL_MEETING_PASSWORD = "meetingPassword";
	public final static String EVENTSCOL_MEETING_URL = "meetingUrl";
	public final static String EVENTSCOL_MEETING_ID = "meetingId";
	public final static String EVENTSCOL_MEETING_CALL_INFO = "meetingCallInfo";
	public final static String EVENTSCOL_SHOW_REMOTE_IMAGES_STATE = "showRemoteImagesState";
	public final static String EVENTSCOL_GHOSTED = "ghosted";
	public final static String EVENTSCOL_HTML_DESCRIPTION = "htmldescription";
	public final static String EVENTSCOL_IS_ENCRYPTED = "isencrypted";

	public final static String EVENTSCOL_SYNCSTATUS = "syncstatus";
	/**
	 * The range, free-busy and conflict queries keep only hidden=0 rows, while the agenda queries
	 * return the flag as a column without filtering on it.
	 */
	public final static String EVENTSCOL_HIDDEN = "hidden";

	public final static String TABLE_TIMEZONES = "timezones";

	public final static String ATTACHMENTSCOL_EVENT_ID = "_id";
	public final static String ATTACHMENTSCOL_SYNCID = "syncid";
	public final static String ATTACHMENTSCOL_STARTTIME = "dtstart";
	public final static String ATTACHMENTSCOL_ATTACHMENTID = "attachid";


	public final static String TABLE_ATTACHMENTS = "events_attachments";

	/**
	 * Column names for the time zones table.
	 */
	public final static String TIMEZONESCOL_ROWID = "tzidref";
	public final static String TIMEZONESCOL_IDENTIFIER = "tzid"; // timezone identifier
	public final static String TIMEZONESCOL_ZONEDATA = "zonedata";
	public final static String TIMEZONESCOL_SHARED_REF = "sharedref";
	public final static String TIMEZONESCOL_SYNCID = "syncid";

	/**
	 * Column names for the dates table.
	 */
	public final static String DATESCOL_EVENTID = "_id";
	public final static String DATESCOL_SYNCID = "syncid";
	public final static String DATESCOL_EVENTUID = "uid";
	public final static String DATESCOL_ISDATETIME = "isdatetime";
	/**
	 * start and end are instants in milliseconds, which the ordering and alarm queries divide by
	 * 1000 for datetime(). localstart and localend are the values that the range, agenda and
	 * conflict filters compare against caller-given bounds.
	 */
	public final static String DATESCOL_STARTTIME = "start";
	public final static String DATESCOL_ENDTIME = "end";
	public final static String DATESCOL_LOCALSTART = "localstart";
	public final static String DATESCOL_LOCALEND = "localend";
	public final static String DATESCOL_ALARMSTATE = "alarmstate";
	public final static String DATESCOL_ALARMTIME = "alarmtime";

	/**
	 * Holds the MULTIDATE_STATUS_* values 0, 1 and 2 and has default 0 in the imported table.
	 */
	public static final String DATESCOL_MULTIDATE_STATUS = "multidatestatus";
	public final static String DATESCOL_MULTIDAYREF = "multidayref";

	public final static String DB_NAME = "_calendar";

	public final static String TRIGGER_TIMEZONE_DELETE = "timezone_delete";
	public final static String TRIGGER_SYNCSTATUS_DELETE = "syncstatus_delete";
	public final static String TRIGGER_EVENT_DELETE = "event_delete";
	public final static String INDEX_AGENDA = "agenda_index";
	
	public final static String INDEX_EVENTS_SYNC = "eventsync_index";

	public static final String INDEX_DATES_ID = "datesid_index";

	public static final Map<String, String> DB_COLUMNNAME_MAP = new HashMap<String, String>();

	/**
	 * Positions in CALVIEW_SQL_SELECT_COLS. OS_CAL_LOCALSTART_RANGE_SQL_SELECT_PART returns the
	 * same layout for imported rows, and the free-busy select adds transp at position 15 with no
	 * constant here.
	 */
	public final static int CALVIEW_INDEX_STARTTIME = 0;
	public final static int CALVIEW_INDEX_ENDTIME = 1;
	public final static int CALVIEW_INDEX_ISDATETIME = 2;
	public final static int CALVIEW_INDEX_MULTIDAYREF = 3;
	public final static int CALVIEW_INDEX_EVENTID = 4;
	public final static int CALVIEW_INDEX_SYNCID = 5;
	public final static int CALVIEW_INDEX_SUMMARY = 6;
	public final static int CALVIEW_INDEX_LOCATION = 7;
	public final static int CALVIEW_INDEX_RECUR = 8;
	public final static int CALVIEW_INDEX_ORGANIZER = 9;
	public final static int CALVIEW_INDEX_EVENTTYPE = 10;
	public final static int CALVIEW_INDEX_EVENTCOLOR = 11;
	public final static int CALVIEW_INDEX_GHOSTED = 12;
	public final static int CALVIEW_INDEX_HIDDEN = 13;
	public final static int CALVIEW_INDEX_NOTICEACTION = 14;

	/**
	 * The left join keeps occurrences that have no recurring row in their series, and those rows
	 * get a null parentevents.recur.
	 */
	public final static String CALVIEW_SQL_SELECT_FROM = "events join dates on dates._id=events._id " +
			"left join events as parentevents on events.syncid=parentevents.syncid and parentevents.recur notnull";

	/**
	 * Column order is CALVIEW_INDEX_*. recur comes from the master and eventType from the row; color is always 0
	 * for local events.
	 */
	public final static String CALVIEW_SQL_SELECT_COLS = "select " +
			"start,end,dates.isdatetime,multidayref,dates._id,dates.syncid," +
			"events.summary as summary," +
			"events.location as location " +
			",parentevents.recur," +
			"events.organizer as organizer " +
			",events.eventType, 0 as color, events.ghosted, events.hidden, events.noticeaction from " +
			CALVIEW_SQL_SELECT_FROM;

	/**
	 * Same fifteen columns as CALVIEW_SQL_SELECT_COLS plus events.transp as a sixteenth.
	 */
	private final static String CALVIEW_SQL_SELECT_COLS_FREE_BUSY = "select start,end,dates.isdatetime,multidayref,dates._id,dates.syncid," +
			"events.summary as summary," +
			"events.location as location " +
			",parentevents.recur," +
			"events.organizer as organizer " +
			",events.eventType, 0 as color, events.ghosted, events.hidden, events.noticeaction, events.transp from " +
			CALVIEW_SQL_SELECT_FROM;

	/**
	 * Lower bound inclusive and upper exclusive: with bounds 1000 and 2000, localstart 1000 is
	 * kept and 2000 is not. multidatestatus 0 or 2 keeps single rows and the child rows of a
	 * multi-date event but drops its parent row.
	 */
	private final static String CALVIEW_SQL_SELECT_LOCALSTART_RANGE = "multidatestatus in (0,2) and localstart>=%d and localstart<%d";
	/**
	 * Filled with the two %d bounds and given no order by. Rows whose localstart equals localend
	 * are dropped unless the event type is Reminder, whose index is compared as a quoted literal.
	 * Rows with noticetype above 0 and hidden rows are also dropped.
	 */
	public final static String UNORDERED_LOCALSTART_RANGE_SQL_SELECT = CALVIEW_SQL_SELECT_COLS + " where "
	+"(localstart != localend or events." + EVENTSCOL_EVENTTYPE + "='"+ CalendarEvent.EventType.Reminder.getIndex()+"') and "+ CALVIEW_SQL_SELECT_LOCALSTART_RANGE
	+" and events."+ EVENTSCOL_NOTICETYPE +"<=0 and events." + EVENTSCOL_HIDDEN + "=0";

	public final static String ORDERED_LOCALSTART_RANGE_ALLDAY_SQL_SELECT_ORDERBY = " order by start, events.summary";
	/**
	 * Same range filter but only all-day rows (dates.isdatetime=0), and without the zero-length
	 * test.
	 */
	public final static String ORDERED_LOCALSTART_RANGE_ALLDAY_SQL_SELECT_SELECT = CALVIEW_SQL_SELECT_COLS + " where "+ CALVIEW_SQL_SELECT_LOCALSTART_RANGE
	+" and events."+ EVENTSCOL_NOTICETYPE +"<=0 and dates."+ EVENTSCOL_ISDATETIME +"=0 and events." + EVENTSCOL_HIDDEN + "=0";
	/**
	 * The full query is the _SELECT part followed by the _ORDERBY part, sorting by start and then
	 * summary.
	 */
	public final static String ORDERED_LOCALSTART_RANGE_ALLDAY_SQL_SELECT = ORDERED_LOCALSTART_RANGE_ALLDAY_SQL_SELECT_SELECT + ORDERED_LOCALSTART_RANGE_ALLDAY_SQL_SELECT_ORDERBY;
	/**
	 * Adds to the UNORDERED filter that ghosted must be null or 0 and transp must equal 'OPAQUE',
	 * so rows with a null transp are left out too. Results are sorted by start, and the query is
	 * reachable only through the getter.
	 */
	private final static String ORDERED_LOCALSTART_RANGE_SQL_SELECT_ORDERBY_FREE_BUSY = CALVIEW_SQL_SELECT_COLS_FREE_BUSY + " where "
	+"(localstart != localend or events." + EVENTSCOL_EVENTTYPE + "='"+ CalendarEvent.EventType.Reminder.getIndex()+"') and "+ CALVIEW_SQL_SELECT_LOCALSTART_RANGE
	+" and events."+ EVENTSCOL_NOTICETYPE +"<=0 and (events.ghosted IS NULL OR events.ghosted = 0) and events.transp = 'OPAQUE' and events." + EVENTSCOL_HIDDEN + "=0 order by start";
	
	public final static int AGENDA_DATES_INDEX_LOCALSTART = 0;
	public final static int AGENDA_DATES_INDEX_LOCALEND = 1;
	public final static int AGENDA_DATES_INDEX_ISDATETIME = 2;
	public final static int AGENDA_DATES_INDEX_EVENTID = 3;
	public final static int AGENDA_DATES_INDEX_SYNCID = 4;
	public final static int AGENDA_DATES_INDEX_MULTIDAYREF = 5;
	public final static int AGENDA_DATES_INDEX_STARTTIME = 6;
	public final static int AGENDA_DATES_INDEX_DUEDATE = 7;
	public final static int AGENDA_DATES_INDEX_ORGANIZER = 8;
	public final static int AGENDA_DATES_INDEX_RECUR = 9;
	public final static int AGENDA_DATES_INDEX_EVENTTYPE = 10;
	public final static int AGENDA_DATES_INDEX_PRIORITY = 11;
	public final static int AGENDA_DATES_INDEX_LASTMODIFIED = 12;
	public final static int AGENDA_DATES_INDEX_GHOSTED = 13;
	public final static int AGENDA_DATES_INDEX_NOTICEACTION = 14;

	private final static String AGENDA_DATES_SELECT_COLS = "select localstart, localend, dates.isdatetime, dates._id as _id, " +
			"events.syncid,multidayref, start, null, events.organizer, recur, eventType, 0, lastmod, ghosted,events.noticeaction, events.hidden";
	private final static String AGENDA_DATES_FROM = " from dates join events on dates._id = events._id";

	public final static String AGENDA_TODOS_SQL_FROM = " from todos join todo.dates on todos._id = dates._id";
	public final static String AGENDA_TODOS_SQL_SELECT_COMMON = ", 0, todos._id as _id, todos.syncid, null, dates.startdate, dates.duedate, null, todos.recur, 5, priority, lastmod, 0 as ghosted, 0 as hidden, 0 as noticeaction";
	// the local end of a todo lies one day after its due or start date
	public final static String AGENDA_TODOS_SQL_SELECT_PART = "select " + String.format(Locale.ENGLISH, LOCALTIME_CONVERSION,  "dates.duedate/1000")
			+ " as localstart, "
			+ String.format(Locale.ENGLISH, LOCALTIME_PLUSXDAYS_CONVERSION,  "dates.duedate/1000", 1)
			+ " as localend" + AGENDA_TODOS_SQL_SELECT_COMMON + AGENDA_TODOS_SQL_FROM + " where dates.duedate notnull %s and noticetype<=0 union "
					+"select " + String.format(Locale.ENGLISH, LOCALTIME_CONVERSION,  "dates.startdate/1000")
					+ " as localstart, "
					+ String.format(Locale.ENGLISH, LOCALTIME_PLUSXDAYS_CONVERSION,  "dates.startdate/1000", 1)
					+ " as localend" + AGENDA_TODOS_SQL_SELECT_COMMON + AGENDA_TODOS_SQL_FROM + " where dates.startdate notnull %s and noticetype<=0";

	/**
	 * One %s, inserted right after the multidatestatus test, so it must be empty or begin with "
	 * and ".
	 */
	public final static String AGENDA_DATES_SQL_SELECT_PART = AGENDA_DATES_SELECT_COLS + AGENDA_DATES_FROM +" where multidatestatus in (0,2)%s and noticetype<=0";
	public final static String AGENDA_DATES_ORDERBY = " order by localstart, localend";
	/**
	 * Two %s: the extra where text, then text placed after the order by.
	 */
	public final static String AGENDA_DATES_SQL_SELECT = AGENDA_DATES_SQL_SELECT_PART + AGENDA_DATES_ORDERBY + "%s";
	public final static String AGENDA_DATES_TODOS_SQL_SELECT = AGENDA_DATES_SELECT_COLS + AGENDA_DATES_FROM +" where multidatestatus in (0,2)%s and noticetype<=0 union " + AGENDA_TODOS_SQL_SELECT_PART;

	public final static String CANCELNOTICE_EVENTQUERY;

	public final static String CANCELNOTICE_OUTSIDEFILTER_QUERY;

	/**
	 * Each part takes a day count for its own %d and must be formatted before it is passed into a
	 * %s of CANCELNOTICE_OUTSIDEFILTER_QUERY, since a %d inside an argument string is not
	 * expanded. replace builds the modifier text, so -30 gives '-30 days' and the PAST part then
	 * matches starts before local midnight thirty days back. The compared values are 'YYYY-MM-DD
	 * HH:MM:SS' strings, which sort in time order.
	 */
	public final static String CANCELNOTICE_OUTSIDEFILTER_WHEREPART_PAST = "starttime < datetime(date('now', 'localtime'), replace('X days', 'X', %d))";
	public final static String CANCELNOTICE_OUTSIDEFILTER_WHEREPART_FUTURE = "starttime > datetime(date('now', 'localtime'), replace('X days', 'X', %d))";

	/**
	 * Callers put one of these table names into the %s of CANCELNOTICE_EVENTQUERY. "events"
	 * matches the given syncid against the non-notice row, and "notices" matches it against the
	 * notice row.
	 */
	public final static String CANCELNOTICE_SOURCEID_EVENTS = "events";
	public final static String CANCELNOTICE_SOURCEID_NOTICES = "notices";

	static {
		// Positional arguments let one name appear many times, and %%s and %%d survive this format
		// as %s and %d for the caller, who supplies a CANCELNOTICE_SOURCEID_* name and a syncid.
		// The query pairs an events row that has noticetype 0 or less with a row of another
		// syncid, the same uid and noticetype 5, aliased notices. It also needs a dates row of the
		// first syncid starting at the notice's dtstart, which it returns as startref, at most
		// once.
		String query = String
				.format(Locale.ENGLISH,
						"select %2$s.%9$s %4$s from %1$s join %1$s as %2$s on %2$s.%7$s = %1$s.%7$s and %2$s.%5$s != %1$s.%5$s" +
								" join %3$s on %1$s.%5$s = %3$s.%6$s and %4$s = %3$s.%10$s where %%s.%5$s = %%d and %2$s.%8$s = %11$d and %1$s.%8$s <= %12$d limit 1",
						/* %1$s */ TABLE_EVENTS,
						/* %2$s */ CANCELNOTICE_SOURCEID_NOTICES,
						/* %3$s */ TABLE_DATES,
						/* %4$s */ "startref",
						/* %5$s */ EVENTSCOL_SYNCID,
						/* %6$s */ DATESCOL_SYNCID,
						/* %7$s */ EVENTSCOL_UID,
						/* %8$s */ EVENTSCOL_NOTICETYPE,
						/* %9$s */ EVENTSCOL_STARTTIME,
						/*%10$s */ DATESCOL_STARTTIME,
						/*%11$d*/ 5,
						/*%12$d*/ 0);
		CANCELNOTICE_EVENTQUERY = query;

		// Reads the event's dtstart as a wall-clock string, in UTC for all-day rows and local time
		// for timed ones. The caller fills the syncid and the two formatted outside-filter parts,
		// and a row comes back only if the start lies before the past limit or after the future
		// limit.
		query = String
				.format(Locale.ENGLISH,
						"select case %3$s when 0 then datetime(%2$s/1000, 'unixepoch') else datetime(%2$s/1000, 'unixepoch', 'localtime') end starttime from %1$s where syncid=%%d and (%%s or %%s) limit 1",
						/* %1$s */ TABLE_EVENTS,
						/* %2$s */ EVENTSCOL_STARTTIME,
						/* %3$s */ EVENTSCOL_ISDATETIME
				);
		CANCELNOTICE_OUTSIDEFILTER_QUERY = query;
	}

	/**
	 * All-day rows are rendered from their instant as UTC and timed rows in local time, so both
	 * sort as wall-clock strings. The alarm queries below write out the same order by.
	 */
	private final static String ALARMS_ORDERBY = " order by case dates.isdatetime when 0 then " +
			"datetime(start/1000, 'unixepoch') else datetime(start/1000, 'unixepoch', 'localtime') end";

	/**
	 * One %d: the alarmstate. multidatestatus 0 or 1 keeps the parent row of a multi-date event
	 * and drops its children, the reverse of the view queries, so child rows never produce alarm
	 * rows. Columns follow ALARMS_INDEX_*.
	 */
	public final static String ALARMS_SQL_SELECT = "select dates.syncid, summary, start, end, dates.isdatetime, dates._id, " +
			"alarmstate, alarmtime from dates, events using (_id) where " +
			"multidatestatus in (0, 1) and alarmstate=%d order by case dates.isdatetime when 0 then " +
			"datetime(start/1000, 'unixepoch') else datetime(start/1000, 'unixepoch', 'localtime') end";

	/**
	 * Uses the agenda column layout (AGENDA_DATES_INDEX_*) rather than ALARMS_INDEX_*, fixes
	 * alarmstate at 3 and takes no placeholders.
	 */
	public final static String EXPIRED_ALARMS_SQL_SELECT = "select localstart, localend, dates.isdatetime, dates._id as _id, " +
	"events.syncid,multidayref, start, null, events.organizer, recur, eventType, 0, lastmod, ghosted,events.noticeaction, events.hidden from dates join events on dates._id = events._id" +
	" where multidatestatus in (0, 1) and noticetype<=0 and alarmstate=3 order by case dates.isdatetime when 0 then " +
	"datetime(start/1000, 'unixepoch') else datetime(start/1000, 'unixepoch', 'localtime') end";

 	/**
 	 * %d order: syncid, exact start in milliseconds, alarmstate.
 	 */
 	public static String ALARMS_SQL_SELECT_BY_SYNCID_AND_STARTTIME = "select dates.syncid, summary, start, end, dates.isdatetime, dates._id, " +
			"alarmstate, alarmtime from dates, events using (_id) where dates.syncid=%d and dates.start=%d and " +
			"multidatestatus in (0, 1) and alarmstate=%d order by case dates.isdatetime when 0 then " +
			"datetime(start/1000, 'unixepoch') else datetime(start/1000, 'unixepoch', 'localtime') end";

	/**
	 * %d order: the events _id, then the alarmstate.
	 */
	public static String ALARMS_SQL_SELECT_BY_EVENTID = "select dates.syncid, summary, start, end, dates.isdatetime, dates._id, " +
			"alarmstate, alarmtime from dates, events using (_id) where dates._id=%d and " +
			"multidatestatus in (0, 1) and alarmstate=%d order by case dates.isdatetime when 0 then " +
			"datetime(start/1000, 'unixepoch') else datetime(start/1000, 'unixepoch', 'localtime') end";

	/**
	 * %d order: the alarmstate, then the lowest alarmtime, inclusive.
	 */
	public final static String ALARMS_SQL_SELECT_FOR_EXPIREDALARM = "select dates.syncid, summary, start, end, dates.isdatetime, dates._id, " +
			"alarmstate, alarmtime from dates, events using (_id) where " +
			"multidatestatus in (0, 1) and alarmstate=%d and alarmtime>=%d order by case dates.isdatetime when 0 then " +
			"datetime(start/1000, 'unixepoch') else datetime(start/1000, 'unixepoch', 'localtime') end";



	/**
	 * One %d: the latest alarmtime, inclusive, with states 1 and 2 both taken. A bound of 5000
	 * returns alarmtime 5000 but not 5001.
	 */
	public final static String ALARMS_SQL_SELECT_UP_TO_TIME = "select dates.syncid, summary, start, end, dates.isdatetime, dates._id, " +
            "alarmstate, alarmtime from dates, events using (_id) where " +
            "multidatestatus in (0, 1) and (alarmstate=1 or alarmstate=2) and alarmtime<=%d order by case dates.isdatetime when 0 then " +
            "datetime(start/1000, 'unixepoch') else datetime(start/1000, 'unixepoch', 'localtime') end";

	/**
	 * Positions 0 to 17 hold for all four conflict selects. The events and imported plain variants
	 * add hidden as a nineteenth column, which both notice variants leave out, so each pair has
	 * equal column counts as UNION needs.
	 */
	public final static int CONFLICTING_EVENTS_INDEX_LOCALSTART = 0;
	public final static int CONFLICTING_EVENTS_INDEX_LOCALEND = 1;
	public final static int CONFLICTING_EVENTS_INDEX_ISDATETIME = 2;
	public final static int CONFLICTING_EVENTS_INDEX_EVENTID = 3;
	public final static int CONFLICTING_EVENTS_INDEX_SYNCID = 4;
	public final static int CONFLICTING_EVENTS_INDEX_MULTIDAYREF = 5;
	public final static int CONFLICTING_EVENTS_INDEX_STARTTIME = 6;
	public final static int CONFLICTING_EVENTS_INDEX_DUEDATE = 7;
	public final static int CONFLICTING_EVENTS_INDEX_ORGANIZER = 8;
	public final static int CONFLICTING_EVENTS_INDEX_RECUR = 9;
	public final static int CONFLICTING_EVENTS_INDEX_EVENTTYPE = 10;
	public final static int CONFLICTING_EVENTS_INDEX_PRIORITY = 11;
	public final static int CONFLICTING_EVENTS_INDEX_LASTMODIFIED = 12;
	public static final int CONFLICTING_EVENTS_INDEX_GHOSTED = 13;
	public final static int CONFLICTING_EVENTS_INDEX_NOTICEACTION = 14;
	public static final int CONFLICTING_EVENTS_INDEX_ENDTIME = 15;
	public static final int CONFLICTING_EVENTS_INDEX_TRANSPARENCY = 16;
	public static final int CONFLICTING_EVENTS_INDEX_ATTENDEES = 17;

	/**
	 * %d order: the syncid to leave out, the range end, the range start; the ? is a bound uid to
	 * leave out. The overlap test is strict. For a range of 1000 to 2000, a row from 2000 to 3000
	 * fails localstart < 2000 and a row ending at 1000 fails localend > 1000, so touching events
	 * do not conflict. Zero-length rows and child rows (status 2) are skipped.
	 */
	public final static String CONFLICTING_EVENTS_SQL_SELECT_PART = "select localstart, localend, dates.isdatetime, dates._id as _id, " +
	"events.syncid,multidayref, start, null, events.organizer, recur, eventType, 0, lastmod, ghosted,events.noticeaction, end, transp,attendees, events.hidden from dates" +
	" join events on dates._id = events._id" +
	" where multidatestatus in (0,1) and dates.syncid != %d and localend > localstart and localstart < %d and localend > %d and dates.uid != ? and noticetype<=0 and events.hidden=0";

	// %1$d: syncid of the invitation, %2$d / %3$d: local end / local start of the time range
	public final static String CONFLICTING_EVENTS_FOR_NOTICE_SQL_SELECT_PART1 = "select min(conflict.localstart), min(conflict.localend), " +
	"conflict.isdatetime, conflict._id as _id, conflict.syncid, conflict.multidayref, min(conflict.start), null, organizer, recur, eventType, 0, lastmod, 0, " +
	"0 as noticeaction, min(conflict.end), transp,attendees from dates as invite join dates as conflict on conflict.syncid != invite.syncid " +
	"and conflict.uid != invite.uid and conflict.localstart < %2$d and conflict.localend > %3$d  join events on conflict._id = events._id " +
	"where invite.syncid = %1$d and conflict.multidatestatus in (0, 1) and conflict.localend > conflict.localstart and noticetype <= 0 group by conflict.uid";
	/**
	 * Appended after PART1. The group by there collapses each conflicting uid to one row whose
	 * localstart, localend, start and end are each the minimum over its overlapping dates rows,
	 * and this clause sorts those rows.
	 */
	public final static String CONFLICTING_EVENTS_FOR_NOTICE_SQL_SELECT_PART2 = " order by conflict.localstart, conflict.localend";

	public static final int MAX_IMPORTED_LEN = 150;
	/**
	 * Only the imported table has this column, and the event queries return a constant 0 in its
	 * place.
	 */
	public static final String IMPORTED_CALENDAR_COLOR = "color";

	/**
	 * "if not exists" leaves an existing table as it is on a repeat run. multidatestatus defaults
	 * to 0, and _id, syncid and uid may be null.
	 */
	public final static String imported_db_createStatement = "create table if not exists " + IMPORTED_CALENDAR_TABLE_NEW + " (" + EVENTSCOL_ISDATETIME + " integer not null, "
		+ EVENTSCOL_ID + " integer , "
		+ EVENTSCOL_SYNCID + " integer,"
		+ EVENTSCOL_UID + " text,"
		+ DATESCOL_STARTTIME + " integer not null , "
		+ DATESCOL_ENDTIME + " integer not null, "
		+ DATESCOL_LOCALSTART + " integer not null, "
		+ DATESCOL_LOCALEND + " integer not null, "
		+ EVENTSCOL_SUMMARY + " text, "
		+ EVENTSCOL_LOCATION + " text, "
		+ EVENTSCOL_AVAILABILITY + " integer, "
		+IMPORTED_CALENDAR_COLOR + " integer, "
		+ EVENTSCOL_ORGANIZER + " text, "
		+ DATESCOL_MULTIDAYREF + " integer, "
		+ DATESCOL_MULTIDATE_STATUS + " integer not null default 0);";

	/**
	 * Fourteen names, of which IMPORTED_ALL_INDEX_* cover positions 0 to 11. availability is not
	 * in the list.
	 */
	public static final String IMPORTED_ALL_COLUMNS = "isdatetime,_id , syncid ,uid ,start , end , localstart, localend , summary , location, color , organizer,multidayref, multidatestatus";
	private static final int IMPORTED_ALL_INDEX_ISDATETIME = 0;
	public static final int IMPORTED_ALL_INDEX_ID = 1;
	private static final int IMPORTED_ALL_INDEX_SYNCID = 2;
	private static final int IMPORTED_ALL_INDEX_UID = 3;
	public static final int IMPORTED_ALL_INDEX_STARTTIME = 4;
	public static final int IMPORTED_ALL_INDEX_ENDTIME = 5;
	private static final int IMPORTED_ALL_INDEX_LOCALSTOART = 6;
	private static final int IMPORTED_ALL_INDEX_LOCALEND = 7;
	public static final int IMPORTED_ALL_INDEX_SUMMARY = 8;
	public static final int IMPORTED_ALL_INDEX_LOCATION = 9;
	public static final int IMPORTED_ALL_INDEX_CALENDAR_COLOR = 10;
	public static final int IMPORTED_ALL_INDEX_ORGANIZER = 11;

	/**
	 * Matches the agenda layout column by column, with sixteen columns, eventType 6 and constant
	 * zeros for syncid, recur and lastmod. Unlike its neighbours it has no where clause.
	 */
	public final static String OS_CAL_AGENDA_SQL_SELECT_PART = "select localstart, localend, isdatetime, _id as _id, "+
	"0 as syncid, 0 as multidayref, start, null, "+
	"organizer, 0 as recur, 6 as eventType, 0, 0 as lastmod, 0 as ghosted, 0 as noticeaction, 0 as hidden "+
	"from "+IMPORTED_CALENDAR_TABLE;

	/**
	 * Matches the CALVIEW layout, giving the row's _id also as syncid and the row's own color. It
	 * takes two %d bounds, lower inclusive and upper exclusive, but has no multidatestatus or
	 * zero-length filter.
	 */
	public static final String OS_CAL_LOCALSTART_RANGE_SQL_SELECT_PART = "select start, end, "+
	EVENTSCOL_ISDATETIME+", 0 as multidayref, _id as _id, _id as syncid, summary,"+EVENTSCOL_LOCATION+","+
	"0 as recur, organizer, 6 as eventType,"+IMPORTED_CALENDAR_COLOR+", 0 as ghosted,0 as hidden,0 as noticeaction from "+IMPORTED_CALENDAR_TABLE +
	" where localstart>=%d and localstart<%d";

	/**
	 * Same layout and bounds, limited to all-day rows, with no order by.
	 */
	public static final String OS_CAL_LOCALSTART_RANGE_ALLDAY_SQL_SELECT_PART = "select start, end, "+
	EVENTSCOL_ISDATETIME+", 0 as multidayref, _id as _id, _id as syncid, summary,"+EVENTSCOL_LOCATION+","+
	"0 as recur, organizer, 6 as eventType,"+IMPORTED_CALENDAR_COLOR+",  0 as ghosted, 0 as hidden,0 as noticeaction from "+IMPORTED_CALENDAR_TABLE +
	" where localstart>=%d and localstart<%d and isdatetime=0";

	/**
	 * Two %d: range end then range start, with the same strict overlap as the event queries.
	 * availability 1 maps to 'TRANSPARENT' and any other value, null included, to 'OPAQUE',
	 * matching the transp text of event rows. The table's syncid comes out under the name uid, and
	 * end is reported as 0.
	 */
	public static final String OS_CAL_CONFLICTING_EVENTS_FOR_NOTICE_SQL_SELECT_PART = "select localstart, localend, isdatetime, _id as _id, "+
	"syncid as uid, multidayref, start, null, organizer, '' as recur, 6 as eventType, 0, 0 as lastmod, 0, 0 as noticeaction, 0 as end, CASE ["+EVENTSCOL_AVAILABILITY+"] WHEN 1 THEN 'TRANSPARENT' ELSE 'OPAQUE' END, null as attendees from "+IMPORTED_CALENDAR_TABLE +" as conflict"+
	" where multidatestatus in (0,1) and localend > localstart and localstart < %d and localend > %d";

	/**
	 * Same as the notice variant but with syncid under its own name and a trailing hidden column
	 * of 0, so it lines up with CONFLICTING_EVENTS_SQL_SELECT_PART.
	 */
	public static final String OS_CAL_CONFLICTING_EVENTS_SQL_SELECT_PART = "select localstart, localend, isdatetime, _id as _id, "+
	"syncid,multidayref, start, null, organizer, '' as recur, 6 as eventType, 0, 0 as lastmod, 0 as ghosted, 0 as noticeaction, 0 as end, CASE ["+EVENTSCOL_AVAILABILITY+"] WHEN 1 THEN 'TRANSPARENT' ELSE 'OPAQUE' END,null as attendees, 0 as hidden from "+IMPORTED_CALENDAR_TABLE +
	" where multidatestatus in (0,1) and localend > localstart and localstart < %d and localend > %d";

	public final static int ALARMS_INDEX_SYNCID = 0;
	public final static int ALARMS_INDEX_SUMMARY = 1;
	public final static int ALARMS_INDEX_STARTTIME = 2;
	public final static int ALARMS_INDEX_ENDTIME = 3;
	public final static int ALARMS_INDEX_ISDATETIME = 4;
	public final static int ALARMS_INDEX_EVENTID = 5;
	public final static int ALARMS_INDEX_ALARMSTATE = 6;
	public final static int ALARMS_INDEX_ALARMTIME = 7;

	/**
	 * %1$d and %2$d are the window bounds in milliseconds, rendered as local wall-clock strings,
	 * and recurring rows are always kept. For other rows, a nonzero %3$d keeps rows that overlap
	 * the window. With %3$d = 0, %4$d = 1 keeps rows ending after the lower bound and any other
	 * %4$d keeps rows starting before the upper bound. The where clause uses the select aliases
	 * starttime and endtime, and sorting on recur notnull puts single events (0) before recurring
	 * ones (1).
	 */
	public final static String EXPAND_FILTER_SQL_SELECT = "select " +
			"case isdatetime when 0 then datetime(dtstart/1000, 'unixepoch') else " +
			"datetime(dtstart/1000, 'unixepoch', 'localtime') end starttime, " +
			"case isdatetime when 0 then datetime(dtend/1000, 'unixepoch') else " +
			"datetime(dtend/1000, 'unixepoch', 'localtime') end endtime, " +
			"dtstart, dtend, isdatetime, _id, syncid, uid, recurid, recur, rdate, exdate, " +
			"alarmaction, alarmoffset, tzidref, " +
			"datetime(%1$d/1000, 'unixepoch', 'localtime') lowerbound, " +
			"datetime(%2$d/1000, 'unixepoch', 'localtime') upperbound from " +
			"events where recur notnull or case %3$d when 0 then case %4$d when 1 " +
			"then endtime > lowerbound else starttime < upperbound end else " +
			"starttime < upperbound and endtime > lowerbound end " +
			"order by recur notnull";

	/**
	 * Positions 0 and 1 hold the starttime and endtime strings and 15 and 16 the bounds; none of
	 * these has a constant.
	 */
	public final static int EXPAND_FILTER_INDEX_STARTTIME = 2;
	public final static int EXPAND_FILTER_INDEX_ENDTIME = 3;
	public final static int EXPAND_FILTER_INDEX_ISDATETIME = 4;
	public final static int EXPAND_FILTER_INDEX_EVENTID = 5;
	public final static int EXPAND_FILTER_INDEX_SYNCID = 6;
	public final static int EXPAND_FILTER_INDEX_UID = 7;
	public final static int EXPAND_FILTER_INDEX_RECURID = 8;
	public final static int EXPAND_FILTER_INDEX_RECUR = 9;
	public final static int EXPAND_FILTER_INDEX_RDATE = 10;
	public final static int EXPAND_FILTER_INDEX_EXDATE = 11;
	public final static int EXPAND_FILTER_INDEX_ALARMACTION = 12;
	public final static int EXPAND_FILTER_INDEX_ALARMOFFSET = 13;
	public final static int EXPAND_FILTER_INDEX_TIMEZONE_REF = 14;


	/**
	 * One %d: the syncid. Returns all dates rows of that series, with alarmoffset as a ninth
	 * column (position 8) beyond RECUR_INDEX_*.
	 */
	private final static String RECUR_SQL_SELECT = "select dates.syncid, summary, start, end, dates.isdatetime, dates._id, " +
			"alarmstate, alarmtime, alarmoffset from dates, events using (_id) where dates.syncid=%d order" +
			" by case dates.isdatetime when 0 then datetime(start/1000, 'unixepoch') else" +
			" datetime(start/1000, 'unixepoch', 'localtime') end";

	public final static int RECUR_INDEX_SYNCID = 0;
	public final static int RECUR_INDEX_SUMMARY = 1;
	public final static int RECUR_INDEX_STARTTIME = 2;
	public final static int RECUR_INDEX_ENDTIME = 3;
	public final static int RECUR_INDEX_ISDATETIME = 4;
	public final static int RECUR_INDEX_EVENTID = 5;
	public final static int RECUR_INDEX_ALARMSTATE = 6;
	public final static int RECUR_INDEX_ALARMTIME = 7;

	/**
	 * %d order: syncid, exclusive lower bound and inclusive upper bound in milliseconds. The alarm
	 * time is rendered like the start ordering and compared with both bounds rendered in local
	 * time, and only the earliest match is returned. Rows with a null or 0 alarmstate or a
	 * noticetype above 0 are skipped.
	 */
	public final static String SCHEDULE_ALARMS_SQL_SELECT = "select start, dates.isdatetime, alarmtime, " +
		"summary, case dates.isdatetime when 0 then datetime(alarmtime/1000, 'unixepoch') " +
		"else datetime(alarmtime/1000, 'unixepoch', 'localtime') end normalarmtime from dates, events " +
		"using (_id) where noticetype<=0 and alarmstate notnull and alarmstate!=0 and dates.syncid = %d and " +
		"(normalarmtime > datetime(%d/1000, 'unixepoch', 'localtime') and " +
		"normalarmtime <= datetime(%d/1000, 'unixepoch', 'localtime')) order by normalarmtime limit 1";

	public final static int SCHEDULE_ALARMS_INDEX_STARTTIME = 0;
	public final static int SCHEDULE_ALARMS_INDEX_ISDATETIME = 1;
	public final static int SCHEDULE_ALARMS_INDEX_ALARMTIME = 2;
	public final static int SCHEDULE_ALARMS_INDEX_SUMMARY = 3;

	/**
	 * The left joins keep events with no recurring row or no timezone row, and zonedata is then
	 * null. The timezone comes from the recurring row's tzidref, not from the row itself.
	 */
	private final static String DETAILS_SQL_FROM_PART = " from events left join " +
			"events as parentevents on events.syncid=parentevents.syncid and " +
			"parentevents.recur notnull join dates on dates._id=events._id left join " +
			"timezones on parentevents.tzidref=timezones.tzidref";

	/**
	 * %1$d syncid, %2$d target time for all-day rows, %3$d for timed rows, %4$s extra where text
	 * starting with " and ", %5$d limit. AND binds tighter than OR, so parent rows always qualify
	 * and single rows only from the target on. With target 1000, a single row at 900 is dropped
	 * and rows at 3000 and 1500 come back as 1500 first. ifnull falls back to the date's start
	 * when the row has no recurid.
	 */
	public final static String DETAILS_SQL_SELECT = "select events.uid,events.syncid,start,end," +
			"dates.isdatetime,zonedata,multidayref,events._id,events.eventType,events.summary," +
			"events.location,events.description,events.organizer,events.attendees," +
			"events.organizedbyuser,events.transp,events.lastmod,events.isprivate," +
			"events.categories,parentevents.recur,ifnull(events.recurid,dates.start)," +
			"parentevents.rdate,parentevents.exdate,alarmstate,alarmtime," +
			"events.alarmoffset,events.alarmaction,events.noticetype,events.noticeaction," +
			"events.relatedto,events.rooms,events.meetingType,events.meetingName,events.meetingUrl,events.meetingPassword,events.meetingId,events.meetingCallInfo " +
			", events.ghosted , events.meetingUnid , events.showRemoteImagesState , events.htmldescription , events.isencrypted,case " +
			"dates.isdatetime when 0 then %2$d else %3$d end targettime" + DETAILS_SQL_FROM_PART + " where " +
			"events.syncid=%1$d and (multidatestatus=1 or multidatestatus=0 " +
			"and localstart>=targettime)%4$s order by abs(localstart-targettime) limit %5$d";

	/**
	 * %d order: the events _id, then the two target times as in DETAILS_SQL_SELECT, with no extra
	 * where text and no limit.
	 */
	public final static String DETAILS_SQL_SELECT_BY_ID =
			"select events.uid,events.syncid,start,end,dates.isdatetime,zonedata," +
					"multidayref,events._id,events.eventType,events.summary," +
					"events.location,events.description,events.organizer,events.attendees," +
					"events.organizedbyuser,events.transp,events.lastmod,events.isprivate," +
					"events.categories,parentevents.recur,ifnull(events.recurid,dates.start)," +
					"parentevents.rdate,parentevents.exdate,alarmstate,alarmtime,events.alarmoffset," +
					"events.alarmaction,events.noticetype,events.noticeaction,events.relatedto,events.rooms," +
					"events.meetingType,events.meetingName,events.meetingUrl,events.meetingPassword,events.meetingId,events.meetingCallInfo " +
					", events.ghosted , events.meetingUnid , events.showRemoteImagesState , events.htmldescription , events.isencrypted," +
					"case dates.isdatetime when 0 then %2$d else %3$d end targettime" + DETAILS_SQL_FROM_PART + " where " +
					"events._id=%1$d and (multidatestatus=1 or multidatestatus=0 and " +
					"localstart>=targettime) order by abs(localstart-targettime)";


	/**
	 * One %d: the events _id. There is no target time and no multidatestatus filter, and rows come
	 * in order of abs(localstart), so -5 sorts before 10.
	 */
	public final static String DETAILS_SQL_SELECT_BY_ID_WITHOUT_DATETIME = "select events.uid,events.syncid,start,end,dates.isdatetime,zonedata," +
			"multidayref,events._id,events.eventType,events.summary," +
			"events.location,events.description,events.organizer,events.attendees," +
			"events.organizedbyuser,events.transp,events.lastmod,events.isprivate," +
			"events.categories,parentevents.recur,ifnull(events.recurid,dates.start)," +
			"parentevents.rdate,parentevents.exdate,alarmstate,alarmtime,events.alarmoffset," +
			"events.alarmaction,events.noticetype,events.noticeaction,events.relatedto,events.rooms," +
			"events.meetingType,events.meetingName,events.meetingUrl,events.meetingPassword,events.meetingId,events.meetingCallInfo " +
			", events.ghosted , events.meetingUnid , events.showRemoteImagesState , events.htmldescription , events.isencrypted" +
			DETAILS_SQL_FROM_PART + " where events._id=%1$d order by abs(localstart)";

	/**
	 * %1$d syncid, %2$s extra where text that is empty or starts with " and ", %3$d limit. Child
	 * rows are included, since there is no multidatestatus test.
	 */
	public final static String DETAILS_SQL_SELECT_WITHOUT_DATETIME = "select events.uid,events.syncid,start,end,dates.isdatetime,zonedata,multidayref"
																+ ",events._id,events.eventType,events.summary,events.location,events.description"
																+ ",events.organizer,events.attendees,events.organizedbyuser,events.transp,events.lastmod,events.isprivate,events.categories"
																+ ",parentevents.recur,ifnull(events.recurid,dates.start),parentevents.rdate,parentevents.exdate"
																+ ",alarmstate,alarmtime,events.alarmoffset,events.alarmaction,events.noticetype,events.noticeaction,events.relatedto,events.rooms"
																+ ",events.meetingType,events.meetingName,events.meetingUrl,events.meetingPassword,events.meetingId,events.meetingCallInfo "
																+ ", events.ghosted , events.meetingUnid , events.showRemoteImagesState , events.htmldescription , events.isencrypted"
																+ DETAILS_SQL_FROM_PART + " where events.syncid=%1$d %2$s order by abs(localstart) limit %3$d";


	/**
	 * The DETAILS column list alone, without targettime or a from clause, in DETAILS_INDEX_*
	 * order.
	 */
	private final static String DETAILS_SQL_SELECT_TABLE_AND_COLUMNS = "select events.uid,events.syncid,start,end," +
			"dates.isdatetime,zonedata,multidayref,events._id,events.eventType,events.summary," +
			"events.location,events.description,events.organizer,events.attendees," +
			"events.organizedbyuser,events.transp,events.lastmod,events.isprivate," +
			"events.categories,parentevents.recur,ifnull(events.recurid,dates.start)," +
			"parentevents.rdate,parentevents.exdate,alarmstate,alarmtime,events.alarmoffset," +
			"events.alarmaction,events.noticetype,events.noticeaction,events.relatedto,events.rooms," +
			"events.meetingType,events.meetingName,events.meetingUrl,events.meetingPassword,events.meetingId,events.meetingCallInfo " +
			", events.ghosted , events.meetingUnid , events.showRemoteImagesState , events.htmldescription , events.isencrypted";

	/**
	 * Positions 0 to 41 in each DETAILS query; the target-time variants add targettime at 42.
	 */
	public final static int DETAILS_INDEX_UID = 0;
	public final static int DETAILS_INDEX_SYNCID = 1;
	public final static int DETAILS_INDEX_STARTTIME = 2;
	public final static int DETAILS_INDEX_ENDTIME = 3;
	public final static int DETAILS_INDEX_ISDATETIME = 4;
	public static final int DETAILS_INDEX_TIMEZONE_DATA = 5;
	public final static int DETAILS_INDEX_MULTIDAYREF = 6;
	public final static int DETAILS_INDEX_EVENTID = 7;
	public final static int DETAILS_INDEX_EVENTTYPE = 8;
	public final static int DETAILS_INDEX_SUMMARY = 9;
	public final static int DETAILS_INDEX_LOCATION = 10;
	public final static int DETAILS_INDEX_DESCRIPTION = 11;
	public final static int DETAILS_INDEX_ORGANIZER = 12;
	public final static int DETAILS_INDEX_ATTENDEES = 13;
	public final static int DETAILS_INDEX_ORGANIZEDBYUSER = 14;
	public final static int DETAILS_INDEX_TRANSPARENCY = 15;
	public final static int DETAILS_INDEX_LASTMODIFIED = 16;
	public final static int DETAILS_INDEX_ISPRIVATE = 17;
	public final static int DETAILS_INDEX_CATEGORIES = 18;
	public final static int DETAILS_INDEX_RECUR = 19;
	public final static int DETAILS_INDEX_RECURID = 20;
	public final static int DETAILS_INDEX_RDATES = 21;
	public final static int DETAILS_INDEX_EXDATES = 22;
	public final static int DETAILS_INDEX_ALARMSTATE = 23;
	public final static int DETAILS_INDEX_ALARMTIME = 24;
	public final static int DETAILS_INDEX_ALARMOFFSET = 25;
	public final static int DETAILS_INDEX_ALARMACTION = 26;
	public final static int DETAILS_INDEX_NOTICETYPE = 27;
	public final static int DETAILS_INDEX_NOTICEACTION = 28;
	public final static int DETAILS_INDEX_RELATEDTO = 29;
	public final static int DETAILS_INDEX_ROOMS = 30;
	public final static int DETAILS_INDEX_MEETING_TYPE = 31;
	public final static int DETAILS_INDEX_MEETING_NAME = 32;
	public final static int DETAILS_INDEX_MEETING_URL = 33;
	public final static int DETAILS_INDEX_MEETING_PASSWORD = 34;
	public final static int DETAILS_INDEX_MEETING_ID = 35;
	public final static int DETAILS_INDEX_MEETING_CALL_INFO = 36;
	public final static int DETAILS_INDEX_GHOSTED = 37;
	public final static int DETAILS_INDEX_MEETING_UNID = 38;
	public final static int DETAILS_INDEX_SHOW_REMOTE_IMAGES_STATE = 39;
	public final static int DETAILS_INDEX_HTML_DESCRIPTION = 40;
	public final static int DETAILS_INDEX_IS_ENCRYPTED = 41;
	
	/**
	 * The %s is pasted into in(...), so it must be a comma-separated list of syncids. Keeps rows
	 * with noticetype 2 or more, noticeaction 0 and organizedbyuser 0, and returns one row per
	 * syncid with its earliest start and end, newest first.
	 */
	public final static String INVITATIONS_SQL_SELECT = "select dates.syncid,summary," +
			"min(start) minstart,min(end),dates.isdatetime,dates._id as _id," +
			"dates.uid,noticetype from events,dates using (_id) " +
			"where events.syncid in(%s) and multidatestatus in (0,1) " +
			"and noticetype>=2 and noticeaction=0 and organizedbyuser=0 group by dates.syncid order by " +
			"minstart desc";

	public final static int INVITATIONS_INDEX_SYNCID = 0;
	public final static int INVITATIONS_INDEX_SUMMARY = 1;
	public final static int INVITATIONS_INDEX_STARTTIME = 2;
	public final static int INVITATIONS_INDEX_ENDTIME = 3;
	public final static int INVITATIONS_INDEX_ISDATETIME = 4;
	public final static int INVITATIONS_INDEX_EVENTID = 5;
	public final static int INVITATIONS_INDEX_UID= 6;
	public final static int INVITATIONS_INDEX_NOTICETYPE= 7;

	/**
	 * %s is the table name. A row qualifies when its local start date differs from the local date
	 * one second before its end, so a row from 22:00 to 00:00 stays single-day while one from
	 * 22:00 to 00:01 qualifies. Zero-length rows and child rows are left out.
	 */
	public final static String MULTIDATES_SQL_SELECT = "select rowid,start,end,isdatetime,_id,syncid,uid,multidatestatus from %s where " +
			"multidatestatus in (0,1) and start <> end and date(localstart/1000, 'unixepoch', 'localtime') " +
			"!= date(localend/1000-1, 'unixepoch', 'localtime')";

	/**
	 * Adds a syncid filter, so the chosen table must have a syncid column, as both dates and the
	 * imported table do.
	 */
	public final static String MULTIDATES_SQL_SELECT_PARAMETERIZED =MULTIDATES_SQL_SELECT + " and " + EVENTSCOL_SYNCID + "=%d";

	public final static int MULTIDATES_INDEX_DATEID = 0;
	public final static int MULTIDATES_INDEX_STARTTIME = 1;
	public final static int MULTIDATES_INDEX_ENDTIME = 2;
	public final static int MULTIDATES_INDEX_ISDATETIME = 3;
	public final static int MULTIDATES_INDEX_EVENTID = 4;
	public final static int MULTIDATES_INDEX_SYNCID = 5;
	public final static int MULTIDATES_INDEX_EVENTUID = 6;
	public final static int MULTIDATES_INDEX_FLAGS = 7;


	/**
	 * multidatestatus holds these values. Range and agenda views read 0 and 2, while the alarm,
	 * conflict and multi-date scans read 0 and 1. The targeted details queries take status 1 rows
	 * always and status 0 rows only from the target time on.
	 */
	public static final int MULTIDATE_STATUS_NOT_MULTIDATE = 0;
	public static final int MULTIDATE_STATUS_PARENT = 1;
	public static final int MULTIDATE_STATUS_CHILD = 2;

	/**
	 * Has no initializer and so starts at 0, completing the sequence 0 to 12 with the constants
	 * below.
	 */
	public static int OS_EXPORT_COL_ISDATETIME;
	public static int OS_EXPORT_COL_SYNCID = 1;
	public static int OS_EXPORT_COL_STARTTIME = 2;
	public static int OS_EXPORT_COL_ENDTIME = 3;
	public static int OS_EXPORT_COL_SUMMARY = 4;
	public static int OS_EXPORT_COL_EVENTTYPE = 5;
	public static int OS_EXPORT_COL_DESCRIPTION = 6;
	public static int OS_EXPORT_COL_ATTENDEES = 7;
	public static int OS_EXPORT_COL_ORGANIZER = 8;
	public static int OS_EXPORT_COL_LOCATION = 9;
	public static int OS_EXPORT_COL_ISPRIVATE = 10;
	public static int OS_EXPORT_COL_TRANSPARENCY = 11;
	public static int OS_EXPORT_COL_HTML_DESCRIPTION = 12;
	
	/**
	 * Names repeat across the two tables (_id, syncid and isdatetime each appear twice), so a
	 * lookup by name alone cannot tell which table a column came from. Text columns such as
	 * summary are not listed.
	 */
	public final static String[] NUMERIC_COLS = {
		// events table
		EVENTSCOL_ID, EVENTSCOL_SYNCID, EVENTSCOL_SYNCSTATUS,
		EVENTSCOL_STARTTIME, EVENTSCOL_ENDTIME, EVENTSCOL_ISDATETIME,
		EVENTSCOL_ORGANIZEDBYUSER, EVENTSCOL_LASTMODIFIED, EVENTSCOL_ISPRIVATE, EVENTSCOL_IS_ENCRYPTED,
		EVENTSCOL_ALARMOFFSET, EVENTSCOL_NOTICETYPE, EVENTSCOL_NOTICEACTION, EVENTSCOL_EVENTTYPE, EVENTSCOL_AVAILABILITY,

		// dates table
		DATESCOL_STARTTIME, DATESCOL_ENDTIME, DATESCOL_ISDATETIME,
		DATESCOL_EVENTID, DATESCOL_SYNCID, DATESCOL_ALARMSTATE, DATESCOL_ALARMTIME, DATESCOL_MULTIDAYREF,
		DATESCOL_MULTIDATE_STATUS, DATESCOL_LOCALSTART, DATESCOL_LOCALEND
	};

	/**
	 * The private constructor below keeps this the only instance.
	 */
	public static final CalendarStoreDbQueries INSTANCE = new CalendarStoreDbQueries();

	private CalendarStoreDbQueries() {
	}

	/**
	 * Returns the free-busy range query, whose two %d bounds, lower inclusive and upper exclusive,
	 * must still be filled with String.format.
	 */
	public final String getORDERED_LOCALSTART_RANGE_SQL_SELECT_ORDERBY_FREE_BUSY() {
		return ORDERED_LOCALSTART_RANGE_SQL_SELECT_ORDERBY_FREE_BUSY;
	}
}
