/*
 * Shows the messages of one mail folder on top of MailListActivity. initViews reads the
 * message-preview preference, listens for its changes, builds the mail observer and opens the
 * folder; the activity finishes when no cursor can be opened. handleIntent resolves the folder
 * from the intent's luid and reopens it. reloadFolder chooses the adapter's sort mode from the
 * folder type and shows a subscribe button for unsubscribed folders. While listeners are
 * registered, the observer follows store changes; unregistering saves the open folder's name under
 * "OpenFolder" in the default preferences.
 */
package com.pelrara.sync.traveler;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.service.TravelerService;

import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.MailFolder;
import unnamed.MailItem;
import unnamed.MailObserver;
import unnamed.MessageAdapter;
import unnamed.NotificationUtil;
import unnamed.RefreshListener;
import unnamed.SortOrder;
import unnamed.SubscribeClickListener;

public class FolderMailView extends MailListActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private SharedPreferences prefs;
	/**
	 * True when the preference holds "1", which is also the default when it is unset.
	 */
	boolean messagePreview;
	/**
	 * Cleared whenever reloadFolder opens a cursor.
	 */
	public boolean dirty = false;
	RefreshListener mailObserver;

	@Override
	protected void initViews(Bundle extras)
	{
		super.initViews(extras);
		// The trace call is skipped unless debug logging is on.
		if(Logger.isEnabled(Logger.DEBUG)) {
			Logger.trace("com.pelrara.sync.traveler", "FolderMailView", "onSafeCreate", 62);
		}			
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		messagePreview = prefs.getString("devPmail.messagePreview","1").equals("1");
		// Paired with the unregister in releaseListeners.
		prefs.registerOnSharedPreferenceChangeListener(this);
		if (currentFolder != null)
			titleBar.setTitle(currentFolder.getName());
		// observer for mail changes, registered in registerListeners
		mailObserver = new MailObserver(this, null);
		// No cursor, for example because no folder was resolved, closes the view at once.
		if (!reloadFolder())
			finish();

		if (LoggableApplication.shouldShowLogLevelDialog((Context)this)) {
			// Dialog id 1 is the log-level dialog built in onCreateDialog.
			showDialog(1);
		}
	}

	/**
	 * Validate that a message preference has changed, re-query and refresh
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("devPmail.messagePreview")) {
			boolean newPreview = sharedPreferences.getString("devPmail.messagePreview","1").equals("1");
			// Acts only on a real change; the flag is flipped and a new adapter is set over the
			// requeried cursor, so every row is redrawn.
			if (newPreview != messagePreview) {
				messagePreview = !messagePreview;
				messageCursor.requery();
				adapter = new MessageAdapter(this,messageCursor,true);
				setListAdapter(adapter);
				adapter.notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * Requery data
	 */
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// message cursor may be null
		if (messageCursor != null)
			messageCursor.requery();
		// The cursor is requeried before the superclass handles the new configuration.
		super.onConfigurationChanged(newConfig);
	};

	/**
	 * Creates the log level dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// Any id other than 1 falls through to the superclass.
		return (id == 1 ? LoggableApplication.createLogLevelDialog(this) : super.onCreateDialog(id));
	}

	private boolean reloadFolder() {
		boolean opened;
		// With no cursor the folder is queried directly. With an open cursor, it is released,
		// nulled and the method calls itself once; that call then takes this branch. The result is
		// false when there is no folder or the query returns null.
		if (messageCursor == null) {

			if (currentFolder != null)
				messageCursor = folderManager.queryFolder(currentFolder.getLuid(), MailItem.FOLDER_TYPE);

			if (messageCursor != null) {
				startManagingCursor(messageCursor);
				// The cursor is assigned before updateTitle, which reads its row count for some
				// folder types.
				updateTitle();

				adapter = new MessageAdapter(this,messageCursor,true);
				setListAdapter(adapter);

				if (currentFolder != null) {
					if (currentFolder.isSubscribed())
						setEmptyMessage(R.string.empty_mail);
					else  {
						// Unsubscribed folders explain why they are empty and show a button that
						// subscribes them.
						setEmptyMessage(R.string.unsubscribed_folder);
						Button button = (Button)findViewById(R.id.subscribe_button);
						button.setVisibility(View.VISIBLE);
						button.setOnClickListener(new SubscribeClickListener(this, button));
					}
					String type = currentFolder.getType();
					// Sort choice by type: inbox gets SORT_RECEIVED with RECEIVED; sent, drafts
					// and outbox get SORT_SENDER, SORT_SUBJECT and SORT_SIZE with DATE; spam gets
					// SORT_UNREAD with RECEIVED; any other type keeps the adapter's sort mode with
					// RECEIVED.
					if (type.equals(MailFolder.TYPE_INBOX)) {
						adapter.setSortMode(MessageAdapter.SORT_RECEIVED);
						sortOrder = SortOrder.RECEIVED;
					} else if (type.equals(MailFolder.TYPE_SENT)) {
						adapter.setSortMode(MessageAdapter.SORT_SENDER);
						sortOrder = SortOrder.DATE;
					} else if (type.equals(MailFolder.TYPE_DRAFTS)) {
						adapter.setSortMode(MessageAdapter.SORT_SUBJECT);
						sortOrder = SortOrder.DATE;
					} else if (type.equals(MailFolder.TYPE_OUTBOX)) {
						adapter.setSortMode(MessageAdapter.SORT_SIZE);
						sortOrder = SortOrder.DATE;
					} else if (type.equals(MailFolder.TYPE_SPAM)) {
						adapter.setSortMode(MessageAdapter.SORT_UNREAD);
						sortOrder = SortOrder.RECEIVED;
					} else {
						sortOrder = SortOrder.RECEIVED;
					}
				}
				dirty = false;
				opened = true;
			}
			else
				opened = false;
		}
		else {
			stopManagingCursor(messageCursor);
			messageCursor = null;
			opened = reloadFolder();
		}
		return opened;
	}

	/**
	 * Handle full text search requests and open the requested folder
	 */
	@Override
	protected void handleIntent(Intent intent) {
		setIntent(intent);
		// With no luid extra the luid defaults to 1. A negative luid keeps the previous
		// currentFolder, but the folder is still reloaded.
		folderLuid = intent.getLongExtra("com.pelrara.sync.clientfolder_luid", 1L);
		if (folderLuid >= 0) {
			currentFolder = folderManager.getFolder(folderLuid);
		}
		reloadFolder();
	}

	/**
	 * Register a listener for mail changes
	 */
	@Override
	protected void registerListeners() {		
		super.registerListeners();
		// mailobserver listener
		folderManager.addListener(mailObserver);
		// start the traveler service
		Intent i = new Intent(getApplicationContext(), com.pelrara.sync.traveler.android.service.TravelerService.class);
		startService(i);
		// Opening the inbox clears the new-mail notification.
		if(currentFolder != null && currentFolder.getType().equals(MailFolder.TYPE_INBOX))
			NotificationUtil.cancelNewMailNotification(this);
	}

	/**
	 * Unregister the mail listener and remember the open folder
	 */
	@Override
	protected void unregisterListeners() {
		super.unregisterListeners();
		folderManager.removeListener(mailObserver);
		if (currentFolder != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("OpenFolder", currentFolder.getName());
			// commit writes synchronously, so the name is stored before the activity goes further.
			editor.commit();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (currentFolder != null) {
			// Subscribe is shown only for unsubscribed folders. Unsubscribe stays hidden for spam
			// and trash, and for anything the superclass had already hidden.
			menuItems[7].setVisible(!currentFolder.isSubscribed());//subscribed
			menuItems[6].setVisible(menuItems[6].isVisible() && !MailFolder.TYPE_SPAM.equals(currentFolder.getType()) && !MailFolder.TYPE_TRASH.equals(currentFolder.getType()));//unsubscribe
		}
		return true;
	}

	/**
	 * Release listeners held by this activity
	 */
	@Override
	public void releaseListeners() {
		super.releaseListeners();
		// stop tracking any preference changes
		if (prefs != null)
			prefs.unregisterOnSharedPreferenceChangeListener(this);		

	}

	@Override
	public void updateTitle() {
		if (currentFolder != null) {
			String type = currentFolder.getType();
			// Sent, drafts and outbox count the cursor's rows; other folders take the count from
			// the store. A sent folder with 12 rows shows "Sent (12)".
			if (type.equals(MailFolder.TYPE_SENT) || type.equals(MailFolder.TYPE_DRAFTS) || type.equals(MailFolder.TYPE_OUTBOX))
				titleBar.setTitle(String.format("%s (%d)", currentFolder.getName(), messageCursor.getCount()));
			else
				titleBar.setTitle(String.format("%s (%d)", currentFolder.getName(), folderManager.getMailCount(currentFolder.getLuid())));
			// On tablets the options menu is rebuilt so action-bar items follow the new state.
			if(DeviceUtils.isTablet(this))
				invalidateOptionsMenu();
		}
	}
}
