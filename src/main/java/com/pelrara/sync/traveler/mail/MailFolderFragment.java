/*
 * Shows one mail folder's contents, mails or subfolders, in a pull-to-refresh list inside a
 * fragment that can also run as a dialog, and carries out the mail actions offered from
 * multi-selection, context menus, the options menu and swipe menus. A MailFolderContentProvider
 * taken from the arguments supplies the folder, the list adapter and row-click handling. Adapters
 * are built off the UI thread and reloaded when the email, folder and calendar stores report
 * changes. The selection lives in selectedEmails and a support action mode; isReady() tells each
 * path whether that mode is open. Deletes, undeletes and moves run on background threads and offer
 * undo through a snackbar, while filter toggles live in the current folder's EmailFilterState.
 */
package com.pelrara.sync.traveler.mail;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.resources.BaseDialogFragment;
import app.resources.DialogCallback;
import androidx.core.view.MenuItemCompat;

import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.StringRes;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.SwipeGestureListener;
import com.pelrara.android.common.ui.SwipeMenuItem;
import com.pelrara.android.common.ui.view.PullToRefreshListView;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailFilterState;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.FavoritesManager;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.Refreshable;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.ResourceIdsC;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureChecks;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.ListAdapterList;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.SametimeIntegrationProvider;
import com.pelrara.sync.traveler.android.common.SnackbarManager;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.mail.content.MoveMailPickerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MailFolderFragment extends BaseDialogFragment implements AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener, View.OnClickListener, DialogInterface.OnKeyListener,
        EmailListAdapter.SelectionListener, SametimeIntegration.SametimeStatusListener,
        SharedPreferences.OnSharedPreferenceChangeListener, PullToRefreshListView.RefreshListener, EmailHost,
        DialogCallback, Refreshable {

    protected EmailStore emailStore;
    protected CalendarStore calendarStore;
    /**
     * The three store listeners are created in onDialogActivityCreated and stay registered only
     * between onDialogStarted and onDialogStopped.
     */
    protected ContentChangeListener mailListener;
    protected ContentChangeListener folderListener;
    protected ContentChangeListener calendarListener;

    /**
     * Stays null in two-column layout, so every use checks it first.
     */
    protected SwipeGestureListener swipeListener;

    /**
     * Read from the arguments in onDialogActivityCreated; while it is null most methods return
     * early or report no folder.
     */
    protected MailFolderContentProvider contentProvider;
    private DataSetObserver dataSetObserver;
    private TextView syncStatusView;
    AnimatedConstraintLayout filterLayout;

    // true once the Inbox has been shown
    public boolean inboxVisited = false;

    /**
     * Set when reloadContent is asked to run while a swipe menu is open; onActivityResumed clears
     * it and performs the deferred reload.
     */
    boolean pendingReload = false;
    /**
     * Reset by setListAdapter so that the next onDialogResumed appends a blank footer to the newly
     * attached adapter.
     */
    private boolean footerAppended;
    Activity activity;
    /**
     * The open support ActionMode, kept as Object and cast where used; it is non-null exactly
     * while the mode is open, which is what isReady() reports.
     */
    private Object actionMode;
    /**
     * Mails checked during the action mode, in selection order; the list is emptied when the mode
     * ends, unless close() is restarting the mode.
     */
    private LinkedList selectedEmails;
    /**
     * Background colors for the swipe items, read from resources in onDialogCreated.
     */
    protected int primaryColor;
    protected int secondaryColor;
    /**
     * Set by close() so onDestroyActionMode keeps the selection for reload(), which clears it
     * again.
     */
    private boolean actionModeStarting = false;

    NeedsActionHelper actionSupport;

    boolean serverSupportsNeedsAction;

    /**
     * Compose action last chosen in onEmailMenuItem and then passed to launchCompose.
     */
    public String composeAction = null;

    // Unread state of mails being deleted, restored when the delete is undone
    public LongSparseArray unreadStates;

    /**
     * Takes the dialog title from the dialogTitle extra, as showMovePicker sets it for the move
     * picker, and routes key events to onKey so Back can first climb the folder tree before the
     * dialog closes.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("com.pelrara.sync.traveler.extra.dialogTitle")) {
            d.setTitle(arguments.getString("com.pelrara.sync.traveler.extra.dialogTitle"));
        }

        d.setOnKeyListener(this);

        return d;
    }

    @Override
    public View createDialogView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        AppLogger.trace("MailFolderContentFragment.onCreateView()");

        return inflater.inflate(ResourceIdsA.mailFolderContent, container, false);
    }

    /*
     *  build action mode handler to handle contextual Menu
     */
    protected class ActionModeCallback implements
            ActionMode.Callback {

        /**
         * In single-column layout, opening the mode locks one drawer with mode 1: the left drawer
         * when the right one is enabled, otherwise the right drawer; onDestroyActionMode passes 0
         * to the same drawer. The mode is stored before the menu is built because later steps
         * consult isReady(); choices are cleared and content reloaded so the rows redraw, and the
         * filter bar is hidden for the duration.
         */
        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            if (!MailUtilities.INSTANCE.isTwoColumn(activity)) {
                if (activity instanceof TravelerActivity) {
                    if (((TravelerActivity) activity).isRightDrawerEnabled()) {
                        ((TravelerActivity) activity).setLeftDrawerLockMode(1);
                    } else {
                        ((TravelerActivity) activity).setRightDrawerLockMode(1);
                    }
                }
            }

            actionMode = mode;
            addEmailMenuOptions(menu, selectedEmails);
            clearChoices();
            reloadContent(true);
            setFilterLayoutVisible(false);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            prepareEmailMenu(menu, selectedEmails);
            return true;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            // Handlers get a copy of the selection, because several of them close the action mode,
            // which empties selectedEmails. A handled item then invalidates the mode if it is
            // still open.
            if (getView() != null) {
                boolean res = onEmailMenuItem(item, new LinkedList(selectedEmails));
                if (res) {
                    finishActionMode();
                }
                return res;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            // In highlight-selection mode the list goes back to single choice once multi-selection
            // ends.
            if (isHighlightSelection()) {
                AbsListView listView = getListView();
                if (listView != null) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                }
            }
            if (!MailUtilities.INSTANCE.isTwoColumn(activity)) {
                if (activity instanceof TravelerActivity) {
                    if (((TravelerActivity) activity).isRightDrawerEnabled()) {
                        ((TravelerActivity) activity).setLeftDrawerLockMode(0);
                    } else {
                        ((TravelerActivity) activity).setRightDrawerLockMode(0);
                    }
                }
            }
            // Cleared first so that isReady() already reports false to the reload and container
            // calls below.
            actionMode = null;
            // When the action mode is closed only to be restarted, keep the selection
            if (!actionModeStarting) {
                clearSelection();
                reloadContent(true);
                if (getContainer() != null) {
                    // The container learns, through a null mail and the now empty list, that the
                    // selection ended.
                    getContainer().onEmailsChanged(null, false, selectedEmails, MailFolderFragment.this);
                }
            }

            //Restore filter layout
            Folder currentFolder = getCurrentFolder();
            // The filter bar hidden in onCreateActionMode comes back only for a folder that
            // supports filters with its filter switched on.
            if (isFilterAvailable(currentFolder) && currentFolder.getFilterState().isEnabled())
                setFilterLayoutVisible(true);
        }
    }

    // Selects the mail that was selected before the filtered list was reloaded
    private void restoreSelection() {
        // Uses the luid stored by saveSelectedLuid before the list was rebuilt, where -1 means
        // nothing was stored. Folder positions exclude headers, so the header count is added: with
        // one header and the mail at folder position 4, row 5 is scrolled to and checked. If the
        // mail is no longer in the list, the container is told with a null mail that nothing is
        // selected.
        EmailFilterState fState;
        if (getCurrentFolder() != null) {
            fState = getCurrentFolder().getFilterState();
        } else {
            fState = null;
        }
        if (fState != null && fState.getPreviouslySelectedLuid() != -1L && getListAdapter() != null) {
            PullToRefreshListView lView = getListView();
            final int pos = getListAdapter().getFolderPosition(fState.getPreviouslySelectedLuid());

            if (pos != -1) {
                lView.setSelection(lView.getHeaderViewsCount() + pos);
                lView.setItemChecked(pos + lView.getHeaderViewsCount(), true);
                return;
            }
            if (getContainer() != null) {
                getContainer().onEmailsChanged(null, false, selectedEmails, this);
            }
        }
    }

    // Retrieve the appropriate sametime integration, being careful in case this
    // Activity is being destroyed while we're processing.
    protected SametimeIntegration getSametimeIntegration() {
        SametimeIntegrationProvider container = getContainer();
        // Returns null when detached or without a container, so every caller checks the result.
        if (isDetached() || container == null) {
            return null;
        }

        return container.getIntegration(activity);
    }

    // Container interface
    public interface MailFolderContentContainer extends SametimeIntegrationProvider {
        /**
         * Implemented by the host activity or by an object set through setContainerOverride, as
         * MoveToFolderTask is for the move picker; getContainer() prefers the override.
         */
        void openEmail(Email email, Fragment sourceFragment);

        void openFolder(Folder folder, Fragment sourceFragment);

        /**
         * Receives the changed mail, null when the selection was cleared, whether it was checked,
         * and the live selectedEmails list rather than a copy.
         */
        void onEmailsChanged(Email selectedEmail, boolean checked, LinkedList emails, Fragment sourceFragment);
    }

    @Override
    public void onAttach(Activity activity) {
        AppLogger.trace("MailFolderContentFragment.onAttach()");
        super.onAttach(activity);
        this.activity = getActivity();
        // Fails fast when neither the activity nor a preset override can act as container, because
        // getContainer() otherwise casts the activity; an override therefore has to be set before
        // the fragment attaches.
        if (containerOverride == null && !MailFolderContentContainer.class.isAssignableFrom(activity.getClass())) {
            throw new IllegalArgumentException(String.format(
                    "Activity %s must implement %s or setMailFolderContentContainerOverride must be called",
                    activity.getClass().getName(), MailFolderContentContainer.class.getName()));
        }
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // The preference has changed, so we need to update the UI.
        if (null != activity) {
            // The callback may arrive off the UI thread, so the work is posted to it. The message
            // preview key needs a newly built adapter, while the trash sync and conversations keys
            // only refresh the current one.
            activity.runOnUiThread(() -> {
                if ("devPmail.messagePreview".equals(key)) {
                    reloadAdapterView();
                } else if ("tsTrashSync".equals(key) || "devPshowConversations".equals(key)) {
                    refreshAdapter();
                }
            });
        } else {
            AppLogger.trace("Unable to update UI because getActivity() returned null");
        }
    }

    private void setupFilterControls() {

        // Find the button views by id
        View content = getView();
        // Runs at the end of onDialogActivityCreated, once the view exists. Folders without filter
        // support get no bar; otherwise the bar follows the enabled flag, each toggle starts from
        // the stored state, and every change is written into the current folder's filter state
        // before the list is rebuilt.
        if (content != null) {
            filterLayout = (AnimatedConstraintLayout) content.findViewById(ResourceIds.filterLayout);
            if (filterLayout != null) {

                final Folder currentFolder = getCurrentFolder();

                if (!isFilterAvailable(currentFolder)) {
                    filterLayout.setVisibility(View.GONE);
                    return;
                }

                // Hook up the Toggle Button listeners
                final EmailFilterState fState = currentFolder.getFilterState();

                if (!fState.isEnabled()) {
                    filterLayout.setVisibility(View.GONE);
                } else {
                    filterLayout.setVisibility(View.VISIBLE);
                }

                ToggleButton unreadButton = (ToggleButton) content.findViewById(ResourceIds.filterUnread);
                ToggleButton attachmentsButton = (ToggleButton) content.findViewById(ResourceIds.filterAttachments);
                ToggleButton importantButton = (ToggleButton) content.findViewById(ResourceIds.filterImportant);
                ToggleButton urgentButton = (ToggleButton) content.findViewById(ResourceIds.filterUrgent);
                if (unreadButton != null) {
                    unreadButton.setChecked(fState.isUnread());
                    // The checked state is set before the listener is attached, so the initial
                    // sync does not trigger a rebuild.
                    unreadButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                            // The folder is looked up again at click time instead of being
                            // captured, so the toggle acts on the folder the provider holds then.
                            final Folder currentFolder = getCurrentFolder();
                            currentFolder.getFilterState().setUnread(isChecked);
                            refreshFilteredList();
                        }
                    });
                }

                if (attachmentsButton != null) {
                    attachmentsButton.setChecked(fState.isAttachments());
                    attachmentsButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                            final Folder currentFolder = getCurrentFolder();
                            currentFolder.getFilterState().setAttachments(isChecked);
                            refreshFilteredList();
                        }
                    });
                }
                if (importantButton != null) {
                    // The important toggle appears only when the server supports favorites;
                    // otherwise it is removed from the layout.
                    if (Util.serverSupportsFavorites()) {
                        importantButton.setVisibility(ToggleButton.VISIBLE);
                        importantButton.setChecked(fState.isImportant());
                        importantButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                                final Folder currentFolder = getCurrentFolder();
                                currentFolder.getFilterState().setImportant(isChecked);
                                refreshFilteredList();
                            }
                        });
                    } else {
                        importantButton.setVisibility(View.GONE);
                    }

                }

                if (urgentButton != null) {
                    urgentButton.setChecked(fState.isUrgent());
                    urgentButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                            final Folder currentFolder = getCurrentFolder();
                            currentFolder.getFilterState().setUrgent(isChecked);
                            refreshFilteredList();
                        }
                    });

                }


            }
        }
    }

    @Override
    public void onDialogActivityCreated(final Bundle savedInstanceState) {
        AppLogger.entry("Entering MailFolderContentFragment.onSafeActivityCreated");

        super.onDialogActivityCreated(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            contentProvider = (MailFolderContentProvider) args
                    .getParcelable("com.pelrara.sync.traveler.mail.folderContentProvider");
        }

        // Without a provider nothing can be shown, so the fragment delivers result 0 with no data
        // to its host and stops; the host must be a LotusFragmentActivity for that cast.
        if (null == args || null == contentProvider) {
            AppLogger.trace("%s requires extra %s", getClass().getName(),
                    "com.pelrara.sync.traveler.mail.folderContentProvider");
            ((LotusFragmentActivity) activity).deliverFragmentResult(this, 0, null);
            return;
        }

        // The same array is passed to setTypeFilters for the mail listener and to ignoreTypes for
        // the folder listener, so the two are configured with opposite uses of one type list; the
        // calendar listener is given the single type 250. Registration happens later, in
        // onDialogStarted.
        Integer[] mailListenerIgnoreList = {1, 100, 2, 151, 110, 111};
        mailListener =
                (ContentChangeListener) (new ContentChangeListener(activity)).setTypeFilters(mailListenerIgnoreList);
        folderListener =
                (ContentChangeListener) (new ContentChangeListener(activity)).ignoreTypes(mailListenerIgnoreList);
        calendarListener = (ContentChangeListener) (new ContentChangeListener(activity)).setTypeFilters(250);

        // setupListView reads the provider's modes, so it must run after the provider check above.
        PullToRefreshListView listView = setupListView();

        registerForContextMenu(listView);

        RelativeLayout rootIn = (RelativeLayout) (getView().findViewById(ResourceIds.swipeRoot));

        // Swipe menus exist only in single-column layout with a swipe root. The listener becomes
        // the shared SwipeGestureListener instance and handles both touches and scrolling; the
        // canUseActionItems result given here is also computed by SwipeActionBuilder for itself.
        if (!MailUtilities.INSTANCE.isTwoColumn(activity) && rootIn != null) {
            swipeListener = new SwipeGestureListener(rootIn, listView, new SwipeActionBuilder(), getActivity(), true, canUseActionItems(getCurrentFolder()));
            SwipeGestureListener.setInstance(swipeListener);
            rootIn.setBackgroundColor(getActivity().getResources().getColor(StringIds.swipeBackgroundColor));
            listView.setOnTouchListener(swipeListener);
            listView.setOnScrollListener(swipeListener.getScrollListener());
            swipeListener.setSwipeCallback(this);
        }

        if (isHighlightSelection()) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        // args cannot be null here because of the early return. The status bar is shown only when
        // the status text view was looked up, that is, when this extra requested it.
        if (args.getBoolean("com.pelrara.sync.traveler.extra.showSyncStatusInContent", false)) {
            syncStatusView = (TextView) getView().findViewById(ResourceIds.syncStatusText);
        }

        Utilities.showViews((getSyncStatusView() != null), getView().findViewById(ResourceIds.syncStatusBar));
        getView().findViewById(ResourceIds.subscribeButton).setOnClickListener(MailFolderFragment.this);

        // Unregistered in onDialogDestroyed.
        EncryptedSharedPreferences.Companion.getInstance().registerOnSharedPreferenceChangeListener(this);

        // Enable needs action
        actionSupport = new NeedsActionHelper(this);

        // Only an adapter the provider already holds is attached now; a missing one starts loading
        // later through resumeSelection in onDialogStarted.
        loadAdapterIfEmpty();
        setupFilterControls();
        AppLogger.exit("Exiting MailFolderContentFragment.onActivityCreated");
    }

    private boolean canUseActionItems(Folder currentFolder) {
        // Action items need the swipe-right feature flag; then an ActionItemsActivity host allows
        // them outright, and any other host only when isFolderDeletable accepts the folder, which
        // rules out null and ids 2, 3 and 5.
        if (!FeatureFlags.INSTANCE.isMailSwipeRightEnabled()) {
            return false;
        }

        if (getActivity() instanceof ActionItemsActivity) {
            return true;
        }

        return isFolderDeletable(currentFolder);
    }

    private PullToRefreshListView setupListView() {
        // The provider's modes use 0 for keeping the list default, positive values for resource
        // ids and -1 as a special case: a header mode of -1 removes the backgrounds of the list
        // and its empty view, a filter mode of -1 installs a plain colored selector, and a display
        // mode of -1 removes the dividers.
        PullToRefreshListView list = getListView();
        list.setOnRefreshListener(MailFolderFragment.this);
        list.setOnItemClickListener(MailFolderFragment.this);
        list.setOnItemLongClickListener(MailFolderFragment.this);

        //set up the empty list view
        View empty = getView().findViewById(android.R.id.empty);

        int headerMode = contentProvider.getHeaderMode(isContextMenuDisabled());
        if (-1 == headerMode) {
            list.setBackgroundDrawable(null);
            empty.setBackgroundDrawable(null);
        } else if (headerMode > 0) {
            list.setBackgroundResource(headerMode);
            empty.setBackgroundResource(headerMode);
        }

        int filterMode = contentProvider.getFilterMode();
        if (-1 == filterMode) {
            list.setSelector(new ColorDrawable(getResources().getColor(StringIds.listSelectorColor)));
        } else if (filterMode > 0) {
            list.setSelector(filterMode);
        }

        final int displayMode = contentProvider.getDisplayMode();
        if (displayMode != 0) {
            Drawable mode = (-1 != displayMode) ? getResources().getDrawable(displayMode) : null;
            list.setDivider(mode);
        }
        return list;
    }

    public boolean hasRealFolder(Folder folder) {
        // Id 0 does not count as a real folder; isFilterAvailable excludes the same id.
        return (0 != folder.getId());
    }

    @Override
    public void onDialogCreated(final Bundle savedInstanceState) {
        AppLogger.trace("MailFolderContentFragment.onSafeCreate()");
        super.onDialogCreated(savedInstanceState);
        // Stores, the selection list and colors are set up here, before onDialogActivityCreated
        // and onDialogStarted use them. Needs-action support is read once, so it stays fixed for
        // the fragment's life.
        emailStore = EmailStore.instance();
        calendarStore = CalendarStore.instance(activity);

        selectedEmails = new LinkedList();
        primaryColor = getResources().getColor(StringIds.primaryActionColor);
        secondaryColor = getResources().getColor(StringIds.secondaryActionColor);

        setHasOptionsMenu(true);
        serverSupportsNeedsAction = Util.serverSupportsNeedsAction();
    }

    /**
     * Store listener whose UI-thread callback drops removed mails from the selection and then
     * reloads the list at most once per 500 ms window. Each instance has its own throttle flags,
     * so the mail, folder and calendar listeners throttle independently.
     */
    protected class ContentChangeListener extends BaseStoreChangeListener {
        /**
         * reloadWaiting is true during the window that follows a reload; callWaiting records that
         * a change arrived inside that window.
         */
        boolean reloadWaiting = false;
        boolean callWaiting = false;

        ContentChangeListener(final Activity activity) {
            super(activity);
        }

        @Override
        public void onChangeUi(int type, Object data) {
            AppLogger.trace("NOTIFY: onChangeUI called at %d for type=%d data=%s",
                    SystemClock.uptimeMillis(), type, data);

            //User already left this fragment, ignore the change
            if (isDetached()) {
                return;
            }

            // Deselect a mail that was deleted or moved away while selected
            if (105 == type || 112 == type) {
                // A probe Email carrying only the luid is removed from the selection, matched
                // through Email.equals; the data is cast to Long, so these types must carry the
                // luid. If the mail was selected during an action mode, its check is cleared in
                // the adapter and the title shows the new count.
                Email email = new Email();
                email.setLuid((Long) data);
                boolean contains = selectedEmails.remove(email);
                if (contains && actionMode != null) {
                    getListAdapter().getFolderAdapter().deselectEmail(email.getLuid());
                    ((ActionMode) actionMode).setTitle((selectedEmails
                            .size()) + " ");
                }
            }

            reloadWithThrottle();

        }

        // Reloads at most once per waiting period; a request inside the period is replayed after it.
        private void reloadWithThrottle() {
            // Example: changes at 0, 120 and 300 ms give one reload at 0 and one more when the
            // timer fires at 500 ms, the two requests inside the window collapsing into it. The
            // replayed reload opens no new window, so a change right after it reloads at once. The
            // Handler belongs to the calling thread, the UI thread here.
            if (!reloadWaiting) {
                AppLogger.trace("!inReloadContentWaitingPeriod - calling reloadContent");
                reloadContent(false);
                reloadWaiting = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.trace("inside Handler.run(). inReloadContentWaitingPeriod = " + reloadWaiting);
                        reloadWaiting = false;
                        if (callWaiting) {
                            AppLogger.trace("callWaiting=true, calling reloadContent");
                            reloadContent(false);
                            callWaiting = false;
                        } else {
                            AppLogger.trace("callWaiting=false, NOT calling reloadContent");
                        }
                    }
                }, 500L);
            } else {

                AppLogger.trace("inReloadContentWaitingPeriod - discarding request for call to reloadContent");
                callWaiting = true;
            }
        }
    }

    @Override
    public void onDialogStopped() {
        AppLogger.trace("MailFolderContentFragment.onSafeStop()");
        super.onDialogStopped();
        // Mirrors onDialogStarted: the three listeners and the chat status observer are removed so
        // no store change reaches a stopped fragment, and the fragment leaves the
        // TravelerActivity's fragment list.
        emailStore.unRegisterListener(mailListener);
        emailStore.unRegisterListener(folderListener);
        calendarStore.unRegisterListener(calendarListener);
        SametimeIntegration sametimeInt = getSametimeIntegration();
        if (null != sametimeInt) {
            sametimeInt.removeObserver(this);
        }

        if (getActivity() instanceof TravelerActivity)
            ((TravelerActivity) getActivity()).removeFragment(this);
    }

    @Override
    public void onDialogStarted() {
        AppLogger.trace("MailFolderContentFragment.onSafeStart()");

        super.onDialogStarted();
        // The folder and calendar listeners are registered with the extra argument 0L, the mail
        // listener without it.
        emailStore.registerListener(mailListener);
        emailStore.registerListener(folderListener, 0L);
        calendarStore.registerListener(calendarListener, 0L);

        SametimeIntegration sametimeInt = getSametimeIntegration();
        if (null != sametimeInt) {
            sametimeInt.addObserver(this);
        }

        // Also starts loading an adapter when the list has none, through refreshAdapter.
        resumeSelection();
        final Folder folder = getCurrentFolder();

        //update title
        if (!MailUtilities.INSTANCE.isTwoColumn(activity)) {
            updateTitle();
        }
        if (activity instanceof TravelerActivity && folder != null) {
            // Only the six listed folder ids get the drawer indicator and an unlocked left drawer
            // (mode 0); any other folder turns the indicator off.
            if (folder.getId() == 2L || folder.getId() == 1L || folder.getId() == 3L
                    || folder.getId() == 4L || folder.getId() == 5L || folder.getId() == -2L) {
                ((TravelerActivity) activity).setDrawerIndicatorEnabled(true);
                ((TravelerActivity) activity).setLeftDrawerLockMode(0);
            } else {
                ((TravelerActivity) activity).setDrawerIndicatorEnabled(false);
            }

        }
        if (getActivity() instanceof TravelerActivity) {
            ((TravelerActivity) getActivity()).addFragment(this);
        }
    }

    protected void updateTitle() {
        if (getCurrentFolder() != null) {
            activity.setTitle(getCurrentFolder().getName());
        }
    }

    @Override
    public void onDialogResumed() {
        AppLogger.trace("MailFolderContentFragment.onSafeResume()");
        super.onDialogResumed();
        FragmentActivity act = getActivity();

        if (act != null) {
            // An open swipe menu is closed on resume in single-column layout.
            if (!MailUtilities.INSTANCE.isTwoColumn(act) && swipeListener != null) {
                swipeListener.resetSwipe();
            }

            if (act instanceof TravelerActivity) {
                TravelerActivity travelerAct = (TravelerActivity) act;
                travelerAct.refreshNavigation();

                // The footer is appended once per attached adapter, because setListAdapter resets
                // footerAppended.
                if (!footerAppended) {
                    Utilities.appendBlankFooter(travelerAct.getFragmentHelper(), getListView());
                    footerAppended = true;
                }
            }
        }

        Folder folder = getCurrentFolder();
        // Showing folder 1 cancels the current user's mail notifications and clears the favorite
        // notice counts.
        if (folder != null && 1L == folder.getId()) {
            TravelerNotificationManager.INSTANCE.cancelAllMailNotificationsForCurrentUser();
            FavoritesManager.instance().clearNoticeCounts();
            inboxVisited = true;
        }

        // A luid stored for a filter rebuild is discarded on resume, so a later restoreSelection
        // does not apply a stale one.
        if (folder != null) {
            EmailFilterState fState = folder.getFilterState();
            fState.setPreviouslySelectedLuid(-1L);
        }
    }

    protected void updateSubscriptionUi() {
        final View content = getView();
        if (content != null) {
            final Folder folder = getCurrentFolder();

            // The subscribe button is offered when the folder allows subscription changes and is
            // not subscribed yet; getSelected() holds the subscribed state, as setFolderSubscribed
            // keeps it. For id -2 the empty text chosen by setSubscriptionButtons is then replaced
            // by emptyStateFlagged.
            setSubscriptionButtons((null != folder && folder.canChangeSubscription() && !folder.getSelected()));

            if (null != folder && -2L == folder.getId()) {
                TextView noticeText = ((TextView) (content.findViewById(ResourceIds.emptyText)));
                noticeText.setText(TravelerResourceIds.emptyStateFlagged);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // The subscribe button is the only view given this listener in this class, so a click
        // subscribes the current folder.
        setSubscribedState(true);
    }

    public void toggleFilter() {
        final Folder currentFolder = getCurrentFolder();
        if (currentFolder != null && getListView() != null) {
            // Needs both a folder and a list; it flips the folder's stored filter flag through
            // setFilterEnabled.
            setFilterEnabled(!currentFolder.getFilterState().isEnabled());
        }
    }

    void setFilterLayoutVisible(boolean isVisible) {
        // filterLayout is found in setupFilterControls and stays null if the layout lacks the bar.
        if (filterLayout == null) {
            return;
        }
        filterLayout.animateVisibility(getActivity(), isVisible);
    }

    public boolean isFilterEnabled() {
        final Folder currentFolder = getCurrentFolder();
        if (currentFolder != null) {
            EmailFilterState fState = currentFolder.getFilterState();
            return (fState.isEnabled());
        }
        return false;
    }

    public boolean isFilterAvailable(Folder folder) {
        // Filters need a folder whose id is neither -2 nor 0, and the mail filter feature flag.
        if (folder == null || folder.getId() == -2L || folder.getId() == 0L || !FeatureFlags.INSTANCE.isMailFiltersEnabled()) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    public void setFilterIcon(final boolean filterOn, MenuItem item) {
        item.setIcon(filterOn ? DrawableIds2.filterOnIcon : DrawableIds2.filterOffIcon);
    }

    boolean isNotSpecialFolder() {
        // Ids 2, 3 and 4 count as special; with no folder the id is -1, which counts as not
        // special. Used to decide whether chat is offered.
        long id = getCurrentFolderId();
        if (2L == id || 3L == id || 4L == id) {
            return false;
        }
        return true;
    }

    public void setFilterEnabled(final boolean enabled) {
        final Folder folder = getCurrentFolder();
        if (null == folder) {
            return;
        }

        // The flag lives in the folder's filter state; the bar is animated and the list rebuilt so
        // the filter takes effect.
        folder.getFilterState().setEnabled(enabled);
        setFilterLayoutVisible(enabled);
        refreshFilteredList();
    }

    protected void refreshFilteredList() {
        final Folder folder = getCurrentFolder();
        if (null == folder) {
            return;
        }

        // The selected mail is stored first so restoreSelection can find it in the rebuilt list.
        // Clearing the keep list drops the mails markEmailsRead kept visible under the unread
        // filter. The folder, with its changed filter state, is then handed to the store through
        // updateFolder.
        saveSelectedLuid(folder.getFilterState());
        folder.getFilterState().clearKeepInFilterList();
        PullToRefreshListView lView = getListView();
        if (lView != null) {
            loadAdapterAsync(lView, new Runnable() {
                @Override
                public void run() {
                    restoreSelection();
                }

            });
        }
        emailStore.updateFolder(getCurrentFolder());
    }

    private void saveSelectedLuid(EmailFilterState fState) {
        // Only an Email selection is stored; a folder or no selection stores -1, which
        // restoreSelection treats as nothing to restore.
        final Object selectedItem = contentProvider.getSelectedItem();

        if (null != selectedItem && selectedItem instanceof Email) {
            fState.setPreviouslySelectedLuid(((Email) selectedItem).getLuid());
        } else {
            fState.setPreviouslySelectedLuid(-1L);
        }
    }

    protected void restoreArgumentPosition() {
        Bundle args = getArguments();
        if (null != args) {
            // The position comes from saveListPosition; luid 0 is passed so selectListPosition
            // uses the position alone.
            int position = args.getInt("com.pelrara.sync.traveler.mail.mailListPosition", ListView.INVALID_POSITION);
            if (ListView.INVALID_POSITION != position) {
                selectListPosition(0L, position);
            }
        }
        // In two-column layout the auto targets named in the arguments are selected as well.
        if (MailUtilities.INSTANCE.isTwoColumn(getContext())) {
            selectAutoTarget();
        }
    }

    /**
     * Registered only in highlight-selection mode. After each data change it finds the provider's
     * selected item again by binary search and clicks its row with smooth scrolling, so the
     * highlight follows the item when rows shift.
     */
    protected class SelectionObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();

            Object selectedItem = contentProvider.getSelectedItem();
            if (null != selectedItem) {
                if (Email.class.isAssignableFrom(selectedItem.getClass())) {
                    AppLogger.trace("Data set changed in mail. The currently selected item is: %s, from %s", ((Email) selectedItem).getSubject(), ((Email) selectedItem).getFrom());
                } else if (Folder.class.isAssignableFrom(selectedItem.getClass())) {
                    AppLogger.trace("Data set changed in folder. The currently selected folder is %s", ((Folder) selectedItem).getName());
                }
                selectItem(selectedItem, false, true);
            }
        }
    }

    private void setListAdapter(ListView listView, ListAdapter adapter) {
        if (listView != null) {
            // After attaching, the saved position is restored, the options menu rebuilt for the
            // new content and the subscription UI updated.
            listView.setAdapter(adapter);
            restoreArgumentPosition();
        } else {
            AppLogger.trace("MailFolderContentFragment.reinitListAdapter listView is null");
        }

        activity.invalidateOptionsMenu();
        updateSubscriptionUi();
        footerAppended = false;
    }

    private void loadAdapterAsync(final PullToRefreshListView listView, final Runnable executeOnFinish) {
        // The adapter is created on the calling UI thread, counted on a new thread and attached
        // through a Handler of the calling thread. Both steps lock the adapter, as reloadContent
        // does, so counting and requerying never overlap. Each step gives up once the fragment is
        // destroyed (activity null) or the adapter closed, and executeOnFinish runs only after a
        // successful attach.
        final MailFolderContentAdapter listAdapter = contentProvider.createListAdapter(activity, getSametimeIntegration());
        final Handler handler = new Handler();
        final Runnable applyRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (listAdapter) {
                    if (activity == null || listAdapter.isClosed()) {
                        AppLogger.trace("Fragment destroyed or ListAdapter was closed");
                    } else {
                        listAdapter.setFolderListener(MailFolderFragment.this);
                        registerDataSetObserver();
                        setListAdapter(listView, listAdapter);
                        if (executeOnFinish != null)
                            executeOnFinish.run();
                    }
                }
            }
        };

        final Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (listAdapter) {
                    if (activity == null || listAdapter.isClosed())
                        AppLogger.trace("Fragment destroyed or ListAdapter was closed");
                    else
                        try {
                            //Load the adapter in the background
                            listAdapter.getCount();
                            handler.post(applyRunnable);
                        } catch (Exception e) {
                            AppLogger.trace(e.getMessage() + " ignoring");
                        }

                }
            }
        };

        Thread thread = new Thread(loadRunnable);
        thread.start();
    }

    public void clearChoices() {
        // Clears the checked rows and the provider's remembered selection together, so
        // SelectionObserver has nothing left to reselect.
        PullToRefreshListView listView = getListView();
        if (listView != null) {
            listView.clearChoices();
            listView.requestLayout();

        }

        if (contentProvider != null) {
            contentProvider.setSelectedItem(null);
            contentProvider.setSelectedPosition(ListView.INVALID_POSITION);
        }
    }

    protected void notifyAdapterChanged() {
        MailFolderContentAdapter adapter = getListAdapter();
        adapter.notifyDataSetChanged();
    }

    protected void loadAdapterIfEmpty() {
        AppLogger.entry();
        // Attaches the provider's existing adapter synchronously when the list has none; it never
        // builds a new adapter.
        ListView lView = getListView();
        if (lView != null && lView.getAdapter() == null) {
            final MailFolderContentAdapter listAdapter = contentProvider.getListAdapter();
            if (listAdapter != null) {
                setListAdapter(lView, listAdapter);
            }
        }
        AppLogger.exit();
    }

    protected void refreshAdapter() {
        AppLogger.entry();
        // A list without adapter whose provider also has none gets a new adapter built
        // asynchronously; a list that has one gets the provider's adapter notified. A provider
        // adapter not yet on the list is left alone. Reading contentProvider.getListAdapter()
        // directly keeps this from recursing through getListAdapter().
        PullToRefreshListView listView = getListView();
        if (listView != null) {
            ListAdapter checkAdapter = listView.getAdapter();
            MailFolderContentAdapter listAdapter = contentProvider.getListAdapter();
            if (checkAdapter == null) {
                if (listAdapter == null) {
                    loadAdapterAsync(listView, null);
                }
            } else {
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
        AppLogger.exit();
    }

    protected void unregisterDataSetObserver() {
        AppLogger.trace("MailFolderContentFragment.unregisterDataSetObserver()");
        // Called from onDialogDestroyed before the provider releases its adapter.
        if (contentProvider != null) {
            BaseAdapter adapter = getListAdapter();
            if (adapter != null && dataSetObserver != null) {
                try {
                    adapter.unregisterDataSetObserver(dataSetObserver);
                } catch (IllegalStateException e) {
                    // If the adapter wasn't registered in the first place, this
                    // exception is thrown.
                    AppLogger.trace(e, "The observer may not have been registered.");
                }
            }
        }
    }

    protected boolean registerDataSetObserver() {
        AppLogger.trace("MailFolderContentFragment.registerDataSetObserver()");
        // Only highlight-selection mode needs the observer. One SelectionObserver is made per
        // fragment and reused across adapters, and the result is true in that mode even when
        // registration threw because it was already registered.
        boolean isRegistered = false;
        BaseAdapter adapter = getListAdapter();
        if (adapter != null) {
            if (isHighlightSelection()) {
                if (dataSetObserver == null) {
                    dataSetObserver = new SelectionObserver();
                }

                try {
                    adapter.registerDataSetObserver(dataSetObserver);
                } catch (IllegalStateException e) {
                    // Thrown when the observer is already registered.
                    AppLogger.trace(e, "Observer " + dataSetObserver + " is already registered.");
                }

                isRegistered = true;
            }
        }
        return isRegistered;
    }

    long getCurrentFolderId() {
        // Returns -1 when there is no current folder.
        return getCurrentFolder() == null ? -1L : getCurrentFolder().getId();
    }

    public boolean isWaitingForFolderList() {
        // False when either adapter is missing; otherwise the folder adapter's mode decides, and
        // prepareEmailMenu uses the result to pick alternate needs-action icons.
        MailFolderContentAdapter listAdapter = getListAdapter();
        if (listAdapter == null) {
            return false;
        }
        EmailListAdapter folderAdapter = listAdapter.getFolderAdapter();
        if (folderAdapter == null) {
            return false;
        }
        return MailUtilities.INSTANCE.isWaitingForFolder(folderAdapter.getMode());
    }

    public void clearKeepInFilter(PullToRefreshListView listView) {
        // Runs after a pull-to-refresh finishes. Only with the unread filter on and mails held in
        // the keep list does it clear that list and rebuild, so mails read in the meantime leave
        // the filtered view; otherwise nothing reloads.
        if (listView == null) {
            listView = getListView();
        }

        if (listView == null)
            return;

        if (getCurrentFolder() == null || getCurrentFolder().getFilterState() == null)
            return;

        EmailFilterState fState = getCurrentFolder().getFilterState();

        if (fState.isEnabled() && fState.isUnread()) {
            if (fState.getKeepInFilterList().length > 0) {
                fState.clearKeepInFilterList();
                loadAdapterAsync(listView, new Runnable() {
                    @Override
                    public void run() {
                        restoreSelection();
                    }
                });

            }
        }
    }

    // Restarts the action mode that was closed by close()
    @Override
    public void reload() {
        // Does nothing unless close() set actionModeStarting. The flag is cleared before the new
        // mode starts, so a later destroy of that mode clears the selection normally; the kept
        // selection carries over and its count becomes the title.
        if (actionModeStarting && activity != null) {
            actionModeStarting = false;

            ActionMode.Callback cb = new
                    MailFolderFragment.ActionModeCallback();

            ActionMode mode = ((AppCompatActivity) activity)
                    .startSupportActionMode(cb);
            actionMode = mode;

            mode.setTitle(selectedEmails
                    .size() + " ");
        }
    }

    protected void selectAutoTarget() {
        // Expects the arguments to be set. A mail luid argument wins over an auto-select folder,
        // and the highlight arguments are applied afterwards either way. getFolderPosition
        // excludes headers, so the header count is added before the provider's click handler runs;
        // folders keep their position only when custom.
        final Bundle arguments = getArguments();
        if (arguments.containsKey("com.pelrara.sync.clientemail_luid")) {
            final MailFolderContentAdapter adapter = getListAdapter();
            final long targetId = arguments.getLong("com.pelrara.sync.clientemail_luid");
            final int position = adapter.getFolderPosition(targetId);
            if (position >= 0) {
                // this code occurs on selection in the content pane
                contentProvider.onListItemClick(getListView(), getContainer(), MailFolderFragment.this,
                        position + getListView().getHeaderViewsCount(), true, false);
            }

        } else if (arguments.containsKey("com.pelrara.sync.traveler.mail.autoSelectFolderId")) {
            final EmailStore store = EmailStore.instance();
            final long folderId = arguments
                    .getLong("com.pelrara.sync.traveler.mail.autoSelectFolderId");
            final Folder folder = store.queryFolderWithID(folderId);
            selectItem(folder, folder != null
                    && folder.isCustomFolder(), false);
        }

        if (arguments.containsKey("com.pelrara.sync.traveler.mail.autoHighlightMailId")) {
            final EmailStore store = EmailStore.instance();
            final long mailLuid = arguments.getLong("com.pelrara.sync.traveler.mail.autoHighlightMailId");
            final Email mail = store.getMailByLuid(mailLuid);
            selectItem(mail, true, true);
        } else if (arguments.containsKey("com.pelrara.sync.traveler.mail.autoHighlightFolderId")) {
            final EmailStore store = EmailStore.instance();
            final long folderId = arguments
                    .getLong("com.pelrara.sync.traveler.mail.autoHighlightFolderId");
            final Folder folder = store.queryFolderWithID(folderId);
            selectItem(folder, folder != null && folder.isCustomFolder(),
                    true);
        }
    }

    private void selectItem(Object obj, boolean retainPosition,
                            boolean doSmoothScroll) {
        // The binary search needs the adapter rows sorted by the provider's comparator; an item
        // not found gives a negative index and nothing is clicked. Example: with two headers and
        // the item at adapter index 6, row 8 is clicked. The adapter is used without a null check,
        // so one must already exist.
        if (obj != null) {
            if (Email.class.isAssignableFrom(obj.getClass())) {
                AppLogger.trace("Set new selection. The target item is: %s, from %s",
                        ((Email) obj).getSubject(), ((Email) obj).getFrom());
            } else if (Folder.class.isAssignableFrom(obj.getClass())) {
                AppLogger.trace("Data set changed in folder. The currently selected folder is %s", ((Folder) obj).getName());
            }
            MailFolderContentAdapter adapter = getListAdapter();
            AppLogger.trace("Doing binary search with adapter count: %d", adapter.getCount());
            // Binary search is very fast and can find the correct folder or
            // email
            int itemIndex = Collections.binarySearch(new ListAdapterList(adapter),
                    obj,
                    contentProvider.getComparator());
            AppLogger.trace("Binary search result %d", itemIndex);
            if (itemIndex >= 0) {
                contentProvider.onListItemClick(getListView(), getContainer(), MailFolderFragment.this,
                        itemIndex + getListView().getHeaderViewsCount(), retainPosition, doSmoothScroll);
            }
        }
    }

    protected boolean isContextMenuDisabled() {
        // Decided by the subclass type alone; isContextMenuDisabledArg reads the argument instead.
        return (this instanceof ActionItemsFragment);
    }

    protected boolean isContextMenuDisabledArg() {
        final Bundle args = getArguments();
        // Missing arguments count as disabled; showMovePicker sets this flag for the picker
        // dialog.
        return (null == args || args.getBoolean("com.pelrara.sync.traveler.extra.disableContextMenu", false));
    }

    protected boolean isHighlightSelection() {
        final Bundle args = getArguments();
        // False when there are no arguments.
        return args != null && args.getBoolean("com.pelrara.sync.traveler.extra.highlightSelection", false);
    }

    @Override
    public void onDialogDestroyed() {
        AppLogger.trace("MailFolderContentFragment.onSafeDestroy()");

        // Teardown runs in reverse of setup: listeners go first, then the list drops its adapter
        // before the provider releases it. Nulling activity makes any pending step of
        // loadAdapterAsync skip its attach.
        EncryptedSharedPreferences.Companion.getInstance().unregisterOnSharedPreferenceChangeListener(this);

        unregisterDataSetObserver();
        if (contentProvider != null) {
            PullToRefreshListView lView = getListView();
            if (lView != null) {
                lView.setVisibility(View.INVISIBLE);
                lView.setAdapter(null);
            }
            contentProvider.releaseListAdapter();
        }

        activity = null;
        super.onDialogDestroyed();
    }

    public Folder getCurrentFolder() {
        // Null until the provider has been read from the arguments.
        return contentProvider == null ? null : contentProvider.getFolder();
    }

    boolean isConversationsEnabled() {
        return EmailStore.isConversationsEnabled();
    }

    protected boolean onFolderMenuItem(final MenuItem item,
                                       final Folder folder) {
        // Delete asks for confirmation first and leaves the work to DeleteFolderListener; rename
        // and create open dialogs for the folder. Item ids it does not own return false.
        final int menuId = item.getItemId();
        if (menuId == FeatureChecks.deleteFolder) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(TravelerResourceIds.deleteFolderTitle)
                    .setMessage(
                            activity.getString(TravelerResourceIds.deleteFolderMessage,
                                    LoggableApplication.Companion.getTextFormatter().formatText(folder.getName())))
                    .setPositiveButton(StringRes.ok, new DeleteFolderListener(folder))
                    .setNegativeButton(StringRes.cancel, null);

            Utilities.showAlertDialogFragment(getFragmentManager(), builder, null);

            return true;
        } else if (menuId == FeatureChecks.renameFolder) {
            RenameFolderDialog.newInstance(folder).showDialog(getFragmentManager(), "dialog");

            return true;
        } else if (menuId == FeatureChecks.createFolder) {
            CreateFolderDialog.newInstance("", folder).showDialog(getFragmentManager(), "dialog");

            return true;
        } else if (menuId == FeatureChecks.subscribe) {
            // The state changes first; the subscription UI then follows the shown folder.
            setFolderSubscribed(folder, true);
            updateSubscriptionUi();

            return true;
        } else if (menuId == FeatureChecks.unsubscribe) {
            setFolderSubscribed(folder, false);
            updateSubscriptionUi();

            return true;
        }
        return false;
    }

    protected void setFolderSubscribed(Folder folder, boolean isSubscribed) {
        // Acts only when the state actually changes, so a repeated call neither touches the store
        // nor requests a sync. Both the store and the in-memory folder are updated, so
        // getSelected() reflects the change at once.
        if (folder != null && folder.getSelected() != isSubscribed) {
            emailStore.setFolderSubscription(folder.getId(), isSubscribed);
            folder.setSelected(isSubscribed);
            setSubscriptionButtons(!isSubscribed);
            Controller.Companion.requestSync(2, EnumSet
                    .of(SyncItemType.EMAIL));
        }
    }

    protected void setSubscribedState(boolean isSubscribed) {
        setFolderSubscribed(getCurrentFolder(), isSubscribed);
    }

    /**
     * Positive-button handler of the delete-folder dialog, holding the folder chosen when the
     * dialog was built.
     */
    private class DeleteFolderListener implements DialogInterface.OnClickListener {
        protected Folder folder;

        public DeleteFolderListener(final Folder theFolder) {
            folder = theFolder;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // Other buttons and a detached fragment do nothing. When the deleted folder was the
            // highlighted one, the row at the old selected position, clamped to the last row, is
            // selected: a selected position of 7 with 5 rows left selects row 4. With no rows left
            // the activity goes back.
            if (DialogInterface.BUTTON_POSITIVE == which && !isDetached()) {
                EmailStore.instance().markFolderAsDeleted(folder.getId());
                reloadContent(true);
                Controller.Companion.requestSync(2, EnumSet
                        .of(SyncItemType.EMAIL));

                if (isHighlightSelection()
                        && folder.equals(contentProvider.getSelectedItem())) {
                    if (getListView().getAdapter().getCount() > 0) {
                        contentProvider.onListItemClick(getListView(),
                                getContainer(), MailFolderFragment.this, Math.min(
                                        contentProvider.getSelectedPosition(),
                                        getListView().getAdapter().getCount() - 1),
                                false, false);
                        reloadContent(true);
                    } else {
                        activity.onBackPressed();
                    }
                }
            }
        }
    }

    protected int getFinalPosition(int position, Set idsToIgnore) {
        AppLogger.trace("MailFolderContentFragment.getFinalPosition()");

        ListView listView = getListView();
        // With nothing to ignore or no adapter, the position is returned unchanged.
        if (idsToIgnore == null || listView == null || listView.getAdapter() == null) {
            return position;
        }
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
        if (adapter != null) {
            // Walks back past rows whose id is in idsToIgnore, giving the nearest row that
            // remains. Example: rows 5 and 4 hold ignored luids and row 3 does not, so 3 is
            // returned; row 0 is returned even if ignored. Positions index the ListView's adapter,
            // headers included, as getFirstVisiblePosition gives them.
            for (; ; position--) {
                long luid = adapter.getItemId(position);
                if (position <= 0 || !idsToIgnore.contains(luid)) {
                    break;
                }
            }
            return position;

        }
        return position;
    }

    protected int getFinalPositionForList(int position, List ignoreEmails) {
        // Collects the luids of the given mails and hands them to getFinalPosition; a null list
        // ignores nothing.
        Set idsToIgnore = new HashSet(1);
        if (ignoreEmails != null) {
            for (Email emailToIgnore : (List<Email>) ignoreEmails) {
                idsToIgnore.add(emailToIgnore.getLuid());
            }
        }
        return getFinalPosition(position, idsToIgnore);
    }

    boolean isFolderDeletable(Folder folder) {
        // Null and ids 2, 3 and 5 are not deletable.
        return folder != null && folder.getId() != 2L && folder.getId() != 3L && folder.getId() != 5L;
    }

    public boolean isFolderCustomDeletable(Folder folder) {
        return !folder.isCustomFolder();
    }

    public boolean isEmailRowClickable(final View view) {
        //Simulate a click when the item row is tapped due to the row being relative layout
        View clickableChild = view.findViewById(ResourceIds.emailRowClickable);
        if (clickableChild == null)
            clickableChild = ((View) view.getParent().getParent()).findViewById(ResourceIds.emailRowClickable);
        if (clickableChild == null)
            return true;
        else {
            clickableChild.performClick();
            return true;
        }
    }

    // Shows the subscribe button or the matching empty-list text.
    protected void setSubscriptionButtons(boolean isSubscribable) {
        final View content = getView();
        if (content != null) {
            // The empty text ranks subscribing above filtered above default, and reattaching the
            // empty view lets the list show it while there are no rows.
            Utilities.showViews(isSubscribable, content.findViewById(ResourceIds.subscribeButton));

            final Folder folder = getCurrentFolder();
            int textId;
            if (isSubscribable) {
                textId = TravelerResourceIds.emptyStateSubscribing;
            } else if (folder != null && folder.getFilterState().isEnabled()) {
                textId = TravelerResourceIds.emptyStateFiltered;
            } else {
                textId = TravelerResourceIds.emptyStateDefault;
            }
            ((TextView) (content.findViewById(ResourceIds.emptyText))).setText(textId);

            AdapterView listView = (getListView());
            if (null != listView) {
                final View emptyView = content.findViewById(android.R.id.empty);

                listView.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu,
                                    final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // All four items are added without condition; onPrepareOptionsMenu hides those that do not
        // apply to the current folder.
        menu.add(getId(), FeatureChecks.createFolder, 0, TravelerResourceIds.labelCreateFolder)
                .setIcon(android.R.drawable.ic_menu_add);

        menu.add(getId(), FeatureChecks.purge, 0, TravelerResourceIds.labelPurge).setIcon(DrawableIds2.purgeIcon);

        menu.add(getId(), FeatureChecks.subscribe, 0, TravelerResourceIds.labelSubscribe).setIcon(android.R.drawable.ic_menu_set_as);
        menu.add(getId(), FeatureChecks.unsubscribe, 0, TravelerResourceIds.labelUnsubscribe).setIcon(android.R.drawable.ic_menu_set_as);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuId = item.getItemId();
        if (menuId == FeatureChecks.subscribe) {
            setSubscribedState(true);
            return true;
        } else if (menuId == FeatureChecks.unsubscribe) {
            setSubscribedState(false);
            return true;
        } else if (menuId == FeatureChecks.createFolder) {
            CreateFolderDialog.newInstance("", getCurrentFolder()).showDialog(getFragmentManager(), "dialog");
            return true;
        } else if (menuId == FeatureChecks.purge) {
            // Purge confirms deletion of every id the store reports as deleted, through the same
            // path as any other delete.
            confirmDelete(emailStore.getAllDeletedMailIDs());
            return true;
        } else if (menuId == ResourceIds.menuFilter) {
            // The filter item flips the filter and updates its own icon right away.
            toggleFilter();
            setFilterIcon(isFilterEnabled(), item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, final View view,
                                    final ContextMenu.ContextMenuInfo menuInfo) {
        AppLogger.trace("MailFolderContentFragment.onCreateContextMenu()");
        super.onCreateContextMenu(menu, view, menuInfo);
        // No context menu while the action mode is open or when the argument disables it. A single
        // mail goes through the same add and prepare steps as the action mode, so both menus offer
        // the same items for one mail.
        if (isContextMenuDisabledArg() || isReady()) {
            return;
        }
        Class<Folder> folderClass = Folder.class;

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // info.position indexes the ListView's adapter, headers included.
        Object object = getListView().getAdapter().getItem(info.position);

        Class objectClass = object.getClass();
        if (folderClass.isAssignableFrom(objectClass)) {
            // Context menu for Folders
            addFolderMenuOptions(menu, (Folder) object);
        } else if (Email.class.isAssignableFrom(objectClass)) {
            // Context menu for emails
            List list = new ArrayList<Email>();
            list.add((Email) object);
            addEmailMenuOptions(menu, list);
            prepareEmailMenu(menu, list);
        }
    }

    protected boolean addFolderMenuOptions(final ContextMenu menu,
                                           final Folder folder) {

        final int groupId = getId();
        boolean hasCustomOptions = false;
        // Custom folders get delete, rename and create; a folder that allows subscription changes
        // gets just the item for the opposite of its current state. The result tells whether any
        // item was added.
        if (folder.isCustomFolder()) {
            menu.add(groupId, FeatureChecks.deleteFolder, 0, TravelerResourceIds.labelDelete);
            menu.add(groupId, FeatureChecks.renameFolder, 0, TravelerResourceIds.labelRenameFolder);
            menu.add(groupId, FeatureChecks.createFolder, 0, TravelerResourceIds.labelCreateFolder);
            hasCustomOptions = true;
        }
        if (folder.canChangeSubscription()) {
            boolean isSubscribed = folder.getSelected();
            menu.add(groupId, isSubscribed ? FeatureChecks.unsubscribe : FeatureChecks.subscribe, 0, isSubscribed ? TravelerResourceIds.labelUnsubscribe : TravelerResourceIds.labelSubscribe);
            hasCustomOptions = true;
        }
        menu.setHeaderTitle(folder.getName());

        return (hasCustomOptions);
    }

    protected boolean addEmailMenuOptions(Menu menu, List emails) {
        if (emails == null) {
            emails = new ArrayList<Email>();
        }

        if (!emails.isEmpty() && ContextMenu.class.isAssignableFrom(menu.getClass())) {
            ((ContextMenu) menu).setHeaderTitle(((Email) emails.get(0)).getSubject());
        }
        int menuId = getId();
        MailUtilities.INSTANCE.isTwoColumn(activity);

        // Every possible item is added here, and prepareEmailMenu and updateNoticeMenuState set
        // visibility afterwards. The show-as-action values are MenuItem constants: 2 is
        // SHOW_AS_ACTION_ALWAYS and 0 SHOW_AS_ACTION_NEVER.
        MenuItemCompat.setShowAsAction(Utilities.addDistinctMenuOption(activity, menu, CalendarUtilities.MENUOPTION_ACCEPT, menuId), 2);
        MenuItemCompat.setShowAsAction(Utilities.addDistinctMenuOption(activity, menu, CalendarUtilities.MENUOPTION_DECLINE, menuId), 2);
        MenuItemCompat.setShowAsAction(Utilities.addDistinctMenuOption(activity, menu, CalendarUtilities.MENUOPTION_TENTATIVE, menuId), 2);
        MenuItemCompat.setShowAsAction(Utilities.addDistinctMenuOption(activity, menu, CalendarUtilities.MENUOPTION_UPDATE_CALENDAR, menuId), 2);
        MenuItemCompat.setShowAsAction(Utilities.addDistinctMenuOption(activity, menu, CalendarUtilities.MENUOPTION_ADD_TO_CALENDAR, menuId), 2);

        MenuItemCompat.setShowAsAction(menu.add(menuId, FeatureChecks.reply, 0, TravelerResourceIds.labelReply).setIcon(DrawableIds2.replyIcon), 0);
        MenuItemCompat.setShowAsAction(menu.add(menuId, FeatureChecks.replyAll, 0, TravelerResourceIds.labelReplyAll).setIcon(DrawableIds2.replyAllIcon), 0);
        MenuItemCompat.setShowAsAction(menu.add(menuId, FeatureChecks.forward, 0, TravelerResourceIds.labelForward).setIcon(DrawableIds2.forwardIcon), 0);
        if (serverSupportsNeedsAction) {
            MenuItemCompat.setShowAsAction(menu.add(menuId, FeatureChecks.markNeedsAction, 0, TravelerResourceIds.labelMarkNeedsAction).setIcon(DrawableIds2.needsActionMenuIcon), 2);
            MenuItemCompat.setShowAsAction(menu.add(menuId, FeatureChecks.markDone, 0, TravelerResourceIds.labelMarkDone).setIcon(DrawableIds2.doneMenuIcon), 2);
        }
        MenuItemCompat.setShowAsAction(menu.add(menuId, FeatureChecks.moveToFolder, 0, TravelerResourceIds.labelMoveToFolder).setIcon(DrawableIds2.moveIcon), 2);
        MenuItemCompat.setShowAsAction(menu.add(menuId, FeatureChecks.undelete, 0, TravelerResourceIds.labelMove).setIcon(DrawableIds2.restoreIcon), 2);
        // In folder 5 delete is labeled as permanent, matching confirmDelete, which deletes
        // permanently in that folder.
        int deleteTitle = getCurrentFolderId() == 5L ?
                TravelerResourceIds.labelDeletePermanently :
                TravelerResourceIds.labelDelete;
        int deleteIcon = getCurrentFolderId() == 5L ?
                DrawableIds2.deletePermanentlyIcon :
                DrawableIds2.deleteIcon;
        MenuItemCompat.setShowAsAction(menu.add(menuId, FeatureChecks.delete, 0, deleteTitle)
                .setIcon(deleteIcon), 2);
        MenuItemCompat.setShowAsAction(menu.add(menuId, FeatureChecks.markRead, 0, TravelerResourceIds.labelMarkRead), 0);
        MenuItemCompat.setShowAsAction(menu.add(menuId, FeatureChecks.markUnread, 0, TravelerResourceIds.labelMarkUnread), 0);
        MenuItemCompat.setShowAsAction(menu.add(menuId, FeatureChecks.startChat, 0, TravelerResourceIds.labelStartChat).setIcon(DrawableIds2.chatIcon), 0);

        return true;
    }

    // precondition: list contains only emails
    protected boolean onEmailMenuItem(MenuItem item, List emails) {

        // Delete and undelete work on luid sets and return early. Reply, reply-all and forward set
        // composeAction with calendar action 0, while accept, decline and tentative choose 1, 2
        // and 3. The shared tail then either sends a calendar response for every mail or opens
        // compose for the first mail, marks the mails read and closes the action mode. Unknown ids
        // return false.
        if (emails == null || emails.size() <= 0) {
            return false;
        }
        int menuId = item.getItemId();
        if (FeatureChecks.delete == menuId) {
            Set ids = new HashSet(emails.size());
            for (Iterator it = emails.iterator(); it.hasNext(); ) {
                final Email email = (Email) it.next();
                ids.add(email.getLuid());
            }
            confirmDelete(ids);
            return true;
        } else if (FeatureChecks.undelete == menuId) {
            Set ids = new HashSet(emails.size());
            for (Iterator it = emails.iterator(); it.hasNext(); ) {
                final Email email = (Email) it.next();
                ids.add(email.getLuid());
            }
            confirmUndelete(ids);
            return true;
        }

        int calendarAction;

        if (FeatureChecks.reply == menuId) {
            composeAction = "com.pelrara.sync.traveler.ComposeEmail.reply";
            calendarAction = 0;
        } else if (FeatureChecks.replyAll == menuId) {
            composeAction = "com.pelrara.sync.traveler.ComposeEmail.reply_to_all";
            calendarAction = 0;
        } else if (FeatureChecks.forward == menuId) {
            composeAction = "com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments";
            calendarAction = 0;
        } else if (FeatureChecks.markRead == menuId) {
            markEmailsRead(true, emails);
            return true;
        } else if (FeatureChecks.markUnread == menuId) {
            markEmailsRead(false, emails);
            return true;
        } else if (FeatureChecks.moveToFolder == menuId) {
            showMovePicker(emails);
            return true;
        } else if (FeatureChecks.markNeedsAction == menuId) {
            new NeedsActionHelper.ActionChoiceDialog(emails, actionSupport).showDialog(getFragmentManager(), "dialog");
            return true;
        } else if (FeatureChecks.markDone == menuId) {
            // The action mode closes only if it is open.
            actionSupport.submitBatch(emails);
            if (isReady())
                closeActionMode();
            return true;
        } else if (menuId == ResourceIds.acceptMenuItem || menuId == ResourceIds.acceptMenuItemAlt
                || menuId == ResourceIds.acceptToolbarItem || menuId == ResourceIds.acceptToolbarItemAlt) {
            calendarAction = 1;
        } else if (menuId == ResourceIds.declineMenuItem) {
            calendarAction = 2;
        } else if (menuId == ResourceIds.tentativeMenuItem) {
            calendarAction = 3;
        } else {
            return false;
        }

        if (calendarAction != 0) {
            CalendarStore.instance(activity).processResponseActions(calendarAction, "",
                    new LuidIterator(emails));
        } else {
            launchCompose(composeAction, ((Email) emails.get(0)).getLuid());
        }
        markEmailsRead(true, emails);
        closeActionMode();
        return true;
    }

    void launchCompose(String action, long luid) {
        // The luid extra names the mail the compose screen works from.
        Intent intent = new Intent(activity, Compose.class).setAction(action).putExtra("com.pelrara.sync.clientemail_luid", luid);
        startActivity(intent);
    }

    public void showMovePicker(final List emails) {
        final AdapterView listView = getListView();
        final Context context = getActivity();

        // Needs a live activity and list to build the picker.
        if (context == null || listView == null) {
            return;
        }

        Folder previousTarget = null;

        // A stored previous choice of -1 means no folder was picked before.
        if (emailStore != null
                && emailStore.getMoveMailPickerPreviousChoice() != -1L) {
            previousTarget = emailStore
                    .queryFolderWithID(emailStore
                            .getMoveMailPickerPreviousChoice());
        }

        // The picker is another MailFolderFragment shown as a dialog and configured through the
        // same argument keys: a MoveMailPickerProvider built from the current folder and the
        // previous target, a disabled context menu, and a title.
        Bundle argaMap = new Bundle();
        argaMap.setClassLoader(context.getClassLoader());
        argaMap.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider",
                new MoveMailPickerProvider(getCurrentFolder(), previousTarget));
        argaMap.putBoolean("com.pelrara.sync.traveler.extra.disableContextMenu", true);
        argaMap.putString("com.pelrara.sync.traveler.extra.dialogTitle", getString(TravelerResourceIds.moveMailTitle));

        MoveMailPickerDialog mailPicker =
                new MoveMailPickerDialog();

        // The task gets the scroll target computed before the rows move, skipping the moved mails.
        int finalPosition = getFinalPositionForList(
                listView.getFirstVisiblePosition(), emails);
        mailPicker.setContainerOverride(new MoveToFolderTask(emails,
                finalPosition));
        mailPicker.setArguments(argaMap);
        mailPicker.showDialog(getFragmentManager(), "dialog");
    }

    public void saveListPosition() {
        // Stores the first visible position for restoreArgumentPosition, then rebuilds the adapter
        // and puts back the exact scroll offset and checked row. Example: a first child top of 40
        // px with 8 px top padding gives an offset of 32. Requires the arguments to be set.
        Folder currentFolder = getCurrentFolder();
        if (currentFolder == null) {
            return;
        }

        final PullToRefreshListView listView = getListView();
        if (listView != null) {
            final int position = listView.getFirstVisiblePosition();
            final int selected = listView.getCheckedItemPosition();

            getArguments().putInt("com.pelrara.sync.traveler.mail.mailListPosition", position);
            int y = 0;
            View v = listView.getChildAt(0);
            if (v != null) {
                y = v.getTop() - listView.getPaddingTop();
            }
            final int top = y;
            loadAdapterAsync(listView, new Runnable() {
                @Override
                public void run() {
                    listView.setSelectionFromTop(position, top);
                    listView.setItemChecked(selected, true);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        AppLogger.trace("MailFolderContentFragment.onSaveInstanceState()");

        outState.putString("AndroidBug", "http://code.google.com/p/android/issues/detail?id=19211");

        FragmentActivity activity = getActivity();
        // An open swipe menu is closed before the state is saved.
        if (activity != null && !MailUtilities.INSTANCE.isTwoColumn(activity) && swipeListener != null) {
            swipeListener.resetSwipe();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Serves as the picker dialog's container: openFolder receives the folder picked there and run
     * performs the move on a background thread. The mails are copied at construction, so later
     * changes to the selection do not affect the move.
     */
    protected class MoveToFolderTask implements MailFolderContentContainer, Runnable {
        Folder folder;
        private List emails;
        private int position;

        public MoveToFolderTask(List emails, int position) {
            if (emails == null) {
                emails = new ArrayList();
            }
            this.emails = new ArrayList(emails);
            this.position = position;
        }

        @Override
        public void openEmail(Email eMail, Fragment sourceFragment) {
        }

        @Override
        public SametimeIntegration getIntegration(Context context) {
            // Delegates to the fragment's own container, with the same detached and null checks as
            // getSametimeIntegration.
            final SametimeIntegrationProvider container = getContainer();

            if (isDetached() || container == null) {
                return null;
            }

            return container.getIntegration(context);
        }

        View.OnClickListener createMoveClickListener(final LongSparseArray emailFolders) {
            // Undo action for the move: each mail is sent back to the folder recorded in
            // emailFolders before the move.
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emailStore.moveEmailsToFolders(emailFolders);
                }
            };
        }

        String formatQuantityString(int pluralId, int quantity, Object... args) {
            // Both formatting helpers use getActivity(), so the fragment must still be attached
            // when run calls them.
            return getActivity().getResources().getQuantityString(pluralId, quantity, args);
        }

        String formatString(int formatId, Object... args) {
            return getActivity().getString(formatId, args);
        }

        void runOnUi(Runnable uiActivation) {
            // Updates to UI cannot be run in the background thread
            getActivity().runOnUiThread(uiActivation);
        }

        @Override
        public void openFolder(Folder folder, final Fragment sourceFragment) {

            // Acts only when there are mails, this fragment is attached and the picker still has
            // its list. Picking the folder the first mail is already in shows that folder's
            // subfolders in the picker instead of moving. Any other folder closes the action mode,
            // dismisses the picker, starts run on a new thread and scrolls to the position given
            // at construction.
            MailFolderFragment frag = (MailFolderFragment) sourceFragment;
            ListView lView = null;
            if (frag != null) {
                lView = frag.getListView();
            }
            if (emails.size() > 0 && !MailFolderFragment.this.isDetached() && frag != null && lView != null) {
                this.folder = folder;
                if (((Email) emails.get(0)).getFolder() == this.folder.getId()) {
                    AppLogger.trace("Source folder %s selected. Drilling down into subfolders.", folder.getName());
                    ((FolderListAdapter2) ((MailFolderContentAdapter) ((HeaderViewListAdapter) lView
                            .getAdapter()).getWrappedAdapter()).getMessageAdapter()).setFolder(folder);
                } else {
                    MailFolderFragment.this.closeActionMode();
                    frag.dismiss();

                    Thread thread = new Thread(this);
                    thread.start();

                    AbsListView listView = MailFolderFragment.this.getListView();
                    if (listView != null) {
                        listView.smoothScrollToPosition(position);
                    }
                }
            }
        }

        @Override
        public void run() {
            EmailStore model = EmailStore.instance();
            // The move counts as a single-mail move when conversations are off, or when exactly
            // one mail is moved and its conversation holds at most one mail; this flag decides how
            // emailFolders is captured.
            boolean isSingleEmailMove =
                    !isConversationsEnabled()
                            || (emails.size() == 1
                            && model.queryNumberOfEmailInConversation(((Email) emails
                            .get(0)).getConversationID(),
                            ((Email) emails.get(0)).isDeleted()) <= 1);
            // Whole conversations are counted, using the source mails' deleted state. Example: one
            // selected mail from a conversation of 4 gives 4, so the text names the folder with
            // the single format. Three separate mails use the plural text with 3.
            int numEmails = countConversationMails(emails, ((Email) emails.get(0)).isDeleted());

            // Map email ids to their current folders for undo
            final LongSparseArray emailFolders =
                    model.getEmailFolders(emails, isSingleEmailMove);

            // Each mail is checked on its own: with conversations on, a mail whose conversation
            // holds more than one mail moves with singleMessageMove false. The store also records
            // the chosen folder, which showMovePicker reads as the previous choice.
            for (Iterator it = emails.iterator(); it.hasNext(); ) {
                Email message = (Email) (it.next());
                boolean singleMessageMove =
                        !isConversationsEnabled()
                                || (model.queryNumberOfEmailInConversation(
                                message.getConversationID(),
                                message.isDeleted()) <= 1);
                model.moveEmailToFolderAndRememberFolderChoice(
                        message.getLuid(),
                        this.folder.getId(),
                        singleMessageMove);
            }

            // Notify user that emails were moved and give them option of undo.
            final String messageText =
                    emails.size() == 1 && numEmails > 1
                            ? formatString(TravelerResourceIds.movedToSingleFormat, this.folder.getName())
                            : formatQuantityString(
                            ResourceIdsC.pluralMoveMails,
                            numEmails, numEmails, this.folder.getName());

            // The snackbar must be shown on the UI thread; its action restores the folders
            // captured before the loop.
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    SnackbarManager.INSTANCE.showMessage(MailFolderFragment.this.getActivity(), messageText, createMoveClickListener(emailFolders));
                }
            });

            Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
        }

        @Override
        public void onEmailsChanged(Email selectedEmail, boolean checked, LinkedList emails, Fragment sourceFragment) {
        }
    }

    // Number of mails the given ones stand for, counting whole conversations.
    public int countConversationMails(List emails, boolean isFromTrash) {
        // Mails without a conversation id count once, and each distinct conversation adds the
        // store's mail count once, however many of its mails are listed; null entries are skipped.
        // Unlike countSelectedMails this does not check whether conversations are enabled.
        Set conversationIds = new HashSet();
        int total = 0;

        for (Iterator it = emails.iterator(); it.hasNext(); ) {
            Email email = (Email) it.next();

            if (email == null) {
                continue;
            }
            String conversationId = email.getConversationID();
            if (TextUtils.isEmpty(conversationId)) {
                total++;
            } else if (!conversationIds.contains(conversationId)) {
                conversationIds.add(conversationId);
                total +=
                        emailStore.queryNumberOfEmailInConversation(
                                conversationId, isFromTrash);
            }
        }

        return total;
    }

    public int countSelectedMails(Set luids, boolean isDeleted) {
        // Each luid is looked up in the store and skipped if missing. Example: luids 10 and 11 in
        // one conversation of 3 mails plus luid 12 without conversation give 3 + 1 = 4; with
        // conversations off the same set gives 3.
        Set conversationIds = new HashSet();
        int total = 0;
        for (Iterator it = luids.iterator(); it.hasNext(); ) {
            long luid = ((Long) it.next()).longValue();
            Email email = emailStore.getMailByLuid(luid);

            if (email == null) {
                continue;
            }
            String conversationId = email.getConversationID();
            if (TextUtils.isEmpty(conversationId) || !isConversationsEnabled()) {
                total++;
            } else if (!conversationIds.contains(conversationId)) {
                conversationIds.add(conversationId);
                total +=
                        emailStore.queryNumberOfEmailInConversation(
                                conversationId, isDeleted);
            }
        }

        return total;
    }

    /**
     * Delete mail items and offer chance for undo.
     */
    protected void confirmDelete(final Set luids) {
        // In folder 5 the delete is permanent and confirmed first through a self-dismissing dialog
        // whose positive button starts the task; elsewhere it starts at once and the snackbar
        // action cancels it. The scroll target is computed before the rows vanish. Example: one
        // luid standing for a conversation of 4 mails counts as a single conversation, so the
        // conversation text replaces the plural one.
        if (luids == null || luids.size() <= 0) {
            return;
        }

        Folder folder = getCurrentFolder();
        final boolean isPermDelete = folder != null && folder.getId() == 5L;

        // Maintain scroll position and remember to smooth scroll to that position
        // after the action mode closes.
        AdapterView listView = getListView();
        if (listView == null) {
            return;
        }

        final int position = getFinalPosition(listView.getFirstVisiblePosition(), luids);
        final DeleteConversationTask deleteTask
                = new DeleteConversationTask(luids, isPermDelete, position);

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        int numEmails = countSelectedMails(luids, isPermDelete);

        boolean singleConversation = luids.size() == 1 && numEmails > 1;

        if (isPermDelete) {
            AlertDialog permDialog =
                    Utilities.createPermDeleteConfirmationDialog(activity, numEmails,
                            singleConversation, deleteTask);

            Utilities.showSelfDismissingDialog(activity, permDialog);

        } else {
            // Update list to show items as deleted or remove them from list
            deleteTask.startDeleteTask();

            // Show undo option using snackbar
            String messageText;
            if (singleConversation && isConversationsEnabled()) {
                messageText = activity.getString(TravelerResourceIds.deleteConversationText);
            } else {
                messageText =
                        activity.getResources()
                                .getQuantityString(ResourceIdsC.pluralDeleteMails,
                                        numEmails, numEmails);
            }

            SnackbarManager.INSTANCE.showMessage(activity, messageText, view -> deleteTask.cancelDeleteTask());
        }
    }

    /**
     * An undoable async operation that undeletes the email.
     */
    private class UndoDeleteTask implements Runnable {
        /**
         * conversationLuids is written by run and read by cancelUndeleteTask.
         */
        List conversationLuids;
        private boolean started = false;
        private boolean cancelled = false;
        private Set luids;

        public UndoDeleteTask(Set luids) {
            this.luids = luids;
        }

        /**
         * Undeletes the emails in a background thread. The task can then be
         * cancelled using cancelUndeleteTask. Returns false if the fragment is detached.
         */
        public boolean startUndeleteTask() {
            // An empty set does no work and still returns true; only a detached fragment returns
            // false.
            if (luids != null && luids.size() > 0) {
                if (isDetached()) {
                    return false;
                }

                closeActionMode();

                // Update the database in the background
                new Thread(this).start();
            }

            return true;
        }

        /**
         * This and run both lock the task, so a cancel that comes first makes run skip entirely,
         * and one that comes later waits for run and then marks the whole conversation set deleted
         * again.
         */
        public synchronized void cancelUndeleteTask() {
            cancelled = true;
            if (started) {
                EmailStore.instance().markEmailsAsDeleted(conversationLuids.iterator(), false, true);
            }
        }

        @Override
        public synchronized void run() {
            if (!cancelled) {
                final EmailStore model = EmailStore.instance();

                // The conversation luids are gathered with true before the undelete, so undo
                // covers whole conversations rather than only the selected luids.
                conversationLuids = model.getEmailLuidsInConversation(luids.iterator(), true);

                model.markEmailsUndeleted(luids.iterator(), false);
                Controller.Companion.requestSync(2, EnumSet
                        .of(SyncItemType.EMAIL));
                started = true;
            }
        }
    }

    /**
     * An undoable async operation that deletes the email or its conversation.
     */
    private class DeleteConversationTask implements
            DialogInterface.OnClickListener, Runnable {
        List conversationLuids;
        /**
         * Each task keeps its own reference to the unread map, because the fragment-wide
         * unreadStates field is replaced by every later delete.
         */
        private LongSparseArray recordedUnreadStates;
        private boolean executed = false;
        private boolean cancelled = false;
        private Set luids;
        private boolean permanent;
        private int position;

        public DeleteConversationTask(Set luids, boolean permanent,
                                      int position) {
            this.luids = luids;
            this.permanent = permanent;
            this.position = position;
        }

        /**
         * Deletes the emails in a background thread. The task can then be
         * cancelled using cancelDeleteTask. Returns false if the fragment is detached.
         */
        public boolean startDeleteTask() {
            // Closes the action mode, runs the store work on a new thread and, after 300 ms,
            // smooth-scrolls to the position computed by confirmDelete, giving a confirmation
            // dialog time to disappear. An empty set does no work yet returns true.
            if (luids != null && luids.size() > 0) {
                if (isDetached()) {
                    return false;
                }

                closeActionMode();

                // Update the database in the background
                new Thread(this).start();

                // Make sure alert dialog disappears before we attempt to scroll
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AbsListView listView = getListView();
                        if (listView != null) {
                            listView.smoothScrollToPosition(position);
                        }
                    }

                }, 300L);
            }

            return true;
        }

        /**
         * The restore passes the unread states this task recorded in run, so restored mails get
         * back the read state they had before the delete.
         */
        public synchronized void cancelDeleteTask() {
            // Locking the task against run means a cancel that comes first stops the delete
            // entirely, while one that comes later waits and then restores the conversation luids
            // run collected.
            cancelled = true;
            if (executed) {
                EmailStore.instance().markEmailsUndeleted(conversationLuids.iterator(), true, recordedUnreadStates);
            }
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // Only the positive button of the permanent-delete dialog starts the task.
            if (DialogInterface.BUTTON_POSITIVE != which) {
                return;
            }
            startDeleteTask();
        }

        @Override
        public synchronized void run() {
            if (!cancelled) {
                EmailStore model = EmailStore.instance();

                // Conversation luids are gathered with false before deleting and their unread
                // states recorded, so undo can restore whole conversations as they were. The
                // fragment lock serializes concurrent tasks writing the shared unreadStates field.
                conversationLuids = model.getEmailLuidsInConversation(luids.iterator(), false);
                synchronized (MailFolderFragment.this) {
                    recordUnreadStates((ArrayList) conversationLuids, model);
                    recordedUnreadStates = unreadStates;
                }

                // Only the selected luids are passed to the delete, with the permanent flag chosen
                // by confirmDelete.
                model.markEmailsAsDeleted(luids.iterator(), permanent, false);
                Controller.Companion.requestSync(2, EnumSet
                        .of(SyncItemType.EMAIL));
                executed = true;
            }
        }
    }

    // To record the unread status of emails about to be deleted
    public void recordUnreadStates(List conversationLuids, EmailStore model) {
        // Replaces the field with a new map from luid to unread flag instead of clearing it, so
        // maps already taken by earlier tasks stay intact. Every luid must resolve to a stored
        // mail, because the lookup result is used without a check.
        unreadStates = new LongSparseArray();
        for (Iterator iterator = conversationLuids.iterator(); iterator.hasNext(); ) {
            Long luid = (Long) iterator.next();
            unreadStates.put(luid, model.getMailByLuid(luid).isUnread());
        }
    }

    protected void confirmUndelete(final Set luids) {
        // Unlike a delete, an undelete is never confirmed: it starts at once with a snackbar undo.
        if (luids == null || luids.size() <= 0) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final UndoDeleteTask undeleteTask = new UndoDeleteTask(luids);

        // Mails are counted among deleted ones. With conversations off countSelectedMails gives 1
        // per luid, so the single-conversation text cannot appear.
        int numEmails = countSelectedMails(luids, true);

        boolean singleConversation = luids.size() == 1 && numEmails > 1;

        // Update list to show items as undeleted
        undeleteTask.startUndeleteTask();

        // Show undo option using snackbar
        String messageText;
        if (singleConversation) {
            messageText =
                    activity.getString(TravelerResourceIds.undeleteConversationText);
        } else {
            messageText =
                    activity.getResources()
                            .getQuantityString(ResourceIdsC.pluralUndeleteMails,
                                    numEmails, numEmails);
        }

        SnackbarManager.INSTANCE.showMessage(activity, messageText,
                view -> undeleteTask.cancelUndeleteTask());
    }

    private Object getContextItem(final MenuItem item) {
        // Returns null without a list or adapter; info.position includes the headers, as it
        // indexes the ListView's adapter.
        if (getListView() != null && getListView().getAdapter() != null) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            return getListView().getAdapter().getItem(info.position);
        }
        return null;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AppLogger.trace("MailFolderContentFragment.onContextItemSelected()");

        Object object = getContextItem(item);
        // Folder and email items are reported as handled even when their handler did not recognize
        // the id; anything else goes to the base class.
        if (object instanceof Folder) {
            onFolderMenuItem(item, (Folder) object);
        } else if (object instanceof Email) {
            List emails = new ArrayList(1);
            emails.add((Email) object);
            onEmailMenuItem(item, emails);
        } else {
            return super.onContextItemSelected(item);
        }

        return true;
    }

    public void onActivityResumed(Activity activity) {
        // Performs the reload that reloadContent deferred while a swipe menu was open.
        if (pendingReload) {
            pendingReload = false;
            reloadContent(true);
        }

        if (activity != null && activity instanceof TravelerActivity)
            ((TravelerActivity) activity).refreshNavigation();

    }

    public void onActivityPaused(Activity activity) {
        // Clears the TravelerActivity's fragment helper when the host pauses.
        if (activity != null && activity instanceof TravelerActivity)
            ((TravelerActivity) activity).clearFragmentHelper();
    }

    @Override
    public void onConfirm() {
        // DialogCallback hooks: confirm behaves like a host resume, and onCancel below like a host
        // pause.
        onActivityResumed(getActivity());
    }

    public void refreshAfterUpdate() {
        // Clicks the provider's selected position again, keeping the position, then forces a
        // reload so the list reflects the update.
        contentProvider.onListItemClick(getListView(), getContainer(), this,
                contentProvider.getSelectedPosition(), true, false);
        reloadContent(true);
    }

    protected void reloadContent(boolean forceAdapterReload) {
        AppLogger.trace("MailFolderContentFragment.reloadContent()");

        // Reload later, once the open swipe menu is closed
        if (swipeListener != null && swipeListener.isSwipeOpen()) {
            pendingReload = true;
            return;
        }

        // Headers are counted up front because checked positions must be shifted past them.
        PullToRefreshListView listView = getListView();
        int headerCount = 0;
        if (listView != null) {
            headerCount = listView.getHeaderViewsCount();
            final MailFolderContentAdapter listAdapter = getListAdapter();
            // The mails' cursor is read again (the adapter requeries it), so the rows show the store's changes.
            // The requery takes the adapter's lock, as loadAdapterAsync's background count does, so the two
            // never fill the same cursor at once.
            if (listAdapter != null && listAdapter.hasFolderAdapter()) {
                synchronized (listAdapter) {
                    listAdapter.getFolderAdapter().onContentChanged();
                }
            }
            // Checked ids are captured before the reset, because refreshPreservingScroll and setAdapter drop
            // the checked state.
            long[] selectedIds = listView.getCheckedItemIds();

            // A forced reload, or a list scrolled past its headers, uses refreshPreservingScroll;
            // a list at its top instead gets its adapter notified and set again.
            if (forceAdapterReload || listView.getFirstVisiblePosition() > headerCount) {
                listView.refreshPreservingScroll();
            } else if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
                listView.setAdapter(listAdapter);
            }

            listView.invalidateViews();

            // The first id checked before the reset is checked again at its new position. Example:
            // with one header and that id now at folder position 3, row 4 is checked.
            if (selectedIds != null && selectedIds.length > 0) {

                int position = 0;
                if (listAdapter != null) {
                    position = listAdapter.getFolderPosition(selectedIds[0]);
                }
                if (position >= 0) {
                    listView.setItemChecked(position + headerCount, true);
                }
            }
        }
    }


    @Override
    public void onPrepareOptionsMenu(final Menu menu) {

        final int menuId = getId();
        // The create-folder item shows only in folder -2 or a custom folder, titled labelNewFolder
        // outside custom folders, and purge only in folder 5 while the store holds mail there.
        Folder currentFolder = getCurrentFolder();
        boolean notCustom;

        if (currentFolder != null && currentFolder.isCustomFolder()) {
            notCustom = false;
        } else {
            notCustom = true;
        }
        boolean isTrash = currentFolder != null && currentFolder.getId() == 5L;
        boolean isNewCreateFolder = currentFolder != null && (currentFolder.getId() == -2L || currentFolder.isCustomFolder());

        boolean purgeVisible = isTrash && emailStore.hasMail(5L);
        boolean notTrash = !isTrash;
        MenuItem miscMenuItem = Utilities.findItem(menu, menuId,
                FeatureChecks.createFolder);
        if (miscMenuItem != null) {
            miscMenuItem.setTitle(
                    notCustom ? TravelerResourceIds.labelNewFolder
                            : TravelerResourceIds.labelCreateFolder)
                    .setVisible(isNewCreateFolder);
        }

        miscMenuItem = Utilities.findItem(menu, menuId, FeatureChecks.purge);
        if (miscMenuItem != null) {
            miscMenuItem.setVisible(purgeVisible);
        }

        // In single-column layout the mail-only item is hidden in folder 5 and the filter item
        // follows isFilterAvailable, showing the current filter icon.
        if (!MailUtilities.INSTANCE.isTwoColumn(activity)) {
            miscMenuItem = Utilities.findItem(menu, 0, ResourceIds.menuMailOnly);
            if (miscMenuItem != null) {
                miscMenuItem.setVisible(notTrash);
            }

            miscMenuItem = Utilities.findItem(menu, 0, ResourceIds.menuFilter);
            if (miscMenuItem != null) {
                //Set appropriate filter icon
                if (isFilterAvailable(currentFolder)) {
                    miscMenuItem.setVisible(true);
                    setFilterIcon(currentFolder.getFilterState().isEnabled(), miscMenuItem);
                } else {
                    miscMenuItem.setVisible(false);
                }
            }
        }

        updateMarkMenuItems(notCustom, currentFolder, menuId, menu);
    }

    public void updateMarkMenuItems(boolean notCustom, Folder currentFolder, int menuId, Menu menu) {
        MenuItem miscMenuItem;
        // The subscribe pair is shown only for a custom folder that allows subscription changes,
        // one item at a time depending on its state; otherwise both are hidden.
        if (currentFolder != null && !notCustom && currentFolder.canChangeSubscription()) {
            boolean isSubscribed = currentFolder.getSelected();
            miscMenuItem = Utilities.findItem(menu, menuId,
                    FeatureChecks.subscribe);
            if (miscMenuItem != null) {
                miscMenuItem.setVisible(!isSubscribed);
            }

            miscMenuItem = Utilities.findItem(menu, menuId,
                    FeatureChecks.unsubscribe);
            if (miscMenuItem != null) {
                miscMenuItem.setVisible(isSubscribed);
            }
        } else {
            miscMenuItem = Utilities.findItem(menu, menuId, FeatureChecks.subscribe);
            if (miscMenuItem != null) {
                miscMenuItem.setVisible(false);
            }

            miscMenuItem = Utilities.findItem(menu, menuId, FeatureChecks.unsubscribe);
            if (miscMenuItem != null) {
                miscMenuItem.setVisible(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, final View view, final int position, long id) {
        AppLogger.entry("MailFolderContentFragment.onItemClick()");
        // Outside an action mode the provider's onListItemClick handles the row. Inside one, an
        // empty selection ends the mode; otherwise the tap is forwarded to the row's clickable
        // child, as a long press does through isEmailRowClickable.
        if (!isReady()) {
            AppLogger.trace("calling onListItemClick from onItemClick with position %d", position);
            contentProvider.onListItemClick(getListView(), getContainer(), this, position, false, false);
            return;
        }
        if (selectedEmails.isEmpty()) {
            clearChoices();
            closeActionMode();
            return;
        }
        View clickableChild = view.findViewById(ResourceIds.emailRowClickable);
        if (clickableChild == null) {
            return;
        }
        clickableChild.performClick();
        AppLogger.exit("MailFolderContentFragment.onItemClick()");
    }

    @Override
    public boolean onItemLongClick(AdapterView av, final View view, final int position,
                                   long id) {

        // The row id is tried as a folder id; a match returns the isFolderCustomDeletable result,
        // and any other row is treated as a mail whose clickable child is clicked.
        Folder folder = EmailStore.instance().queryFolderWithID(id);
        boolean result = false;
        if (folder != null) {
            result = isFolderCustomDeletable(folder);
        } else {
            return isEmailRowClickable(view);
        }

        return result;
    }

    /**
     * Swipe Gesture Support
     */
    public class SwipeActionBuilder implements SwipeGestureListener.SwipeActionProvider {


        /**
         * Computed once when the builder is made in onDialogActivityCreated, so a later folder
         * change does not update it.
         */
        private boolean actionItemsEnabled = false;

        SwipeActionBuilder() {
            actionItemsEnabled = canUseActionItems(getCurrentFolder());
        }

        @Override
        public boolean isSwipeBlocked() {
            // No swiping while the action mode is open.
            return isReady();
        }

        // The first list holds the action items, the second the mail actions
        @Override
        public Pair getSwipeActions(int position) {
            // Both lists start empty and come back empty when the position is out of range, the
            // row is not a mail or its luid is negative. Plain mails and notices whose first info
            // value is 1 get the state actions for the adapter mode; notices also get calendar
            // actions. The toggle-read item goes to the first list only when action items are
            // enabled.
            List actions = new ArrayList();
            List actionItems = new ArrayList();
            Pair result = Pair.create(actionItems, actions);

            Object object = null;
            // Positions include headers, as getItemAtPosition uses them; an index error from a
            // changing adapter leaves the row without actions.
            if (position >= 0 && position < getListView().getCount()) {
                try {
                    object = getListView().getItemAtPosition(position);
                } catch (IndexOutOfBoundsException e) {
                    AppLogger.trace("IndexOutOfBoundsException getting item at position %d: %s",
                            position, e.getMessage());
                    object = null;
                }
            }
            if (object != null && object instanceof Email) {
                Email email = (Email) object;

                if (email.getLuid() >= 0L) {
                    Pair noticeInfo = CalendarStore.instance(activity)
                            .queryNoticeInfo(email.getLuid());
                    final MailFolderContentAdapter check = getListAdapter();
                    // Without a folder adapter the mode is -1, for which addStateActions adds
                    // nothing unless context menus are disabled.
                    int mode = check.hasFolderAdapter() ? check.getFolderAdapter().getMode() : -1;

                    if (noticeInfo == null || ((Integer) noticeInfo.first).intValue() == 1) {
                        addStateActions(actions, mode, email);
                        if (actionItemsEnabled) {
                            addNoticeActions(actionItems, email);
                        }
                    }
                    if (noticeInfo != null) {
                        addCalendarNoticeActions(noticeInfo, actions);
                        if (actionItemsEnabled)
                            addNoticeActions(actionItems, email);
                    }
                    // Every item carries the mail's luid and row position, which MailMenuItem.onItemClicked uses to
                    // find the mail.
                    for (int i = 0; i < actions.size(); i++) {
                        ((MailMenuItem) (actions.get(i))).setLuid(email.getLuid());
                        ((MailMenuItem) (actions.get(i))).position = position;
                    }
                    for (int i = 0; i < actionItems.size(); i++) {
                        ((MailMenuItem) (actionItems.get(i))).setLuid(email.getLuid());
                        ((MailMenuItem) (actionItems.get(i))).position = position;
                    }
                }
            }
            return result;
        }

        public void addDefaultActions(List actions) {
            // Every swipe item is 62 dp wide, converted with dpToPx.
            actions.add(new MailMenuItem(dpToPx(62), DrawableIds2.acceptIcon, FeatureChecks.acceptUpdate));
        }

        public void addAlternateActions(List actions) {
            actions.add(new MailMenuItem(dpToPx(62), DrawableIds2.acceptIcon, FeatureChecks.acceptInformation));
        }

        public void addMailActions(List actions) {
            actions.add(new MailMenuItem(dpToPx(62), DrawableIds2.tentativeIcon, FeatureChecks.tentative));
            actions.add(new MailMenuItem(dpToPx(62), DrawableIds2.declineIcon, FeatureChecks.decline));
            actions.add(new MailMenuItem(dpToPx(62), DrawableIds2.acceptIcon, FeatureChecks.accept));
        }

        public void addDeleteOnlyActions(List actions) {
            actions.add(new MailMenuItem(dpToPx(62), DrawableIds2.deleteIcon, FeatureChecks.delete, primaryColor, getStringRes(TravelerResourceIds.labelDelete)));
        }

        public void addReadStateActions(List actions, boolean mark, int mode) {
            // Delete comes first; with needs-action support a second item reverses the mail's
            // state, markDone when mark is set and markNeedsAction otherwise.
            actions.add(new MailMenuItem(dpToPx(62), DrawableIds2.deleteIcon, FeatureChecks.delete, primaryColor, getStringRes(TravelerResourceIds.labelDelete)));
            if (serverSupportsNeedsAction) {
                actions.add(new MailMenuItem(dpToPx(62), MailUtilities.INSTANCE.getMarkOrUnMarkAsActionIcon(mode, mark), mark ? FeatureChecks.markDone : FeatureChecks.markNeedsAction));
            }
        }

        public void addNeedsActionActions(List actions, Email email, int mode) {
            // Delete and move are always offered here; the needs-action toggle also requires the
            // mail itself to support actions.
            actions.add(new MailMenuItem(dpToPx(62), DrawableIds2.deleteIcon, FeatureChecks.delete, primaryColor, getStringRes(TravelerResourceIds.labelDelete)));
            actions.add(new MailMenuItem(dpToPx(62), DrawableIds2.moveIcon, FeatureChecks.moveToFolder, android.R.color.transparent, getStringRes(TravelerResourceIds.labelMoveToFolder)));
            if (serverSupportsNeedsAction && email.supportsAction()) {
                actions.add(new MailMenuItem(dpToPx(62),
                        MailUtilities.INSTANCE.getMarkOrUnMarkAsActionIcon(mode, email.needsAction()),
                        email.needsAction() ? FeatureChecks.markDone : FeatureChecks.markNeedsAction));
            }
        }

        public void addConversationActions(List actions, boolean needsAction, int mode, Email email) {
            //for conversation
            actions.add(new MailMenuItem(dpToPx(62), DrawableIds2.deleteIcon, FeatureChecks.delete, primaryColor, getStringRes(TravelerResourceIds.labelDelete)));
            // Conversations with more than one mail also get a move item without label or color.
            if (email.getThread_count() > 1) {
                actions.add(new MailMenuItem(dpToPx(62), DrawableIds2.moveIcon, FeatureChecks.moveToFolder));
            }
            if (serverSupportsNeedsAction) {
                actions.add(new MailMenuItem(dpToPx(62), MailUtilities.INSTANCE.getMarkOrUnMarkAsActionIcon(mode, needsAction), needsAction ? FeatureChecks.markDone : FeatureChecks.markNeedsAction));
            }
        }

        public void addFolderActions(List actions) {
            // Offers a permanent-delete icon and a restore item.
            actions.add(new MailMenuItem(dpToPx(62), DrawableIds2.deletePermanentlyIcon, FeatureChecks.delete, primaryColor, getStringRes(TravelerResourceIds.labelDelete)));
            actions.add(new MailMenuItem(dpToPx(62), DrawableIds2.restoreIcon, FeatureChecks.undelete));
        }

        public void addNoticeActions(List actions, Email email) {
            // The toggle item has no icon (-1) and takes its label from getReadUnreadLabel, which
            // MailMenuItem reads again when clicked.
            actions.add(new MailMenuItem(dpToPx(62), -1, FeatureChecks.toggleRead, primaryColor, secondaryColor, getReadUnreadLabel(email), 1));
        }

        public String getStringRes(int id) {
            return getString(id);
        }

        void addCalendarNoticeActions(Pair noticeInfo, List actions) {
            // Maps the notice state from Utilities: 1 gives tentative, decline and accept; 2 and 3
            // give an accept variant; 4, 6 and 7 give only delete; any other value adds nothing.
            int actionState =
                    Utilities.getCalendarNoticesActions(noticeInfo);
            switch (actionState) {
                case 1:
                    addMailActions(actions);
                    break;
                case 2:
                    addDefaultActions(actions);
                    break;
                case 3:
                    addAlternateActions(actions);
                    break;
                case 4:
                case 6:
                case 7:
                    addDeleteOnlyActions(actions);
                    break;
                default:
                    break;
            }
        }

        public void addStateActions(List actions, int mode, Email email) {

            // Mail modes, and any mode when context menus are disabled, get delete, move and
            // needs-action; the no-move mode gets delete and needs-action; conversation modes get
            // the conversation set; trash mode gets delete and restore.
            if ((mode == EmailListAdapter.MODE_MAIL) || (mode == EmailListAdapter.MODE_MAIL_ALT) || isContextMenuDisabled()) {
                addNeedsActionActions(actions, email, mode);
            } else if (mode == EmailListAdapter.MODE_MAIL_NO_MOVE) {
                addReadStateActions(actions, email.needsAction(), mode);
            } else if ((mode == EmailListAdapter.MODE_CONVERSATION) || (mode == EmailListAdapter.MODE_CONVERSATION_ALT)) {
                addConversationActions(actions, email.needsAction(), mode, email);
            } else if (mode == EmailListAdapter.MODE_TRASH) {
                addFolderActions(actions);
            }
        }
    }

    @Override
    public void onSametimeStatusChanged() {
        // Hands the status change to the folder listener's onChange as type 0 with no data.
        folderListener.onChange(0, null);
    }

    @Override
    public long getFooterRefreshTime(final PullToRefreshListView listView, Object refreshToken) {

        // Pull-to-refresh handler: shows the progress icon, requests an email sync with 1, stores
        // the selected mail and finishes the refresh at once, whose callback clears the
        // keep-in-filter list. The returned 0 is the refresh time given back to the list.
        if (getActivity() != null) {
            AppLogger.info(TravelerResourceIds.syncStatusTag,
                    getActivity().getString(TravelerResourceIds.syncStatusText));
            if ((getActivity() instanceof TravelerActivity))
                ((TravelerActivity) (getActivity())).setProgressIconHidden(false);

        }

        Controller.Companion.requestSync(1, EnumSet.of(SyncItemType.EMAIL));

        if (listView != null) {
            if (getCurrentFolder() != null)
                saveSelectedLuid(getCurrentFolder().getFilterState());
            listView.finishRefreshWithCallback(0L, new Runnable() {
                @Override
                public void run() {
                    clearKeepInFilter(listView);
                }
            });
        }
        return 0L;
    }

    @Override
    public long getHeaderRefreshTime(final PullToRefreshListView listView, Object refreshToken) {

        // Pulling from the header triggers nothing; it just reports 0.
        return 0L;
    }

    public TextView getSyncStatusView() {
        return (syncStatusView);
    }

    public MailFolderContentAdapter getListAdapter() {
        AppLogger.trace("MailFolderContentFragment.getListAdapter()");
        // May still return null with a provider set: when the provider has no adapter,
        // refreshAdapter starts an asynchronous build and the still empty provider slot is
        // returned.
        if (contentProvider != null) {
            if (contentProvider.getListAdapter() == null) {
                refreshAdapter();
            }
            return contentProvider.getListAdapter();
        }
        return null;
    }

    public PullToRefreshListView getListView() {
        // Null before the view exists or after it is destroyed, which many callers check.
        View view = getView();
        if (view == null) {
            return null;
        }
        return ((PullToRefreshListView) view.findViewById(android.R.id.list));
    }

    protected void reloadAdapterView() {
        AppLogger.entry();
        PullToRefreshListView listView = getListView();
        // Builds a fresh adapter asynchronously, even when one is attached.
        if (listView != null) {
            loadAdapterAsync(listView, null);
        }
        AppLogger.exit();
    }

    @Override
    public List getActivityChecks() {
        // Adds the mail checks from LotusMail to the base class's list.
        List result = super.getActivityChecks();
        Collections.addAll(result, LotusMail.checks);

        return (result);
    }

    @Override
    public Email getEmail() {
        return null;
    }

    public int dpToPx(int dp) {
        // Example: 62 dp at density 2.0 gives 124 px and at density 1.5 gives 93 px; the cast
        // drops fractions.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void restoreMailsFromList(ArrayList emails, EmailStore model) {
        // Re-selects each luid's mail in the folder adapter, skipping luids the store no longer
        // has.
        final MailFolderContentAdapter check = getListAdapter();
        if (check != null) {

            EmailListAdapter folderAd = check.getFolderAdapter();
            if (folderAd != null) {
                if (!emails.isEmpty()) {
                    for (Iterator iterator = emails.iterator(); iterator.hasNext(); ) {
                        Long luid = (Long) iterator.next();
                        Email emailObj = model.getMailByLuid(luid);
                        if (emailObj != null) {
                            folderAd.selectEmail(emailObj);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSelectionChanged(Email email, boolean mark) {

        // The first selection starts the action mode, whose callback also stores actionMode;
        // removing the last mail closes the mode and returns before the title and container
        // updates. Otherwise each change retitles the mode with the count, informs the container
        // and invalidates the mode so prepareEmailMenu recomputes the items.
        if (mark) {
            selectedEmails.add(email);
            if (actionMode == null) {
                ActionMode.Callback cb = new ActionModeCallback();
                actionMode = ((AppCompatActivity) activity)
                        .startSupportActionMode(cb);
            }
        } else {
            selectedEmails.remove(email);
            if (selectedEmails.isEmpty()) {
                closeActionMode();
                return;
            }
        }

        String displayText = String.format(Locale.getDefault(), activity
                .getString(TravelerResourceIds.selectedCountFormat), selectedEmails
                .size());
        ((ActionMode) actionMode).setTitle(displayText);
        getContainer().onEmailsChanged(email, mark, selectedEmails, MailFolderFragment.this);
        finishActionMode();
    }

    protected void clearSelection() {
        // The adapter must exist here, as it is used without a check.
        MailFolderContentAdapter contentAdapter = getListAdapter();
        contentAdapter.refreshSubfolders();
        selectedEmails.clear();
    }

    @Override
    public void refreshEmail() {
        // Closes an open action mode, then forces a reload.
        if (isReady()) {
            closeActionMode();
        }
        reloadContent(true);
    }

    void resumeSelection() {
        // refreshAdapter runs first so a list without adapter starts loading; the adapter from
        // getListAdapter is then used without a null check. Swiping is enabled only in MODE_MAIL.
        // showAll is only ever switched on here, when the showingAllFolders argument is true or,
        // without it, when the adapter already shows all.
        refreshAdapter();

        MailFolderContentAdapter contentAdapter = getListAdapter();
        if (contentAdapter.getFolderAdapter() != null
                && contentAdapter.getFolderAdapter().getMode() == EmailListAdapter.MODE_MAIL) {
            final PullToRefreshListView listView = getListView();
            if (listView != null) {
                listView.swipeEnabled = true;
            }
        }

        Bundle args = getArguments();
        if (args != null) {
            boolean appliedShowAll = args.getBoolean("com.pelrara.sync.traveler.mail.showingAllFolders",
                    contentAdapter.getShowAll());
            if (appliedShowAll) {
                contentAdapter.setShowAll(true);
            }
        }
    }

    @Override
    public void onCancel() {
        onActivityPaused(getActivity());
    }

    public void selectListPosition(long selectedId, int selectedPosition) {
        PullToRefreshListView listView = getListView();
        if (listView != null) {
            // A valid position wins over the luid; when neither yields a row the top row is used,
            // placed 10 px below the list top after the headers.
            int adapterPosition = selectedPosition != ListView.INVALID_POSITION
                    ? selectedPosition
                    : findPositionOfLuid(selectedId);

            if (ListView.INVALID_POSITION == adapterPosition) {
                adapterPosition = 0;
            }
            listView.setSelectionFromTop(adapterPosition + listView.getHeaderViewsCount(), 10);
        }
    }

    public int findPositionOfLuid(long luid) {
        // Linear scan under the adapter lock; luids of 0 or below are never searched and give
        // INVALID_POSITION.
        int position = ListView.INVALID_POSITION;
        if (luid > 0) {
            MailFolderContentAdapter adapter = getListAdapter();
            if (adapter != null) {
                synchronized (adapter) {
                    for (int i = 0; i < adapter.getCount(); ++i) {
                        Object selectedItem = adapter.getItem(i);
                        if (selectedItem instanceof Email
                                && luid == ((Email) selectedItem)
                                .getLuid()) {
                            position = i;
                            break;
                        }
                    }
                }
            }
        }
        return position;
    }

    protected MailFolderContentContainer getContainer() {
        // The override wins; otherwise the activity is cast, which onAttach has checked.
        return containerOverride != null ? containerOverride
                : ((MailFolderContentContainer) activity);
    }

    // Container override
    private MailFolderContentContainer containerOverride;

    public void setContainerOverride(MailFolderContentContainer container) {
        this.containerOverride = container;
    }

    public void scrollToPosition(int position) {
        // Only records the row, headers included, as the provider's selected position; the list
        // itself is not moved here.
        if (position >= 0) {
            int headerCount = getListView().getHeaderViewsCount();
            contentProvider.setSelectedPosition(position + headerCount);
        }
    }

    public void closeActionMode() {
        // Finishing the mode runs onDestroyActionMode, which clears the selection. The activity is
        // then cast to TravelerActivity without a check, so an attached host must be one.
        if (isReady()) {
            ((ActionMode) actionMode).finish();
        }
        FragmentActivity act = getActivity();
        if (act != null) {
            ((TravelerActivity) act).refreshNavigation();
        }
    }

    // Closes the action mode so that reload() can start it again
    @Override
    public void close() {
        // The flag set here makes onDestroyActionMode keep the selection for reload().
        if (isReady()) {
            actionModeStarting = true;
            ((ActionMode) actionMode).finish();
        }
    }

    protected void finishActionMode() {
        // Invalidates rather than finishes the mode, so onPrepareActionMode refreshes its items;
        // nothing happens without an open mode.
        if (isReady()) {
            ((ActionMode) actionMode).invalidate();
        }
    }

    @Override
    public boolean isReady() {
        // True while the action mode is open; swipe blocking, context menus and item clicks all
        // depend on it.
        return (actionMode != null);
    }

    /**
     * Visibility flags for the email menu. A new instance has every flag false, which
     * prepareEmailMenu uses unchanged in folder 5.
     */
    class ActionState {
        boolean showMarkRead;
        boolean showMarkUnread;
        boolean canMove;
        boolean showNeedsAction;
        boolean showDone;
        boolean hasNotice;
        boolean showReply;
        boolean showReplyAll;
        boolean showForward;
        boolean hasConversation;
    }

    protected ActionState buildActionState(List emails, CalendarStore store, boolean noticeSelected) {
        ActionState acState = new ActionState();
        // Reply and reply-all both need one non-draft mail and no selected notice and split on
        // hasMultipleRecipients, so at most one shows; forward needs one non-private, non-draft
        // mail. Mark read, mark unread and move start true and any mail can switch them off; move
        // needs every mail in an incoming folder.
        acState.showReply = emails.size() == 1 && !noticeSelected &&
                !((Email) (emails.get(0))).isDraft() && !((Email) (emails.get(0))).hasMultipleRecipients();
        acState.showReplyAll = emails.size() == 1 && !noticeSelected &&
                !((Email) (emails.get(0))).isDraft() && ((Email) (emails.get(0))).hasMultipleRecipients();
        acState.showForward = emails.size() == 1 && !((Email) (emails.get(0))).isPrivate() && !((Email) (emails.get(0))).isDraft();
        acState.showMarkRead = true;
        acState.showMarkUnread = true;
        acState.canMove = true;

        boolean show = true;
        for (Iterator iterator = emails.iterator(); iterator.hasNext(); ) {
            Email email = (Email) (iterator.next());
            if (!acState.hasNotice) {
                acState.hasNotice = noticeSelected || store.queryNoticeInfo(email.getLuid()) != null;
            }
            // For a conversation the unread summary decides: none unread hides mark read, and
            // unread mails reaching the thread count minus drafts hide mark unread. Example: 5
            // mails with 1 draft and 4 unread hide mark unread; with 2 unread both items stay.
            if (email.getThread_count() > 1) {
                if (email.getUread_summary() == 0) {
                    acState.showMarkRead = false;
                }
                if (email.getUread_summary() >= email.getThread_count() - email.getDraft_count()) {
                    acState.showMarkUnread = false;
                }
            } else {
                if (!email.hasMutableReadStatus() || !email.isUnread()) {
                    acState.showMarkRead = false;
                }
                if (!email.hasMutableReadStatus() || email.isUnread()) {
                    acState.showMarkUnread = false;
                }

            }
            if (!email.isInIncomingFolder()) {
                acState.canMove = false;
            }

            // show stays false once any mail lacks action support and hasNotice stays true once
            // set, so from then on both flags are reset on every pass and end false. Otherwise
            // showDone appears if some mail needs action and showNeedsAction if some does not, and
            // a mixed selection shows both.
            show = show && email.supportsAction();
            if (!acState.hasNotice && show) {
                if (email.needsAction()) {
                    acState.showDone = true;
                } else {
                    acState.showNeedsAction = true;
                }
            } else {
                acState.showDone = false;
                acState.showNeedsAction = false;
            }
            if (email.getThread_count() > 1)
                acState.hasConversation = true;
        }
        return acState;
    }

    protected boolean prepareEmailMenu(Menu menu,
                                       List selectedMails) {
        // Outside folder 5 the flags come from buildActionState; in folder 5 the default state
        // hides everything it governs, leaving undelete. Titles switch to the conversation or
        // plural forms once a conversation or more than one mail is selected.
        final CalendarStore calendarStore = CalendarStore
                .instance(activity);
        final List emails;

        if (selectedMails == null) {
            emails = new ArrayList();
        } else {
            emails = selectedMails;
        }
        final Folder folder = getCurrentFolder();
        getCurrentFolderId();
        final int menuId = getId();

        final boolean numberOfEmailSelected = emails.size() > 0;
        final boolean singleEmailSelected = 1 == emails.size();
        final boolean notSpecialFolder = isNotSpecialFolder();
        final boolean noticeSelected = updateNoticeMenuState(menu, emails, calendarStore);
        final boolean trashFolderActive = folder != null && folder.getId() == 5L;
        // In the waiting state and folders 2, 3 and 4 the needs-action and done items use their
        // alternate icons.
        final boolean waitingOrSpecialFolder = isWaitingForFolderList() ||
                folder != null &&
                        (folder.getId() == 2L
                                || folder.getId() == 4L || folder.getId() == 3L);
        ActionState acState = new ActionState();
        if (!trashFolderActive) {
            acState = buildActionState(emails, calendarStore, noticeSelected);
        }

        Utilities.findItem(menu, menuId, FeatureChecks.undelete).setVisible(numberOfEmailSelected && trashFolderActive);

        Utilities.findItem(menu, menuId, FeatureChecks.moveToFolder)
                .setVisible(!isContextMenuDisabled() && numberOfEmailSelected && acState.canMove && !trashFolderActive)
                .setTitle(!acState.hasConversation && emails.size() <= 1
                        ? TravelerResourceIds.labelMoveToFolder
                        : TravelerResourceIds.labelMoveToFolders);
        Utilities.findItem(menu, getId(), FeatureChecks.markRead).setVisible(acState.showMarkRead)
                .setTitle(!acState.hasConversation && emails.size() <= 1
                        ? TravelerResourceIds.labelMarkRead
                        : TravelerResourceIds.labelMarkConversationRead);
        Utilities.findItem(menu, getId(), FeatureChecks.markUnread).setVisible(acState.showMarkUnread)
                .setTitle(!acState.hasConversation && emails.size() <= 1
                        ? TravelerResourceIds.labelMarkUnread
                        : TravelerResourceIds.labelMarkConversationUnread);
        Utilities.findItem(menu, menuId, FeatureChecks.forward).setVisible(acState.showForward);
        Utilities.findItem(menu, menuId, FeatureChecks.reply).setVisible(acState.showReply);
        Utilities.findItem(menu, menuId, FeatureChecks.replyAll).setVisible(acState.showReplyAll);

        // Chat shows only for one mail outside folders 2, 3 and 4 whose sender the integration
        // reports online.
        SametimeIntegration integration = getContainer().getIntegration(activity);
        Utilities.findItem(menu, menuId, FeatureChecks.startChat)
                .setVisible(singleEmailSelected && notSpecialFolder
                        && integration != null
                        && integration.isOnline(((Email) (emails.get(0))).getFromRecipient().getEmailAddress()));

        if (serverSupportsNeedsAction) {
            if (acState.showNeedsAction) {
                Utilities.findItem(menu, menuId, FeatureChecks.markNeedsAction)
                        .setIcon(waitingOrSpecialFolder ? DrawableIds2.needsActionIconAlt
                                : DrawableIds2.needsActionIcon);
            }
            Utilities.findItem(menu, menuId, FeatureChecks.markNeedsAction).setVisible(acState.showNeedsAction);
            if (acState.showDone) {
                Utilities.findItem(menu, menuId, FeatureChecks.markDone)
                        .setIcon(waitingOrSpecialFolder ? DrawableIds2.doneIconAlt
                                : DrawableIds2.doneIcon);
            }
            Utilities.findItem(menu, menuId, FeatureChecks.markDone).setVisible(acState.showDone);
        }
        return true;
    }

    // Shows the calendar response items that fit the selected notices.
    // Returns true if only notices are selected.
    protected boolean updateNoticeMenuState(Menu menu,
                                            List selectedEmails, CalendarStore calendarStore) {
        // Notice info is grouped by its first value: 2, 3 and 7 as request, 4 and 8 as update, 5
        // as decline, 6 as information; noticeTypesFound counts distinct groups, and any mail
        // without notice info marks the selection as mixed.
        boolean hasActionableNotice = false;
        boolean selectedNonNoticeMail = false;
        boolean typeFoundRequest = false;
        boolean typeFoundUpdate = false;
        boolean typeFoundDecline = false;
        boolean typeFoundInformation = false;
        int noticeTypesFound = 0;

        for (Iterator iterator = selectedEmails.iterator(); iterator.hasNext(); ) {
            Email email = (Email) iterator.next();
            Pair noticeState =
                    calendarStore.queryNoticeInfo(email.getLuid());
            if (noticeState == null) {
                selectedNonNoticeMail = true;
                continue;
            }
            switch ((Integer) noticeState.first) {
                case 2:
                case 3:
                case 7:
                    if (!typeFoundRequest) {
                        noticeTypesFound++;
                    }
                    typeFoundRequest = true;
                    break;
                case 4:
                case 8:
                    if (!typeFoundUpdate) {
                        noticeTypesFound++;
                    }
                    typeFoundUpdate = true;
                    break;
                case 5:
                    if (!typeFoundDecline) {
                        noticeTypesFound++;
                    }
                    typeFoundDecline = true;
                    break;
                case 6:
                    if (!typeFoundInformation) {
                        noticeTypesFound++;
                    }
                    typeFoundInformation = true;
                    break;
                default:
                    break;
            }
            // hasActionableNotice turns true at the first notice whose second value is 0 and then
            // stays true; notices with another value before that leave it false.
            if (((Integer) noticeState.second).intValue() != 0 && !hasActionableNotice) {
                continue;
            }
            hasActionableNotice = true;
        }

        final boolean onlyNotices = hasActionableNotice && !selectedNonNoticeMail;

        int menuId = getId();
        // Delete is placed in the bar (2) for mixed or plain selections and moved to the overflow
        // (0) when only notices are selected, and it is hidden altogether once an actionable
        // notice is part of the selection.
        MenuItem delItem = Utilities.findItem(menu, menuId,
                FeatureChecks.delete);
        if (delItem != null) {
            if (onlyNotices) {
                MenuItemCompat.setShowAsAction(delItem, 0);
            } else {
                MenuItemCompat.setShowAsAction(delItem, 2);
            }
        }
        delItem.setVisible(!hasActionableNotice && !isContextMenuDisabled()
                && selectedEmails.size() > 0);
        // Example: a request and an update give two groups, so accept shows while decline and
        // tentative, which need requests only, stay hidden. Updates alone show update-calendar
        // instead, and information notices alone show add-to-calendar.
        Utilities.findItem(menu, menuId, CalendarUtilities.MENUOPTION_ACCEPT.menuId)
                .setVisible(onlyNotices && (typeFoundRequest || 1 < noticeTypesFound));
        final boolean onlyRequests = typeFoundRequest && !typeFoundUpdate && !typeFoundInformation && !typeFoundDecline;
        Utilities.findItem(menu, menuId, CalendarUtilities.MENUOPTION_DECLINE.menuId)
                .setVisible(onlyNotices && onlyRequests);
        Utilities.findItem(menu, menuId, CalendarUtilities.MENUOPTION_TENTATIVE.menuId)
                .setVisible(onlyNotices && onlyRequests);
        Utilities.findItem(menu, menuId, CalendarUtilities.MENUOPTION_UPDATE_CALENDAR.menuId)
                .setVisible(onlyNotices && typeFoundUpdate && !typeFoundRequest
                        && !typeFoundInformation && !typeFoundDecline);
        Utilities.findItem(menu, menuId, CalendarUtilities.MENUOPTION_ADD_TO_CALENDAR.menuId)
                .setVisible(onlyNotices && typeFoundInformation && !typeFoundRequest
                        && !typeFoundUpdate && !typeFoundDecline);

        // True when every selected mail is a notice of a known group; prepareEmailMenu passes this
        // on as noticeSelected, which hides reply and reply-all.
        return !selectedNonNoticeMail && noticeTypesFound > 0;
    }

    protected void markEmailsRead(boolean read, List emails) {
        // In-memory mails get the new flag at once, and the store call passes singleMail, true for
        // thread counts of 1 or less. In a non-search folder with the unread filter on, changes go
        // to the keep list and lead to a full filter rebuild; otherwise a forced reload follows.
        // The action mode closes before either.
        if (emails == null || emails.size() <= 0) {
            return;
        }
        EmailStore store = EmailStore.instance();
        boolean filterChanged = false;
        boolean statusChanged = false;
        for (Iterator it = emails.iterator(); it.hasNext(); ) {
            Email email = (Email) it.next();
            email.setUnread(!read);
            if (getCurrentFolder() != null && !Folder.ROLE_SEARCH.equals(getCurrentFolder().getRole())) {
                EmailFilterState fState = getCurrentFolder().getFilterState();
                // Keep mails that were just read in the unread filter until the filter is refreshed
                if (fState != null && fState.isEnabled() && fState.isUnread()) {
                    if (read) {
                        fState.addKeepInFilter(email.getLuid());
                    } else {
                        fState.removeKeepInFilter(email.getLuid());
                    }
                    filterChanged = true;
                }
            }
            boolean singleMail = email.getThread_count() <= 1;
            store.setReadStatus(email.getLuid(), !read, singleMail);
            statusChanged = true;
        }
        if (isReady()) {
            closeActionMode();
        }
        if (filterChanged) {
            refreshFilteredList();
        } else if (statusChanged) {
            reloadContent(true);
        }
        // A sync is requested only when the auto-sync-read-status flag is on.
        if (FeatureFlags.INSTANCE.isMailAutoSyncReadStatusEnabled()) {
            Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
        }
    }

    String getReadUnreadLabel(Email email) {
        // For conversations the second value from getThreadReadUnreadCounts decides: above 0
        // offers mark conversation read, else mark conversation unread. A single mail offers mark
        // unread only when already read with a mutable status; every other single mail gets mark
        // read. The toggle-read swipe item compares these exact strings to pick the direction.
        if (email.getThread_count() > 1) {
            if (((Integer) getThreadReadUnreadCounts(email).second).intValue() > 0) {
                return getString(TravelerResourceIds.labelMarkConversationRead);
            }
            return getString(TravelerResourceIds.labelMarkConversationUnread);
        }
        if (email.hasMutableReadStatus() && !email.isUnread()) {
            return getString(TravelerResourceIds.labelMarkUnread);
        }
        return getString(TravelerResourceIds.labelMarkRead);
    }

    Pair<Integer, Integer> getThreadReadUnreadCounts(Email email) {
        return EmailStore.instance().getThreadReadUnreadCounts(email.getConversationID());
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Consumes Back only on key release, in dialog mode with an adapter, and only when the
        // folder adapter could move up a level; otherwise the dialog handles Back and closes. The
        // message adapter must be a FolderListAdapter2 here.
        return KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction() && getListAdapter() != null
                && getShowsDialog() && ((FolderListAdapter2) getListAdapter().getMessageAdapter()).moveToParent();
    }

    /**
     * Swipe item bound by getSwipeActions to one mail's luid and its row position; a click runs
     * the matching action on that one mail.
     */
    public class MailMenuItem extends SwipeMenuItem {
        private long luid;
        private int position;

        public MailMenuItem(int width, int icon, int actionId) {
            super(width, icon, actionId);
        }

        public MailMenuItem(int width, int icon, int actionId, int color, String label) {
            super(width, icon, actionId, color);
            // This form also gives the item a text label.
            title = label;
        }

        public MailMenuItem(int width, int icon, int actionId, int color, int textColor, String label, int style) {
            super(width, icon, actionId, color, textColor, label, style);
        }

        @Override
        public boolean onItemClicked() {
            // The mail is looked up again by luid, and a mail that is gone leaves the click
            // unhandled. A BaseMailActivity host learns which mail was swiped first. A calendar
            // action of -1 marks items handled directly; 1, 2 and 3 send accept, decline or
            // tentative responses under a lock on the activity.
            Set ids = new HashSet(1);
            ids.add(luid);
            final List emails = new ArrayList();
            FragmentActivity act = getActivity();
            if (act instanceof BaseMailActivity) {
                ((BaseMailActivity) act).swipeSelectMailId = luid;
            }
            Email mail = EmailStore.instance().getMailByLuid(luid);
            if (mail == null) {
                return false;
            }
            emails.add(mail);
            int itemAction = getCategory();
            int calendarAction;
            if (itemAction == FeatureChecks.moveToFolder) {
                showMovePicker(emails);
                calendarAction = -1;
            } else if (itemAction == FeatureChecks.delete) {
                confirmDelete(ids);
                calendarAction = -1;
            } else if (itemAction == FeatureChecks.undelete) {
                confirmUndelete(ids);
                calendarAction = -1;
            } else if (itemAction == FeatureChecks.reply) {
                // Reply includes attachments only when the server supports smart forward and
                // reply.
                startActivity(new Intent(getActivity(), Compose.class)
                        .setAction(MailUtilities.INSTANCE.serverSupportsSmartForwardReply()
                                ? "com.pelrara.sync.traveler.ComposeEmail.reply_w_attachments"
                                : "com.pelrara.sync.traveler.ComposeEmail.reply")
                        .putExtra("com.pelrara.sync.clientemail_luid", ((Email) emails.get(0)).getLuid()));
                calendarAction = -1;
            } else if (itemAction == FeatureChecks.forward) {
                startActivity(new Intent(getActivity(), Compose.class)
                        .setAction("com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments")
                        .putExtra("com.pelrara.sync.clientemail_luid", ((Email) emails.get(0)).getLuid()));
                calendarAction = -1;
            } else if (itemAction == FeatureChecks.accept || itemAction == FeatureChecks.acceptInformation
                    || itemAction == FeatureChecks.acceptUpdate) {
                calendarAction = 1;
            } else if (itemAction == FeatureChecks.decline) {
                calendarAction = 2;
            } else if (itemAction == FeatureChecks.markNeedsAction) {
                new NeedsActionHelper.ActionChoiceDialog(emails, actionSupport).showDialog(getFragmentManager(), "dialog");
                calendarAction = -1;
            } else if (itemAction == FeatureChecks.markDone) {
                // The done batch is submitted 300 ms later, while an open action mode closes right
                // away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actionSupport.submitBatch(emails);
                    }
                }, 300L);
                if (isReady()) {
                    closeActionMode();
                }
                calendarAction = -1;
            } else if (itemAction == FeatureChecks.tentative) {
                calendarAction = 3;
            } else {
                if (itemAction != FeatureChecks.toggleRead) {
                    return false;
                }
                // The row is looked up by position, headers included, and its label read again to
                // pick the direction, so the toggle acts on the row's current read state.
                if (getListView() != null && getListView().getAdapter() != null) {
                    Object item = getListView().getAdapter().getItem(position);
                    if (item != null) {
                        List toggled = new ArrayList(1);
                        toggled.add((Email) item);
                        String label = getReadUnreadLabel((Email) toggled.get(0));
                        if (getString(TravelerResourceIds.labelMarkRead).equals(label)
                                || getString(TravelerResourceIds.labelMarkConversationRead).equals(label)) {
                            markEmailsRead(true, toggled);
                        } else if (getString(TravelerResourceIds.labelMarkUnread).equals(label)
                                || getString(TravelerResourceIds.labelMarkConversationUnread).equals(label)) {
                            markEmailsRead(false, toggled);
                        }
                    }
                }
                calendarAction = -1;
            }
            if (calendarAction != 0 && calendarAction != -1) {
                synchronized (activity) {
                    CalendarStore.instance(getActivity()).processResponseActions(calendarAction, "", new LuidIterator(emails));
                }
            }
            return true;
        }

        public void setLuid(long luid) {
            // Set by getSwipeActions for every item it builds.
            this.luid = luid;
        }
    }
}
