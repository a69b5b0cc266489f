package com.pelrara.sync.traveler.todo.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.traveler.todo.CombinedTodoListAdapter;
import com.pelrara.sync.traveler.todo.SpecialToDoLists;
import com.pelrara.sync.traveler.todo.TodoListFragment;
import com.pelrara.sync.traveler.todo.TodoSectionHeaderProvider.SectionHeaderItem;

import app.todo.query.TodoQueries;

import ui.todo.CompleteDateComparator;

public class CompletedTodosProvider extends BaseFilteredTodosProvider {
    public static final CompletedTodosProvider INSTANCE = new CompletedTodosProvider();
    /**
     * Unparceling returns INSTANCE, which is possible because writeToParcel writes nothing.
     */
    public static final Parcelable.Creator<CompletedTodosProvider> CREATOR = new Parcelable.Creator<CompletedTodosProvider>() {
        @Override
        public CompletedTodosProvider createFromParcel(Parcel in) {
            return CompletedTodosProvider.INSTANCE;
        }

        @Override
        public CompletedTodosProvider[] newArray(int size) {
            return new CompletedTodosProvider[size];
        }
    };

    @Override
    public TodoListFragment createController(Context context) {
        // The base controller's arguments are replaced by a bundle that holds only the tab tag.
        TodoListFragment controller = super.createController(context);
        Bundle args = new Bundle();
        args.putString("com.pelrara.sync.traveler.todo.tabTag", "completed");
        controller.setArguments(args);
        return controller;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean matchesFilter(String filter, int headerFilter, Context context) {
        return false;
    }

    @Override
    public boolean supportsSearch() {
        return false;
    }

    @Override
    public Bundle buildArguments(int filter) {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public ToDoList getToDoList() {
        return SpecialToDoLists.COMPLETED;
    }

    @Override
    public CombinedTodoListAdapter createItem(int headerFilter, Context context) {
        return new CombinedTodoListAdapter(context, getToDoList(), new SectionHeaderItem(0, null, TodoQueries.queryCompletedTodos(context)).setComparator(CompleteDateComparator.instance));
    }
}
