package com.pelrara.sync.traveler.todo;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoPriority;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.SortableItem;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.DrawerItem2;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.calendar.CalendarListAdapter;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import app.crypto.AppCrypto;

import java.text.DateFormat;
import java.util.Date;
import java.util.EnumSet;

public class BaseTodoListAdapterItemProvider implements DrawerItem2 {
    protected DateFormat dateFormat;
    /**
     * Created lazily, on the background thread, by ToggleCompletionTask the first time it is
     * needed.
     */
    protected ToDoStore toDoStore;
    protected Context context;
    private CheckedChangeListener checkedChangeListener;
    private ClickListener clickListener;
    private Toast toast;

    /**
     * The clicked view's tag is the row's checkbox, set in bindViewHolder, so a tap anywhere in
     * the check area toggles it and fires CheckedChangeListener.
     */
    protected static class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ((CheckBox) view.getTag()).toggle();
        }
    }

    public BaseTodoListAdapterItemProvider(Context context) {
        this.context = context;
        this.checkedChangeListener = new CheckedChangeListener();
        this.clickListener = new ClickListener();
        initDateFormat();
    }

    @Override
    public View getView(Context context, View oldView, ViewGroup parent, Object... args) {
        // A recycled row must carry the SparseArray holder that createView sets as its tag, or the
        // cast below fails.
        View rowView = oldView == null ? createView(context, parent, args) : oldView;
        SparseArray hashed = (SparseArray) rowView.getTag();
        TodoItem item = toTodoItem(args);
        // Key -2 holds the bound item so CheckedChangeListener can reach it from the checkbox
        // through the row's tag.
        hashed.put(-2, item);
        CheckBox checkComplete = (CheckBox) hashed.get(ResourceIds.todoCheckComplete);
        // The listener is detached while the checked state is restored, so rebinding a recycled
        // row does not start a completion update; it is attached again right after.
        checkComplete.setOnCheckedChangeListener(null);
        checkComplete.setChecked(item.completeDate != null);
        checkComplete.setOnCheckedChangeListener(this.checkedChangeListener);
        TextView textSummary = (TextView) hashed.get(ResourceIds.todoSummary);
        textSummary.setText(ToDo.getDisplayName(item.name, this.context));
        LoggableApplication.Companion.getTextViewHelper().configureTextView(textSummary, true);
        // The today label replaces a date only when that date equals this UTC value exactly.
        long today = CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
        TextView textHighDueDate = (TextView) hashed.get(ResourceIds.todoHighDate);
        // The low date view starts hidden and is shown again only when both a due and a start date
        // exist and differ.
        Utilities.showViews(false, (View) hashed.get(ResourceIds.todoLowDate));
        if (item.dueDate != null && item.dueDate.equals(item.startDate)) {
            String dateStr = today == item.dueDate.longValue() ? this.context.getString(TravelerResourceIds.todayLabel) : this.dateFormat.format(new Date(item.dueDate.longValue()));
            textHighDueDate.setText(context.getString(TravelerResourceIds.todoDueStartFormat, dateStr));
            Utilities.showViews(true, textHighDueDate);
        } else {
            // Starts as the high view, so with no due date a start date takes the high position;
            // only a due date moves the start label down to the low view.
            TextView textLowDueDate = textHighDueDate;
            if (item.dueDate == null) {
                Utilities.showViews(false, textHighDueDate);
            } else {
                String dueDateStr = today == item.dueDate.longValue() ? this.context.getString(TravelerResourceIds.todayLabel) : this.dateFormat.format(new Date(item.dueDate.longValue()));
                textHighDueDate.setText(context.getString(TravelerResourceIds.todoDueFormat, dueDateStr));
                Utilities.showViews(true, textHighDueDate);
                textLowDueDate = (TextView) hashed.get(ResourceIds.todoLowDate);
            }
            // Traces: due D and start S put due high and start low; due null and start S put start
            // in the high view; both null hide both views.
            if (item.startDate == null) {
                Utilities.showViews(false, textLowDueDate);
            } else {
                String startDateStr = today == item.startDate.longValue() ? this.context.getString(TravelerResourceIds.todayLabel) : this.dateFormat.format(new Date(item.startDate.longValue()));
                textLowDueDate.setText(context.getString(TravelerResourceIds.todoStartFormat, startDateStr));
                Utilities.showViews(true, textLowDueDate);
            }
        }
        Utilities.showViews(item.isPrivate, (View) hashed.get(ResourceIds.todoPrivate));
        return rowView;
    }

    @Override
    public boolean matches(Object... args) {
        return args != null && 1 <= args.length && (TodoItem.class.isAssignableFrom(args[0].getClass()) || (CalendarListAdapter.CalendarListScrollItem.class.isAssignableFrom(args[0].getClass()) && CalendarEvent.EventType.Task == ((CalendarListAdapter.CalendarListScrollItem) args[0]).eventType));
    }

    protected TodoItem toTodoItem(Object... args) {
        if (TodoItem.class.isAssignableFrom(args[0].getClass())) {
            return (TodoItem) args[0];
        }
        if (CalendarListAdapter.CalendarListScrollItem.class.isAssignableFrom(args[0].getClass())) {
            CalendarListAdapter.CalendarListScrollItem item = (CalendarListAdapter.CalendarListScrollItem) args[0];
            // The scroll item's startTimeUtc becomes the start date and its lastModified becomes
            // the sort date.
            return new TodoItem(item.getId(), item.syncId, item.summary, item.startTimeUtc, item.dueDate, item.completeDate, item.priority, item.isPrivate, item.lastModified);
        }
        // Any other first argument is rejected, with all args listed in the message.
        throw new IllegalArgumentException(String.format("Cannot handle args %s", TextUtils.join(", ", args)));
    }

    public View createView(Context context, ViewGroup parent, Object... args) {
        View rowView = LayoutInflater.from(context).inflate(LayoutIds.todoListItem, parent, false);
        rowView.setBackgroundResource(DrawableIds.listItemBackground);
        // The holder is built before bindViewHolder because bindViewHolder reads the checkbox from
        // it.
        SparseArray hashed = createViewHolder(rowView);
        rowView.setTag(hashed);
        bindViewHolder(rowView, hashed);
        return rowView;
    }

    protected SparseArray createViewHolder(View row) {
        SparseArray hashed = new SparseArray();
        hashed.put(ResourceIds.todoSummary, row.findViewById(ResourceIds.todoSummary));
        hashed.put(ResourceIds.todoLowDate, row.findViewById(ResourceIds.todoLowDate));
        hashed.put(ResourceIds.todoHighDate, row.findViewById(ResourceIds.todoHighDate));
        hashed.put(ResourceIds.todoPrivate, row.findViewById(ResourceIds.todoPrivate));
        hashed.put(ResourceIds.todoCheckComplete, row.findViewById(ResourceIds.todoCheckComplete));
        return hashed;
    }

    /**
     * Links views through tags: the checkbox points to its row and the check area points to the
     * checkbox, the chains that CheckedChangeListener and ClickListener follow.
     */
    protected void bindViewHolder(View row, SparseArray hashed) {
        CheckBox checkComplete = (CheckBox) hashed.get(ResourceIds.todoCheckComplete);
        checkComplete.setTag(row);
        View buttonsArea = row.findViewById(ResourceIds.todoCheckArea);
        buttonsArea.setOnClickListener(this.clickListener);
        buttonsArea.setTag(checkComplete);
    }

    public void initDateFormat() {
        this.dateFormat = DateUtils.createAbbreviatedFullDateFormat(this.context);
        // UTC formatting shows each stored millisecond value as its UTC calendar day, matching the
        // UTC today value that getView compares against.
        this.dateFormat.setTimeZone(CalendarUtilities.TIMEZONE_UTC);
    }

    /**
     * Snapshot of one to-do for a list row; CheckedChangeListener updates completeDate in place
     * before the background save reads it.
     */
    public static class TodoItem extends SortableItem {
        public final boolean isPrivate;
        public final String name;
        public final ToDoPriority priority;
        public final long syncId;
        public final Long dueDate;
        public Long startDate;
        public Long completeDate;

        /**
         * Expects columns in this order: 0 id, 1 syncId, 2 name, 3 start, 4 due, 5 complete, 6
         * priority, 7 private flag, 8 sort date; null date columns become null.
         */
        public TodoItem(Cursor cursor) {
            super(cursor.getLong(8), cursor.getLong(0), false);
            this.syncId = cursor.getLong(1);
            this.name = cursor.getString(2);
            this.startDate = cursor.isNull(3) ? null : Long.valueOf(cursor.getLong(3));
            this.dueDate = cursor.isNull(4) ? null : Long.valueOf(cursor.getLong(4));
            this.completeDate = cursor.isNull(5) ? null : Long.valueOf(cursor.getLong(5));
            // Private only when the column holds exactly 1; any other value counts as not private.
            this.isPrivate = 1 == cursor.getInt(7);
            this.priority = ToDoPriority.valueOf(cursor.getInt(6));
        }

        public TodoItem(ToDo todo, Context context) {
            super(todo.lastModified, todo.getId(), false);
            this.syncId = todo.getSyncId();
            this.name = todo.getName(context);
            this.startDate = todo.startDate;
            this.dueDate = todo.dueDate;
            this.completeDate = todo.completeDate;
            this.isPrivate = todo.isPrivate;
            this.priority = todo.priority;
        }

        public TodoItem(long id, long syncId, String name, Long startDate, Long dueDate, Long completeDate, int priority, boolean isPrivate, long sortDate) {
            super(sortDate, id, false);
            this.syncId = syncId;
            this.name = name;
            this.startDate = startDate;
            this.dueDate = dueDate;
            this.completeDate = completeDate;
            this.isPrivate = isPrivate;
            this.priority = ToDoPriority.valueOf(priority);
        }
    }

    /**
     * doInBackground runs updateCompletion on a worker thread, and onPostExecute passes its result
     * to showResult on the main thread.
     */
    protected class ToggleCompletionTask extends AsyncTask<TodoItem, Void, Boolean> {
        protected ToggleCompletionTask() {
        }

        protected Boolean updateCompletion(TodoItem... todos) {
            boolean success = true;
            // With the crypto layer inactive, nothing is written, no sync is requested, and the
            // task reports failure.
            if (!AppCrypto.getInstance().isActive()) {
                return false;
            }
            if (BaseTodoListAdapterItemProvider.this.toDoStore == null) {
                BaseTodoListAdapterItemProvider.this.toDoStore = ToDoStore.instance(BaseTodoListAdapterItemProvider.this.context);
            }
            for (TodoItem todo : todos) {
                // Once any update fails, success stays false, yet every item is still attempted:
                // results true, false, true give success values true, false, false.
                if (!BaseTodoListAdapterItemProvider.this.toDoStore.updateCompletionStatus(todo.syncId, todo.startDate, todo.completeDate, false) || !success) {
                    success = false;
                } else {
                    success = true;
                }
            }
            // A to-do sync is requested after the loop whether or not the updates succeeded.
            Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.TODOS));
            return success;
        }

        protected void showResult(Boolean result) {
            if (result) {
                return;
            }
            // Runs only on failure; the previous toast is passed in and the returned one is kept
            // for next time.
            BaseTodoListAdapterItemProvider.this.toast = CommonUtil.showToast(BaseTodoListAdapterItemProvider.this.toast, BaseTodoListAdapterItemProvider.this.context, BaseTodoListAdapterItemProvider.this.context.getString(TravelerResourceIds.todoUpdateFailed), Toast.LENGTH_SHORT);
        }

        @Override
        public Boolean doInBackground(TodoItem[] todos) {
            return updateCompletion(todos);
        }

        @Override
        public void onPostExecute(Boolean result) {
            showResult(result);
        }
    }

    protected class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        protected CheckedChangeListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // Walks from the checkbox tag to the row, from the row tag to the holder, and from key
            // -2 to the item bound in getView.
            TodoItem item = (TodoItem) ((SparseArray) ((View) button.getTag()).getTag()).get(-2);
            // Checking stamps the current time as the completion date; unchecking clears it.
            item.completeDate = checked ? Long.valueOf(System.currentTimeMillis()) : null;
            // A fresh task for each change, since an AsyncTask instance can run only once.
            new ToggleCompletionTask().execute(item);
        }
    }
}
