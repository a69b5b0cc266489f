package com.pelrara.sync.traveler.widgets;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.pelrara.android.common.appwidget.BaseRemoteViewsAdapter;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.traveler.AnchoredContainer;
import com.pelrara.sync.traveler.AnchoredListItem;
import com.pelrara.sync.traveler.todo.BaseTodoListAdapterItemProvider.TodoItem;
import com.pelrara.sync.traveler.todo.FilteredTodosListAdapterItemProvider;
import com.pelrara.sync.traveler.todo.ToDoUtilities;
import com.pelrara.sync.traveler.todo.SpecialToDoLists;

import java.util.Calendar;

import integration.TodoContract;
import ui.todo.PrimaryComparator;

/**
 * Creates the list of To Do items displayed in the To Do widget based on
 * a single To Do list.
 */
public class TodoWidgetRemoteViewsAdapter extends BaseRemoteViewsAdapter implements AnchoredContainer {
    protected Context context;
    
    protected FilteredTodosListAdapterItemProvider itemProvider;
    
    protected int widgetId;
    
    protected ToDoList targetList;
    
    protected Cursor cursor;
    private WidgetDataSetObserver dataSetObserver;
    
    public TodoWidgetRemoteViewsAdapter(Context context, int widgetId) {
        super();
        this.context = context;
        this.widgetId = widgetId;
        
        // Only the target list is loaded here; the cursor is not opened until onStart() or
        // reload().
        initTodoList();
        
        // Configure the adapter logic for the list items in the widget
        this.itemProvider = new FilteredTodosListAdapterItemProvider(context);
    }

    public int getWidgetId() {
        return widgetId;
    }

    /**
     * The list the widget shows, or null when none is chosen or it no longer exists.
     */
    public ToDoList getTodoList() {
        return targetList;
    }

    @Override
    public void onStart() {
        super.onStart();
        initCursor();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Closing here ties the cursor's lifetime to onStart()/onStop().
        destroyCursor();
    }
    
    @Override
    public boolean hasStableIds() {
        return true;
    }
    
    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }
    
    @Override
    public int getViewTypeCount() {
        return 1;
    }
    
    @Override
    public Object getItem(int position) {
        return getTodoItem(position);
    }

    /**
     * Get the item specified by index, or null if the cursor has not been
     * loaded or could not be opened.
     * @param index the item number
     * @return the TodoItem, or null
     */
    public TodoItem getTodoItem(int index) {
        TodoItem todoItem = null;
        // moveToPosition() returns false for an index outside the cursor, so such an index yields
        // null.
        if (cursor != null && cursor.moveToPosition(index)) {
            todoItem = new TodoItem(cursor);
        }
        return todoItem;
    }

    @Override
    public long getItemId(int position) {
        // Column 0 of the provider cursor is used as the row id, which hasStableIds() promises is
        // stable; an out-of-range position or a missing cursor yields 0 instead of throwing.
        if (cursor != null && position >= 0 && getCount() > position && cursor.moveToPosition(position)) {
            return cursor.getLong(0);
        }
        return 0;
    }

    @Override
    public RemoteViews getRemoteViewAt(int position) {
        RemoteViews row = null;
        TodoItem item = getTodoItem(position);
        if (item != null) {
            // A null row is returned when no item exists at this position.
            row = itemProvider.createRemoteViews(context, item);
        }
        return row;
    }
    
    @Override
    public int getAnchorIndex() {
        int anchorIndex;
        
        // Equality is checked on the constant, so a null targetList falls through to the base
        // class.
        if (SpecialToDoLists.DUE_TODAY.equals(targetList)) {
            // For this list, use Today's anchor index method
            anchorIndex = ToDoUtilities.findTodayAnchorIndex(Calendar.getInstance(), this);
        
        } else {
            // Pick up the method in base class
            anchorIndex = super.getAnchorIndex();
        }
        
        return anchorIndex;
    }

    @Override
    public void reload() {
        super.reload();
        
        // The list is re-read before the cursor because the query URI is built from targetList; a
        // changed widget preference takes effect on reload.
        initTodoList();
        
        // Clear the caller's binder identity while querying the content provider
        final long identity = Binder.clearCallingIdentity();
        try {
            // initCursor() runs the content provider query, so it needs the cleared identity; the
            // finally block restores it even if the query throws.
            initCursor();
            
        } finally {
            // Return the binder identification
            Binder.restoreCallingIdentity(identity);
        }
    }
    
    @Override
    public int compareToPrimary(AnchoredListItem item1, AnchoredListItem item2) {
        return PrimaryComparator.instance.compare((TodoItem)item1, (TodoItem)item2);
    }

    @Override
    public boolean equalsSecondary(AnchoredListItem item1, AnchoredListItem item2) {
        return PrimaryComparator.instance.isSameItem((TodoItem)item1, (TodoItem)item2);
    }

    @Override
    public int size() {
        return this.getCount();
    }

    @Override
    public AnchoredListItem getAnchoredListItem(int index) {
        return getTodoItem(index);
    }

    @Override
    public boolean supportsCustomCompareAndEquals() {
        return true;
    }
    
    /**
     * Load the target list for this widget.
     */
    protected void initTodoList() {
        // Check shared preferences for the list ID
        String listId = LotusWidget.helper.getWidgetPref(widgetId, "targetList");
        // With no list stored for this widget, targetList is null and initCursor() opens no
        // cursor, leaving the widget empty.
        if (TextUtils.isEmpty(listId)) {
            targetList = null;
            
        } else {
            // Get list details from ID using content provider
            targetList = ToDoUtilities.getListFromId(listId, context);
        }
        
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLexit("com.pelrara.sync.traveler.widgets", "TodoWidgetRemoteViewsAdapter", "initTodoList", 196,
                            "Initialized list %s for To Do widget adapter %d", 
                            (targetList != null) ? targetList.getName(context) : null, widgetId);
        }
    }
    
    /**
     * Populate the cursor object for the designated list.
     */
    protected void initCursor() {
        // Destroy any previous cursor
        destroyCursor();
        
        // Open a new one
        if(targetList != null) {
            
            // Get the URI for the Todos list provider
            Uri todosListUri = Uri.withAppendedPath(
                    TodoContract.todoWidgetUri, ToDoUtilities.formatListId(targetList));
            
            // Reconnect the cursor to the data source
            try {
                // If this throws, cursor stays null (destroyCursor() already cleared it), so
                // getCount() reports 0 and the widget shows an empty list.
                cursor = context.getContentResolver().query(todosListUri, null, null, null, null);
            } catch (SQLiteException se) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.widgets", "TodoWidgetRemoteViewsAdapter",
                            "initCursor", 216, se, 
                            "Caught SQL exception trying to initialize To Do widget cursor from content provider." );
                }
                // Swallow the exception for now
            }
            
            // Create a data set observer to hook up to the cursor
            if(cursor != null) {
                // Each cursor gets its own observer, which destroyCursor() unregisters before the
                // cursor is closed.
                dataSetObserver = new WidgetDataSetObserver();
                cursor.registerDataSetObserver(dataSetObserver);   
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.widgets", "TodoWidgetRemoteViewsAdapter",
                                    "initCursor", 223,
                                    "New To Do widget cursor %s", cursor);
                }
            }
            
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLexit("com.pelrara.sync.traveler.widgets", "TodoWidgetRemoteViewsAdapter", "initCursor", 226,
                                "Initialized cursor (%s) for To Do widget adapter %d using URI %s", 
                                cursor, widgetId, todosListUri );
            }
        }        
    }

    /**
     * Attempt to unregister any cursor data observer and close it.
     */
    protected void destroyCursor() {
        // If there was a cursor, close it
        if (cursor != null) {
            // Unregister the data set observer from the cursor
            try {
                // If the observer was never registered on this cursor, the exception is ignored so
                // the cursor is still closed.
                cursor.unregisterDataSetObserver(dataSetObserver);
            } catch (IllegalStateException ise) {
                // The observer may not be registered
            }
            
            // Close the cursor
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.widgets", "TodoWidgetRemoteViewsAdapter",
                                "destroyCursor", 246,
                                "Closing To Do widget cursor %s", cursor);
            }
            cursor.close();
            // Clearing the field makes destroyCursor() safe to call twice and makes every reader
            // treat the adapter as empty.
            cursor = null;
        }        
    }
    
    /**
     * Simple data set observer that handles the invalidation of the
     * cursor.
     */
    protected static class WidgetDataSetObserver extends DataSetObserver {
        
        @Override
        public void onInvalidated() {
            // Ask the widget service to reset the widget
            ToDoWidget.WidgetService service = ToDoWidget.WidgetService.Companion.getCurrentService();
            if (service != null) {
                // The widget is reset only while its service is running; this nested class is
                // static, so it keeps no reference to the adapter.
                service.refreshAllWidgets(true);
            }
        }
    }
}
