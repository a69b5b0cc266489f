package com.pelrara.sync.traveler.todo.content;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.ui.view.FragmentTabAdapter;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.todo.CombinedTodoListAdapter;
import com.pelrara.sync.traveler.todo.SpecialToDoLists;
import com.pelrara.sync.traveler.todo.TodoListFragment;
import com.pelrara.sync.traveler.todo.TodoSectionHeaderProvider.SectionHeaderItem;
import com.pelrara.sync.traveler.todo.TodoTabProvider;

import app.todo.query.TodoQueries;

import ui.todo.CompleteDateComparator;
import ui.todo.PrimaryComparator;

public class DueTodayTodosProvider extends BaseFilteredTodosProvider implements TodoTabProvider {
    public static final DueTodayTodosProvider INSTANCE = new DueTodayTodosProvider();
    /**
     * Unparceling returns INSTANCE. With no fields written, fragment arguments that hold this
     * provider resolve back to the same object.
     */
    public static final Parcelable.Creator<DueTodayTodosProvider> CREATOR = new Parcelable.Creator<DueTodayTodosProvider>() {
        @Override
        public DueTodayTodosProvider createFromParcel(Parcel in) {
            return DueTodayTodosProvider.INSTANCE;
        }

        @Override
        public DueTodayTodosProvider[] newArray(int size) {
            return new DueTodayTodosProvider[size];
        }
    };

    @Override
    public boolean isFilterActive() {
        return true;
    }

    public int getTabIconResId() {
        return DrawableIds2.dueTodayTabIcon;
    }

    @Override
    public TabHost.TabSpec createTabSpec(TabHost host, Activity activity) {
        TabHost.TabSpec tabSpec = host.newTabSpec(getTabTag());
        tabSpec.setIndicator(Utilities.createTabView(getTabIconResId(), tabSpec.getTag(), activity));
        tabSpec.setContent(new FragmentTabAdapter.EmptyTabContentFactory(activity));
        return tabSpec;
    }

    public String getTabTag() {
        return "dueToday";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Fragment createFragment(Context context) {
        Bundle args = new Bundle();
        // Stores this provider in the arguments as a Parcelable, so the fragment gets it back
        // through CREATOR, which returns INSTANCE.
        args.putParcelable("com.pelrara.sync.traveler.todo.filteredListProvider", this);
        args.putString("com.pelrara.sync.traveler.todo.tabTag", "dueToday");
        Fragment fragment = new TodoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle(Context context) {
        return getToDoList().getName(context);
    }

    @Override
    public boolean matchesFilter(String title, int filter, Context context) {
        ToDo todo = new ToDo(context);
        todo.name = title;
        todo.dueDate = CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
        return ToDoStore.instance(context).addToDo(todo);
    }

    @Override
    public boolean supportsSearch() {
        return true;
    }

    @Override
    public Bundle buildArguments(int filter) {
        Bundle b = new Bundle();
        b.putLong("com.pelrara.sync.traveler.todo.editor.dueDate", CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY));
        return b;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public ToDoList getToDoList() {
        return SpecialToDoLists.DUE_TODAY;
    }

    @Override
    public CombinedTodoListAdapter createItem(int headerFilter, Context context) {
        // The header filter is ignored and both sections run the due-today query. Key -14 sits
        // under the open title and sorts by the primary comparator. Key -15 sits under the
        // completed title and sorts by completion date.
        return new CombinedTodoListAdapter(context, getToDoList(),
                new SectionHeaderItem(-14, context.getString(TravelerResourceIds.openSectionTitle), TodoQueries.queryDueTodayFilter(context, -14), DrawableIds2.openSectionIcon, StringIds.openSection).setComparator(PrimaryComparator.instance),
                new SectionHeaderItem(-15, context.getString(TravelerResourceIds.completedSectionTitle), TodoQueries.queryDueTodayFilter(context, -15), DrawableIds2.completedSectionIcon, StringIds.completedSection).setComparator(CompleteDateComparator.instance));
    }
}
