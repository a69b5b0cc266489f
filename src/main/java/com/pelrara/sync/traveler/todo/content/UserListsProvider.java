package com.pelrara.sync.traveler.todo.content;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.CommonUtil;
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

public class UserListsProvider implements TodoListsProvider, TodoTabProvider {
    public static final UserListsProvider INSTANCE = new UserListsProvider();
    /**
     * Returns INSTANCE, because writeToParcel writes nothing and no state crosses the parcel.
     */
    public static final Parcelable.Creator<UserListsProvider> CREATOR = new Parcelable.Creator<UserListsProvider>() {
        @Override
        public UserListsProvider createFromParcel(Parcel in) {
            return UserListsProvider.INSTANCE;
        }

        @Override
        public UserListsProvider[] newArray(int size) {
            return new UserListsProvider[size];
        }
    };

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    @Override
    public TabHost.TabSpec createTabSpec(TabHost host, Activity activity) {
        TabHost.TabSpec tabSpec = host.newTabSpec(getTabTag());
        // The tag "userLists" from getTabTag must match the literal used in createFragment.
        tabSpec.setIndicator(Utilities.createTabView(DrawableIds2.userListsTabIcon, tabSpec.getTag(), activity));
        tabSpec.setContent(new FragmentTabAdapter.EmptyTabContentFactory(activity));
        return tabSpec;
    }

    public String getTabTag() {
        return "userLists";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Fragment createFragment(Context context) {
        Bundle args = new Bundle();
        args.putParcelable("com.pelrara.sync.traveler.todo.filteredListProvider", this);
        // Unlike the more-lists fragment, this one is told to hide icons.
        args.putBoolean("com.pelrara.sync.traveler.todo.hideIcons", true);
        args.putString("com.pelrara.sync.traveler.todo.tabTag", "userLists");
        Fragment fragment = new TodoListsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(TravelerResourceIds.userListsTitle);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public boolean isDefaultList(Context context) {
        // Uses the same test as isEnabled, so this list is the default exactly when it is enabled.
        return !CommonUtil.isTablet(context);
    }

    @Override
    public ListAdapterBuilder createAdapter(Context context) {
        // Unlike the more-lists adapter, editing is left at the builder's default instead of being
        // set to false. The source is a single query rather than a merged cursor.
        return new ListAdapterBuilder(context, TodoQueries.queryAllListsPage(context), TodoQueries.VISIBLE_ALARM_STATES).setStyle(ResourceIdsE.todoListStyle);
    }

    @Override
    public boolean isEnabled(Context context) {
        return !CommonUtil.isTablet(context);
    }
}
