package com.pelrara.sync.traveler.todo.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.traveler.todo.CombinedTodoListAdapter;
import com.pelrara.sync.traveler.todo.SpecialToDoLists;
import com.pelrara.sync.traveler.todo.TodoListFragment;

import app.todo.query.TodoSearchFragment;

public class SearchTodosProvider extends BaseFilteredTodosProvider {
    public static final SearchTodosProvider INSTANCE = new SearchTodosProvider();
    /**
     * Returns INSTANCE, since nothing is written to the parcel and nothing needs reading back.
     */
    public static final Parcelable.Creator<SearchTodosProvider> CREATOR = new Parcelable.Creator<SearchTodosProvider>() {
        @Override
        public SearchTodosProvider createFromParcel(Parcel in) {
            return SearchTodosProvider.INSTANCE;
        }

        @Override
        public SearchTodosProvider[] newArray(int size) {
            return new SearchTodosProvider[size];
        }
    };

    /**
     * The constructor is protected, so only subclasses and code in this package can construct it;
     * other code uses INSTANCE.
     */
    protected SearchTodosProvider() {
    }

    @Override
    public TodoListFragment createController(Context context) {
        TodoSearchFragment searchFragment = new TodoSearchFragment();
        Bundle args = new Bundle();
        args.putString("com.pelrara.sync.traveler.todo.tabTag", "search");
        searchFragment.setArguments(args);
        return searchFragment;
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
        return true;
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
        return SpecialToDoLists.SEARCH;
    }

    @Override
    public CombinedTodoListAdapter createItem(int headerFilter, Context context) {
        throw new UnsupportedOperationException("Search requires a query which is outside the scope of this implementation.");
    }
}
