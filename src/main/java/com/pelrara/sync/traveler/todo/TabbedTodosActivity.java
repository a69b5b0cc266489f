package com.pelrara.sync.traveler.todo;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.traveler.android.common.ResultCallback;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TabbedTodosActivity extends BaseTodoActivity
                                 implements FilteredTodosFragment.FilteredTodoListContainer, TodoListFragment.TodoListHost,
                                            TodoListsFragment.Host {
    protected ViewPager viewPager;
    protected TabHost tabHost;
    protected TodosTabAdapter tabAdapter;

    /**
     * Index of the selected tab, updated only in onPageSelected; every stacked-provider change
     * applies to this index.
     */
    private int currentIndex;
    /**
     * One slot per tab; a non-null entry replaces that tab's default content with a list's
     * provider.
     */
    private FilteredTodosProvider[] stackedProviders;
    /**
     * Raw list of ViewPager.OnPageChangeListener objects; the adapter forwards each page event to
     * every entry.
     */
    private List pageListeners;
    /**
     * List from the launch intent whose page receives the intent extras when first built; getItem
     * clears it.
     */
    private ToDoList pendingList;

    public TabbedTodosActivity() {
        super();
        pageListeners = new ArrayList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Item id 412 is the one onOptionsItemSelected checks to start search.
        MenuItem item = Utilities.addDistinctMenuOption(menu,
                                                        Menu.NONE,
                                                        412,
                                                        getResources().getInteger(R.integer.menu_order_search),
                                                        R.string.todoMenu_search);
        item.setIcon(android.R.drawable.ic_menu_search);

        getMenuInflater().inflate(R.menu.menu_new_todo, menu);
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        
        int id = item.getItemId();
        if (412 == id) {
            onSearchRequested();
            
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back first pops a list stacked in the current tab and restores the tab's title; only
        // with nothing stacked does it leave.
        if (tabAdapter.clearStackedFilteredTodosProvider()) {
            refreshTitle();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSearchRequested() {
        startActivity(new Intent(this, SearchTodosActivity.class));
        
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tabbed_todos_activity;
    }

    @Override
    protected void addInitialFragment() {
        // When CommonUtil.isTablet is false, the action bar's up and home buttons are turned off
        // for this screen.
        if (!CommonUtil.isTablet(this)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }
        
        // Sized to the tab count and created before the adapter, whose getItem reads it for every
        // page.
        stackedProviders = new FilteredTodosProvider[SpecialToDoLists.TAB_PROVIDERS.length];
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();

        LinearLayout tabPagerContainer = (LinearLayout) findViewById(R.id.tabPagerContainer);
        viewPager = new ViewPager(this);
        viewPager.setId(R.id.view_pager);
        // The pager is created in code and given an id so the fragment manager can attach its
        // pages to it.
        tabPagerContainer.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The adapter constructor adds the tabs and registers the tab and page listeners, so it
        // must run before any tab is selected below.
        tabAdapter = new TodosTabAdapter(getSupportFragmentManager());

        // An explicit tab tag wins over any list id from the intent or the preference.
        String autoSelectTabTag = getIntent().getStringExtra("com.pelrara.sync.traveler.todo.tabTag");
        if (autoSelectTabTag != null) {
            tabHost.setCurrentTabByTag(autoSelectTabTag);
        } else {
            //look for a default list in the intent
            pendingList = ToDoUtilities.getListById(getIntent().getLongExtra("com.pelrara.sync.traveler.todo.autoSelectListId", EncryptedSharedPreferences.Companion.getInstance().getLong("todo.defaultView", -2L)), this);
            // A missing list or DEFAULT_TAB_LIST selects no tab and only refreshes the title.
            if (pendingList != null && SpecialToDoLists.DEFAULT_TAB_LIST != pendingList) {
                // Identity comparison: only the exact DUE_TODAY and OVERDUE instances jump to
                // their tabs.
                if (SpecialToDoLists.DUE_TODAY == pendingList) {
                    tabHost.setCurrentTabByTag("dueToday");
                } else if (SpecialToDoLists.OVERDUE == pendingList) {
                    tabHost.setCurrentTabByTag("overdue");
                } else {
                    // Other lists are stacked without notifying the adapter: default lists in slot
                    // 4 next to the moreLists tag, others in slot 3 next to userLists; getItem
                    // reads the slot when it builds that page.
                    if (pendingList.isDefaultList()) {
                        tabHost.setCurrentTabByTag("moreLists");
                        stackedProviders[4] = ToDoUtilities.getProviderForList(pendingList);
                        setTitleForIndex(4);
                    } else {
                        tabHost.setCurrentTabByTag("userLists");
                        stackedProviders[3] = ToDoUtilities.getProviderForList(pendingList);
                        setTitleForIndex(3);
                    }
                }
            } else {
                refreshTitle();
            }
        }
    }

    
    @Override
    public void onFragmentResult(Fragment fragment, int action, Bundle extras) {
        // not used here
    }

    protected void refreshTitle() {
        setTitleForIndex(currentIndex);
    }

    /**
     * The tab's own title is used unless a list is stacked in that slot, in which case the list's
     * name is shown.
     */
    private void setTitleForIndex(int index) {
        FilteredTodosProvider provider = stackedProviders[index];
        
        if (provider == null) {
            setTitle(SpecialToDoLists.TAB_PROVIDERS[index].getTitle(this));
        } else {
            setTitle(provider.getToDoList().getName(this));
        }
    }
    
    @Override
    public void showList(ToDoList list) {
        // Stacks the list in the current tab, replacing any list already there, and the page is
        // rebuilt through notifyDataSetChanged.
        tabAdapter.setStackedFilteredTodosProvider(ToDoUtilities.getProviderForList(list));
        refreshTitle();
    }

    @Override
    public void onAddList() {
        // The lists pane picks the new list up through its store listener.
        AddListDialog.newInstance(null).showDialog(getSupportFragmentManager(), "dialog");
    }

    public void startTodoEditor() {
        final Intent intent = new Intent(this, TodoEditorActivity.class);
        startActivity(intent);
    }

    @Override
    public void startTodoEditor(Bundle data) {
        // A null bundle becomes an empty one, so putExtras always gets a value.
        final Intent intent = new Intent(this, TodoEditorActivity.class).putExtras(data != null? data : new Bundle());
        startActivity(intent);
    }

    /** The list fragment (TodoListFragment) opens a to-do's details under this name. */
    @Override
    public void openTodoEditor(long syncId, Long startDate, boolean applyFade) {
        startTodoDetails(syncId, startDate, applyFade);
    }

    /** The list fragment hands its new-to-do arguments over under this name. */
    @Override
    public void applyFilterArguments(Bundle args) {
        startTodoEditor(args);
    }

    @Override
    public void startTodoDetails(long syncId, Long startDate, boolean finishActivity) {
        Intent intent = new Intent(this, TodoDetailsActivity.class).putExtra("com.pelrara.sync.traveler.todo.syncId", syncId);
        if (startDate != null) {
            intent.putExtra("com.pelrara.sync.traveler.todo.startDate", startDate);
        }
        startActivity(intent);
    }

    @Override
    public void openEditor(int requestCode, Bundle intentExtras, ResultCallback callback) {
        ToDoUtilities.startTodoEditorActivity(this, requestCode, intentExtras, callback);
    }

    @Override
    protected void onDestroyGranted() {
        super.onDestroyGranted();
        // Drops every registered page listener so the adapter forwards nothing after destruction.
        if (pageListeners != null) {
            pageListeners.clear();
        }
    }

    /**
     * Serves as pager adapter, page listener and tab listener at once, so tapping a tab moves the
     * pager and swiping moves the tab.
     */
    protected class TodosTabAdapter
        extends FragmentStatePagerAdapter
        implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

        /**
         * Maps position to live fragment, filled by instantiateItem and emptied by destroyItem;
         * getItemPosition and setPrimaryItem look fragments up here.
         */
        private Map fragmentMap;
        /**
         * Position of the page that last got menu visibility, so setPrimaryItem can take it away
         * again.
         */
        private int primaryIndex;
        /**
         * Positions whose stacked provider changed since their fragment was made; getItemPosition
         * reports these as POSITION_NONE so the pager rebuilds them.
         */
        private Set changedIndices;

        public TodosTabAdapter(FragmentManager fm) {
            super(fm);
            fragmentMap = new HashMap();
            changedIndices = new HashSet();

            tabHost.getTabWidget().setDividerDrawable(null);
            // Tabs are added in TAB_PROVIDERS order, the same order getCount and getItem use, so a
            // tab index equals its pager position.
            for (TodoTabProvider ttp : SpecialToDoLists.TAB_PROVIDERS) {
                tabHost.addTab(ttp.createTabSpec(tabHost, TabbedTodosActivity.this));
            }

            tabHost.setOnTabChangedListener(this);
            viewPager.setAdapter(this);
            viewPager.setOnPageChangeListener(this);
        }

        @Override
        public int getCount() {
            return SpecialToDoLists.TAB_PROVIDERS.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Pages start hidden from the menu and from the user; setPrimaryItem turns both on
            // only for the current page.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);

            fragmentMap.put(position, fragment);
            // A freshly instantiated page already reflects the current stacked provider, so it is
            // no longer marked changed.
            changedIndices.remove(position);
            
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentMap.remove(position);
            changedIndices.remove(position);
            
            super.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            // A position with no live fragment gives null here, which the checks below skip.
            Fragment oldFragment = (Fragment) fragmentMap.get(primaryIndex);
            Fragment newFragment = (Fragment) fragmentMap.get(position);

            if (oldFragment != null) {
                oldFragment.setMenuVisibility(false);
                oldFragment.setUserVisibleHint(false);
            }
            if (newFragment != null) {
                newFragment.setMenuVisibility(true);
                newFragment.setUserVisibleHint(true);
            }
            primaryIndex = position;
        }

        @Override
        public Fragment getItem(int position) {
            FilteredTodosProvider todoProvider;

            Fragment todos;
            ToDoList list;
            Bundle args = new Bundle();
            
            // With nothing stacked, the tab's own provider builds the fragment. Its list is known
            // only when that provider is a FilteredTodosProvider; otherwise list stays null and
            // pendingList cannot match.
            if (stackedProviders[position] == null) {
                TodoTabProvider provider = SpecialToDoLists.TAB_PROVIDERS[position];
                todos = provider.createFragment(TabbedTodosActivity.this);
                if (FilteredTodosProvider.class.isAssignableFrom(provider.getClass())) {
                    list = ((FilteredTodosProvider)provider).getToDoList();
                } else {
                    list = null;
                }
            } else {
                todoProvider = stackedProviders[position];
                todos = todoProvider.createController(TabbedTodosActivity.this);
                list = todoProvider.getToDoList();
                // we have a stacked provider, make sure to pass it along
                args.putParcelable("com.pelrara.sync.traveler.todo.filteredListProvider", todoProvider);
            }

            // Intent extras go only to the first page built for pendingList; clearing it keeps
            // them from reaching later rebuilds.
            if (pendingList != null && pendingList.equals(list)) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    args.putAll(extras);
                }
                pendingList = null;
            }
            
            // Fragments from createFragment may already carry arguments, so the new ones are
            // merged into them instead of replacing them.
            Bundle fragArgs = todos.getArguments();
            if (fragArgs == null) {
                todos.setArguments(args);
            } else { 
                fragArgs.putAll(args);
            }
            
            return todos;
        }

        @Override
        public int getItemPosition(Object object) {
            // Starts as POSITION_NONE, so a fragment not found in fragmentMap is also dropped. For
            // example, after showList on tab 2, position 2 sits in changedIndices, its old
            // fragment yields POSITION_NONE and getItem builds a new one, while the other tabs
            // give POSITION_UNCHANGED.
            int result = POSITION_NONE;
            
            Fragment fragment = (Fragment) object;
            Iterator it = fragmentMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                
                if (entry.getValue() == fragment) {
                    if (changedIndices.contains(entry.getKey())) {
                        result = POSITION_NONE;
                    } else {
                        result = POSITION_UNCHANGED;
                    }
                    break;
                }
            }
            
            return result;
        }

        public void setStackedFilteredTodosProvider(FilteredTodosProvider provider) {
            setStackedFilteredTodosProvider(provider, true);
        }

        public boolean clearStackedFilteredTodosProvider() {
            return clearStackedFilteredTodosProvider(true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageListeners != null) {
                Iterator it = pageListeners.iterator();
                while (it.hasNext()) {
                    ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) it.next();
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Runs before currentIndex changes, so it pops the list stacked in the tab being left.
            clearStackedFilteredTodosProvider();

            currentIndex = position;
            // Moves the tab row to the swiped page; onTabChanged then asks the pager for the
            // position it already shows.
            tabHost.setCurrentTab(position);

            refreshTitle();

            if (pageListeners != null) {
                Iterator it = pageListeners.iterator();
                while (it.hasNext()) {
                    ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) it.next();
                    listener.onPageSelected(position);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageListeners != null) {
                Iterator it = pageListeners.iterator();
                while (it.hasNext()) {
                    ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) it.next();
                    listener.onPageScrollStateChanged(state);
                }
            }
        }

        @Override
        public void onTabChanged(String tabId) {
            // Uses the index rather than the tag, relying on tabs and pages sharing one order.
            int position = tabHost.getCurrentTab();
            viewPager.setCurrentItem(position);
        }

        protected View createTabView(int resId, String tag) {
            // Inflates icon_tab with the given image and tags the icon with the tab tag.
            View v = getLayoutInflater().inflate(R.layout.icon_tab, null);
            ImageView iv = (ImageView) v.findViewById(R.id.tabIcon);
            iv.setImageResource(resId);
            iv.setTag(tag);
            
            return v;
        }

        protected void setStackedFilteredTodosProvider(FilteredTodosProvider provider,
                                                       boolean notifyDataSetChanged) {
            // An existing stacked provider is cleared without notifying, so the swap ends in a
            // single notifyDataSetChanged.
            if (stackedProviders[currentIndex] != null) {
                clearStackedFilteredTodosProvider(false);
            }
            stackedProviders[currentIndex] = provider;
            // Marking the index changed is what makes getItemPosition rebuild this page.
            changedIndices.add(currentIndex);
            
            if (notifyDataSetChanged) {
                notifyDataSetChanged();
            }
        }        

        protected boolean clearStackedFilteredTodosProvider(boolean notifyDataSetChanged) {
            boolean result;

            // Returns false when nothing is stacked, which lets onBackPressed fall through to
            // leaving the activity.
            if (stackedProviders[currentIndex] == null) {
                result = false;
            } else {
                stackedProviders[currentIndex] = null;
                changedIndices.add(currentIndex);
                result = true;
                
                if (notifyDataSetChanged) {
                    notifyDataSetChanged();
                }
            }
            
            return result;
        }
    }

    /**
     * Supplies empty views as tab content; the pager's fragments show the actual content of the tabs.
     */
    protected static class EmptyTabFactory implements TabHost.TabContentFactory {
        protected Context ctx;

        public EmptyTabFactory(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public View createTabContent(String tag) {
            // A zero-size view takes no room, leaving the space to the pager's fragments.
            View v = new View(ctx);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }
}
