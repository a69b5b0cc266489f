/*
 * Shows one e-mail from a mail folder and lets the user step to neighbouring messages, delete the
 * message or move it to another folder. onSafeActivityCreated builds two view providers, registers
 * a store change listener, reads the target LUID and calls showEmail. When data is missing, a
 * MailLoadingThread runs on a new thread: it resolves the folder, opens a cursor sorted by date
 * and loads the Email, then posts a callback to the UI thread that continues in setupViews or in
 * the showEmailAtIndex continuation. Those steps locate the message in the cursor with
 * findLuidIndex, pick the provider that can render that row with updateCurrentProvider, render it
 * and mark it read. mailCursor, currentIndex, currentLuid, currentEmail and currentProviderIndex
 * are shared by the UI thread, the loader thread and the store listener.
 */
package com.pelrara.sync.traveler.mail;

import app.prefs.EncryptedSharedPreferences;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.StaleDataException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.client.Notifications;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.MenuOption;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.TravelerBaseFragment;
import com.pelrara.sync.traveler.ViewProvider;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.WebScrollView;
import com.pelrara.sync.traveler.android.common.SametimeSessionProvider;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.calendar.EventViewProvider;
import com.pelrara.sync.traveler.calendar.NoticeViewProvider;
import com.pelrara.sync.traveler.mail.content.MoveMailPickerProvider;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The host activity must implement ViewMailFragmentContainer, which onAttach enforces. Menu items
 * are grouped by hashCode() plus a provider index, so each provider's items can be shown or hidden
 * as a group.
 */
@TargetApi(4)
public class ViewMailFragment extends TravelerBaseFragment implements DialogInterface.OnClickListener, View.OnClickListener, Controller.ControllerStatusChangeListener, EventViewProvider.EventViewProviderContainer, MailViewHost {


    /**
     * Minimum permissions necessary for this fragment
     * @return list of permissions to be requested
     */
    @Override public List getRequiredPermissions() {
        // Collections.addAll adds to the list returned by super in place, so that list has to be
        // mutable.
        List minimumRequiredPermissions = super.getRequiredPermissions();
        Collections.addAll(minimumRequiredPermissions, LotusMail.MAIL_PERMISSIONS);
        return minimumRequiredPermissions;
    }


	 /**
	  * Projection sorted by received date, used for inbox-type folders.
	  */
	public static final String[] receivedProjection = new String[] { 
		"_id",
		"received_", 
		"calid_", 
		"calstart_" 
	};

	/**
	 * Projection sorted by date, used for drafts, outbox, sent and trash folders.
	 */
	public static final String[] dateProjection = new String[] { 
		"_id",
		"date_", 
		"calid_", 
		"calstart_" 
	};

	/**
	 * Signal to note whether inboxType is true or false
	 */
	private boolean inboxType;
	/**
	 * A thread for retrieving the latest mail info from the database in a new
	 * thread
	 */
	private MailLoadingThread loadingThread;
	/**
	 * Cursor pulled through custom interface for current view
	 */
	private CustomMailViewCursorProvider cursorProvider;
	
	/**
	 * When one is set through setCursorProvider, loadCursor uses its cursor instead of querying
	 * the folder. findLuidIndex and showEmailAtIndex still read the LUID from column 0 and a date
	 * from column 1, with the date sorted newest first.
	 */
	public interface CustomMailViewCursorProvider {
		public Cursor getCursor(Context context);

	}
	/**
	 * onAttach rejects any activity that lacks this interface, and the move-to-folder dialog's
	 * container reaches the host's session through it.
	 */
	public interface ViewMailFragmentContainer extends SametimeSessionProvider {
	}
	/**
	 * Added to the menu in group 0, so onOptionsItemSelected offers it to the current provider
	 * whichever provider is active.
	 */
	@SuppressLint("InlinedApi")
	public static final MenuOption deleteOption = new MenuOption(R.id.menu_delete, R.string.delete,
            R.drawable.ic_action_discard, R.drawable.ic_action_delete, MenuItem.SHOW_AS_ACTION_ALWAYS);
    
    @SuppressLint("InlinedApi")
    public static final MenuOption moveToFolderOption = new MenuOption(R.id.menu_move_to_folder,
            R.string.move_to_folder, R.drawable.ic_action_move, R.drawable.ic_action_move, MenuItem.SHOW_AS_ACTION_ALWAYS);
    
    /**
     * onChange runs on whatever thread the store notifies from. It picks an action, stores it in
     * the action field and posts this same object to the UI thread, where run carries the action
     * out. The posted run uses the value action holds at the time it executes.
     */
    protected class MailStoreChangeListener implements BaseStore.ChangeListener, Runnable {
        private static final int ACTION_UPDATE_NAVIGATION = 0;

        private static final int ACTION_UPDATE_VIEW = 1;

        private static final int ACTION_REFRESH_ONLY = 2;

        private static final int ACTION_FINISH = 3;

        private int action;

        @Override
        public void onChange(int changeType, Object data) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment$MailStoreChangeListener", "onChange", 1393, "Change type: %d",
                        Integer.valueOf(changeType));
            }
            // While a load is in flight every notification is dropped, including the forwarding to
            // the provider, because the loader reads fresh data anyway.
            if (loadingThread != null) {
                // ignore notifications if we're about to get the data anyway
                return;
            }
            // The current provider sees each raw notification before any filtering, even ones
            // whose payload is not a LUID.
            if (currentProviderIndex != -1 && viewProviders != null && viewProviders[currentProviderIndex] != null) {
                viewProviders[currentProviderIndex].onChange(changeType, data);
            }
            // Only a Long payload identifies a mail. A null payload or any other type ends
            // handling after the provider has been notified.
            if (null == data) {
                return;
            }
            long luid;
            try {
                luid = ((Long) data).longValue();
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment$MailStoreChangeListener", "onChange", 1413, "Data = %d",
                            Long.valueOf(luid));
                }
            } catch (ClassCastException e) {
                return; // we don't handle this datatype
            }
            switch (changeType) {
            case 100:
                action = ACTION_UPDATE_NAVIGATION;
                break;
            case 110:
                // Only a change to the mail on screen matters here. The mail is reloaded so its
                // folder can be compared: if it moved from folder 5 to 7 the folders differ, the
                // cursor is requeried and whatever now sits at currentIndex is shown; otherwise
                // the view is just refreshed.
                if (currentLuid == luid) {
                    long oldFolder = currentEmail.getFolder();
                    currentEmail = emailStore.getMailByLuid(luid);
                    // only refresh the view if the e-mail stayed in the same folder
                    action = oldFolder == currentEmail.getFolder() ? ACTION_REFRESH_ONLY : ACTION_UPDATE_VIEW;
                } else {
                    return;
                }
                break;
            case 105:
            case 113:
                if (currentEmail != null && currentLuid == luid) {
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment$MailStoreChangeListener", "onChange", 1426,
                                "Mail view detected delete of currently viewed e-mail.");
                    }
                    // Cleared at once so that a later delete or move does not act on this LUID
                    // again.
                    currentLuid = 0; // make sure it's clear we're gone in case the fragment gets recreated
                    // we just deleted the item we are viewing
                    if (2 > mailCursorCount) {
                        // there are no other items. bail out
                        if (AppLogger.isLoggable(AppLogger.TRACE)) {
                            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment$MailStoreChangeListener", "onChange", 1431,
                                    "There are no other e-mails to display. Finishing the activity.");
                        }
                        // mailCursorCount still holds the count from before the delete, so 0 or 1
                        // means the deleted mail was the only one in the list.
                        action = ACTION_FINISH;
                    } else {
                        action = ACTION_UPDATE_VIEW;
                    }
                } else {
                    // A deletion that does not hit the mail on screen only shifts its neighbours,
                    // so the cursor and the prev/next buttons are refreshed.
                    action = ACTION_UPDATE_NAVIGATION;
                }
                break;
            default:
                return;
            }
            // The UI work can only be posted through an attached activity; a detached fragment
            // drops the change.
            if (getActivity() != null) {
                getActivity().runOnUiThread(this);
            }
        }

        @Override
        public void run() {
            if (action == ACTION_UPDATE_NAVIGATION) {
                refreshCursor();
                refreshNavigation();
            } else if (ACTION_UPDATE_VIEW == action) {
                if (mailCursor != null && !mailCursor.isClosed()) {
                    // After requerying, the mail that followed the removed one now sits at
                    // currentIndex. showEmailAtIndex clamps the index if the removed mail was the
                    // last row.
                    mailCursor.requery();
                    showEmailAtIndex(currentIndex);
                    refreshFolderList();
                }
            } else if (ACTION_REFRESH_ONLY == action) {
                refreshCursor();
                // refreshView returns false when the provider cannot show the row, and the
                // fragment is then finished.
                if (currentProviderIndex != -1 && getActivity() != null && !viewProviders[currentProviderIndex].refreshView(mailCursor, null)) {
                    ((LotusFragmentActivity)getActivity()).finishFragment(ViewMailFragment.this, 0, null);
                }
            } else if (ACTION_FINISH == action && getActivity() != null) {
                // Leaves the same way the back key does, because no other mail remains to show.
                getActivity().onBackPressed();
            }
        }
    }

	/**
	 * loadEmail starts this on a new Thread. As side effects it fills the fragment's mailFolder,
	 * inboxType, mailCursor and currentEmail, then posts uiThreadWhenDone to the UI thread unless
	 * it has been cancelled.
	 */
	public class MailLoadingThread implements Runnable {
		long luid;
		Runnable uiThreadWhenDone;
		boolean cancelled = false;

		public MailLoadingThread(long _luid, Runnable _thenRun) {
			luid = _luid;
			uiThreadWhenDone = _thenRun;
		}

		@Override
		public void run() {

			// Gives the worker thread a Looper if it has none; Looper.loop is not called here.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			if (mailFolder == null) {
				// Falls back to folder LUID 1 when the arguments carry no folder. onNewExtras
				// nulls mailFolder so that this lookup runs again.
				long folderLuid = getArguments().getLong("com.pelrara.sync.clientfolder_luid", 1L);
				mailFolder = emailStore.queryFolderWithID(folderLuid);
				// With no folder to list, the fragment is finished and the callback is not posted.
				if (mailFolder == null) {
				    if (AppLogger.isLoggable(AppLogger.TRACE)) {
				        AppLogger.zIMPLexit("com.pelrara.sync.traveler.mail", "ViewMailFragment$MailLoadingThread", "run", 594, "Could not find mail folder %d in e-mail store. Switching to main mail view.", folderLuid);
				    }
					((TravelerActivity) getActivity()).finishFragment(
							ViewMailFragment.this, 0, null);
					return;
				}
				String role = mailFolder.getRole();
				// Every role other than drafts, outbox, sent and trash counts as inbox, a null
				// role included, since equals is called on the constants. The flag chooses the
				// projection, the date that findLuidIndex compares, and whether markCurrentAsRead
				// changes the read flag.
				inboxType = !Folder.ROLE_DRAFTS.equals(role) && !Folder.ROLE_OUTBOX.equals(role) 
						&& !Folder.ROLE_SENT.equals(role) && !Folder.ROLE_TRASH.equals(role);
			}
			// The cursor is built only once; later loads reuse it until it is nulled or closed.
			if (mailCursor == null) {
				loadCursor();
			}

			// If the store throws IllegalStateException, currentEmail becomes null, and each
			// callback treats null as a mail that was not found.
			try {
				currentEmail = emailStore.getMailByLuid(luid);
			} catch (IllegalStateException e) {
			    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment$MailLoadingThread", "run", 614, e, "Caught exception trying to view mail %d", Long.valueOf(luid));
                }
				currentEmail = null;
			}
			// A cancelled load neither posts its callback nor clears loadingThread.
			if (!isCancelled()) {
				if (getActivity() != null && uiThreadWhenDone != null) {
					getActivity().runOnUiThread(uiThreadWhenDone);
				}
				// Clearing the reference lets MailStoreChangeListener act on store notifications
				// again.
				if (loadingThread != null) {
					loadingThread = null;
				}
			}
		}

		/**
		 * Both accessors lock on the loader object, so a flag set on the UI thread is seen by the
		 * worker thread.
		 */
		public synchronized void cancel() {
			cancelled = true;
		}

		public synchronized boolean isCancelled() {
			return cancelled;
		}
	}

	/**
	 * Listener for notifications about changes to the mail store.
	 */
	protected MailStoreChangeListener storeChangeListener;
	/**
	 * Email to view
	 */
	protected Email currentEmail;
	/**
	 * Scroll view for email
	 */
	protected WebScrollView scrollView;
	/**
	 * Previous and next buttons
	 */
	protected ImageButton prevButton, nextButton;
	/**
	 * Progress bar for the scroll view
	 */
	protected ProgressBar progressBar;
	/**
	 * Mail cursor to use for next/previous actions
	 */
	protected Cursor mailCursor;
	/**
	 * current mail cursor count
	 */
	protected int mailCursorCount;
	/**
	 * current folder for this view
	 */
	protected Folder mailFolder;
	/**
	 * current EmailStore
	 */
	protected EmailStore emailStore;
	/**
	 * LUID of the e-mail to display.
	 */
	protected long currentLuid;
	/**
	 * View providers used for rendering mail item
	 */
	protected ViewProvider[] viewProviders;
	/**
	 * Views corresponding to viewProviders
	 */
	protected View[] providerViews;

	/*******************************************************************************************************************
	 * S U B C L A S S M E T H O D S
	 ******************************************************************************************************************/;

	/**
	 * Each provider's options go into group hashCode()+index, with the index counted from 0 in
	 * array order. For example, with hashCode 1000 the notice provider gets group 1000 and the
	 * mail provider group 1001. Move and delete go into group 0 and stay present for every
	 * provider. onPrepareOptionsMenu calls this with a null inflater to re-add the items without
	 * calling super.
	 */
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (null != inflater) {
            super.onCreateOptionsMenu(menu, inflater);
        }
        if (viewProviders != null) {
            int viewGroupId = -1;
            for (ViewProvider provider : viewProviders) {
                viewGroupId++;

                List<MenuOption> providerMenu = provider.getMenuOptions();
                for (MenuOption option : providerMenu) {
                    // An option with sub-options becomes a submenu; its children share the
                    // parent's group id, so they are shown or hidden with it.
                    if (option.subMenuOptions == null) {
                        addMenuOption(menu, option, hashCode() + viewGroupId);
                    } else {
                        SubMenu subMenu = addSubMenu(menu, option, hashCode() + viewGroupId);
                        for (MenuOption subMenuOption : option.subMenuOptions) {
                            addMenuOption(subMenu, subMenuOption, hashCode() + viewGroupId);
                        }
                    }
                }
            }
            addMenuOption(menu, moveToFolderOption, 0);
            addMenuOption(menu, deleteOption, 0);
        }
    }

    private void addMenuOption(Menu menu, MenuOption option, int groupId) {
        MenuItem menuItem = menu.add(groupId, option.menuId, 0, option.titleId);
        applyMenuOption(menuItem, option);
    }

    /**
     * findItem fetches the MenuItem behind the new submenu so that its icon and show-as-action
     * setting can be applied.
     */
    private SubMenu addSubMenu(Menu menu, MenuOption option, int groupId) {
        SubMenu subMenu = menu.addSubMenu(groupId, option.menuId, 0, option.titleId);
        MenuItem menuItem = menu.findItem(option.menuId);
        applyMenuOption(menuItem, option);
        return subMenu;
    }

    @SuppressLint("NewApi")
    private void applyMenuOption(MenuItem menuItem, MenuOption option) {
        // An abIconId of 0 means no icon. The show-as-action flag is set through MenuItemCompat on
        // every item.
        if (option.abIconId != 0) {
            menuItem.setIcon(option.abIconId);
        }
        MenuItemCompat.setShowAsAction(menuItem, option.showAsAction);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An item is offered to the current provider only if it is in group 0 or in that
        // provider's group. Items from other providers' groups go straight to super.
        if ((item.getGroupId() == 0 || item.getGroupId() == hashCode() + currentProviderIndex) && currentProviderIndex >= 0
                && viewProviders[currentProviderIndex].onOptionsItemSelected(item)) {
            return true;
        }
        // re-throw event if it wasn't handled by one of our children
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // In single-pane mode the menu is rebuilt from the activity, the global entries are
        // hidden, and the fragment's own items are added back without calling super.
        if (singlePane) {
            // Ensure that we only display the menu items the host activity wants us to display for the fragment
            menu.clear();
            getActivity().onCreateOptionsMenu(menu);
            menu.findItem(R.id.menu_search_mail).setVisible(false);
            menu.findItem(R.id.menu_compose).setVisible(false);
            menu.findItem(R.id.menu_sync_now).setVisible(false);
            menu.findItem(R.id.menu_settings).setVisible(false);
            menu.findItem(R.id.menu_about).setVisible(false);
            menu.findItem(R.id.menu_compose).setVisible(false);

            onCreateOptionsMenu(menu, null);

        }
        super.onPrepareOptionsMenu(menu);
        // Move is shown only when the store reports destination folders for the current folder.
        if (mailFolder != null && menu.findItem(R.id.menu_move_to_folder) != null) {
            menu.findItem(R.id.menu_move_to_folder).setVisible(emailStore.hasDestinationFolders(mailFolder.getId()));
        }

        // Needs viewProviders to be set. Only the current provider's group stays visible; with
        // currentProviderIndex at -1 every provider group is hidden.
        for (int i = 0; i < viewProviders.length; i++) {
            menu.setGroupVisible(hashCode() + i, i == currentProviderIndex);
        }

        if (currentProviderIndex >= 0) {
            // Hidden options are hidden first. The group is then re-enabled so items disabled for
            // a previous mail come back, and this provider's disabled options are both disabled
            // and hidden.
            List<Integer> hiddenMenuOptions = viewProviders[currentProviderIndex].getHiddenMenuOptions();
            for (Integer id : hiddenMenuOptions) {
                MenuItem item = menu.findItem(id);
                if (item != null) {
                    item.setVisible(false);
                }
            }
            menu.setGroupEnabled(hashCode() + currentProviderIndex, true);

            List<Integer> disabledMenuOptions = viewProviders[currentProviderIndex].getDisabledMenuOptions();
            for (Integer id : disabledMenuOptions) {
                MenuItem item = menu.findItem(id);
                if (item != null) {
                    item.setEnabled(false);
                    item.setVisible(false);
                }
            }
        }
    }

	@Override
	public WebScrollView getScrollViewContainer() {
		return scrollView;
	}

	/**
	 * Set by the first zero-height retry after a configuration change and never reset, so that
	 * retry happens at most once per fragment instance.
	 */
	boolean webViewRetried = false;

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// The scroll position is saved first. The rebuild is posted to the handler: the provider's
		// view is cleared and nulled, then updateCurrentProvider creates a fresh one. Because
		// currentProviderIndex does not change, updateCurrentProvider does not swap the view in,
		// so the scroll view is emptied and refilled here.
		if (scrollView != null && currentProviderIndex != -1) {
			scrollView.saveScrollPosition();
			// clear and kill all the existing views
			final Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					viewProviders[currentProviderIndex].clearView();
					providerViews[currentProviderIndex] = null;
					updateCurrentProvider(null);
					if (scrollView != null) {
						scrollView.removeAllViews();
						scrollView.addView(providerViews[currentProviderIndex]);
						viewProviders[currentProviderIndex].refreshView(mailCursor, new ViewProvider.CompletionCallback() {

							@Override
							public void done() {
								// One second after rendering, a message_content view with height 0
								// triggers one more full rebuild. Otherwise the saved scroll
								// position is restored.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										View contentView = providerViews[currentProviderIndex].findViewById(R.id.message_content);
										if (contentView != null && contentView.getHeight() == 0 && !webViewRetried) {
											webViewRetried = true;
											if (AppLogger.isLoggable(AppLogger.TRACE)) {
										        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment", "run", 338, "WebView is messed up. Try refreshing again");
										    }
											onConfigurationChanged(newConfig);
										} else {
											if (scrollView != null) {
												scrollView.restoreScrollPosition();
											}
										}
									}
								}, 1000);
							}
						});
					}
				}
			});
		}
	}

	@Override
	public void onControllerStatusChange() {
		// The title bar reflects controller status, so every status change refreshes it.
		titleBar.refresh();
	}

	/*******************************************************************************************************************
	 * P U B L I C M E T H O D S
	 ******************************************************************************************************************/;

	protected SharedPreferences preferences = null;

	/**
	 * Position in mailCursor of the mail on screen. showEmail sets it to -1 before the mail has
	 * been located.
	 */
	public int currentIndex;

	/**
	 * The currently selected provider
	 */
	protected int currentProviderIndex = -1;

	/**
	 * Whether to show a shadow on the left edge of the view
	 */
	protected boolean showLeftShadow = false;;

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public ViewMailFragment() {
		// default constructor
		;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// isAssignableFrom on the runtime class works like an instanceof check against the
		// container interface.
		if (!ViewMailFragmentContainer.class.isAssignableFrom(activity.getClass())) {
			throw new IllegalArgumentException(String.format("Activity %s must implement %s", activity.getClass().getName(),
					ViewMailFragmentContainer.class.getName()));
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button except the negative one confirms the delete. deleteCurrentEmail also calls
		// this directly with a null dialog to skip confirmation. A currentLuid of 0 means nothing
		// is on screen, for example right after a delete or a move.
		if (DialogInterface.BUTTON_NEGATIVE != which && currentLuid != 0) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
		        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment", "onClick", 370, "User is deleting e-mail with LUID %d.", Long.valueOf(currentLuid));
		    }
			animateDelete();
		}
	}

	@Override
	public void deleteCurrentEmail() {
		// A mail already marked deleted in a store that supports trash gets the permanent-delete
		// dialog. Otherwise the preference decides: a value of "1", which is also the default when
		// it is unset, shows the normal dialog, and any other value deletes at once. Preferences
		// are fetched lazily on first use.
		if (EmailStore.isTrashSupported() && currentEmail.isDeleted()) {
			showDeleteConfirmation(2);
		} else {
			if (preferences == null) {
				preferences = EncryptedSharedPreferences.Companion.getInstance();
			}
			if (preferences.getString("devPmail.confirmDelete", "1").equals("1")) {
				showDeleteConfirmation(0);
			} else {
				onClick(null, DialogInterface.BUTTON_POSITIVE);
			}
		}

	}

	@Override
	public void undeleteCurrentEmail() {
		// Only the store flag is changed and a sync is signalled; the view itself is not redrawn
		// here.
		emailStore.markEmailUndeleted(currentLuid);
		Controller.signalSync(2, false, false, false, false, false, true);
	}

	@Override
	public void onClick(View v) {
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLentry("com.pelrara.sync.traveler.mail", "ViewMailFragment", "onClick", 410);
		}
		// Any clicked view other than nextButton steps back. showEmailAtIndex clamps the result to
		// the cursor's range.
		showEmailAtIndex((v == nextButton) ? (currentIndex + 1) : (currentIndex - 1));
	}

	@Override
	public Email getCurrentEmail() {
		return currentEmail;
	}

	@Override
	public Folder getCurrentFolder() {
		return mailFolder;
	}

	@Override
	public void onSafeCreate(Bundle savedInstanceState) {
		super.onSafeCreate(savedInstanceState);
		// The observer tells every provider to refresh its status. It is added to the host's
		// session in onSafeResume and removed in onSafePause.
		sametimeObserver = new SametimeIntegration.Observer() {

			@Override
			public void onSametimeStatusChanged() {
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment",
							"onSametimeStatusChanged", 441, "ViewMailFragment detected Sametime status changed");
				}
				for (ViewProvider v : viewProviders) {
					v.refreshSametimeStatus();
				}
			}

		};
	}

	public SametimeIntegration.Observer sametimeObserver;

	@SuppressLint("NewApi")
    @Override
	public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent. In two-pane mode the left shadow follows showLeftShadow and
		// the root view uses a software layer.
		View rootView = inflater.inflate(R.layout.mail_item, null);
		if (!singlePane) {
			Utilities.showViews(showLeftShadow, rootView.findViewById(R.id.fragment_left_shadow));
			rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		return rootView;
	}

	@Override
	public void onSafeActivityCreated(Bundle savedInstanceState) {
	    if (AppLogger.isLoggable(AppLogger.TRACE)) {
	        AppLogger.zIMPLentry("com.pelrara.sync.traveler.mail", "ViewMailFragment", "onSafeActivityCreated", 467);
	    }
		Utilities.storeScreenAttributes(getActivity());
		// updateCurrentProvider takes the first provider whose canHandle accepts the row, so the
		// notice provider is checked before the mail provider.
		viewProviders = new ViewProvider[] { new NoticeViewProvider(this), new MailViewProvider(this, getFragmentManager(), getActivity()) };
		viewProviders[0].onCreate(savedInstanceState);
		viewProviders[1].onCreate(savedInstanceState);
		providerViews = new View[viewProviders.length];

		// The listener is created before it is registered; subclasses can override
		// createStoreChangeListener to supply their own.
		createStoreChangeListener();

		emailStore = EmailStore.instance(getActivity());
		emailStore.registerListener(storeChangeListener, 0);
		super.onSafeActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			// A saved LUID takes precedence over the one in the arguments; 0 means no mail was
			// specified.
			currentLuid = savedInstanceState.getLong("currentLuid");
		} else {
			currentLuid = getArguments().getLong("com.pelrara.sync.clientemail_luid", 0);
		}

		if (0 == currentLuid) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
		        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment", "onSafeActivityCreated", 494, "ViewMailActivity requires extra %s", "com.pelrara.sync.clientemail_luid");
		    }
			// In single-pane mode the back press is posted so it runs after this callback returns.
			// In two-pane mode setup continues, but showEmail is skipped because currentLuid is 0.
			if (singlePane) {
				Handler h = new Handler();
				h.post(new Runnable() {
					@TargetApi(5)
					@Override
					public void run() {
						Activity activity = getActivity();
						if (activity != null) {
							activity.onBackPressed();
						}
					}
				});
				return;
			}
		}

		scrollView = (WebScrollView) getView().findViewById(R.id.mail_scroll);
		progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);

		fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		// The scroll view stays invisible while the fade runs and becomes visible when it ends.
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				scrollView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scrollView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// The navigation buttons exist only in single-pane mode; every other use of them checks
		// for null.
		if (singlePane) {
			prevButton = (ImageButton) getView().findViewById(R.id.prevButton);
			nextButton = (ImageButton) getView().findViewById(R.id.nextButton);
			prevButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
		}

		// set up the view
		if (currentLuid != 0) {
			showEmail(currentLuid, savedInstanceState);
		}

		if (AppLogger.isLoggable(AppLogger.TRACE)) {
	        AppLogger.zIMPLexit("com.pelrara.sync.traveler.mail", "ViewMailFragment", "onSafeActivityCreated", 551);
	    }
	}

	protected void createStoreChangeListener() {
		storeChangeListener = new MailStoreChangeListener();
	}

	private Animation fadeInAnimation;

	/**
	 * loadingThread is assigned before the thread starts, so store notifications are ignored from
	 * that moment. A new call replaces the reference to any earlier loader.
	 */
	private void loadEmail(long thisLuid, Runnable uiThreadWhenDone) {
		scrollView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		loadingThread = new MailLoadingThread(thisLuid, uiThreadWhenDone);
		(new Thread(loadingThread)).start();
	}

    @TargetApi(11)
	protected void setupViews(long thisLuid, Bundle savedInstanceState, int initialGuess) {
		TravelerActivity activity = (TravelerActivity) getActivity();

		if (activity == null) {
		    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLexit("com.pelrara.sync.traveler.mail", "ViewMailFragment", "setupViews", 656, "Not attached to any activity. Exiting.");
            }
			return;
		}

        if (currentEmail == null) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLexit("com.pelrara.sync.traveler.mail", "ViewMailFragment", "setupViews", 662, "Could not find mail item %d in e-mail store. Switching to main mail view.", thisLuid);
            }
            activity.finishFragment(this, 0, null);
            return;
        }

		// A mail that is in the store but not in this folder's cursor cannot be navigated, so the
		// fragment is finished.
		currentIndex = findLuidIndex(initialGuess);

		if (currentIndex < 0) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLexit("com.pelrara.sync.traveler.mail", "ViewMailFragment", "setupViews", 670, "ViewMailActivity could not find luid %d in mail cursor. Switching to main mail view.", Long.valueOf(currentEmail.getLuid()));
            }
			activity.finishFragment(this, 0, null);
			return;
		}
		// The cursor is positioned on the found row before a provider is chosen and rendered from
		// it.
		mailCursor.moveToPosition(currentIndex);

		if (AppLogger.isLoggable(AppLogger.TRACE)) {
	        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment", "setupViews", 677, "Displaying e-mail with luid %d (cursor index: %d)",
	                Long.valueOf(currentEmail.getLuid()), Integer.valueOf(currentIndex));
	    }

		updateCurrentProvider(savedInstanceState);

		// The callback waits 200 ms, then hides the spinner and fades the content in. A false
		// return means the row cannot be shown, and the fragment is finished.
		if (!viewProviders[currentProviderIndex].refreshView(mailCursor, new ViewProvider.CompletionCallback() {
			@Override
			public void done() {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						scrollView.startAnimation(fadeInAnimation);
					}
				}, 200);
			}
		})) {
			((LotusFragmentActivity)getActivity()).finishFragment(this, 0, null);
			return;
		}

		refreshNavigation();
		// Re-runs onPrepareOptionsMenu so the menu groups match the provider now in use.
		activity.invalidateOptionsMenu();
		markCurrentAsRead();
	}

	protected void markCurrentAsRead() {
		// The read flag changes only for inbox-type folders, for an unread mail whose status is 0
		// or 1. Its LUID is dropped from the received list in every case, and the new-mail
		// notification is updated.
		if (inboxType && currentEmail.isUnread() && (currentEmail.getStatus() == 0 || currentEmail.getStatus() == 1)) {
			emailStore.setReadStatus(currentEmail.getLuid(), false);
		}
		emailStore.removeReceivedEmailLuid(currentEmail.getLuid());
		Notifications.updateNewEmailNotification(getActivity());
	}

	@Override
	public void scrollToTop() {
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * currentIndex is reset to -1 before restoreFromConfiguration may replace it. If the mail, or
	 * an open cursor, is missing, the load happens on a worker thread and setupViews runs
	 * afterwards with whatever currentIndex holds at that point; otherwise setupViews runs at
	 * once.
	 */
	protected void showEmail(long thisLuid, Bundle savedInstanceState) {
		currentIndex = -1;
		restoreFromConfiguration();
		if (currentEmail == null || mailCursor == null || mailCursor.isClosed()) {
			// don't have the data, need to load it
			// (most of this happens in an off-loaded thread)
			final Bundle saved = savedInstanceState;
			final long currentLuid = thisLuid;
			loadEmail(currentLuid, new Runnable() {
				@Override
				public void run() {
					setupViews(currentLuid, saved, currentIndex);
				}
			});
		} else {
			setupViews(thisLuid, savedInstanceState, currentIndex);
		}

	}

	/**
	 * Reads a Hashtable cached by the activity across a configuration change; each key is
	 * optional. refreshCursor then requeries the restored cursor and finds the current mail again.
	 */
	private void restoreFromConfiguration() {
		// attempt to fetch a config-change cached instance of this item
		if (getActivity() != null) {
			Object savedInstanceObject = getActivity().getLastNonConfigurationInstance();
			if (savedInstanceObject != null && savedInstanceObject instanceof Hashtable<?, ?>) {
				Hashtable<?, ?> saved = (Hashtable<?, ?>) savedInstanceObject;
				if (saved.containsKey("currentMail")) {
					currentEmail = (Email) saved.get("currentMail");
				}
				if (saved.containsKey("mailCursor")) {
					mailCursor = (Cursor) saved.get("mailCursor");
				}
				if (saved.containsKey("mailFolder")) {
					mailFolder = (Folder) saved.get("mailFolder");
				}
				if (saved.containsKey("inboxType")) {
					inboxType = (Boolean) saved.get("inboxType");
				}
				if (saved.containsKey("emailStore")) {
					emailStore = (EmailStore) saved.get("emailStore");
				}
				if (saved.containsKey("mailCursorCount")) {
					mailCursorCount = (Integer) saved.get("mailCursorCount");
				}
				if (saved.containsKey("currentIndex")) {
					currentIndex = (Integer) saved.get("currentIndex");
				}
				refreshCursor();
			}
		}
	}

	@Override
	public void onSafeDestroy() {
		super.onSafeDestroy();
		// The listener is unregistered before it is dropped, the providers are destroyed, and the
		// cursor is closed and nulled so later code reloads it instead of using a closed cursor.
		if (emailStore != null) {
			emailStore.unRegisterListener(storeChangeListener);
		}
		storeChangeListener = null;
		if (prevButton != null) {
			prevButton.setOnClickListener(null);
		}
		if (nextButton != null) {
			nextButton.setOnClickListener(null);
		}
        if (viewProviders != null) {
            for (ViewProvider provider : viewProviders) {
                provider.onDestroy();
            }
        }
        if (mailCursor != null) {
			mailCursor.close();
			mailCursor = null;
		}
		cursorProvider = null;
	}

	@Override
	public void onNewExtras(Bundle newExtras) {
		// Only in single-pane mode are the folder and cursor nulled, so the next load resolves
		// them from the new arguments. The extras are merged into the arguments before
		// updateFromArguments reads the LUID.
		if (singlePane) {
			// kill the old mailfolder on restart with new extra, so the system
			// will re-pull it
			mailFolder = null;
			mailCursor = null;
			// go ahead and update the extras
			getArguments().putAll(newExtras);
			updateFromArguments(newExtras);
		}
	}

	@Override
	public void onSafeResume() {
		super.onSafeResume();
		FragmentActivity activity = getActivity();
        // The observer is added here and removed in onSafePause, so only a resumed fragment gets
        // status updates. The cursor is refreshed only if one already exists.
        if (null != activity && activity instanceof SametimeSessionProvider) {
			SametimeIntegration sametimeIntegrationSession = ((SametimeSessionProvider) activity).getSametimeIntegrationSession(activity);
			if (null != sametimeIntegrationSession) {
				sametimeIntegrationSession.addObserver(sametimeObserver);
	}
		}
		if (mailCursor != null) {
			refreshCursor();
			refreshNavigation();
		}
        if (viewProviders != null) {
            for (ViewProvider provider : viewProviders) {
                provider.onResume();
            }
        }
	}

	@Override
	public void onSafePause() {
		super.onSafePause();
		FragmentActivity activity = getActivity();
        if (null != activity && activity instanceof SametimeSessionProvider) {
			SametimeIntegration sametimeIntegrationSession = ((SametimeSessionProvider) activity).getSametimeIntegrationSession(activity);
			if (null != sametimeIntegrationSession) {
				sametimeIntegrationSession.removeObserver(sametimeObserver);
			}
		}
        if (viewProviders != null) {
            for (ViewProvider provider : viewProviders) {
                provider.onPause();
            }
        }
	}

	@Override
	public void onSafeStart() {
		// A NullPointerException from super skips the rest of the start work: the title bar
		// refresh, controller registration and provider start.
		try {
			super.onSafeStart();
		} catch (NullPointerException e) {
			// intentionally ignore this exception
			return;
		}
		titleBar.refresh();
		Controller.registerListener(this);
        if (viewProviders != null) {
            for (ViewProvider provider : viewProviders) {
                provider.onStart();
            }
        }
	}

	@Override
	public void onSafeStop() {
		super.onSafeStop();
		// Undoes the controller registration made in onSafeStart.
		Controller.unRegisterListener(this);
        if (viewProviders != null) {
            for (ViewProvider provider : viewProviders) {
                provider.onStop();
            }
        }
	}

	/**
	 * Takes effect only when loadCursor next runs; onSafeDestroy clears it.
	 */
	public void setCursorProvider(CustomMailViewCursorProvider cursorProvider) {
		this.cursorProvider = cursorProvider;
	}

	/*******************************************************************************************************************
	 * P R O T E C T E D M E T H O D S
	 ******************************************************************************************************************/;

	protected void showDeleteConfirmation(int confirmationType) {
		// Type 0 shows the normal delete dialog and type 2 the permanent-delete dialog; any other
		// value does nothing. Both use this fragment as the click listener.
		switch (confirmationType) {
		case 0:
			Utilities.createDeleteConfirmationDialog(getActivity(), 1, this).show();
			break;

		case 2:
			Utilities.createPermDeleteConfirmationDialog(getActivity(), 1, this).show();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the e-mail at the given cursor index.
	 * 
	 * @param index
	 *            index to display
	 */
    @TargetApi(5)
	public synchronized void showEmailAtIndex(final int index) {
		// Synchronized on the fragment. It shows the row at index after clamping it into range:
		// with 5 rows, index 7 becomes 4 and index -1 becomes 0. An empty or missing cursor leaves
		// through a back press.
		final Activity activity = getActivity();
		if (null == activity) {
		    if (AppLogger.isLoggable(AppLogger.TRACE)) {
	            AppLogger.zIMPLexit("com.pelrara.sync.traveler.mail", "ViewMailFragment", "showEmailAtIndex", 948, "Not attached to any activity. Exiting.");
	        }
			return;
		}

		mailCursorCount = (mailCursor != null) ? mailCursor.getCount() : 0;
		if (mailCursorCount <= 0) {
		    if (AppLogger.isLoggable(AppLogger.TRACE)) {
	            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment", "showEmailAtIndex", 955, "No e-mails are available for viewing. Finishing activity.");
	        }
			// There are no other items. bail out.
			activity.onBackPressed();
			return;
		}

		// verify that the index is in range
		if (mailCursorCount <= index) {
			// clamp to the last item
			currentIndex = mailCursorCount - 1;
		} else if (index <= 0) {
			currentIndex = 0;
		} else {
			currentIndex = index;
		}
		mailCursor.moveToPosition(currentIndex);
		// The provider is chosen from the row under the cursor, before the load, so the right view
		// is in place when rendering starts.
		updateCurrentProvider(null);
		
		// Column 0 of both projections is _id, which serves as the LUID.
		currentLuid = mailCursor.getLong(0);
		final int loadingIndex = currentIndex;
		loadEmail(currentLuid, new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				if (currentEmail == null) {
				    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment", "run", 978, "E-mail with luid %d not found (cursor index: %d)", Long.valueOf(currentLuid), Integer.valueOf(loadingIndex));
                    }
					// A mail missing from the store is skipped by trying the next row. For a
					// request of 2, loadingIndex is 2 and 3 is tried next. When the request was
					// past the end, for example 5 with 5 rows, loadingIndex is 4, 4+1 equals 5,
					// and the fragment backs out instead of retrying the last row forever.
					if (loadingIndex + 1 == index) {
					    if (AppLogger.isLoggable(AppLogger.TRACE)) {
	                        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment", "run", 980, "unable to move forward, so we'll exit");
	                    }
						activity.onBackPressed();
					} else {
						showEmailAtIndex(loadingIndex + 1);
					}
				} else {
				    if (AppLogger.isLoggable(AppLogger.TRACE)) {
	                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment", "run", 989, "Displayed e-mail with luid %d (cursor index: %d)", Long.valueOf(currentEmail.getLuid()), Integer.valueOf(loadingIndex));
	                }
					scrollView.setVisibility(View.GONE);
					// After rendering, and 200 ms later, the provider's view is removed and
					// re-added to the scroll view, the spinner is hidden and the content fades in.
					if (!viewProviders[currentProviderIndex].refreshView(mailCursor, new ViewProvider.CompletionCallback() {
						@Override
						public void done() {
							if (providerViews[currentProviderIndex] != null) {
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										scrollView.removeView(providerViews[currentProviderIndex]);
										scrollView.addView(providerViews[currentProviderIndex]);
										progressBar.setVisibility(View.GONE);
										scrollView.startAnimation(fadeInAnimation);
									}
								}, 200);
							}
						}
					})) {
						((LotusFragmentActivity)getActivity()).finishFragment(ViewMailFragment.this, 0, null);
						return;
					}

					refreshNavigation();
					((LotusFragmentActivity) activity).invalidateOptionsMenu();
					markCurrentAsRead();
				}
			}

		});
	}

	/**
	 * In two-pane mode the list fragment in R.id.fragment_mailList must be present; when it is a
	 * MailFolderContentFragment it is asked to select the current item.
	 */
	public void refreshFolderList() {
		if (!singlePane) {
			// in two-pane mode, update the mail list
			Class<MailFolderContentFragment> fragmentClass = MailFolderContentFragment.class;
			Fragment f = getFragmentManager().findFragmentById(R.id.fragment_mailList);

			if (fragmentClass.isAssignableFrom(f.getClass())) {
				MailFolderContentFragment mmfc = (MailFolderContentFragment) f;
				mmfc.selectCurrentItem();
			}
		}
	}

	protected void updateFromArguments(Bundle args) {
		long newLuid = args.getLong("com.pelrara.sync.clientemail_luid", 0);
		// The condition holds whatever the values of singlePane and currentEmail, so the current
		// mail is always reset to the LUID from the arguments and reloaded; 0 is used when the
		// arguments carry none.
		if (!singlePane || (singlePane && currentEmail != null) || currentEmail == null || (newLuid != currentEmail.getLuid())) {
			currentLuid = newLuid;

			// wipe all the data we might have and update
			currentEmail = null;
			showEmail(newLuid, null);
		}
	}

	/**
	 * Picks the current view provider based on current conditions.
	 * @param savedInstanceState state passed to a provider whose view gets created
	 * 
	 * @return true if the provider's view was newly created
	 */
	protected boolean updateCurrentProvider(Bundle savedInstanceState) {
		for (int i = 0; i < viewProviders.length; i++) {
			ViewProvider provider = viewProviders[i];
			if (mailCursor == null || provider.canHandle(mailCursor)) {
				String providerName = viewProviders[i].getClass().getName();
				boolean initialized = false;
				if (providerViews[i] == null) {
				    if (AppLogger.isLoggable(AppLogger.TRACE)) {
	                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment", "updateCurrentProvider", 1070, "Initializing view for view type: %s", providerName);
	                }
					providerViews[i] = provider.getView();
					provider.onCreate(savedInstanceState);
					initialized = true;
				}
				if (currentProviderIndex != i) {
				    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment", "updateCurrentProvider", 1077, "View type changed to %s", providerName);
                    }
					if (scrollView != null) {
						scrollView.removeAllViews();
						scrollView.addView(providerViews[i]);
					}
				}
				currentProviderIndex = i;

				return initialized;
			}
		}
		return false;
	}

	/**
	 * Any old cursor is closed first. A custom provider is used when an activity is attached;
	 * otherwise the folder query runs, and with no folder the method returns with mailCursor null.
	 */
	protected void loadCursor() {
		if (mailCursor != null) {
			mailCursor.close();
			mailCursor = null;
		}
		if (cursorProvider != null && getActivity() != null) {
			mailCursor = cursorProvider.getCursor(getActivity());
		} else {
			// make sure this folder is set before we try to do anything with the cursor
			if (mailFolder == null) {
				return;
			}
			// Inbox-type folders are read with the received date in column 1 and other folders
			// with the date, matching the date that findLuidIndex compares.
			mailCursor = emailStore.getMailCursor(mailFolder.getId(), ViewMailFragment.this.inboxType ? ViewMailFragment.receivedProjection
					: ViewMailFragment.dateProjection);
		}
		mailCursorCount = mailCursor.getCount();
	}

	/**
	 * Attempt to find the LUID of the current e-mail in the mail cursor, using a
	 * binary search on the date column. The mail cursor must be sorted by that date.
	 * 
	 * @param initialGuess
	 *            index to start looking at
	 * @return the index found for the LUID, or -1 if the cursor is invalid or
	 *         the item is not found.
	 */
	protected int findLuidIndex(int initialGuess) {
		if (null == currentEmail || null == mailCursor) {
			return -1;
		}
		final long targetLuid = currentEmail.getLuid();
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
	        AppLogger.zIMPLentry("com.pelrara.sync.traveler.mail", "ViewMailFragment", "findLuidIndex", 1116, "initialGuess index %d for target LUID %d (mail count: %d)", initialGuess, Long.valueOf(targetLuid), mailCursor.getCount());
	    }
		long targetDate = inboxType ? currentEmail.getReceived() : currentEmail.getDate();
		int count = mailCursor.getCount();
		int midIndex = initialGuess;
		if (midIndex < 0) {
			midIndex = 0;
		}
		if (midIndex > count - 1) {
			midIndex = count - 1;
		}

		int low = 0;
		int high = count;
		int index = midIndex;
		long indexDate;
		int comparisons = 0;
		try {
			while (low < high) {
				comparisons++;
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
			        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment", "findLuidIndex", 1134, "Searching for LUID at index %d", Integer.valueOf(index));
			    }
				mailCursor.moveToPosition(index);
				if (mailCursor.getLong(0) == targetLuid) {
					return index;
				} else {
					indexDate = mailCursor.getLong(1);
					// A newer row means the target lies after it, so the lower bound moves up; an
					// older row means it lies before, so the upper bound moves down.
					if (indexDate > targetDate) {
						low = index + 1;
						index = (low + high) / 2;
					} else if (indexDate < targetDate) {
						high = index;
						index = (low + index) / 2;
					} else {
						// date matches, so we'll scan up and down the cursor until we find it
						for (int i = index - 1; i >= low; i--) {
							mailCursor.moveToPosition(i);
							if (mailCursor.getLong(0) == targetLuid) {
								return i;
							}
						}
						for (int i = index + 1; i < high; i++) {
							mailCursor.moveToPosition(i);
							if (mailCursor.getLong(0) == targetLuid) {
								return i;
							}
						}
					    if (AppLogger.isLoggable(AppLogger.TRACE)) {
	                        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment", "findLuidIndex", 1165, "LUID %d not found", Long.valueOf(targetLuid));
	                    }
						return -1;
					}
				}
			}
	        if (AppLogger.isLoggable(AppLogger.TRACE)) {
	            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment", "findLuidIndex", 1165, "LUID %d not found", Long.valueOf(targetLuid));
	        }
			return -1;
		} catch (StaleDataException e) {
		    if (AppLogger.isLoggable(AppLogger.TRACE)) {
		        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "ViewMailFragment", "findLuidIndex", 1170, "Caught cursor closed exception, returning -1");
		    }
			return -1;
		} finally {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLexit("com.pelrara.sync.traveler.mail", "ViewMailFragment", "findLuidIndex", 1175, "Number of comparisons performed: %d", comparisons);
            }
		}
	}

	/**
	 * Only single-pane mode has navigation buttons; the title text is cleared each time.
	 */
	protected void refreshNavigation() {
		if (singlePane && getActivity() != null) {
			updateNavigationButtons();
			titleBar.setText("");
		}
	}

	protected void updateNavigationButtons() {
		if (prevButton != null && nextButton != null) {
			// Next is shown while a later row exists and previous while currentIndex is 1 or more.
			// With 3 rows at index 2, next is hidden and previous is shown.
			if (currentIndex + 1 < mailCursorCount) {
				nextButton.setVisibility(View.VISIBLE);
				nextButton.setEnabled(true);
			} else {
				nextButton.setVisibility(View.INVISIBLE);
				nextButton.setEnabled(false);
			}
			if (currentIndex - 1 < 0) {
				prevButton.setVisibility(View.INVISIBLE);
				prevButton.setEnabled(false);
			} else {
				prevButton.setVisibility(View.VISIBLE);
				prevButton.setEnabled(true);
			}
		}
	}

	/**
	 * For 700 ms the scroll view shrinks to 10%, fades to 0.1 alpha and slides right by a share of
	 * its own width; the delete itself happens when the animation ends.
	 */
	public void animateDelete() {
		Activity activity = getActivity();
		if (null == activity) {
		    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLexit("com.pelrara.sync.traveler.mail", "ViewMailFragment", "animateToActionIcon", 1227, "Not attached to any activity. Exiting.");
            }
			return;
		}
		AnimationSet animSet = new AnimationSet(true);

		Animation animation = new ScaleAnimation(1f, .1f, 1f, .1f);
		animation.setDuration(700);
		animSet.addAnimation(animation);

		boolean hasMenuKey = CommonUtil.hasHardwareMenuKey(activity.getApplicationContext());
		// Single-pane mode slides 0.85 of the width with a hardware menu key and 0.72 without;
		// two-pane mode slides 0.95 or 0.85.
		float multiplier = (float) (singlePane ? (hasMenuKey ? 0.85 : .72) : (hasMenuKey ? 0.95 : .85));

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, multiplier, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(700);
		animSet.addAnimation(animation);

		animation = new AlphaAnimation(1, .1f);
		animation.setDuration(700);
		animSet.addAnimation(animation);

		animSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) { }
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// currentEmail is cleared before the store call, so the listener's delete branch,
				// which checks currentEmail != null, falls through to a navigation refresh. The
				// requery then brings the next mail into currentIndex.
				currentEmail = null;
				emailStore.markEmailAsDeleted(currentLuid);
				currentLuid = 0;
				if (mailCursor != null && !mailCursor.isClosed()) {
					mailCursor.requery();
					showEmailAtIndex(currentIndex);
					refreshFolderList();
				}
				// signal a sync run in two seconds
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Controller.signalSync(2, false, false, false, false, false, true);
						timer.cancel();
					}
				}, 2000);
			}
		});

		// Needs scrollView set by onSafeActivityCreated.
		scrollView.startAnimation(animSet);
	}

	@Override
	public void moveEmailToFolderPrompt() {
	    if (AppLogger.isLoggable(AppLogger.TRACE)) {
	        AppLogger.zIMPLentry("com.pelrara.sync.traveler.mail", "ViewMailFragment", "moveEmailToFolderPrompt", 1302);
	    }
		// The class loader is set on the arguments so the MoveMailPickerProvider parcelable can be
		// read back.
		Context activity = getActivity();
		MoveToFolderDialog moveToFolderDialog = new MoveToFolderDialog();

		Bundle args = new Bundle();
		if (activity != null) {
			args.setClassLoader(activity.getClassLoader());
		}
		args.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider", new MoveMailPickerProvider(getCurrentFolder()));
		args.putBoolean("com.pelrara.sync.traveler.extra.disableContextMenu", true);
		args.putString("com.pelrara.sync.traveler.extra.dialogTitle", getString(R.string.destination_folder));

		// handle the folder selection made in the dialog
		moveToFolderDialog.setContainer(new MailFolderContentFragment.MailFolderContentContainer() {
			@Override
			public void onMailSelected(Email selectedMail, Fragment mailFolderContentFragment) {
				// unused in this case
				;
			}

			@Override
			public void onMailCheckedChanged(Email checkedMail, boolean isChecked, LinkedList checkedMail2,
					Fragment mailFolderContentFragment) {
				// unused
				;
			}

			@Override
			public void onFolderSelected(Folder selectedFolder, Fragment mailFolderContentFragment) {
				// Once the mail has moved, currentLuid is cleared, the requeried cursor shows
				// whatever now sits at currentIndex, a sync is signalled and the dialog is
				// dismissed.
				emailStore.moveEmailToFolder(currentLuid, selectedFolder.getId());
				currentLuid = 0;
				if (mailCursor != null) {
					mailCursor.requery();
					showEmailAtIndex(currentIndex);
				}
				Controller.signalSync(2, false, false, false, false, false, true);
				((MailFolderContentFragment) mailFolderContentFragment).dismiss();
				refreshFolderList();
			}
			
			@Override
			public SametimeIntegration getSametimeIntegrationSession(Context context) {
			    if (AppLogger.isLoggable(AppLogger.TRACE)) {
			        AppLogger.zIMPLentry("com.pelrara.sync.traveler.mail", "ViewMailFragment", "getSametimeIntegrationSession", 1350);
			    }
				// The cast holds because onAttach accepts only activities that implement
				// ViewMailFragmentContainer.
				return (getActivity() == null) ? null : ((ViewMailFragmentContainer)getActivity()).getSametimeIntegrationSession(context);
			}
		});

		moveToFolderDialog.setArguments(args);
		// Shown with state loss allowed, so a call after the activity has saved its state does not
		// throw.
		moveToFolderDialog.showAllowingStateLoss(getFragmentManager(), "dialog");
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
	        AppLogger.zIMPLexit("com.pelrara.sync.traveler.mail", "ViewMailFragment", "moveEmailToFolderPrompt", 1358);
	    }
	}

	/**
	 * Refresh the cursor, loading a new one if the currently active one has been
	 * closed or isn't loaded.
	 */
	protected void refreshCursor() {
		// A missing or closed cursor is rebuilt, but only when mailFolder is known, even if a
		// custom cursor provider is set; an open cursor is requeried and recounted.
		if (mailCursor == null || mailCursor.isClosed()) {
			// reload the cursor from the current folder
			if (mailFolder == null) {
                return;
            }
			loadCursor();
		} else {
			mailCursor.requery();
			mailCursorCount = mailCursor.getCount();
		}
		
		// The old index is the starting guess for finding the current mail again; if it is not
		// found, currentIndex keeps its old value.
		int tempIndex = findLuidIndex(currentIndex);
		if (tempIndex != -1) {
			currentIndex = tempIndex;
			mailCursor.moveToPosition(currentIndex);
		}
	}

	@Override
	public void refreshTitleBar() {
		// Only single-pane mode activates the title bar.
		if (singlePane && titleBar != null) {
            titleBar.setActive(true);
        }
	}
}
