package com.pelrara.sync.traveler.todo;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.util.Pair;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoPriority;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import app.todo.query.ListCursor;
import app.todo.query.TodoQueries;

import java.util.Locale;

@TargetApi(5)
public abstract class ToDoQueries {

    /**
     * Positions within the six list columns (LIST_COLUMNS and the smart-list projections): ID,
     * name, icon and incomplete count. Index 1 (the null column) and index 5 (lastmod) are left
     * out. Changing the column order of those projections requires changing these indexes too.
     */
    public static final int[] LIST_DISPLAY_COLUMN_INDEXES = { 0, 2, 3, 4 };

    public static final String TODO_DATES_JOIN = String.format(Locale.ENGLISH, "%1$s, %2$s using(%3$s)", "dates", "todos", "_id");
    /**
     * ToDos where {@code completed} is null
     */
    public static final String COMPLETED_IS_NULL = String.format(Locale.ENGLISH, "%s is null", "completed");
    /**
     * ToDos where {@code duedate} matches a certain value
     */
    public static final String DUE_DATE_EQUALS = String.format(Locale.ENGLISH, "%s.%s=%%d", "dates", "duedate");
    /**
     * ToDos where {@code duedate} is before a certain value
     */
    public static final String DUE_DATE_BEFORE = String.format(Locale.ENGLISH, "%s.%s<%%d", "dates", "duedate");
    /**
     * ToDos where {@code duedate} is set
     */
    public static final String DUE_DATE_NOT_NULL = String.format(Locale.ENGLISH, "%s.%s not null", "dates", "duedate");
    /**
     * ToDos with an assigned-by value
     */
    public static final String HAS_ASSIGNED_BY = String.format(Locale.ENGLISH, "%s not null", "assignedby");
    /**
     * Priority values that have names
     */
    public static final String PRIORITY_VALUES_CLAUSE = String.format(Locale.ENGLISH, "%s in (%d, %d, %d)", "priority", 6, 5, 1);
    /**
     * Any ToDo with the given priority that matches the placeholder.
     */
    public static final String PRIORITY_EQUALS = String.format(Locale.ENGLISH, "%s = %%d", "priority");
    /**
     * Specifier for joining lists, categorizations, todos, and dates.
     */
    public static final String LISTS_JOIN_QUERY = String.format(Locale.ENGLISH,
            "%1$s left join %2$s on %1$s.%5$s = %2$s.%6$s left join %3$s on %2$s.%7$s = %3$s.%8$s left join %4$s on %2$s.%7$s = %4$s.%9$s",
            "lists", "categorizations", "todos", "dates", "rowid", "listid", "todoid", "_id", "_id");
    /**
     * List of all columns required for a list view for my lists
     */
    public static final String[] LIST_COLUMNS = { "lists.rowid",
            "null", "lists.listname",
            // all list icons are the same
            Integer.toString(R.drawable.ic_todo_userlists),
            // count the incomplete todos in this list
            String.format(Locale.ENGLISH, "count(case when %s is null then %s.%s else null end)", "completed",
                    "dates", "rowid"),
            "lists.lastmod" };
    /**
     * Constraints for selecting one list view
     */
    public static final String LIST_ID_EQUALS = String.format(Locale.ENGLISH, "%s.%s = %%d", "lists", "rowid");
    /**
     * Specifier for joining todos with collapsed date info
     */
    public static final String TODOS_WITH_DATES_JOIN = String.format(Locale.ENGLISH, "%1$s join %2$s on %1$s.%3$s = %2$s.%4$s",
            "todos", "dates", "_id", "_id");
    /**
     * Specifier for joining todos with collapsed date info and categorizations
     */
    public static final String TODOS_WITH_LISTS_JOIN = TODOS_WITH_DATES_JOIN + String.format(Locale.ENGLISH, " join %1$s on %2$s.%3$s = %1$s.%4$s",
            "categorizations", "todos", "_id", "todoid");
    /**
     * Specifier for joining todos search view with collapsed date info.
     */
    public static final String SEARCH_JOIN_QUERY = String.format(Locale.ENGLISH, "%1$s join %2$s on %1$s.%4$s = %2$s.%5$s join %3$s on %2$s.%5$s = %3$s.%6$s",
            "todo_search", "todos", "dates", "docid", "_id", "_id");
    /**
     * Columns for todos view, prefixed for joins
     */
    public static final String[] TODO_COLUMNS = { "todos._id",
            "todos.syncid",
            "todoname",
            "dates.startdate",
            "dates.duedate",
            "completed", "priority", "isprivate",
            "todos.lastmod" };
    /**
     * Constraint for fetching all todos in a list
     */
    public static final String LIST_ID_CLAUSE = String.format(Locale.ENGLISH, "%s=%%d", "listid");
    /**
     * Constraint for fetching all incomplete todos
     */
    public static final String INCOMPLETE_CLAUSE = COMPLETED_IS_NULL;
    /**
     * Constraint for fetching all completed todos
     */
    public static final String COMPLETED_NOT_NULL = String.format(Locale.ENGLISH, "%s not null", "completed");
    /**
     * Constraint for fetching todos due on a certain date
     */
    public static final String DUE_DATE_MATCH = DUE_DATE_EQUALS;
    /**
     * Constraint for fetching overdue todos
     */
    public static final String DUE_DATE_LESS_THAN = DUE_DATE_BEFORE;
    /**
     * Todos where duedate is after a certain value
     */
    public static final String DUE_DATE_AFTER = String.format(Locale.ENGLISH, "%s.%s>%%d", "dates", "duedate");
    /**
     * Todos where duedate is not set
     */
    public static final String DUE_DATE_IS_NULL = String.format(Locale.ENGLISH, "%s.%s is null", "dates", "duedate");
    /**
     * Alias for any todo with a defined due date.
     */
    public static final String DUE_DATE_SET = DUE_DATE_NOT_NULL;
    /**
     * Constraint for fetching todos due within a given interval
     */
    public static final String DUE_DATE_IN_RANGE = String.format(Locale.ENGLISH, "%1$s.%2$s >= %%d and %1$s.%2$s < %%d", "dates",
            "duedate");
    /**
     * Todos with start date in a given interval
     */
    public static final String START_DATE_IN_RANGE = String.format(Locale.ENGLISH, "%1$s.%2$s >= %%d and %1$s.%2$s < %%d", "dates",
            "startdate");
    /**
     * Constraint for fetching any todo assigned by somebody
     */
    public static final String ASSIGNED_BY_SET = HAS_ASSIGNED_BY;
    /**
     * Constraint for fetching todos assigned by others
     */
    public static final String ASSIGNED_BY_OTHERS = ASSIGNED_BY_SET + " and " + String.format(Locale.ENGLISH, "%s = 0", "assignedbyuser");
    /**
     * Constraint for fetching todos assigned by user
     */
    public static final String ASSIGNED_BY_USER = String.format(Locale.ENGLISH, "%s = 1", "assignedbyuser");
    /**
     * Constraint for fetching any todos waiting on a user response
     */
    public static final String NOTICE_PENDING_CLAUSE = String.format(Locale.ENGLISH, "%s != %d and %s = %d", "noticetype",
            0, "noticeaction", 0);
    /**
     * Constraint for priority match
     */
    public static final String PRIORITY_MATCH = PRIORITY_EQUALS;
    /**
     * Any ToDo with a null list ID
     */
    public static final String LIST_ID_IS_NULL = String.format(Locale.ENGLISH, "%s is null", "listid");
    /**
     * Full text search matcher.
     */
    public static final String SEARCH_MATCH_CLAUSE = String.format(Locale.ENGLISH, "%s match ?", "todo_search");
    /**
     * Order by last modification date
     */
    public static final String ORDER_BY_LAST_MODIFIED = String.format(Locale.ENGLISH, "%s desc", "lastmod");
    /**
     * Order by due date, unset last, and priority in the event of matching due dates.
     */
    public static final String ORDER_BY_DUE_DATE = String.format(Locale.ENGLISH, "-%1$s.%2$s desc, case %3$s when 0 then %4$d else %3$s end",
            "dates", "duedate", "priority",
            Integer.MAX_VALUE);
    /**
     * Order ToDos by their completion setting, descending.
     */
    public static final String ORDER_BY_COMPLETED = String.format(Locale.ENGLISH, "%s desc", "completed");
    /**
     * Columns for alarm todos view, prefixed for joins
     */
    public static final String[] TODO_ALARM_COLUMNS = { "todos._id",
            "todos.syncid",
            "todoname",
            "dates.startdate",
            "dates.duedate",
            "completed", "priority", "isprivate",
            "alarmtime",
            "lastmod" };

    /**
     * Specifier for joining todos with collapsed date info that are alarms.
     */
    public static final String TODOS_DATES_JOIN_ALARM = String.format(Locale.ENGLISH, "%1$s join %2$s on %1$s.%3$s = %2$s.%4$s",
            "todos", "dates", "_id", "_id");

    /**
     * Constraint for fetching all alarm todos in given alarm state.
     */
    public static final String ALARM_STATE_CLAUSE = String.format(Locale.ENGLISH, "%1$s = %2$d and %3$s = %%d", "noticetype",
            0, "alarmstate");

    /**
     * Order by alarm time for all alarm todos.
     */
    public static final String ORDER_BY_ALARM_TIME = String.format(Locale.ENGLISH, "%s asc", "alarmtime");

    /**
     * Generates a cursor to fetch all the todos due today (up to the present instant)
     * 
     * @param context the application context
     * @return count of todos due today
     */
    public static int getDueTodayCount(Context context) {
        Cursor dbCursor = getDueTodaySmartList(context);
        // Column 4 is the count(*) column. An aggregate with no GROUP BY always returns exactly
        // one row, so the 0 fallback only applies if that row is missing.
        int count = dbCursor.moveToFirst() ? dbCursor.getInt(4) : 0;
        dbCursor.close();
        return count;
    }

    /**
     * Look up a list by ID, skipping lists whose sync status is 7.
     * 
     * @param context Android application context
     * @param id ID of the list to look up
     * @return the ToDo list, or {@code null} if none is found.
     */
    public static ToDoList getToDoList(Context context, long id) {
        // The null test is needed because "syncstatus != 7" is not true for a null status in SQL.
        // Without it, lists that have never been given a status would be dropped. The limit of "1"
        // stops after the first match.
        Cursor dbCursor = ToDoStore.instance(context).customQuery("lists",
                new String[] { "listname", "lastmod" },
                String.format(Locale.ENGLISH, "%1$s = %2$d and (%3$s is null or %3$s != %4$d)", "rowid", id, "syncstatus",
                        7), null, null, null, null, "1");
        // The returned list carries the ID that was passed in, not one read from the row.
        ToDoList list = dbCursor.moveToFirst() ? new ToDoList(id, dbCursor.getString(0), dbCursor.getLong(1)) : null;
        dbCursor.close();
        return list;
    }

    /**
     * Retrieve a cursor over all lists whose sync status is not 7.
     * 
     * @param context Android context
     * @return cursor with the columns described in {@link #getListsCursor(Context, int)}
     */
    public static Cursor getAllLists(Context context) {
        return getListsCursor(context, -1);
    }

    /**
     * Retrieve a cursor over the lists whose sync status is not 7, most recently modified first.
     * 
     * @param context Android context
     * @param limit maximum number of lists, or a negative value for no limit
     * @return cursor whose columns are the list ID, {@code null}, the list name, the list icon, the count of incomplete todos in
     *         the list and the list's {@code lastmod} value
     */
    public static Cursor getListsCursor(Context context, int limit) {
        Cursor dbCursor = ToDoStore.instance(context).customQuery(LISTS_JOIN_QUERY, LIST_COLUMNS,
                String.format(Locale.ENGLISH, "%1$s.%2$s is null or %1$s.%2$s != %3$d", "lists",
                        "syncstatus", 7), null,
                "lists.rowid", null,
                String.format(Locale.ENGLISH, "%1$s.%2$s desc, %1$s.%3$s", "lists", "lastmod",
                        "listname"),
                limit < 0 ? null : Integer.toString(limit));
        return new ListCursor(dbCursor);
    }

    /**
     * Retrieve a cursor for a specific list by its list ID.
     * 
     * @param context Android context
     * @param list containing the list ID to fetch
     * @return cursor with the columns described in {@link #getListsCursor(Context, int)}
     */
    public static Cursor getListCursor(Context context, ToDoList list) {
        // The list ID is tested in HAVING after grouping on lists.rowid. This query has no
        // sync-status filter, so a list with status 7 is still returned here.
        Cursor dbCursor = ToDoStore.instance(context).customQuery(LISTS_JOIN_QUERY, LIST_COLUMNS, null, null,
                "lists.rowid", String.format(Locale.ENGLISH, LIST_ID_EQUALS, list.id),
                "lists.lastmod desc", "1");
        return new ListCursor(dbCursor);
    }

    /**
     * Retrieve a cursor for the "All" smart list.
     * 
     * @param context Android context
     * @return cursor whose only row describes the smart list and its count of incomplete todos
     */
    public static Cursor getAllSmartList(Context context) {
        // The six columns follow the LIST_COLUMNS layout, so smart lists and user lists can be
        // read the same way. Each smart list is identified by a negative ID. The label is embedded
        // as an SQL string literal, so single quotes are doubled: a label such as Bob's becomes
        // 'Bob''s'. count(*) without grouping always yields exactly one row, even when nothing
        // matches.
        String[] vtColumns = { Integer.toString(-2),
                "null",
                String.format(Locale.ENGLISH, "'%s'", context.getString(R.string.todoList_all).replaceAll("'", "''")),
                Integer.toString(R.drawable.ic_todo_all),
                "count(*)",
                "0" };

        return ToDoStore.instance(context).customQuery(TODO_DATES_JOIN, vtColumns, COMPLETED_IS_NULL, null, null, null, null, null);
    }

    /**
     * Retrieve a cursor for the "Due Today" smart list.
     * 
     * @param context Android context
     * @return cursor whose only row describes the smart list and its count of incomplete todos
     */
    public static Cursor getDueTodaySmartList(Context context) {
        String[] vtColumns = { Integer.toString(-3),
                "null",
                String.format(Locale.ENGLISH, "'%s'", context.getString(R.string.todoList_dueToday).replaceAll("'", "''")),
                Integer.toString(R.drawable.ic_todo_duetoday),
                "count(*)",
                "0" };

        String selectionClause = String.format(Locale.ENGLISH, "%s and %s",
                COMPLETED_IS_NULL,
                String.format(Locale.ENGLISH, DUE_DATE_EQUALS,
                        CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY)));

        return ToDoStore.instance(context).customQuery(TODO_DATES_JOIN, vtColumns, selectionClause, null, null, null, null, null);
    }

    /**
     * Retrieve a cursor for the "Overdue" smart list.
     * 
     * @param context Android context
     * @return cursor whose only row describes the smart list and its count of incomplete todos
     */
    public static Cursor getOverdueSmartList(Context context) {
        String[] vtColumns = { Integer.toString(-4),
                "null",
                String.format(Locale.ENGLISH, "'%s'", context.getString(R.string.todoList_overdue).replaceAll("'", "''")),
                Integer.toString(R.drawable.ic_todo_overdue),
                "count(*)",
                "0" };

        String selectionClause = String.format(Locale.ENGLISH, "%s and %s",
                COMPLETED_IS_NULL,
                String.format(Locale.ENGLISH, DUE_DATE_BEFORE,
                        CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY)));

        return ToDoStore.instance(context).customQuery(TODO_DATES_JOIN, vtColumns, selectionClause, null, null, null, null, null);
    }

    /**
     * Retrieve a cursor for the "By Due Date" smart list.
     * 
     * @param context Android context
     * @return cursor whose only row describes the smart list and its count of incomplete todos
     */
    public static Cursor getByDueDateSmartList(Context context) {
        String[] vtColumns = { Integer.toString(-6),
                "null",
                String.format(Locale.ENGLISH, "'%s'", context.getString(R.string.todoList_byDueDate).replaceAll("'", "''")),
                Integer.toString(R.drawable.ic_todo_byduedate),
                "count(*)",
                "0" };

        String selectionClause = String.format(Locale.ENGLISH, "%s and %s", COMPLETED_IS_NULL, DUE_DATE_NOT_NULL);

        return ToDoStore.instance(context).customQuery(TODO_DATES_JOIN, vtColumns, selectionClause, null, null, null, null, null);
    }

    /**
     * Retrieve a cursor for the "By Priority" smart list.
     * 
     * @param context Android context
     * @return cursor whose only row describes the smart list and its count of incomplete todos
     */
    public static Cursor getByPrioritySmartList(Context context) {
        String[] vtColumns = { Integer.toString(-7),
                "null",
                String.format(Locale.ENGLISH, "'%s'", context.getString(R.string.todoList_byPriority).replaceAll("'", "''")),
                Integer.toString(R.drawable.ic_todo_bypriority),
                "count(*)",
                "0" };

        String selectionClause = String.format(Locale.ENGLISH, "%s and %s", COMPLETED_IS_NULL, PRIORITY_VALUES_CLAUSE);

        return ToDoStore.instance(context).customQuery(TODO_DATES_JOIN, vtColumns, selectionClause, null, null, null, null, null);
    }

    /**
     * Retrieve a cursor for one of the special priority lists.
     * 
     * @param context Android context
     * @param priority the priority whose list is wanted
     * @return cursor whose only row describes the priority list and its count of incomplete todos
     */
    public static Cursor getPriorityList(Context context, ToDoPriority priority) {

        // Column 0 is -7 for all three rows, the same ID as the "By Priority" smart list. Column 1
        // tells them apart (-1, -2, -3), and each case fills in columns 1 and 2. The literal
        // priority values 1, 5 and 6 must stay in step with PRIORITY_VALUES_CLAUSE.
        String[] vtColumns = { Integer.toString(-7),
                null,
                null,
                Integer.toString(R.drawable.ic_todo_bypriority),
                "count(*)",
                "0" };

        String selectionClause = null;
        Cursor cursor = null;
        ToDoStore todoStore = ToDoStore.instance(context);

        switch (priority) {
            case High:
                vtColumns[1] = Integer.toString(-1);
                vtColumns[2] = String.format(Locale.ENGLISH, "'%s'", SpecialToDoLists.HIGH.getName(context).replaceAll("'", "''"));
                selectionClause = String.format(Locale.ENGLISH, "%s and %s", COMPLETED_IS_NULL, TodoQueries.PRIORITY_HIGH);
                cursor = todoStore.customQuery(TODO_DATES_JOIN, vtColumns, selectionClause, null, null, null, null, null);
                break;

            case Medium:
                vtColumns[1] = Integer.toString(-2);
                vtColumns[2] = String.format(Locale.ENGLISH, "'%s'", SpecialToDoLists.MEDIUM.getName(context).replaceAll("'", "''"));
                selectionClause = String.format(Locale.ENGLISH, "%s and %s", COMPLETED_IS_NULL, String.format(Locale.ENGLISH, PRIORITY_EQUALS, 5));
                cursor = todoStore.customQuery(TODO_DATES_JOIN, vtColumns, selectionClause, null, null, null, null, null);
                break;

            case Low:
                vtColumns[1] = Integer.toString(-3);
                vtColumns[2] = String.format(Locale.ENGLISH, "'%s'", SpecialToDoLists.LOW.getName(context).replaceAll("'", "''"));
                selectionClause = String.format(Locale.ENGLISH, "%s and %s", COMPLETED_IS_NULL, TodoQueries.PRIORITY_LOW);
                cursor = todoStore.customQuery(TODO_DATES_JOIN, vtColumns, selectionClause, null, null, null, null, null);
                break;

            default:
                break;
        }

        // This stays null for any priority other than High, Medium or Low.
        return cursor;
    }

    /**
     * Retrieve a merged cursor across the high, medium and low priority lists.
     * 
     * @param context Android context
     * @return cursor with one row per priority list
     */
    public static Cursor getAllPriorityLists(Context context) {

        // Rows come out in the order high, medium, low, one row from each sub-cursor.
        MergeCursor priorityListsCursor = new MergeCursor(new Cursor[] { getPriorityList(context, ToDoPriority.High),
                getPriorityList(context, ToDoPriority.Medium), getPriorityList(context, ToDoPriority.Low) });

        return priorityListsCursor;
    }

    /**
     * Retrieve a cursor for the "Completed" smart list.
     * 
     * @param context Android context
     * @return cursor whose only row describes the smart list
     */
    public static Cursor getCompletedSmartList(Context context) {
        // The label is bound through ?, so it needs no quote doubling. The row is made of
        // constants: no table is read, and the count is always 0.
        return ToDoStore
                .instance(context)
                .rawQuery(String.format(Locale.ENGLISH, "select %d, null, ?, %d, 0, 0", -8, R.drawable.ic_todo_completed),
                        new String[] { context.getString(R.string.todoList_completed) });
    }

    /**
     * Retrieve a cursor for the "Search" smart list.
     * <p>
     * The icon for this list differs between tablets and other devices.
     * 
     * @param context Android context
     * @return cursor whose only row describes the smart list
     */
    public static Cursor getSearchSmartList(Context context) {
        // ID -1, with an icon that depends on whether the device is a tablet. The label is bound,
        // so it needs no quoting.
        return ToDoStore.instance(context).rawQuery(
                String.format(Locale.ENGLISH, "select %d, null, ?, %d, 0, 0", -1,
                        CommonUtil.isTablet(context) ? R.drawable.ic_search : android.R.drawable.ic_menu_search),
                new String[] { context.getString(R.string.todoList_search) });
    }

    /**
     * Retrieve the todos in a given list matching a date range filter.
     * 
     * @param context Android context
     * @param listId List ID to fetch todos for
     * @param filter the date range filter
     * @return cursor to iterate over the list, or {@code null} for an unknown filter
     */
    public static Cursor getTodosInListSorted(Context context, long listId, int filter) {
        Pair<String, String> pair = getDateRangeClause(filter);
        return pair != null
                ? ToDoStore
                        .instance(context)
                        .customQuery(
                                TODOS_WITH_LISTS_JOIN,
                                TODO_COLUMNS,
                                String.format(Locale.ENGLISH, LIST_ID_CLAUSE, listId) + " and " + pair.first,
                                null, null, null, pair.second, null) : null;
    }

    /**
     * Retrieve all todos in a store.
     * 
     * @param context Android context
     * @return cursor to iterate over all ToDo events, ordered by last modification date
     */
    public static Cursor getTodosByLastModified(Context context) {
        return ToDoStore.instance(context).customQuery(TODOS_WITH_DATES_JOIN, TODO_COLUMNS, null, null, null, null,
                ORDER_BY_LAST_MODIFIED, null);
    }

    /**
     * Returns a cursor over today's incomplete or completed todos. Incomplete todos are in descending order of last modified,
     * completed todos in descending order of completion.
     * 
     * @param context contains the application environment
     * @param filter type will determine if you retrieve 'completed' / 'incomplete' todos.
     * @return Cursor pointing to the starting position in the list of todos.
     */
    public static Cursor getTodayTodosOrdered(Context context, int filter) {
        Cursor cursor = null;
        String selectionClause = null;
        String orderClause = null;
        long todayDaysSinceEpochInUTC = CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
        switch (filter) {
            case -14: {
                selectionClause = INCOMPLETE_CLAUSE;
                orderClause = ORDER_BY_LAST_MODIFIED;
                break;
            }
            case -15: {
                selectionClause = COMPLETED_NOT_NULL;
                orderClause = ORDER_BY_COMPLETED;
                break;
            }
            default: {
                return cursor;
            }
        }

        // Filters the todos due on "todayDaysSinceEpochInUTC" that match the selection clause
        cursor = ToDoStore
                .instance(context)
                .customQuery(TODOS_WITH_DATES_JOIN, TODO_COLUMNS,
                        String.format(Locale.ENGLISH, DUE_DATE_MATCH, todayDaysSinceEpochInUTC) + " and " + selectionClause, null, null, null,
                        orderClause, null);
        return cursor;
    }

    /**
     * Returns a cursor over past-due incomplete or completed todos. Incomplete todos are ordered by due date and then priority,
     * completed todos in descending order of completion.
     * 
     * @param context contains the application environment
     * @param filter type will determine if you retrieve 'completed' / 'overdue' todos.
     * @return Cursor pointing to the starting position in the list of todos.
     */
    public static Cursor getOverdueTodosOrdered(Context context, int filter) {
        Cursor cursor = null;
        String selectionClause = null;
        String orderClause = null;
        long todayDaysSinceEpochInUTC = CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
        switch (filter) {
            case -14: {
                selectionClause = INCOMPLETE_CLAUSE;
                orderClause = ORDER_BY_DUE_DATE;
                break;
            }
            case -15: {
                selectionClause = COMPLETED_NOT_NULL;
                orderClause = ORDER_BY_COMPLETED;
                break;
            }
            default: {
                return cursor;
            }
        }

        // Filters the todos whose due date is less than todayDaysSinceEpochInUTC
        cursor = ToDoStore
                .instance(context)
                .customQuery(TODOS_WITH_DATES_JOIN, TODO_COLUMNS,
                        String.format(Locale.ENGLISH, DUE_DATE_LESS_THAN, todayDaysSinceEpochInUTC) + " and " + selectionClause, null, null, null,
                        orderClause, null);
        return cursor;
    }

    /**
     * Returns a cursor to iteratively generate dated todos based on chronological due time. If due time is same, then it is in
     * order of priority followed by last modified date. Higher priority todos appear first.
     * 
     * @param context contains the application environment
     * @return Cursor pointing to the starting position in the list of todos.
     */
    public static Cursor getDatedTodos(Context context) {
        Cursor cursor = null;
        String selectionClause = null;
        String orderClause = null;

        selectionClause = DUE_DATE_SET;

        // Filters the todos whose due date is not null
        cursor = ToDoStore
                .instance(context)
                .customQuery(TODOS_WITH_DATES_JOIN, TODO_COLUMNS,
                        selectionClause, null, null, null,
                        ORDER_BY_DUE_DATE + ", " + ORDER_BY_LAST_MODIFIED, null);
        return cursor;
    }

    /**
     * Returns a cursor to generate all the todos based on Priority.
     * 
     * @param context contains the application environment
     * @param priority the priority of the todos to retrieve
     * @param filter the date range filter
     * @return Cursor pointing to the starting position in the list of todos.
     */
    public static Cursor getTodosByPriority(Context context, ToDoPriority priority, int filter) {
        Cursor cursor = null;
        String selectionClause;
        switch (priority) {
            case High: {
                selectionClause = TodoQueries.PRIORITY_HIGH;
                break;
            }
            case Medium: {
                selectionClause = String.format(Locale.ENGLISH, PRIORITY_MATCH, ToDoPriority.Medium.intValue());
                break;
            }
            case Low: {
                selectionClause = TodoQueries.PRIORITY_LOW;
                break;
            }
            default: {
                return cursor;
            }
        }
        // An unknown date filter leaves the cursor null.
        Pair<String, String> pair = getDateRangeClause(filter);
        if (pair != null) {
            cursor = ToDoStore
                    .instance(context)
                    .customQuery(TODOS_WITH_DATES_JOIN, TODO_COLUMNS,
                            selectionClause + " and " + pair.first, null, null, null, pair.second, null);
        }
        return cursor;
    }

    /**
     * Returns the list of todos that match the provided criteria.
     * 
     * @param context contains the application environment
     * @param assignedFilter -1 for todos assigned by others, any other value for todos assigned by the user
     * @param filter -11 for todos with a pending notice, otherwise the date range filter
     * @return Cursor pointing to the starting position in the list of todos.
     */
    public static Cursor getTodosByAssignedAndNotice(Context context, int assignedFilter, int filter) {
        Cursor cursor = null;

        boolean assignedFilterSet = -1 == assignedFilter;

        String assignedFilterClause = assignedFilterSet ? ASSIGNED_BY_OTHERS : ASSIGNED_BY_USER;

        String dateClause, orderClause;
        if (-11 == filter) {
            if (assignedFilterSet) {
                dateClause = NOTICE_PENDING_CLAUSE;
                orderClause = ORDER_BY_LAST_MODIFIED;
            } else {
                return cursor;
            }
        } else {
            Pair<String, String> pair = getDateRangeClause(filter);
            if (pair != null) {
                dateClause = pair.first;
                orderClause = pair.second;
            } else {
                return cursor;
            }
        }
        cursor = ToDoStore
                .instance(context)
                .customQuery(TODOS_WITH_DATES_JOIN, TODO_COLUMNS, assignedFilterClause + " and " + dateClause, null, null,
                        null, orderClause, null);
        return cursor;
    }

    /**
     * Returns a cursor to provide all completed todos.
     * 
     * @param context contains the application environment
     * @return Cursor pointing to the starting position in the list of todos.
     */
    public static Cursor getCompletedTodos(Context context) {
        String selectionClause = null;
        String orderClause = null;

        selectionClause = COMPLETED_NOT_NULL;
        orderClause = ORDER_BY_COMPLETED;
        Cursor cursor = ToDoStore.instance(context).customQuery(TODOS_WITH_DATES_JOIN, TODO_COLUMNS, selectionClause, null, null,
                null, orderClause, null);
        return cursor;
    }

    /**
     * Returns a cursor to provide all the todos matches the search criteria.
     * 
     * @param context contains the application environment
     * @param searchTerm the string to be searched in todos
     * @return Cursor pointing to the result matches searched string
     */
    public static Cursor searchTodos(Context context, String searchTerm) {

        String[] locaTodoColumns = new String[TODO_COLUMNS.length];
        System.arraycopy(TODO_COLUMNS, 0, locaTodoColumns, 0, locaTodoColumns.length);
        locaTodoColumns[2] = String.format(Locale.ENGLISH, "%s.%s", "todos", "todoname");

        // The search term is bound to the MATCH placeholder, so it is parsed as a full-text query
        // and never spliced into the SQL.
        return ToDoStore.instance(context).customQuery(SEARCH_JOIN_QUERY, locaTodoColumns, SEARCH_MATCH_CLAUSE,
                new String[] { searchTerm }, null, null, ORDER_BY_LAST_MODIFIED, null);
    }

    /**
     * Returns the todos whose due date or start date lies in the specified range.
     * 
     * @param context contains the application environment
     * @param startTime range start (inclusive).
     * @param endTime range end (exclusive).
     * @return Cursor pointing to the todos.
     */
    public static Cursor getTodosInDateRange(Context context, long startTime, long endTime) {

        return ToDoStore
                .instance(context)
                .customQuery(
                        TODOS_WITH_DATES_JOIN,
                        TODO_COLUMNS,
                        String.format(Locale.ENGLISH, DUE_DATE_IN_RANGE, startTime, endTime) + " or "
                                + String.format(Locale.ENGLISH, START_DATE_IN_RANGE, startTime, endTime), null, null, null, ORDER_BY_DUE_DATE, null);

    }

    /**
     * Query to get todo counts per date between given time limits, using the dates table.
     * 
     * @param context Android application context
     * @param startTime range start date
     * @param endTime range end time
     */
    public static Cursor getTodoCountsInRange(Context context, long startTime, long endTime) {

        String rawQuery = String.format(Locale.ENGLISH,
                "select count(tododate) todocount, tododate, %2$s, %3$s from "
                        + "(select %2$s, %3$s, %4$s, %4$s tododate, -%4$s orderterm from %1$s where %5$s "
                        + "union select %2$s, %3$s, %4$s, %3$s tododate, -%3$s orderterm from %1$s where %6$s) group by tododate "
                        + "having 0 < todocount order by orderterm desc", "dates",
                "syncid", "startdate", "duedate",
                String.format(Locale.ENGLISH, DUE_DATE_IN_RANGE, startTime, endTime),
                String.format(Locale.ENGLISH, START_DATE_IN_RANGE, startTime, endTime));

        // The check keeps the trace call, with its formatting of the query, from running when
        // tracing is off.
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.todo", "ToDoQueries", "retrieveTodoCountInRange", 571,
                    "Todo count in range query [%d, %d):\n%s", startTime, endTime, rawQuery);
        }

        return ToDoStore.instance(context).rawQuery(rawQuery, null);
    }

    /**
     * Make a cursor that contains priority and count of incomplete todos in each of these priorities.
     * 
     * @param context Android context
     * @return an instance of Android {@link Cursor}. The rows in the cursor will be priority and the count against that priority.
     */
    public static Cursor getPriorityCounts(Context context) {
        ToDoStore todoStore = ToDoStore.instance(context);
        return todoStore.customQuery(String.format(Locale.ENGLISH, "%s, %s using (%s)", "dates", "todos",
                "_id"), new String[] { "priority", "count(*)" }, INCOMPLETE_CLAUSE, null,
                "priority", null, null, null);
    }

    /**
     * Returns a cursor to iterate over all alarm todo events in the given alarm state.
     * 
     * @param context Android Context
     * @param alarmState type will determine state of alarms which todos will be retrieved.
     * @return Cursor pointing to the starting position in the list of todos.
     */
    public static Cursor getAlarmingTodos(Context context, int alarmState) {
        return ToDoStore
                .instance(context)
                .customQuery(TODOS_DATES_JOIN_ALARM, TODO_ALARM_COLUMNS, String.format(Locale.ENGLISH, ALARM_STATE_CLAUSE, alarmState),
                        null, null, null, ORDER_BY_ALARM_TIME, null);
    }

    /**
     * Maps a date filter to a pair of selection clause (first) and order clause (second). The
     * filters are -12 for overdue incomplete, -13 for incomplete due today, -14 for incomplete due
     * after today or undated, and -15 for completed. Any other value returns null. Callers prefix
     * the selection with "... and ".
     */
    private static Pair<String, String> getDateRangeClause(int filter) {
        String selectionClause = null;
        String orderClause = null;
        // Today's offset is read on every call, so a clause built just after midnight uses the new
        // day.
        long todayDaysSinceEpochInUTC = CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
        switch (filter) {
            case -12: {
                selectionClause = String.format(Locale.ENGLISH, DUE_DATE_LESS_THAN, todayDaysSinceEpochInUTC) + " and " + INCOMPLETE_CLAUSE;
                orderClause = ORDER_BY_DUE_DATE;
                break;
            }
            case -13: {
                selectionClause = String.format(Locale.ENGLISH, DUE_DATE_MATCH, todayDaysSinceEpochInUTC) + " and " + INCOMPLETE_CLAUSE;
                orderClause = ORDER_BY_LAST_MODIFIED;
                break;
            }
            case -14: {
                selectionClause = INCOMPLETE_CLAUSE + " and ("
                        + String.format(Locale.ENGLISH, DUE_DATE_AFTER, todayDaysSinceEpochInUTC)
                        + " or " + DUE_DATE_IS_NULL + ")";
                orderClause = ORDER_BY_DUE_DATE + ", " + ORDER_BY_LAST_MODIFIED;
                break;
            }
            case -15: {
                selectionClause = COMPLETED_NOT_NULL;
                orderClause = ORDER_BY_COMPLETED;
                break;
            }
            default: {
                return null;
            }
        }
        return new Pair<String, String>(selectionClause, orderClause);
    }

}
