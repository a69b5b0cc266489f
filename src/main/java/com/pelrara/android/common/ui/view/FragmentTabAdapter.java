/*
 * Pages fragments in a ViewPager behind a TabHost and keeps the two in step. A tab change moves
 * the pager to the same index, and a page selection moves the tab and then forwards every pager
 * event to the listeners list. Instantiated fragments are kept in a map by position, and
 * setPrimaryItem uses that map to make only the current page's fragment menu-visible and
 * user-visible. Tab index and page index are treated as the same number, so tab order must match
 * page order. getItemPosition reads the map and the detachedPositions set to tell the pager which
 * fragments to keep.
 */
package com.pelrara.android.common.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrara.android.common.LotusFragmentActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FragmentTabAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener
{
    private List listeners;
    /**
     * Position-to-fragment map of the fragments now instantiated; instantiateItem fills it and
     * destroyItem removes one position at a time.
     */
    protected Map fragments = new HashMap();
    /**
     * Position last passed to setPrimaryItem, starting at 0; the next call uses it to find the
     * fragment to hide.
     */
    private int currentPosition;
    /**
     * Positions whose fragments getItemPosition reports as POSITION_NONE; instantiateItem and
     * destroyItem both clear a position from it.
     */
    protected Set detachedPositions = new HashSet();

    protected TabHost tabHost;
    protected ViewPager viewPager;

    public FragmentTabAdapter(TabHost tabHost, ViewPager viewPager,
        TabSpecFactory[] factories, LotusFragmentActivity activity)
    {
        this(tabHost, viewPager, factories, activity, activity.getSupportFragmentManager());
    }

    public FragmentTabAdapter(TabHost tabHost, ViewPager viewPager,
        TabSpecFactory[] factories, LotusFragmentActivity activity,
        FragmentManager fragmentManager)
    {
        super(fragmentManager);
        this.tabHost = tabHost;
        this.viewPager = viewPager;

        if(this.tabHost.getTabWidget()!=null)
            this.tabHost.getTabWidget().setDividerDrawable(null);
        new EmptyTabContentFactory(activity);

        if(factories!=null) {
            for(int i=0; i<factories.length; i++) {
                // Tabs are added in array order, so factory i yields tab index i, which has to
                // line up with page i.
                this.tabHost.addTab(factories[i].createTabSpec(tabHost, activity));
            }
        }

        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    public void onPageScrollStateChanged(int i) {
        if(listeners==null)
            return;

        // Forwards i unchanged to each listener's onPageScrollStateChanged, in list order.
        for(Iterator it=listeners.iterator(); it.hasNext(); )
        {
            ViewPager.OnPageChangeListener onpagechangelistener = (ViewPager.OnPageChangeListener)it.next();
            onpagechangelistener.onPageScrollStateChanged(i);
        }
    }

    public void onPageSelected(int i)
    {
        // When this changes the tab, TabHost calls onTabChanged, which asks the pager for the same
        // index.
        tabHost.setCurrentTab(i);
        if(listeners==null)
            return;

        for(Iterator it=listeners.iterator(); it.hasNext(); )
        {
            ViewPager.OnPageChangeListener onpagechangelistener = (ViewPager.OnPageChangeListener)it.next();
            onpagechangelistener.onPageSelected(i);
        }
    }

    public void destroyItem(ViewGroup vg, int i, Object obj) {
        // The entry is removed before the superclass call, so getItemPosition afterwards treats
        // this fragment as unknown.
        fragments.remove(i);
        detachedPositions.remove(i);
        super.destroyItem(vg, i, obj);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if(listeners==null)
            return;

        for(Iterator it=listeners.iterator(); it.hasNext(); )
        {
            ViewPager.OnPageChangeListener onpagechangelistener = (ViewPager.OnPageChangeListener)it.next();
            onpagechangelistener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Looks the fragment up by reference among the map's values. If it is found and its position
     * is not in detachedPositions, the result is POSITION_UNCHANGED. If it is found but detached,
     * or not found at all, the result is POSITION_NONE, and the pager then removes it on
     * notifyDataSetChanged.
     */
    public int getItemPosition(Object obj)
    {
        Fragment fragment = (Fragment)obj;
        for(Iterator it=fragments.entrySet().iterator(); it.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)it.next();
            if(entry.getValue()==fragment)
            {
                if(this.detachedPositions.contains((Integer)entry.getKey()))
                    return POSITION_NONE;
                else
                    return POSITION_UNCHANGED;
            }
        }
        return POSITION_NONE;
    }

    public Object instantiateItem(ViewGroup vg, int i)
    {
        Fragment fragment = (Fragment)super.instantiateItem(vg, i);
        // New fragments start hidden; setPrimaryItem makes only the current page's fragment visible.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        // Recording the fragment at i and clearing its detached mark makes getItemPosition report
        // it as unchanged.
        fragments.put(i, fragment);
        detachedPositions.remove(i);
        return fragment;
    }

    public void setPrimaryItem(ViewGroup vg, int i, Object obj) {
        // A null object skips only the superclass call; the visibility switch below still runs.
        if(obj !=  null) {
            super.setPrimaryItem(vg, i, obj);
        }

        // For example, moving from page 0 to page 2 hides fragment 0, shows fragment 2 and sets
        // currentPosition to 2. When i equals currentPosition, both lookups return the same
        // fragment, which is hidden and then shown again, so it ends visible.
        Fragment previousFragment = (Fragment)fragments.get(currentPosition);
        Fragment primaryFragment = (Fragment)fragments.get(i);
        if(previousFragment!=null) {
            previousFragment.setMenuVisibility(false);
            previousFragment.setUserVisibleHint(false);
        }

        if(primaryFragment!=null) {
            primaryFragment.setMenuVisibility(true);
            primaryFragment.setUserVisibleHint(true);
        }

        currentPosition = i;
    }

    public void onTabChanged(String s)
    {
        // The tag s is ignored; the current tab index is used directly as the page index.
        int i = tabHost.getCurrentTab();
        viewPager.setCurrentItem(i);
    }

    /**
     * Returns null when nothing is instantiated at the current position, as before the first
     * instantiateItem or after destroyItem for that position.
     */
    public Fragment getCurrentFragment() {
        return (Fragment)fragments.get(currentPosition);
	}

    public Fragment getFragment(int position) {
        return (Fragment)fragments.get(position);
    }

    /**
     * Tab content maker that returns an empty View with zero minimum width and height, so a tab
     * carries no content of its own.
     */
    public static class EmptyTabContentFactory
        implements TabHost.TabContentFactory
    {
        protected Context context;

        public EmptyTabContentFactory(Context context)
        {
            this.context = context;
        }

        public View createTabContent(String s)
        {
            View view = new View(context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }

    /**
     * Builds the spec for one tab; the constructor calls it once per array entry, in order.
     */
    public static interface TabSpecFactory
    {
        public abstract TabHost.TabSpec createTabSpec(TabHost tabhost, Activity activity);
    }
}
