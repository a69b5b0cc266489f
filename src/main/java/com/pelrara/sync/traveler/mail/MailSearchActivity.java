/*
 * Search screen that keeps the folder activity's menu, email routing and viewer intents, but fills
 * its content from the shared MailSearchProvider instance instead of a folder. It hides its own
 * search menu item and sets the search title once creation is granted. Emails opened from its
 * search fragment carry the query, because createViewMailIntent checks for MailSearchFragment.
 */
package com.pelrara.sync.traveler.mail;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.mail.content.MailSearchProvider;
import com.pelrara.sync.traveler.TravelerResourceIds;

public class MailSearchActivity extends MailFolderContentActivity {

    @Override
    protected Fragment getDefaultFragment() {
        MailSearchProvider searchProvider = MailSearchProvider.instance;
        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider", searchProvider);

        Fragment defaultFragment = searchProvider.createFragment(this);
        defaultFragment.setArguments(fragmentArguments);
        return defaultFragment;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu ){
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(ViewIds.searchItem);
        // findItem relies on the parent's onCreateOptionsMenu having added the search item to this
        // menu.
        menuItem.setVisible(false);
        return true;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);
        setTitle(TravelerResourceIds.searchTitle);
    }
}
