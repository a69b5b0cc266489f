package com.pelrara.sync.traveler.todo;

import android.content.Context;
import android.os.Parcelable;

import app.todo.query.ListAdapterBuilder;

/**
 * Supplies the lists a TodoListsFragment shows, and whether lists may be added there.
 */
public interface TodoListsProvider extends Parcelable {
    boolean isAvailable(Context context);

    boolean isDefaultList(Context context);

    boolean isEnabled(Context context);

    ListAdapterBuilder createAdapter(Context context);
}
