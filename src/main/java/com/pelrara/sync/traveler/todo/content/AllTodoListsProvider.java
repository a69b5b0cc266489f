/*
 * Provides a single parcelable provider whose adapter merges fixed header rows with the user's
 * to-do lists. Its static cursor builders put the header queries first and the list query in the
 * last slot of the same array, and MergeCursor returns their rows in that order. Other code can
 * call createCursorForCategory or createCursorForList to reuse the same header set with a
 * different final query.
 */
package com.pelrara.sync.traveler.todo.content;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.traveler.todo.TodoListsProvider;

import app.todo.query.TodoQueries;
import app.todo.query.ListAdapterBuilder;

public class AllTodoListsProvider implements TodoListsProvider {

    /**
     * Nothing is written to the parcel, and createFromParcel returns this instance, so
     * unparcelling always yields the same object.
     */
    public static final AllTodoListsProvider INSTANCE = new AllTodoListsProvider();
    public static final Parcelable.Creator<AllTodoListsProvider> CREATOR = new Parcelable.Creator<AllTodoListsProvider>() {
        @Override
        public AllTodoListsProvider createFromParcel(Parcel source) {
            return INSTANCE;
        }

        @Override
        public AllTodoListsProvider[] newArray(int size) {
            return new AllTodoListsProvider[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public boolean isDefaultList(Context context) {
        return true;
    }

    @Override
    public boolean isEnabled(Context context) {
        return false;
    }

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    @Override
    public ListAdapterBuilder createAdapter(Context context) {
        Cursor cursor = createAllCursor(context);
        return new ListAdapterBuilder(context, cursor, TodoQueries.VISIBLE_ALARM_STATES);
    }
    
    public static Cursor createAllCursor(Context context) {
        // A null list selects queryAllListsPage for the last slot instead of a single list row.
        return new MergeCursor(buildCursorsForList(context, null));
    }
    
    public static Cursor createCursorForCategory(Context context, int category) {
        return new MergeCursor(buildCursorsForCategory(context, category));
    }

    public static Cursor createCursorForList(Context context, ToDoList list) {
        return new MergeCursor(buildCursorsForList(context, list));
    }

    private static Cursor[] buildCursorsForCategory(Context context, int category) {
        Cursor[] cursors = buildBaseCursors(context);
        cursors[cursors.length - 1] = TodoQueries.queryLists(context, category);
        return cursors;
    }

    private static Cursor[] buildCursorsForList(Context context, ToDoList list) {
        Cursor[] cursors = buildBaseCursors(context);
        cursors[cursors.length - 1] = (null == list) ? TodoQueries.queryAllListsPage(context) : TodoQueries.queryListRow(context, list);
        return cursors;
    }

    /**
     * Returns eight header cursors followed by a null ninth slot, so cursors.length - 1 is 8. Each
     * caller must fill that slot before wrapping the array in a MergeCursor.
     */
    private static Cursor[] buildBaseCursors(Context context) {
        // the last slot is filled in by the caller with the user lists
        Cursor[] cursors = new Cursor[] {
            TodoQueries.querySearchHeader(context),
            TodoQueries.queryAllHeader(context),
            TodoQueries.queryDueTodayHeader(context),
            TodoQueries.queryOverdueHeader(context),
            TodoQueries.queryHasDueDateHeader(context),
            TodoQueries.queryAssignedHeader(context),
            TodoQueries.queryPrioritizedHeader(context),
            TodoQueries.queryInboxHeader(context),
            null
        };
        return cursors;
    }

}
