/*
 * Builds the adapter for to-dos assigned to or by the user, split into status sections. The two
 * filter values map to the two labels in the same order. createItem issues one filtered query per
 * section and chains comparators to sort each section. The provider is a parcelable singleton and
 * reports no search support and no title resource.
 */
package com.pelrara.sync.traveler.todo.content;

import com.pelrara.sync.traveler.todo.SpecialToDoLists;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.ItemComparator;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.todo.CombinedTodoListAdapter;
import com.pelrara.sync.traveler.todo.TodoSectionHeaderProvider.SectionHeaderItem;
import com.pelrara.sync.traveler.todo.TodoDefaults;

import app.todo.query.TodoQueries;

import ui.todo.ChainedComparator;
import ui.todo.CompleteDateComparator;
import ui.todo.DueDateComparator;
import ui.todo.PrimaryComparator;
import ui.todo.PriorityComparator;

public class AssignedTodosProvider extends BaseFilteredTodosProvider {

    public static final AssignedTodosProvider INSTANCE = new AssignedTodosProvider();
    public static final Parcelable.Creator<AssignedTodosProvider> CREATOR = new Parcelable.Creator<AssignedTodosProvider>() {
        @Override
        public AssignedTodosProvider createFromParcel(Parcel source) {
            return INSTANCE;
        }

        @Override
        public AssignedTodosProvider[] newArray(int size) {
            return new AssignedTodosProvider[size];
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

    @Override
    public int getTitleResId(Context context) {
        // Returns -1 here, whereas the base class default is 0.
        return -1;
    }
    
    @Override
    public Bundle buildArguments(int selectedFilter) {
        return null;
    }
    
    @Override
    public com.pelrara.sync.client.ToDoList getToDoList() {
        return SpecialToDoLists.ASSIGNED;
    }
    
    @Override
    public int[] getFilterValues() {
        // Order matches getFilterLabels: -1 is "assigned to me", -2 is "assigned from me".
        return new int[] { -1, -2 };
    }
    
    @Override
    public CharSequence[] getFilterLabels(Context context) {
        CharSequence[] labels = new CharSequence[] {
            context.getString(StringIds.stringAssignedToMe),
            context.getString(StringIds.stringAssignedFromMe)
        };
        return labels;
    }

    @Override
    public boolean isFilterActive() {
        // Unlike the base default, this provider always reports its filter as active.
        return true;
    }
    
    @Override
    public CombinedTodoListAdapter createItem(int filter, Context context) {
        SectionHeaderItem[] dataSections = null;
        // Any filter other than -1 counts as "from me". With -1 the array has five slots and
        // starts with the due-now section (-11). With -2 it has four slots and starts at
        // due-later, so index runs 0 to 3 and the final canceled section lands in slot 3.
        boolean fromMe = -1 != filter;
        int index = 0;
        if (!fromMe) {
            dataSections = new SectionHeaderItem[5];
            String text = context.getString(StringIds.stringSectionToDoDueNow);
            Cursor cursor = TodoQueries.queryTodosByFilter(context, filter, -11);
            dataSections[index++] = new SectionHeaderItem(-11, text, cursor).setComparator(PrimaryComparator.instance);
        } else {
            dataSections = new SectionHeaderItem[4];
        }
        String text = context.getString(StringIds.stringSectionToDoDueLater);
        Cursor cursor = TodoQueries.queryTodosByFilter(context, filter, -12);
        // Due-later items sort by due date and then by priority.
        dataSections[index++] = new SectionHeaderItem(-12, text, cursor, DrawableIds.dueLaterIcon, TravelerResourceIds.dueLaterSection).setComparator(new ChainedComparator(new ItemComparator[] { DueDateComparator.instance, PriorityComparator.instance }));

        text = context.getString(StringIds.stringSectionToDoPlaceHolder);
        cursor = TodoQueries.queryTodosByFilter(context, filter, -13);
        dataSections[index++] = new SectionHeaderItem(-13, text, cursor, DrawableIds.noDueDateIcon, TravelerResourceIds.noDueDateSection).setComparator(PrimaryComparator.instance);

        text = context.getString(StringIds.stringSectionToDoCompletedPlaceHolder);
        cursor = TodoQueries.queryTodosByFilter(context, filter, -14);
        // Completed items sort by due date, then priority, then the primary order.
        dataSections[index++] = new SectionHeaderItem(-14, text, cursor, DrawableIds.completedIcon, TravelerResourceIds.completedSection).setComparator(new ChainedComparator(new ItemComparator[] { DueDateComparator.instance, PriorityComparator.instance, PrimaryComparator.instance }));

        text = context.getString(StringIds.stringSectionToDoCanceledPlaceHolder);
        cursor = TodoQueries.queryTodosByFilter(context, filter, -15);
        // The index is not incremented here because this is the last slot in either array size.
        dataSections[index] = new SectionHeaderItem(-15, text, cursor, DrawableIds.canceledIcon, TravelerResourceIds.canceledSection).setComparator(CompleteDateComparator.instance);

        CombinedTodoListAdapter adapter = new CombinedTodoListAdapter(context, getToDoList(), dataSections);
        return adapter;
    }
}
