package com.pelrara.sync.traveler.mail;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.view.TabletLayout;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailFilterState;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.ActionBarController;
import com.pelrara.sync.traveler.AttrIds;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.IntegerIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.mail.content.MailSearchProvider;
import com.pelrara.sync.traveler.mail.content.TopLevelFoldersProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

import app.coachmark.SmimeCoachmarkViewModel;
import filters.FolderFilterFactory;

public class DualPaneMailActivity extends NavDrawerMailActivity implements MailSearchFragment.SearchQueryListener, MailMessageFragment.ViewMailHost, View.OnClickListener {
    private int contentContainerId;
    Stack folderStack;
    MailMessageFragment viewMailFragment;
    MailFolderFragment rootFragment; //always the top level folder
    ArrayList checkedMailLuids = new ArrayList();
    boolean hasViewMailState;
    /** Set in onCreate when two columns do not fit: the activity then keeps the single pane interface. */
    private boolean singlePaneMode;
    boolean contentSheetShown = false;
    boolean restorePending = false;
    private boolean useDefaultDisplay = true;

    private Bundle createSelectionBundle() {
        Bundle fragArgs = new Bundle();
        fragArgs.putBoolean("com.pelrara.sync.traveler.extra.highlightSelection", true);
        fragArgs.putParcelable("ViewMailFragmentState", this.threadViewMetadata);

        return fragArgs;
    }

    /**
     * Ids come out in stack order, bottom first, so pushing them back in array order in
     * onCreateGranted rebuilds the same stack. Null entries are skipped.
     */
    private ArrayList getFolderIdHistory() {
        ArrayList folderIdHistory = new ArrayList();

        if (folderStack != null && folderStack.size() > 0) {
            Iterator it = folderStack.iterator();

            while (it.hasNext()) {
                Folder folder = (Folder) it.next();

                if (folder != null) {
                    folderIdHistory.add(folder.getId());
                }
            }
        }

        return folderIdHistory;
    }

    /**
     * Compute the pane width given the activity size, e.g. entire screen, or split screen.
     * 
     * This method can be used to determine the width of the non-left-most panes in a two-pane
     * layout.
     * 
     * @param context Android context
     * @return width of the slave pane.
     */
    public static int computeMailListWidth(Context context) {
        final TabletWidthCalculator sizer = new TabletWidthCalculator();

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Worked example: with density 2 and width 1600 px, 112 px are removed before tablet
        // sizing, leaving 1488 for getPaneWidth; on a phone the result is 1600 - 28 = 1572.
        final int screenWidth = dm.widthPixels;
        final int totalWasted = (int) (56 * dm.density);
        final int phoneMargin = (int) (dm.density * 14);

        if (CommonUtil.isTablet(context)) {
            final int listWidth = sizer.computeWidth(context, 0, screenWidth - totalWasted);

            return listWidth;
        } else {
            return screenWidth - phoneMargin;
        }
    }

    /**
     * Given a specific fragment, hide or show it.
     * 
     * @param f Fragment to hide or show
     * @param visible True to show, false to hide.
     */
    private void setFragmentVisible(Fragment f, boolean visible) {
        f.setMenuVisibility(visible);
        f.setUserVisibleHint(visible);
    }

    /**
     * Configure views to show the list of messages in a given folder.
     * 
     * @param folder Folder to push
     * @param frag the fragment to put into the view
     */
    private void showFolderContent(Folder folder, MailFolderFragment frag) {
        contentSheetShown = false;
        this.contentContainerId = ResourceIds.listPane;
        setContentSheetVisible(false);
        setUntouchableVisible(false);
        getSupportFragmentManager().beginTransaction().replace(this.contentContainerId, frag).commit();
        setFragmentVisibleById(ResourceIds.contentSheetPane, false);
        setFragmentVisibleById(ResourceIds.listPane, true);
        setFragmentVisibleById(ResourceIds.untouchablePane, false);
        getActionBarHelper().setFilterButton(frag.isFilterAvailable(folder), folder.getFilterState().isEnabled(), this);

        boolean isSearchSelected = frag.hasRealFolder(folder);
        getActionBarHelper().setSearchButton(isSearchSelected, this);
    }

    /**
     * Configure views to show the email view or compose in the content sheet
     * 
     * @param frag the fragment to put into the view
     */
    private void showContentSheet(Fragment frag) {
        if (this.getSupportFragmentManager().isStateSaved()) {
            return;
        }//save state has been made.
        contentSheetShown = true;
        this.contentContainerId = ResourceIds.contentSheetPane;
        setContentSheetVisible(true);
        setUntouchableVisible(false);
        this.getSupportFragmentManager().beginTransaction().replace(this.contentContainerId, frag, "PanedMailActivity_ContentSheetFragment").commit();
        setFragmentVisibleById(ResourceIds.listPane, false);
        setFragmentVisibleById(ResourceIds.contentSheetPane, true);
        setFragmentVisibleById(ResourceIds.untouchablePane, false);

    }

    /**
     * Configure views to show an untouchable fragment.
     * 
     * @param frag the fragment to put into the view
     */
    private void showUntouchable(Fragment frag) {
        contentSheetShown = true;
        this.contentContainerId = ResourceIds.untouchablePane;
        setContentSheetVisible(false);
        setUntouchableVisible(true);
        this.getSupportFragmentManager().beginTransaction().replace(this.contentContainerId, frag, "PanedMailActivity_UntouchableFragment").commit();
        AppLogger.trace("Executing Pending Fragment Transactions");//$NON-NLS-1$
        // The flush must run before the setFragmentVisibleById calls below, because they look
        // fragments up by container id and would not yet see the new one.
        this.getSupportFragmentManager().executePendingTransactions();//flush pending fragment transactions (if queued)
        setFragmentVisibleById(ResourceIds.listPane, false);
        setFragmentVisibleById(ResourceIds.contentSheetPane, false);
        setFragmentVisibleById(ResourceIds.untouchablePane, true);
    }

    /**
     * Dismiss the search bar if it isn't open.
     * 
     * @return true if filter mode was dismissed.
     */
    boolean dismissSearchIfReady() {
        // createContentFragment only looks up the list pane; it returns null when that pane holds
        // no MailFolderFragment.
        MailFolderFragment frag = this.createContentFragment();
        if (frag != null && frag.isReady()) {
            frag.closeActionMode();
            return true;
        }
        return false;
    }

    /**
     * If the content sheet is occupied, clear the sheet and return.
     * 
     * @return true if the content sheet was making a selection
     */
    boolean clearContentSelection() {
        // Returns true only when a sheet was showing. It also clears the selected mail and the
        // list highlight.
        if (this.contentSheetShown) {
            contentSheetShown = false;
            emailLuid = 0;//clear the email luid
            setContentSheetVisible(false);
            setUntouchableVisible(false);
            setFragmentVisibleById(ResourceIds.listPane, true);
            setFragmentVisibleById(ResourceIds.contentSheetPane, false);
            setFragmentVisibleById(ResourceIds.untouchablePane, false);

            if (listFragment != null) {
                listFragment.clearChoices();//clear any highlighting
            }
            return true;
        }
        return false;
    }

    /**
     * Configure views to show all folders in a specific account
     * 
     * This does not modify the navdrawer, just the content view.
     */
    public void showAllFolders() {
        openFolder(EmailStore.instance().queryFolderWithID(0), this.createContentFragment());
    }

    /**
     * @return the current folder; the top item of the backstack
     */
    long getCurrentFolderId() {
        // An empty stack, or a null top, reports folder 1.
        long retval = 1;

        if (folderStack != null && folderStack.size() > 0) {
            if (folderStack.peek() != null) {
                retval = ((Folder) folderStack.peek()).getId();
            }
        }

        return retval;
    }

    /**
     * Hide or show the sheet where the current email is showing.  When hidden, the list of
     * emails is visible.
     * 
     * @param show
     */
    void setContentSheetVisible(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        View v = findViewById(ResourceIds.contentSheetPane);
        if (v != null) {
            v.setVisibility(visibility);
        }
        if (!show) {//remove all B fragments
            Fragment frag = this.getSupportFragmentManager().findFragmentByTag("PanedMailActivity_ContentSheetFragment");
            // The loop ends only when no fragment with this tag remains. Flushing pending
            // transactions on each pass makes the next lookup reflect the transaction just
            // committed; without it the same fragment would be found again.
            while (frag != null) {
                this.getSupportFragmentManager().beginTransaction().remove(frag).commit();
                AppLogger.trace("Executing Pending Fragment Transactions");//$NON-NLS-1$
                this.getSupportFragmentManager().executePendingTransactions();//flush pending fragment transactions (if queued)
                frag = this.getSupportFragmentManager().findFragmentByTag("PanedMailActivity_ContentSheetFragment");
            }
        }
    }

    /**
     * Show or hide the fragment held by the given container.
     * 
     * @param id container id
     * @param visible True to show, false to hide.
     */
    void setFragmentVisibleById(int id, boolean visible) {
        Fragment frag = getSupportFragmentManager().findFragmentById(id);
        if (frag == null) {
            return;
        }
        setFragmentVisible(frag, visible);
    }

    public void setUseDefaultDisplay(boolean useDefault) {
        useDefaultDisplay = useDefault;
    }

    /**
     * Hide or show the untouchable pane.
     * 
     * @param show
     */
    void setUntouchableVisible(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        View v = findViewById(ResourceIds.untouchablePane);
        if (v != null) {
            v.setVisibility(visibility);
        }

        if (!show) {//remove all C fragments
            // Same loop as for the content sheet: repeat until the tag lookup finds nothing,
            // flushing on each pass.
            Fragment frag = this.getSupportFragmentManager().findFragmentByTag("PanedMailActivity_UntouchableFragment");
            while (frag != null) {
                this.getSupportFragmentManager().beginTransaction().remove(frag).commit();
                AppLogger.trace("Executing Pending Fragment Transactions");//$NON-NLS-1$
                this.getSupportFragmentManager().executePendingTransactions();//flush pending fragment transactions (if queued)
                frag = this.getSupportFragmentManager().findFragmentByTag("PanedMailActivity_UntouchableFragment");
            }
        }

    }

    /**
     * Updates internal state of folder/email selection.
     * This allows the user to resume at their last-viewed email.
     * 
     * Called during onBackPressed
     */
    private void updateSelectionState() {
        this.autoSelectFolderId = getCurrentFolderId();
        emailLuid = 0;//reset the selected mail
        // The selection is restored only from a MailMessageFragment that still holds an email;
        // otherwise it stays 0.
        Fragment sheetFragment = getContentSheetFragment();
        if (sheetFragment != null && sheetFragment instanceof MailMessageFragment) {
            Email em = ((MailMessageFragment) sheetFragment).getEmail();
            if (em != null) {
                this.emailLuid = em.getLuid();
            }
        }
    }

    /**
     * Push a folder onto the backstack.
     * 
     * @param f
     */
    private void pushFolder(Folder f) {
        folderStack.push(f);
    }

    @Override
    protected void onAccessGranted() {
        super.onAccessGranted();
        // Once access is granted, this activity relaunches as SinglePaneMailActivity after a
        // delay.
        relaunchAfterDelay(SinglePaneMailActivity.class);
    }

    @Override
    protected void addInitialFragment() {
        emailStore = EmailStore.instance();
        folderStack = new Stack();
    }

    @Override
    public void onResumeGranted() {
        super.onResumeGranted();
        if (!singlePaneMode) {
            Folder folder = EmailStore.instance().queryFolderWithID(autoSelectFolderId);
            if (folder != null) {
                openFolder(folder, createContentFragment());
            }

            Fragment topNav = this.getSupportFragmentManager().findFragmentById(contentContainerId);
            if (topNav != null && topNav instanceof MailSearchFragment) {
                listFragment = (MailFolderFragment) topNav;
            }

            applyPendingSelection(emailLuid);
            // The viewed mail is reopened only when no checked mails were restored; a restored
            // multi-selection wins over the single-mail view.
            if (viewMailFragment != null && hasViewMailState && mailIds.isEmpty()) {
                // Turning default display off makes the next onMailSelected pass the saved unread,
                // details and attachment flags. onMailSelected turns it back on, so this applies
                // to one selection only.
                setUseDefaultDisplay(false);
                openEmail(EmailStore.instance().getMailByLuid(emailLuid), createContentFragment());
                viewMailFragment.setShowHistory(this.showHistory);
                viewMailFragment.restoreScrollPosition(this.scrollPosition);
                viewMailFragment.setZoomLevel(this.zoomScale);
                hasViewMailState = false;
            }
        }
    }

    @Override
    public void openEmail(Email mail, Fragment callingFrag) {
        if (mail != null) {
            AppLogger.trace("PanedMailActivity.onMailSelected. Selected mail %s", mail.getSubject());//$NON-NLS-1$
            boolean hasConversations = mail.getThread_count() > 1;

            // A mail in folder 2 that is not a conversation (thread count 1 or less) goes to
            // ComposeNext.Companion.openEmailForEdit. When that returns true, no view pane is opened.
            if (2 == mail.getFolder() && !hasConversations) {
                if (ComposeNext.Companion.openEmailForEdit(this, mail)) {
                    return;
                }
            }
            emailLuid = mail.getLuid();
            final Bundle fragArgs = createSelectionBundle();
            fragArgs.putLong("com.pelrara.sync.clientemail_luid", mail.getLuid());
            fragArgs.putBoolean("ViewingFromNotification", viewingFromNotification);
            // Deleted mail is always given folder id 5, whatever folder it claims.
            fragArgs.putLong("com.pelrara.sync.clientfolder_luid", mail.isDeleted() ? 5 : mail.getFolder());
            // The mail's luid is passed only for unread mail; read mail passes -1.
            keepInFilter(fragArgs, mail.isUnread() ? emailLuid : -1);
            if (!useDefaultDisplay) {
                fragArgs.putBoolean("com.pelrara.sync.traveler.mail.KeepUnreadStatus", keepUnreadStatus);
                fragArgs.putBoolean("com.pelrara.sync.traveler.mail.mailShowDetails", showDetails);
                fragArgs.putBoolean("com.pelrara.sync.traveler.mail.mailExpandAttachments", expandAttachments);
            }
            //just reset the show history to the normal default view mode after the first selection
            setUseDefaultDisplay(true);
            viewMailFragment = new MailMessageFragment();
            viewMailFragment.setArguments(fragArgs);
            //setup the MailMessageFragment to navigate the correct mail set.
            if (callingFrag != null && MailSearchFragment.class.isAssignableFrom(callingFrag.getClass())) {
                final Folder f = EmailStore.instance().queryFolderWithID(mail.getFolder());

                viewMailFragment.setContentProvider(new FolderSearchLoader(((MailSearchFragment) callingFrag).getQuery(),
                        FolderFilterFactory.forFolder(f)));
            }
            showContentSheet(viewMailFragment);
        }
    }

    @Override
    public void onSaveGranted(Bundle outState) {
        super.onSaveGranted(outState);
        int listPosition;
        AdapterView listView;
        if (listFragment != null && (listView = listFragment.getListView()) != null) {
            // The saved position is one less than the first visible row, e.g. first visible row 5
            // is saved as 4. With no list view it is 0.
            listPosition = listView.getFirstVisiblePosition() - 1;
        } else {
            listPosition = 0;
        }
        outState.putBoolean("com.pelrara.sync.traveler.android.common.isHeaderExpanded", accountsHeaderState.isExpanded());
        outState.putLong("com.pelrara.sync.traveler.mail.autoSelectFolderId", autoSelectFolderId);
        outState.putLongArray("com.pelrara.sync.traveler.mail.autoCheckedMailIds", toLongArray(checkedMailLuids));
        outState.putLongArray("com.pelrara.sync.traveler.mail.autoPreviousFolderIds", toLongArray(getFolderIdHistory()));
        MailFolderFragment contentFrag = createContentFragment();
        if (contentFrag != null && contentFrag instanceof MailSearchFragment) {
            outState.putString("com.pelrara.sync.traveler.mail.searchQuery", ((MailSearchFragment) contentFrag).getSearchText());
        }
        outState.putInt("com.pelrara.sync.traveler.mail.mailListPosition", listPosition);
        // Scroll, zoom, details and attachment state are refreshed only while a mail is shown.
        // Otherwise the values from the last refresh are written below.
        if (viewMailFragment != null && contentSheetShown) {
            scrollPosition = viewMailFragment.getDetailScrollPosition();
            zoomScale = viewMailFragment.getZoomLevel();
            this.emailLuid = viewMailFragment.luid;
            outState.putBoolean("com.pelrara.sync.traveler.mail.mailShowHistory", viewMailFragment.isShowingHistoryView());
            outState.putBoolean("com.pelrara.sync.traveler.mail.mailShowDetails", showDetails = viewMailFragment.isShowingHistory());
            outState.putBoolean("com.pelrara.sync.traveler.mail.mailExpandAttachments", expandAttachments = viewMailFragment.isExpandAttachments());
            outState.putBoolean("com.pelrara.sync.traveler.mail.KeepUnreadStatus", true);
        }
        outState.putFloat("com.pelrara.sync.traveler.mail.messageScrollPositionX", (Float) scrollPosition.first);
        outState.putFloat("com.pelrara.sync.traveler.mail.messageScrollPositionY", (Float) scrollPosition.second);
        outState.putFloat("com.pelrara.sync.traveler.mail.messageZoomScale", zoomScale);
        // The mail luid is saved only while the sheet is shown and a mail is selected.
        if (contentSheetShown && emailLuid != 0L) {
            outState.putLong("com.pelrara.sync.clientemail_luid", emailLuid);
        }
    }

    @Override
    public void onEmailsChanged(Email mail, boolean checked, LinkedList selectedMails, Fragment callingFrag) {
        // checkedMailLuids is rebuilt from scratch on every call, so it always mirrors
        // selectedMails and is what onSaveGranted stores.
        checkedMailLuids.clear();
        for (Iterator it = selectedMails.iterator(); it.hasNext();) {
            Email current = (Email) it.next();
            checkedMailLuids.add(Long.valueOf(current.getLuid()));
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int twoPaneMinWidth = getResources().getInteger(IntegerIds.twoPaneMinWidth);

        if (widthPixels > twoPaneMinWidth) {
            // Only panes wider than twoPaneMinWidth react to checks. Unchecking the last mail
            // hides both side panes. The first check shows a ThreadCountFragment. Any other change
            // updates that fragment's count.
            if (!checked && selectedMails.isEmpty()) {
                setContentSheetVisible(false);
                setUntouchableVisible(false);
            } else if (checked && 1 == selectedMails.size()) {
                Bundle args = createSelectionBundle();
                args.remove("com.pelrara.sync.traveler.extra.highlightSelection");
                args.putLong("com.pelrara.sync.clientfolder_luid", mail.isDeleted() ? 5 : mail.getFolder());
                args.putLong("com.pelrara.sync.clientemail_luid", mail.getLuid());
                keepInFilter(args, -1);
                ThreadCountFragment threadCount = new ThreadCountFragment();
                threadCount.setArguments(args);
                //setup the ThreadCount to navigate the correct mail set.
                if (MailSearchFragment.class.isAssignableFrom(callingFrag.getClass())) {
                    final Folder f = this.emailStore.queryFolderWithID(mail.getFolder());

                    threadCount.setContentProvider(new FolderSearchLoader(((MailSearchFragment) callingFrag).getQuery(),
                            FolderFilterFactory.forFolder(f)));
                }

                showUntouchable(threadCount);

            } else {
                //we've modified the selection; update the ThreadCountFragment
                Fragment threadCount = this.getUntouchableFragment();
                if (threadCount != null && threadCount instanceof ThreadCountFragment) {
                    Email selectedEmail = null;
                    // The list cannot be empty here, because an uncheck that empties it is handled
                    // by the first branch, so getLast() has an element to return.
                    if (!checked) {//unselected this mail; highlight the last one
                        selectedEmail = (Email) selectedMails.getLast();
                    } else {
                        selectedEmail = mail;
                    }

                    ((ThreadCountFragment) threadCount).updateCount(selectedEmail.getLuid(), checked);
                }
            }
        }
    }

    @Override
    public void onFragmentResult(Fragment target, int requestCode, Bundle results) {
        /**
         * Fragment sub-class comm... currently no-op.
         */
    }

    protected Fragment getContentSheetFragment() {
        return getSupportFragmentManager().findFragmentById(ResourceIds.contentSheetPane);
    }

    @Override
    protected MailFolderFragment createContentFragment() {
        Fragment frag = getSupportFragmentManager().findFragmentById(ResourceIds.listPane);
        if (frag instanceof MailFolderFragment) {
            return (MailFolderFragment) frag;
        }
        return null;
    }

    protected Fragment getUntouchableFragment() {
        return getSupportFragmentManager().findFragmentById(ResourceIds.untouchablePane);
    }

    @Override
    protected boolean allowBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsA.dualPaneLayoutId;
    }

    @Override
    protected Fragment findContainerFragment() {
        return this.getSupportFragmentManager().findFragmentById(contentContainerId);
    }

    @Override
    public SametimeIntegration getIntegration(Context context) {
        return SametimeIntegration.getInstance(context);
    }

    @Override
    public void refreshNavigation() {
        // No compose button is offered while the container holds a search fragment.
        if (findContainerFragment() instanceof MailSearchFragment) {
            return;
        }

        if (getFragmentHelper() != null) {
            int marginSize = (int) getResources().getDimension(ViewIds.fabMargin);
            getFragmentHelper().expand(DrawableIds2.composeIcon, DrawableIds2.composeDescription, marginSize, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(DualPaneMailActivity.this, Compose.class).setAction("com.pelrara.sync.traveler.ComposeEmail.new"));
                    overridePendingTransition(AttrIds.composeEnterAnim, AttrIds.composeExitAnim);
                }
            });
        }
    }

    @Override
    public void openFolder(Folder folder, Fragment contentFrag) {
        // force to refresh the same folder
        final boolean forceRefresh = folderStack != null
                && folderStack.size() > 0
                && folderStack.peek() != null
                && ((Folder) folderStack.peek()).getId() == folder.getId()
                && folder.getId() != 0;

        if (forceRefresh) {
            if(isRtlLayout())
            {
                   closeRightDrawer();
            }
            return;
        } else {
            if (folderStack != null && folderStack.contains(folder)) {
                // With folder search enabled, folder 0 only replaces a folder 0 already on top. A
                // folder 0 deeper in the stack is left in place rather than unrolled to.
                if (FeatureFlags.INSTANCE.isMailFolderSearchEnabled() && 0 == folder.getId()) //search area for all folders
                {
                    if (0 == ((Folder) folderStack.peek()).getId()) {
                        folderStack.pop();
                    }
                } else { //unroll stack already in the folderStack
                    // contains() was true, so a matching folder is on the stack. This pops
                    // everything above it and the match itself; pushFolder below puts it back on
                    // top exactly once.
                    while (((Folder) folderStack.pop()).getId() != folder.getId()) {
                        //move the stack to exclude the current view.
                    }
                }
            }
            // Folder 0 leaves selectedSearchFolder unchanged, folder 1 resets it to -1, and any
            // other folder becomes the search scope.
            if (FeatureFlags.INSTANCE.isMailFolderSearchEnabled()) {
                if (0 != folder.getId()) {
                    if (1 == (folder.getId())) {
                        selectedSearchFolder = -1; //undo search folder
                    } else {
                        selectedSearchFolder = folder.getId(); //only update selected folder if it is not All Mail
                    }
                }
            }
            this.autoSelectFolderId = folder.getId();//cache selected folder
            //push onto the stack
            pushFolder(folder);

            MailFolderContentProvider provider;

            MailFolderFragment topFragment = this.createContentFragment();
            if (topFragment != null && MailSearchFragment.class.isAssignableFrom(topFragment.getClass())) { //handle search query
                searchQuery = ((MailSearchFragment) topFragment)
                        .getQuery();//store the query, will be passed to fragment and/or provider
            }
            //put the argument defaults in
            final Bundle args = createSelectionBundle();
            if (FeatureFlags.INSTANCE.isMailFolderSearchEnabled()) {
                args.putLong("com.pelrara.sync.traveler.mail.selectedSearchFolder", selectedSearchFolder);
            }
            args.setClassLoader(getClassLoader());

            if (0 == folder.getId()) {
                provider = new MailSearchProvider();
                if (!TextUtils.isEmpty(searchQuery)) {
                    args.putString(SearchManager.QUERY, searchQuery);
                }
                //else no query is OK, we just open the fragment
            } else {
                provider = new MailFolderContentProvider(folder);
            }
            if (0 < emailLuid) {
                args.putLong("com.pelrara.sync.traveler.mail.autoHighlightMailId", emailLuid);
            }
            args.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider", provider);
            args.putBoolean("com.pelrara.sync.traveler.mail.showingAllFolders", showingAllFolders);

            // Folder 2 turns off selection highlighting that createSelectionBundle turned on.
            if (2 == folder.getId())//Mail has a custom highlight that won't be removed when opening the folder.
            {
                args.putBoolean("com.pelrara.sync.traveler.extra.highlightSelection", false);
            }
            MailFolderFragment newListFragment = provider.createFragment(this);
            newListFragment.setArguments(args);

            showFolderContent(folder, newListFragment);
            listFragment = newListFragment;
            getActionBarHelper().setTitleText(folder.getName());
            if(isRtlLayout())
            {
               closeRightDrawer();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (new ViewModelProvider(this).get(SmimeCoachmarkViewModel.class).dismiss()) {
            return;
        } else if (dismissSearchIfReady() | clearContentSelection()) {
            return;
        }
        if (folderStack != null && folderStack.size() > 1) {
            // Two folders are popped because openFolder pushes the folder it opens. Popping only
            // the current one would leave the previous folder on the stack twice.
            folderStack.pop(); //drop the current folder
            inboxChicletVisible = false;
            final Folder f = (Folder) folderStack.pop();//openFolder pushes it again
            if (FeatureFlags.INSTANCE.isMailFolderSearchEnabled()) {
                if ((1 == f.getId()) || (0 == f.getId())) {
                    selectedSearchFolder = -1;
                }
            }

            MailSearchFragment.Companion.reset();
            chicletRemoved = false;
            openFolder(f, createContentFragment());
            updateSelectionState();
            searchQuery = "";//clear the query
            // When drawerNeedsUpdate is set, the back press is fully handled by reopening the
            // previous folder and super.onBackPressed is skipped.
            if(drawerNeedsUpdate)
                return;
        }
        super.onBackPressed();
        
    }

    @Override
    public void onSearchQueryChanged(String newQuery) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.allFoldersButton) {
            showAllFolders();
        }
        // Both buttons are checked independently on every click.
        if(v.getId() == ResourceIds.filterButton)
        {
            onFilterClicked();
        }
    }

    public void onFilterClicked() {
        if (listFragment != null) {
            listFragment.toggleFilter();
            getActionBarHelper().updateFilterButton(listFragment.isFilterEnabled());
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item's group id is used as the container id of the fragment that handles it.
        Fragment target = getSupportFragmentManager().findFragmentById(item.getGroupId());
        return target != null && target.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // fall back to the single pane interface when two columns don't fit
        if (!MailUtilities.INSTANCE.isTwoColumn(this)) {
            singlePaneMode = true;
        }

        super.onCreate(savedInstanceState);
        Utilities.enableHardwareAccelerationForSupportedDevices(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The overflow item is never shown as an action in this layout.
        menu.findItem(ResourceIds.overflowMenuItem).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The group id names the container whose fragment gets the first chance at the item;
        // unhandled items fall through to super.
        Fragment target = getSupportFragmentManager().findFragmentById(item.getGroupId());
        if (target != null && target.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Computes the width left for the mail list on tablets.
     */
    protected static class TabletWidthCalculator implements TabletLayout.OffScreenViewSizeCalculator {
        @Override
        public int computeWidth(Context c, int count, int containerWidth) {
            final Resources res = c.getResources();

            return containerWidth - res.getDimensionPixelSize(ViewIds.navigationWidth) - res.getDimensionPixelSize(ViewIds.paneGap)
                    - res.getDimensionPixelSize(ViewIds.paneMargin);
        }

        @Override
        public int computeHeight(Context c, int position, int containerWidth) {
            return 0;
        }
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        AppLogger.entry("PanedMailActivity entry");//$NON-NLS-1$
        super.onCreateGranted(savedInstanceState);

        // if we have initialized single pane interface.  return.
        if (singlePaneMode) {
            return;
        }

        Folder lastViewedFolder = getAutoSelectFolder();
        boolean isCustomFolder = false;

        if (lastViewedFolder != null && lastViewedFolder.isCustomFolder()) {
            isCustomFolder = true;
        }

        Stack folderHeirarchy = new Stack();

        // Walking from the last viewed folder up through its parents pushes leaf first. Popping
        // below then puts the root at the bottom of folderStack and the leaf on top.
        while (lastViewedFolder != null) {
            folderHeirarchy.push(lastViewedFolder);
            lastViewedFolder = emailStore.queryFolderWithID(lastViewedFolder.getParent());
        }
        final int heirarchySize = folderHeirarchy.size();

        // A saved folder history replaces the computed hierarchy entirely. Ids that no longer
        // resolve to a folder are skipped.
        if (this.previousFolderIds != null) {
            for (int x = 0; x < previousFolderIds.length; x++) {
                Folder folderFromHistory = emailStore.queryFolderWithID(this.previousFolderIds[x]);

                if (folderFromHistory != null) {
                    folderStack.push(folderFromHistory);
                }
            }
        } else {
            // For a custom folder, folder -2 is pushed beneath the hierarchy, so backing out of it
            // passes through that folder.
            if (isCustomFolder) {
                //always track the 'special folder' if the lastViewedFolder was User Defined

                Folder specialFolder = emailStore.queryFolderWithID(-2);

                if (specialFolder != null) {
                    folderStack.push(specialFolder);
                }
            }

            while (!folderHeirarchy.isEmpty()) {
                folderStack.push((Folder) folderHeirarchy.pop());
            }
        }

        mailIds = new ArrayList();

        if (this.checkedMailIds != null) {
            for (int x = 0; x < checkedMailIds.length; x++) {
                mailIds.add(Long.valueOf(checkedMailIds[x]));
            }
        }

        final ActionBarController customActionBar = getActionBarHelper();

        customActionBar.setSearchButton(true, this);

        Bundle fragArgs;

        fragArgs = new Bundle();

        final ClassLoader cl = getClassLoader();

        fragArgs.setClassLoader(cl);
        fragArgs.putBoolean("com.pelrara.sync.traveler.extra.highlightSelection", true);
        Parcelable topFolderProvider;
        // A hierarchy of at most one folder with no selected mail gets the default top-level
        // provider. Otherwise the provider is built with 1.
        if (1 >= heirarchySize && emailLuid <= 0) {
            topFolderProvider = new TopLevelFoldersProvider();//provide search and the standard folders all in one location.
        } else {
            topFolderProvider = new TopLevelFoldersProvider(1);
        }
        fragArgs.putParcelable(
                "com.pelrara.sync.traveler.mail.folderContentProvider",
                topFolderProvider);

        listFragment = new MailFolderFragment();
        listFragment.setArguments(fragArgs);
        setFragmentVisible(listFragment, true);

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        rootFragment = listFragment;
        this.contentContainerId = ResourceIds.listPane;
        fragArgs = new Bundle();
        fragArgs.setClassLoader(cl);

        lastViewedFolder = getAutoSelectFolder();

        // Without an auto-select folder there is nothing to show, so the activity finishes before
        // the transaction is committed.
        if (lastViewedFolder == null) {
            this.finish();

            return;
        }

        EmailFilterState filterState = lastViewedFolder.getFilterState();
        if (filterState != null && filterState.isEnabled() && filterState.isUnread()) {
            filterState.setKeepInFilterList(this.keepInFilterList);
        }

        customActionBar.setFilterButton(listFragment.isFilterAvailable(lastViewedFolder), lastViewedFolder.getFilterState().isEnabled(), this);

        final MailFolderContentProvider folderContentProvider = new MailFolderContentProvider(lastViewedFolder);

        //force the search
        if (this.autoSelectFolderId == 0) {
            listFragment = new MailSearchFragment();
            fragArgs.putString(SearchManager.QUERY, searchQuery);
        } else {
            listFragment = new MailFolderFragment();
        }
        fragArgs.putInt("com.pelrara.sync.traveler.mail.mailListPosition", mailListPosition);
        fragArgs.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider", folderContentProvider);
        listFragment.setArguments(fragArgs);
        transaction.replace(ResourceIds.listPane, listFragment);
        customActionBar.setTitleText(lastViewedFolder.getName());

        // A saved mail selection highlights that mail in the list and prepares a MailMessageFragment,
        // which onResumeGranted shows once hasViewMailState is set.
        if (0L < emailLuid) {//if having a selection
            listFragment.getArguments().putLong("com.pelrara.sync.traveler.mail.autoHighlightMailId", emailLuid);

            final Bundle viewMail = new Bundle();

            viewMail.putLong("com.pelrara.sync.clientemail_luid", emailLuid);
            viewMail.putLong("com.pelrara.sync.clientfolder_luid", autoSelectFolderId);
            long[] keepList = this.keepInFilterList;
            if (keepList != null) {
                viewMail.putLongArray("com.pelrara.sync.traveler.mail.KeepInFilterList", keepList);
            }
            viewMail.putParcelable("ViewMailFragmentState", this.threadViewMetadata);
            //show history state
            viewMailFragment = new MailMessageFragment();
            viewMailFragment.setArguments(viewMail);
            hasViewMailState = true;
        }
        transaction.commit();
        AppLogger.trace("Executing Pending Fragment Transactions");//$NON-NLS-1$
        this.getSupportFragmentManager().executePendingTransactions();//flush pending fragment transactions (if queued)
        
        if(!isRtlLayout())
            setLeftDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        else
            setRightDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // Removes any fragment still tagged for the content sheet and hides the pane, so the
        // activity starts with only the list visible.
        setContentSheetVisible(false);

    }

    @Override
    public int getDefaultSelectionId() {
        return ResourceIds.listPane;
    }

    @Override
    protected Parcelable getThreadViewMetadata() {
        // Without a MailMessageFragment there is no thread state to save.
        return viewMailFragment != null
                ? viewMailFragment.getSavedProviderState()
                : null;
    }

    /** The widest an inline image of a mail body is shown: the width of the column the body is in, in pixels. */
    public static int getInlineAttachmentMode(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return MailUtilities.INSTANCE.isTwoColumn(context) ? width / 2 : width;
    }
}
