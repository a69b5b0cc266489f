package com.pelrara.sync.traveler.todo.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.todo.FilteredTodosProvider;
import com.pelrara.sync.traveler.todo.TodoListFragment;

/**
 * Subclasses in this set each override only some of these defaults, for example
 * AssignedTodosProvider replaces the filter members and ByDueDateTodosProvider replaces the icon
 * and controller.
 */
public abstract class BaseFilteredTodosProvider implements FilteredTodosProvider {
    @Override
    public int[] getFilterValues() {
        return null;
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(DrawableIds.defaultFilterIcon);
    }

    @Override
    public int getTitleResId(Context context) {
        return 0;
    }

    @Override
    public CharSequence[] getFilterLabels(Context context) {
        return null;
    }

    @Override
    public boolean isFilterActive() {
        return false;
    }

    @Override
    public TodoListFragment createController(Context context) {
        return new TodoListFragment();
    }
}
