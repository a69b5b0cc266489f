/*
 * Supplies the to-do screen for one user-defined list, as a filtered provider that can be parceled
 * and sent between components in bundles. The list and its index are written to a parcel in that
 * order, and CREATOR reads them back in the same order. createItem builds a combined adapter with
 * four sections: overdue, high, normal and completed. Each section is fed by a query on this
 * list's id and sorted by its own comparator. createController and buildArguments pass the list's
 * name, or the list itself, to the fragment and the editor.
 */
package com.pelrara.sync.traveler.todo.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ItemComparator;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.todo.CombinedTodoListAdapter;
import com.pelrara.sync.traveler.todo.TodoListFragment;
import com.pelrara.sync.traveler.todo.TodoSectionHeaderProvider;

import app.todo.query.TodoQueries;

import ui.todo.ChainedComparator;
import ui.todo.CompleteDateComparator;
import ui.todo.DueDateComparator;
import ui.todo.PrimaryComparator;
import ui.todo.PriorityComparator;

import java.util.ArrayList;

public class UserTodosProvider extends BaseFilteredTodosProvider {

    /**
     * The list whose id scopes every section query; it is also passed to the adapter, the editor
     * arguments and the parcel.
     */
    protected final ToDoList list;
    /**
     * Carried through writeToParcel and CREATOR together with the list.
     */
    protected final int index;

    public UserTodosProvider(ToDoList list, int index) {
        this.list = list;
        this.index = index;
    }

    @Override
    public boolean isFilterActive() {
        return true;
    }

    @Override
    public TodoListFragment createController(Context context) {
        // The base fragment is reused, but its arguments are replaced by a bundle that holds only
        // the list's display name as the tab tag.
        TodoListFragment fragment = super.createController(context);
        Bundle args = new Bundle();
        args.putString("com.pelrara.sync.traveler.todo.tabTag", list.getName(context));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean matchesFilter(String name, int filter, Context context) {
        ToDo todo = new ToDo(context);
        todo.name = name;
        todo.lists = new ArrayList<>();
        todo.lists.add(list);
        return ToDoStore.instance(context).addToDo(todo);
    }

    @Override
    public boolean supportsSearch() {
        return true;
    }

    @Override
    public Bundle buildArguments(int filter) {
        // The filter argument is ignored; the editor always receives this provider's list under
        // the editor list key.
        Bundle b = new Bundle();
        b.putParcelable("com.pelrara.sync.traveler.todo.editor.list", getToDoList());
        return b;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // The write order (list, then index) must match the read order in createFromParcel, or
        // unparceling reads the wrong values.
        out.writeParcelable(list, flag);
        out.writeInt(index);
    }

    @Override
    public ToDoList getToDoList() {
        return list;
    }

    @Override
    public CombinedTodoListAdapter createItem(int filter, Context context) {
        // Each section passes its filter code both as its section id and to
        // queryListTodosByFilter, so the id and the query always agree. Overdue items use a
        // ChainedComparator over due date and then priority.
        TodoSectionHeaderProvider.SectionHeaderItem overdue = new TodoSectionHeaderProvider.SectionHeaderItem(-12, context.getString(TravelerResourceIds.overdueSectionTitle), TodoQueries.queryListTodosByFilter(context, list.id,
                -12), DrawableIds2.overdueSectionIcon, StringIds.overdueSectionColor).setComparator(new ChainedComparator(new ItemComparator[]{DueDateComparator.instance, PriorityComparator.instance}));
        TodoSectionHeaderProvider.SectionHeaderItem high = new TodoSectionHeaderProvider.SectionHeaderItem(-13, context.getString(TravelerResourceIds.highSectionTitle), TodoQueries.queryListTodosByFilter(context, list.id, -13), DrawableIds2.highSectionIcon, StringIds.highSectionColor).setComparator(PrimaryComparator.instance);
        // Normal items chain three comparators: due date, priority, then the primary comparator.
        TodoSectionHeaderProvider.SectionHeaderItem normal = new TodoSectionHeaderProvider.SectionHeaderItem(-14, context.getString(TravelerResourceIds.normalSectionTitle), TodoQueries.queryListTodosByFilter(context, list.id, -14), DrawableIds2.normalSectionIcon, StringIds.normalSectionColor).setComparator(new ChainedComparator(new ItemComparator[]{DueDateComparator.instance, PriorityComparator.instance, PrimaryComparator.instance}));
        TodoSectionHeaderProvider.SectionHeaderItem completed = new TodoSectionHeaderProvider.SectionHeaderItem(-15, context.getString(TravelerResourceIds.completedSectionTitle), TodoQueries.queryListTodosByFilter(context, list.id, -15), DrawableIds2.completedSectionIcon, StringIds.completedSectionColor).setComparator(CompleteDateComparator.instance);
        // The array order fixes the section order: overdue, high, normal, completed.
        TodoSectionHeaderProvider.SectionHeaderItem[] sections = new TodoSectionHeaderProvider.SectionHeaderItem[]{overdue, high, normal, completed};
        return new CombinedTodoListAdapter(context, getToDoList(), sections);
    }

    public static final Parcelable.Creator<UserTodosProvider> CREATOR = new Parcelable.Creator<UserTodosProvider>() {
        @Override
        public UserTodosProvider createFromParcel(Parcel in) {
            ToDoList list = (ToDoList) in.readParcelable(getClass().getClassLoader());
            return new UserTodosProvider(list, in.readInt());
        }

        @Override
        public UserTodosProvider[] newArray(int size) {
            return new UserTodosProvider[size];
        }
    };
}
