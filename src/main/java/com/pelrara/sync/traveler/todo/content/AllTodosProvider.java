package com.pelrara.sync.traveler.todo.content;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.ui.view.FragmentTabAdapter;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.todo.TodoTabProvider;
import com.pelrara.sync.traveler.todo.CombinedTodoListAdapter;
import com.pelrara.sync.traveler.todo.TodoListFragment;
import com.pelrara.sync.traveler.todo.TodoSectionHeaderProvider.SectionHeaderItem;
import com.pelrara.sync.traveler.todo.TodoDefaults;

import app.todo.query.TodoQueries;

import ui.todo.PrimaryComparator;

public class AllTodosProvider extends BaseFilteredTodosProvider implements TodoTabProvider {

    /**
     * Shared instance returned by CREATOR, so a provider passed through fragment arguments comes
     * back as this same object.
     */
    public static final AllTodosProvider INSTANCE = new AllTodosProvider();
    public static final Parcelable.Creator<AllTodosProvider> CREATOR = new Parcelable.Creator<AllTodosProvider>() {
        @Override
        public AllTodosProvider createFromParcel(Parcel source) {
            return INSTANCE;
        }

        @Override
        public AllTodosProvider[] newArray(int size) {
            return new AllTodosProvider[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * The only provider in this set whose supportsSearch returns true.
     */
    @Override
    public boolean supportsSearch() {
        return true;
    }
    
    @Override
    public boolean matchesFilter(String name, int filter, Context context) {
        ToDo item = new ToDo(context);
        item.name = name;
        return ToDoStore.instance(context).addToDo(item);
    }

    public int getTabIcon() {
        return DrawableIds.allTodosTab;
    }

    /**
     * The same tag is written into the fragment arguments in createFragment and used for the tab
     * spec.
     */
    public String getTabTag() {
        return "allTodos";
    }
    
    /**
     * Takes the title from the special list rather than from a string resource.
     */
    @Override
    public String getTitle(Context context) {
        return getToDoList().getName(context);
    }
    
    /**
     * Stores this provider under the filteredListProvider key, which lets the fragment recover it
     * as a parcelable.
     */
    @Override
    public Fragment createFragment(Context context) {
        Bundle args = new Bundle();
        args.putParcelable("com.pelrara.sync.traveler.todo.filteredListProvider", this);
        args.putString("com.pelrara.sync.traveler.todo.tabTag", "allTodos");
        Fragment controller = new TodoListFragment();
        controller.setArguments(args);
        return controller;
    }
    
    /**
     * Returns null for every filter, since this provider offers no filter values.
     */
    @Override
    public Bundle buildArguments(int filter) {
        return null;
    }
    
    /**
     * The tab content is an empty factory, so the tab supplies only an indicator built from
     * getTabIcon and the tag.
     */
    @Override
    public TabHost.TabSpec createTabSpec(TabHost host, Activity activity) {
        TabHost.TabSpec tabSpec = host.newTabSpec(getTabTag());
        View indicator = Utilities.createTabView(getTabIcon(), tabSpec.getTag(), activity);
        tabSpec.setIndicator(indicator);
        tabSpec.setContent(new FragmentTabAdapter.EmptyTabContentFactory(activity));
        return tabSpec;
    }
    
    @Override
    public com.pelrara.sync.client.ToDoList getToDoList() {
        return com.pelrara.sync.traveler.todo.SpecialToDoLists.ALL; // the list getListById(-2) and the launch extras name
    }

    /**
     * Ignores the filter and produces a single section with key 0 and no title, sorted by
     * PrimaryComparator.
     */
    @Override
    public CombinedTodoListAdapter createItem(int filter, Context context) {
        Cursor dataCursor = TodoQueries.queryAllTodos(context);
        SectionHeaderItem dataSection = new SectionHeaderItem(0, null, dataCursor).setComparator(PrimaryComparator.instance);
        CombinedTodoListAdapter adapter = new CombinedTodoListAdapter(context, getToDoList(), dataSection);
        return adapter;
    }

}
