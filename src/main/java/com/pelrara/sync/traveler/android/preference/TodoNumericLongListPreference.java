package com.pelrara.sync.traveler.android.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.todo.SpecialToDoLists;

import java.util.ArrayList;
import java.util.List;

public class TodoNumericLongListPreference extends NumericLongListPreference
{
    public TodoNumericLongListPreference(Context context)
    {
        super(context);
    }

    public TodoNumericLongListPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The seven built-in lists always come first, in this order, followed by the user's lists. Names
     * and ids are built by separate calls, so index i matches in both only if the user lists are
     * unchanged between them.
     */
    private List buildToDoLists() {
        // 50 is only the starting capacity; more user lists simply grow the list.
        List toDoLists = new ArrayList(50);
        toDoLists.add(SpecialToDoLists.ALL);
        toDoLists.add(SpecialToDoLists.DUE_TODAY);
        toDoLists.add(SpecialToDoLists.OVERDUE);
        toDoLists.add(SpecialToDoLists.BY_DUE_DATE);
        toDoLists.add(SpecialToDoLists.BY_PRIORITY);
        toDoLists.add(SpecialToDoLists.COMPLETED);
        toDoLists.add(SpecialToDoLists.ASSIGNED);
        toDoLists.addAll(this.getToDoStore().retrieveUserLists());
        return toDoLists;
    }

    public CharSequence[] getEntryNames() {
        List toDoLists = this.buildToDoLists();
        CharSequence[] lists = new CharSequence[toDoLists.size()];

        for(int i = 0; i < toDoLists.size(); ++i) {
            // Each name comes from getName with this preference's context.
            lists[i] = ((ToDoList)toDoLists.get(i)).getName(this.getContext());

        }

        return lists;
    }

    public ToDoStore getToDoStore() {
        return ToDoStore.instance(this.getContext());
    }

    public CharSequence[] getEntryIds() {
        List toDoLists = this.buildToDoLists();
        CharSequence[] ids = new CharSequence[toDoLists.size()];

        for(int i = 0; i < toDoLists.size(); ++i) {
            // Ids are stored as the decimal string of the long id.
            ids[i] = Long.toString(((ToDoList)toDoLists.get(i)).id);
        }

        return ids;
    }

    /**
     * Each call queries the store twice, once for each array.
     */
    public void loadEntries() {
        this.setEntries(this.getEntryNames());
        this.setEntryValues(this.getEntryIds());
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Entries load only when either array is missing. Once both are set, later dialogs reuse
        // them, so lists added since then appear only after another loadEntries call.
        if (this.getEntries() == null || this.getEntryValues() == null) {
            this.loadEntries();
        }

        super.onPrepareDialogBuilder(builder);
    }
}
