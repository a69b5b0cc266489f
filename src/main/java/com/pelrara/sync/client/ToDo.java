package com.pelrara.sync.client;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelrara.android.common.integration.CalendarAlarm;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.SyncMLServer.imc.IAlarm;
import com.pelrara.sync.TSS.SyncMLServer.imc.ICal;
import com.pelrara.sync.TSS.SyncMLServer.imc.IParser;
import com.pelrara.sync.TSS.SyncMLServer.imc.IProperty;
import com.pelrara.sync.TSS.SyncMLServer.imc.IRecur;
import com.pelrara.sync.TSS.SyncMLServer.imc.ITodo;
import com.pelrara.sync.TSS.SyncMLServer.imc.Parameter;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.TSS.SyncMLServer.imc.TimeParser;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Common class that stores a single to do.
 */
public class ToDo implements VCalItemRecord {

	/**
	 * Priority to use when none is set.
	 */
	public static final ToDoPriority DEFAULT_PRIORITY = ToDoPriority.None;
	/**
	 * The priority of the to do.
	 */
	public ToDoPriority priority;

	/**
	 * The start date of the to do if set, null otherwise.
	 */
	public Long startDate;
	/**
	 * The due date of the to do if set, null otherwise.
	 */
	public Long dueDate;
	/**
	 * The complete date of the to do is set, null otherwise
	 */
	public Long completeDate;
	/**
	 * The name of the to do.
	 */
	public String name;
	/**
	 * The description of the to do.
	 */
	public String description;
	/**
	 * The alarm for the to do.
	 */
	public CalendarAlarm alarm;
	/**
	 * The lists that the to do belongs to
	 */
	public List<ToDoList> lists;
	/**
	 * The date this to do was last modified
	 */
	public long lastModified;
	/**
	 * The iCal organizer property of the to do
	 */
	public Property assignedBy;

	/**
	 * If the user created this to do
	 */
	public boolean assignedByUser;

	/**
	 * The assignees of the to do
	 */
	public AttendeeLists assignees;

	/**
	 * The recurrence parts for this to do. Valid if this is a recurring to do.
	 */
	public RecurrenceParts rruleParts;

	/**
	 * The recur id for this to do.
	 */
	public Long recurId;
	/**
	 * The attachments for the to do.
	 */
	public List<OutOfLineAttachment> attachments;
	/**
	 * Whether this to do is private or not.
	 */
	public boolean isPrivate;
	/**
	 * The todo notice trigger condition.
	 */
	public int noticeType;
	/**
	 * The todo notice action type.
	 */
	public int noticeAction;

	private static final String TABLE_PARENT_TODOS = "parenttodos";

	private static final String SOURCE = String.format(Locale.ENGLISH, "%1$s"
			+ " left join %1$s as %5$s"
			+ " on %1$s.%6$s = %5$s.%6$s and %5$s.%7$s notnull"
			+ " join %2$s"
			+ " on %1$s.%3$s = %2$s.%4$s"
			+ " left join %8$s"
			+ " on %8$s.%9$s = %2$s.%4$s"
			+ " left join %10$s"
			+ " on %10$s.%11$s = %8$s.%12$s", "todos",
			"dates", "_id",
			"_id", TABLE_PARENT_TODOS,
			"syncid", "recur",
			"categorizations", "todoid",
			"lists", "rowid",
			"listid");

	private static final int INDEX_TODOID = 0;
	/**
	 * Column order must match the INDEX_* constants below. The recur id column falls back to the
	 * date row's start date when the to do has no recurrence id of its own.
	 */
	private static final String[] PROJECTION =
	{ "todos._id",
			"todos.syncid",
			"todos.uid",
			"todos.todoname",
			"dates.rowid",
			"dates.startdate",
			"dates.duedate",
			"todos.completed",
			"todos.description",
			"todos.lastmod",
			"todos.assignedby",
			"todos.assignedbyuser",
			"todos.assignees",
			"todos.priority",
			"lists.rowid",
			"lists.listname",
			"lists.lastmod",
			"todos.isprivate",
			"parenttodos.recur",
			"ifnull(todos.recurid, dates.startdate)",
			"parenttodos.rdate",
			"parenttodos.exdate",
			"todos.alarmoffset",
			"todos.alarmaction",
			"alarmstate",
			"alarmtime",
			"todos.relatedto",
			"todos.noticetype",
			"todos.noticeaction"};
	private static final int INDEX_SYNCID = 1;
	private static final int INDEX_UID = 2;
	private static final int INDEX_NAME = 3;
	private static final int INDEX_DATEID = 4;
	private static final int INDEX_STARTDATE = 5;
	private static final int INDEX_DUEDATE = 6;
	private static final int INDEX_COMPLETEDATE = 7;
	private static final int INDEX_DESCRIPTION = 8;
	private static final int INDEX_LASTMODIFIED = 9;
	private static final int INDEX_ASSIGNEDBY = 10;
	private static final int INDEX_ASSIGNEDBYUSER = 11;
	private static final int INDEX_ASSIGNEES = 12;
	private static final int INDEX_PRIORITY = 13;
	private static final int INDEX_LISTID = 14;
	private static final int INDEX_LISTNAME = 15;
	private static final int INDEX_LISTMODIFIED = 16;
	private static final int INDEX_ISPRIVATE = 17;
	private static final int INDEX_RECUR = 18;
	private static final int INDEX_RECURID = 19;
	private static final int INDEX_RDATE = 20;
	private static final int INDEX_EXDATE = 21;
	private static final int INDEX_ALARMOFFSET = 22;
	private static final int INDEX_ALARMACTION = 23;
	private static final int INDEX_ALARMSTATE = 24;
	private static final int INDEX_ALARMTIME = 25;
	private static final int INDEX_RELATEDTO = 26;
	private static final int INDEX_NOTICETYPE = 27;
	private static final int INDEX_NOTICEACTION = 28;

	private static final String SOURCE_SYNCITEM = String.format(Locale.ENGLISH, "%1$s"
			+ " left join %2$s"
			+ " on %1$s.%4$s = %2$s.%5$s"
			+ " left join %3$s"
			+ " on %3$s.%6$s = %2$s.%7$s", "todos",
			"categorizations", "lists",
			"_id", "todoid",
			"rowid", "listid");
	private static final String[] PROJECTION_SYNCITEM =
	{ "todos._id",
			"todos.syncid",
			"todos.uid",
			"todos.todoname",
			"todos._id",
			"todos.startdate",
			"todos.duedate",
			"todos.completed",
			"todos.description",
			"todos.lastmod",
			"todos.assignedby",
			"todos.assignedbyuser",
			"todos.assignees",
			"todos.priority",
			"lists.rowid",
			"lists.listname",
			"lists.lastmod",
			"todos.isprivate",
			"todos.recur",
			"todos.recurid",
			"todos.rdate",
			"todos.exdate",
			"todos.alarmoffset",
			"todos.alarmaction", "null", "null",
			"todos.relatedto",
			"todos.noticetype",
			"todos.noticeaction"};

	/**
	 * The doubled percent survives this format as a literal %d, which callers fill with the sync
	 * id in a second String.format.
	 */
	private static final String WHERE_SYNCID = String.format(Locale.ENGLISH, "%1$s.%2$s = %%d",
			"todos", "syncid");

	private static final String WHERE_STARTDATE = String.format(Locale.ENGLISH,
			"%1$s.%2$s >= %%d", "dates", "startdate");

	private static final String ORDERBY_STARTDATE = String.format(Locale.ENGLISH,
			"%1$s.%2$s", "dates", "startdate");

	private static final String ORDERBY_TODOID = String.format(Locale.ENGLISH,
			"%1$s.%2$s", "todos", "_id");

	protected long syncId;

	protected String uid;

	protected long id;

	public ToDo(long id, long syncId, String uid) {
		this.id = id;
		this.syncId = syncId;
		this.uid = uid;
		init();
	}

	protected void init() {
		// Starts with an empty alarm and an empty attachment list, so convertToICal can read both
		// before any cursor data is loaded.
		alarm = new CalendarAlarm(0, 0, 0, null);
		attachments = new ArrayList<OutOfLineAttachment>();
	}

	/**
	 * Retrieve the single todo with the given syncId
	 *
	 * @param context The context to use.
	 * @param syncId The sync id of a todo.
	 * @return The todo with a matching sync id if found, or null otherwise.
	 */
	public static ToDo retrieveToDo(Context context, long syncId) {
		return retrieveToDo(context, syncId, null, null);
	}

	/**
	 * Retrieve the single todo with the given syncId for a notice
	 *
	 * @param context The context to use.
	 * @param syncId The sync id of a todo.
	 * @param component derived from notification.
	 * @return the vtodo from the database, or null if it could not be built.
	 */
	public static ITodo retrieveVTodoForNotice(Context context, long syncId, ICal component) {
		ToDoStore todoStore = ToDoStore.instance(context);
		// Rows joined to a recurring parent sort first, and the limit keeps a single row, so only
		// that row's categories are collected.
		Cursor cursor = todoStore.customQuery(SOURCE, PROJECTION, String.format(Locale.ENGLISH,
				WHERE_SYNCID, syncId), null, null, null, String.format(Locale.ENGLISH,
				"%s.%s desc", TABLE_PARENT_TODOS, "recur"), "1");
		// The result of moveToFirst is ignored. If nothing matched, the first read inside the try
		// throws, which is logged and returns null.
		cursor.moveToFirst();

		try {
			return populateVTodoFromCursor(cursor, component, context);
		} catch (Exception t) {
			AppLogger.trace(t);
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Retrieve the single to do with the given syncId
	 *
	 * @param context The context the retrieve the to do with.
	 * @param syncId The sync id of the to do to retrieve
	 * @param startDate If this is a recurring to do and startDate is something other than null, this will search
	 * for the matching start date starting for the sync id
	 * @return The to do with a matching sync id and start date if found, or null otherwise.
	 */
	public static ToDo retrieveToDo(Context context, long syncId, Long startDate) {
		// The start date filter is "at or after", so this returns the earliest to do starting on
		// or after startDate.
		return retrieveToDo(context, syncId, startDate, null);
	}

	/**
	 * Retrieve the single to do with the given syncId
	 *
	 * @param context The context the retrieve the to do with.
	 * @param syncId The sync id of the to do to retrieve
	 * @param startDate If this is a recurring to do and startDate is something other than null, this will search
	 * for the matching start date starting for the sync id
	 * @return The to do with a matching sync id and start date if found, or null otherwise.
	 */
	public static ToDo retrieveToDo(Context context, long syncId, Long startDate, String additionalWhere) {
		// Null when nothing matches; otherwise the first to do in start date order.
		List<ToDo> todos = retrieveToDo(context, syncId, startDate, false, additionalWhere);
		return todos.isEmpty() ? null : todos.get(0);
	}

	/**
	 * Constructor that creates a to do from a context
	 *
	 * @param context The context to create the to do with.
	 */
	public ToDo(Context context) {
		// An id of -1 marks a to do not yet stored; isStoredInDatabase checks for a positive id.
		this.id = -1;
		// The creation time serves as both sync id and last modified time. The uid is the device
		// id, an underscore and that sync id.
		this.syncId = System.currentTimeMillis();
		this.uid = Utilities.getDeviceId(context) + '_' + syncId;
		this.lastModified = syncId;
		init();
	}

	/**
	 * Static method that retrieves the to dos with the given syncId.
	 *
	 * @param context The context to use.
	 * @param syncId The sync id of the to do to retrieve.
	 * @return A non-null list of to dos ordered by date of the to dos with a
	 * matching sync id.
	 */
	public static List<ToDo> retrieveToDo(Context context, long syncId, Long startDate,
			boolean orderByStartDate, String additionalWhere) {
		ToDoStore todoStore = ToDoStore.instance(context);
		String where = String.format(Locale.ENGLISH, WHERE_SYNCID, syncId);
		if (startDate != null) {
			where += " and " + String.format(Locale.ENGLISH, WHERE_STARTDATE, startDate);
		}
		// additionalWhere is appended as is, so it must begin with its own connector, such as "
		// and ".
		if (!TextUtils.isEmpty(additionalWhere)) {
			where += additionalWhere;
		}
		Cursor cursor = todoStore.customQuery(SOURCE, PROJECTION, where, null, null, null,
				ORDERBY_STARTDATE, null);
		List<ToDo> result = new ArrayList<ToDo>();
		if (!cursor.moveToFirst()) {
			cursor.close();
			return result;
		}

		try {
			// Without orderByStartDate only the first to do is built. With it, every date row
			// produces its own to do, in start date order.
			while (!cursor.isAfterLast() && (orderByStartDate || result.size() < 1)) {
				ToDo todo = new ToDo(cursor.getLong(INDEX_TODOID),
						cursor.getLong(INDEX_SYNCID),
						cursor.getString(INDEX_UID));
				todo.name = cursor.getString(INDEX_NAME);

				if (!cursor.isNull(INDEX_STARTDATE)) {
					todo.startDate = cursor.getLong(INDEX_STARTDATE);
				}

				if (!cursor.isNull(INDEX_DUEDATE)) {
					todo.dueDate = cursor.getLong(INDEX_DUEDATE);
				}

				if (!cursor.isNull(INDEX_COMPLETEDATE)) {
					todo.completeDate = cursor.getLong(INDEX_COMPLETEDATE);
				}

				todo.description = cursor.getString(INDEX_DESCRIPTION);

				String assignedBy = cursor.getString(INDEX_ASSIGNEDBY);

				if (!TextUtils.isEmpty(assignedBy)) {
					todo.assignedBy = IParser.readProperty(assignedBy);
				}

				// A null column reads as 0 here, so a missing flag means false.
				todo.assignedByUser = 1 == cursor.getInt(INDEX_ASSIGNEDBYUSER);
				String asigneesString = cursor.getString(INDEX_ASSIGNEES);

				if (!TextUtils.isEmpty(asigneesString)) {
					todo.assignees = new AttendeeLists(
							IParser.readProperties(asigneesString));

				}
				// A null priority falls back to DEFAULT_PRIORITY rather than being passed to
				// valueOf.
				todo.priority = cursor.isNull(INDEX_PRIORITY) ? DEFAULT_PRIORITY
						: ToDoPriority.valueOf(cursor
								.getInt(INDEX_PRIORITY));

				todo.isPrivate = 1 == cursor.getInt(INDEX_ISPRIVATE);

				String rrule = cursor.getString(INDEX_RECUR);
				if (rrule != null) {
					IRecur rule = new IRecur(rrule);
					// Recurrence rules are read in UTC.
					todo.rruleParts = new RecurrenceParts(rule,
							CalendarUtilities.TIMEZONE_UTC);
					String rdate = cursor.getString(INDEX_RDATE);

					if (!TextUtils.isEmpty(rdate)) {
						todo.rruleParts.rdates = CalendarUtilities.readDatesString(rdate);
					}

					String exdate = cursor.getString(INDEX_EXDATE);

					if (!TextUtils.isEmpty(exdate)) {
						todo.rruleParts.exdates = CalendarUtilities.readDatesString(exdate);
					}

					// Looks for any row with this uid that carries a recurrence id, rdate or
					// exdate. A limit of one is enough for the count test.
					Cursor exceptionCursor = todoStore.customQuery(
							"todos",
							new String[]
							{ "_id" },
							"uid=? and (recurid notnull or rdate notnull or exdate notnull)",
							new String[]
							{ todo.getUid() }, null, null,
							null, "1");
					todo.rruleParts.hasExceptions = exceptionCursor.getCount() > 0;
					exceptionCursor.close();
				}

				if (!cursor.isNull(INDEX_RECURID)) {
					todo.recurId = cursor.getLong(INDEX_RECURID);
				}

				todo.alarm = new CalendarAlarm(cursor.getInt(INDEX_ALARMSTATE),
						cursor.getLong(INDEX_ALARMTIME),
						cursor.getLong(INDEX_ALARMOFFSET),
						cursor.getString(INDEX_ALARMACTION));
				todo.lastModified = cursor.getLong(INDEX_LASTMODIFIED);
				todo.noticeType = cursor.getInt(INDEX_NOTICETYPE);
				todo.noticeAction = cursor.getInt(INDEX_NOTICEACTION);
				// Attachments are looked up by the sync id argument and this row's id.
				todo.attachments = todoStore.retrieveAttachments(syncId, todo.getId());
				long dateId = cursor.getLong(INDEX_DATEID);
				todo.lists = new ArrayList<ToDoList>();

				// Collects the categories of this date row. On reaching a row of another date
				// it breaks with the cursor left there, so the outer loop starts the next to do on
				// that row. When moveToNext returns false, both loops end.
				do {
					if (cursor.getLong(INDEX_DATEID) != dateId) {
						break;
					}
					if (!cursor.isNull(INDEX_LISTID)) {
						todo.lists.add(new ToDoList(cursor.getLong(INDEX_LISTID), cursor
								.getString(INDEX_LISTNAME), cursor.getLong(INDEX_LISTMODIFIED)));

					}
				} while (cursor.moveToNext());
				result.add(todo);
			}
		} finally {
			cursor.close();
		}

		return result;
	}

	/**
	 * Static method that retrieves the vtodo of an occurrence with the given syncId for notices.
	 *
	 * @param context The context to use.
	 * @param syncId The sync id of the to do to retrieve.
	 * @param startDate If this is a recurring event and startDate is something other than null, this will search
	 * for the matching start date
	 * @param component derived from notification
	 * @return The vtodo, or null if it could not be built.
	 */
	public static ITodo retrieveVTodoForNotice(Context context, long syncId, Long startDate, ICal component) {
		ToDoStore todoStore = ToDoStore.instance(context);
		String where = String.format(Locale.ENGLISH, WHERE_SYNCID, syncId);
		if (startDate != null) {
			where += " and " + String.format(Locale.ENGLISH, WHERE_STARTDATE, startDate);
		}
		where += String.format(Locale.ENGLISH, " and %s.%s notnull", "todos", "recurid");
		Cursor cursor = todoStore.customQuery(SOURCE, PROJECTION, where, null, null, null, null, null);
		cursor.moveToFirst();

		try {
			return populateVTodoFromCursor(cursor, component, context);
		} catch (Exception t) {
			AppLogger.trace(t);
			return null;
		} finally {
			cursor.close();
		}
	}

	public static String getDisplayName(String name, Context context) {
		// Names made only of whitespace also fall back to the untitled string.
		if (TextUtils.isEmpty(name)) {
			return context.getString(TravelerResourceIds.UNTITLED);
		}
		name = name.trim();
		return TextUtils.isEmpty(name) ? context.getString(TravelerResourceIds.UNTITLED) : name;
	}

	/**
	 * Static method that populates an ITodo from the given cursor position. The cursor must be in the correct position
	 * before calling this method.
	 *
	 * @param cursor The cursor with the to do information.
	 * @param component The component that this to do is part of.
	 * @param context The context to use.
	 * @return A non-null ITodo object returned representing the to do.
	 */
	private static ITodo populateVTodoFromCursor(Cursor cursor, ICal component, Context context) {
		ITodo todo = new ITodo(component);
		String uid = cursor.getString(INDEX_UID);
		todo.addProperty(new IProperty(todo, "UID", uid));

		if (!cursor.isNull(INDEX_NAME)) {
			String name = cursor.getString(INDEX_NAME);
			todo.addProperty(new IProperty(todo, "SUMMARY", name));
		}
		if (!cursor.isNull(INDEX_DESCRIPTION)) {
			String desc = cursor.getString(INDEX_DESCRIPTION);
			todo.addProperty(new IProperty(todo, "DESCRIPTION", desc));
		}
		if (!cursor.isNull(INDEX_RELATEDTO)) {
			String related = cursor.getString(INDEX_RELATEDTO);
			todo.addProperty(new IProperty(todo, "RELATED-TO", related));
		}

		// allDay stays on for the date-only properties below and is switched off only before
		// LAST-MODIFIED, so this order must be kept.
		TimeParser parser = new TimeParser();
		parser.allDay = true;
		// A row with a recurrence rule gets RRULE and never RECURRENCE-ID; the recurrence id is
		// written only when the rule column is null.
		if (!cursor.isNull(INDEX_RECUR)) {
			String recur = cursor.getString(INDEX_RECUR);
			todo.addProperty(new IProperty(todo, "RRULE", recur));
		} else if (!cursor.isNull(INDEX_RECURID)) {
			long recurId = cursor.getLong(INDEX_RECURID);
			String recurIdString = parser.format(recurId);
			Property property = new IProperty(todo, "RECURRENCE-ID", recurIdString);
			property.addParameter(new Parameter("VALUE", "DATE"));
			todo.addProperty(property);
		}

		if (!cursor.isNull(INDEX_STARTDATE)) {
			long startDate = cursor.getLong(INDEX_STARTDATE);
			String startString = parser.format(startDate);
			Property property = new IProperty(todo, "DTSTART", startString);
			property.addParameter(new Parameter("VALUE", "DATE"));
			todo.addProperty(property);
		}

		if (!cursor.isNull(INDEX_DUEDATE)) {
			long dueDate = cursor.getLong(INDEX_DUEDATE);
			String dueString = parser.format(dueDate);
			Property property = new IProperty(todo, "DUE", dueString);
			property.addParameter(new Parameter("VALUE", "DATE"));
			todo.addProperty(property);
		}

		if (!cursor.isNull(INDEX_COMPLETEDATE)) {
			long completeDate = cursor.getLong(INDEX_COMPLETEDATE);
			String completeString = parser.format(completeDate);
			Property property = new IProperty(todo, "COMPLETED", completeString);
			property.addParameter(new Parameter("VALUE", "DATE"));
			todo.addProperty(property);
		}

		// Joins the dates with commas, each formatted as an all-day date. For example, two dates
		// give "first,second".
		if (!cursor.isNull(INDEX_RDATE)) {
			Vector<Long> rdates = CalendarUtilities.readDatesString(cursor.getString(INDEX_RDATE));
			if (rdates != null) {
				Iterator<Long> iterator = rdates.iterator();
				String first = parser.format(iterator.next());
				StringBuffer buffer = new StringBuffer(first);
				while (iterator.hasNext()) {
					buffer.append(",");
					buffer.append(parser.format(iterator.next()));
				}
				String rrule = buffer.toString();
				todo.addProperty(new IProperty(todo, "RDATE", rrule));
			}
		}
		if (!cursor.isNull(INDEX_EXDATE)) {
			Vector<Long> rdates = CalendarUtilities.readDatesString(cursor.getString(INDEX_EXDATE));
			if (rdates != null) {
				Iterator<Long> iterator = rdates.iterator();
				String first = parser.format(iterator.next());
				StringBuffer buffer = new StringBuffer(first);
				while (iterator.hasNext()) {
					buffer.append(",");
					buffer.append(parser.format(iterator.next()));
				}
				String exrule = buffer.toString();
				todo.addProperty(new IProperty(todo, "EXDATE", exrule));
			}

		}

		// A null priority column writes the number of DEFAULT_PRIORITY.
		String priority = Integer
				.toString(cursor.isNull(INDEX_PRIORITY) ? DEFAULT_PRIORITY.intValue() :
						cursor.getInt(INDEX_PRIORITY));
		todo.addProperty(new IProperty(todo, "PRIORITY", priority));

		String classification = 1 == cursor.getInt(INDEX_ISPRIVATE) ? "PRIVATE" : "PUBLIC";
		todo.addProperty(new IProperty(todo, "CLASS", classification));

		ToDoStore todoStore = ToDoStore.instance(context);
		List<OutOfLineAttachment> attachments = todoStore.retrieveAttachments(
				cursor.getLong(INDEX_SYNCID),
				cursor.getLong(INDEX_TODOID));

		for (OutOfLineAttachment attachment : attachments) {
			String tail = String.format(Locale.ENGLISH, "CID:%s", attachment.getContentId());
			todo.addProperty(new IProperty(todo, "ATTACH", tail));
		}

		if (!cursor.isNull(INDEX_ASSIGNEDBY)) {
			Property organizer = IParser.readProperty(cursor
					.getString(INDEX_ASSIGNEDBY));
			if (organizer != null) {
				todo.addProperty(organizer);
			}
		}

		if (!cursor.isNull(INDEX_ASSIGNEES)) {
			Property[] attendees = IParser.readProperties(cursor.getString(INDEX_ASSIGNEES));
			for (Property attendee : attendees) {
				todo.addProperty(attendee);
			}
		}

		// A null flag column writes "false".
		String orgisowner = Boolean
				.toString(!cursor.isNull(INDEX_ASSIGNEDBYUSER) && 1 == cursor
						.getInt(INDEX_ASSIGNEDBYUSER));
		todo.addProperty(new IProperty(todo, "X-IBM-ORGANIZER-IS-OWNER", orgisowner));

		if (!cursor.isNull(INDEX_ALARMACTION)) {
			IAlarm alarm = new IAlarm();
			String action = cursor.getString(INDEX_ALARMACTION);
			alarm.addProperty(new IProperty(alarm, "ACTION", action));
			// The alarm offset is relative to the due date; a null due date column reads as 0
			// here. With a default zone of UTC+2, getOffset gives 7,200,000 ms at that instant, so
			// a local 09:00 trigger is written as 07:00 UTC.
			long alarmTime = cursor.getLong(INDEX_ALARMOFFSET)
					+ cursor.getLong(INDEX_DUEDATE);
			// Shift the local alarm time by the default timezone's offset to get UTC
			String triggerString = VCalUtilities
					.unparseAlarmTriggerAsDateTime(alarmTime
							- TimeZone.getDefault().getOffset(alarmTime));
			Property trigger = new IProperty(alarm, "TRIGGER", triggerString);
			trigger.addParameter(new Parameter("VALUE", "DATE-TIME"));
			alarm.addProperty(trigger);
			todo.addAlarm(alarm);
		}

		// Switched only after all date-only fields are written; LAST-MODIFIED is a UTC date-time.
		parser.allDay = false;
		parser.timeZone = CalendarUtilities.TIMEZONE_UTC;
		String stampDateString = parser.format(cursor.getLong(INDEX_LASTMODIFIED));
		todo.addProperty(new IProperty(todo, "LAST-MODIFIED", stampDateString));

		long dateId = cursor.getLong(INDEX_DATEID);
		List<String> categories = new ArrayList<String>();
		// Consumes every row of the current date, or of the current to do with the sync item
		// projection. It stops on the first row of the next one, or past the end.
		// retrieveToDoSyncItem depends on this advance, since its loop never moves the cursor
		// itself.
		do {
			if (!cursor.isNull(INDEX_LISTID)) {
				categories.add(cursor.getString(INDEX_LISTNAME));
			}
		} while (cursor.moveToNext() && cursor.getLong(INDEX_DATEID) == dateId);

		String categoryString = categories.isEmpty() ? "" : TextUtils.join(",", categories);
		todo.addProperty(new IProperty(todo, "CATEGORIES", categoryString));
		return todo;
	}

	/**
	 * Retrieve all of the to dos as a ToDoSyncItem. This will best represent the
	 * data in the device as an ICal object.
	 */
	public static ToDoSyncItem retrieveToDoSyncItem(Context context, long syncId) {
		ICal component = new ICal();
		ToDoStore todoStore = ToDoStore.instance(context);
		Cursor cursor = todoStore.customQuery(SOURCE_SYNCITEM, PROJECTION_SYNCITEM, String
				.format(Locale.ENGLISH, WHERE_SYNCID, syncId), null, null, null,
				String.format(Locale.ENGLISH, "%s desc, %s", "recur",
						ORDERBY_TODOID), null);
		cursor.moveToFirst();
		// There is no moveToNext here. Each populateVTodoFromCursor call moves the cursor past the
		// rows of the to do it built, and that is what ends this loop.
		try {
			while (!cursor.isAfterLast()) {
				component.addEntity(populateVTodoFromCursor(cursor, component, context));
			}
		} finally {
			cursor.close();
		}
		return new ToDoSyncItem(syncId, component, todoStore.retrieveAttachments(syncId, null));
	}

	/**
	 * Convert this to do object to an ICal object.
	 *
	 * @return A non-null ICal object represents this to do object
	 */
	@Override
	public ICal convertToICal() {
		ICal component = new ICal();
		ITodo todo = new ITodo(component);
		TimeParser parser = new TimeParser();
		parser.allDay = true;
		String uid = this.uid;
		todo.addProperty(new IProperty(todo, "UID", uid));

		if (name != null) {
			String name = this.name;
			todo.addProperty(new IProperty(todo, "SUMMARY", name));
		}

		if (description != null) {
			String desc = this.description;
			todo.addProperty(new IProperty(todo, "DESCRIPTION", desc));
		}

		// When a rule text comes back, rruleParts is read for its rdates and exdates.
		String rrule = VCalUtilities.convertRulePartsToRuleText(rruleParts, false);
		if (rrule != null) {
			todo.addProperty(new IProperty(todo, "RRULE", rrule));
			String rdates = VCalUtilities.convertDatesToListText(rruleParts.rdates, parser);
			if (rdates != null) {
				todo.addProperty(new IProperty(todo, "RDATE", rdates));
			}
			String exdates = VCalUtilities.convertDatesToListText(rruleParts.exdates, parser);
			if (exdates != null) {
				todo.addProperty(new IProperty(todo, "EXDATE", exdates));
			}
		}

		if (startDate != null) {
			Property property = new IProperty(todo, "DTSTART", parser.format(startDate));
			property.addParameter(new Parameter("VALUE", "DATE"));
			todo.addProperty(property);
		}

		if (dueDate != null) {
			Property property = new IProperty(todo, "DUE", parser.format(dueDate));
			property.addParameter(new Parameter("VALUE", "DATE"));
			todo.addProperty(property);
		}

		if (completeDate != null) {
			Property property = new IProperty(todo, "COMPLETED", parser.format(completeDate));
			property.addParameter(new Parameter("VALUE", "DATE"));
			todo.addProperty(property);
		}

		// Each list contributes its string form to a comma separated value. No lists gives an
		// empty CATEGORIES value.
		String categories = lists == null || lists.isEmpty() ? "" : TextUtils.join(",", lists);
		todo.addProperty(new IProperty(todo, "CATEGORIES", categories));
		String priority = Integer.toString((this.priority == null ? DEFAULT_PRIORITY
				: this.priority).intValue());
		todo.addProperty(new IProperty(todo, "PRIORITY", priority));
		String classification = isPrivate ? "PRIVATE" : "PUBLIC";
		todo.addProperty(new IProperty(todo, "CLASS", classification));

		if (attachments != null) {
			for (OutOfLineAttachment attachment : attachments) {
				String tail = String.format(Locale.ENGLISH, "CID:%s", attachment.getContentId());
				todo.addProperty(new IProperty(todo, "ATTACH", tail));
			}
		}

		// isAssigned is false in this class, so the organizer and assignees are written only when
		// a subclass returns true.
		if (isAssigned()) {
			todo.addProperty(assignedBy);

			if (assignees != null) {
				for (Property attendee : assignees.getAttendeeProperties(15)) {
					todo.addProperty(attendee);
				}

			}
		}

		String orgisowner = assignedByUser ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
		todo.addProperty(new IProperty(todo, "X-IBM-ORGANIZER-IS-OWNER", orgisowner));

		if (alarm.hasTitle()) {
			IAlarm valarm = new IAlarm();
			String action = alarm.title;
			valarm.addProperty(new IProperty(valarm, "ACTION", action));
			// dueDate is unboxed here, so it must be set whenever the alarm has a title.
			long alarmTime = alarm.endTime + dueDate;
			// Shift the local alarm time by the default timezone's offset to get UTC
			String triggerString = VCalUtilities.unparseAlarmTriggerAsDateTime(alarmTime
					- TimeZone.getDefault().getOffset(alarmTime));
			Property trigger = new IProperty(valarm, "TRIGGER", triggerString);
			trigger.addParameter(new Parameter("VALUE", "DATE-TIME"));
			valarm.addProperty(trigger);
			todo.addAlarm(valarm);
		}

		parser.allDay = false;
		parser.timeZone = CalendarUtilities.TIMEZONE_UTC;
		long lastModified = this.lastModified;
		String stampDateString = parser.format(lastModified);
		// DTSTAMP and LAST-MODIFIED both carry lastModified, formatted as a UTC date-time.
		todo.addProperty(new IProperty(todo, "DTSTAMP", stampDateString));
		todo.addProperty(new IProperty(todo, "LAST-MODIFIED", stampDateString));

		component.addEntity(todo);
		return component;
	}

	/**
	 * Convert this todo object to a sync item.
	 */
	public ToDoSyncItem convertToSyncItem() {
		return new ToDoSyncItem(getSyncId(), convertToICal(), attachments);
	}

	@Override
	public AttendeeLists getAttendees() {
		return assignees;
	}

	/**
	 * Get the row id of this todo.
	 */
	public synchronized long getId() {
		return id;
	}

	/**
	 * Get the name of the to do or a default display name if it has no name.
	 */
	@Override
	public String getName(Context context) {
		return getDisplayName(name, context);
	}

	/**
	 * Gets the time that the todo starts.
	 */
	@Override
	public long getStartTime() {
		// Unboxes startDate, so callers must use this only when a start date is set.
		return startDate;
	}

	/**
	 * Get the sync id of this todo.
	 */
	@Override
	public long getSyncId() {
		return syncId;
	}

	/**
	 * Get the UID of the to do.
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * Whether this to do is assigned. Always false for this class.
	 */
	public boolean isAssigned() {
		return false;
	}

	/**
	 * Whether this to do is completed or not. (The complete date is set).
	 *
	 * @return True if the to do is completed
	 */
	public boolean isComplete() {
		return completeDate != null;
	}

	@Override
	public boolean isEncrypted() {
		return false;
	}

	/**
	 * Determine if this to do is a recurring to do.
	 *
	 * @return True if this to do is recurring, false if not.
	 */
	@Override
	public boolean isRecurring() {
		// A frequency of 0 counts as not recurring even when rruleParts is present.
		return rruleParts != null && rruleParts.frequency != 0;
	}

	/**
	 * Whether this todo has been stored in the database.
	 */
	public boolean isStoredInDatabase() {
		return 0 < id;
	}

	/**
	 * Set the assignedby property's value.
	 *
	 * @param organizerString The string value of the property to set.
	 */
	public void setAssignedBy(String organizerString) {
		// An empty value leaves any existing assignedBy unchanged.
		if (TextUtils.isEmpty(organizerString)) {
			return;
		}
		assignedBy = new IProperty(null, "ORGANIZER", organizerString);
	}

	/**
	 * Set the row id of this todo.
	 */
	public synchronized void setId(long id) {
		this.id = id;
	}
}
