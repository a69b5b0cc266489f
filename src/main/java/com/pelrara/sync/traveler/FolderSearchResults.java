/*
 * Lists the folders that match a search query, reading the query and its scope from the launching
 * intent. handleIntent runs at first start and on each new intent; it stores the query in
 * MailListActivity's static field, then either forwards the search to MailSearchResults or queries
 * folderManager and hands the cursor to loadFolders.
 */
package com.pelrara.sync.traveler;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import unnamed.DeviceUtils;
import unnamed.Logger;

public class FolderSearchResults extends FolderListActivity {
	
	/**
	 * Overwritten by handleIntent before any search runs.
	 */
	private long	folderLuid	= -3;
	private String	searchString= null;
	private boolean	searchFolders2 = true;
	
	@Override
	protected void onChecksPassed(Bundle savedInstanceState) {
		super.onChecksPassed(savedInstanceState);
        
        handleIntent(getIntent());
    }
    
    void loadSearchResults() {
    	if ( searchString != null ) {
    		// Trimming before both the query and the empty-view text means " inbox " searches for
    		// "inbox".
    		searchString = searchString.trim();
        	folderCursor = folderManager.searchFolders(folderLuid, searchString);
        	this.emptyView.setText( String.format(getString(R.string.no_search_results), searchString) );
        	// A null cursor leaves the header title unchanged.
        	if ( folderCursor != null ) {
        		headerBar.setTitle( getString(R.string.search_results, folderCursor.getCount()));
        	}
            loadFolders();
		} else {
			if ( Logger.isLoggable(Logger.DEBUG) ) {
				final String cname = "com.pelrara.sync.traveler";
				final String mname = "FolderSearchResults";
				final String logmsg = "Activity 'FolderSearchResults' called without extra 'Folder.SEARCH_STRING'";
				Logger.log( cname, mname, "loadData", 52, logmsg);
			}
		}
    }
    
    @Override
	public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        appData.putLong("com.pelrara.sync.clientfolder_luid", folderLuid);
        appData.putBoolean("com.pelrara.sync.clientsearch_folders", true);
        // Opens the search UI with no initial text. appData comes back under
        // SearchManager.APP_DATA, so a new search from here stays a folder search in the same
        // folder.
        this.startSearch(null, false, appData, false);
        return true;
    }
    
	@Override
	protected void onCheckedNewIntent(Intent intent) {
		setIntent(intent);
        handleIntent(intent);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menuItems[1].setVisible(false);
		if ( DeviceUtils.isTablet(this) ) {
			menuItems[2].setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}
	
	private void handleIntent(Intent intent) {
        searchString  = intent.getStringExtra(SearchManager.QUERY);
        MailListActivity.lastSearchString = searchString;
        // With no app data, the scope falls back to the values last stored on MailListActivity.
        Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
        if ( appData != null ) {
        	folderLuid = appData.getLong("com.pelrara.sync.clientfolder_luid",-1);
        	searchFolders2 = appData.getBoolean("com.pelrara.sync.clientsearch_folders",true);
        } else {
        	folderLuid = MailListActivity.lastFolderLuid;
        	searchFolders2 = MailListActivity.lastSearchFolders;
        }
        if ( !searchFolders2 ) {
			// All extras are forwarded, including the query and app data. finish() removes this
			// screen so that only the mail results remain.
			Intent mailSearch = new Intent(this, MailSearchResults.class).setAction(Intent.ACTION_SEARCH).putExtras(intent.getExtras()).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(mailSearch);
			finish();
        } else {
        	loadSearchResults();
        }
	}
}
