package com.pelrara.sync.traveler.todo;

import android.content.Context;
import android.os.Bundle;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.android.common.ContainerNameDialog;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.util.EnumSet;

/**
 * Asks for the name of a new to-do list and creates it; the list then syncs to the server. The
 * result listener receives the new list.
 */
public class AddListDialog extends ContainerNameDialog<ToDoList> {

    /**
     * The dialog starts with the given name, for example the search text the user typed.
     */
    public static AddListDialog newInstance(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("NCCD.containerName", name);
        AddListDialog dialog = new AddListDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The rules the dialog applies to a list name: null when the name is acceptable, otherwise the
     * reason (empty when there is nothing to show).
     */
    public static CharSequence validateName(Context context, String name) {
        return new AddListDialog().getValidationError(context, name);
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(StringIds.addListTitle);
    }

    @Override
    protected ToDoList createContainer(Context context, String name) {
        // The store answers null for a blank name or one that an existing list already has.
        ToDoList list = ToDoStore.instance(context).createUserList(name);
        if (list != null) {
            Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.TODOS));
        }
        return list;
    }

    @Override
    protected String getSuccessMessage(Context context, ToDoList list) {
        return context.getString(StringIds.addListSuccess, list.getName(context));
    }

    @Override
    protected String getStartMessage(Context context) {
        return context.getString(StringIds.addListStart);
    }
}
