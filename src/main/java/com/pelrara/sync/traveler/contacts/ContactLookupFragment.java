/*
 * Runs a contact search screen. Each edit of the search box starts a local query on a background
 * thread. When the trimmed text reaches minQueryLength and the network is up, a remote lookup is
 * also scheduled after a one-second pause. Results come back as LookupCursor objects and are
 * swapped into the shared adapter on the UI thread; startLookup drops results whose snapshot time
 * is not newer than the cursor already shown. Preference changes, store change events, content
 * observer callbacks and presence updates all re-run the query for currentQuery. Listeners are
 * added in onResume3 and removed in onPause2, and the preference listener spans onCreateView2 to
 * onDestroyView2.
 */
package com.pelrara.sync.traveler.contacts;

import app.prefs.EncryptedSharedPreferences;
import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;

import com.pelrara.sync.traveler.ActionBarController;
import com.pelrara.android.common.AppUtils;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.view.PullToRefreshListView;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.FavoritesManager;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.ResourceIdsC;
import com.pelrara.sync.traveler.StatusViewChecks;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.SametimeIntegrationProvider;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.contacts.ContactsProvider.ContactId;
import com.pelrara.sync.traveler.contacts.ContactsProvider.LookupCursor;

import app.contacts.ContactLookup;
import app.contacts.MapLauncher;

import androidx.core.view.MenuItemCompat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own text watcher, preference listener, pull-to-refresh listener, presence provider
 * and lookup callback, so all these events land on one instance and share fields such as
 * currentQuery, sortBy, showOSContacts and searchTimer.
 */
public class ContactLookupFragment extends BaseContactListFragment implements
		TextWatcher, SharedPreferences.OnSharedPreferenceChangeListener,
		PullToRefreshListView.RefreshListener,
		SametimeIntegrationProvider, SametimeIntegration.SametimeStatusListener,
		ContactsProvider.LookupCallback {

	/**
	 * Holds a lookup mode and filter. handleSearchIntent sets the mode from the launching intent,
	 * and onActivityCreated2 first resets it to mode 2 with a null filter.
	 */
	public static class LookupState {
		private int mode;
		private ContactLookup filter;

		public void setMode(int mode) {
			this.mode = mode;
		}

		public void setFilter(ContactLookup filter) {
			this.filter = filter;
		}
	}

	/**
	 * First visible row, saved in onPause2 and restored with setSelection in onResume3 so the list
	 * reopens at the same place.
	 */
	int listPosition = 0;

	/**
	 * Shortest trimmed query that schedules a remote lookup. It defaults to 4 and is replaced in
	 * onCreateView2 by the devPlookupMinLen preference when that is set. With 4, "smit" schedules
	 * a lookup and "smi" clears the latest search instead.
	 */
	private int minQueryLength = 4;

	/**
	 * Last trimmed search text. onTextChanged compares new text against it to skip edits that only
	 * change surrounding whitespace, and updateContactsCursor re-queries with it so a reload keeps
	 * the filter.
	 */
	private String currentQuery = "";

	/**
	 * Timer holding the pending remote lookup, or null when none is waiting. Each new query
	 * replaces it, and cancelPendingLookups cancels it.
	 */
	private Timer searchTimer;

	/**
	 * Progress views looked up in onCreateView2 and switched by updateProgress.
	 */
	private FrameLayout progressContainer;
	private TextView progressText;
	private ProgressBar progressBar;
	private MapLauncher mapLauncher;

	/**
	 * Created once per fragment, so the same instances registered in onResume3 can be removed
	 * again in onPause2.
	 */
	private ContactsObserver contactObserver = new ContactsObserver();
	private BaseStore.ChangeListener changeListener = new ContactsChangeListener();
	private LookupState lookupState;

	private ImageView clearButton;

	/**
	 * True only when the contacts.showOSContacts string preference is exactly "true"; any other
	 * value counts as false. It is passed to every local query and remote lookup.
	 */
	private boolean showOSContacts;

	/**
	 * Sort order, 0 or 1, set by the two sort menu items and stored under contacts.sortBy.
	 */
	private int sortBy;

	private int secondaryChoice;

	/**
	 * Returns false at the first id that is not a group. An empty list gives true. confirmDelete
	 * uses it to choose the group-only delete message.
	 */
	protected boolean allAreGroups(List<ContactId> ids) {
		boolean hasGroups = true;
		for (ContactId id : ids) {
			if (id.isGroup() == false) {
				hasGroups = false;
				break;
			}
		}
		return hasGroups;
	}

	/**
	 * Returns false at the first id whose type is not 1, and true for an empty list. The type
	 * checks decide which action items onPrepareActionMenu shows.
	 */
	private boolean allOfType1(List<ContactId> ids) {
		boolean allType1 = true;
		for (ContactId id : ids) {
			if (id.getType() != 1) {
				allType1 = false;
				break;
			}
		}
		return allType1;
	}

	/**
	 * Same check for type 2. Together with type 1, it decides whether add-to-group is shown.
	 */
	protected boolean allOfType2(List<ContactId> ids) {
		boolean allType2 = true;
		for (ContactId id : ids) {
			if (id.getType() != 2) {
				allType2 = false;
				break;
			}
		}
		return allType2;
	}

	/**
	 * Same check for type 3, which alone shows the add-to-contacts item.
	 */
	private boolean allOfType3(List<ContactId> ids) {
		boolean allType3 = true;
		for (ContactId id : ids) {
			if (id.getType() != 3) {
				allType3 = false;
				break;
			}
		}
		return allType3;
	}

	/**
	 * Cancels any scheduled remote lookup first, so a delayed lookup made with the old settings
	 * cannot fire. It then runs the local query off the UI thread, and updateContactsCursor posts
	 * the result back.
	 */
	private void reloadContactsAsync() {
		cancelPendingLookups();
		new Thread(new Runnable() {
			@Override
			public void run() {
				updateContactsCursor();
			}
		}).start();
	}

	/**
	 * Returns false at the first group found. An empty list gives true, as allAreGroups does, but
	 * confirmDelete returns before either is asked about an empty list.
	 */
	protected boolean noneAreGroups(List<ContactId> ids) {
		boolean noneAreGroups = true;
		for (ContactId id : ids) {
			if (id.isGroup()) {
				noneAreGroups = false;
				break;
			}
		}
		return noneAreGroups;
	}

	/**
	 * A snapshotTime of 0 means "now". The query uses the current showOSContacts, sortBy and
	 * secondaryChoice, so callers must set those fields before calling.
	 */
	private ContactsProvider.LookupCursor searchContacts(String query, long snapshotTime) {
		if (snapshotTime == 0) {
			snapshotTime = System.currentTimeMillis();
		}
		return getContactsProvider().query2(query, snapshotTime, showOSContacts,
				sortBy, secondaryChoice);
	}

	/**
	 * Chooses the lookup mode from the intent and, if the intent carries a non-blank query, puts
	 * it into the search box.
	 */
	private void handleSearchIntent(Intent intent) {
		// Lookup mode 3 picks server contact e-mail addresses only, mode 2 is the default contact lookup
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String type = intent.getStringExtra("com.pelrara.sync.traveler.NameLookupActivity.type");
			if (!TextUtils.isEmpty(type)) {
				if ("com.pelrara.sync.traveler.NameLookupActivity.pickServerContactEmailOnly".equals(type)) {
					lookupState.setMode(3);
				} else {
					lookupState.setMode(2);
				}
			}
			// A bundle in APP_DATA overrides the mode taken from the type extra. If the bundle
			// lacks the key, Bundle.getInt yields 0.
			Bundle bundle = intent.getBundleExtra(SearchManager.APP_DATA);
			if (bundle != null) {
				lookupState.setMode(bundle.getInt("com.pelrara.sync.traveler.NameLookupActivity.type"));
			}
			String query = intent.getStringExtra(SearchManager.QUERY);
			if (!TextUtils.isEmpty(query)) {
				query = query.trim();
				if (!TextUtils.isEmpty(query)) {
					// Setting the text fires onTextChanged, which runs the local query and may
					// schedule the remote lookup. The selection then puts the caret after the
					// text.
					searchBox.setText(query);
					Editable editable = searchBox.getEditableText();
					Selection.setSelection(editable, editable.length());
				}
			}
		} else {
			lookupState.setMode(2);
		}
	}

	/**
	 * Runs the query on the calling thread, which may be a worker or observer thread, and swaps
	 * the cursor in on the UI thread. Unlike startLookup, it does not compare timestamps, so this
	 * cursor replaces whatever is shown.
	 */
	private void updateContactsCursor() {
		final Activity host = getActivity();
		if (host == null) {
			return;
		}
		final LookupCursor cursor = searchContacts(currentQuery, 0);
		host.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// If the fragment lost its activity or adapter while the query ran, the cursor is
				// closed here because nothing else will take it.
				if (getActivity() == null || adapter == null) {
					if (cursor != null) {
						cursor.close();
					}
					return;
				}
				notifyActivityRefresh(); // the host's floating button, as FavoritesFragment's reload shows it
				((LotusFragmentActivity) getActivity()).invalidateOptionsMenu();
				// From here the adapter holds the cursor; onDestroy closes it through
				// adapter.closeCursor.
				adapter.changeCursor(cursor);
			}
		});
	}

	/**
	 * Opens a group's details. It uses a fragment inside ContactsActivity when StatusViewChecks
	 * reports a status view, and otherwise a separate activity. Both intents come from
	 * createDetailsIntent with callingFrom set to 1.
	 */
	private void openContactDetails(ContactsActivity context, ContactId contactId) {
		Intent intent;
		if (StatusViewChecks.hasStatusView(context)) {
			intent = createDetailsIntent(context, GroupDetailsFragment.class, contactId);
			context.startFragmentIntent(intent, null);
		} else {
			intent = createDetailsIntent(context, GroupDetailsActivity.class, contactId);
			startActivity(intent);
		}
	}

	/**
	 * The field is set before the reload so the new query uses the new order. commit writes the
	 * preference synchronously on the calling thread.
	 */
	private void setSortOrder(int order) {
		sortBy = order;
		SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("contacts.sortBy", sortBy);
		prefsEditor.commit();
		reloadContactsAsync();
	}

	/**
	 * Touches views, so it must run on the UI thread; showProgress is the wrapper for other
	 * threads. A message shows the text and hides the spinner, and a null message does the
	 * reverse. The visibility argument applies only to the container, so (null, GONE) hides the
	 * container while the spinner inside stays set visible.
	 */
	private void updateProgress(String messageText, int visibility) {
		AppLogger.trace("lookup: updating progress: %s, %s", messageText,
				visibility == View.VISIBLE ? "VISIBLE" : "GONE");
		if (getActivity() == null) {
			return;
		}
		progressContainer.setVisibility(visibility);
		if (messageText != null) {
			progressText.setVisibility(View.VISIBLE);
			progressText.setText(messageText);
			progressBar.setVisibility(View.GONE);
		} else {
			progressText.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts updateProgress to the UI thread. Nothing is done once the fragment has no activity.
	 */
	private void showProgress(final String messageText, final int visibility) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateProgress(messageText, visibility);
			}
		});
	}

	/**
	 * Sets the contacts toolbar color, a loading title and a visible subtitle, but only when the
	 * host is a TravelerActivity with an action bar helper.
	 */
	@Override
	public void refreshContent() {
		ActionBarController actionBarController = getActivity() instanceof TravelerActivity
				? ((TravelerActivity) getActivity()).getActionBarHelper() : null;
		if (actionBarController != null) {
			actionBarController.setToolbarColor(getResources().getColor(StringIds.colorContactsToolbar));
			actionBarController.setTitleText(getString(TravelerResourceIds.stringLoading));
			actionBarController.setSubtitleVisible(true);
		}
	}

	/**
	 * Adds all nine action items in a group keyed by the fragment id, so onPrepareActionMenu can
	 * find them through Utilities.findItem with the same id. The first four always show as icons
	 * and the rest go to the overflow. onPrepareActionMenu decides which ones are visible.
	 */
	@Override
	protected boolean onCreateActionMenu(Menu menu) {
		int category = getId();
		MenuItem menuItem = menu.add(category, ITEM_ID_12, 0, TravelerResourceIds.stringDelete).setIcon(DrawableIds2.drawableDelete);
		MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem menuItem2 = menu.add(category, ITEM_ID_14, 0, TravelerResourceIds.stringAddFavorite).setIcon(
				DrawableIds2.drawableAddFavorite);
		MenuItemCompat.setShowAsAction(menuItem2, MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem menuItem3 = menu.add(category, ITEM_ID_15, 0, TravelerResourceIds.stringRemoveFavorite).setIcon(
				DrawableIds2.drawableRemoveFavorite);
		MenuItemCompat.setShowAsAction(menuItem3, MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem menuItem4 = menu.add(category, ITEM_ID_11, 0, TravelerResourceIds.stringAddToGroup).setIcon(
				DrawableIds2.drawableAddToGroup);
		MenuItemCompat.setShowAsAction(menuItem4, MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem menuItem5 = menu.add(category, ITEM_ID_1, 0, TravelerResourceIds.stringCall).setIcon(DrawableIds2.drawableCall);
		MenuItemCompat.setShowAsAction(menuItem5, MenuItem.SHOW_AS_ACTION_NEVER);
		MenuItem menuItem6 = menu.add(category, ITEM_ID_2, 0, TravelerResourceIds.stringSendSms).setIcon(DrawableIds2.drawableSms);
		MenuItemCompat.setShowAsAction(menuItem6, MenuItem.SHOW_AS_ACTION_NEVER);
		MenuItem menuItem7 = menu.add(category, ITEM_ID_3, 0, TravelerResourceIds.stringSendEmail).setIcon(DrawableIds2.drawableEmail);
		MenuItemCompat.setShowAsAction(menuItem7, MenuItem.SHOW_AS_ACTION_NEVER);
		MenuItem menuItem8 = menu.add(category, ITEM_ID_4, 0, TravelerResourceIds.stringShowAddress);
		MenuItemCompat.setShowAsAction(menuItem8, MenuItem.SHOW_AS_ACTION_NEVER);
		MenuItem menuItem9 = menu.add(category, ITEM_ID_7, 0, TravelerResourceIds.stringAddToContacts);
		MenuItemCompat.setShowAsAction(menuItem9, MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	/**
	 * May be called from the lookup's own thread, which is why every branch goes through
	 * showProgress. Statuses not listed change nothing.
	 */
	@Override
	public void onLookupResult(final int status) {
		Context host = getActivity();
		if (host == null) {
			return;
		}
		// -1 reports a failure message, 0 shows the spinner, 2 shows a status message; 1 and 3 hide the progress area
		switch (status) {
		case -1:
			showProgress(host.getString(TravelerResourceIds.stringLookupFailed), View.VISIBLE);
			break;
		case 0:
			showProgress(null, View.VISIBLE);
			break;
		case 1:
			showProgress(null, View.GONE);
			break;
		case 2:
			showProgress(host.getString(TravelerResourceIds.stringLookupInProgress), View.VISIBLE);
			break;
		case 3:
			showProgress(null, View.GONE);
			break;
		}
	}

	/**
	 * Ignores views with no ContactId. Groups open through openContactDetails; other contacts go
	 * to the tab host fragment's details view.
	 */
	@Override
	public void onItemOpened(View view, int position, long itemId) {
		final ContactsProvider.ContactId contactId = adapter.getContactIdForView(view);
		if (contactId == null)
            return;
		ContactsActivity contactsActivity = (ContactsActivity) getActivity();
		if (contactId.isGroup()) {
			openContactDetails(contactsActivity, contactId);
		} else {
			contactsActivity.getTabHostFragment().openContactDetails(view, contactId);
		}
	}

	/**
	 * Invalidating makes the action mode call onPrepareActionMenu again, so item visibility
	 * follows the current selection.
	 */
	@Override
	protected void invalidateActionMode() {
		if (isReady()) {
			((ActionMode) this.actionMode).invalidate();
		}
	}

	/**
	 * Works out each flag once from the selection, then sets visibility. Take one type-1,
	 * non-group, unranked contact that passes isStarred while 10 favorites exist: delete shows,
	 * add-favorite shows if the server supports favorites, add-to-group shows, and call, SMS,
	 * e-mail and address depend on that contact's data and device support.
	 */
	@Override
	protected boolean onPrepareActionMenu(Menu menu) {
		int category = getId();
		List<ContactId> selectedContacts = getSelectedContacts();
		boolean allType3 = allOfType3(selectedContacts);
		boolean allType2 = allOfType2(selectedContacts);
		boolean allType1 = allOfType1(selectedContacts);
		boolean allRanked = allHaveFlag(selectedContacts, true);
		boolean noGroups = noneAreGroups(selectedContacts);
		// Adding favorites needs all ids to be type 1, no groups, none ranked, all passing
		// isStarred, and the total staying within the limit.
		boolean canAddFavorite = allType1 && noGroups && allHaveFlag(selectedContacts, false)
				&& allInContactsDb(selectedContacts) && fitsFavoritesLimit(selectedContacts);
		boolean singleContact = selectedContacts.size() == 1;
		boolean serverSupportsFavorites = Util.serverSupportsFavorites();
		Contact contact = null;
		if (singleContact) {
			contact = getContact(selectedContacts.get(0));
		}
		// If the single contact cannot be loaded, singleContact becomes false. The checks below
		// then short-circuit before using the null contact.
		if (contact == null) {
			singleContact = false;
		}
		Utilities.findItem(menu, category, ITEM_ID_12).setVisible(allType1);
		Utilities.findItem(menu, category, ITEM_ID_14).setVisible(serverSupportsFavorites && canAddFavorite);
		Utilities.findItem(menu, category, ITEM_ID_15).setVisible(serverSupportsFavorites && allRanked);
		Utilities.findItem(menu, category, ITEM_ID_11).setVisible(singleContact && (allType2 || allType1));
		Utilities.findItem(menu, category, ITEM_ID_1).setVisible(
				singleContact && contact.hasPhone() && ContactActions.isCallAvailable(getActivity()));
		Utilities.findItem(menu, category, ITEM_ID_2).setVisible(
				singleContact && contact.hasPhone() && ContactActions.isSmsAvailable(getActivity()));
		Utilities.findItem(menu, category, ITEM_ID_3).setVisible(singleContact && contact.hasEmail());
		Utilities.findItem(menu, category, ITEM_ID_4).setVisible(
				singleContact && contact.hasAddress() && mapLauncher.isMapAvailable(getActivity()));
		Utilities.findItem(menu, category, ITEM_ID_7).setVisible(allType3);
		return true;
	}

	/**
	 * Loads each selected contact and adds it to the database. The toast's plural count is every
	 * id handled, so it equals ids.size(). It then reloads the list and requests a contacts sync.
	 */
	public void addContactsToDatabase(Activity activity, List<ContactId> ids) {
		ContactsDatabase contactsDb = ContactsDatabase.getInstance(activity);
		int numAdded = 0;

		for (ContactId id : ids) {
			Contact contact = getContact(id);
			contactsDb.add(contact);
			++numAdded;
		}
		Toast.makeText(activity, getResources().getQuantityString(ResourceIdsC.pluralAddContacts, numAdded, numAdded),
				Toast.LENGTH_LONG).show();
		reloadContactsAsync();
		Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.CONTACTS));
	}

	/**
	 * Marks each id deleted by its numeric id and then asks for a sync. The selection is cleared
	 * before the reload so old selected positions are not applied to the new cursor.
	 */
	public void deleteContacts(Activity activity, List<ContactId> ids) {
		ContactsDatabase contactsDb = ContactsDatabase.getInstance(activity);
		for (ContactId id : ids) {
			contactsDb.markDeleted(id.getId());
		}
		clearSelection();
		reloadContactsAsync();
		Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.CONTACTS));
	}

	/**
	 * Returns true when every id's isRanked equals checkRanked, and true for an empty list.
	 * Passing true checks that all are ranked; passing false checks that none are.
	 */
	protected boolean allHaveFlag(List<ContactId> ids, boolean checkRanked) {
		for (ContactId id : ids) {
			if (checkRanked == id.isRanked()) {
				continue;
			}

			return false;
		}
		return true;
	}

	/**
	 * Returns false at the first id the provider does not report as starred, and true for an empty
	 * list.
	 */
	protected boolean allInContactsDb(List<ContactId> ids) {
		for (ContactId id : ids) {
			if (!getContactsProvider().isStarred(id)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The favorites limit is 35 in total. With 33 favorites, selecting 2 gives 35 and passes,
	 * while selecting 3 gives 36 and fails.
	 */
	protected boolean fitsFavoritesLimit(List<ContactId> ids) {
		int favoritesCount = FavoritesManager.instance().getFavoritesCount();
		return ((ids.size() + favoritesCount) <= 35);
	}

	/**
	 * Runs the local query on a new thread and settles the result on the UI thread. It compares
	 * the result's snapshotTime with the timestamp of the adapter's current LookupCursor. If the
	 * current cursor reports 150 and this result's snapshotTime is 100, the result is closed
	 * instead of shown, so a slow answer for older text cannot replace a newer one.
	 */
	protected void startLookup(final String query, final long snapshotTime) {
		Thread t = new Thread() {
			@Override
			public void run() {
				final LookupCursor results = searchContacts(query, snapshotTime);
				final Activity host = getActivity();
				if (host == null) {
					if (results != null) {
						results.close();
					}
					return;
				}
				host.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						long lastTime = 0;
						// With no cursor yet, lastTime stays 0, so the first result, stamped with
						// the current time, is accepted.
						if (adapter.getCursor() != null) {
							lastTime = ((ContactsProvider.LookupCursor) adapter.getCursor()).getTimestamp();
						}
						if ((snapshotTime > lastTime) && (getActivity() != null)) {
							AppLogger.trace("lookup: Updating contacts adapter cursor with asynch results for '%s'", query);
							adapter.changeCursor(results);
						} else if (results != null) {
							results.close();
						}
					}
				});
			}
		};
		t.start();
	}

	/**
	 * Empty hook that onActivityResult calls before dropping pending lookups; subclasses may
	 * override it.
	 */
	protected void onResultReset() {
	}

	/** Cancels a remote lookup still waiting for the typing pause (see onTextChanged). */
	private void cancelPendingLookups() {
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}
	}

	/** On leaving the screen no scheduled remote lookup may run. */
	private void clearPendingState() {
		cancelPendingLookups();
	}

	/**
	 * Adds ContactsLauncherActivity.launchChecks to the list returned by the superclass, changing
	 * that list in place.
	 */
	@Override
	public List getAdditionalItems() {
		List checkList = super.getAdditionalItems();
		Collections.addAll(checkList, ContactsLauncherActivity.launchChecks);
		return checkList;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	protected Contact getContact(ContactId id) {
		return getContactsProvider().getContact(id);
	}

	/**
	 * Takes the instance from the current activity, not from the context argument, and returns
	 * null once the fragment is detached.
	 */
	@Override
	public SametimeIntegration getIntegration(Context context) {
		SametimeIntegration samIntegration = SametimeIntegration.getInstance(getActivity());
        return isDetached() ? null : samIntegration;
	}

	/**
	 * A pull at the list footer requests a contacts sync, shows the host's progress icon when it
	 * is a TravelerActivity, and ends the refresh gesture at once with 0.
	 */
	@Override
	public long getFooterRefreshTime(PullToRefreshListView ptrListView, Object context) {
		if (getActivity() == null) {
			return 0L;
		}
		if (getActivity() instanceof TravelerActivity) {
			((TravelerActivity) getActivity()).setProgressIconHidden(false);
		}
		AppLogger.info(TravelerResourceIds.logRefresh, getString(TravelerResourceIds.stringLoading));
		Controller.Companion.requestSync(1, EnumSet.of(SyncItemType.CONTACTS));
		ptrListView.finishRefresh(0L);
		return 0L;
	}

	@Override
	public long getHeaderRefreshTime(PullToRefreshListView ptrListView, Object context) {
		return 0L;
	}

	/**
	 * Wires the search box, clear button and list. It needs onCreateView2 to have run, because it
	 * uses getView and the adapter created there.
	 */
	@Override
	public void onActivityCreated2(Bundle savedInstanceState) {
		super.onActivityCreated2(savedInstanceState);
		Activity activity = getActivity();

		Bundle args = getArguments();
		if (args != null) {
			int callingType = args.getInt("com.pelrara.sync.traveler.contacts.callingFrom", 0);
			switch (callingType) {
			case 1:
				args.getInt("ContactType_", 0);
				args.getInt("ContactId_", -1);
				args.getString("ContactLookupKey_");
				break;
			default:
			}
		} else {
			Intent intent = activity.getIntent();

			if (intent != null) {
				switch (intent.getIntExtra("com.pelrara.sync.traveler.contacts.callingFrom", 0)) {
				case 1:
					intent.getIntExtra("ContactType_", 0);
					intent.getIntExtra("ContactId_", -1);
					intent.getStringExtra("ContactLookupKey_");
					break;
				default:
				}
			}
		}
		refreshContent();
		// The keyboard starts hidden, and onResume3 gives focus to focusTarget rather than the
		// search box.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		focusTarget = (ImageView) getView().findViewById(ResourceIds.resFocusTarget);
		searchBox = (EditText) getView().findViewById(ResourceIds.resSearchBox);
		searchBox.addTextChangedListener(this);
		searchBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (getActivity() != null) {
					// Enter or Done only hides the keyboard and consumes the event; the search
					// already ran as the text changed.
					if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {

						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
						return true;
					}
				}
				return false;
			}
		});

		searchBox.setVisibility(View.VISIBLE);
		LoggableApplication.Companion.getInstance().applyEditTextStyle(searchBox, true);
		clearButton = (ImageView) getView().findViewById(ResourceIds.resClearButton);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress area is hidden first. setText("") then reaches onTextChanged with
				// an empty query, which hides the clear button.
				updateProgress(null, View.GONE);
				searchBox.setText("");
			}
		});
		searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// The empty-list text shows the search hint while the box has focus and the search
				// prompt otherwise.
				TextView emptyView = (TextView) getView().findViewById(android.R.id.empty);
				if (hasFocus) {
					emptyView.setText(getString(TravelerResourceIds.stringSearchHint));
				} else {
					emptyView.setText(getString(TravelerResourceIds.stringSearchPrompt));
				}
			}
		});

		mapLauncher = new MapLauncher();
		// Must exist before handleSearchIntent runs at the end of this method, which sets its
		// mode.
		lookupState = new LookupState();
		lookupState.setFilter(null);
		lookupState.setMode(2);
		
		listView = (PullToRefreshListView) getView().findViewById(android.R.id.list);
		listView.setEmptyView(getView().findViewById(android.R.id.empty));
		listView.setOnRefreshListener(this);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		listView.swipeEnabled = true;
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Touching the list hides the keyboard. Returning false lets the list still handle the
		// touch.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
	        public boolean onTouch(View view, MotionEvent event) {
				AppUtils.INSTANCE.hideSoftInput(getActivity(), view.getWindowToken());
	        	return false;
			}
		});
		
		// Reset so that a query from the launching intent below counts as new text in
		// onTextChanged.
		currentQuery = "";
		adapter.setListView(listView);
		if (getArguments() != null) {
			Intent intent = (Intent) getArguments().get("intent");
			if (intent != null) {
				handleSearchIntent(intent);
			}
		}
	}

	/**
	 * Creates the provider lazily on first use. onCreateView2 calls this before any code reads
	 * contactsProvider directly.
	 */
	public ContactsProvider getContactsProvider() {
		if (contactsProvider == null) {
			contactsProvider = ContactsProvider.getInstance(getActivity());
		}
		return contactsProvider;
	}

	/**
	 * Always clears the highlight and refreshes the toolbar. For request code 13579 it also runs
	 * the reset hook and drops the pending remote lookup, and with result code 2 it reloads the
	 * list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		highlightPosition(-1);
		refreshContent();
        if (requestCode == 13579) {
            onResultReset();
            cancelPendingLookups();
            if (resultCode == 2) {
                reloadContactsAsync();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Single-contact actions use the first selected id, since onPrepareActionMenu shows them only
	 * for one loadable contact. Delete returns false after opening a dialog; the deletion runs
	 * from the dialog's positive button.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final List<ContactId> selectedContacts = getSelectedContacts();
		final ContactsActivity activity = (ContactsActivity) getActivity();
		int itemId = item.getItemId();
		if (itemId == ITEM_ID_12) {
			confirmDelete(activity, selectedContacts);
			return false;
		} else if (itemId == ITEM_ID_14) {
			activity.getTabHostFragment().setFavorites(activity, selectedContacts, true);
			reloadContactsAsync();
			return true;
		} else if (itemId == ITEM_ID_15) {
			activity.getTabHostFragment().setFavorites(activity, selectedContacts, false);
			reloadContactsAsync();
			return true;
		} else if (itemId == ITEM_ID_11) {
			activity.getTabHostFragment().addToGroup(activity, selectedContacts);
			return true;
		} else if (itemId == ITEM_ID_3) {
			ContactActions.emailContact(activity, getContact(selectedContacts.get(0)));
			return true;
		} else if (itemId == ITEM_ID_1) {
			ContactActions.callContact(activity, getContact(selectedContacts.get(0)));
			return true;
		} else if (itemId == ITEM_ID_2) {
			ContactActions.textContact(activity, getContact(selectedContacts.get(0)));
			return true;
		} else if (itemId == ITEM_ID_4) {
			ContactActions.openAddress(activity, getContact(selectedContacts.get(0)));
			return true;
		} else if (itemId == ITEM_ID_7) {
			addContactsToDatabase(activity, selectedContacts);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Adds both sort options; onPrepareOptionsMenu later shows only one of them.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		int category = getId();
		Utilities.addDistinctMenuOption(menu, category, ITEM_ID_9, 0, TravelerResourceIds.stringSortByName);
		Utilities.addDistinctMenuOption(menu, category, ITEM_ID_10, 0, TravelerResourceIds.stringSortByDisplayName);
	}

	/**
	 * Closes the cursor the adapter holds, releasing the last query result.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.closeCursor();
		}
	}

	/**
	 * ITEM_ID_8 is consumed with no action; the two sort items set order 0 or 1.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == ITEM_ID_8) {
			return true;
		} else if (itemId == ITEM_ID_9) {
			setSortOrder(0);
			return true;
		} else if (itemId == ITEM_ID_10) {
			setSortOrder(1);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Shows only the option that would change the order: with sortBy 0, only ITEM_ID_10, which
	 * sets 1, is visible.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		int category = getId();
		Utilities.findItem(menu, category, ITEM_ID_9).setVisible(sortBy == 1);
		Utilities.findItem(menu, category, ITEM_ID_10).setVisible(sortBy == 0);
		menu.findItem(ResourceIds.resOptionsMenuItem).setVisible(true);
	}

	/**
	 * A presence change reuses the store change listener with (0, 0), so the list is re-queried as
	 * for a data change.
	 */
	public void onSametimeStatusChanged() {
		changeListener.onChange(0, 0);
	}

	/**
	 * The work is posted to the UI thread. Only the two listed keys cause a reload, so the
	 * contacts.sortBy write from setSortOrder, which already reloads, does not trigger a second
	 * one.
	 */
	@Override
	public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ("contacts.showOSContacts".equals(key)) {
						showOSContacts = prefs.getString("contacts.showOSContacts", "false").equals("true");
						reloadContactsAsync();
					} else if ("contacts.secondaryChoice".equals(key)) {
						secondaryChoice = prefs.getInt("contacts.secondaryChoice", 0);
						reloadContactsAsync();
					}
				}
			});
		} else {
			AppLogger.trace("Unable to update UI because getActivity() returned null");
		}
	}

	/**
	 * Every edit gets a local query at once. Only queries long enough, with the network up, get
	 * the delayed remote lookup.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		AppLogger.entry("lookup: people onTextChanged, filter=%s", s);
		if (s.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
			updateProgress(null, View.GONE);
		}
		final String query = s.toString().trim();
		// Edits that only change leading or trailing spaces return here. For example, "ab"
		// followed by "ab " trims to the same text and runs no query.
		if (currentQuery != null && currentQuery.equals(query)) {
			return;
		}
		currentQuery = query;
		// The same snapshot time goes to the local query and the remote lookup, so both results
		// can be ordered against later queries.
		final long snapshotTime = System.currentTimeMillis();
		startLookup(query, snapshotTime);
		// Cancelling the old timer means only the latest text can reach the remote lookup.
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}
		// With a length of 4, "jo" only runs locally and clears the latest search. "john" while
		// connected schedules a lookup 1000 ms later, and typing "johnn" within that second
		// cancels it and schedules a new one.
		if ((currentQuery.length() >= minQueryLength) && Util.isNetworkConnected(getActivity())) {
			final Timer timer = new Timer();
			searchTimer = timer;
			TimerTask searchTask = new TimerTask() {

				// This runs on the Timer's own thread. It cancels its own timer, then
				// rechecks the activity because the fragment may have been detached during the
				// delay.
				@Override
				public void run() {
					timer.cancel();
					if (getActivity() != null) {
						contactsProvider.remoteLookup(getActivity(), query, snapshotTime, showOSContacts, sortBy, secondaryChoice,
								ContactLookupFragment.this);
					}
				}
			};
			timer.schedule(searchTask, 1000);
		} else {
			contactsProvider.clearLatestSearch();
		}
	}

	/**
	 * Reads the stored settings and creates the adapter before inflating the layout, so the fields
	 * are ready when onActivityCreated2 and onResume3 use them.
	 */
	@Override
	public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		prefs.registerOnSharedPreferenceChangeListener(this);

		// The developer preference, when present, replaces the default query length for remote
		// lookups.
		minQueryLength = prefs.getInt("devPlookupMinLen", minQueryLength);
		
		showOSContacts = prefs.getString("contacts.showOSContacts", "false").equals("true");
		sortBy = prefs.getInt("contacts.sortBy", 0);
		secondaryChoice = prefs.getInt("contacts.secondaryChoice", 0);

		selectedPositions = new LinkedList<Integer>();

		contactsProvider = getContactsProvider();
		SametimeIntegration sam = SametimeIntegration.getInstance(getActivity());
		// The adapter is created here and also given to the provider through setAdapter.
		adapter = new ContactListAdapter2(getActivity(), this, contactsProvider, sam);

		contactsProvider.setAdapter(adapter);

		View view = inflater.inflate(ResourceIdsA.layoutContactLookup, null);
		progressContainer = (FrameLayout) view.findViewById(ResourceIds.resProgressContainer);
		progressText = (TextView) view.findViewById(ResourceIds.resProgressText);
		progressBar = (ProgressBar) view.findViewById(ResourceIds.resProgressBar);
		return view;
	}

	/**
	 * Tags the intent with callingFrom 1 and the ContactId so the details screen can identify the
	 * contact.
	 */
	protected Intent createDetailsIntent(Context context, Class activityClass, ContactId contactId) {
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", 1);
		intent.putExtra("ContactIdObject", contactId);
		return intent;
	}

	/**
	 * Removes the preference listener registered in onCreateView2.
	 */
	@Override
	public void onDestroyView2() {
		EncryptedSharedPreferences.Companion.getInstance().unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Does nothing for a null or empty list. The message depends on the selection: all contacts,
	 * all groups, or mixed. For example, two contacts and one group use the mixed plural with a
	 * count of 3.
	 */
	public void confirmDelete(final Activity activity, final List<ContactId> ids) {
		if (ids == null || ids.size() == 0) {
			return;
		}
		int size = ids.size();
		Utilities.showDeleteConfirmationDialog(activity, activity.getString(TravelerResourceIds.stringDeleteTitle),
				noneAreGroups(ids) ? activity.getResources().getQuantityString(ResourceIdsC.pluralDeleteContacts, size, size)
						: allAreGroups(ids) ? activity.getResources().getQuantityString(ResourceIdsC.pluralDeleteGroups, size, size)
								: activity.getResources().getQuantityString(ResourceIdsC.pluralDeleteMixed, size, size),
				TravelerResourceIds.stringDeleteButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int choice) {
						if (choice == DialogInterface.BUTTON_POSITIVE) {
							ContactLookupFragment.this.deleteContacts(activity, ids);
						}
					}
				});
	}

	/**
	 * A configuration change re-runs the query with the current text and settings.
	 */
	@Override
	public void handleConfigurationChange(Configuration newConfig) {
		reloadContactsAsync();
	}

	/**
	 * Undoes what onResume3 added, cancels any scheduled remote lookup, and stores the list
	 * position for the next resume.
	 */
	@Override
	public void onPause2() {
		super.onPause2();
		contactsProvider.removeListener(changeListener);
		getActivity().getContentResolver().unregisterContentObserver(contactObserver);
		SametimeIntegration sam = SametimeIntegration.getInstance(getActivity());
		if (sam != null) {
			sam.removeObserver(this);
		}

        clearPendingState();
		listPosition = listView.getFirstVisiblePosition();
	}

	/**
	 * Adds the listeners before reloading so changes during the reload are noticed. The adapter is
	 * set after super.onResume3 and the saved position is restored last.
	 */
	@Override
	public void onResume3() {
		focusTarget.requestFocus();
		contactsProvider.addListener(changeListener);
		// The contacts content observer is registered only when READ_CONTACTS is granted.
		if (PermissionPromptHelper.isPermissionGranted(getContext(), Manifest.permission.READ_CONTACTS)) {
			getActivity().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
		} 
		SametimeIntegration sam = SametimeIntegration.getInstance(getActivity());
		if (sam != null) {
			sam.addObserver(this);
		}
		reloadContactsAsync();
		super.onResume3();
		listView.setAdapter(adapter);
		listView.setSelection(listPosition);
	}

	/**
	 * Any store change re-runs the query for currentQuery from the thread that reports the change.
	 */
	class ContactsChangeListener implements BaseStore.ChangeListener {
		ContactsChangeListener() {
		}

		@Override
		public void onChange(int type, Object changeObject) {
			AppLogger.trace("Change type: %d for contact Id %d", type, (Integer) changeObject);
			updateContactsCursor();
		}
	}

	/**
	 * Built with a null handler, so callbacks are not posted to a handler. A change is ignored
	 * while the contacts database reports one in progress; otherwise the thumbnail memory cache is
	 * cleared and the list re-queried.
	 */
	private class ContactsObserver extends ContentObserver {

		public ContactsObserver() {
			super(null);
		}

		private void notifyChange() {
			if (!ContactsDatabase.getInstance(getActivity()).isDbChangeInProgress()) {
				ThumbnailProvider.getSharedInstance().clearMemoryCache();
				updateContactsCursor();
			}
		}

		/**
		 * Forwards to the two-argument form, so both callback versions take the same path.
		 */
		@Override
		public void onChange(boolean selfChange) {
			onChange(selfChange, (Uri) null);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			notifyChange();
		}
	}
}
