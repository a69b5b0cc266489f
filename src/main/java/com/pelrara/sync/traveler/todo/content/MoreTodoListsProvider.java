package com.pelrara.sync.traveler.todo.content;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.ui.view.FragmentTabAdapter;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIdsE;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.todo.TodoListsFragment;
import com.pelrara.sync.traveler.todo.TodoListsProvider;
import com.pelrara.sync.traveler.todo.TodoTabProvider;

import app.todo.query.ListAdapterBuilder;
import app.todo.query.TodoQueries;

public class MoreTodoListsProvider implements TodoListsProvider, TodoTabProvider {
    public static final MoreTodoListsProvider INSTANCE = new MoreTodoListsProvider();
    /**
     * createFromParcel returns INSTANCE, which matches writeToParcel writing nothing.
     */
    public static final Parcelable.Creator<MoreTodoListsProvider> CREATOR = new Parcelable.Creator<MoreTodoListsProvider>() {
        @Override
        public MoreTodoListsProvider createFromParcel(Parcel in) {
            return MoreTodoListsProvider.INSTANCE;
        }

        @Override
        public MoreTodoListsProvider[] newArray(int size) {
            return new MoreTodoListsProvider[size];
        }
    };

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    @Override
    public TabHost.TabSpec createTabSpec(TabHost host, Activity activity) {
        TabHost.TabSpec tabSpec = host.newTabSpec(getTabTag());
        // The tag "moreLists" comes from getTabTag here but is a literal in createFragment, so the
        // two must stay equal.
        tabSpec.setIndicator(Utilities.createTabView(DrawableIds2.moreListsTabIcon, tabSpec.getTag(), activity));
        tabSpec.setContent(new FragmentTabAdapter.EmptyTabContentFactory(activity));
        return tabSpec;
    }

    public String getTabTag() {
        return "moreLists";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Fragment createFragment(Context context) {
        Bundle args = new Bundle();
        args.putParcelable("com.pelrara.sync.traveler.todo.filteredListProvider", this);
        args.putString("com.pelrara.sync.traveler.todo.tabTag", "moreLists");
        Fragment fragment = new TodoListsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(TravelerResourceIds.moreListsTitle);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public boolean isDefaultList(Context context) {
        return false;
    }

    @Override
    public ListAdapterBuilder createAdapter(Context context) {
        return new ListAdapterBuilder(context, new MergeCursor(buildCursors(context)), TodoQueries.VISIBLE_ALARM_STATES).setEditable(false).setStyle(ResourceIdsE.todoListStyle);
    }

    @Override
    public boolean isEnabled(Context context) {
        return false;
    }

    /**
     * Runs all four header queries again on every call, so each createAdapter call gets cursors
     * from fresh queries.
     */
    private Cursor[] buildCursors(Context context) {
        // This order is the display order: due-date header, assigned header, priority header, then
        // inbox header.
        return new Cursor[]{TodoQueries.queryHasDueDateHeader(context), TodoQueries.queryAssignedHeader(context), TodoQueries.queryPrioritizedHeader(context), TodoQueries.queryInboxHeader(context)};
    }
}
