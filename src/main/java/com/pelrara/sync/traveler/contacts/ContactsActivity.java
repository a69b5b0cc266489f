package com.pelrara.sync.traveler.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrara.android.common.AppUtils;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.StatusViewChecks;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerFragment;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.android.common.CheckBoxDrawerItem;
import com.pelrara.sync.traveler.android.common.DrawerAdapter;
import com.pelrara.sync.traveler.android.common.DrawerItem;
import com.pelrara.sync.traveler.android.common.DrawerLaunchItem;
import com.pelrara.sync.traveler.android.common.ExpandableFabMenu;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.preference.SettingsActivity;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;
import com.pelrara.sync.traveler.mail.MailMessageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Top-level host for the contacts screens. The tab host fragment and the detail fragments
 * are placed into the main container of this activity.
 */
public class ContactsActivity extends TravelerActivity implements MailMessageFragment.ViewMailHost, MailMessageFragment.ViewMailListener {
    
    /**
     * Order matters. The FAB menu tags each item with its position, and drawerClickListener maps 0
     * to add group members and 1 to new contact.
     */
    static final int[] menuItemIds = new int[]{ DrawableIds2.addGroupIcon, DrawableIds2.addContactIcon };
    static boolean favoritesSupported = true;

    private ListView drawerListView;
    
    @Override
    protected boolean allowBack() {
        return true;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);
        setSyncMenuEnabled(true, true, false);

        // Refreshed on every create, before the tab fragment is built, so BaseTabProvider.getTabs
        // reflects current server support.
        favoritesSupported = Util.serverSupportsFavorites();
        // Setup the top-level tab host & add to the panel
        Fragment tabFragment = new ContactsTabFragment();  
        
        // dump the original launch intent into our fragment for use later
        Bundle args = new Bundle();
        // The launch intent, carrying the action and extras forwarded by ContactsLauncherActivity,
        // reaches the tab fragment as its "intent" argument.
        args.putParcelable("intent", getIntent());
        tabFragment.setArguments(args);
        
        updateContainerWidth();
        
        // The tab host is tagged "TabHostFragmentTag"; getTabHostFragment and navigateBack find it
        // by that tag.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.mainContainer, tabFragment, "TabHostFragmentTag");
        transaction.commit();
    }
    
    @Override
    protected void onDestroyGranted() {
        super.onDestroyGranted();
    }
    
    @Override
    protected void onResumeGranted() {
        super.onResumeGranted();
        
        // force the drawer adapter items to display latest info
        if (drawerListView != null && drawerListView.getAdapter() != null) {
            // The drawer has a header view, so its adapter is a HeaderViewListAdapter. The wrapped
            // DrawerAdapter is detached, notified and reattached so its rows are rebuilt with
            // current values.
            BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) drawerListView.getAdapter()).getWrappedAdapter();
            if (adapter != null) {
                drawerListView.setAdapter(null);
                adapter.notifyDataSetChanged();
                drawerListView.setAdapter(adapter);
            }
        }
    }

    @Override
    public boolean isRtlLayout() {
        return true;
    }
    
    @Override
    public boolean isRightDrawerEnabled() {
        return true;
    }

    @Override
    public boolean shouldShowNavigationHeader() {
        return true;
    }

    @Override
    public int getPagingLimit() {
        return 250;
    }

    @Override
    public int getDefaultSelectionId() {
        return ResourceIds.mainContainer;
    }

    @Override
    public SametimeIntegration getIntegration(Context context) {
        return null;
    }

    /**
     * The mail view closed itself (its mail was deleted, or it was destroyed): the floating
     * actions go back to the ones of the screen underneath.
     */
    @Override
    public void onMailRemoved() {
        refreshNavigation();
    }

    public void onGroupsChanged() {
        // get the group details fragment if present (in case it is visible)
        Fragment detailFragment = findFragmentByClassName(GroupDetailsFragment.class.getName());
        
        if (detailFragment != null) {
            if (detailFragment.isAdded()) {
                GroupDetailsFragment gdFragment = (GroupDetailsFragment) detailFragment;
                gdFragment.refreshContent();
                gdFragment.updateFooterMenu();
            }
        }
    }

    /**
     * Steps run in priority order and stop at the first that applies: drop an open contact editor,
     * keep an open group detail, keep a group editor, members or details screen, and otherwise
     * show the contacts panel.
     */
    @Override
    public void refreshNavigation() {
        if (isRightDrawerEnabled()) {
            closeRightDrawer();
        }
        if (popEditorIfPresent()) {
            return;
        }
        if (handleGroupFragment()) {
            return;
        }
        if (dismissTopFragment()) {
            return;
        }
        showContactsPanel();
    }

    // the two tab fragments sit on top of each other; return the one of the selected tab
    @Override
    protected Fragment findContainerFragment() {
        // fragmentStack holds weak references in attach order, with the top last; a cleared
        // reference yields null. Both tab fragments stay attached, so when the top is a tab
        // fragment the current tab decides between it and the entry below it.
        if (fragmentStack.size() > 0) {
            Fragment top = fragmentStack.get(fragmentStack.size() - 1).get();
            boolean isLookup = top instanceof ContactLookupFragment;
            // && binds before ||. A non-tab top, or a list of fewer than two entries, is returned
            // as is.
            if (!isLookup && !(top instanceof FavoritesFragment) || fragmentStack.size() < 2) {
                return top;
            }
            Fragment previous = fragmentStack.get(fragmentStack.size() - 2).get();
            // On the default (contacts) tab the lookup fragment wins; on any other tab the
            // favorites fragment wins; otherwise the entry below the top is returned.
            if (getTabHostFragment().currentTab == BaseTabProvider.defaultTabIndex) {
                if (isLookup) {
                    return top;
                }
            } else if (top instanceof FavoritesFragment) {
                return top;
            }
            return previous;
        }
        return null;
    }

    private boolean popEditorIfPresent() {
        // If the editor is currently active, pop off the fragment and return true
        Fragment editorPresent = findFragmentByClassName(ContactEditorFragment.class.getName());
        if (editorPresent != null) {
            clearFragmentHelper();
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever a GroupDetailsFragment is found, after refreshing its floating actions,
     * so refreshNavigation stops there.
     */
    private boolean handleGroupFragment() {
        // When returning to the top-level, handle the scenario where the
        // group detail is currently on screen.
        Fragment detailFrag = findFragmentByClassName(GroupDetailsFragment.class.getName());
        if (detailFrag != null){
            ((GroupDetailsFragment) detailFrag).updateFooterMenu();
            return true;
        }
        return false;
    }

    /**
     * A ready contact list only clears the fragment helper. Otherwise the floating menu is
     * rebuilt: with group support it is a toggle offering both menuItemIds actions, and without it
     * a single add button.
     */
    private void showContactsPanel() {
        Fragment lookupFrag = findFragmentByClassName(ContactLookupFragment.class.getName());
        if (lookupFrag != null && ((ContactLookupFragment) lookupFrag).isReady()) {
            // if the contact list is "ready" just pop the details
            clearFragmentHelper();
        } else {
            int newWidthPixels = (int) getResources().getDimension(ViewIds.panelWidth);
            if (getFragmentHelper() != null) {
                if (Util.serverSupportsContactGroups()) {
                    // with group support the menu offers the group and contact actions
                    getFragmentHelper().toggle(
                            DrawableIds2.fabMainIcon,
                            DrawableIds2.fabOpenIcon, DrawableIds2.fabAddIcon,
                            newWidthPixels,  drawerClickListener, menuItemIds);
                } else {
                    getFragmentHelper().expand(
                            DrawableIds2.fabMainIcon, DrawableIds2.fabAddIcon, newWidthPixels,
                            drawerClickListener);
                }
            }
        }
    }

    // remove the given fragment and clear the back stack
    private void popBackStackTo(Fragment currentFragment) {
        // The given fragment is removed with a fade, then the loop runs backstackCount times, a
        // count taken once before the loop. Callers pass the parent of a detail screen, so the
        // parent is what gets removed.
        FragmentManager mgr = getSupportFragmentManager();

        FragmentTransaction transaction = mgr.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.remove(currentFragment);
        transaction.commit();
        mgr.executePendingTransactions();

        int backstackCount = mgr.getBackStackEntryCount();
        for (int i = backstackCount; i > 0; i--) {
            mgr.popBackStack();
        }
    }

    /**
     * Handles creation & fragment launch for a new contact
     */
    protected void openNewContact() {

        // determine which tab that user came from
        int callingTab = getTabHostFragment().getSavedTab() == BaseTabProvider.defaultTabIndex ? 1 : 4;

        // Both branches send the same extras. With a status view the editor fragment is placed in
        // this activity's main container; otherwise ContactEditorActivity is started. callingTab
        // is 1 for the default contacts tab and 4 for any other tab.
        if (StatusViewChecks.hasStatusView(this)) {

            Intent i = new Intent(this, ContactEditorFragment.class);
            i.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", callingTab);
            i.putExtra("ContactType_", 1);
            i.putExtra("ContactId_", -1);
            i.putExtra("ContactLookupKey_", "");
            startFragmentIntent(i, null);
        } else {
            Intent i = new Intent(this, ContactEditorActivity.class).putExtra("com.ibm.android.traveler.NameLookupContactDetails.deferEmailClick", false);
            i.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", callingTab);
            i.putExtra("ContactType_", 1);
            i.putExtra("ContactId_", -1);
            i.putExtra("ContactLookupKey_", "");
            startActivity(i);
        }
    }

    /**
     * Handle creation & fragment launch for adding Group Members
     */
    protected void openAddGroupMembers() {
        // Same split as openNewContact. callingFrom is always 1 here, whichever tab is showing.
        if (StatusViewChecks.hasStatusView(this)) {
            Intent i = new Intent(this, AddGroupMembersFragment.class);
            i.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", 1);
            i.putExtra("com.pelrara.sync.traveler.contacts.invocationType", 0);

            startFragmentIntent(i, null);
        } else {
            Intent i = new Intent(this, AddGroupMembersActivity.class).putExtra("com.ibm.android.traveler.NameLookupContactDetails.deferEmailClick", false);
            i.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", 1);
            i.putExtra("com.pelrara.sync.traveler.contacts.invocationType", 0);
            startActivity(i);
        }
    }

    // if the group edit summary fragment is active then close it
    protected boolean dismissTopFragment() {
        // Returns true and leaves the fragment in place for the add members and group editor
        // screens. The group details screen gets its footer menu refreshed first.
        Fragment top = findContainerFragment();
        if (top instanceof AddGroupMembersFragment
                || top instanceof GroupEditorFragment) {
            return true;
        } else if (top instanceof GroupDetailsFragment) {
            ((GroupDetailsFragment) top).updateFooterMenu();
            return true;
        }
        return false;
    }

    // override the drawer items add listeners to the items
    @Override
    public void initLeftDrawer(View navigationMenuParent) {
        // Exactly one of initLeftDrawer and initRightDrawer builds the drawer, chosen by
        // isRightDrawerEnabled(). Both store the list in drawerListView, which onResumeGranted
        // refreshes.
        if (!isRightDrawerEnabled()) {

            ArrayList<DrawerItem> drawerItems = buildDrawerItems();
            drawerListView = (ListView) navigationMenuParent;
            if (drawerListView != null) {
                View drawerHeader = setupLeftNavDrawerHeader(drawerListView);
                drawerHeader.setBackgroundColor(getResources().getColor(
                        StringIds.drawerHeaderColor));
                DrawerAdapter drawerAdapter = new DrawerAdapter(this, drawerItems, drawerListView);
                drawerListView.setAdapter(drawerAdapter);
                drawerListView.setOnItemClickListener(drawerAdapter);
            }
        }
    }
    
    @Override
    public void initRightDrawer(View navigationMenuParent) {
        // make the nav drawers RHS if flag enabled
        if (isRightDrawerEnabled()) {
            // right nav drawer items
            ArrayList<DrawerItem> drawerItems = buildDrawerItems();
            drawerListView = (ListView) navigationMenuParent;
            if (drawerListView != null) {
                View drawerHeader = setupLeftNavDrawerHeader(drawerListView);
                drawerHeader.setBackgroundColor(getResources().getColor(
                        StringIds.drawerHeaderColor));
                DrawerAdapter drawerAdapter = new DrawerAdapter(this, drawerItems, drawerListView);
                drawerListView.setAdapter(drawerAdapter);
                drawerListView.setOnItemClickListener(drawerAdapter);
            }
        }
    }

    // define the items on the drawer and if items should be checkboxes
    private ArrayList<DrawerItem> buildDrawerItems() {
        // create the items for the nav drawer
        ArrayList<DrawerItem> drawerItems = new ArrayList<DrawerItem>();
        // The checkbox item is bound to the "contacts.showOSContacts" key.
        DrawerItem showOsContactsItem = new CheckBoxDrawerItem(this,
                TravelerResourceIds.showOsContactsLabel, "contacts.showOSContacts");
        drawerItems.add(showOsContactsItem);

        // drawer item with default label and launch intent.
        Intent settingsIntent = new Intent(this, TravelerPreferences.class);
        if (CommonUtil.isTablet(this) && CommonUtil.isAndroid12L()) {
            // tablets on Android 12L open the settings activity instead
            settingsIntent = new Intent(this, SettingsActivity.class);
        }
        // The settings screen opens with the "FORCE_SHOW" action and the settings label as
        // preferenceScreenToShow.
        settingsIntent.setAction("FORCE_SHOW").putExtra(
                "preferenceScreenToShow", getString(TravelerResourceIds.settingsLabel));

        DrawerItem settingsItem = new DrawerLaunchItem(this, settingsIntent);
        settingsItem.setLabel(getString(TravelerResourceIds.preferencesLabel));
        settingsItem.setIconId(DrawableIds2.settingsIcon);
        drawerItems.add(settingsItem);

        DrawerItem aboutItem = new DrawerLaunchItem(this, Utilities.getAboutScreenActivityIntent(this, false));
        aboutItem.setLabel(getString(TravelerResourceIds.aboutLabel));
        aboutItem.setIconId(DrawableIds2.aboutIcon);
        drawerItems.add(aboutItem);
        return drawerItems;
    }

    @Override
    public void onBackPressed() {
        // close the drawer, if it is open
        if (handleBackDrawerClose()) {
            return;
        }
        Fragment top = findContainerFragment();

        // While search is enabled on group details, back is swallowed here.
        if (top instanceof GroupDetailsFragment && ((GroupDetailsFragment) top).isSearchEnabled()) {
            return;
        }

        // if we are in two pane mode - we could be in the some detail screen - handle it now
        if (isTwoPane()) {
            if (top instanceof ContactEditorFragment
                    || top instanceof AddGroupMembersFragment
                    || top instanceof GroupEditorFragment) {
                ((TravelerFragment) top).onViewReady();
                return;
            } else if (top instanceof ContactDetailsFragment
                    || top instanceof ContactEmailListFragment
                    || top instanceof GroupDetailsFragment) {
                navigateBack();
                return;
            }
        }

        // if we are on the basis screen itself close the HOST activity , back press should never remove the base fragments
        if (top instanceof ContactLookupFragment || top instanceof FavoritesFragment) {
            ContactsTabFragment tabHostFragment = getTabHostFragment();
            ContactListListener contactListListener = (ContactListListener) tabHostFragment.pagerAdapter
                    .getCurrentFragment();
            if (contactListListener != null) {
                boolean isReady = contactListListener.isReady();
                if (isReady) {
                    // We are back on the Contact section which is the basis
                    // screen. Cancel action mode if its on.
                    contactListListener.finishActionMode();
                    return;
                }
            }
            finish();
        } else {
        	super.onBackPressed();
        }
    }

    @Override
    public List<ActivityCheck> loadChecks(Context context) {
        List<ActivityCheck> checks = super.loadChecks(context);
        Collections.addAll(checks, ContactsLauncherActivity.launchChecks);
        return checks;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        
    	// The keyboard is hidden before anything else, except on the editing screens, which keep
    	// control of it.
    	Fragment current = findContainerFragment();
    	hideSoftKeyboard(current);
        
        if (CommonUtil.isTablet(this)) {
            updateContainerWidth();
        }
        
        if (current instanceof ContactListListener) {
            ((ContactListListener) current).handleConfigurationChange(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    // handles the back arrow at top left in the action bar, delegates to the
    // menu item if/when one exists
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppUtils.INSTANCE.hideKeyboard(this);
        // Home is handled here only when there is a status view. Contact detail screens are
        // removed through their parent fragment, and group details removes itself. Anything else
        // falls through to the superclass.
        if (StatusViewChecks.hasStatusView(this)){
	        if (item.getItemId() == android.R.id.home) {
	            Fragment top = findContainerFragment();
	            if (top instanceof ContactDetailsFragment || top instanceof ContactEmailListFragment) {
	                popBackStackTo(top.getParentFragment());
	                return true;
	            } else if (top instanceof GroupDetailsFragment) {
	                popBackStackTo(top);
	                return true;
	            }
	        }
        }
        return super.onOptionsItemSelected(item);
    }
    
    public void onFragmentSelected(Fragment currentTab, int tabOffset, Bundle savedInstanceState)
    {

    }
    
    protected ContactsTabFragment getTabHostFragment() {
        // Null until the tab host has been added in onCreateGranted.
        return (ContactsTabFragment) getSupportFragmentManager().findFragmentByTag("TabHostFragmentTag");
    }
    
    // Display the passed fragment
    @Override
	public Fragment createFragment(Intent activityIntent, Fragment callingFragment) {
	
	    // The intent's component class is instantiated through its public no-argument constructor,
	    // so every launched fragment needs one. The action and data are copied into the extras as
	    // "action" and "data", and the extras become the fragment arguments. Any failure, or a
	    // class that is not a Fragment, is logged and returns null.
	    Fragment newFragment = null;
	    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	    try {
	        // create a new Fragment Instance
	        Class fragmentClass = Class.forName(activityIntent.getComponent().getClassName());
	        Object object;
	        object = fragmentClass.getConstructor().newInstance();
	        
	        if (object instanceof Fragment) {
	            newFragment = (Fragment) object;
	            
	            // pass the intent's action, data and extras as the fragment arguments
	            activityIntent.putExtra("action", activityIntent.getAction());
	            activityIntent.putExtra("data", activityIntent.getData());
	
	            newFragment.setArguments(activityIntent.getExtras());
	
	            transaction.replace(ResourceIds.mainContainer, newFragment);
	
	            // set the back stack as necessary for back press
	            transaction.addToBackStack(null);
	            transaction.commit();
	            return newFragment;
	        }
	    } catch (Exception e) {
	        AppLogger.trace(e);
	    }
	    return null;
	}
	
	/**
	 * Does nothing without a tab host. Contact detail screens drop their parent fragment. A mail
	 * view puts the refreshed tab host back under its tag. Editor, group and lookup screens are
	 * removed, with one further back stack step taken only when backStackCount is positive.
	 */
	public void navigateBack() {
	    ContactsTabFragment tabHost = getTabHostFragment();
	    
	    if (tabHost == null) {
	        return;
	    }
	    
	    final FragmentManager fragmentManager = getSupportFragmentManager();
	    Fragment top = findContainerFragment();
	    
	    if (top instanceof ContactDetailsFragment || top instanceof ContactEmailListFragment) {
	        popBackStackTo(top.getParentFragment());
	        return;
	    } else if (top instanceof MailMessageFragment) {
	        tabHost.refreshContent();
	        FragmentTransaction transaction = fragmentManager.beginTransaction();
	        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	        transaction.replace(ResourceIds.mainContainer, tabHost, "TabHostFragmentTag");
	        transaction.commit();
	        getSupportFragmentManager().executePendingTransactions();
	        return;
	    } else if (top instanceof ContactEditorFragment
	            || top instanceof GroupDetailsFragment
	            || top instanceof AddGroupMembersFragment
	            || top instanceof GroupEditorFragment
	            || top instanceof GroupDetailsFragment
	            || top instanceof ContactLookupFragment) {
	        // pop the backstack for contacts (if any)
	        FragmentTransaction transaction = fragmentManager.beginTransaction();
	        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	        transaction.remove(top);
	        transaction.commit();
	        fragmentManager.executePendingTransactions();
	        int backStackCount = fragmentManager.getBackStackEntryCount();
	        if (backStackCount > 0) {
	            fragmentManager.popBackStack();
	        }
	    }
	}
	
	protected void updateContainerWidth() {
	    // force the layout params of the main panel on the tablet
	    View view = findViewById(ResourceIds.mainContainer);
	    View lowerContainer = findViewById(ResourceIds.secondaryContainer);
	    
	    if (lowerContainer != null) {
	        boolean landscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	        int newWidthPixels = (int) getResources().getDimension(ViewIds.panelWidth);
	        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
	        layoutParams.width = !landscape ? ViewGroup.LayoutParams.MATCH_PARENT : newWidthPixels;
	        view.setLayoutParams(layoutParams);
	        getActionBarHelper().setToolbarWidth(layoutParams.width);
	    }
	}
	
	/**
	 * Two-pane means the current layout contains the secondary container; it can change after a
	 * configuration change.
	 */
	protected boolean isTwoPane() {
	    return (findViewById(ResourceIds.secondaryContainer) != null);
	}
    
    void hideSoftKeyboard(Fragment currentFragment) {
        if (currentFragment instanceof ContactEditorFragment
                || currentFragment instanceof AddGroupMembersFragment
                || currentFragment instanceof GroupEditorFragment) {
            // the keyboard is left to these fragments
        } else {
            AppUtils.INSTANCE.hideKeyboard(this);
        }
    }
    
    @Override
    protected int getLayoutId() {
        return ResourceIdsA.contactsLayout;
    }
    
    protected View.OnClickListener drawerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ContactListListener contactListListener = (ContactListListener) findFragmentByClassName(ContactListListener.class.getName());
            if (contactListListener != null) {
                // END ACTION MODE
                contactListListener.finishActionMode();
            }
            // A view with no tag counts as -1 and creates a contact. Indexes follow the
            // menuItemIds order, and any other index is ignored.
            int index = -1;
            Integer tag = (Integer) v.getTag(ExpandableFabMenu.TAG_KEY);
            if (tag != null) {
                index = tag;
            }
            switch (index) {
            case 0:
                openAddGroupMembers();
                break;
            case -1:
            case 1:
                openNewContact();
                break;
            }
        }
    };
    
}
