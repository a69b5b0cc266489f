/*
 * Shows one folder's content, either a list of mails or a folder tree, built from a
 * MailFolderContentProvider passed in the fragment arguments. The same fragment serves as a screen
 * pane and, through FolderPickerDialog, as a destination-folder picker. Row clicks, checkbox
 * changes, swipe buttons, context menus, the options menu and the action mode all end in a few
 * shared helpers (moveMails, deleteMails, restoreMails, setMailsUnread, setFolderSubscribed).
 * Those helpers update EmailStore, often on a new thread, and then call Controller.signalSync.
 * State shared across these paths is the provider's adapter, the selectedMails list and the
 * actionMode handle. The lifecycle order matters: onCreate sets activity and store,
 * onActivityCreated reads the provider and builds the adapter, onStart/onStop register and drop
 * store listeners, and onDestroy releases the adapter and clears activity last.
 */
package com.pelrara.sync.traveler.mail;

import app.prefs.EncryptedSharedPreferences;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrara.android.common.ActionButton;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusDialogFragment;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.SwipeGestureListener;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.view.PullToRefreshListView;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.client.Notifications;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.AdapterList;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.SametimeSessionProvider;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.mail.content.MoveMailPickerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The fragment is itself the listener for dialog keys, preference changes, the subscribe button,
 * row clicks and long clicks, pull-to-refresh, Sametime status and mail checkbox changes, so every
 * one of those callbacks below reads and writes the same fields.
 */
@SuppressWarnings("rawtypes")
@TargetApi(5)
public class MailFolderContentFragment extends LotusDialogFragment implements DialogInterface.OnKeyListener,
        SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullToRefreshListView.OnRefreshListener, SametimeIntegration.Observer,
        MailListAdapter.OnMailCheckedChangeListener {
    /**
     * Callback handler for the {@link MailFolderContentFragment}.
     * 
     */
    public interface MailFolderContentContainer extends SametimeSessionProvider {

        /**
         * Called when a mail is selected.
         * 
         * @param mail
         *            The newly selected email.
         * 
         * @param sender
         *            The reference to MailFolderContentFragment that calls
         *            this method.
         */
        void onMailSelected(Email mail, Fragment sender);

        /**
         * Called when a mail is selected or deselected.
         * 
         * @param mail
         *            The newly selected email.
         * 
         * @param checked
         *            Returns whether it got checked or not.
         * 
         * @param selectedItems
         *            Returns a list of selected emails.
         * 
         * @param sender
         *            The reference to MailFolderContentFragment that calls
         *            this method.
         */
        void onMailCheckedChanged(Email mail, boolean checked, LinkedList selectedItems, Fragment sender);

        /**
         * Called when a folder is selected.
         * 
         * @param folder
         *            The newly selected folder.
         * 
         * @param sender
         *            The reference to MailFolderContentFragment that calls
         *            this method.
         */
        void onFolderSelected(Folder folder, Fragment sender);

    }

    /**
     * onActivityCreated creates two instances of this listener. One is built with a set of type
     * filters and the other ignores that same set. onStart registers both with the EmailStore, and
     * onStop drops them.
     */
    protected class MailFolderContentChangeListener extends BaseStoreChangeListener {
        public MailFolderContentChangeListener(final Activity activity) {
            super(activity);
        }

        /**
         * Reacts to a store change only while the fragment is attached. For the two operation
         * types checked below, it also removes the affected mail from the current multi-selection
         * before redrawing.
         */
        @Override
        public void onChangeUi(final int emailOperationType, final Object modifiedItem) {
            
            if (!isDetached()) {
                // For these two operation types, modifiedItem is unboxed as a Long luid. A bare
                // Email carrying only that luid is built so it can be passed to LinkedList.remove,
                // which matches by equals. The removal therefore finds a selected mail only when
                // Email equality accepts this luid-only copy.
                if (105 == emailOperationType || 112 == emailOperationType) {
                    Email mail = new Email();
                    mail.setLuid(((Long) modifiedItem).longValue());
                    if (selectedMails.remove(mail)) {
                        // Keeps the adapter's checkbox state and the action mode title in step
                        // with selectedMails. The title is the count followed by a space, so three
                        // remaining selections show "3 ".
                        getAdapter2().getMailAdapter().removeSelectedLuid(mail.getLuid());
                        ((ActionMode) actionMode).setTitle(selectedMails.size() + " ");
                    }
                }
                // Runs for every change type the listener receives, not just the two above, so the
                // list redraws after each store update.
                notifyAdapterChanged();
            }
        }
    }

    /**
     * Registered only when highlight selection is on (see registerDataSetObserver). After every
     * adapter data change, it looks up the provider's remembered selection in the new data and
     * selects it again.
     */
    protected class MailFolderDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // The provider keeps the selected object rather than only a position, so the same mail
            // or folder can be found again after rows are inserted or removed.
            final Object obj2Select = contentProvider.getSelectedItem();
            if (null != obj2Select) {
                if (Email.class.isAssignableFrom(obj2Select.getClass())) {
                    Email eml = (Email) obj2Select;
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail",
                                "MailFolderContentFragment$MailFolderDataSetObserver", "onChanged", 705,
                                "Data set changed in mail. The currently selected item is: %s, from %s", new Object[] {
                                        eml.getSubject(), eml.getFrom() });
                    }
                } else if (Folder.class.isAssignableFrom(obj2Select.getClass())) {
                    Folder folder = (Folder) obj2Select;
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail",
                                "MailFolderContentFragment$MailFolderDataSetObserver", "onChanged", 709,
                                "Data set changed in folder. The currently selected folder is %s",
                                new Object[] { folder.getName() });
                    }
                }

                // Re-selects without smooth scrolling and with setSelection true, matching the
                // highlight pass in onActivityCreated.
                selectItem(obj2Select, false, true);
            }
        }
    }

    /**
     * Swipe action button for a single mail.
     * 
     */
    public class ActionSwipe extends ActionButton {
        /**
         * action is one of the codes handed out by MailFolderCircleProvider, and luid is the row's
         * mail. setSelectedLuid must run before onPress, or the press acts on luid 0.
         */
        private int action;
        private long luid;

        public ActionSwipe(final int id, final int drawable, final int action) {
            super(id, drawable);
            this.action = action;
        }

        /**
         * Wraps the row's mail in a one-element luid set and a one-element mail list, then
         * dispatches on the action code. The codes are the same menu ids addMailMenuItems uses:
         * 455 reply, 457 forward, 460 move to folder, 507 delete and 508 restore. Codes 463 to 466
         * become a calendar response number. Any other code returns false, so the swipe listener
         * sees the press as unhandled.
         */
        @Override
        public boolean onPress() {
            int detailAction;
            Set<Long> luids = new HashSet<Long>(1);
            luids.add(Long.valueOf(this.luid));
            List<Email> mails = new ArrayList<Email>();
            mails.add(EmailStore.instance(getActivity()).getMailByLuid(this.luid));
            switch (this.action) {
                case 455:
                    // Reply chooses the with-attachments action when Email.isSmartFwdReplyEnabled
                    // is true, and the plain reply action otherwise. Either way the compose screen
                    // receives the mail's luid as an extra.
                    startActivity(new Intent(getActivity(), Compose.class).setAction(Email.isSmartFwdReplyEnabled(getActivity())
                            ? "com.pelrara.sync.traveler.ComposeEmail.reply_w_attachments"
                            : "com.pelrara.sync.traveler.ComposeEmail.reply").putExtra(
                            "com.pelrara.sync.clientemail_luid", mails.get(0).getLuid()));
                    // detailAction -1 marks actions that are finished here, so only calendar
                    // responses reach processResponseActions below.
                    detailAction = -1;
                    break;
                case 457:
                    startActivity(new Intent(getActivity(), Compose.class).setAction("com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments").putExtra("com.pelrara.sync.clientemail_luid", mails.get(0).getLuid()));
                    detailAction = -1;
                    break;
                case 460:
                    moveMails(mails);
                    detailAction = -1;
                    break;
                // Codes 463, 464 and 465 all become response 1, and 466 becomes response 2. These
                // are the same response numbers onMailMenuItemSelected uses for the accept-group
                // and decline menu items.
                case 463:
                case 464:
                case 465:
                    detailAction = 1;
                    break;
                case 466:
                    detailAction = 2;
                    break;
                case 507:
                    deleteMails(luids);
                    detailAction = -1;
                    break;
                case 508:
                    restoreMails(luids);
                    detailAction = -1;
                    break;

                default:
                    return false;
            }
            // No case sets 0, but the test treats 0 like -1. A detailAction of 1 or 2 is passed to
            // the calendar store together with the one-mail list.
            if (detailAction != -1 && detailAction != 0) {
                synchronized (activity) {
                    CalendarStore.instance(getActivity()).processResponseActions(detailAction, new MailResponseActions(mails));
                }
            }
            return true;
        }

        /**
         * getActionButtons calls this for every button it creates, with the luid of the row under
         * the swipe.
         */
        public void setSelectedLuid(long luid) {
            this.luid = luid;
        }
    }

    /**
     * Provides the swipe action buttons for a list row.
     * 
     */
    public class MailFolderCircleProvider implements SwipeGestureListener.ButtonProvider {

        /**
         * Builds the swipe buttons for the row at pos. The list item id is used as the mail luid.
         * Delete comes first and is always included. Restore is added only in the trash list type.
         * Drafts, folder and trash lists get nothing more. Other list types get move (except in
         * search lists), followed by either forward and reply or the calendar buttons that fit the
         * mail's notice info.
         */
        @Override
        public List getActionButtons(int pos) {

            EmailStore mailStore = EmailStore.instance(activity);
            CalendarStore cal = CalendarStore.instance(activity);
            List<ActionSwipe> buttons = new ArrayList<ActionSwipe>();
            Email email = null;
            Pair detailInfo = null;
            long luid = getListView().getItemIdAtPosition(pos);
            if (null != mailStore) {
                email = mailStore.getMailByLuid(luid);
                // A luid that no longer maps to a mail, or a missing calendar store, returns an
                // empty list, so the row shows no buttons.
                if (email == null || cal == null) {
                    return buttons;
                }
                // detailInfo is a pair from the calendar store: first is a notice type and second
                // a state value. Calendar buttons are offered only when second is 0.
                detailInfo = cal.queryNoticeInfo(email.getLuid());
            }
            MailFolderContentAdapter adapter = getAdapter2();

            // Each button's first argument is dpToPx(62). On a screen with density 1.5, that is 93
            // pixels.
            buttons.add(new ActionSwipe(dpToPx(62), R.drawable.ic_action_discard, 507));
            if (adapter.hasMailAdapter() && adapter.getMailAdapter().getListType() == MailListAdapter.TYPE_TRASH) {
                buttons.add(new ActionSwipe(dpToPx(62), R.drawable.ic_action_restore, 508));
            }

            if (adapter.hasMailAdapter() && adapter.getMailAdapter().getListType() != MailListAdapter.TYPE_DRAFTS
                    && adapter.getMailAdapter().getListType() != MailListAdapter.TYPE_FOLDER
                    && adapter.getMailAdapter().getListType() != MailListAdapter.TYPE_TRASH) {

                if (adapter.getMailAdapter().getListType() != MailListAdapter.TYPE_SEARCH) {
                    buttons.add(new ActionSwipe(dpToPx(62), R.drawable.ic_action_move, 460));
                }

                // A mail with no notice info is treated as plain mail and gets forward, then
                // reply.
                if (detailInfo == null) {
                    buttons.add(new ActionSwipe(dpToPx(62), R.drawable.ic_action_forward, 457));
                    buttons.add(new ActionSwipe(dpToPx(62), R.drawable.ic_action_reply, 455));

                } else if (((Integer) detailInfo.second).intValue() == 0) {
                    // The notice type picks the buttons. Types 2, 3 and 7 get two buttons, codes
                    // 465 and 466. Type 4 gets 463, types 5 and 8 get 464, and type 6 gets 463
                    // with the accept icon. For example, a type 4 notice whose second value is 0
                    // gets a single 463 button. Unlisted types get no calendar buttons.
                    switch (((Integer) detailInfo.first).intValue()) {
                        case 2:
                        case 3:
                        case 7:
                            buttons.add(new ActionSwipe(dpToPx(62), R.drawable.ic_action_accept, 465));
                            buttons.add(new ActionSwipe(dpToPx(62), R.drawable.ic_action_cancel, 466));
                            break;
                        case 4:
                            buttons.add(new ActionSwipe(dpToPx(62), R.drawable.ic_action_calendar_update, 463));
                            break;
                        case 5:
                        case 8:
                            buttons.add(new ActionSwipe(dpToPx(62), R.drawable.ic_menu_updatecal, 464));
                            break;
                        case 6:
                            buttons.add(new ActionSwipe(dpToPx(62), R.drawable.ic_action_accept, 463));
                            break;
                        default:
                            break;
                    }
                } else {
                    buttons.add(new ActionSwipe(dpToPx(62), R.drawable.ic_action_forward, 457));
                    buttons.add(new ActionSwipe(dpToPx(62), R.drawable.ic_action_reply, 455));
                }
            }
            // Stamps every button with the row's luid, because ActionSwipe.onPress reads the luid
            // from the button itself.
            for (int i = 0; i < buttons.size(); i++) {
                buttons.get(i).setSelectedLuid(luid);
            }

            return buttons;
        }

        /**
         * The swipe listener uses this to hold back swipes while the checkbox action mode is
         * active.
         */
        @Override
        public boolean inSelectionMode() {

            return isSelectionMode();
        }

    }

    /**
     * Move mail picker listener.
     * 
     */
    protected class MoveMailPickerListener implements MailFolderContentContainer, Runnable {
        /**
         * Serves as the container override for the FolderPickerDialog opened by moveMails. It
         * receives the picked folder and performs the move on a background thread, using itself as
         * the Runnable.
         */
        private List mails;
        private long targetFolderId;

        public MoveMailPickerListener(final List mails) {
            // Copies the list. Finishing the action mode clears selectedMails through
            // onDestroyActionMode, and without this copy the pending move would find an empty
            // list. A null argument becomes an empty list, which onFolderSelected then ignores.
            this.mails = mails == null ? new ArrayList() : new ArrayList(mails);
        }

        @Override
        public void onFolderSelected(final Folder folder, final Fragment sender) {
            // Does nothing for an empty move list, or after the outer fragment has been detached.
            if (this.mails.size() > 0 && !isDetached()) {
                MailFolderContentFragment frag = (MailFolderContentFragment) sender;
                this.targetFolderId = folder.getId();
                // Only the first mail's folder is compared. Picking the folder the mails already
                // sit in does not move them; it opens that folder's subfolders in the picker
                // instead.
                if (((Email) this.mails.get(0)).getFolder() == this.targetFolderId) {
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail",
                                "MailFolderContentFragment$MoveMailPickerListener", "onFolderSelected", 1553,
                                "Source folder %s selected. Drilling down into subfolders.",
                                new Object[] { folder.getName() });
                    }
                    ((FolderListPickerAdapter) ((MailFolderContentAdapter) ((HeaderViewListAdapter) frag
                            .getListView().getAdapter()).getWrappedAdapter()).getFolderAdapter())
                            .setSelectedFolder(folder);
                } else {
                    // For any other folder, it ends the selection mode, closes the picker, and
                    // moves the mails off the UI thread using the folder id stored above.
                    finishActionMode();
                    frag.dismiss();

                    Thread thread = new Thread(this);
                    thread.start();
                }
            }
        }

        @Override
        public void onMailSelected(final Email mail, final Fragment sender) {
            // not used right now
        }

        @Override
        public void onMailCheckedChanged(final Email mail, final boolean checked, final LinkedList selectedItems, final Fragment sender) {
            // not used right now
        }

        @Override
        public SametimeIntegration getSametimeIntegrationSession(final Context context) {
            // Forwards the Sametime session request to the outer fragment's container, or returns
            // null once the fragment is detached.
            return isDetached() ? null : getContainer().getSametimeIntegrationSession(context);
        }

        /**
         * Moves each mail by luid into targetFolderId, then calls Controller.signalSync once, with
         * the same arguments the delete, restore and subscription paths use.
         */
        @Override
        public void run() {
            EmailStore store = EmailStore.instance(activity);
            Iterator it = this.mails.iterator();
            Email eml;
            while (it.hasNext()) {
                eml = (Email) it.next();

                store.moveEmailToFolder(eml.getLuid(), this.targetFolderId);
            }

            Controller.signalSync(2, false, false, false, false, false, true);
        }
    }

    /**
     * Positive-button handler for the folder delete confirmation built in
     * onFolderMenuItemSelected.
     */
    private class FolderDeleteClickListener implements DialogInterface.OnClickListener {
        protected Folder folder;

        public FolderDeleteClickListener(final Folder fldr) {
            folder = fldr;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // Only the positive button deletes; any other button leaves the folder as it is.
            if (DialogInterface.BUTTON_POSITIVE == which) {
                // Go ahead and delete folder
                if (!isDetached()) {
                    EmailStore store = EmailStore.instance(activity);
                    // Mark the folder deleted and notify the adapter.
                    store.markFolderAsDeleted(folder.getId());

                    // The adapter is redrawn before the sync signal, so the folder leaves the list
                    // right away.
                    notifyAdapterChanged();

                    Controller.signalSync(2, false, false, false, false, false, true);

                    // If the deleted folder was the highlighted selection, the row at the same
                    // position, clamped to the new last row, is selected instead. For example,
                    // with old position 7 and a new count of 5, min(7, 4) selects row 4. When the
                    // list is now empty, the activity goes back instead.
                    if (isHighlightSelection() && folder.equals(contentProvider.getSelectedItem())) {
                        if (getListView().getAdapter().getCount() > 0) {

                            contentProvider.selectItemAt(getListView(), getContainer(), MailFolderContentFragment.this,
                                    Math.min(contentProvider.getSelectedPosition(), getListView().getAdapter().getCount() - 1), false,
                                    false);

                            notifyAdapterChanged();
                        } else {
                            activity.onBackPressed();
                        }
                    }
                }
            }
        }
    }

    /**
     * Carries a set of Long luids and the hard-delete flag chosen by deleteMails. It serves as the
     * dialog button listener and also as the background Runnable.
     */
    private class MailDeleteClickListener implements DialogInterface.OnClickListener, Runnable {
        private Set mails;
        private boolean isHard;

        public MailDeleteClickListener(final Set mailList, final boolean hardDelete) {
            mails = mailList;
            isHard = hardDelete;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // deleteMails gives this same listener to both dialog buttons, so this check is what
            // makes cancel do nothing.
            if (DialogInterface.BUTTON_POSITIVE == which) {
                this.performDelete();
            }
        }

        /**
         * Runs on the thread started by performDelete. It marks all luids deleted, hard or soft
         * according to isHard, then signals a sync.
         */
        @Override
        public void run() {
            EmailStore.instance(activity).markEmailsAsDeleted(this.mails.iterator(), this.isHard);
            Controller.signalSync(2, false, false, false, false, false, true);
        }

        /**
         * Returns false only when there are mails to delete and the fragment is detached. A null
         * or empty set returns true without deleting anything.
         */
        public boolean performDelete() {
            boolean performed = true;
            if (null != this.mails && this.mails.size() > 0) {
                if (isDetached()) {
                    performed = false;
                } else {
                    // The action mode is ended before the thread starts, so the selection UI is
                    // already cleared when the store update arrives.
                    finishActionMode();

                    Thread thread = new Thread(this);
                    thread.start();
                }
            }
            return performed;
        }
    }

    /**
     * Active Action mode handler class.
     * 
     */
    @TargetApi(11)
    protected class MailActionModeHandler implements ActionMode.Callback {
        /**
         * Passes the clicked item to the shared mail-menu handler together with the live
         * selection. When the item is handled, the action mode is invalidated so visibility is
         * recomputed.
         */
        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            boolean handled = onMailMenuItemSelected(item, selectedMails);
            if (handled) {
                invalidateActionMode();
            }
            return handled;
        }

        /**
         * On phones, the navigation drawer is locked closed while the action mode lasts. Any
         * single-choice highlight is cleared, so only checkboxes mark rows.
         */
        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            if (!CommonUtil.isTablet(activity)) {

                NavDrawerMailActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            // Setting actionMode here, as well as from the startSupportActionMode return value,
            // makes isSelectionMode true during the callbacks that follow.
            actionMode = mode;
            boolean retVal = addMailMenuItems(menu, selectedMails);
            clearSelection();
            notifyAdapterChanged();
            return retVal;
        }

        /**
         * Recomputes visibility for the whole selection on every invalidate. The return value is
         * always true, so the menu is always refreshed.
         */
        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            boolean retVal = updateMailMenuItems(menu, selectedMails);
            return retVal; // Return false if nothing is done
        }

        /**
         * Undoes onCreateActionMode and ends selection mode: single-choice mode comes back when
         * highlight is on, the drawer is unlocked on phones, and actionMode is set to null.
         */
        @Override
        public void onDestroyActionMode(final ActionMode mode) {

            if (isHighlightSelection()) {
                getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            if (!CommonUtil.isTablet(activity)) {

                NavDrawerMailActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            actionMode = null;

            clearSelectedMails();
            notifyAdapterChanged();
            // The container is told with a null mail and the now-empty list, so it can reset any
            // UI that depends on the selection.
            getContainer().onMailCheckedChanged(null, false, selectedMails, MailFolderContentFragment.this);
        }
    }

    /**
     * Restore counterpart of MailDeleteClickListener. It is started directly, without a
     * confirmation dialog.
     */
    private class MailRestoreThread implements Runnable {
        private Set mails;

        public MailRestoreThread(final Set mailList) {
            mails = mailList;
        }

        @Override
        public void run() {
            EmailStore.instance(activity).markEmailsUndeleted(this.mails.iterator());
            Controller.signalSync(2, false, false, false, false, false, true);
        }

        /**
         * Same contract as performDelete: false only when detached with mails to restore, and true
         * for a null or empty set.
         */
        public boolean performRestore() {
            boolean performed = true;
            if (null != this.mails && this.mails.size() > 0) {
                if (isDetached()) {
                    performed = false;
                } else {
                    finishActionMode();

                    Thread thread = new Thread(this);
                    thread.start();
                }
            }
            return performed;
        }
    }

    /**
     * Created on the first registration and then reused, so unregistering removes the same
     * instance that was registered.
     */
    private DataSetObserver dataSetObserver;

    protected EmailStore emailStore;

    /**
     * Read from the arguments in onActivityCreated. When it is missing, the fragment reports
     * itself finished. Methods such as getAdapter2 and clearSelection assume it is non-null.
     */
    protected MailFolderContentProvider contentProvider;

    /**
     * Receives only the change types in the filter array set up in onActivityCreated.
     */
    protected MailFolderContentChangeListener typeFilterListener;

    /**
     * Receives every change type except that filter array. onSametimeStatusChanged also feeds it
     * directly.
     */
    protected MailFolderContentChangeListener ignoredTypeListener;

    protected SwipeGestureListener swipeListener;

    /**
     * Set through setMailFolderContentContainerOverride. When it is null, the attached activity
     * must implement the container interface.
     */
    private MailFolderContentContainer container;

    private TextView syncStatusView;

    /**
     * The checked Email objects, in the order they were checked. The list itself, not a copy, is
     * passed to the container callbacks.
     */
    private LinkedList selectedMails;

    /**
     * Holds an ActionMode while mail checkboxes are selected and null otherwise; isSelectionMode
     * tests exactly this. Uses cast it to ActionMode.
     */
    private Object actionMode;

    /**
     * Set in onCreate and cleared at the end of onDestroy. Store lookups, menus and dialogs all go
     * through it.
     */
    Activity activity;

    /**
     * Everything here runs before the view exists. The options menu is enabled so
     * onCreateOptionsMenu and onPrepareOptionsMenu are called.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.emailStore = EmailStore.instance(this.activity);
        this.selectedMails = new LinkedList();
        this.setHasOptionsMenu(true);
    }

    /**
     * Fails fast if neither an override container nor an activity implementing the container
     * interface is available. moveMails sets the override before showing the picker, so the picker
     * passes this check.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        if (null == this.container && !MailFolderContentContainer.class.isAssignableFrom(activity.getClass())) {
            throw new IllegalArgumentException(String.format(
                    "Activity %s must implement %s or setMailFolderContentContainerOverride must be called",
                    activity.getClass().getName(), MailFolderContentContainer.class.getName()));
        }
    }

    /**
     * The inflated layout must contain android.R.id.list as a PullToRefreshListView, plus the
     * empty, subscribe and sync status views used below.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mail_folder_content, container, false);
    }

    @Override
    public LayoutInflater getLayoutInflater(final Bundle savedInstanceState) {
        return super.getLayoutInflater(savedInstanceState);
    }

    /**
     * Builds the whole screen once the activity exists: it reads the provider, wires the
     * listeners, creates the adapter, sets up the list, applies any auto-selection and shows the
     * optional sync status.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLentry("com.pelrara.sync.traveler.mail", "MailFolderContentFragment", "onActivityCreated", 179,
                    "Entering MailFolderContentFragment.onActivityCreated");
        }
        super.onActivityCreated(savedInstanceState);

        Bundle extras = this.getArguments();
        if (extras != null) {

            // The provider arrives as a Parcelable argument. Without it the else branch below
            // runs.
            this.contentProvider = (MailFolderContentProvider) extras
                    .getParcelable("com.pelrara.sync.traveler.mail.folderContentProvider");
        }
        if (extras != null && null != this.contentProvider) {
            // Both listeners are built from the same array, which keeps them complementary:
            // together they see each change type exactly once.
            Integer[] filterItems = new Integer[] { 1, 100, 2, 151, 110, 111 };

            // Listen for the filtered change types
            this.typeFilterListener = (MailFolderContentChangeListener) new MailFolderContentChangeListener(this.activity).setTypeFilters(filterItems);

            // Listen for every change type except the filtered ones
            this.ignoredTypeListener = (MailFolderContentChangeListener) new MailFolderContentChangeListener(this.activity).ignoreTypes(filterItems);

            // Set the adapter
            this.reloadAdapter();
            // Set up the list view
            final PullToRefreshListView list = this.setupListView();

            // The context menu is registered on the list, but onCreateContextMenu still skips it
            // when the arguments disable it or selection mode is active.
            this.registerForContextMenu(list);

            final MailFolderContentAdapter adapter = this.getAdapter2();
            // Pull-to-refresh is turned on only for the default mail list type. Folder, search,
            // drafts and trash lists keep it off.
            if (adapter.getMailAdapter() != null
                    && adapter.getMailAdapter().getListType() == MailListAdapter.TYPE_DEFAULT) {
                list.pullEnabled = true;
            }
            
            RelativeLayout rtv = (RelativeLayout) getActivity().findViewById(R.id.rootmain);
            // Swipe buttons are set up only on phones that support the action bar and whose
            // activity has the rootmain layout. The listener is also stored through
            // SwipeGestureListener.setInstance and takes over the list's touch and scroll events.
            if (!CommonUtil.isTablet(activity) && CommonUtil.isActionBarSupported() && rtv != null) {
                this.swipeListener = new SwipeGestureListener(rtv, list, new MailFolderCircleProvider(), getActivity());
                SwipeGestureListener.setInstance(swipeListener);
                rtv.setBackgroundColor(getActivity().getResources().getColor(R.color.WHITE));
                
                list.setOnTouchListener(this.swipeListener);
                list.setOnScrollListener(this.swipeListener.createScrollListener());
            }
        
            // enable list selection
            if (this.isHighlightSelection()) {
                // Single-choice mode lets the highlighted row stay marked between clicks.
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }

            // If there's a selection, select it
            if (extras.containsKey("com.pelrara.sync.traveler.mail.autoSelectMailId")) {
                // Auto-select by mail id uses smooth scrolling and setSelection false. If the mail
                // no longer exists, selectItem receives null and does nothing.
                this.selectItem(EmailStore.instance(this.activity).getMailByLuid(
                        extras.getLong("com.pelrara.sync.traveler.mail.autoSelectMailId")), true, false);
            } else if (extras.containsKey("com.pelrara.sync.traveler.mail.autoSelectFolderId")) {
                final Folder folder = EmailStore.instance(this.activity).queryFolderWithID(
                        extras.getLong("com.pelrara.sync.traveler.mail.autoSelectFolderId"));
                // A folder found by id scrolls smoothly only if it is a custom folder. An unknown
                // id gives null, which selectItem ignores.
                this.selectItem(folder, folder != null && folder.isCustomFolder(), false);
            }

            // If there's a highlighted item, highlight it
            if (extras.containsKey("com.pelrara.sync.traveler.mail.autoHighlightMailId")) {
                // The highlight pass runs after the select pass and uses setSelection true, so
                // both kinds of extras can apply in a single start.
                this.selectItem(EmailStore.instance(this.activity).getMailByLuid(
                        extras.getLong("com.pelrara.sync.traveler.mail.autoHighlightMailId")), true, true);
            } else if (extras.containsKey("com.pelrara.sync.traveler.mail.autoHighlightFolderId")) {
                final Folder folder = EmailStore.instance(this.activity).queryFolderWithID(
                        extras.getLong("com.pelrara.sync.traveler.mail.autoHighlightFolderId"));
                this.selectItem(folder, folder != null && folder.isCustomFolder(), true);
            }

            // Show the Sync Status
            if (extras.getBoolean("com.pelrara.sync.traveler.extra.showSyncStatusInContent", false)) {
                // The sync status view exists only when this extra is true; otherwise
                // getSyncStatusView returns null and the header stays hidden.
                this.syncStatusView = (TextView) getView().findViewById(R.id.syncStatus);
            }

            // Only show the header if syncStatus is visible
            Utilities.showViews(getSyncStatusView() != null, getView().findViewById(R.id.syncStatusHeader));

            // The subscribe button goes to onClick, which subscribes the current folder. The
            // preference listener watches tsTrashSync and is unregistered in onDestroy.
            this.getView().findViewById(R.id.subscribe_button).setOnClickListener(this);
            EncryptedSharedPreferences.Companion.getInstance().registerOnSharedPreferenceChangeListener(this);

            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLexit("com.pelrara.sync.traveler.mail", "MailFolderContentFragment", "onActivityCreated",
                        259, "Exiting MailFolderContentFragment.onActivityCreated");
            }
        } else {
            // Reset the view since no content provider
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                // Without a provider, the fragment logs the missing extra and reports itself
                // finished to the activity with result 0, so there is no list to set up.
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "MailFolderContentFragment", "onActivityCreated", 185,
                        "%s requires extra %s",
                        new Object[] { this.getClass().getName(), "com.pelrara.sync.traveler.mail.folderContentProvider" });
            }
            ((LotusFragmentActivity) this.activity).onFragmentFinished(this, 0, null);
        }
    }

    /**
     * Used only when the fragment is shown as a dialog, as the folder picker is. The title comes
     * from the arguments, and the key listener lets back climb the folder tree.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle extras = this.getArguments();
        if (extras != null
                && extras.containsKey("com.pelrara.sync.traveler.extra.dialogTitle")) {
            dialog.setTitle(extras.getString("com.pelrara.sync.traveler.extra.dialogTitle"));
        }

        dialog.setOnKeyListener(this);
        return dialog;
    }

    /**
     * Cleanup order matters. Dropping the observer goes through getAdapter2, which can rebuild the
     * adapter using activity, so activity is cleared last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EncryptedSharedPreferences.Companion.getInstance().unregisterOnSharedPreferenceChangeListener(this);

        this.unregisterDataSetObserver();
        if (null != this.contentProvider) {
            this.contentProvider.releaseAdapter();
        }

        this.activity = null;
    }

    /**
     * Each start registers both store listeners (the second with an extra 0L argument) and the
     * Sametime observer, then refreshes the adapter. Folder id 1 also clears the new-mail
     * notification.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.emailStore.registerListener(this.typeFilterListener);
        this.emailStore.registerListener(this.ignoredTypeListener, 0L);

        SametimeIntegration sti = this.getSametimeIntegration();
        if (null != sti) {
            sti.addObserver(this);
        }
        
        getAdapter2().refresh();
        
        Folder folder = this.getCurrentFolder();
        if (null != folder && 1L == folder.getId()) {
            Notifications.clearNewMailNotification(this.activity);
        }

        // On phones, the title becomes the folder name. The drawer indicator is enabled for folder
        // ids 1 to 5 and -2, and disabled for every other folder.
        if (!CommonUtil.isTablet(activity)) {
        	
        	this.updateTitle();
        	
        	if (NavDrawerMailActivity.drawerToggle != null && folder != null) {
        		if (folder.getId() == 1L || folder.getId() == 2L || folder.getId() == 3L || folder.getId() == 4L
        				|| folder.getId() == 5L || folder.getId() == -2L) {
        			NavDrawerMailActivity.drawerToggle.setDrawerIndicatorEnabled(true);
				} else {
					NavDrawerMailActivity.drawerToggle.setDrawerIndicatorEnabled(false);
				}
        	}
		}
    }

    /**
     * Mirrors onStart, so no store or Sametime callback reaches the fragment while it is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.emailStore.unRegisterListener(this.typeFilterListener);
        this.emailStore.unRegisterListener(this.ignoredTypeListener);

        SametimeIntegration sti = this.getSametimeIntegration();
        if (null != sti) {
            sti.removeObserver(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	outState.putString("AndroidBug", "http://code.google.com/p/android/issues/detail?id=19211");
        super.onSaveInstanceState(outState);
    }

    /**
     * All four items use this fragment's id as their group, so they can be found and hidden per
     * fragment. Their visibility is decided in onPrepareOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.add(this.getId(), 452, 0, R.string.create_subfolder)
                .setIcon(android.R.drawable.ic_menu_add);

        menu.add(this.getId(), 509, 0, R.string.purge)
                .setIcon(R.drawable.ic_menu_purge);

        menu.add(this.getId(), 450, 0, R.string.STR_FOLDER_SUBSCRIBE).setIcon(
                android.R.drawable.ic_menu_set_as);
        menu.add(this.getId(), 451, 0, R.string.unsubscribe_folder)
                .setIcon(android.R.drawable.ic_menu_set_as);
    }

    /**
     * On Ice Cream Sandwich and later, the menu is rebuilt from the activity and this fragment
     * before every prepare, and then each item's visibility is recomputed from the current folder.
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        if (CommonUtil.isIceCreamSandwich()) {
            menu.clear();
            activity.onCreateOptionsMenu(menu);
            onCreateOptionsMenu(menu, null);
        }
        super.onPrepareOptionsMenu(menu);

        int fragId = this.getId();

        final Folder folder = this.getCurrentFolder();

        // Folder id 5 is the case this code names trash. Purge shows only there and only while
        // that folder holds mail. Create appears on tablets, or on phones for folder -2.
        final boolean custom = folder != null && folder.isCustomFolder();
        final boolean trash = folder == null ? false : folder.getId() == 5L;
        final boolean canAdd = CommonUtil.isTablet(activity) || folder != null && folder.getId() == -2L;
        final boolean canPurge = trash && this.emailStore.hasMail(5L);

        // In a custom folder the create item is titled as creating a subfolder; elsewhere it is
        // titled as creating a folder.
        Utilities.findItem(menu, fragId, 452)
                .setTitle(custom ? R.string.create_subfolder : R.string.create_folder_menu_item).setVisible(canAdd);
        Utilities.findItem(menu, fragId, 509).setVisible(canPurge);

        // Subscribe and unsubscribe are never shown together. Each appears only for a custom
        // folder whose subscription can change, chosen by its current selected flag.
        if (custom && folder.canChangeSubscription()) {
            boolean selected = folder.getSelected();
            Utilities.findItem(menu, fragId, 450).setVisible(!selected);
            Utilities.findItem(menu, fragId, 451).setVisible(selected);
        } else {
            Utilities.findItem(menu, fragId, 450).setVisible(false);
            Utilities.findItem(menu, fragId, 451).setVisible(false);
        }
    }

    /**
     * Handles the four items added above. Any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case 450:
                this.setSubscribed(true);
                break;
            case 451:
                this.setSubscribed(false);
                break;
            case 452: {
                CreateSubfolderDialog fragment = CreateSubfolderDialog.newInstance("",
                        this.getCurrentFolder());
                fragment.showAllowingStateLoss(this.getFragmentManager(), "dialog");
                break;
            }
            case 509:
                // Purge hands every deleted mail id to deleteMails. Inside the trash folder that
                // always asks for confirmation and deletes hard.
                this.deleteMails(this.emailStore.getAllDeletedMailIDs());
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * The menu opens only when the arguments allow it and no checkbox selection is active. The
     * pressed row's item decides whether folder items or mail items are added.
     */
    @SuppressWarnings({ "unchecked", "synthetic-access" })
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        if (!this.isContextMenuDisabled()) {
            if (!this.isSelectionMode()) {
                final Class folderClass = Folder.class;
                final Class emailClass = Email.class;

                final int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
                final Object selectedItem = ((ListView) this.getListView()).getAdapter().getItem(position);
                final Class itemClass = selectedItem.getClass();

                if (folderClass.isAssignableFrom(itemClass)) {
                    this.addFolderMenuItems(menu, (Folder) selectedItem);
                } else if (emailClass.isAssignableFrom(itemClass)) {
                    final List selection = new ArrayList();
                    selection.add(selectedItem);

                    // Mail items reuse the action mode's builder and pruner with a one-mail
                    // selection, so the context menu and action bar show the same choices.
                    this.addMailMenuItems(menu, selection);
                    this.updateMailMenuItems(menu, selection);
                }
            }
        }
    }

    /**
     * Items from other groups belong to other fragments' menus and are passed on unchanged. For
     * this group, the pressed row's item decides which handler runs.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean handled = false;
        final Class folderClass = Folder.class;
        final Class emailClass = Email.class;

        if (item.getGroupId() != this.getId()) {
            return super.onContextItemSelected(item);
        }

        // Get the right object from the position
        final AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final Object selectedItem = ((ListView) this.getListView()).getAdapter().getItem(cmi.position);
        final Class itemClass = selectedItem.getClass();

        if (folderClass.isAssignableFrom(itemClass)) {
            this.onFolderMenuItemSelected(item, (Folder) selectedItem);
            handled = true;
        } else if (emailClass.isAssignableFrom(itemClass)) {
            final List selection = new ArrayList(1);
            selection.add(selectedItem);
            this.onMailMenuItemSelected(item, selection);
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * The id is treated as a folder id. A custom folder returns false, so the long press opens the
     * context menu instead. Any other row toggles its checkbox, which ends in
     * onMailCheckedChanged.
     */
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        Folder folder = EmailStore.instance(this.activity).queryFolderWithID(id);
        boolean handled;
        if (folder != null && folder.isCustomFolder()) {
            handled = false;
        } else {
            // Long press toggles the mail checkbox
            View checkbox = view.findViewById(R.id.email_checkbox);
            if (checkbox == null) {
                // When the row view has no checkbox of its own, the checkbox is searched in the
                // row's grandparent view instead.
                checkbox = ((View) view.getParent().getParent()).findViewById(R.id.email_checkbox);
            }
            if (checkbox != null) {
                checkbox.performClick();
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Outside selection mode, a click selects the row through the provider. In selection mode with
     * nothing checked, the click ends selection mode. Otherwise the click toggles the row's
     * checkbox.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLentry("com.pelrara.sync.traveler.mail", "MailFolderContentFragment", "onItemClick", 511,
                    "MailFolderContentFragment.onItemClick()");
        }
        if (!this.isSelectionMode()) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "MailFolderContentFragment", "onItemClick", 514,
                        "calling onListItemClick from onItemClick with position %d", new Object[] { position });
            }
            this.contentProvider.selectItemAt(this.getListView(), this.getContainer(), this, position, false, false);
            this.notifyAdapterChanged();
        } else if (this.selectedMails.isEmpty()) {
            // Reached when the action mode is still open but its list is empty; the stale mode is
            // closed.
            this.clearSelection();
            this.finishActionMode();
        } else {
            View checkbox = view.findViewById(R.id.email_checkbox);
            if (checkbox != null) {
                checkbox.performClick();
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLexit("com.pelrara.sync.traveler.mail", "MailFolderContentFragment", "onItemClick", 532,
                            "MailFolderContentFragment.onItemClick()");
                }
            }
        }
    }

    /**
     * Adds every mail item the menus can show: six calendar options, then edit, restore, reply,
     * reply to all, forward, move, delete, read, unread and chat. updateMailMenuItems hides the
     * ones that do not apply. On tablets, several items are shown on the action bar.
     */
    @TargetApi(11)
    protected boolean addMailMenuItems(final Menu menu, List emails) {
        if (null == emails) {
            emails = new ArrayList();
        }

        // For a context menu with at least one mail, the header is the first mail's subject.
        if (!emails.isEmpty() && ContextMenu.class.isAssignableFrom(menu.getClass())) {
            ((ContextMenu) menu).setHeaderTitle(((Email) emails.get(0)).getSubject());
        }

        int mailGroupId = this.getId();
        boolean isTablet = CommonUtil.isTablet(activity);
        // Add calendar options
        MenuItemCompat.setShowAsAction(
                Utilities.addDistinctMenuOption(activity, menu, CalendarUtilities.MENUOPTION_ACCEPT, mailGroupId),
                isTablet ? MenuItemCompat.SHOW_AS_ACTION_ALWAYS : MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(
                Utilities.addDistinctMenuOption(activity, menu, CalendarUtilities.MENUOPTION_DECLINE, mailGroupId),
                isTablet ? MenuItemCompat.SHOW_AS_ACTION_ALWAYS : MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat
                .setShowAsAction(
                        Utilities.addDistinctMenuOption(activity, menu, CalendarUtilities.MENUOPTION_TENTATIVE,
                                mailGroupId), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(
                Utilities.addDistinctMenuOption(activity, menu, CalendarUtilities.MENUOPTION_UPDATE_CALENDAR,
                        mailGroupId), isTablet ? MenuItemCompat.SHOW_AS_ACTION_ALWAYS : MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(
                Utilities.addDistinctMenuOption(activity, menu, CalendarUtilities.MENUOPTION_ADD_TO_CALENDAR,
                        mailGroupId), isTablet ? MenuItemCompat.SHOW_AS_ACTION_ALWAYS : MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat
                .setShowAsAction(
                        Utilities.addDistinctMenuOption(activity, menu, CalendarUtilities.MENUOPTION_REMOVE_FROM_CALENDAR,
                                mailGroupId), MenuItemCompat.SHOW_AS_ACTION_NEVER);

        // Edit is added with id 461, which updateMailMenuItems shows only for a single mail in
        // folder 2.
        MenuItem mailItem = menu.add(mailGroupId, 461, 0,
                R.string.edit).setIcon(android.R.drawable.ic_menu_edit);
        if (isTablet) {
            MenuItemCompat.setShowAsAction(mailItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        }

        MenuItemCompat.setShowAsAction(
                menu.add(mailGroupId, 508, 0,
                        R.string.restore).setIcon(R.drawable.ic_action_restore),
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        MenuItemCompat.setShowAsAction(menu.add(mailGroupId, 455, 0, R.string.reply)
                .setIcon(R.drawable.ic_action_reply), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(
                menu.add(mailGroupId, 456, 0, R.string.reply_to_all)
                        .setIcon(R.drawable.ic_action_reply_all), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(menu.add(mailGroupId, 457, 0, R.string.forward)
                .setIcon(
                        R.drawable.ic_action_forward), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(
                menu.add(mailGroupId, 460, 0, R.string.move_to_folder)
                        .setIcon(R.drawable.ic_action_move), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(
                menu.add(mailGroupId, 507, 0, R.string.delete)
                        .setIcon(
                                R.drawable.ic_action_delete), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat
                .setShowAsAction(
                        menu.add(mailGroupId, 458, 0, R.string.mark_as_read),
                        MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(
                menu.add(mailGroupId, 459, 0,
                        R.string.mark_as_unread), MenuItemCompat.SHOW_AS_ACTION_NEVER);

        MenuItemCompat.setShowAsAction(
                menu.add(mailGroupId, 462, 0, R.string.chat).setIcon(R.drawable.ic_chat),
                MenuItemCompat.SHOW_AS_ACTION_NEVER);

        // Always true, so the action mode is always created. Visibility is left to
        // updateMailMenuItems.
        return true;
    }

    /**
     * Sets each mail item's visibility from the selection size, the current folder and the
     * selected mails' states. It always returns true.
     */
    protected boolean updateMailMenuItems(final Menu menu, List emails) {
        if (null == emails) {
            emails = new ArrayList();
        }

        Folder currFolder = this.getCurrentFolder();
        // With no current folder the id is -1, so none of the folder-specific rules match.
        long folderId = currFolder == null ? -1 : currFolder.getId();

        int mailGroupId = this.getId();
        boolean hasSelection = emails.size() > 0;
        boolean hasSingleSelection = 1 == emails.size();

        // Folders 2, 3 and 4 block reply, reply to all, forward, move and chat.
        boolean allowForward = 2L != folderId && 3L != folderId && 4L != folderId;

        // Calendar visibility is computed first because its result hides reply, reply to all and
        // forward for calendar mail.
        boolean hasFolderContentProviderCalendarSelection = this.updateCalendarMenuItems(menu, emails);
        boolean isPrivateEmail = hasSingleSelection && ((Email) emails.get(0)).isPrivate();
        boolean isTrashList = (currFolder != null && currFolder.getId() == 5L);

        // Handle single selection
        Utilities.findItem(menu, mailGroupId, 461).setVisible(
                2L == folderId && hasSingleSelection);

        // Allow delete only when selection is non-empty, and restore only in trash folder
        Utilities.findItem(menu, mailGroupId, 507).setVisible(hasSelection);
        // Delete needs at least one mail. Restore also needs the current folder to be id 5.
        Utilities.findItem(menu, mailGroupId, 508).setVisible(hasSelection && isTrashList);

        Utilities.findItem(menu, mailGroupId, 455).setVisible(
                hasSingleSelection && allowForward && !hasFolderContentProviderCalendarSelection && !isTrashList);
        Utilities.findItem(menu, mailGroupId, 456).setVisible(
                hasSingleSelection && allowForward && !hasFolderContentProviderCalendarSelection && !isTrashList);
        Utilities.findItem(menu, mailGroupId, 457).setVisible(
                hasSingleSelection && allowForward && !hasFolderContentProviderCalendarSelection && !isPrivateEmail && !isTrashList);
        // Move also requires the store to report destination folders. Folder id 0 is queried as
        // -1.
        Utilities.findItem(menu, mailGroupId, 460).setVisible(
                hasSelection && allowForward && !isTrashList && EmailStore.instance(activity).hasDestinationFolders(
                        0L == folderId ? -1L : folderId));

        // Trash selections skip the scan, so both read items stay hidden there. Outside trash, one
        // unread and one read mail make both items visible. The loop stops early once it has seen
        // both.
        boolean containsRead = false, containsUnread = false;
        if (!isTrashList) {
            Iterator itEml = emails.iterator();
            Email eml;
            while (itEml.hasNext()) {
                eml = (Email) itEml.next();
                if (eml.isUnread()) {
                    containsUnread = true;
                } else {
                    containsRead = true;
                }
                // if we found both containsRead & containsUnread are true, no reason to continue.
                if (containsRead && containsUnread) {
                    break;
                }
            }
        }

        // on selection of any unread email, show option Mark As Read.
        Utilities.findItem(menu, this.getId(), 458).setVisible(containsUnread);
        // on selection of any read email, show option Mark As Unread.
        Utilities.findItem(menu, this.getId(), 459)
                .setVisible(containsRead);

        // Chat needs a single mail outside the blocked folders and a Sametime session that reports
        // the sender's address as online.
        SametimeIntegration integ = this.getContainer().getSametimeIntegrationSession(activity);
        boolean isChatVisible = hasSingleSelection && allowForward && integ != null
                && integ.isOnline(((Email) emails.get(0)).getFromRecipient().getEmailAddress());
        Utilities.findItem(menu, mailGroupId, 462).setVisible(isChatVisible);
        return true;
    }

    /**
     * Updates the calendar menu items for the given mails, consulting the calendar store for the notice type of
     * each mail.
     * 
     * @return true if the selection has calendar actions.
     */
    @SuppressWarnings("unchecked")
    protected boolean updateCalendarMenuItems(final Menu menu, final List mailList) {
        // Counts the distinct notice categories in the selection: invites (types 2, 3, 7), updates
        // (4, 8), declines (5) and accepts (6). The counts decide which calendar items are shown.
        // The return value is true when the selection has calendar actions.
        CalendarStore calStore = CalendarStore.instance(activity);

        boolean hasSelection = false;
        boolean hasInvites = false, hasUpdates = false, hasAccepts = false, hasDeclines = false;
        int actionCount = 0;

        Email eml;
        Pair<Integer, Integer> detailInfo;
        Iterator<Email> itMails = mailList.iterator();
        while (itMails.hasNext()) {
            eml = itMails.next();
            detailInfo = calStore.queryNoticeInfo(eml.getLuid());
            // A single mail with no notice info hides every calendar item and stops the loop, even
            // if earlier mails had calendar notices.
            if (null == detailInfo) {
                hasSelection = false;
                break;
            }
            switch (detailInfo.first) {
                case 2: // fall through on purpose
                case 3: // fall through on purpose
                case 7:
                    if (!hasInvites)
                        actionCount++;
                    hasInvites = true;
                    break;
                case 4: // fall through on purpose
                case 8:
                    if (!hasUpdates)
                        actionCount++;
                    hasUpdates = true;
                    break;
                case 5:
                    if (!hasDeclines)
                        actionCount++;
                    hasDeclines = true;
                    break;
                case 6:
                    if (!hasAccepts)
                        actionCount++;
                    hasAccepts = true;
                    break;
                default:
                    break;
            }
            // A selection counts as actionable if any one of its mails has a state value of 0.
            hasSelection |= 0 == detailInfo.second.intValue();
        }

        int mailGroupId = this.getId();

        // Accept also appears when categories are mixed. For example, an invite (type 2) and an
        // update (type 4), both with state 0, give actionCount 2: accept shows, decline, tentative
        // and update are hidden, and the method returns true.
        Utilities.findItem(menu, mailGroupId, CalendarUtilities.MENUOPTION_ACCEPT.menuId).setVisible(hasSelection && (hasInvites || 1 < actionCount));
        Utilities.findItem(menu, mailGroupId, CalendarUtilities.MENUOPTION_DECLINE.menuId).setVisible(hasSelection && (hasInvites && !hasUpdates && !hasAccepts && !hasDeclines));
        Utilities.findItem(menu, mailGroupId, CalendarUtilities.MENUOPTION_TENTATIVE.menuId).setVisible(hasSelection && (hasInvites && !hasUpdates && !hasAccepts && !hasDeclines));
        Utilities.findItem(menu, mailGroupId, CalendarUtilities.MENUOPTION_UPDATE_CALENDAR.menuId).setVisible(hasSelection && (hasUpdates && !hasInvites && !hasAccepts && !hasDeclines));
        Utilities.findItem(menu, mailGroupId, CalendarUtilities.MENUOPTION_ADD_TO_CALENDAR.menuId).setVisible(hasSelection && (hasAccepts && !hasInvites && !hasUpdates && !hasDeclines));
        Utilities.findItem(menu, mailGroupId, CalendarUtilities.MENUOPTION_REMOVE_FROM_CALENDAR.menuId).setVisible(
                hasSelection && (hasDeclines && !hasInvites && !hasUpdates && !hasAccepts));

        return hasSelection && 0 < actionCount;
    }

    /**
     * Manages the mail context menu click event.
     * 
     * @param item
     * @return true if the event was consumed.
     */
    protected boolean onMailMenuItemSelected(final MenuItem item, final List selectedEmails) {
        // Handles action mode and context menu items for a non-empty selection. Some items act at
        // once and return. Compose items pick an intent action, and calendar items pick a response
        // number. An empty or null selection returns false.
        final int itemId = item.getItemId();
        boolean handled = false;
        if (null != selectedEmails && selectedEmails.size() > 0) {
            String action = null;
            int response;
            Set<Long> selectedEmailLuids = null;
            switch (itemId) {
                // Id 424 only clears the checked mails and redraws; the action mode stays open.
                case 424:
                    clearSelectedMails();
                    notifyAdapterChanged();
                    return true;
                case 455:
                    action = Email.isSmartFwdReplyEnabled(getActivity())
                    ? "com.pelrara.sync.traveler.ComposeEmail.reply_w_attachments" : "com.pelrara.sync.traveler.ComposeEmail.reply";
                    response = 0;
                    break;
                case 456:
                    action = Email.isSmartFwdReplyEnabled(getActivity())
                    ? "com.pelrara.sync.traveler.ComposeEmail.reply_to_all_w_attachments" : "com.pelrara.sync.traveler.ComposeEmail.reply_to_all";
                    response = 0;
                    break;
                case 457:
                    action = "com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments";
                    response = 0;
                    break;
                case 458:
                    this.setMailsUnread(true, selectedEmails);
                    return true;
                case 459:
                    this.setMailsUnread(false, selectedEmails);
                    return true;
                case 460:
                    this.moveMails(selectedEmails);
                    return true;
                case 461:
                    action = "com.pelrara.sync.traveler.ComposeEmail.edit";
                    response = 0;
                    break;
                case 507: {
                    selectedEmailLuids = new HashSet(selectedEmails.size());
                    final Iterator itEmails = selectedEmails.iterator();
                    while (itEmails.hasNext()) {
                        selectedEmailLuids.add(((Email) itEmails.next()).getLuid());
                    }
                    this.deleteMails(selectedEmailLuids);
                    return true;
                }
                case 508: {
                    selectedEmailLuids = new HashSet(selectedEmails.size());
                    final Iterator it = selectedEmails.iterator();
                    while (it.hasNext()) {
                        selectedEmailLuids.add(((Email) it.next()).getLuid());
                    }
                    this.restoreMails(selectedEmailLuids);
                    return true;
                }
                // Calendar ids become response numbers: decline 2, tentative 3, and the accept,
                // update, add and remove items 1.
                case R.id.menu_decline:
                    response = 2;
                    break;
                case R.id.menu_accept:
                case R.id.menu_updatecal:
                case R.id.menu_addtocal:
                case R.id.menu_removefromcal:
                    response = 1;
                    break;
                case R.id.menu_tentative:
                    response = 3;
                    break;

                default:
                    return false;
            }

            // Response 0 means compose. The compose screen gets the chosen action and the first
            // selected mail's luid, so reply with three mails selected answers only the first.
            if (response != 0) {
                CalendarStore.instance(activity).processResponseActions(response,
                        new MailResponseActions(selectedEmails));
            } else {
                this.startActivity(new Intent(activity, Compose.class).setAction(action).putExtra(
                        "com.pelrara.sync.clientemail_luid", ((Email) selectedEmails.get(0)).getLuid()));
            }

            // After compose or a calendar response, the mails are passed with markedUnread true,
            // which switches every unread one to read. Then selection mode ends.
            this.setMailsUnread(true, selectedEmails);
            this.finishActionMode();
            handled = true;
        }
        return handled;
    }

    /**
     * Only the subscribe button is registered with this listener, so any click subscribes the
     * current folder.
     */
    @Override
    public void onClick(final View v) {
        this.setSubscribed(true);
    }

    /**
     * Lets the back key move the folder picker to the parent folder when shown as a dialog.
     * 
     * @param dialog
     * @param keyCode
     * @param event
     * @return true if event was consumed.
     */
    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Only a back-key release in dialog mode is handled. selectParentFolder's result is
        // returned as is; false lets the dialog treat back normally, for example at the top
        // folder.
        boolean handled = false;

        if ((KeyEvent.KEYCODE_BACK == keyCode) && (KeyEvent.ACTION_UP == event.getAction())
                && this.getShowsDialog()) {
            handled = ((FolderListPickerAdapter) this.getAdapter2().getFolderAdapter())
                    .selectParentFolder();
        }

        return handled;
    }

    @TargetApi(11)
    @Override
    public void onMailCheckedChanged(final Email mail, final boolean checked) {
        // The first checked mail starts the action mode. Later checks only add to the list.
        if (checked) {
            selectedMails.add(mail);
            if (1 == selectedMails.size()) {
                actionMode = ((ActionBarActivity) activity).startSupportActionMode(new MailActionModeHandler());
            }
        } else {
            selectedMails.remove(mail);
            // Unchecking the last mail ends the action mode and returns early. onDestroyActionMode
            // then notifies the container instead of the lines below.
            if (selectedMails.isEmpty()) {
                finishActionMode();
                return;
            }
        }
        ((ActionMode) actionMode).setTitle(this.selectedMails.size() + " ");
        final MailFolderContentContainer container = this.getContainer();
        container.onMailCheckedChanged(mail, checked, this.selectedMails, this);

        this.invalidateActionMode();
    }

    @Override
    public void onSametimeStatusChanged() {
        /*
         * Sametime status has changed. Notify the adapter so the collab icon being displayed can reflect the new status. This is done by signaling a mail
         * changed event without providing which mail changed.
         */
    	ignoredTypeListener.onChange(0, null);
    }

    /**
     * Only the tsTrashSync key matters; a change there rebuilds the adapter for the new trash
     * setting.
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        if ("tsTrashSync".equals(key)) {
            this.reloadAdapter();
        }
    }

    /**
     * Get the current folder being displayed.
     * 
     * @return The current folder.
     */
    public Folder getCurrentFolder() {
        // Returns null when no provider was supplied, which menus and helpers treat as "no
        // folder".
        return this.contentProvider == null ? null : this.contentProvider.getFolder();
    }

    /**
     * Returns the view for the list view.
     * 
     * @return The list view.
     */
    public PullToRefreshListView getListView() {
        // Returns null before the view is created and after it is destroyed.
        final View v = this.getView();
        return v == null ? null : (PullToRefreshListView) v.findViewById(android.R.id.list);
    }

    /**
     * Get the list adapter for the fragment.
     * 
     * @return The adapter or null.
     */
    public MailFolderContentAdapter getAdapter2() {

        // Rebuilds the adapter when the provider has none, so callers never receive null from the
        // provider. Needs a non-null contentProvider.
        if (this.contentProvider.getAdapter() == null) {
            this.reloadAdapter();
        }

        return this.contentProvider.getAdapter();
    }

    /**
     * Get the sync status view or null if the sync status isn't being shown.
     * 
     * @return The TextView for the sync status.
     */
    public TextView getSyncStatusView() {
        return this.syncStatusView;
    }

    /**
     * Clears the list's choices and the provider's selection.
     */
    public void clearSelection() {
        // Drops the list's checked rows and the provider's remembered selection, with position
        // reset to -1.
        ListView list = this.getListView();
        list.clearChoices();
        list.requestLayout();
        this.contentProvider.setSelectedItem((Object) null);
        this.contentProvider.setSelectedPosition(-1);
    }

    /**
     * Must be called before the fragment attaches, or onAttach will require the activity to
     * implement the container.
     */
    public void setMailFolderContentContainerOverride(final MailFolderContentContainer container) {
        this.container = container;
    }

    public boolean isSelectionMode() {
        return this.actionMode != null;
    }

    @TargetApi(11)
    public void finishActionMode() {
        // The drawer is unlocked on phones even when no action mode is open. Finishing an open
        // mode runs onDestroyActionMode, which clears the selection.
        if (!CommonUtil.isTablet(activity)) {
            NavDrawerMailActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        if (this.isSelectionMode()) {
            ((ActionMode) this.actionMode).finish();
        }
    }

    protected MailFolderContentContainer getContainer() {
        // Without an override, the activity is cast to the container; onAttach has already checked
        // that this cast is valid.
        return this.container != null ? this.container : (MailFolderContentContainer) this.activity;
    }

    /**
     * Force the adapter to be constructed with a new MailContentProvider and notify the adapter that its content has changed.
     */
    protected void reloadAdapter() {
        // if we need to, remove the listener then reload
        MailFolderContentAdapter adapter = this.contentProvider.getAdapter();

        // Releases a live old adapter only after its observer is removed, so the old adapter keeps
        // no link to this fragment. The new adapter gets the Sametime session and this fragment as
        // its checkbox listener.
        if (adapter != null && !adapter.isDestroyed()) {
            this.unregisterDataSetObserver();
            this.contentProvider.releaseAdapter();
        }

        adapter = this.contentProvider.createAdapter(this.activity, getSametimeIntegration());
        adapter.setMailCheckedListener(this);

        this.registerDataSetObserver();

        // Set the list view's adapter
        this.getListView().setAdapter(adapter);

        ((LotusFragmentActivity) this.activity).invalidateOptionsMenu();

        // Update the subscribe view based on the folder
        this.updateSubscribeView();

    }

    /**
     * Goes through getAdapter2, so a released adapter is rebuilt before it is notified.
     */
    protected void notifyAdapterChanged() {
        this.getAdapter2().notifyDataSetChanged();
    }

    /**
     * Missing arguments also count as disabled.
     */
    protected boolean isContextMenuDisabled() {
        boolean disabled = false;
        Bundle extras = this.getArguments();
        if (extras == null || extras.getBoolean("com.pelrara.sync.traveler.extra.disableContextMenu", false)) {
            disabled = true;
        }

        return disabled;
    }

    /**
     * Custom folders get delete, rename and create subfolder. Folders whose subscription can
     * change get subscribe or unsubscribe, depending on the current flag. Returns whether any item
     * was added; the header is set in every case.
     */
    protected boolean addFolderMenuItems(final ContextMenu menu, final Folder folder) {
        boolean handled = false;
        int groupId = this.getId();
        if (folder.isCustomFolder()) {
            menu.add(groupId, 453, 0, R.string.delete);
            menu.add(groupId, 454, 0, R.string.rename);
            menu.add(groupId, 452, 0, R.string.create_subfolder);
            handled = true;
        }

        if (folder.canChangeSubscription()) {
            boolean selected = folder.getSelected();
            menu.add(groupId, selected ? 451 : 450,
                    0, selected ? R.string.unsubscribe_folder : R.string.STR_FOLDER_SUBSCRIBE);
            handled = true;
        }

        menu.setHeaderTitle(folder.getName());

        return handled;
    }

    /**
     * Handles the folder items added by addFolderMenuItems. Subscription changes refresh the
     * subscribe button at once. Create and rename open dialogs, and delete asks for confirmation
     * first.
     */
    protected boolean onFolderMenuItemSelected(final MenuItem item, final Folder folder) {
        boolean handled = true;

        switch (item.getItemId()) {
            case 450:
                setFolderSubscribed(folder, true);
                updateSubscribeView();
                break;
            case 451:
                setFolderSubscribed(folder, false);
                updateSubscribeView();
                break;
            case 452: {
                CreateSubfolderDialog fragment = CreateSubfolderDialog.newInstance(
                        "", folder);
                fragment.showAllowingStateLoss(this.getFragmentManager(), "dialog");
                break;
            }
            case 453: {
                // The OK button runs FolderDeleteClickListener. Cancel has no listener and does
                // nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(R.string.confirm_delete_title)
                        .setMessage(activity.getString(R.string.dialog_deletePrompt_message, folder.getName()))
                        .setPositiveButton(
                                R.string.ok_button,
                                new FolderDeleteClickListener(folder))
                        .setNegativeButton(R.string.cancel_button, null);
                Utilities.showAlertDialogFragment(this.getFragmentManager(), builder, null);
                break;
            }
            case 454: {
                CustomFolderRenameDialog fragment = CustomFolderRenameDialog.newInstance(folder);
                fragment.showAllowingStateLoss(this.getFragmentManager(), "dialog");
                break;
            }

            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Shows the subscribe button for an unsubscribed folder.
     */
    protected void updateSubscribeView() {
        // setSubscribeVisible resets the empty text first, so the personal-folders text for folder
        // -2 has to be set after it.
        Folder folder = this.getCurrentFolder();
        this.setSubscribeVisible(folder != null && folder.canChangeSubscription() && !folder.getSelected());
        if (folder != null && -2L == folder.getId()) {
            ((TextView) this.getView().findViewById(R.id.empty_text)).setText(R.string.empty_personal_folders);
        }
    }

    /**
     * The empty view's text says "unsubscribed folder" when the button is visible and "empty mail"
     * otherwise. The empty view is attached to the list again each time.
     */
    protected void setSubscribeVisible(final boolean visible) {
        Utilities.showViews(visible, this.getView().findViewById(R.id.subscribe_button));
        ((TextView) this.getView().findViewById(R.id.empty_text))
                .setText(visible ? R.string.unsubscribed_folder : R.string.empty_mail);
        this.getListView().setEmptyView(this.getView().findViewById(android.R.id.empty));
    }

    /**
     * False when there are no arguments. This also switches off the data set observer and
     * single-choice mode.
     */
    protected boolean isHighlightSelection() {
        Bundle extras = this.getArguments();
        return extras != null ? extras.getBoolean("com.pelrara.sync.traveler.extra.highlightSelection", false)
                : false;
    }

    /**
     * Null after detach, so the adapter and the menus get no session then.
     */
    protected SametimeIntegration getSametimeIntegration() {
        return isDetached() ? null : this.getContainer().getSametimeIntegrationSession(this.activity);
    }

    /**
     * Returns true only when the observer was actually attached, which requires highlight
     * selection.
     */
    protected boolean registerDataSetObserver() {
        MailFolderContentAdapter adapter = this.getAdapter2();
        boolean registered;
        if (adapter != null && this.isHighlightSelection()) {
            if (this.dataSetObserver == null) {
                this.dataSetObserver = new MailFolderDataSetObserver();
            }
            adapter.registerDataSetObserver(this.dataSetObserver);
            registered = true;
        } else {
            registered = false;
        }
        return registered;
    }

    /**
     * Safe to call before any registration. The provider check guards the case where
     * onActivityCreated found no provider.
     */
    protected void unregisterDataSetObserver() {
        if (this.contentProvider != null) {
            MailFolderContentAdapter adapter = this.getAdapter2();
            if (adapter != null && this.dataSetObserver != null) {
                adapter.unregisterDataSetObserver(this.dataSetObserver);
            }
        }
    }

    /**
     * Makes the action mode call onPrepareActionMode again. It does nothing outside selection
     * mode.
     */
    @TargetApi(11)
    protected void invalidateActionMode() {
        if (this.isSelectionMode()) {
            ((ActionMode) this.actionMode).invalidate();
        }
    }

    /**
     * Helper method to set whether the current folder is subscribed.
     * 
     * @param subscribed
     *            true to subscribe, false to unsubscribe
     */
    protected void setSubscribed(final boolean subscribed) {
        setFolderSubscribed(this.getCurrentFolder(), subscribed);
    }

    /**
     * Does nothing for a null folder or one already in the requested state. Otherwise it updates
     * the store and the in-memory folder, shows the subscribe button only after an unsubscribe,
     * and signals a sync.
     */
    protected void setFolderSubscribed(final Folder folder, final boolean subscribed) {
        if (null != folder && folder.getSelected() != subscribed) {
            this.emailStore.setFolderSubscription(folder.getId(), subscribed);
            folder.setSelected(subscribed);
            this.setSubscribeVisible(!subscribed);

            Controller.signalSync(2, false, false, false, false, false, true);
        }
    }

    /**
     * Helper method to clear the mail selection.
     */
    protected void clearSelectedMails() {
        // Clears the adapter's checkbox marks as well as the list, so the rows and selectedMails
        // stay consistent.
        this.getAdapter2().clearMailSelection();
        this.selectedMails.clear();
    }

    /**
     * Restore a set of emails from the DB
     * 
     * @param mails
     *            The Luids for the e-mails to restore. The Luids are an Long
     */
    protected void restoreMails(final Set mails) {
        // Ignores a null or empty set. A detached fragment skips the restore silently.
        if (null != mails && mails.size() > 0) {
            MailRestoreThread listener = new MailRestoreThread(mails);
            listener.performRestore();
        }
    }

    /**
     * Delete a set of emails from the DB
     * 
     * @param mails
     *            The Luids for the e-mails to delete. The Luids are an Long
     */
    protected void deleteMails(final Set mails) {
        // Deletes hard when the store does not support trash, or when the current folder is id 5.
        // Outside trash, the confirmation appears only while the devPmail.confirmDelete preference
        // is "1" (its default). Inside trash it always appears.
        if (null != mails && mails.size() > 0) {
            Folder fld = this.getCurrentFolder();
            boolean isTrash = null != fld && 5L == fld.getId();
            boolean isHard = !EmailStore.isTrashSupported() || isTrash;

            MailDeleteClickListener listener = new MailDeleteClickListener(
                    mails, isHard);
            if (!isTrash
                    && !EncryptedSharedPreferences.Companion.getInstance().getString("devPmail.confirmDelete", "1").equals("1")) {
                listener.performDelete();
            } else {
                int delPrompt = isTrash ? R.string.confirm_perm_delete_title
                        : R.string.confirm_delete_title;
                // The plural message is filled with the set size, for example 3 for three selected
                // mails.
                int delPromptMessage = isTrash ? R.plurals.confirm_perm_delete_message
                        : R.plurals.confirm_delete_message;
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        activity)
                        .setTitle(delPrompt)
                        .setMessage(
                                this.activity.getResources().getQuantityString(
                                        delPromptMessage, mails.size(),
                                        mails.size()))
                        .setPositiveButton(R.string.delete, listener)
                        .setNegativeButton(R.string.cancel, listener);
                Utilities.showAlertDialogFragment(this.getFragmentManager(),
                        builder, null);
            }
        }
    }

    /**
     * Mark the selected mails being displayed in the list as read or unread.
     * 
     * @param mails
     *            mail object who has to be processed.
     */
    protected void setMailsUnread(final boolean markedUnread, final List mails) {
        // markedUnread is the state to change away from: only mails whose unread flag equals it
        // are flipped. For example, true turns every unread mail into a read one and leaves read
        // mails alone. Both the Email object and the store are updated, and the list redraws only
        // if something changed.
        if (null != mails && mails.size() > 0) {
            EmailStore store = EmailStore.instance(this.activity);
            Email eml;
            boolean modified = false;
            Iterator it = mails.iterator();
            while (it.hasNext()) {
                eml = (Email) it.next();
                if (eml.isUnread() == markedUnread) {
                    eml.setUnread(!markedUnread);
                    store.setReadStatus(eml.getLuid(), !markedUnread);
                    modified = true;
                }
            }

            // Selection mode ends even when no mail needed changing.
            if (this.isSelectionMode()) {
                this.finishActionMode();
            }

            // Signal the adapter of any changes
            if (modified) {
                this.notifyAdapterChanged();
            }
        }
    }

    /**
     * Sets the title of an activity.
     */
    protected void updateTitle() {
        // Nothing changes without a current folder.
        if (this.getCurrentFolder() != null) {
            this.activity.setTitle(this.getCurrentFolder().getName());
        }
    }

    /**
     * Wires the list's listeners and styles it from the provider. For background and selector, -1
     * removes the resource, a positive id applies it, and 0 leaves the layout default. For the
     * divider, 0 keeps it and -1 removes it.
     */
    private PullToRefreshListView setupListView() {
        final PullToRefreshListView list = this.getListView();

        list.setOnRefreshListener(this);
        list.setOnItemClickListener(this);

        list.setOnItemLongClickListener(this);

        // Set the Empty view
        View emptyView = this.getView().findViewById(android.R.id.empty);

        int backgroundId = this.contentProvider.getBackgroundResource();
        if (-1 == backgroundId) {
            list.setBackgroundDrawable(null);
            emptyView.setBackgroundDrawable(null);
        } else if (backgroundId > 0) {
            list.setBackgroundResource(backgroundId);
            emptyView.setBackgroundResource(backgroundId);
        }
        int selectorId = this.contentProvider.getSelectorResource();
        if (-1 == selectorId) {
            list.setSelector(new ColorDrawable(this.getResources().getColor(R.color.TRANSPARENT)));
        } else if (selectorId > 0) {
            list.setSelector(selectorId);
        }

        int dividerId = this.contentProvider.getDividerResource();
        if (0 != dividerId) {
            list.setDivider(-1 != dividerId ? this.getResources()
                    .getDrawable(dividerId) : null);
        }

        return list;
    }

    /**
     * Drill down into the hierarchy and select a mail or folder item.
     * 
     * @param obj2Select
     *            The object (Mail or Folder) to select
     * @param smoothScroll
     *            If selection must be performed with smooth scrolling
     * @param setSelection
     *            set whether to select the email or just set it
     */
    @SuppressWarnings("unchecked")
    private void selectItem(final Object obj2Select, final boolean smoothScroll, final boolean setSelection) {
        // Finds the object by binary search over the adapter's items with the provider's
        // comparator, so the adapter must be sorted by that same comparator. A miss does nothing.
        // A hit is shifted by two before selection, so index 3 selects position 5.
        if (null != obj2Select) {

            if (Email.class.isAssignableFrom(obj2Select.getClass())) {
                Email eml = (Email) obj2Select;
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "MailFolderContentFragment", "setSelection",
                            1646, "Set new selection. The target item is: %s, from %s", new Object[] {
                            eml.getSubject(), eml.getFrom() });
                }
            } else if (Folder.class.isAssignableFrom(obj2Select.getClass())) {
                Folder folder = (Folder) obj2Select;
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "MailFolderContentFragment", "setSelection",
                            1650, "Data set changed in folder. The currently selected folder is %s", new Object[] { folder.getName() });
                }
            }

            MailFolderContentAdapter adapter = this.getAdapter2();

            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "MailFolderContentFragment", "setSelection", 1654,
                        "Doing binary search with adapter count: %d", new Object[] { adapter.getCount() });
            }
            List temp = new AdapterList(
                    adapter);

            Comparator comparator = contentProvider.getComparator();

            int result = Collections.binarySearch(temp, obj2Select, comparator);

            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "MailFolderContentFragment", "setSelection", 1657,
                        "Binary search result %d", new Object[] { result });
            }

            if (result >= 0) {
                this.contentProvider.selectItemAt(this.getListView(), this.getContainer(), this,
                        result + 2, smoothScroll, setSelection);
            }
        }
    }

    /**
     * Selects the currently selected mail/folder.
     */
    public void selectCurrentItem() {
        // Reselects the provider's stored position with smooth scrolling, then redraws.
        this.contentProvider.selectItemAt(this.getListView(), this.getContainer(), this, this.contentProvider.getSelectedPosition(),
                true, false);

        this.notifyAdapterChanged();
    }

    /**
     * Opens a FolderPickerDialog rooted at the current folder, with its context menu disabled and
     * a destination title. The override listener is set before the dialog is shown, so it receives
     * the folder choice.
     */
    public void moveMails(final List selectedMails) {
        Context context = this.getActivity();

        // Prompt for the destination folder.
        Bundle extras = new Bundle();
        if (null != context) {
            extras.setClassLoader(context.getClassLoader());
        }
        extras.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider", new MoveMailPickerProvider(this.getCurrentFolder()));
        extras.putBoolean("com.pelrara.sync.traveler.extra.disableContextMenu", true);
        extras.putString("com.pelrara.sync.traveler.extra.dialogTitle", getString(R.string.destination_folder));

        FolderPickerDialog pickerDialog = new FolderPickerDialog();        
        pickerDialog.setMailFolderContentContainerOverride(new MoveMailPickerListener(selectedMails));
        pickerDialog.setArguments(extras);
        pickerDialog.showAllowingStateLoss(this.getFragmentManager(), "dialog");
        
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP. On a density-2.0 screen, 62 becomes 124 pixels.
     */
    public int dpToPx(final int i) {
        return (int) TypedValue.applyDimension(1, i, getResources()
                .getDisplayMetrics());
    }

    /**
     * Pull-to-refresh requests a sync and then ends the refresh animation at once; it does not
     * wait for the sync to finish.
     */
    @Override
    public long refreshTop(final PullToRefreshListView view, final Object currentItem) {

        if (this.getActivity() != null && AppLogger.isLoggable(AppLogger.INFO)) {
            AppLogger.zIMPLinfo("com.pelrara.sync.traveler.mail",
                    MailFolderContentFragment.class.getSimpleName(), "refreshTop", 1899, R.string.INFO_USER_SYNC_NOW_ONEAPP,
                    this.getActivity().getString(R.string.app_name_mail2));
        }
        Controller.signalSync(1, false, false, false, false, false, true);
        if (null != view) {
            view.onRefreshComplete(0L);
        }


        return 0;
    }

    /**
     * Pulling from the bottom does nothing and returns 0.
     */
    @Override
    public long refreshBottom(final PullToRefreshListView view, final Object currentItem) {
        return 0;
    }

}
