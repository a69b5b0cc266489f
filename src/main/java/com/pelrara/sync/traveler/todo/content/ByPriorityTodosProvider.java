package com.pelrara.sync.traveler.todo.content;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoPriority;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.todo.CombinedTodoListAdapter;
import com.pelrara.sync.traveler.todo.SpecialToDoLists;
import com.pelrara.sync.traveler.todo.TodoListFragment;
import com.pelrara.sync.traveler.todo.TodoListUtils;
import com.pelrara.sync.traveler.todo.TodoSectionHeaderProvider.SectionHeaderItem;

import app.todo.query.TodoQueries;

import ui.todo.ChainedComparator;
import ui.todo.CompleteDateComparator;
import ui.todo.DueDateComparator;
import ui.todo.PrimaryComparator;
import ui.todo.PriorityComparator;

public class ByPriorityTodosProvider extends BaseFilteredTodosProvider {
    public static final ByPriorityTodosProvider INSTANCE = new ByPriorityTodosProvider();
    /**
     * Unparceling returns the shared INSTANCE. This works because writeToParcel writes nothing and
     * the class has no fields to restore.
     */
    public static final Parcelable.Creator<ByPriorityTodosProvider> CREATOR = new Parcelable.Creator<ByPriorityTodosProvider>() {
        @Override
        public ByPriorityTodosProvider createFromParcel(Parcel in) {
            return ByPriorityTodosProvider.INSTANCE;
        }

        @Override
        public ByPriorityTodosProvider[] newArray(int size) {
            return new ByPriorityTodosProvider[size];
        }
    };

    @Override
    public boolean isFilterActive() {
        return true;
    }

    @Override
    public int[] getFilterValues() {
        return new int[]{-1, -2, -3};
    }

    @Override
    public int getTitleResId(Context context) {
        // Reads the priority code from column 0 of each count row and keeps the priority with the
        // lowest ordinal. For example, rows whose priorities have ordinals 2 and 1 leave the one
        // with ordinal 1. The result is -1 when the cursor has no rows or the kept priority is
        // None; otherwise it is the code from codeFromPriority.
        Cursor c = TodoQueries.queryPriorityCounts(context);
        ToDoPriority max = null;
        while (c.moveToNext()) {
            ToDoPriority p = ToDoPriority.valueOf(c.getInt(0));
            if (max == null || p.ordinal() < max.ordinal()) {
                max = p;
            }
        }
        c.close();
        return (max == null || ToDoPriority.None == max) ? -1 : TodoListUtils.codeFromPriority(max);
    }

    @Override
    public TodoListFragment createController(Context context) {
        // Takes the base controller and replaces its arguments with a new bundle holding only the
        // tab tag, so any arguments the base method set are discarded.
        TodoListFragment controller = super.createController(context);
        Bundle args = new Bundle();
        args.putString("com.pelrara.sync.traveler.todo.tabTag", "byPriority");
        controller.setArguments(args);
        return controller;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean matchesFilter(String title, int filter, Context context) {
        ToDo todo = new ToDo(context);
        todo.name = title;
        todo.priority = TodoListUtils.priorityFromCode(filter);
        return ToDoStore.instance(context).addToDo(todo);
    }

    @Override
    public CharSequence[] getFilterLabels(Context context) {
        // Starts with the three fixed priority labels. For each count row other than None, it
        // replaces the slot at the priority's index() with a count string built from that
        // priority's resource and the count in column 1. Slots with no row keep their fixed label.
        // A non-None index() outside 0 to 2 would throw ArrayIndexOutOfBoundsException.
        CharSequence[] labels = new CharSequence[]{context.getString(TravelerResourceIds.highPriorityLabel), context.getString(TravelerResourceIds.mediumPriorityLabel), context.getString(TravelerResourceIds.lowPriorityLabel)};
        Cursor c = TodoQueries.queryPriorityCounts(context);
        while (c.moveToNext()) {
            ToDoPriority p = ToDoPriority.valueOf(c.getInt(0));
            if (ToDoPriority.None != p) {
                labels[p.index()] = context.getString(p.getCountResId(), c.getInt(1));
            }
        }
        c.close();
        return labels;
    }

    @Override
    public boolean supportsSearch() {
        return true;
    }

    @Override
    public Bundle buildArguments(int filter) {
        Bundle b = new Bundle();
        b.putParcelable("com.pelrara.sync.traveler.todo.editor.priority", TodoListUtils.priorityFromCode(filter));
        return b;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public ToDoList getToDoList() {
        return SpecialToDoLists.BY_PRIORITY;
    }

    @Override
    public CombinedTodoListAdapter createItem(int headerFilter, Context context) {
        ToDoList list = TodoListUtils.resolveSpecialSubList(getToDoList().id, headerFilter, context);
        ToDoPriority priority = TodoListUtils.priorityFromCode(headerFilter);
        // Builds four sections keyed -12 to -15, paired in order with the overdue, no-due-date,
        // open and completed titles. Each query combines the one decoded priority with its section
        // key. Each section sorts with its own comparator, and the chained ones put the due-date
        // comparator first.
        return new CombinedTodoListAdapter(context, list,
                new SectionHeaderItem(-12, context.getString(TravelerResourceIds.overdueSectionTitle), TodoQueries.queryTodosByPriorityAndFilter(context, priority, -12), DrawableIds2.overdueSectionIcon, StringIds.overdueSection).setComparator(new ChainedComparator(DueDateComparator.instance, PriorityComparator.instance)),
                new SectionHeaderItem(-13, context.getString(TravelerResourceIds.noDueDateSectionTitle), TodoQueries.queryTodosByPriorityAndFilter(context, priority, -13), DrawableIds2.noDueDateSectionIcon, StringIds.noDueDateSection).setComparator(PrimaryComparator.instance),
                new SectionHeaderItem(-14, context.getString(TravelerResourceIds.openSectionTitle), TodoQueries.queryTodosByPriorityAndFilter(context, priority, -14), DrawableIds2.openSectionIcon, StringIds.openSection).setComparator(new ChainedComparator(DueDateComparator.instance, PriorityComparator.instance, PrimaryComparator.instance)),
                new SectionHeaderItem(-15, context.getString(TravelerResourceIds.completedSectionTitle), TodoQueries.queryTodosByPriorityAndFilter(context, priority, -15), DrawableIds2.completedSectionIcon, StringIds.completedSection).setComparator(CompleteDateComparator.instance));
    }
}
