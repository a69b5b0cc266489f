package app.todo.query;

import com.pelrara.sync.traveler.todo.SpecialToDoLists;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoPriority;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.todo.TodoDefaults;

import java.util.Locale;

public abstract class TodoQueries {
    public static final String DATES_TODOS_JOIN = String.format(Locale.ENGLISH, "%1$s, %2$s using(%3$s)", "dates", "todos", "_id");
    public static final String COMPLETED_NULL = String.format(Locale.ENGLISH, "%s is null", "completed");
    /**
     * The doubled %% survives this first format as %d, leaving a template; formatting it later
     * with 42 yields dates.duedate=42.
     */
    public static final String DUE_ON_DAY = String.format(Locale.ENGLISH, "%s.%s=%%d", "dates", "duedate");
    public static final String DUE_BEFORE_DAY = String.format(Locale.ENGLISH, "%s.%s<%%d", "dates", "duedate");
    public static final String HAS_DUE_DATE = String.format(Locale.ENGLISH, "%s.%s not null", "dates", "duedate");
    public static final String ASSIGNED_BY_NOT_NULL = String.format(Locale.ENGLISH, "%s not null", "assignedby");
    public static final String PRIORITY_IN_HIGH_MED_LOW = String.format(Locale.ENGLISH, "%s in (%d, %d, %d)", "priority", Integer.valueOf(6), Integer.valueOf(5), Integer.valueOf(1));
    public static final String PRIORITY_EQ = String.format(Locale.ENGLISH, "%s = %%d", "priority");
    /** iCalendar priorities 1-4 are High and 6-9 Low, as ToDoPriority.valueOf reads them. */
    public static final String PRIORITY_HIGH = String.format(Locale.ENGLISH, "%s between 1 and 4", "priority");
    public static final String PRIORITY_LOW = String.format(Locale.ENGLISH, "%s between 6 and 9", "priority");

    public static final String LIST_TODO_JOIN = String.format(Locale.ENGLISH, "%1$s left join %2$s on %1$s.%5$s = %2$s.%6$s left join %3$s on %2$s.%7$s = %3$s.%8$s left join %4$s on %2$s.%7$s = %4$s.%9$s",
        "lists", "categorizations", "todos", "dates", "rowid", "listid", "todoid", "_id", "_id");
    /**
     * The count column counts only open to-dos per list: a completed row maps to null, which count
     * skips, and a list with no to-dos has a null dates.rowid, so it counts 0 rather than 1.
     */
    public static final String[] LIST_TODO_PROJECTION = new String[] { "lists.rowid", "null", "lists.listname", Integer.toString(DrawableIds2.listIcon),
        String.format(Locale.ENGLISH, "count(case when %s is null then %s.%s else null end)", "completed", "dates", "rowid"), "lists.lastmod" };
    public static final String LIST_ID_EQ = String.format(Locale.ENGLISH, "%s.%s = %%d", "lists", "rowid");

    public static final String TODO_DATE_JOIN = String.format(Locale.ENGLISH, "%1$s join %2$s on %1$s.%3$s = %2$s.%4$s", "todos", "dates", "_id",
        "_id");
    /**
     * Inner joins, so only to-dos with a dates row and at least one categorization are returned,
     * one row per categorization.
     */
    public static final String TODO_CATEGORY_JOIN = TODO_DATE_JOIN + String.format(Locale.ENGLISH, " join %1$s on %2$s.%3$s = %1$s.%4$s", "categorizations", "todos",
        "_id", "todoid");
    public static final String TODO_SEARCH_JOIN = String.format(Locale.ENGLISH, "%1$s join %2$s on %1$s.%4$s = %2$s.%5$s join %3$s on %2$s.%5$s = %3$s.%6$s", "todo_search", "todos",
        "dates", "docid", "_id", "_id");
    public static final String[] TODO_PROJECTION = new String[] { "todos._id", "todos.syncid", "todoname", "dates.startdate", "dates.duedate",
        "completed", "priority", "isprivate", "todos.lastmod" };

    public static final String LIST_ID_FILTER = String.format(Locale.ENGLISH, "%s=%%d", "listid");
    public static final String OPEN_TODO = COMPLETED_NULL;
    public static final String COMPLETED_NOT_NULL = String.format(Locale.ENGLISH, "%s not null", "completed");
    public static final String DUE_ON_DAY_FORMAT = DUE_ON_DAY;
    public static final String DUE_BEFORE_DAY_FORMAT = DUE_BEFORE_DAY;
    public static final String DUE_AFTER_DAY = String.format(Locale.ENGLISH, "%s.%s>%%d", "dates", "duedate");
    public static final String NO_DUE_DATE = String.format(Locale.ENGLISH, "%s.%s is null", "dates", "duedate");
    public static final String HAS_DUE_DATE_FILTER = HAS_DUE_DATE;
    public static final String DUE_IN_RANGE = String.format(Locale.ENGLISH, "%1$s.%2$s >= %%d and %1$s.%2$s < %%d", "dates", "duedate");
    public static final String START_IN_RANGE = String.format(Locale.ENGLISH, "%1$s.%2$s >= %%d and %1$s.%2$s < %%d", "dates", "startdate");
    public static final String ASSIGNED_BY = ASSIGNED_BY_NOT_NULL;
    /**
     * Assigned by someone else needs a recorded assigner and assignedbyuser 0; assigned by the
     * user is tested on the flag alone.
     */
    public static final String ASSIGNED_BY_OTHER = ASSIGNED_BY + " and " + String.format(Locale.ENGLISH, "%s = 0", "assignedbyuser");
    public static final String ASSIGNED_BY_USER = String.format(Locale.ENGLISH, "%s = 1", "assignedbyuser");
    public static final String ALARM_ACTIVE = String.format(Locale.ENGLISH, "%s > %d and %s = %d", "noticetype", Integer.valueOf(0), "noticeaction", Integer.valueOf(0));
    public static final String PRIORITY_EQ_FORMAT = PRIORITY_EQ;
    public static final String NO_LIST = String.format(Locale.ENGLISH, "%s is null", "listid");

    public static final String SEARCH_MATCH = String.format(Locale.ENGLISH, "%s match ?", "todo_search");
    public static final String ORDER_LAST_MOD = String.format(Locale.ENGLISH, "%s desc", "lastmod");
    /**
     * Negating the due date and sorting descending gives earliest due first, while nulls, which
     * SQLite sorts lowest, fall to the end: due 3, 5 and none order as 3, 5, none. Ties then sort
     * by priority ascending, with 0 mapped to Integer.MAX_VALUE so to-dos without a priority
     * follow all prioritized ones.
     */
    public static final String ORDER_DUE = String.format(Locale.ENGLISH, "-%1$s.%2$s desc, case %3$s when 0 then %4$d else %3$s end", "dates", "duedate", "priority",
        Integer.valueOf(Integer.MAX_VALUE));
    public static final String ORDER_COMPLETED = String.format(Locale.ENGLISH, "%s desc", "completed");
    public static final int[] VISIBLE_ALARM_STATES = new int[] { 0, 2, 3, 4 };

    public static final String[] ALARM_PROJECTION = new String[] { "todos._id", "todos.syncid", "todoname", "dates.startdate",
        "dates.duedate", "completed", "priority", "isprivate", "alarmtime", "lastmod" };
    public static final String ALARM_JOIN = String.format(Locale.ENGLISH, "%1$s join %2$s on %1$s.%3$s = %2$s.%4$s", "todos", "dates", "_id", "_id");
    /**
     * Both alarm selections take rows whose noticetype is 0 or less in a given alarmstate;
     * ALARM_DUE_UNFIRED also needs alarmtime after a given time, so its two %d are filled as
     * state, then time.
     */
    public static final String ALARM_DUE_BEFORE = String.format(Locale.ENGLISH, "%1$s <= %2$d and %3$s = %%d", "noticetype", Integer.valueOf(0), "alarmstate");
    public static final String ALARM_DUE_UNFIRED = String.format(Locale.ENGLISH, "%1$s <= %2$d and %3$s = %%d and %4$s > %%d", "noticetype", Integer.valueOf(0),
        "alarmstate", "alarmtime");
    public static final String ORDER_ALARM_TIME = String.format(Locale.ENGLISH, "%s asc", "alarmtime");

    /**
     * Reads one list by rowid, skipping rows whose syncstatus is 7; the is-null test lets rows
     * with no syncstatus through, since a plain != would drop nulls in SQL. Returns null when
     * nothing matches, and the cursor is closed whether or not a row was found.
     */
    public static ToDoList getList(Context context, long listId) {
        ToDoList list = null;
        Cursor cursor = ToDoStore.instance(context).customQuery("lists", new String[] { "listname", "lastmod" },
            String.format(Locale.ENGLISH, "%1$s = %2$d and (%3$s is null or %3$s != %4$d)", "rowid", Long.valueOf(listId), "syncstatus",
                Integer.valueOf(7)), null, null, null, null, "1");
        if (cursor.moveToFirst()) {
            list = new ToDoList(listId, cursor.getString(0), cursor.getLong(1));
        }
        cursor.close();
        return list;
    }

    public static Cursor queryAllListsPage(Context context) {
        return queryLists(context, -1);
    }

    /**
     * Groups by lists.rowid so each list yields one row with its open count, newest lastmod first,
     * then by name. A negative pageSize passes a null limit and returns every list;
     * queryAllListsPage uses -1 for that. The same syncstatus 7 exclusion as getList applies.
     */
    public static Cursor queryLists(Context context, int pageSize) {
        return new ListCursor(ToDoStore.instance(context).customQuery(LIST_TODO_JOIN, LIST_TODO_PROJECTION,
            String.format(Locale.ENGLISH, "%1$s.%2$s is null or %1$s.%2$s != %3$d", "lists", "syncstatus", Integer.valueOf(7)), null,
            "lists.rowid", null,
            String.format(Locale.ENGLISH, "%1$s.%2$s desc, %1$s.%3$s", "lists", "lastmod", "listname"),
            pageSize < 0 ? null : Integer.toString(pageSize)));
    }

    // Returns the selection and sort order for a filter id, or null if the id is not handled.
    private static Pair buildFilter(int filter) {
        String selection;
        String order;
        // Every date filter compares against this one today value, computed once per call and
        // compared with stored due dates.
        long timeInMillis = CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
        switch (filter) {
            case -15:
                selection = COMPLETED_NOT_NULL;
                order = ORDER_COMPLETED;
                break;
            case -13:
                selection = String.format(Locale.ENGLISH, DUE_ON_DAY_FORMAT, Long.valueOf(timeInMillis)) + " and " + OPEN_TODO;
                order = ORDER_LAST_MOD;
                break;
            case -14:
                // The parentheses keep the or inside the open-to-do test; without them, completed
                // is null and A or B would also match completed to-dos with no due date.
                selection = OPEN_TODO + " and (" + String.format(Locale.ENGLISH, DUE_AFTER_DAY, Long.valueOf(timeInMillis)) + " or " + NO_DUE_DATE + ")";
                order = ORDER_DUE + ", " + ORDER_LAST_MOD;
                break;
            case -12:
                selection = String.format(Locale.ENGLISH, DUE_BEFORE_DAY_FORMAT, Long.valueOf(timeInMillis)) + " and " + OPEN_TODO;
                order = ORDER_DUE;
                break;
            default:
                return null;
        }
        return new Pair(selection, order);
    }

    public static Cursor queryAlarmsDue(Context context, int alarmState) {
        return ToDoStore.instance(context).customQuery(ALARM_JOIN, ALARM_PROJECTION, String.format(Locale.ENGLISH, ALARM_DUE_BEFORE, Integer.valueOf(alarmState)), null, null, null, ORDER_ALARM_TIME, null);
    }

    public static Cursor queryAllHeader(Context context) {
        // The label is inlined as an SQL string literal, so each single quote is doubled first: a
        // label Today's becomes 'Today''s'. Without that, a quote in a translated label would
        // break the statement.
        String[] projection = { Integer.toString(-2), "null", String.format(Locale.ENGLISH, "'%s'", context.getString(TravelerResourceIds.allTodosLabel).replaceAll("'", "''")),
            Integer.toString(DrawableIds2.allTodosIcon), "count(*)", "0" };
        // With no grouping this yields exactly one row, counting all open to-dos.
        return ToDoStore.instance(context).customQuery(DATES_TODOS_JOIN, projection, COMPLETED_NULL, null, null, null, null, null);
    }

    public static Cursor queryHasDueDateHeader(Context context) {
        String[] projection = { Integer.toString(-6), "null", String.format(Locale.ENGLISH, "'%s'", context.getString(TravelerResourceIds.datedTodosLabel).replaceAll("'", "''")),
            Integer.toString(DrawableIds2.datedTodosIcon), "count(*)", "0" };
        return ToDoStore.instance(context).customQuery(DATES_TODOS_JOIN, projection, String.format(Locale.ENGLISH, "%s and %s", COMPLETED_NULL, HAS_DUE_DATE), null, null, null, null, null);
    }

    public static Cursor queryPrioritizedHeader(Context context) {
        String[] projection = { Integer.toString(-7), "null", String.format(Locale.ENGLISH, "'%s'", context.getString(TravelerResourceIds.prioritizedTodosLabel).replaceAll("'", "''")),
            Integer.toString(DrawableIds2.prioritizedTodosIcon), "count(*)", "0" };
        return ToDoStore.instance(context).customQuery(DATES_TODOS_JOIN, projection, String.format(Locale.ENGLISH, "%s and %s", COMPLETED_NULL, PRIORITY_IN_HIGH_MED_LOW), null, null, null, null, null);
    }

    public static Cursor queryAssignedHeader(Context context) {
        // The Assigned list's row: its count is the open to-dos that someone assigned. The label
        // is bound as a parameter.
        return ToDoStore.instance(context).rawQuery(String.format(Locale.ENGLISH, "select %d, null, ?, %d, count(*), 0 from %s where %s and %s",
            Integer.valueOf(-5), Integer.valueOf(DrawableIds2.assignedTodosIcon), DATES_TODOS_JOIN, COMPLETED_NULL, ASSIGNED_BY_NOT_NULL),
            new String[] { SpecialToDoLists.ASSIGNED.getName(context) });
    }

    public static Cursor queryInboxHeader(Context context) {
        // Selects constants with no table, so the row always exists and its count is fixed at 0.
        return ToDoStore.instance(context).rawQuery(String.format(Locale.ENGLISH, "select %d, null, ?, %d, 0, 0", Integer.valueOf(-8), Integer.valueOf(DrawableIds2.inboxIcon)),
            new String[] { context.getString(TravelerResourceIds.inboxLabel) });
    }

    public static Cursor queryDueTodayHeader(Context context) {
        String[] projection = { Integer.toString(-3), "null", String.format(Locale.ENGLISH, "'%s'", context.getString(TravelerResourceIds.dueTodayLabel).replaceAll("'", "''")),
            Integer.toString(DrawableIds2.dueTodayIcon), "count(*)", "0" };
        return ToDoStore.instance(context).customQuery(DATES_TODOS_JOIN, projection,
            String.format(Locale.ENGLISH, "%s and %s", COMPLETED_NULL, String.format(Locale.ENGLISH, DUE_ON_DAY, Long.valueOf(CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY)))), null, null, null, null, null);
    }

    public static Cursor queryAlarmedTodos(Context context, int alarmState, long minAlarmTime) {
        return ToDoStore.instance(context).customQuery(ALARM_JOIN, ALARM_PROJECTION, String.format(Locale.ENGLISH, ALARM_DUE_UNFIRED, Integer.valueOf(alarmState), Long.valueOf(minAlarmTime)), null, null, null, ORDER_ALARM_TIME, null);
    }

    public static Cursor queryTodosByPriority(Context context, ToDoPriority todoPriority) {
        String priorityExpr;
        switch (todoPriority) {
            case High:
                priorityExpr = PRIORITY_HIGH;
                break;
            case Medium:
                priorityExpr = String.format(Locale.ENGLISH, PRIORITY_EQ_FORMAT, Integer.valueOf(ToDoPriority.Medium.intValue()));
                break;
            case Low:
                priorityExpr = PRIORITY_LOW;
                break;
            default:
                return null;
        }
        return ToDoStore.instance(context).customQuery(TODO_DATE_JOIN, TODO_PROJECTION, priorityExpr, null, null, null, ORDER_DUE + ", " + ORDER_LAST_MOD, null);
    }

    public static Cursor queryAllTodos(Context context) {
        return ToDoStore.instance(context).customQuery(TODO_DATE_JOIN, TODO_PROJECTION, null, null, null, null, ORDER_LAST_MOD, null);
    }

    public static Cursor searchTodos(Context context, String query) {
        String[] projection = new String[TODO_PROJECTION.length];
        System.arraycopy(TODO_PROJECTION, 0, projection, 0, projection.length);
        projection[2] = String.format(Locale.ENGLISH, "%s.%s", "todos", "todoname");
        return ToDoStore.instance(context).customQuery(TODO_SEARCH_JOIN, projection, SEARCH_MATCH, new String[] { query }, null, null, ORDER_LAST_MOD, null);
    }

    /**
     * Matches to-dos through their categorization's listid, completed ones included.
     */
    public static Cursor queryListTodos(Context context, long listId) {
        return ToDoStore.instance(context).customQuery(TODO_CATEGORY_JOIN, TODO_PROJECTION, String.format(Locale.ENGLISH, LIST_ID_FILTER, Long.valueOf(listId)), null, null, null, ORDER_DUE + ", " + ORDER_LAST_MOD, null);
    }

    public static Cursor queryListTodosByFilter(Context context, long listId, int listFilter) {
        Pair filter = buildFilter(listFilter);
        if (filter == null) {
            return null;
        }
        // The list test is joined to the filter with and; buildFilter's -14 clause carries its own
        // parentheses, so its or stays inside.
        return ToDoStore.instance(context).customQuery(TODO_CATEGORY_JOIN, TODO_PROJECTION, String.format(Locale.ENGLISH, LIST_ID_FILTER, Long.valueOf(listId)) + " and " + ((String) filter.first), null, null, null, (String) filter.second, null);
    }

    public static Cursor queryNextFilter(Context context, int which) {
        String selectionWithTableNames;
        String order;
        long timeInMillis = CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
        switch (which) {
            case -15:
                selectionWithTableNames = COMPLETED_NOT_NULL;
                order = ORDER_COMPLETED;
                break;
            case -14:
                selectionWithTableNames = OPEN_TODO;
                order = ORDER_DUE;
                break;
            default:
                return null;
        }
        // Always restricts to to-dos due before today, then adds the completion test: -15 takes
        // completed overdue items by completion time, -14 open overdue items by due date.
        return ToDoStore.instance(context).customQuery(TODO_DATE_JOIN, TODO_PROJECTION, String.format(Locale.ENGLISH, DUE_BEFORE_DAY, Long.valueOf(timeInMillis)) + " and " + selectionWithTableNames, null, null, null, order, null);
    }

    /**
     * All three rows share id -7; the second column, -1, -2 or -3, tells High, Medium and Low
     * apart. Medium is fixed to stored value 5 here.
     */
    public static Cursor queryPriorityHeader(Context context, ToDoPriority priority) {
        String query;
        String[] projection = { Integer.toString(-7), null, null, Integer.toString(DrawableIds2.prioritizedTodosIcon), "count(*)", "0" };
        ToDoStore todos = ToDoStore.instance(context);
        switch (priority) {
            case High:
                projection[1] = Integer.toString(-1);
                projection[2] = String.format(Locale.ENGLISH, "'%s'", SpecialToDoLists.HIGH.getName(context).replaceAll("'", "''"));
                query = String.format(Locale.ENGLISH, "%s and %s", OPEN_TODO, PRIORITY_HIGH);
                break;
            case Medium:
                projection[1] = Integer.toString(-2);
                projection[2] = String.format(Locale.ENGLISH, "'%s'", SpecialToDoLists.MEDIUM.getName(context).replaceAll("'", "''"));
                query = String.format(Locale.ENGLISH, "%s and %s", OPEN_TODO, String.format(Locale.ENGLISH, PRIORITY_EQ, Integer.valueOf(5)));
                break;
            case Low:
                projection[1] = Integer.toString(-3);
                projection[2] = String.format(Locale.ENGLISH, "'%s'", SpecialToDoLists.LOW.getName(context).replaceAll("'", "''"));
                query = String.format(Locale.ENGLISH, "%s and %s", OPEN_TODO, PRIORITY_LOW);
                break;
            default:
                return null;
        }
        return todos.customQuery(DATES_TODOS_JOIN, projection, query, null, null, null, null, null);
    }

    public static Cursor querySearchHeader(Context context) {
        // Tablets get the app's own search icon, other devices the platform's ic_menu_search.
        return ToDoStore.instance(context).rawQuery(String.format(Locale.ENGLISH, "select %d, null, ?, %d, 0, 0", Integer.valueOf(-1), Integer.valueOf(CommonUtil.isTablet(context) ? DrawableIds2.searchIcon : android.R.drawable.ic_menu_search)), new String[] { context.getString(TravelerResourceIds.searchLabel) });
    }

    public static Cursor queryPriorityCounts(Context context) {
        // One row per priority value with its number of open to-dos; priorities with none are
        // absent.
        return ToDoStore.instance(context).customQuery(String.format(Locale.ENGLISH, "%s, %s using (%s)", "dates", "todos", "_id"), new String[] { "priority", "count(*)" }, OPEN_TODO, null, "priority", null, null, null);
    }

    public static Cursor queryTodoCountsInRange(Context context, long min, long max) {
        String query = String.format(Locale.ENGLISH, "select count(tododate) todocount, tododate, %2$s, %3$s from (select %2$s, %3$s, %4$s, %4$s tododate, -%4$s orderterm from %1$s where %5$s union select %2$s, %3$s, %4$s, %3$s tododate, -%3$s orderterm from %1$s where %6$s) group by tododate having 0 < todocount order by orderterm desc", new Object[] { "dates", "syncid", "startdate", "duedate", String.format(Locale.ENGLISH, DUE_IN_RANGE, Long.valueOf(min), Long.valueOf(max)), String.format(Locale.ENGLISH, START_IN_RANGE, Long.valueOf(min), Long.valueOf(max)) });
        AppLogger.trace("Todo count in range query [%d, %d):\n%s", Long.valueOf(min), Long.valueOf(max), query);
        return ToDoStore.instance(context).rawQuery(query, null);
    }

    public static Cursor queryOverdueHeader(Context context) {
        String[] projection = { Integer.toString(-4), "null", String.format(Locale.ENGLISH, "'%s'", context.getString(TravelerResourceIds.overdueLabel).replaceAll("'", "''")),
            Integer.toString(DrawableIds2.overdueIcon), "count(*)", "0" };
        // Open and due strictly before today's value, so to-dos due today are not counted.
        return ToDoStore.instance(context).customQuery(DATES_TODOS_JOIN, projection,
            String.format(Locale.ENGLISH, "%s and %s", COMPLETED_NULL, String.format(Locale.ENGLISH, DUE_BEFORE_DAY, Long.valueOf(CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY)))), null, null, null, null, null);
    }

    /**
     * Both the priority and the filter id must be handled or null is returned; the result is not
     * limited to any list.
     */
    public static Cursor queryTodosByPriorityAndFilter(Context context, ToDoPriority todoPriority, int listFilter) {
        String priorityExpr;
        switch (todoPriority) {
            case High:
                priorityExpr = PRIORITY_HIGH;
                break;
            case Medium:
                priorityExpr = String.format(Locale.ENGLISH, PRIORITY_EQ_FORMAT, Integer.valueOf(ToDoPriority.Medium.intValue()));
                break;
            case Low:
                priorityExpr = PRIORITY_LOW;
                break;
            default:
                return null;
        }
        Pair filter = buildFilter(listFilter);
        if (filter == null) {
            return null;
        }
        return ToDoStore.instance(context).customQuery(TODO_DATE_JOIN, TODO_PROJECTION, priorityExpr + " and " + ((String) filter.first), null, null, null, (String) filter.second, null);
    }

    public static Cursor queryListRow(Context context, ToDoList list) {
        // The list id is passed in the having position after grouping by rowid, so only that
        // list's group survives; with limit 1 the cursor holds at most one row.
        return new ListCursor(ToDoStore.instance(context).customQuery(LIST_TODO_JOIN, LIST_TODO_PROJECTION, null, null, "lists.rowid",
            String.format(Locale.ENGLISH, LIST_ID_EQ, Long.valueOf(list.id)), "lists.lastmod desc", "1"));
    }

    public static Cursor queryCompletedTodos(Context context) {
        return ToDoStore.instance(context).customQuery(TODO_DATE_JOIN, TODO_PROJECTION, COMPLETED_NOT_NULL, null, null, null, ORDER_COMPLETED, null);
    }

    /**
     * A listFilter of -1 selects to-dos assigned by others; any other value selects those the user
     * assigned. Filter -11, active alarms, is accepted only for the by-others case and returns
     * null otherwise; other ids go through buildFilter.
     */
    public static Cursor queryTodosByFilter(Context context, int listFilter, int filter) {
        String selectionWithTableNames;
        String order;
        boolean assignedByOthers = -1 == listFilter;
        String prefix = assignedByOthers ? ASSIGNED_BY_OTHER : ASSIGNED_BY_USER;
        if (-11 == filter) {
            if (!assignedByOthers) {
                return null;
            }
            selectionWithTableNames = ALARM_ACTIVE;
            order = ORDER_LAST_MOD;
        } else {
            Pair result = buildFilter(filter);
            if (result == null) {
                return null;
            }
            selectionWithTableNames = (String) result.first;
            order = (String) result.second;
        }
        return ToDoStore.instance(context).customQuery(TODO_DATE_JOIN, TODO_PROJECTION, prefix + " and " + selectionWithTableNames, null, null, null, order, null);
    }

    public static Cursor queryUpcomingTodos(Context context) {
        // Only to-dos with a due date, completed ones included, earliest due first.
        return ToDoStore.instance(context).customQuery(TODO_DATE_JOIN, TODO_PROJECTION, HAS_DUE_DATE_FILTER, null, null, null, ORDER_DUE + ", " + ORDER_LAST_MOD, null);
    }

    public static Cursor queryTodosInRange(Context context, long min, long max) {
        // In SQL, and binds tighter than or, so this reads as due in [min, max) or start in [min,
        // max), with both upper bounds exclusive.
        return ToDoStore.instance(context).customQuery(TODO_DATE_JOIN, TODO_PROJECTION, String.format(Locale.ENGLISH, DUE_IN_RANGE, Long.valueOf(min), Long.valueOf(max)) + " or " + String.format(Locale.ENGLISH, START_IN_RANGE, Long.valueOf(min), Long.valueOf(max)), null, null, null, ORDER_DUE, null);
    }

    public static Cursor queryDueTodayFilter(Context context, int which) {
        String selectionWithTableNames;
        String order;
        long timeInMillis = CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
        switch (which) {
            case -15:
                selectionWithTableNames = COMPLETED_NOT_NULL;
                order = ORDER_COMPLETED;
                break;
            case -14:
                selectionWithTableNames = OPEN_TODO;
                order = ORDER_LAST_MOD;
                break;
            default:
                return null;
        }
        // Due-today counterpart of queryNextFilter: -15 gives completed to-dos due today, -14 open
        // ones due today.
        return ToDoStore.instance(context).customQuery(TODO_DATE_JOIN, TODO_PROJECTION, String.format(Locale.ENGLISH, DUE_ON_DAY_FORMAT, Long.valueOf(timeInMillis)) + " and " + selectionWithTableNames, null, null, null, order, null);
    }
}
