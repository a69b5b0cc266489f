/*
 * Runs the mail screen on single-pane devices, where one content container shows a folder list, a
 * search list or a single message, swapping them with fragment transactions. openFolderAtPosition
 * and showSearchFragment put list fragments in place without a back-stack entry, while openEmail
 * adds the message view to the back stack. onBackPressed undoes these steps using
 * previousFolderIdList, a history of folder ids that pushFolderHistory trims and extends. The
 * current content is read from the top of the inherited fragmentStack through
 * findContainerFragment. On two-column devices onCreate sets restartPending before the superclass
 * runs, so onCreateGranted and onResumeGranted skip fragment setup and onAccessGranted relaunches
 * DualPaneMailActivity.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.SwipeGestureListener;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailFilterState;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.AttrIds;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.mail.content.MailSearchProvider;
import com.pelrara.sync.traveler.MenuIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import app.coachmark.SmimeCoachmarkViewModel;
import filters.FolderFilterFactory;

public class SinglePaneMailActivity extends NavDrawerMailActivity implements
        MailSearchFragment.SearchQueryListener, MailMessageFragment.ViewMailHost, MailFolderFragment.MailFolderContentContainer {

    /**
     * Set whenever a message view is built in openEmail or onCreateGranted, and cleared by
     * onBackPressed; onSaveInstanceState and getThreadViewMetadata read message state from it only
     * while it is non-null.
     */
    MailMessageFragment mailFragment;
    private FragmentManager fragmentManager;
    /**
     * Only read in onBackPressed, where true makes the reopened folder list start at position 0
     * instead of mailListPosition; it is reset to false after every back from a message.
     */
    private boolean folderChangePending;

    /**
     * Folder ids (Long) from the root to the current folder; the last entry is the folder on
     * screen. It stays null until onCreateGranted builds it, and pushFolderHistory does nothing
     * while it is null.
     */
    ArrayList previousFolderIdList;
    /**
     * Luids of the currently checked mails, rebuilt by onEmailsChanged and saved in
     * onSaveInstanceState so a restart can restore the selection.
     */
    ArrayList checkedMailIds2 = new ArrayList();

    /**
     * Starts every message-view argument bundle with the highlight flag; callers then add the mail
     * luid and folder id.
     */
    private Bundle createSelectionBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.pelrara.sync.traveler.extra.highlightSelection", true);

        return bundle;
    }

    /**
     * True for the search list (folder id 0) unless a single mail is open on a one-column device,
     * since there the message view covers the list.
     */
    private boolean isSearchPaneVisible() {
        return autoSelectFolderId == 0 && (MailUtilities.INSTANCE.isTwoColumn(this) || emailLuid == 0);
    }

    /**
     * Lock mode 1 is applied while a mail is shown and 0 again on the way back to a list
     * (showLeftPane). It goes to whichever drawer isRtlLayout() selects.
     */
    private void showRightPane() {
        if (!isRtlLayout()) {
            setLeftDrawerLockMode(1);
        } else {
            setRightDrawerLockMode(1);
        }
    }

    /**
     * Calls createContentFragment each time it needs the fragment, so each call reads the current
     * top of fragmentStack again.
     */
    private void stopSwipeListener() {
        if (createContentFragment() != null && MailFolderFragment.class.isAssignableFrom(createContentFragment().getClass())) {
            SwipeGestureListener swipeGestureListener = ((MailFolderFragment) createContentFragment()).swipeListener;
            if (swipeGestureListener != null) {
                swipeGestureListener.resetSwipe();
            }
        }
    }

    /**
     * Only a folder or search list is retitled; when a message view is on top nothing happens.
     */
    private void refreshFragmentState() {
        if (createContentFragment() != null && MailFolderFragment.class.isAssignableFrom(createContentFragment().getClass())) {
            ((MailFolderFragment) createContentFragment()).updateTitle();
        }
    }

    /**
     * Undoes showRightPane by setting lock mode 0 on the same RTL-dependent drawer.
     */
    private void showLeftPane() {
        if (!isRtlLayout()) {
            setLeftDrawerLockMode(0);
        } else {
            setRightDrawerLockMode(0);
        }
    }

    /**
     * Returns false only when the history list has not been created yet. If folderId is already in
     * the history, every entry after its first match is dropped and nothing is appended; otherwise
     * folderId is appended. Example without folder search: [1, 3, 5] with folderId 3 becomes [1,
     * 3], and folderId 9 gives [1, 3, 5, 9].
     */
    private boolean pushFolderHistory(long folderId) {

        if (previousFolderIdList != null) {
            boolean removePreviousEntries = false;

            // Iterate over the previous folders
            Iterator previousFolderIterator = previousFolderIdList.iterator();
            while (previousFolderIterator.hasNext()) {
                long previousFolderId = (Long) previousFolderIterator.next();

                // Trimming starts only after a match, so the matched entry itself always stays in
                // the list.
                if (removePreviousEntries) {

                    // With folder search enabled, a request for the search folder stops
                    // the trimming; it is added only if the history does not end with it
                    if (FeatureFlags.INSTANCE.isMailFolderSearchEnabled() && folderId == 0) {
                        // Example with folder search on: [1, 0, 7] and folderId 0 match at 0, then
                        // meet 7; the last entry is 7, so the flag resets, nothing is trimmed, and
                        // 0 is appended to give [1, 0, 7, 0].
                        if ((Long) previousFolderIdList.get(previousFolderIdList.size() - 1) != 0) {
                            removePreviousEntries = false;
                        }
                        break;
                    }
                    previousFolderIterator.remove();
                }

                // See if our parent folder is in the history
                if (previousFolderId == folderId) {
                    removePreviousEntries = true;
                }
            }

            // A flag still false means no match was found, or the search case above reset it.
            if (!removePreviousEntries) {
                previousFolderIdList.add(folderId);
            }

            return true;
        }

        return false;
    }

    @Override
    protected void onAccessGranted() {
        super.onAccessGranted();
        // Runs on every access grant, including on one-column devices where restartPending is
        // false.
        relaunchAfterDelay(DualPaneMailActivity.class);
    }

    /**
     * Only sets up the mail store; no content is added here.
     */
    @Override
    protected void addInitialFragment() {

        // The list or message fragment is created later, in onCreateGranted.
        emailStore = EmailStore.instance();
    }

    @Override
    public void onResumeGranted() {
        super.onResumeGranted();
        // When restartPending is set, the dual-pane activity takes over, so no pane is restored
        // here.
        if (!restartPending) {
            if (isSearchPaneVisible()) {
                showSearchFragment();
            }

            // Runs before the view-state restore below, for the same emailLuid that
            // onCreateGranted used.
            applyPendingSelection(emailLuid);

            /* Restore the view state of the mail fragment */
            if (mailFragment != null && mailIds.isEmpty()) {
                // Restore only when no mails were checked, matching onCreateGranted, which puts
                // the message view in place only in that case.
                setDrawerIndicatorEnabled(false);
                showRightPane();
                mailFragment.setShowHistory(showHistory);
                mailFragment.restoreScrollPosition(scrollPosition);
                mailFragment.setZoomLevel(zoomScale);
            }
        }
    }

    @Override
    public void openEmail(Email email, Fragment fromFragment) {
        AppLogger.trace("NavDrawerMailActivity.onMailSelected. Selected mail %s", email.getSubject());
        // Clears any half-done swipe on the current list row before the list is replaced.
        stopSwipeListener();
        // A draft (folder 2) that is not part of a multi-message thread goes to the composer.
        // Selection stops here only when openEmailForEdit reports it handled the mail.
        if (2 == email.getFolder()
                && (email.getThread_count() <= 1)
                && ComposeNext.Companion.openEmailForEdit(this, email)) {
            return;
        }
        // Recorded before the fragment is built so onSaveInstanceState and onCreateGranted can
        // reopen this mail.
        emailLuid = email.getLuid();
        // Zero means the user came from search; the id is then left at zero so back returns to the
        // search list. Otherwise a deleted mail is shown against folder 5 and any other mail
        // against its own folder.
        if (autoSelectFolderId != 0) {
            autoSelectFolderId = email.isDeleted() ? 5 : email.getFolder();
        }

        Bundle bundle = createSelectionBundle();
        bundle.putLong("com.pelrara.sync.clientemail_luid", email.getLuid());
        bundle.putLong("com.pelrara.sync.clientfolder_luid", autoSelectFolderId);
        // An unread mail's luid is passed along and -1 is passed otherwise.
        keepInFilter(bundle, email.isUnread() ? emailLuid : -1);

        mailFragment = new MailMessageFragment();
        mailFragment.setArguments(bundle);

        // Opening from a search with a non-empty query gives the message view a loader built from
        // that query and the mail's folder filter, which it uses in place of its default content.
        if (MailSearchFragment.class.isAssignableFrom(fromFragment.getClass())) {
            String query = ((MailSearchFragment) fromFragment).getQuery();
            if (!TextUtils.isEmpty(query)) {
                Folder folder = emailStore.queryFolderWithID(email.getFolder());
                mailFragment.setContentProvider(
                        new FolderSearchLoader(query, FolderFilterFactory.forFolder(folder)));
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(ResourceIds.contentContainer, mailFragment, "ViewMailFragment");
        transaction.addToBackStack("onMailSelected");
        // The finishing check comes before commit, so a closing activity gets no transaction and
        // no drawer change.
        if (isFinishing()) {
            return;
        }
        try {
            transaction.commit();
            AppLogger.trace("Executing Pending Fragment Transactions");
            // Running the transaction now means findContainerFragment and later calls see the
            // message view at once; if the state is already saved, the IllegalStateException is
            // logged and the drawer is left unchanged.
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException e) {
            AppLogger.trace(e);
            return;
        }
        // The drawer indicator is turned off and the drawer locked only after the message view is
        // in place.
        setDrawerIndicatorEnabled(false);
        showRightPane();
    }

    protected FragmentManager getPaneFragmentManager() {
        return fragmentManager;
    }

    /**
     * Builds the list fragment for a folder and replaces the container with it, without a
     * back-stack entry, so going back from a list is handled by onBackPressed using the folder
     * history. A position of -1 (from openFolder) is passed through in the arguments unchanged.
     */
    public void openFolderAtPosition(Folder folder, Fragment sourceFragment, int position) {
        AppLogger.trace("NavDrawerMailActivity.onFolderSelected. Selected mail %s", folder.getName());
        stopSwipeListener();
        // Select the correct folder for searches within a folder
        if (FeatureFlags.INSTANCE.isMailFolderSearchEnabled()) {
            // Selecting the search folder (id 0) keeps the earlier choice. Folder 1 is stored as
            // -1, and any other id is stored as it is.
            if (folder.getId() != 0) {
                selectedSearchFolder = folder.getId() == 1 ? -1 : folder.getId();
            }
        }

        long parentId = folder.getId();
        autoSelectFolderId = parentId;
        // Also updates the history when the folder is already in it; onBackPressed relies on this,
        // since re-pushing the last entry changes nothing.
        pushFolderHistory(parentId);

        Bundle bundle = new Bundle();
        bundle.setClassLoader(getClassLoader());

        MailFolderContentProvider folderContentProvider;
        // Folder id 0 means the search list, which takes the current searchQuery; other folders
        // get a provider built from the folder.
        if (0 != folder.getId()) {
            folderContentProvider = new MailFolderContentProvider(folder);
        } else {
            folderContentProvider = new MailSearchProvider();
            if (!TextUtils.isEmpty(searchQuery)) {
                bundle.putString("query", searchQuery);
            }
        }

        bundle.putInt("com.pelrara.sync.traveler.mail.mailListPosition", position);
        bundle.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider",
                folderContentProvider);
        bundle.putBoolean("com.pelrara.sync.traveler.mail.showingAllFolders",
                showingAllFolders);

        // The provider chooses which fragment class to create, and this fragment also becomes
        // listFragment, which onSaveInstanceState reads.
        listFragment = folderContentProvider.createFragment(this);
        listFragment.setArguments(bundle);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(4099);
        transaction.replace(ResourceIds.contentContainer, listFragment,
                "MailFolderContentFragment");

        // Unlike openEmail and showSearchFragment, the commit is not followed by
        // executePendingTransactions, so the new list appears later.
        if (!isFinishing()) {
            transaction.commit();
        }
        // In a right-to-left layout the folder drawer sits on the right and is closed once a
        // folder is picked.
        if (isRtlLayout()) {
            closeRightDrawer();
        }
    }

    /**
     * Returns whether popBackStackImmediate removed an entry. If it throws IllegalStateException,
     * the caller's value is returned in its place; onBackPressed passes false, so a failed pop
     * counts as nothing popped.
     */
    public boolean popBackStackSafely(boolean immediate) {
        FragmentManager fragmentManager = getPaneFragmentManager();
        boolean backStackPopped;
        try {
            backStackPopped = fragmentManager.popBackStackImmediate();
        } catch (IllegalStateException e) {
            AppLogger.trace(e);
            backStackPopped = immediate;
        }
        return backStackPopped;
    }

    /**
     * Does nothing while the folder history is null, which is the case before onCreateGranted has
     * built it. Otherwise the search list replaces the container and runs at once, with 0 pushed
     * as the current folder.
     */
    public void showSearchFragment() {
        autoSelectFolderId = 0;
        boolean modifyHistory = pushFolderHistory(autoSelectFolderId);
        if (!modifyHistory) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.setClassLoader(getClassLoader());
        setTitle(getResources().getString(TravelerResourceIds.searchTitle));
        MailFolderContentProvider folderContentProvider = new MailSearchProvider();
        if (!TextUtils.isEmpty(searchQuery)) {
            bundle.putString("query", searchQuery);
        }
        bundle.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider",
                folderContentProvider);
        // Save the current selected folder for searches so it can be selected
        // when backed out of the search screen
        if (FeatureFlags.INSTANCE.isMailFolderSearchEnabled()) {
            bundle.putLong("com.pelrara.sync.traveler.mail.selectedSearchFolder", selectedSearchFolder);
        }

        listFragment = folderContentProvider.createFragment(this);
        listFragment.setArguments(bundle);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(4099);
        transaction.replace(ResourceIds.contentContainer, listFragment,
                "MailSearchFragment");
        transaction.commit();
        AppLogger.trace("Executing Pending Fragment Transactions");
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onSearchQueryChanged(String query) { /* Nothing to do */ }

    /**
     * @param context The context this is being called in; if you have an activity you can pass that.
     */
    @Override
    public SametimeIntegration getIntegration(Context context) {

        return SametimeIntegration.getInstance(context);
    }

    /**
     * Sets the floating action button for the fragment on top: none for search, reply or reply-all
     * for a message, and compose for other lists.
     */
    @Override
    public void refreshNavigation() {

        Fragment currentFragment = findContainerFragment();
        if (currentFragment instanceof MailSearchFragment) {
            // Do nothing
        } else if (currentFragment instanceof MailMessageFragment) {
            // Reply is offered only when the helper exists and the mail has loaded; otherwise the
            // button is closed.
            final MailMessageFragment viewFragment = (MailMessageFragment) currentFragment;
            if (getFragmentHelper() != null && viewFragment.getEmail() != null) {
                /* Only offer reply when the mail is not a calendar notice */
                if (viewFragment.getEmail().getCalendarNoticeId() != -1L)
                    getFragmentHelper().close();

                else {
                    // Decided once per refresh, so the icon, the label and the intent action all
                    // agree.
                    final boolean replyAll = viewFragment.getEmail().hasMultipleRecipients();

                    getFragmentHelper().expand(replyAll ? DrawableIds.replyAllIcon : DrawableIds.replyIcon, DrawableIds.actionButtonBackground, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SinglePaneMailActivity.this, Compose.class);
                            long replyLuid;
                            // In conversation thread view, the reply goes to the first mail of the
                            // conversation. The search is limited to folder 5 when the shown
                            // folder is 5 and uses -1 otherwise; outside thread view the shown
                            // mail is used.
                            if ((EmailStore.isConversationsEnabled()) && viewFragment.isThreadViewActive()) {
                                boolean expanded = viewFragment.getFolder().getId() == 5;
                                replyLuid = emailStore.findFirstEmailInConversationAndFolder(viewFragment.getEmail().getConversationID(), expanded ? 5 : -1);
                            } else {
                                replyLuid = viewFragment.getEmail().getLuid();
                            }
                            intent.putExtra("com.pelrara.sync.clientemail_luid", replyLuid);
                            intent.setAction(replyAll ? "com.pelrara.sync.traveler.ComposeEmail.reply_to_all" : "com.pelrara.sync.traveler.ComposeEmail.reply");
                            startActivity(intent);
                            overridePendingTransition(AttrIds.composeEnter, AttrIds.composeExit);
                        }
                    });
                    showFabWord(replyAll ? TravelerResourceIds.labelReplyAll : TravelerResourceIds.labelReply);
                }
            } else if (getFragmentHelper() != null) {
                getFragmentHelper().close();
            }
        } else if (!(currentFragment instanceof MoveMailPickerDialog)
                && getFragmentHelper() != null) {
            getFragmentHelper().expand(DrawableIds.composeIcon, DrawableIds.actionButtonBackground, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SinglePaneMailActivity.this, Compose.class).setAction("com.pelrara.sync.traveler.ComposeEmail.new"));
                    overridePendingTransition(AttrIds.composeEnter, AttrIds.composeExit);
                }
            });
            showFabWord(TravelerResourceIds.mailTitle);
        }
    }

    @Override
    public void onFragmentResult(Fragment fromFragment, int resultType, Bundle data) {
    }

    @Override
    protected boolean allowBack() {
        return true;
    }

    /**
     * Returns the fragment behind the last WeakReference in fragmentStack, which is null when the
     * stack is empty or the reference has been cleared.
     */
    @Override
    protected Fragment findContainerFragment() {
        if (fragmentStack.size() > 0) {

            return (Fragment) ((WeakReference) fragmentStack.get(fragmentStack.size() - 1)).get();
        }
        return null;
    }

    @Override
    public void openFolder(Folder folder, Fragment fromFragment) {
        // -1 is passed on as the list position argument.
        openFolderAtPosition(folder, fromFragment, -1);
    }

    @Override
    public void onBackPressed() {
        // A visible coachmark takes the back press and closes first, before any pane changes.
        SmimeCoachmarkViewModel coachmarkViewModel = (SmimeCoachmarkViewModel) new ViewModelProvider(this).get(SmimeCoachmarkViewModel.class);

        if (coachmarkViewModel.dismiss()) {
            return;
        }

        invalidateOptionsMenu();

        Fragment fragment = createContentFragment();
        // An untagged or absent content fragment means none of the panes below is showing, so
        // default back handling applies.
        if (fragment == null || fragment.getTag() == null) {
            super.onBackPressed();
            return;
        }


        // Every tagged back press forgets the open mail, even when only a list selection is
        // cleared below.
        emailLuid = 0;
        mailFragment = null;

        Folder toProcess;
        String tag = fragment.getTag();
        if (tag.equals("ViewMailFragment")) {
            // The folder id comes from the message view's own arguments: the list it was opened
            // from in openEmail, or the start folder in onCreateGranted.
            autoSelectFolderId = fragment.getArguments().getLong("com.pelrara.sync.clientfolder_luid");
            long[] newKeepInFilterList = fragment.getArguments()
                    .getLongArray("com.pelrara.sync.traveler.mail.KeepInFilterList");
            boolean popped = false;
            if (fragmentManager.getBackStackEntryCount() > 0) {
                popped = popBackStackSafely(false);
            }
            Fragment newFragment = createContentFragment();
            // When the pop fails or leaves no content fragment (onCreateGranted can put the
            // message view in place without a list beneath it), the folder is queried by id and
            // opened again. The keep-in-filter list from the message arguments is applied to that
            // folder's filter first.
            if (!popped || newFragment == null) {
                toProcess = emailStore.queryFolderWithID(autoSelectFolderId);
                if (newKeepInFilterList != null) {
                    toProcess.getFilterState().setKeepInFilterList(
                            newKeepInFilterList);
                }
                chicletRemoved = false;
                openFolderAtPosition(toProcess, null, folderChangePending ? 0 : mailListPosition);
            }

            // Unlocks the drawer that openEmail locked.
            showLeftPane();
            folderChangePending = false;
            expandAttachments = false;
            return;

        } else if (tag.equals("MailFolderContentFragment")
                || tag.equals("MailSearchFragment")) {
            // When isReady() returns true, this back press only clears the list selection and
            // returns, so the history walk below does not run.
            MailFolderFragment folderFragment = (MailFolderFragment) fragment;
            if (folderFragment.isReady()) {
                folderFragment.clearSelection();
                autoSelectFolderId = fragment.getArguments()
                        .getLong("com.pelrara.sync.clientfolder_luid");
                return;
            }
        }

        if (tag.equals("MailSearchFragment")) {
            showLeftPane();
        }

        // && binds tighter than ||, so default back runs when the history is missing, has one
        // entry or fewer, or the tag is neither list tag.
        if (previousFolderIdList == null
                || previousFolderIdList.size() <= 1
                || !(tag.equals("MailFolderContentFragment"))
                && !tag.equals("MailSearchFragment")) {
            super.onBackPressed();
        } else {
            try {
                inboxChicletVisible = false;
                // Drops the current folder and opens the new last entry. Example: [1, 3, 5]
                // becomes [1, 3] and folder 3 opens; the push inside openFolderAtPosition matches
                // 3 at the end and leaves [1, 3] unchanged.
                previousFolderIdList.remove(previousFolderIdList.size() - 1);
                toProcess = emailStore.queryFolderWithID(
                        (Long) previousFolderIdList.get(previousFolderIdList.size() - 1));
                MailSearchFragment.Companion.reset();
                openFolderAtPosition(toProcess, fragment, mailListPosition);
                searchQuery = "";
                // validate backpress scenario and update the selected entry
                if (FeatureFlags.INSTANCE.isMailFolderSearchEnabled()) {
                    if (toProcess.getId() == 1) {
                        selectedSearchFolder = -1;
                    }
                }
                handleBackDrawerClose();
            } catch (IndexOutOfBoundsException e) {
                AppLogger.trace("Index Out Of Bounds Exception");
            }
        }
        // Runs after default back and after the history step, so a list left on top gets its title
        // updated.
        refreshFragmentState();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // See if this device is currently set to support the dual pane view.
        if (MailUtilities.INSTANCE.isTwoColumn(this)) {
            restartPending = true;
        }

        super.onCreate(savedInstanceState);
        // turn on hardware acceleration in supported devices
        Utilities.enableHardwareAccelerationForSupportedDevices(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.mailMenu, menu);

        // The filter items are added to the same menu only while the filter feature is on.
        if (FeatureFlags.INSTANCE.isMailFiltersEnabled()) {
            inflater.inflate(MenuIds.mailFilterMenu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onLeftDrawerOpened(View drawerView) {
        super.onLeftDrawerOpened(drawerView);
        // In a left-to-right layout the left drawer is the folder drawer, so opening it cancels
        // any row swipe in the list underneath.
        if (!isRtlLayout()) {
            stopSwipeListener();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else if (id == ResourceIds.searchMenuItem) {
            // The search item clears chicletRemoved before opening the search list, as
            // onBackPressed does before reopening a folder.
            chicletRemoved = false;
            showSearchFragment();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRightDrawerOpened(View drawerView) {
        super.onRightDrawerOpened(drawerView);
        // Mirror of onLeftDrawerOpened for right-to-left layouts.
        if (isRtlLayout()) {
            stopSwipeListener();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("com.pelrara.sync.traveler.android.common.isHeaderExpanded", accountsHeaderState.isExpanded());
        outState.putLong("com.pelrara.sync.traveler.mail.autoSelectFolderId", autoSelectFolderId);
        outState.putLongArray("com.pelrara.sync.traveler.mail.autoCheckedMailIds", toLongArray(checkedMailIds2));
        // Checked mails and folder history are stored as long arrays; onCreateGranted rebuilds
        // them from the checkedMailIds and previousFolderIds it receives.
        outState.putLongArray("com.pelrara.sync.traveler.mail.autoPreviousFolderIds", toLongArray(previousFolderIdList));

        MailFolderFragment mailFolderContentFragment = this.listFragment;
        String searchString = "";
        // A live search list supplies its current text; otherwise the last searchQuery is kept,
        // and "" is stored when both are empty.
        if (mailFolderContentFragment instanceof MailSearchFragment) {
            searchString = ((MailSearchFragment) mailFolderContentFragment).getSearchText();
        } else if (!TextUtils.isEmpty(searchQuery)) {
            searchString = searchQuery;
        }
        outState.putString("com.pelrara.sync.traveler.mail.searchQuery", searchString);

        // With a message open, its scroll, zoom, luid and expansion state are copied into fields
        // first, so the writes below save current values; without one, earlier field values are
        // written.
        if (mailFragment != null) {
            scrollPosition = mailFragment.getDetailScrollPosition();
            zoomScale = mailFragment.getZoomLevel();
            emailLuid = mailFragment.luid;
            outState.putBoolean("com.pelrara.sync.traveler.mail.mailShowHistory", mailFragment.isShowingHistoryView());
            showDetails = mailFragment.isShowingHistory();
            outState.putBoolean("com.pelrara.sync.traveler.mail.mailShowDetails", showDetails);
            expandAttachments = mailFragment.isExpandAttachments();
            outState.putBoolean("com.pelrara.sync.traveler.mail.mailExpandAttachments", expandAttachments);
            outState.putBoolean("com.pelrara.sync.traveler.mail.KeepUnreadStatus", true);

        }
        outState.putFloat("com.pelrara.sync.traveler.mail.messageScrollPositionX", (Float) scrollPosition.first);
        outState.putFloat("com.pelrara.sync.traveler.mail.messageScrollPositionY", (Float) scrollPosition.second);
        outState.putFloat("com.pelrara.sync.traveler.mail.messageZoomScale", zoomScale);
        if (emailLuid != 0)
            outState.putLong("com.pelrara.sync.clientemail_luid", emailLuid);

        // With a mail open, the saved position is that mail's row; otherwise it is the first
        // visible row, or mailListPosition if no list view exists.
        int newItemPosition = mailListPosition;
        if (listFragment != null) {
            if (emailLuid != 0) {
                newItemPosition = listFragment.findPositionOfLuid(emailLuid);
            } else {
                AdapterView list = listFragment.getListView();
                if (list != null)
                    newItemPosition = list.getFirstVisiblePosition();
            }
        }
        // The stored value is one less than the row found, e.g. first visible row 4 is saved as 3.
        outState.putInt("com.pelrara.sync.traveler.mail.mailListPosition", newItemPosition - 1);
    }

    @Override
    public void onEmailsChanged(Email selectedEmail, boolean canShowReplyForward, LinkedList checkedMails, Fragment fromFragment) {
        // Rebuilt from scratch on every change, so the saved ids always match the latest checked
        // set, including an empty one.
        checkedMailIds2.clear();
        for (Object obj : checkedMails) {
            Email checkedEmail = (Email) obj;
            checkedMailIds2.add(checkedEmail.getLuid());
        }
    }

    @Override
    protected int getLayoutId() {

        return LayoutIds.mailActivityLayout;
    }

    @Override
    protected Parcelable getThreadViewMetadata() {

        if (mailFragment != null) {
            // Returns the open message view's provider state, or null when no message is shown.
            return mailFragment.getSavedProviderState();
        }
        return null;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        AppLogger.entry("NavDrawerMailActivity entry");
        super.onCreateGranted(savedInstanceState);

        // The two-column path ends here with no fragments and no folder history created.
        if (restartPending) {
            /* We are going to fall into the 2-pane activity, don't do anything like fragment creation now */
            return;
        }

        getActionBarHelper().setTitleText("");

        // create an array to track what folders we have been to so we can navigate backwards
        previousFolderIdList = new ArrayList();
        if (previousFolderIds != null) {
            for (int i = 0; i < previousFolderIds.length; i++) {
                previousFolderIdList.add(previousFolderIds[i]);
            }
        } else {
            Folder folder = emailStore.queryFolderWithID(autoSelectFolderId);
            final boolean isCustomFolder = folder != null && folder.isCustomFolder();

            while (folder != null) {
                previousFolderIdList.add(folder.getId());
                folder = emailStore.queryFolderWithID(folder.getParent());
            }

            // -2 is added last, so after the reverse it sits at the front of a custom folder's
            // chain.
            if (isCustomFolder) {
                /* Add the root folder */
                previousFolderIdList.add((long) -2);
            }
            Collections.reverse(previousFolderIdList);
        }

        mailIds = new ArrayList();
        if (checkedMailIds != null) {
            // Restore the checked mail ids
            for (int i = 0; i < checkedMailIds.length; i++) {
                mailIds.add(checkedMailIds[i]);
            }
        }
        // Must be set before any of the transactions below or any later calls to openEmail and
        // openFolderAtPosition.
        fragmentManager = getSupportFragmentManager();

        Folder toProcess = getAutoSelectFolder();
        // With no start folder there is nothing to show, so the activity closes.
        if (toProcess == null) {
            finish();
            return;
        }
        EmailFilterState filterState = toProcess.getFilterState();
        // The saved keep-in-filter list is applied only when the folder's unread filter is on.
        if (filterState != null && filterState.isEnabled() && filterState.isUnread()) {
            filterState.setKeepInFilterList(keepInFilterList);
        }
        // A positive luid opens the message view directly, carrying the saved view state and
        // filter list in its arguments.
        if (0 < emailLuid) {
            Bundle bundle = createSelectionBundle();
            bundle.putLong("com.pelrara.sync.clientemail_luid", emailLuid);
            bundle.putBoolean("ViewingFromNotification", viewingFromNotification);
            bundle.putLong("com.pelrara.sync.clientfolder_luid", toProcess.getId());
            bundle.putBoolean("com.pelrara.sync.traveler.mail.KeepUnreadStatus", keepUnreadStatus);
            bundle.putBoolean("com.pelrara.sync.traveler.mail.mailShowDetails", showDetails);
            bundle.putBoolean("com.pelrara.sync.traveler.mail.mailExpandAttachments", expandAttachments);

            bundle.putParcelable("ViewMailFragmentState", threadViewMetadata);
            bundle.putBoolean("com.pelrara.sync.traveler.mail.resetFilter", true);
            if (!TextUtils.isEmpty(searchQuery)) {
                bundle.putString("query", searchQuery);
            }
            if (keepInFilterList != null) {
                bundle.putLongArray("com.pelrara.sync.traveler.mail.KeepInFilterList", keepInFilterList);
            }
            mailFragment = new MailMessageFragment();
            mailFragment.setArguments(bundle);

            // With checked mails present, the folder list opens instead, so the selection can be
            // restored there.
            if (mailIds.isEmpty()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                MailMessageFragment currentViewMailFragment = (MailMessageFragment) fragmentManager.findFragmentByTag(
                        "ViewMailFragment");
                // A message view the fragment manager kept from before is removed and its
                // back-stack entry popped, so the new one does not stack on top of it.
                if (currentViewMailFragment != null) {

                    // Remove the existing fragment before adding the new one
                    transaction.remove(currentViewMailFragment);
                    transaction.commit();
                    fragmentManager.popBackStackImmediate();
                    // Get ready to start a new transaction
                    transaction = fragmentManager.beginTransaction();
                }
                transaction.replace(ResourceIds.contentContainer, mailFragment, "ViewMailFragment");
                transaction.addToBackStack("onMailSelected");
                transaction.commit();
                AppLogger.trace("Executing Pending Fragment Transactions");
                fragmentManager.executePendingTransactions();

                // Only the message view is committed on this path; no folder list is added beneath
                // it.
                return;
            }
        }
        openFolderAtPosition(toProcess, null, mailListPosition);
    }

    @Override
    public int getDefaultSelectionId() {
        return ResourceIds.defaultSelectionItem;
    }

    @Override
    protected Fragment createContentFragment() {
        return findContainerFragment();
    }

}
