package com.pelrara.sync.traveler.mail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelrara.android.common.ui.view.FragmentTabAdapter;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.mail.content.NeedsActionItemsProvider;
import com.pelrara.sync.traveler.mail.content.WaitingForItemsProvider;

/**
 * The needs-action and waiting-for screen: the single-pane mail screen showing the action items
 * (ActionItemsFragment), started by ActionItemsIntentFactory, the waiting-for widget and the action
 * notifications. On a phone either the list or a mail is the active pane.
 */
public class ActionItemsActivity extends SinglePaneMailActivity {

    /** The tabs in order; a tab's position is its list's view type (1: waiting for, sent mail). */
    private static final ActionItemsTabProvider[] TABS = { NeedsActionItemsProvider.instance, WaitingForItemsProvider.instance };

    private View tabs;

    /** The list position to select when the list comes back; -1 when none. */
    public int selectedPosition = -1;

    private boolean listActive = true;

    /**
     * Called by the action-items list each time it is resumed, so the navigation reflects the list.
     */
    public void onListResumed() {
        listActive = true;
        refreshNavigation();
    }

    /**
     * Reloads the action items after an item's needs-action or waiting-for state changed.
     */
    public void refreshItems() {
        for (Fragment fragment : getPaneFragmentManager().getFragments()) {
            if (fragment instanceof ActionItemsFragment) {
                ((ActionItemsFragment) fragment).reloadContent(false);
            }
        }
    }

    /**
     * Whether the list (true) or a mail opened from it (false) is the active pane.
     */
    public void setListActive(boolean active) {
        listActive = active;
        if (tabs != null) {
            tabs.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Where the mail screen lists a folder, this screen shows its tabs (needs action, waiting for),
     * each list an ActionItemsFragment over its tab's provider; the launch action picks the tab.
     */
    @Override
    public void openFolderAtPosition(Folder folder, Fragment sourceFragment, int position) {
        if (tabs == null) {
            ViewGroup container = findViewById(ResourceIds.contentContainer);
            tabs = getLayoutInflater().inflate(R.layout.action_items_tabs, container, false);
            container.addView(tabs);
            TabHost tabHost = tabs.findViewById(android.R.id.tabhost);
            tabHost.setup();
            new FragmentTabAdapter(tabHost, (ViewPager) tabs.findViewById(R.id.action_items_pager), TABS, this) {
                @Override
                public int getCount() {
                    return TABS.length;
                }

                @Override
                public Fragment getItem(int tab) {
                    ActionItemsFragment fragment = (ActionItemsFragment) TABS[tab].createTabFragment(ActionItemsActivity.this);
                    Bundle args = new Bundle();
                    args.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider", (MailFolderContentProvider) TABS[tab]);
                    fragment.setArguments(args);
                    fragment.setViewType(tab);
                    return fragment;
                }
            };
            String action = getIntent().getStringExtra("com.pelrara.sync.traveler.actions.extra.launchAction");
            tabHost.setCurrentTab("launchWaitingFor".equals(action != null ? action : getIntent().getStringExtra("extraId")) ? 1 : 0);
        }
        setListActive(true);
    }

    public boolean isListActive() {
        return listActive;
    }
}
