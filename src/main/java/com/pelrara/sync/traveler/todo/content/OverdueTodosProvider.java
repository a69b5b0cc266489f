package com.pelrara.sync.traveler.todo.content;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.ui.view.FragmentTabAdapter;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.todo.CombinedTodoListAdapter;
import com.pelrara.sync.traveler.todo.SpecialToDoLists;
import com.pelrara.sync.traveler.todo.TodoListFragment;
import com.pelrara.sync.traveler.todo.TodoSectionHeaderProvider.SectionHeaderItem;
import com.pelrara.sync.traveler.todo.TodoTabProvider;

import app.todo.query.TodoQueries;

import ui.todo.ChainedComparator;
import ui.todo.CompleteDateComparator;
import ui.todo.DueDateComparator;
import ui.todo.PriorityComparator;

public class OverdueTodosProvider extends BaseFilteredTodosProvider implements TodoTabProvider {
    public static final OverdueTodosProvider INSTANCE = new OverdueTodosProvider();
    /**
     * Unparceling returns INSTANCE, which works because writeToParcel writes no state.
     */
    public static final Parcelable.Creator<OverdueTodosProvider> CREATOR = new Parcelable.Creator<OverdueTodosProvider>() {
        @Override
        public OverdueTodosProvider createFromParcel(Parcel in) {
            return OverdueTodosProvider.INSTANCE;
        }

        @Override
        public OverdueTodosProvider[] newArray(int size) {
            return new OverdueTodosProvider[size];
        }
    };

    @Override
    public boolean isFilterActive() {
        return true;
    }

    public int getTabIconResId() {
        return DrawableIds2.overdueTabIcon;
    }

    @Override
    public TabHost.TabSpec createTabSpec(TabHost host, Activity activity) {
        TabHost.TabSpec tabSpec = host.newTabSpec(getTabTag());
        // The tab content is an empty factory, so the view comes from the fragment. The tag
        // "overdue" from getTabTag must match the literal used in createFragment.
        tabSpec.setIndicator(Utilities.createTabView(getTabIconResId(), tabSpec.getTag(), activity));
        tabSpec.setContent(new FragmentTabAdapter.EmptyTabContentFactory(activity));
        return tabSpec;
    }

    public String getTabTag() {
        return "overdue";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Fragment createFragment(Context context) {
        Bundle args = new Bundle();
        args.putParcelable("com.pelrara.sync.traveler.todo.filteredListProvider", this);
        args.putString("com.pelrara.sync.traveler.todo.tabTag", "overdue");
        Fragment fragment = new TodoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle(Context context) {
        // The title is the name of the special OVERDUE list returned by getToDoList.
        return getToDoList().getName(context);
    }

    @Override
    public boolean matchesFilter(String title, int filter, Context context) {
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
        return SpecialToDoLists.OVERDUE;
    }

    @Override
    public CombinedTodoListAdapter createItem(int headerFilter, Context context) {
        return new CombinedTodoListAdapter(context, getToDoList(),
                new SectionHeaderItem(-14, context.getString(TravelerResourceIds.openSectionTitle), TodoQueries.queryNextFilter(context, -14), DrawableIds2.openSectionIcon, StringIds.openSection).setComparator(new ChainedComparator(DueDateComparator.instance, PriorityComparator.instance)),
                new SectionHeaderItem(-15, context.getString(TravelerResourceIds.completedSectionTitle), TodoQueries.queryNextFilter(context, -15), DrawableIds2.completedSectionIcon, StringIds.completedSection).setComparator(CompleteDateComparator.instance));
    }
}
