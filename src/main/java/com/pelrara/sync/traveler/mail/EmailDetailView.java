/*
 * Binds one email inside a thread list row and serves the actions offered for it. bindView stores
 * the email, wires the reply, sender, compose and overflow controls, then starts a refresh. When
 * that refresh completes it collapses details and reports the elapsed load time to an optional
 * one-shot LoadCallback. viewStartTime is the shared state between these steps: it is set at bind
 * time and reset to 0 when loading ends, and requestLoadCallback reads it to decide whether to
 * answer at once. Delete and undo actions update EmailStore, show the result through the
 * MailMessageFragment container and signal an email sync.
 */
package com.pelrara.sync.traveler.mail;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.DetailViewProvider;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsB;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.ConversationListItem;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.SnackbarManager;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

class EmailDetailView extends MailViewProvider
{
	/**
	 * Maps an email luid to its list position, which bindView stores as the reply editor's tag.
	 */
	ThreadViewAdapter positionLookup;
	Email currentEmail;
	/**
	 * Set at the start of bindView and reset to 0 when the refresh completes, so 0 means no load
	 * is in progress.
	 */
	private long viewStartTime;
	/**
	 * One-shot receiver of the load time; it is cleared after it fires.
	 */
	private LoadCallback loadCallback;
	
	/**
	 * The allowance flags come from static helpers because a constructor cannot call instance
	 * methods before super runs.
	 */
	EmailDetailView(ThreadItemCallbacks _container, FragmentManager _fragmentManager, Activity _providerContext, ThreadViewAdapter _positionLookup)
	{
		super(_container,_fragmentManager,_providerContext,EmailDetailView.isDeleteAllowed(_container),EmailDetailView.isFlagAllowed(_container));
		positionLookup = _positionLookup;
	}
	
	/**
	 * Returns isFromActionsView for a MailMessageFragment container, and false for a null or other
	 * container.
	 */
	private static boolean isFlagAllowed(ThreadItemCallbacks _container)
	{
		if(_container!=null&&_container instanceof MailMessageFragment)
		{
			return ((MailMessageFragment)_container).isFromActionsView();
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns isFromContactsView for a MailMessageFragment container, and false for a null or
	 * other container.
	 */
	private static boolean isDeleteAllowed(ThreadItemCallbacks _container)
	{
		if(_container!=null&&_container instanceof MailMessageFragment)
		{
			return ((MailMessageFragment)_container).isFromContactsView();
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public void refreshEmail()
	{
		super.refreshEmail();
        // After the base refresh, the folder label is updated from the container's current folder
        // id.
        updateFolderLabel(container.getFolder().getId());
	}

	@Override
	protected TextView getSubjectView()
	{
		return attachmentsLabel;
	}

	@Override
	protected void deleteEmail()
	{
		container.setProvider(true,this);
	}

	/**
	 * Restores a deleted email: it is marked undeleted in EmailStore, a snackbar offers the
	 * container's unmark-delete listener for that one luid, and an email sync is signalled.
	 */
	@Override
	protected void goBack()
	{
		Email e = getEmail();
		if(e!=null)
		{
			final long luid = e.getLuid();
			EmailStore store = EmailStore.instance();
            store.markEmailUndeleted(luid, true);
            
			List<Long> mList = new ArrayList<Long>();
			mList.add(luid);

			Activity activity = getActivity();
			if(activity instanceof TravelerActivity)
			{
				SnackbarManager.INSTANCE.showMessageResource(
						activity, 
						TravelerResourceIds.emailUndeleted, 
						((MailMessageFragment)container).createUnmarkDeleteListener(mList));
			}
			// The sync is signalled even when the activity is not a TravelerActivity and no
			// snackbar appears.
			Controller.Companion.signalSync(2, EnumSet.of(SyncItemType.EMAIL));
		}
	}

	@Override
	protected void recreateNeedsActionHelper()
	{
		// The helper is rebuilt, bound to the current view and refreshed only when canNeedAction
		// allows it.
		if(canNeedAction())
		{
			needsActionHelper = new ThreadNeedsActionHelper(this,true);
			needsActionHelper.bindView(getView());
			needsActionHelper.refreshView();
		}
	}

	@Override
	void setupOverflowMenu(final Email email)
	{
		// With no email the method returns before building a menu, so any earlier overflowMenu and
		// button listener stay as they were.
		if (email == null)
			return;
		
		if(needsActionButton != null)
			needsActionButton.setVisibility(canNeedAction() ? View.VISIBLE : View.GONE);
		
		overflowMenu = new PopupMenu(providerContext, overflowAnchor);
		overflowMenu.inflate(ResourceIdsB.emailOverflowMenu);
		// Each click returns true, including ids that match no branch.
		overflowMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				if (id == ResourceIds.menuForward) { // forward
					// The forward action uses the currently bound email's luid and asks Compose to
					// include attachments.
					long luid = getEmail().getLuid();
					Intent intent = new Intent(providerContext, Compose.class);
					intent.putExtra("com.pelrara.sync.clientemail_luid", luid);
					intent.setAction("com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments");
					providerContext.startActivity(intent);

				} else if (id == ResourceIds.menuUndoDelete) { // undo delete
					goBack();

				} else if (id == ResourceIds.menuDelete) { // delete
					deleteEmail();

				} else if (id == ResourceIds.menuMarkUnread) { // mark unread
					EmailStore.instance().setReadStatus(email.getLuid(), true, true);
					// The read-status change is stored locally in every case, but a sync is
					// signalled only when the auto-sync feature flag is on.
					if(FeatureFlags.INSTANCE.isMailAutoSyncReadStatusEnabled()) {
						Controller.Companion.signalSync(2, EnumSet.of(SyncItemType.EMAIL));
					}
					// The activity menu is invalidated and the subject views are redrawn so both
					// show the new read state.
					getActivity().invalidateOptionsMenu();
					updateSubjectViews(email);

				} else if (id == ResourceIds.menuMarkRead) { // mark read
					EmailStore.instance().setReadStatus(email.getLuid(), false, true);
					if(FeatureFlags.INSTANCE.isMailAutoSyncReadStatusEnabled()) {
						Controller.Companion.signalSync(2, EnumSet.of(SyncItemType.EMAIL));
					}
					getActivity().invalidateOptionsMenu();
					updateSubjectViews(email);

				} else if (id == ResourceIds.menuAddContact) { // add contact
					openContactEditor();

				} else if (id == ResourceIds.menuAddEvent) { // add event
					// For an encrypted or encryption-pending email, showDeleteConfirm runs instead
					// of the event editor.
					if(getEmail()!=null&&(email.isEncrypted()||email.isEncryptPend()))
					{
						showDeleteConfirm();
					}
					else
					{
						openEventEditor();
					}

				} else if (id == ResourceIds.menuMoveToFolder) { // move to folder
					if(container instanceof MailMessageFragment)
					{
						((MailMessageFragment)container).showMoveToFolderDialog(email.getLuid(), true);
					}
				}
				else if (id == ResourceIds.menuPrint) { // print email
					EmailPrinter.INSTANCE.printEmail(providerContext, email);
				}
				return true;
			}
		});
		// Item visibility is worked out at each click from the email's current state, so the menu
		// reflects deletes or read changes made after setup.
		overflowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				{
					overflowMenu.getMenu().findItem(ResourceIds.menuUndoDelete).setVisible(email.isDeleted());
					overflowMenu.getMenu().findItem(ResourceIds.menuDelete).setTitle(email.isDeleted() ? TravelerResourceIds.deletePermanentlyTitle : TravelerResourceIds.deleteTitle);
					if(email.isDeleted()||(container instanceof MailMessageFragment&&((MailMessageFragment)container).isSenderContact(email.getFrom())))
						overflowMenu.getMenu().findItem(ResourceIds.menuAddContact).setVisible(false);
					if(email.isDeleted()||email.isPrivate())
					{
						overflowMenu.getMenu().findItem(ResourceIds.menuForward).setVisible(false);
						overflowMenu.getMenu().findItem(ResourceIds.menuAddEvent).setVisible(false);
					}
					// For a mail that is not deleted and has mutable read status, only one of
					// mark-unread and mark-read shows; an unread mail shows only mark-read.
					overflowMenu.getMenu().findItem(ResourceIds.menuMarkUnread).setVisible(!email.isDeleted() && email.hasMutableReadStatus() && !email.isUnread());
					overflowMenu.getMenu().findItem(ResourceIds.menuMarkRead).setVisible(!email.isDeleted() && email.hasMutableReadStatus() && email.isUnread());
					overflowMenu.getMenu().findItem(ResourceIds.menuMoveToFolder).setVisible(!email.isDeleted() && email.isInIncomingFolder());
					// Print needs a non-private email and MDM permission for copy and paste.
					overflowMenu.getMenu().findItem(ResourceIds.menuPrint).setVisible(!email.isPrivate() && MDM.instance().isMdmIsCopyPasteAllowed());
					overflowMenu.show();
				}
			}
		});
	}

	@Override
	public Email getEmail()
	{
		return currentEmail;
	}
	
	/**
	 * Marks the bound email deleted in EmailStore, lets the container show the delete result for
	 * that single luid, and signals an email sync.
	 */
	void markEmailDeleted()
	{
		Email e = getEmail();
		if(e!=null)
		{
			final long luid = e.getLuid();
			EmailStore store = EmailStore.instance();
            store.markEmailAsDeleted(luid, true);
            
            List<Long> mList = new ArrayList<Long>();
            mList.add(luid);
            
            ((MailMessageFragment)container).showDeleteResult(e.isDeleted(), ((MailMessageFragment)container).getActivity(), mList);
			
			Controller.Companion.signalSync(2, EnumSet.of(SyncItemType.EMAIL));
		}
	}

	void bindView(Email e, long id, MessageViewHolder holder, View v)
	{
		// The start time and current email are set first, because the logging, tagging and styling
		// below read them through getEmail.
		viewStartTime = System.currentTimeMillis();
		currentEmail = e;
		listItemView = v;
		// The expand started here is finished in the refresh callback.
		ConversationListItem.prepareExpand(listItemView);
		bindViewHolder(holder);
		AppLogger.trace("COMZ: setting actionCardComment tag for email luid %d to position %d",getEmail().getLuid(),positionLookup.findPositionByLuid(getEmail().getLuid()));
		// The tag is the row position found by luid, so reply handling can find which list item it
		// belongs to.
		holder.getReplyEditor().setTag(positionLookup.findPositionByLuid(getEmail().getLuid()));
		SmimeStatusIndicators.INSTANCE.updateMessageViewStyle(twoColumnFlag, flagIcon, overflowButton, providerContext, getEmail(), webView, folderLabel, ccLayout, bccLayout);
		setupDownloadButtonListener(listItemView, e);
		setupReplyClick();
		updateFolderLabel(id);
		setupSenderClick();
		setupComposeClick();
		setupOverflowMenu(e);
		prepareView(null);
		refreshView(null,new DetailViewProvider.RefreshCallback()
		{
			@Override
			public void onComplete()
			{
				// When details are shown, the web view collapses 500 ms after loading completes.
				if (showDetails) {
	                handler.postDelayed(new Runnable() { public void run() {
	                	ThreadViewAdapter.collapseListItem(webView);
	                } }, 500);
	            }
		        ConversationListItem.finishExpand(listItemView);
		        
		        // The elapsed time since bindView goes to any waiting callback, which is then
		        // cleared so it fires only once.
		        if(getLoadCallback(EmailDetailView.this) != null)
		        {
		        	getLoadCallback(EmailDetailView.this).onLoadComplete(System.currentTimeMillis() - getViewStartTime(EmailDetailView.this));
		        	setLoadCallback(EmailDetailView.this, null);
		        }
		        // Resetting to 0 marks loading done, so a later requestLoadCallback answers at
		        // once.
		        setViewStartTime(EmailDetailView.this, 0);
			}
		});
	}
	/**
	 * These static accessors let the anonymous refresh callback read and write the instance's
	 * fields.
	 */
	static long getViewStartTime(EmailDetailView emailDetailView)
	{
		return emailDetailView.viewStartTime;
	}

	static LoadCallback getLoadCallback(EmailDetailView emailDetailView)
	{
		return emailDetailView.loadCallback;
	}

	static void setLoadCallback(EmailDetailView emailDetailView, LoadCallback loadCallback)
	{
		emailDetailView.loadCallback=loadCallback;
	}

	static void setViewStartTime(EmailDetailView emailDetailView, long viewStartTime)
	{
		emailDetailView.viewStartTime=viewStartTime;
	}
	/**
	 * If no load is pending (viewStartTime is 0), the callback gets 0 right away; otherwise it is
	 * stored, replacing any earlier one, and fires when the refresh completes. For example,
	 * binding at t=1000 and completing at t=1250 reports 250.
	 */
	void requestLoadCallback(LoadCallback callback)
	{
		if(viewStartTime == 0)
			callback.onLoadComplete(0);
		else
			loadCallback = callback;
	}

    interface LoadCallback
    {
        /**
         * loadTime is in milliseconds, measured from bindView to refresh completion, or 0 when no
         * load was pending.
         */
        void onLoadComplete(long loadTime);
    }
}
