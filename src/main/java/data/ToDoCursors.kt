package data

import android.content.Context
import android.database.Cursor
import app.todo.query.TodoQueries
import com.pelrara.sync.client.ToDoList
import com.pelrara.sync.client.ToDoPriority
import com.pelrara.sync.traveler.todo.ToDoQueries

/**
 * The cursors the Glance to-do widget reads for the list it shows. The count* cursors have one
 * row in the list-row layout of ToDoQueries (the count of open to-dos in column 4); the query*
 * cursors hold the list's to-dos in TodoQueries.TODO_PROJECTION (syncid, name, start date, due
 * date, completed in columns 1 to 5). The filter arguments are the section filters of the to-do
 * screens: -14 open, -15 completed.
 */
object ToDoCursors {

    fun countDefaultList(context: Context): Cursor? = ToDoQueries.getAllSmartList(context)

    fun countOverdue(context: Context): Cursor? = ToDoQueries.getOverdueSmartList(context)

    fun countCompleted(context: Context): Cursor? = ToDoQueries.getCompletedSmartList(context)

    fun countDueToday(context: Context): Cursor? = ToDoQueries.getDueTodaySmartList(context)

    fun countByPriority(context: Context, priority: ToDoPriority): Cursor? = ToDoQueries.getPriorityList(context, priority)

    fun countUpcoming(context: Context): Cursor? = ToDoQueries.getByDueDateSmartList(context)

    fun countForList(context: Context, list: ToDoList): Cursor? = ToDoQueries.getListCursor(context, list)

    fun queryDefaultList(context: Context): Cursor? = TodoQueries.queryAllTodos(context)

    fun queryOverdue(context: Context, filter: Int): Cursor? = ToDoQueries.getOverdueTodosOrdered(context, filter)

    /** The completed list has no open/completed sections: it holds every completed to-do. */
    fun queryCompleted(context: Context, @Suppress("UNUSED_PARAMETER") filter: Int): Cursor? =
        TodoQueries.queryCompletedTodos(context)

    fun queryDueToday(context: Context): Cursor? = TodoQueries.queryDueTodayFilter(context, -14)

    fun queryByPriority(context: Context, priority: ToDoPriority): Cursor? = TodoQueries.queryTodosByPriority(context, priority)

    fun queryUpcoming(context: Context): Cursor? = TodoQueries.queryUpcomingTodos(context)

    fun queryForList(context: Context, listId: Long): Cursor? = TodoQueries.queryListTodos(context, listId)
}
