/*
 * Runs a mail search and shows its matches in the inherited mail list. handleIntent reads the
 * query and a folder scope from the launching or new intent. It then either hands the search to
 * FolderSearchResults and closes, or calls getSelectedLuids, which drops any previous cursor, runs
 * the search that fits the scope and binds the result to a MailCursorAdapter. The query and scope
 * are also stored in MailListActivity's static fields, and onSearchRequested reopens the search
 * box with the current scope.
 */
package com.pelrara.sync.traveler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import unnamed.MailCursorAdapter;
import unnamed.Logger;
import unnamed.MailFolder;

public class MailSearchResults extends MailListActivity
{

	private String			fSearchString	= null;
	/**
	 * Folder scope of the search: -2 searches all folders, -1 searches all mail, and any other
	 * value is a folder id passed to searchFolder; -3 is only the value held before an intent has
	 * been read.
	 */
	private long			fFolderId		= -3L;
	private boolean			fFindFolders	= false;

	public MailSearchResults()
	{
	}

	@Override
	protected void onChecksPassed( Bundle savedInstanceState )
	{
		super.onChecksPassed( savedInstanceState );
		if ( Logger.isLoggable(Logger.LEVEL_DEBUG ))
		{
			final String CLASS_NAME = "MailSearchResults";
			Logger.trace("com.pelrara.sync.traveler", CLASS_NAME, "onSafeCreate", 41 );
		}
		// The header is made visible before handleIntent runs, because refreshList writes the
		// result count into it.
		fListHelper.setHeaderVisible( true );
		handleIntent( getIntent() );
	}

	/**
	 * Loads results for fSearchString and returns true only when a cursor was produced. When a
	 * cursor is already held, it is unmanaged, closed and cleared, and the method then calls
	 * itself once so that the null-cursor branch does the fresh load.
	 */
	private boolean getSelectedLuids()
	{
		boolean result = false;
		if ( cursor == null )
		{
			if ( !TextUtils.isEmpty( fSearchString ) )
			{
				// Trimmed once here, so the empty-list text and the store query both use the
				// trimmed string.
				fSearchString = fSearchString.trim();

                this.setEmptyText( String.format(getString(R.string.no_search_results), this.fSearchString));


				// Cleared first so that only a single-folder search leaves a folder set, and only
				// that folder's name can pick a folder mode below.
				currentFolder = null;
				if ( fFolderId == -2L )
                {
                    cursor = mailStore.searchAllFolders(fSearchString);
                }
				else if ( fFolderId == -1L )
                {
                    cursor = mailStore.searchAllMail(fSearchString);
                }
				else
				{
					currentFolder = mailStore.getFolder(fFolderId);
	                cursor = mailStore.searchFolder(fFolderId, fSearchString);
				}

				refreshList();
			}
			else
			{
				if ( Logger.isLoggable(Logger.LEVEL_DEBUG) )
				{
					final String CLASS_NAME = "MailSearchResults";
					Logger.log("com.pelrara.sync.traveler", CLASS_NAME, "loadData", 74,
							                                  "Activity 'MailSearchResults' called with no searchString extra", new Object[0] );
				}
				// With no query the screen closes instead of showing an empty list.
				finish();
			}
			
			if ( cursor != null )
			{
				// The hit count is kept in searchFlags; onSearchRequested passes searchFlags > 0
				// to startSearch, so the previous query text is selected only when it found
				// something.
				searchFlags = cursor.getCount();
				startManagingCursor( cursor );
				selectionState = new MailCursorAdapter( this, cursor, true );
				setListAdapter( selectionState );
				// The folder mode is matched by name against INBOX, DRAFTS, SENT, TRASH and
				// OUTBOX; other folders, and both all-folder and all-mail searches, keep the
				// adapter's default mode.
				if ( currentFolder != null )
				{
					String s = currentFolder.getName();
					if ( s.equals( MailFolder.INBOX ) )
					{
						selectionState.setFolderMode( MailCursorAdapter.MODE_INBOX );
					}
					else if ( s.equals( MailFolder.DRAFTS ) )
					{
						selectionState.setFolderMode( MailCursorAdapter.MODE_DRAFTS );
					}
					else if ( s.equals( MailFolder.SENT ) )
					{
						selectionState.setFolderMode( MailCursorAdapter.MODE_SENT );
					}
					else if ( s.equals( MailFolder.TRASH ) )
					{
						selectionState.setFolderMode( MailCursorAdapter.MODE_TRASH );
					}
					else if ( s.equals( MailFolder.OUTBOX ) )
					{
						selectionState.setFolderMode( MailCursorAdapter.MODE_OUTBOX );
					}
				}
				result = true;
			}
		}
		else
		{
			// Drop the old cursor and load again
			stopManagingCursor( cursor );
			cursor.close();
			cursor = null;
			result = getSelectedLuids();
		}

		return result;
	}


	@Override
	protected void onCheckedNewIntent( Intent intent )
	{
		// setIntent comes first so that later getIntent calls see the new search and not the one
		// that created the screen.
		setIntent( intent );
		handleIntent( intent );
	}

	@Override
	public boolean onSearchRequested()
	{
		Bundle bundle = new Bundle();
		bundle.putLong( "com.pelrara.sync.clientfolder_luid", fFolderId );
		bundle.putBoolean( "com.pelrara.sync.clientsearch_folders", false );
		// Passing fFolderId with the folder-search flag set to false keeps the next search in the
		// same scope and in this screen.
		startSearch( MailListActivity.searchQuery, searchFlags > 0, bundle, false);
		return true;
	}

	@Override
	public void refreshList()
	{
        // The format string receives the row count of the current cursor.
        fListHelper.setHeaderText( String.format(getString(R.string.search_results), this.cursor.getCount()));
	}

	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		super.onPrepareOptionsMenu( menu );


		// Hides the inherited menu items at indexes 7, 6 and 8; this runs after
		// super.onPrepareOptionsMenu, so they end up hidden whatever the superclass set.
		menuItems[7].setVisible( false );
		menuItems[6].setVisible( false );
		menuItems[8].setVisible( false );
		return true;
	}

	private void handleIntent( Intent intent )
	{
		// "query" and "app_data" are the extras Android's search framework puts on a search
		// intent, holding the typed text and the bundle given to startSearch.
		fSearchString = intent.getStringExtra( "query" );
		MailListActivity.searchQuery = fSearchString;
		Bundle bundle = intent.getBundleExtra( "app_data" );
		if ( bundle != null )
		{
			// A missing folder id in the bundle defaults to -1, meaning all mail.
			fFolderId = bundle.getLong( "com.pelrara.sync.clientfolder_luid", -1L );
			fFindFolders = bundle.getBoolean( "com.pelrara.sync.clientsearch_folders", false );
		}
		else
		{
			// Without app_data the scope comes from the static fields saved by the screen that
			// started the search, such as MainFoldersListView.onSearchRequested.
			fFolderId = searchFolderLuid;
			fFindFolders = MailListActivity.searchFolders;
		}
		if ( fFindFolders )
		{
			// For a folder search, all extras are forwarded to FolderSearchResults as a SEARCH
			// action, and this screen finishes without loading any mail results.
			startActivity( (new Intent( this, FolderSearchResults.class ))
					.setAction( "android.intent.action.SEARCH" )
					.putExtras( intent.getExtras() )
					.addFlags( 0x10000 ) );
			finish();
		}
		else
		{
			getSelectedLuids();
		}
	}
}
