/*
 * Runs the tablet mail screen as a row of panes in a TabletLayout: a quickbar folder list, a mail
 * list, and any number of off-screen panes. Pane ids are treated as ascending integers, so each
 * deeper pane is one id above the last. onSafeCreate rebuilds the chain of panes from the intent's
 * folder and mail ids. After that, folder, mail, checkbox and search callbacks from the fragments
 * go through showFragmentInPane, which picks the next pane and replaces its fragment. topPaneId,
 * folderStack and the breadcrumb bar (keyed by pane id) share this state, and the visibility
 * listener trims it back as panes close.
 */
package com.pelrara.sync.traveler.mail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.view.BreadCrumbView;
import com.pelrara.android.common.view.TabletLayout;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.TravelerTitleBar;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.ConfigurationHelper;
import com.pelrara.sync.traveler.mail.content.MailSearchProvider;
import com.pelrara.sync.traveler.mail.content.TopLevelFoldersProvider;

import java.util.LinkedList;
import java.util.Stack;

@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
public class PanedMailActivity extends BaseMailActivity implements MailSearchFragment.MailSearchFragmentContainer,
        ViewMailFragment.ViewMailFragmentContainer
{
    protected EmailStore emailStore;
    
    protected SametimeIntegration sametimeIntegration;
    
    private TabletLayout tabletLayout;
    
    /**
     * The folder the quickbar is anchored to: the outermost ancestor found in onSafeCreate, or the
     * folder last picked in the quickbar. collapseQuickbar dereferences it, so it must be set
     * before a collapse.
     */
    private Folder currentFolder;

    /**
     * True while the quickbar shows one folder's contents instead of the top-level list.
     * collapseQuickbar and expandQuickbar test it, so repeated calls do nothing.
     */
    private boolean quickbarCollapsed;
    
    /**
     * The folder shown in each folder pane, ordered by depth from the quickbar. popFoldersTo
     * relies on the stack size matching pane depth.
     */
    private Stack folderStack;
    
    /**
     * The last query read from a search list fragment. When folder id 0 is opened, this query is
     * passed to the search provider.
     */
    private String searchQuery;
    
    /**
     * Id of the deepest pane that is open. showFragmentInPane, the visibility listener and back
     * handling all read and move it.
     */
    private int topPaneId;
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Calls super first so the base class's items come before the settings, about and mailview
        // items.
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        Utilities.addSettingsMenuOption(menu, this, inflater);
        Utilities.addAboutMenuOption(menu, this, inflater);
        inflater.inflate(R.menu.mailview, menu);
        MenuItem composeItem = menu.findItem(R.id.menu_compose);
        // The compose item carries its own intent, so choosing it starts Compose without any code
        // in onOptionsItemSelected.
        composeItem.setIntent(new Intent(this, Compose.class).setAction("com.pelrara.sync.traveler.ComposeEmail.new"));

        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_sync_now).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The item's group id is used as a fragment id. The fragment in that pane gets the first
        // chance to handle the item, and the activity handles it only if the fragment returns
        // false or no fragment is found.
        Fragment fragment = getSupportFragmentManager().findFragmentById(item.getGroupId());
        return ((null != fragment) ? fragment.onOptionsItemSelected(item) : false) || super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        Fragment fragment = getSupportFragmentManager().findFragmentById(item.getGroupId());
        return (null != fragment) ? fragment.onContextItemSelected(item) : false;
    }

    @Override
    public void onBackPressed()
    {
        // If the off-screen pane id is above topPaneId, no off-screen pane is open and back falls
        // through to the default behaviour. Otherwise back only closes the top pane.
        int fragmentId = R.id.fragment_offScreen;
        if (fragmentId > topPaneId)
        {
            super.onBackPressed();
        }
        else
        {
            tabletLayout.removePanesFrom(topPaneId);
        }
    }

    @Override
    public void removePaneForFragment(Fragment fragment, int result, Bundle data)
    {
        int fragmentId = fragment.getId();
        // Only panes deeper than the mail list are closed. A request from the quickbar or mail
        // list itself is ignored.
        if (R.id.fragment_mailList < fragmentId)
        {
            tabletLayout.removePanesFrom(fragmentId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // super is skipped for a null configuration, but the pane sizes below are still
        // recomputed.
        if (null != newConfig)
        {
            super.onConfigurationChanged(newConfig);
        }
        ConfigurationHelper.refresh();
        Resources res = getResources();
        TabletLayout.LayoutParams lp = (TabletLayout.LayoutParams) tabletLayout.findViewById(R.id.fragment_quickbar).getLayoutParams();
        lp.width = res.getDimensionPixelSize(R.dimen.mainFolderList_width_normal);

        int offScreenSize = res.getDimensionPixelSize(R.dimen.mailList_width_narrow);

        lp = (TabletLayout.LayoutParams) tabletLayout.findViewById(R.id.fragment_mailList).getLayoutParams();
        lp.width = TabletLayout.LayoutParams.MATCH_PARENT;
        // The mail list fills the remaining width but cannot shrink below its narrow primary
        // width.
        lp.minSize = res.getDimensionPixelSize(R.dimen.mailList_primary_width_narrow);

        lp = (TabletLayout.LayoutParams) tabletLayout.findViewById(R.id.fragment_offScreen).getLayoutParams();
        lp.minSize = offScreenSize;
        
        // Gives every existing view whose id lies between the layout id and topPaneId the same
        // minimum size as the off-screen pane. Ids with no view are skipped.
        for (int i = R.id.listsActivity_tabletLayout; i <= topPaneId; ++i)
        {
            View child = tabletLayout.findViewById(i);
            if (null != child)
            {
                lp = (TabletLayout.LayoutParams) child.getLayoutParams();
                lp.minSize = offScreenSize;
            }
        }
    }

    @Override
    public int getLayoutPaneCount()
    {
        return 9;
    }
    @Override
    public boolean isSplitMode()
    {
        return false;
    }

    @Override
    public void onBreadCrumbClicked(int index)
    {
        // Crumbs are added under pane ids, so the index is treated as a pane id: the clicked pane
        // stays and every pane above it closes.
        tabletLayout.removePanesFrom(index + 1);
    }

    @Override
    public void onFolderSelected(Folder folder, Fragment folderContent)
    {
        // A folder already on the stack is open in some pane, so selecting it again changes
        // nothing.
        if (folderStack.contains(folder))
        {
            return;
        }

        // pushFolder first trims the stack to the depth of the pane the selection came from, so
        // choosing a sibling replaces the deeper folders instead of stacking on top of them.
        pushFolder(folder, folderContent.getId());
        boolean isQuickbar = (R.id.fragment_quickbar == folderContent.getId());
        if (isQuickbar)
        {
            currentFolder = folder;
        }

        MailFolderContentFragment listFrag = getMailListFragment();
        // Reads the query before the mail list is replaced, so a later selection of folder id 0
        // can run that search again.
        if (null != listFrag && MailSearchFragment.class.isAssignableFrom(listFrag.getClass()))
        {
            searchQuery = ((MailSearchFragment) listFrag).setupListView();
        }

        Bundle args = createHighlightBundle();
        args.setClassLoader(getClassLoader());

        MailFolderContentProvider contentProvider;
        long folderId = folder.getId();
        // Folder id 0 gets the shared search provider, which takes the saved query if one is
        // present. Any other id gets a provider for that folder.
        if (0L != folderId)
        {
            contentProvider = new MailFolderContentProvider(folder);
        }
        else
        {
            contentProvider = MailSearchProvider.INSTANCE;
            if (!TextUtils.isEmpty(searchQuery))
            {
                args.putString("query", searchQuery);
            }
        }
        args.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider", contentProvider);
        args.putBoolean("com.pelrara.sync.traveler.extra.showSyncStatusInContent", isQuickbar);
        // Folder id 2 is shown without selection highlighting. onMailSelected opens mails from
        // that folder in Compose instead of a viewer.
        if (2L == folderId)
        {
            args.putBoolean("com.pelrara.sync.traveler.extra.highlightSelection", false);
        }

        Fragment fragment = contentProvider.createFragment(this);
        fragment.setArguments(args);
        // showFragmentInPane moves topPaneId to the new pane, so the crumb below is stored under
        // the pane that now shows this folder.
        showFragmentInPane(fragment, folderContent);
        
        TravelerTitleBar titleBar = getTitleBar();
        titleBar.setTitle("");  // no title text in the titlebar when mail is displayed
        BreadCrumbView breadCrumbView = titleBar.getBreadCrumbView();
        breadCrumbView.addOrUpdateCrumb(topPaneId, folder.getName());
        titleBar.refreshStatus();
    }

    @Override
    public void onMailSelected(Email email, Fragment folderContent)
    {
        if (AppLogger.isLoggable(AppLogger.TRACE))
        {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.mail", "PanedMailActivity", "onMailSelected", 247, "PanedMailActivity.onMailSelected. Selected mail %s", email.getSubject());
        }

        // A mail in folder id 2 is reopened in Compose for editing and no pane is changed.
        if (2L == email.getFolder())
        {
            Intent i = new Intent(this, Compose.class);
            i.setAction("com.pelrara.sync.traveler.ComposeEmail.edit");
            i.putExtra("com.pelrara.sync.clientemail_luid", email.getLuid());
            startActivity(i);
        }
        else
        {
            FragmentManager fm = folderContent.getFragmentManager();
            Fragment singleMailFragment = fm.findFragmentById(R.id.fragment_offScreen);
            
            // If a viewer already occupies the off-screen pane, it is moved to this mail's cursor
            // position instead of being replaced. This keeps its paging state.
            if (null != singleMailFragment && ViewMailFragment.class.isAssignableFrom(singleMailFragment.getClass()))
            {
                ((ViewMailFragment) folderContent.getFragmentManager().findFragmentById(R.id.fragment_offScreen)).showEmailAtIndex(email
                        .getCursorPosition());
            }
            else
            {
                Bundle b = createHighlightBundle();
                b.putLong("com.pelrara.sync.clientemail_luid", email.getLuid());
                // A deleted mail is opened with folder id 5 rather than its own folder.
                b.putLong("com.pelrara.sync.clientfolder_luid", email.isDeleted() ? 5L : email.getFolder());
                ViewMailFragment frag = new ViewMailFragment();
                frag.setArguments(b);
                
                // Only search lists pass a query-based cursor provider. Other lists leave the
                // viewer's default in place.
                if (MailSearchFragment.class.isAssignableFrom(folderContent.getClass()))
                {
                    // Give the viewer a cursor provider built from the current search query.
                    frag.setCursorProvider(new CustomMailViewCursorProvider(((MailSearchFragment) folderContent).setupListView()));
                }

                showFragmentInPane(frag, folderContent);
            }
        }
    }

    @Override
    public void onMailCheckedChanged(Email email, boolean checked, LinkedList<Email> selectedEmails, Fragment folderContent)
    {
        int minWidthForSelectionModeFragment = getResources().getInteger(R.integer.min_width_for_selectionMode_fragment);
        int width = getResources().getDisplayMetrics().widthPixels;

        // The selection preview is used only when the display is wider than the configured pixel
        // threshold. On narrower screens, checkbox changes leave the panes alone.
        if (width > minWidthForSelectionModeFragment)
        {
            if (checked || !selectedEmails.isEmpty())
            {
                // The first checked mail opens a new preview. For example, checking one mail gives
                // a list size of 1 and a preview whose stack shows one sheet. Checking a second
                // mail then takes the else branch and raises the count to 2.
                if (checked && selectedEmails.size() == 1)
                {
                    Bundle b = createHighlightBundle();
                    // The preview is built without the highlight flag, so it does not highlight a
                    // selection.
                    b.remove("com.pelrara.sync.traveler.extra.highlightSelection");
                    b.putLong("com.pelrara.sync.clientfolder_luid", email.isDeleted() ? 5L : email.getFolder());
                    b.putLong("com.pelrara.sync.clientemail_luid", email.getLuid());
                    UntouchableViewMailFragment vmf = new UntouchableViewMailFragment();
                    vmf.setArguments(b);
                    
                    if (MailSearchFragment.class.isAssignableFrom(folderContent.getClass()))
                    {
                        // Give the viewer a cursor provider built from the current search query.
                        vmf.setCursorProvider(new CustomMailViewCursorProvider(((MailSearchFragment) folderContent).setupListView()));
                    }
                    
                    showFragmentInPane(vmf, folderContent);
                }
                else
                {
					FragmentManager manager = getSupportFragmentManager();
                    // Later changes reuse the preview in the top pane. The cast expects that pane
                    // to hold the preview opened by the first check.
                    UntouchableViewMailFragment fragment = (UntouchableViewMailFragment)manager.findFragmentById(topPaneId);
                    
                    if (checked)
                    {
                        fragment.updateSelectionCount(email.getLuid(), true);
                    }
                    else
                    {
                        // On an uncheck, the preview switches to the last mail still selected and
                        // its count goes down by one.
                        fragment.updateSelectionCount(selectedEmails.getLast().getLuid(), false);
                    }
                }
            }
            else
            {
                // close any ViewFragments that are open
                tabletLayout.removePanesFrom(topPaneId);
            }
        }
    }
    
    @Override
    public void onSearchQueryChanged(String newQuery)
    {
        Fragment fragment = getSupportFragmentManager().findFragmentById(topPaneId);
        // A new query makes the open mail viewer out of date, so the viewer pane is closed. Other
        // fragments on top are kept.
        if (null != fragment && ViewMailFragment.class.isAssignableFrom(fragment.getClass()))
        {
            tabletLayout.removePanesFrom(topPaneId);
        }
    }

    @Override
    public SametimeIntegration getSametimeIntegrationSession(Context context)
    {
        return sametimeIntegration;
    }

    static int calculateMailListWidth(Context context)
    {
        OffScreenMailViewSizeCalculator layoutManager = new OffScreenMailViewSizeCalculator();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // The 56dp folder strip and the 14dp shadow are converted to pixels with the display
        // density. At density 2 they become 112 and 28 pixels.
        int mainFolderListWidth = (int) (56 * displayMetrics.density);
        int leftShadowWidth = (int) (14 * displayMetrics.density);
        // On a tablet, the width left after the folder strip goes to the size calculator, which
        // subtracts the narrow list, folder list and shadow widths. On a phone only the shadow is
        // subtracted: a width of 1600 pixels at density 2 gives 1572.
        return (CommonUtil.isTablet(context)) ? layoutManager.calculateWidth(context, 0, width - mainFolderListWidth)
                : (width - leftShadowWidth);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState)
    {
        super.onSafeCreate(savedInstanceState);

        if (AppLogger.isLoggable(AppLogger.TRACE))
        {
            AppLogger.zIMPLentry("com.pelrara.sync.traveler.mail", "PanedMailActivity", "onSafeCreate", 390, "PanedMailActivity entry");
        }
        
        
        TravelerTitleBar titleBar = getTitleBar();
        titleBar.setTitle("");
        setUpdateStatusTaskResult(new MailUpdateStatusTaskResult(this));
        titleBar.refreshStatus();

        Intent initIntent = getIntent();
        // With no folder extra, folder id 1 is opened.
        long autoHighlightFolderId = initIntent.getLongExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", 1L);
        Folder highlightedFolder = emailStore.queryFolderWithID(autoHighlightFolderId);
        Stack tmpFolders = new Stack();
        // Walks from the requested folder up through its parents until a lookup returns null. The
        // stack ends with the outermost ancestor on top, so popping later yields the folders from
        // root to leaf.
        while (null != highlightedFolder)
        {
            tmpFolders.push(highlightedFolder);
            highlightedFolder = emailStore.queryFolderWithID(highlightedFolder.getParent());
        }
        if (!tmpFolders.isEmpty())
        {
            currentFolder = (Folder) tmpFolders.peek();
        }
        long autoHighlightMailId = initIntent.getLongExtra("com.pelrara.sync.traveler.mail.autoSelectMailId", 0);
        
        Bundle args = new Bundle();
        ClassLoader loader = getClassLoader();
        args.setClassLoader(loader);
        args.putBoolean("com.pelrara.sync.traveler.extra.highlightSelection", true);
        TopLevelFoldersProvider listContentProvider;
        // One folder or fewer and no mail to open: the quickbar shows the top-level list.
        // Otherwise the quickbar shows the ancestor's contents (custom folders) or folder id 1's
        // contents, and starts collapsed.
        if (1 >= tmpFolders.size() && 0L >= autoHighlightMailId)
        {
            listContentProvider = new TopLevelFoldersProvider();
        }
        else
        {
            // currentFolder is set whenever the chain is non-empty. This branch needs that to be
            // true, because a mail id with no resolvable folder would leave currentFolder null.
            if (currentFolder.isCustomFolder())
            {
                listContentProvider = new TopLevelFoldersProvider(currentFolder);
            }
            else
            {
                listContentProvider = new TopLevelFoldersProvider(1);
            }
            quickbarCollapsed = true;
        }

        args.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider", listContentProvider);
        
        MailFolderContentFragment listFrag = new MailFolderContentFragment();
        listFrag.setArguments(args);

        /* We must use setFragmentVisible() instead of setFragmentVisibilityById() here -- the fragment has not been
         * added to the FragmentManager yet, so getSupportFragmentManager().findFragmentById() would return null. */
        setFragmentVisible(listFrag, !quickbarCollapsed);
        
        // All panes are added in one transaction. paneId starts at the quickbar and goes up by one
        // for each folder and for the viewer.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_quickbar, listFrag);
        int paneId;
        topPaneId = paneId = R.id.fragment_quickbar;
 
        TravelerTitleBar titleBarEx = titleBar;
        BreadCrumbView breadCrumbView = titleBarEx.getBreadCrumbView();

        args = new Bundle();
        args.setClassLoader(loader);
        // Only the first folder pane gets this bundle with the sync-status flag. Every later pane
        // gets a fresh bundle without it.
        args.putBoolean("com.pelrara.sync.traveler.extra.showSyncStatusInContent", true);
        while (!tmpFolders.isEmpty())
        {
            folderStack.push(highlightedFolder = (Folder) tmpFolders.pop());
            args.putBoolean("com.pelrara.sync.traveler.extra.highlightSelection", true);
            args.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider", new MailFolderContentProvider(highlightedFolder));
            // Before the next pane's fragment replaces listFrag, the previous list is told to
            // highlight this folder. The parent list therefore shows which child is open.
            listFrag.getArguments().putLong("com.pelrara.sync.traveler.mail.autoHighlightFolderId", highlightedFolder.getId());
            listFrag = new MailFolderContentFragment();
            listFrag.setArguments(args);
            ++paneId;
            // Panes beyond those in the layout XML are created on demand and given the pane id.
            View offScreen = tabletLayout.findViewById(paneId);
            if (null == offScreen)
            {
                tabletLayout.addView(createOffScreenView(paneId));
            }            
            ft.replace(paneId, listFrag);
            breadCrumbView.addOrUpdateCrumb(paneId, highlightedFolder.getName());
            args = new Bundle();
            args.setClassLoader(loader);
        }
        if (0L < autoHighlightMailId)
        {
            // The deepest folder list highlights the mail, and a viewer for it is added in the
            // next pane.
            listFrag.getArguments().putLong("com.pelrara.sync.traveler.mail.autoHighlightMailId", autoHighlightMailId);
            args = new Bundle();
            args.putLong("com.pelrara.sync.clientemail_luid", autoHighlightMailId);
            args.putLong("com.pelrara.sync.clientfolder_luid", autoHighlightFolderId);
            ViewMailFragment frag = new ViewMailFragment();
            frag.setArguments(args);
            ++paneId;
            View offScreen = tabletLayout.findViewById(paneId);

            if (null == offScreen)
            {
                tabletLayout.addView(createOffScreenView(paneId));
            }
            ft.replace(paneId, frag);
        }
        ft.commitAllowingStateLoss();
        topPaneId = paneId;

        // Runs the transaction now so the fragments are attached before showOnly rearranges the
        // panes.
        getSupportFragmentManager().executePendingTransactions();
        
        if (R.id.fragment_mailList < topPaneId)
        {
            // When the chain goes deeper than the mail list, showOnly gets count ids starting at
            // the off-screen pane. For example, topPaneId equal to the mail list id plus 2 gives
            // the off-screen id and the id after it.
            int count = topPaneId - R.id.fragment_mailList;
            int[] paneIds = new int[count];
            int userId = R.id.fragment_offScreen;
            for (int i = 0; i < paneIds.length; ++i, ++userId)
            {
                paneIds[i] = userId;
            }
            tabletLayout.showOnly(paneIds);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Disconnects the Sametime session, then drops it and clears the title bar's status
        // result.
        if (sametimeIntegration != null)
        {
            sametimeIntegration.disconnect();
        }
		sametimeIntegration = null;
        setUpdateStatusTaskResult((TravelerTitleBar.UpdateStatusTaskResult) null);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.paned_mail_activity;
    }
    
    @Override
    protected void initViews()
    {
        // Sets up the store, the layout and the folder stack. onSafeCreate reads all of them, so
        // this has to run before it.
        emailStore = EmailStore.instance(this);
        sametimeIntegration = new SametimeIntegration(this);
        tabletLayout = (TabletLayout) findViewById(R.id.parent_layout);
        tabletLayout.setOffScreenViewSizeCalculator(new OffScreenMailViewSizeCalculator());
        tabletLayout.setOffScreenViewVisibilityListener(new OffScreenMailViewVisibilityListener());

        folderStack = new Stack();
    }
    
    @Override
    protected Fragment getCurrentFragment()
    {
        FragmentManager fm = getSupportFragmentManager();

        return fm.findFragmentById(topPaneId);
    }

    protected MailFolderContentFragment getQuickbarFragment()
    {
        return (MailFolderContentFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_quickbar);
    }

    protected MailFolderContentFragment getMailListFragment()
    {
        return (MailFolderContentFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_mailList);
    }
    
    protected void collapseQuickbar()
    {
        if (!quickbarCollapsed)
        {
            quickbarCollapsed = true;
            
            // While collapsed, the quickbar lists the contents of currentFolder if it is a custom
            // folder, or of folder id 1 otherwise. The quickbar fragment also stops contributing
            // menus.
            getQuickbarFragment().getAdapter2().setContent(currentFolder.isCustomFolder() ? TopLevelFoldersProvider.customFolderContent(this, currentFolder)
                : TopLevelFoldersProvider.folderContent(this, 1));
            
            setFragmentVisibilityById(R.id.fragment_quickbar, false);
        }
    }
    
    protected void expandQuickbar()
    {
        if (quickbarCollapsed)
        {
            quickbarCollapsed = false;
            // Expanding puts the top-level folder list back and makes the quickbar's menus visible
            // again.
            getQuickbarFragment().getAdapter2().setContent(TopLevelFoldersProvider.topLevelContent(this));
            setFragmentVisibilityById(R.id.fragment_quickbar, true);
        }
    }

    private void showFragmentInPane(Fragment fragment, Fragment currentFragment)
    {
        boolean needInsertNew = false;
        boolean needSlide = true;

        int nextPane;
        // The next pane depends on where the request came from. The quickbar always fills the mail
        // list without sliding. The mail list fills the off-screen pane, which slides in only if
        // it is not already open. A deeper pane fills the pane after it and adds a new view and
        // slide only when that pane is not already open.
        switch (currentFragment.getId())
        {
            case R.id.fragment_quickbar:
                nextPane = R.id.fragment_mailList;
                needSlide = false;
                break;

            case R.id.fragment_mailList:
                nextPane = R.id.fragment_offScreen;
                if (R.id.fragment_offScreen <= topPaneId)
                {
                    needSlide = false;
                }
                break;

            default:
                nextPane = currentFragment.getId() + 1;
                if (nextPane <= topPaneId)
                {
                    needSlide = false;
                }
                needInsertNew = needSlide;
                break;
        }

        topPaneId = nextPane;

        // When a new view is inserted there is nothing deeper to clear. Otherwise every pane above
        // the target is closed, so the new content becomes the top pane.
        if (needInsertNew)
        {
            View offScreen = createOffScreenView(topPaneId);
            tabletLayout.addView(offScreen);
        }
        else
        {
            tabletLayout.removePanesFrom(topPaneId + 1);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment goes into the new pane before the slide starts, so the pane slides in with
        // its content.
        ft.replace(topPaneId, fragment).commitAllowingStateLoss();
        if (needSlide)
        {
            tabletLayout.slideInPane(topPaneId);
        }
    }

    private View createOffScreenView(int offScreenViewId)
    {
        LayoutInflater inflater = getLayoutInflater();
        // The view is inflated without being attached. The caller adds it, and its id is set to
        // the pane id so fragment transactions and findViewById can target it.
        View v = inflater.inflate(R.layout.mail_offscreen_view, tabletLayout, false);
        v.setId(offScreenViewId);
        return v;
    }

    private Bundle createHighlightBundle()
    {
        Bundle b = new Bundle();
        b.putBoolean("com.pelrara.sync.traveler.extra.highlightSelection", true);
        return b;
    }

    private void pushFolder(Folder folder, int refPaneId)
    {
        popFoldersTo(refPaneId);
        folderStack.push(folder);
    }

    private void popFoldersTo(int refPaneId)
    {
        // Keeps one folder for each pane level below refPaneId. A folder picked in the quickbar
        // clears the stack, and a pane n ids above the quickbar keeps n folders.
        int depth = refPaneId - R.id.fragment_quickbar;
        while(folderStack.size() > depth)
        {
            folderStack.pop();
        }
    }

    /**
     * Sends sync status text into the mail list's status view instead of the title bar, and keeps
     * the title bar's progress indicator hidden.
     */
    private class MailUpdateStatusTaskResult extends TravelerTitleBar.UpdateStatusTaskResult
    {
        
        public MailUpdateStatusTaskResult(Activity activity)
        {
            super(activity);
        }

        @Override
        public void setUpdateStatusText(String text)
        {
            // With no mail list fragment the text is dropped and statusMessage is left unchanged.
            MailFolderContentFragment folder = getMailListFragment();
            if (null != folder)
            {
                TextView textview = folder.getSyncStatusView();
                this.statusMessage = text;
                textview.setText(text);
            }
        }

        @Override
        public void setProgressVisibility(int visibility)
        {
            PanedMailActivity.this.titleBar.setProgressVisibility2(View.GONE);
        }
        
        @Override
        public int getProgressVisibility()
        {
            return View.GONE;
        }
    }

    private void setFragmentVisibilityById(int fragId, boolean visible)
    {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(fragId);
        if (null != f)
        {
            setFragmentVisible(f, visible);
        }
    }

    private void setFragmentVisible(Fragment f, boolean visible)
    {
        // Hides or shows the fragment's options menu items and sets the visibility hint, but the
        // fragment's view stays in place.
        f.setMenuVisibility(visible);
        f.setUserVisibleHint(visible);
    }

    private class OffScreenMailViewVisibilityListener implements TabletLayout.OffScreenViewVisibilityListener
    {
        @Override
        public void onVisibilityStateChanged(int paneId, int newState)
        {
            FragmentManager fm = getSupportFragmentManager();
            switch (newState)
            {
                case 1:
                    Fragment topFragment = fm.findFragmentById(paneId);
                    // The closed pane's fragment is removed. The off-screen pane's view is
                    // declared in the layout and is kept, while views created for deeper panes are
                    // removed.
                    fm.beginTransaction().remove(topFragment).commitAllowingStateLoss();

                    if (R.id.fragment_offScreen < paneId)
                    {
                        tabletLayout.removeView(tabletLayout.findViewById(paneId));
                    }
                    // Math.min keeps topPaneId from moving up if it is already below the closed
                    // pane.
                    topPaneId = Math.min(paneId - 1, topPaneId);

                    Fragment highlightedFragment = fm.findFragmentById(topPaneId);
                    if (null != highlightedFragment && MailFolderContentFragment.class.isAssignableFrom(highlightedFragment.getClass()))
                    {
                        MailFolderContentFragment listFragment = (MailFolderContentFragment) highlightedFragment;
                        // The list now on top loses its selection, since the pane showing that
                        // selection has closed.
                        listFragment.clearSelection();
                    }
                    break;

                case 2:
                    // State 2 reverses what state 8 does. When the off-screen pane is involved the
                    // quickbar expands, and the pane below gets its menus back. The folder stack
                    // and breadcrumbs are trimmed to that pane, and its selection mode ends.
                    if (R.id.fragment_offScreen == paneId)
                    {
                        expandQuickbar();
                    }
                    setFragmentVisibilityById(paneId - 1, true);
                    popFoldersTo(paneId - 1);
                    TravelerTitleBar titleBarEx = getTitleBar();
                    BreadCrumbView breadCrumbView = titleBarEx.getBreadCrumbView();
                    breadCrumbView.removeCrumb(paneId);

                    Fragment frag = fm.findFragmentById(paneId - 1);
                    MailFolderContentFragment listFragment = null;
                    if (null != frag && MailFolderContentFragment.class.isAssignableFrom(frag.getClass()))
                    {
                        listFragment = (MailFolderContentFragment) frag;
                    }
                    
                    if (null != listFragment && listFragment.isSelectionMode())
                    {
                        listFragment.finishActionMode();
                    }
                    break;

                default:
                    /* do nothing */
                    break;

                case 8:
                    // When the off-screen pane is involved the quickbar collapses, and the pane
                    // below it stops contributing menu items.
                    if (R.id.fragment_offScreen == paneId)
                    {
                        collapseQuickbar();
                    }
                    setFragmentVisibilityById(paneId - 1, false);
                    break;
            }
        }
}

    protected static class OffScreenMailViewSizeCalculator implements TabletLayout.OffScreenViewSizeCalculator
    {
        @Override
        public int calculateWidth(Context context, int currentVirtualWidth, int desiredPhysicalWidth)
        {
            Resources resources = context.getResources();
            return (desiredPhysicalWidth - resources.getDimensionPixelSize(R.dimen.mailList_width_narrow)
                    - resources.getDimensionPixelSize(R.dimen.mainFolderLists_width_narrow) - resources
                    .getDimensionPixelSize(R.dimen.leftShadow_width));
        }

        @Override
        public int calculateHeight(Context context, int currentVirtualHeight, int desiredPhysicalHeight)
        {
            // Always returns 0 for the height.
            return 0;
        }
    }

}
