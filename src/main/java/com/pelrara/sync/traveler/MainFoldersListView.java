/*
 * Shows the top-level mail folders, with a footer row that opens personal folders. On start it can
 * jump to a folder named in the "OpenFolder" extra, then it fetches the main folders cursor, adds
 * the footer and binds the cursor through loadFolders. Position 4 is handled as the footer both
 * for taps and in the context menu, where it offers folder creation and searches. Other rows offer
 * a mail search and, for folder id 4, subscribe or unsubscribe. onSearchRequested saves the scope
 * in MailListActivity's static fields and starts a search over all folders.
 */
package com.pelrara.sync.traveler;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.FolderCursorAdapter;

public class MainFoldersListView extends FolderListActivity
{

	public MainFoldersListView()
	{
	}

	@Override
	protected void onChecksPassed( Bundle savedInstanceState )
	{
		super.onChecksPassed( savedInstanceState );

		// When OpenFolder is given, FolderMailView is started on top while this list still loads
		// beneath it, so going back returns here.
		String s = getIntent().getStringExtra("OpenFolder");
		if ( s != null )
		{
			Intent intent = new Intent();
			intent.setClass( appContext, FolderMailView.class );
			intent.putExtra("FolderName", s);
			startActivity( intent );
		}
		
		// The cursor is fetched before loadFolders, which binds nothing when it is null.
		folderCursor = folderManager.getMainFolders();
		
		View footer  = LayoutInflater.from(this).inflate(R.layout.expandable_folder_in_list, null);
		TextView textView = (TextView)footer.findViewById(R.id.exp_folder_name);
		textView.setText(R.string.personal_folders);
		
		ImageView imageView = (ImageView)footer.findViewById(R.id.exp_folder_icon);
		imageView.setImageResource(R.drawable.ic_mail_folder);
		
		// The footer is added before loadFolders sets the adapter, since older Android versions
		// need footers added before setListAdapter.
		listView.addFooterView( footer );

		loadFolders();
	}

	@Override
	void loadFolders()
	{
		if ( folderCursor != null )
		{
			startManagingCursor( folderCursor );
			setListAdapter( new FolderCursorAdapter( this, folderCursor, true ) );
		}
	}


	@Override
	protected void onListItemClick( ListView l, View v, int position, long id )
	{
		// Position 4 is handled as the footer row; it opens FolderListView with folder luid 5
		// instead of the inherited folder handling.
		if ( position == 4L )
		{
			Intent intent = new Intent(appContext, FolderListView.class);
			intent.putExtra( "com.pelrara.sync.clientfolder_luid", 5L );
			startActivity( intent );
		}
		else
		{
			super.onListItemClick( l, v, position, id );
		}
	}

	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuI )
	{
		super.onCreateContextMenu( menu, v, menuI );
		AdapterView.AdapterContextMenuInfo info;
		try
		{
			// Menu info that is not for an adapter row leaves only the items the superclass added.
			info = (AdapterView.AdapterContextMenuInfo)menuI;
		}
		catch ( ClassCastException e )
		{
			return;
		}
		if ( info.position != 4 )
		{
			// Moves the cursor to info.position before reading the row.
			folderCursor.moveToPosition( info.position );
			selectedFolderId = folderCursor.getLong( folderCursor.getColumnIndex("_id")); 
			// A folder counts as subscribed only when its "selected_" column holds the exact
			// string "true".
			subscribed = folderCursor.getString( folderCursor.getColumnIndex("selected_")).equals("true");
			
			menu.add( 0, 10, 0, R.string.search_for_mail );
			
			// Only the folder with id 4 gets a subscribe item (id 5) or an unsubscribe item (id
			// 6), depending on its current state.
			if ( selectedFolderId == 4L )
			{
				if ( subscribed )
				{
					menu.add( 0, 6, 0, R.string.unsubscribe_folder );
				}
				else
				{
					menu.add( 0, 5, 0, R.string.STR_FOLDER_SUBSCRIBE );
				}
			}
		}
		else
		{
            // -1 records that no folder row is selected for the footer's items.
            selectedFolderId = -1L;

            menu.add(0, 4, 0, R.string.create_folder);
            // The search items are shown only when the folder manager reports that search is
            // available.
            if ( folderManager.isSearchAvailable() )
            {
                menu.add( 0, 10, 0, R.string.search_for_mail );
                menu.add( 0, 9, 0, R.string.search_folders );

            }
		}
	}

	@Override
	public boolean onSearchRequested()
	{
		// These statics are read by MailSearchResults.handleIntent only when the search intent
		// carries no app_data; the bundle sent here always asks for a search over all folders
		// (-2).
		MailListActivity.searchFolderLuid = currentFolder == null ? -1L : currentFolder.getLuid();
		MailListActivity.searchFolders = searchFolders;
		Bundle bundle = new Bundle();
		bundle.putLong( "com.pelrara.sync.clientfolder_luid", -2L);
		bundle.putBoolean( "com.pelrara.sync.clientsearch_folders", searchFolders );
		startSearch( MailListActivity.searchQuery, MailListActivity.searchFlags > 0, bundle, false);
		// Reset after use, so the next request is a mail search unless searchFolders is set again.
		searchFolders = false;
		return true;
	}

}
