package com.pelrara.sync.traveler.contacts;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.ui.view.FragmentTabAdapter;

/*
 * Base class to serve as the super-type for the tabs on the Contacts list. Each tab provides its own
 * fragment to the TabHost.
 */
public abstract class BaseTabProvider implements Parcelable, FragmentTabAdapter.TabSpecFactory {
    /**
     * allTabs puts favorites at index 0 and contacts at 1; defaultTabs holds only the contacts
     * tab, at index 0.
     */
    public static final BaseTabProvider[] allTabs;
    public static final BaseTabProvider[] defaultTabs;
    
    public static int defaultTabIndex;
    
    static {
        ContactsListTabProvider contactsProvider = ContactsListTabProvider.instance;
        allTabs = new BaseTabProvider[] {
                FavoritesListTabProvider.INSTANCE,
                contactsProvider
        };
        
        defaultTabs = new BaseTabProvider[] {
                contactsProvider
        };
        // Position of the contacts tab within allTabs. It does not match the contacts position in
        // defaultTabs.
        defaultTabIndex = 1;
    }
    
    public static BaseTabProvider[] getTabs() {
        // Decided by the static flag that ContactsActivity.onCreateGranted refreshes from the
        // server. Until that runs, the flag is true and allTabs is returned.
        return (ContactsActivity.favoritesSupported) ? allTabs : defaultTabs;
    }
    
    /** Holds a reference to the fragment that we've created and wrapped as the contents of the TabHost */
    Fragment currentFragment;
    
    // methods the sub-classes are to implement
    public abstract String getTabId();
    
    public abstract String getTabLabel(Context context);
    
    @Override
    public TabHost.TabSpec createTabSpec(TabHost tabHost, Activity context) {
        TabHost.TabSpec spec = tabHost.newTabSpec(getTabId());
        spec.setIndicator(getTabLabel(context));

        spec.setContent(new FragmentTabAdapter.EmptyTabContentFactory(context));
        
        return spec;
    }
    
    /**
     * Index 0 gives a favorites fragment only while favorites are supported. Any other index, or 0
     * without favorites, gives a contact lookup fragment. The fragment is also kept in
     * currentFragment.
     */
    public Fragment createFragment(Context context, int tabIndex) {
        // For creating child contact fragments for their respective tab
        if (tabIndex == 0 && ContactsActivity.favoritesSupported) {
            currentFragment = new FavoritesFragment();
        } else {
            currentFragment = new ContactLookupFragment();
        }
        return currentFragment;
    }

    // boiler plate for top-level tab provider
    @Override
    public int describeContents() {
        return 0;
    }

    // NO-OP in all cases for a top-level tab provider
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
