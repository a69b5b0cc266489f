package com.pelrara.sync.traveler.integration.cp;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.crypto.AppCrypto;
import com.pelrara.android.common.ThreadGroupExecutor;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoPriority;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.todo.SpecialToDoLists;
import com.pelrara.sync.traveler.todo.ToDoUtilities;

import data.ToDoCursors;
import integration.TodoContract;

/**
 * The to-dos of one list for the To Do widget: TodoContract.todoWidgetUri followed by the list id
 * as ToDoUtilities.formatListId writes it ("id" or "id.subId"), optionally with the account's uuid
 * parameter. The rows have the to-do list columns (TodoQueries.TODO_PROJECTION) that
 * BaseTodoListAdapterItemProvider.TodoItem reads. Read-only.
 */
public final class LotusTodoWidgetContentProvider extends LotusContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String uuid = uri.getQueryParameter(Settings.UUID_EXTRA);
        AppLogger.Companion.logMessage("uri=" + uri + ", uuid=" + uuid);
        if (uuid != null) {
            return (Cursor) ThreadGroupExecutor.instance.runInGroup(uuid, () -> queryList(uri));
        }
        return queryList(uri);
    }

    private Cursor queryList(Uri uri) {
        // Nothing can be read while the encrypted store is locked.
        if (!AppCrypto.getInstance().isActive() || !isUsernameRegistered(uri)) {
            return null;
        }
        ToDoList list = ToDoUtilities.getListFromId(uri.getLastPathSegment(), getContext());
        if (list == null) {
            return null;
        }
        Cursor cursor;
        if (SpecialToDoLists.ALL.equals(list)) {
            cursor = ToDoCursors.INSTANCE.queryDefaultList(getContext());
        } else if (SpecialToDoLists.OVERDUE.equals(list)) {
            cursor = ToDoCursors.INSTANCE.queryOverdue(getContext(), -14);
        } else if (SpecialToDoLists.COMPLETED.equals(list)) {
            cursor = ToDoCursors.INSTANCE.queryCompleted(getContext(), -14);
        } else if (SpecialToDoLists.DUE_TODAY.equals(list)) {
            cursor = ToDoCursors.INSTANCE.queryDueToday(getContext());
        } else if (SpecialToDoLists.BY_PRIORITY_HIGH.equals(list)) {
            cursor = ToDoCursors.INSTANCE.queryByPriority(getContext(), ToDoPriority.High);
        } else if (SpecialToDoLists.BY_PRIORITY_MEDIUM.equals(list)) {
            cursor = ToDoCursors.INSTANCE.queryByPriority(getContext(), ToDoPriority.Medium);
        } else if (SpecialToDoLists.BY_PRIORITY_LOW.equals(list)) {
            cursor = ToDoCursors.INSTANCE.queryByPriority(getContext(), ToDoPriority.Low);
        } else if (SpecialToDoLists.BY_DUE_DATE.equals(list)) {
            cursor = ToDoCursors.INSTANCE.queryUpcoming(getContext());
        } else {
            cursor = ToDoCursors.INSTANCE.queryForList(getContext(), list.id);
        }
        if (cursor != null) {
            // The widget is told of changes through the same uri the stores notify.
            cursor.setNotificationUri(getContext().getContentResolver(), TodoContract.todoWidgetUri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.lotustodo.lotustodo";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }
}
