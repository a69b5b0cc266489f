package com.pelrara.sync.traveler.todo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;

import com.pelrara.sync.client.ToDoList;

/**
 * Parcelable, so a provider can travel inside a Bundle or Intent.
 */
public interface FilteredTodosProvider extends Parcelable {
    Bundle buildArguments(int subListId);

    TodoListFragment createController(Context context);

    CombinedTodoListAdapter createItem(int subListId, Context context);

    CharSequence[] getFilterLabels(Context context);

    int[] getFilterValues();

    Drawable getIcon(Context context);

    ToDoList getToDoList();

    int getTitleResId(Context context);

    boolean isFilterActive();

    boolean matchesFilter(String name, int subListId, Context context);

    boolean supportsSearch();
}
