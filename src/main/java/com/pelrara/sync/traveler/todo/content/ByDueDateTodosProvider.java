package com.pelrara.sync.traveler.todo.content;

import com.pelrara.sync.traveler.todo.SpecialToDoLists;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.traveler.todo.CombinedTodoListAdapter;
import com.pelrara.sync.traveler.todo.TodoListFragment;
import com.pelrara.sync.traveler.todo.TodoDefaults;

import app.todo.query.TodoDateFragment;

public class ByDueDateTodosProvider extends BaseFilteredTodosProvider {

    /**
     * Shared instance returned by CREATOR, so unparcelling always yields this object.
     */
    public static final ByDueDateTodosProvider INSTANCE = new ByDueDateTodosProvider();
    public static final Parcelable.Creator<ByDueDateTodosProvider> CREATOR = new Parcelable.Creator<ByDueDateTodosProvider>() {
        @Override
        public ByDueDateTodosProvider createFromParcel(Parcel source) {
            return INSTANCE;
        }

        @Override
        public ByDueDateTodosProvider[] newArray(int size) {
            return new ByDueDateTodosProvider[size];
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
    public boolean supportsSearch() {
        return false;
    }

    @Override
    public boolean matchesFilter(String name, int filter, Context context) {
        return false;
    }

    /**
     * Overrides the base class default icon with null.
     */
    @Override
    public Drawable getIcon(Context context) {
        return null;
    }

    @Override
    public Bundle buildArguments(int selectedFilter) {
        return null;
    }
    
    @Override
    public com.pelrara.sync.client.ToDoList getToDoList() {
        return SpecialToDoLists.BY_DUE_DATE;
    }
    
    @Override
    public TodoListFragment createController(Context context) {
        TodoDateFragment controller = new TodoDateFragment();
        Bundle args = new Bundle();
        // Unlike AllTodosProvider.createFragment, no provider is placed in these arguments; only
        // the tab tag is set.
        args.putString("com.pelrara.sync.traveler.todo.tabTag", "byDueDate");
        controller.setArguments(args);
        return controller;
    }
    
    @Override
    public CombinedTodoListAdapter createItem(int filter, Context context) {
        // Ignores the filter and context state, returning a fresh header adapter each call.
        return new ui.todo.TodoHeaderListAdapter(context);
    }

}
