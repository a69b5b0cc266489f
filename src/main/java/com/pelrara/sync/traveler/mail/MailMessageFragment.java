/*
 * Shows one mail item at a time inside a mail activity and lets the user step through, delete,
 * move or restore mails in the current folder or search result. A cursor of luids and dates (from
 * a CursorProvider or a folder query) drives previous and next navigation. For each mail, the
 * first of three detail providers (notice, thread, plain mail) whose canHandle accepts the cursor
 * renders it. MailLoader fetches the folder, cursor and Email on a worker thread, then posts a
 * callback that displays it on the UI thread. Store changes reach MailChangeListener, which turns
 * them into ActionRunnable codes run on the UI thread. The email, cursor, currentIndex, luid and
 * providerIndex fields are shared by all of these paths.
 */
package com.pelrara.sync.traveler.mail;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.StaleDataException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.attachment.AttachmentHelper;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailFilterState;
import com.pelrara.sync.client.EmailNext;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.client.Recipient;
import com.pelrara.sync.client.SmimeEmailParser;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.AttrIds;
import com.pelrara.sync.traveler.DetailViewProvider;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.MenuOption;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.TravelerFragment;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.SametimeIntegrationProvider;
import com.pelrara.sync.traveler.android.common.SnackbarManager;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.ActionBarController;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.WebScrollView;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.calendar.EventViewProvider;
import com.pelrara.sync.traveler.calendar.ExpandAttachmentsHost;
import com.pelrara.sync.traveler.calendar.NoticeViewProvider;
import com.pelrara.sync.traveler.mail.content.MoveMailPickerProvider;

import androidx.core.util.Pair;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import filters.FolderFilterFactory;

/**
 * Acts as its own dialog listener for the delete confirmation and as the click listener for the
 * previous and next navigation buttons.
 */
public class MailMessageFragment extends TravelerFragment implements EventViewProvider.EventViewHost, DialogInterface.OnClickListener, View.OnClickListener,
        ThreadItemCallbacks {
    /**
     * Column order matters: findIndexByLuid reads column 0 as the luid and column 1 as the sort
     * date, so this array and DATE_PROJECTION must keep _id first and the date second.
     */
    public static final String[] RECEIVED_PROJECTION = new String[]{"_id", "received_", "calid_", "calstart_", "conversationId_"};
    public static final String[] DATE_PROJECTION = new String[]{"_id", "date_", "calid_", "calstart_", "conversationId_"};
    /**
     * onCreateOptionsMenu adds this option last with group 0, outside every provider group, so it
     * stays visible whichever provider is active.
     */
    public static final MenuOption DELETE_OPTION = new MenuOption(ResourceIds.menuDelete, TravelerResourceIds.delete, DrawableIds2.icDelete, DrawableIds2.icDelete, 2);
    public static final MenuOption MOVE_OPTION = new MenuOption(ResourceIds.menuMove, TravelerResourceIds.moveToFolder, DrawableIds2.icMove, DrawableIds2.icMove, 2);
    public static final MenuOption MOVE_ALT_OPTION = new MenuOption(ResourceIds.menuMove, TravelerResourceIds.moveToFolderAlt, DrawableIds2.icMove, DrawableIds2.icMove, 2);
    public static final MenuOption COPY_OPTION = new MenuOption(ResourceIds.menuCopy, TravelerResourceIds.copyLabel, DrawableIds2.icCopy, DrawableIds2.icCopy, 0);
    public static final MenuOption MARK_UNREAD_OPTION = new MenuOption(ResourceIds.menuMarkUnread, TravelerResourceIds.markUnreadLabel, DrawableIds2.icMarkUnread, DrawableIds2.icMarkUnread, 0);
    public static final MenuOption MENUOPTION_MOVE_ALL_TO_FOLDER = new MenuOption(ResourceIds.menuMoveAllToFolder, TravelerResourceIds.moveAllToFolder, DrawableIds2.icMove, DrawableIds2.icMove, 0);
    public static final MenuOption OVERFLOW_OPTION = new MenuOption(ResourceIds.menuOverflowAction, TravelerResourceIds.overflowAction, DrawableIds2.icOverflowAction, DrawableIds2.icOverflowAction, 0);

    /**
     * Looked up only in single-pane layouts; in two-pane mode it stays null and
     * updateNavigationButtons falls through to hiding the spacer.
     */
    protected View navigationBar;
    protected ImageButton previousButton;
    protected ImageButton nextButton;
    protected View loadingView;
    protected WebScrollView scrollView;
    protected FrameLayout contentContainer;
    /**
     * Holds the notice, thread and mail providers in that order. findProviderIndex takes the first
     * one that accepts the cursor, so the order sets their priority.
     */
    protected DetailViewProvider[] providers;
    /**
     * Caches one inflated view per entry in providers at the same index. A null slot makes
     * updateProviderView create the view again.
     */
    protected View[] providerViews;
    /**
     * Cursor position of the displayed mail. showMailAt resets it to -1, and findCursorIndex
     * clamps that to 0 when it uses it as a first guess.
     */
    public int currentIndex;
    protected EmailStore emailStore;
    protected Folder folder;
    /**
     * Luid of the mail being shown. 0 means none: it is cleared after a delete, on a delete notice
     * from the store, and before an auto-advancing move.
     */
    protected long luid;
    /**
     * Set by findCursorIndex when it falls back to the first mail of the conversation in this
     * folder; -1 when no such mail was found.
     */
    public long topOfConversationLuid;

    boolean singlePane;
    ViewMailListener viewListener;
    boolean useReceivedDate;
    /**
     * Remembered zoom level, so a level read from one provider can be reapplied by showMail after
     * the provider view is rebuilt. Stays null until a level is read or set.
     */
    Float zoom = null;
    boolean viewStateFlag = false;

    /**
     * Set by setProvider. When a whole conversation is being deleted and this is non-null,
     * confirmDelete hands the delete to it instead of running deleteCurrentMail.
     */
    private EmailDetailView deleteListener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button other than the negative one counts as confirmation. setProvider also calls
        // this directly with BUTTON_POSITIVE when no dialog is needed.
        confirmDelete(which);
    }

    @Override
    public void onClick(View view) {
        // Only the two navigation buttons register this listener, so any view other than
        // nextButton steps backwards. The index may fall outside the cursor;
        // showMailAtIndexWithLuid clamps it. The active provider is paused before its content is
        // replaced.
        AppLogger.entry();
        if (providerIndex != -1) {
            providers[providerIndex].onPause();
            showMailAtIndex(view == nextButton ? currentIndex + 1 : currentIndex - 1);
            if (getActivity() instanceof TravelerActivity) {
                SnackbarManager.INSTANCE.dismissAll();
            }
        }
    }

    /**
     * Asks the active provider for its live zoom and caches it in zoom, so the value survives a
     * provider change. Returns 0 when no level has been read or set.
     */
    protected float getZoomLevel() {
        if (providerIndex >= 0) {
            zoom = providers[providerIndex].getZoom();
        }

        if (zoom == null) {
            return 0.0F;
        }

        return zoom;
    }

    @Override
    public void onActivityCreated2(Bundle savedInstanceState) {
        final Activity activity;
        Bundle args;

        AppLogger.entry();

        activity = getActivity();
        // When the hosting activity is about to restart, none of the setup runs and providers
        // stays null. Other methods check providers for null before using it.
        if (activity instanceof BaseMailActivity && ((BaseMailActivity) activity).restartPending) {
            return;
        }

        MailUtilities mailUtils = MailUtilities.INSTANCE;
        singlePane = !mailUtils.isTwoColumn(activity);

        // The two list-style providers get the fragment manager and activity and are told whether
        // the fragment was opened from contacts or actions. Each provider then gets onCreate with
        // the saved state.
        NoticeViewProvider noticeProvider = new NoticeViewProvider(this);
        ThreadViewProvider threadProvider = new ThreadViewProvider(this, getFragmentManager(), activity, isFromContactsView());
        MailViewProvider mailProvider = new MailViewProvider(this, getFragmentManager(), activity, isFromContactsView(), isFromActionsView());

        providers = new DetailViewProvider[]{noticeProvider, threadProvider, mailProvider};

        for (DetailViewProvider provider : providers) {
            provider.onCreate(savedInstanceState);
        }

        providerViews = new View[providers.length];

        createChangeListener();
        emailStore = EmailStore.instance();
        // The same listener instance is unregistered in onDestroy3. createChangeListener must run
        // first so that the field is set.
        emailStore.registerListener(changeListener, 0L);

        super.onActivityCreated2(savedInstanceState);

        // A luid saved by onSaveInstanceState under currentLuid wins over the one in the
        // arguments. A missing argument leaves luid at 0.
        if (savedInstanceState != null) {
            luid = savedInstanceState.getLong("currentLuid");
        } else {
            args = getArguments();
            luid = (args != null) ? args.getLong("com.pelrara.sync.clientemail_luid", 0L) : 0L;
        }

        // A luid of 0 means there is nothing to show. In single-pane mode the exit is posted to
        // the handler so it runs after this lifecycle call returns. In two-pane mode the fragment
        // stays empty, because the load at the end is skipped.
        if (0L == luid) {
            AppLogger.trace("ViewMailActivity requires extra %s", "com.pelrara.sync.clientemail_luid");
            if (singlePane) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        exitToList(activity);
                    }
                });
                return;
            }
        }

        contentContainer = (FrameLayout) getView().findViewById(ResourceIds.mailContentContainer);
        scrollView = (WebScrollView) getView().findViewById(ResourceIds.mailScrollView);

        if (contentContainer == null) { // no content container in this layout: treat the scroll view as content
            contentContainer = scrollView;
        }

        // Shown by loadMailAsync while a mail loads and hidden again by providerListener after the
        // provider reports completion.
        loadingView = getView().findViewById(ResourceIds.mailLoadingView);

        // set up fadein animation
        fadeInAnimation = AnimationUtils.loadAnimation(activity, AttrIds.fadeIn);

        // add animation listener to hide/show the content
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                contentContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                contentContainer.setVisibility(View.INVISIBLE);
            }
        });

        // only show navigation controls in single pane mode
        if (singlePane) {
            navigationBar = getView().findViewById(ResourceIds.mailNavigationBar);
            if (showCarets()) {
                previousButton = (ImageButton) getView().findViewById(ResourceIds.previousMailButton);
                nextButton = (ImageButton) getView().findViewById(ResourceIds.nextMailButton);

                // set up the navigation buttons only when both exist
                if (previousButton != null && nextButton != null) {
                    previousButton.setOnClickListener(this);
                    nextButton.setOnClickListener(this);
                    // Both buttons start hidden and disabled until updateNavigationButtons knows
                    // the cursor position and count.
                    disableNavigationButtons();
                }

            } else {
                if (navigationBar != null) {
                    navigationBar.setVisibility(View.GONE);
                }
            }
        }

        if (luid != 0L) {
            // Passes the application context, which showMail later hands to processCalendarNotice
            // for the calendar store lookup.
            showMailAt(luid, savedInstanceState, activity.getApplicationContext());
        }
        AppLogger.exit();
    }

    /**
     * Looks up the scroll view lazily when onActivityCreated2 has not set it yet; this needs the
     * fragment's view to exist.
     */
    public WebScrollView getWebScrollView()
    {
        if (scrollView == null)
        {
            scrollView = (WebScrollView) getView().findViewById(ResourceIds.mailScrollView);
        }

        return scrollView;
    }

    private Animation fadeInAnimation;

    /**
     * Synchronized because MailLoader calls it on its worker thread while UI-thread code may also
     * reload. The old cursor is always closed first. An injected CursorProvider, such as a search
     * loader, takes priority over the folder query, but it is used only while an activity is
     * attached.
     */
    protected synchronized void loadCursor() {
        closeCursor();

        // if cursor hasn't been restored, query store
        if (cursorProvider != null && getActivity() != null) {
            cursor = cursorProvider.getCursor(getActivity());

        } else {
            if (folder == null) {
                return;
            }

            // Which projection is used depends on useReceivedDate, which MailLoader derives from
            // the folder role before it calls this.
            cursor = queryMailCursor(folder, useReceivedDate ? RECEIVED_PROJECTION : DATE_PROJECTION);
        }

        cursorCount = (cursor != null) ? cursor.getCount() : 0;
    }

    /**
     * Background job started by loadMailAsync and onStart3. It resolves the folder on first use,
     * queries the cursor when none is open, and loads and tries to decrypt the Email. It prepares
     * the matching provider off the UI thread and then runs the callback on the UI thread. While
     * the fragment's loader field points at a job, MailChangeListener ignores store changes.
     */
    public class MailLoader implements Runnable {
        long luid;
        Runnable callback;

        boolean cancelled = false;

        public MailLoader(long luid, Runnable callback) {
            this.luid = luid;
            this.callback = callback;
        }

        public synchronized boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            // A new worker thread has no Looper, and creating a Handler on a thread without one
            // throws. Preparing one here lets code called during the load create handlers.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            // load folder and cursor
            if (folder == null) {
                long folderLuid;
                String folderRole;

                // The folder luid comes from the arguments and falls back to 1 when none is given.
                // A folder missing from the store ends the load and returns to the list.
                folderLuid = getArguments().getLong("com.pelrara.sync.clientfolder_luid", 1L);
                folder = emailStore.queryFolderWithID(folderLuid);
                if (folder == null) {
                    AppLogger.exit("Could not find mail folder %d in e-mail store. Switching to main mail view.", folderLuid);
                    exitToList(getActivity());

                    return;
                }

                folderRole = folder.getRole();

                // the date column used for sorting is decided by the folder role
                useReceivedDate = !Folder.ROLE_DRAFTS.equals(folderRole)
                        && !Folder.ROLE_OUTBOX.equals(folderRole)
                        && !Folder.ROLE_SENT.equals(folderRole)
                        && !Folder.ROLE_TRASH.equals(folderRole);

                if (getArguments().containsKey("com.pelrara.sync.traveler.mail.KeepInFilterList")) {
                    // Luids kept visible in the folder's filter, passed in by the caller, are
                    // restored before the cursor is queried, so they show up in it.
                    folder.getFilterState().setKeepInFilterList(getArguments().getLongArray("com.pelrara.sync.traveler.mail.KeepInFilterList"));
                }
            }

            if (cursor == null) {
                Bundle args = getArguments();
                // The filter is cleared before loadCursor because the filter state shapes which
                // rows the query returns.
                if (args != null && args.getBoolean("com.pelrara.sync.traveler.mail.resetFilter")) {
                    clearFilter();
                }

                loadCursor();
            }

            // get email
            try {
                // If the store throws IllegalStateException, email stays null; the display
                // callback then treats that as a missing mail and returns to the list.
                email = emailStore.getMailByLuid(luid);
                SmimeEmailParser.INSTANCE.attemptSmimeDecryptionIfNeeded(email);
            } catch (IllegalStateException ex) {
                AppLogger.trace(ex, "Caught exception trying to view mail %d", luid);
                email = null;
            }

            if (!isCancelled()) {
                // This local shadows the providerIndex field and leaves it unchanged. The field is
                // set later by updateProviderView on the UI thread; here the provider only reads
                // what it needs from the cursor.
                int providerIndex = findProviderIndex();

                if (providerIndex >= 0) {
                    providers[providerIndex].prepareView(cursor);
                }

                if (getActivity() != null && callback != null) {
                    getActivity().runOnUiThread(callback);
                }

                // Clearing the reference lets MailChangeListener.onChange handle store changes
                // again.
                if (loader != null) {
                    loader = null;
                }
            }

            if (movePending) {
                // a move was requested while the e-mail was loading
                moveCurrentMail();
            }
        }
    }

    protected MailChangeListener changeListener;

    /**
     * Turns the folder's filter off when it is on and does nothing otherwise. The folder must
     * already be loaded.
     */
    void clearFilter() {
        EmailFilterState state = folder.getFilterState();
        if (state.isEnabled()) {
            state.setEnabled(false);
        }
    }

    private MailLoader loader;

    /**
     * Hides the content and shows the spinner, then starts a new thread for each call. Only the
     * newest MailLoader stays referenced. contentContainer and loadingView must already have been
     * looked up.
     */
    private void loadMailAsync(long luid, Runnable callback) {
        contentContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        loader = new MailLoader(luid, callback);
        new Thread(loader).start();
    }

    protected void showMailAt(final long luid, final Bundle icicle, final Context context) {
        // With -1 as the starting guess, findIndexByLuid clamps it to 0 and searches from the top.
        currentIndex = -1;

        // don't load mail from store if already retrieved
        if (email == null || cursor == null || cursor.isClosed()) {
            loadMailAsync(luid, new Runnable() {
                @Override
                public void run() {
                    showMail(luid, icicle, currentIndex, context);
                }
            });

        } else {
            showMail(luid, icicle, currentIndex, context);
        }
    }

    /**
     * Runs on the UI thread. It validates the activity and the mail, places the cursor on the mail
     * and restores any thread state. It then picks and attaches the provider view, reapplies
     * scroll and zoom, and renders. Last, it updates navigation, calendar notices and the menu,
     * and marks the mail read when allowed. Every failure path returns to the mail list.
     */
    protected void showMail(long luid, Bundle icicle, int initialIndex, Context context) {
        final TravelerActivity thisActivity = (TravelerActivity) getActivity();

        if (thisActivity == null) {
            AppLogger.exit("Not attached to any activity. Exiting.");
            return;
        }

        if (email == null) {
            AppLogger.exit("Could not find mail item %d in e-mail store. Switching to main mail view.", luid);
            exitToList(thisActivity);
            return;
        }

        // find the cursor index of newly changed position
        currentIndex = findCursorIndex(initialIndex);
        if (currentIndex < 0) {
            // luid was not found in the cursor
            AppLogger.exit("ViewMailFragment could not find luid %d in mail cursor. Switching to main mail view.", email.getLuid());
            exitToList(thisActivity);
            return;
        }

        Bundle args = getArguments();

        // The cursor can still be missing here: with no cursor, findIndexByLuid returns -1, and if
        // the conversation has no first mail in the folder, findCursorIndex then returns 0.
        if (cursor == null) {
            // clear the filter before loading the cursor, as clearing it changes the cursor
            if (args != null && args.getBoolean("com.pelrara.sync.traveler.mail.resetFilter")) {
                clearFilter();
            }

            loadCursor();
        }


        cursor.moveToPosition(currentIndex);

        AppLogger.trace("Displaying e-mail with luid %d (cursor index: %d)", email.getLuid(), currentIndex);

        if (args != null && args.containsKey("ViewMailFragmentState")) {
            // Writes the luid that is really shown back into the arguments, which may differ after
            // a switch to the top of the conversation. The thread provider's saved state is then
            // restored.
            args.putLong("com.pelrara.sync.clientemail_luid", email.getLuid());

            Parcelable providerState = args.getParcelable("ViewMailFragmentState");
            restoreProviderState(providerState);
        }

        updateProviderView(icicle);

        if (detailScrollPosition != null) {
            restoreScrollPosition(detailScrollPosition);
        }

        if (zoom != null) {
            setZoomLevel(zoom);
        }

        // When the provider cannot render the cursor row, the activity gets a fragment result with
        // code 0 and the remaining steps are skipped.
        if (!providers[providerIndex].refreshView(cursor, providerListener)) {
            thisActivity.onFragmentResult(this, 0, null);
            return;
        }

        updateNavigation();

        processCalendarNotice(context);

        thisActivity.invalidateOptionsMenu();

        if (args != null && args.getBoolean("com.pelrara.sync.traveler.mail.mailShowDetails", false)) {
            showProviderSearch();
        }

        // Thread view skips marking as read here, and so does an opener that passes
        // KeepUnreadStatus.
        if (!isThreadViewActive() && (args == null || !args.getBoolean("com.pelrara.sync.traveler.mail.KeepUnreadStatus", false))) {
            markAsReadAndClearNotices(email);
        }
    }

    /**
     * Only the plain mail provider can expand its recipient list; the fragment does nothing when
     * another provider is active.
     */
    private void showProviderSearch() {
        if ((null != providers) && (-1 != providerIndex)) {
            DetailViewProvider currentProvider = providers[providerIndex];
            if ((null != currentProvider) && (currentProvider instanceof MailViewProvider)) {
                MailViewProvider mailViewProvider = (MailViewProvider) currentProvider;
                mailViewProvider.expandRecipients();
            }
        }
    }

    /**
     * Called from onResume3. For each out-of-line attachment whose content id the BaseMailActivity
     * reports as a pending export or share, the attachment dialog is opened.
     */
    private void openPendingAttachments() {
        if (email != null) {
            FragmentActivity activity = getActivity();
            for (OutOfLineAttachment attachment : email.getOutOfLineAttachments()) {
                if (activity != null && activity instanceof BaseMailActivity
                        && ((BaseMailActivity) activity).matchesExportShareAttachmentId(attachment.getContentId())) {
                    AttachmentHelper.instance.showAttachmentDialog(activity, attachment, null);
                }
            }
        }
    }

    /**
     * The mail is marked read only when it is unread and not pending encryption. A sync follows
     * when the auto-sync feature flag is on. The received-luid entry and the mail notification are
     * always removed, and the needs-action entry and notification only when the mail is flagged.
     */
    protected void markAsReadAndClearNotices(Email viewedEmail) {
        if (viewedEmail != null) {
            if (viewedEmail.isUnread() && !viewedEmail.isEncryptPend()) {
                emailStore.setReadStatusOnBackgroundThread(viewedEmail.getLuid(), false, true);
                if (FeatureFlags.INSTANCE.isMailAutoSyncReadStatusEnabled()) {
                    Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
                }
            }
            emailStore.removeReceivedEmailLuid(viewedEmail.getLuid());
            cancelMailNotification(viewedEmail.getLuid());
            if (viewedEmail.needsAction()) {
                removeNeedsAction(viewedEmail.getLuid());
            }
        }
    }

    public void showMailAtIndex(int index) {
        // -1 tells showMailAtIndexWithLuid not to check which luid ends up at the index.
        showMailAtIndexWithLuid(index, -1L);
    }

    /**
     * Reloads a missing or closed cursor when the folder is known, or requeries an open one and
     * refreshes cursorCount. It then searches for the current mail again, using the old index as a
     * guess, so that currentIndex follows the mail when rows shift. If the mail was at 4 and a
     * newer mail arrived above it, the search returns 5.
     */
    protected void refreshCursor() {
        // if cursor is uninitialized or closed, (re)load it.
        if (cursor == null || cursor.isClosed()) {
            if (folder == null) {
                return;
            }

            loadCursor();

            // same cursor; otherwise requery
        } else {
            cursor.requery();
            cursorCount = cursor.getCount();
        }

        int index = findCursorIndex(currentIndex);
        if (index != -1) {
            currentIndex = index;
            cursor.moveToPosition(currentIndex);
        }
    }

    /**
     * Set by restoreScrollPosition and applied again by showMail once the provider view exists.
     */
    private Pair<Float, Float> detailScrollPosition = null;

    /**
     * Clamps the index into the cursor and reads the luid there. When a target luid is given but
     * does not match, it recovers through findCursorIndex. It then resets the provider view and
     * reloads the mail asynchronously, skipping forward when the mail cannot be loaded.
     * Synchronized so only one call repositions the shared cursor at a time.
     */
    public synchronized void showMailAtIndexWithLuid(final int index, final long targetLuid) {
        final Activity activity = getActivity();
        if (activity == null) {
            AppLogger.exit("Not attached to any activity. Exiting.");
            return;
        }
        // Counted again here because callers often requery the cursor just before calling.
        cursorCount = (cursor != null) ? cursor.getCount() : 0;

        // if there aren't any emails left, bail
        if (cursorCount <= 0) {
            AppLogger.trace("No e-mails are available for viewing. Finishing activity.");
            exitToList(activity);

            return;
        }

        int position;
        // Clamping with 5 rows: index 7 shows position 4, index -1 or 0 shows position 0, and
        // index 3 shows position 3.
        if (cursorCount <= index) {
            position = cursorCount - 1;

        } else if (index <= 0) { // if index <= 0, display the first item
            position = 0;

        } else {
            position = index;
        }

        currentIndex = position;

        if (!cursor.moveToPosition(position)) {
            AppLogger.trace("Failed to move cursor to position %d, cursor may have changed", position);
            exitToList(activity);

            return;
        }

        // Column 0 of both projections is _id, the mail's luid.
        luid = cursor.getLong(0);
        if (targetLuid != -1L && targetLuid != luid) {
            AppLogger.trace("Detected that cursor's luid (%d) at index=%d does not match expected luid (%d)", luid, position, targetLuid);

            // The recovery search looks for the luid of the email field, which still holds the
            // previously shown mail at this point; in thread view findCursorIndex may also fall
            // back to the conversation's first mail.
            position = findCursorIndex(currentIndex);

            if (position < 0) {
                AppLogger.trace("Couldn't find luid (%d) in cursor so aborting show", targetLuid);
                return;
            }

            AppLogger.trace("Found matching luid in cursor and switching to index %d", position);

            currentIndex = position;

            if (!cursor.moveToPosition(position)) {
                AppLogger.trace("Failed to move cursor to position %d during luid recovery", position);
                return;
            }

            luid = targetLuid;
        }

        email = emailStore.getMailByLuid(luid);

        // Clearing the provider and its cached view makes updateProviderView inflate a new view
        // for whichever provider matches the new row.
        if (providerIndex >= 0) {
            providers[providerIndex].clearView();

            providerViews[providerIndex] = null;
        }

        updateProviderView(null);

        AppLogger.trace("showMailAtIndex: index=%d, luid=%d", position, luid);

        // A final copy of the clamped position for the callback.
        final int visibleCursorIndex = position;

        loadMailAsync(luid, new Runnable() {
            @Override
            public void run() {
                View view = getView();
                if (view == null) {
                    return;
                }

                // A mail that cannot be loaded is skipped by trying the next position. If the
                // request had been clamped, for example index 5 with 5 rows giving position 4,
                // then 4 + 1 equals 5 and the retry would repeat the same request, so the fragment
                // exits to the list.
                if (email == null) {
                    AppLogger.trace("E-mail with luid %d not found (cursor index: %d)", luid, visibleCursorIndex);

                    if (visibleCursorIndex + 1 == index) {
                        AppLogger.trace("unable to move forward, so we'll exit");
                        exitToList(activity);
                        return;
                    }

                    showMailAtIndex(visibleCursorIndex + 1);
                    return;
                }

                // The content stays hidden until providerListener's completion callback starts the
                // fade-in.
                contentContainer.setVisibility(View.GONE);
                AppLogger.trace("Displaying mail luid=%d, index=%d", luid, visibleCursorIndex);

                if (!providers[providerIndex].refreshView(cursor, providerListener)) {
                    exitToList(activity);
                    return;
                }

                // Attaches the provider's cached view as the container's only child.
                contentContainer.removeAllViews();
                contentContainer.addView(providerViews[providerIndex]);

                if (scrollView == null) {
                    scrollView = (WebScrollView) view.findViewById(ResourceIds.mailScrollView);
                }

                updateNavigation();
                processCalendarNotice(activity.getApplicationContext());
                activity.invalidateOptionsMenu();

                if (!isThreadViewActive()) {
                    markAsReadAndClearNotices(email);
                }
            }
        });
    }

    protected void setShowHistory(boolean show) {
        if (providerIndex >= 0) {
            providers[providerIndex].setShowHistory(show);
        }
    }

    /**
     * The position is stored even when no provider is active yet, so that showMail can apply it
     * later.
     */
    protected void restoreScrollPosition(Pair<Float, Float> state) {
        detailScrollPosition = state;

        if (providerIndex >= 0 && state != null) {
            providers[providerIndex].setScrollPosition(state);
        }
    }

    /**
     * Only ThreadViewProvider keeps restorable state; the method does nothing while providers is
     * null.
     */
    public void restoreProviderState(Parcelable providerState) {
        if (providers != null) {
            for (DetailViewProvider provider : providers) {
                if (provider instanceof ThreadViewProvider) {
                    ((ThreadViewProvider) provider).restoreState(providerState);
                }
            }
        }
    }

    /**
     * When resumed, this runs the activity's back action on the UI thread. Otherwise it sets
     * finishPending, and onResume3 performs the back action on the next resume. A null activity
     * does nothing.
     */
    private void exitToList(final Activity activity) {
        if (activity != null) {
            if (resumed) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.onBackPressed();
                    }
                });
            } else {
                finishPending = true;
            }
        }
    }

    /**
     * Clears the mail's needs-action flag in the store and cancels its action notification.
     */
    protected void removeNeedsAction(long luid) {
        emailStore.removeNeedsActionEmailLuid(luid);
        TravelerNotificationManager.INSTANCE.cancelActionNotificationByLuid(luid);
    }

    /**
     * A luid of 0 means nothing is shown, so a confirmation with no current mail deletes nothing.
     */
    private void confirmDelete(int which) {
        if (DialogInterface.BUTTON_NEGATIVE != which) {
            if (luid != 0L) {
                AppLogger.trace("User is deleting e-mail with LUID %d.", luid);

                if (deleteAllInConversation && (deleteListener != null)) {
                    deleteListener.markEmailDeleted();
                } else {
                    deleteCurrentMail();
                }
            }
        }
    }

    boolean showCarets() {
        // Because && binds tighter than ||, the carets are hidden for any fragment opened from the
        // actions or contacts views; for other fragments the EmailSwitcherCarats argument decides.
        Bundle args = getArguments();

        // always shown for null arguments; otherwise only in single pane mode when not disabled by the arguments
        return args == null || isSinglePaneMode() && args.getBoolean("EmailSwitcherCarats", true);
    }

    public void cancelMailNotification(long luid) {
        TravelerNotificationManager.INSTANCE.cancelMailNotificationByLuid(luid);
    }

    /**
     * Shrinks, slides and fades the content, then deletes once the animation's time has passed.
     * After the delete it decides where to go: refresh the actions list, remove the fragment,
     * finish, go back, or advance to the mail now at the same index. A sync is requested at the
     * end.
     */
    public void deleteCurrentMail() {
        final Context context = getActivity();
        if (context == null) {
            AppLogger.exit("Not attached to any activity. Exiting.");
            return;
        }

        // Animate the swipe/remove
        AnimationSet animation = new AnimationSet(true);

        Animation scaleAnimation = new ScaleAnimation(
                1.f, 0.1f, // Start and end values for the X axis scaling
                1.f, 0.1f);
        scaleAnimation.setDuration(ANIMATION_DURATION);
        animation.addAnimation(scaleAnimation);
        // Slide distance as a fraction of the view's width: single pane 0.85 with a hardware menu
        // key and 0.72 without, two-pane 0.95 and 0.85.
        boolean hasHardwareMenuKey = CommonUtil.hasHardwareMenuKey(context.getApplicationContext());
        float xOffset = .85f;
        if (!singlePane) { // Dual panel (tablet)
            xOffset = (hasHardwareMenuKey) ? .95f : .85f;
        } else { // Single panel (phone)
            xOffset = (hasHardwareMenuKey) ? .85f : .72f;
        }
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, xOffset, Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 0.f);
        translateAnimation.setDuration(ANIMATION_DURATION);
        animation.addAnimation(translateAnimation);

        // Also fade the content out
        Animation alphaAnimation = new AlphaAnimation(1.f, 0.f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        animation.addAnimation(alphaAnimation);

        // Keeping the end state (shrunk, shifted, transparent) prevents a flash of the old content
        // before the activity finishes. Otherwise the container snaps back, ready for the next
        // mail.
        animation.setFillAfter(shouldFinishOnDelete());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // undo is disabled for trashed mail
                boolean trashed = (emailStore.getMailByLuid(luid) != null) ? emailStore.getMailByLuid(luid).isDeleted() : false;
                email = null;
                // The luids are collected before the delete so the undo listener can restore the
                // same set.
                ArrayList<Long> emailLuids = emailStore.getEmailLuidsInConversation(luid, deleteAllInConversation, false);
                emailStore.markEmailAsDeleted(luid, deleteAllInConversation);
                FragmentActivity activity = getActivity();

                // The branches are checked in order: actions view, contacts view, finish on
                // delete, closed cursor, trashed mail outside the two-pane activity, auto-advance
                // off, and last auto-advance, which requeries the cursor and shows the same index,
                // now the next mail.
                if (activity != null) {
                    showDeleteResult(trashed, activity, emailLuids);

                    // Invalidate the last luid as we deleted this item
                    luid = 0L;

                    // If we're calling from the "Actions" section, we need to update the list after deleting.
                    if (isFromActionsView() && activity instanceof ActionItemsActivity) {
                        ((ActionItemsActivity) activity).refreshItems();
                    } else if (isFromContactsView()) {
                        // remove this fragment
                        activity.getSupportFragmentManager().beginTransaction().remove(MailMessageFragment.this).commitAllowingStateLoss();

                        if (viewListener != null) {
                            viewListener.onMailRemoved();
                        }

                    } else if (shouldFinishOnDelete()) {
                        activity.finish();
                    } else if ((cursor == null) || (cursor.isClosed())) {
                        // no-op
                    } else if (trashed && !(activity instanceof DualPaneMailActivity)) {
                        activity.onBackPressed();

                    } else if (!isAutoAdvanceEnabled()) {
                        activity.onBackPressed();
                    } else {
                        // The cursor will have removed the deleted luid from it.

                        cursor.requery();

                        // Show the next mail item.
                        showMailAtIndex(currentIndex);

                        // Refresh the titles of any popupMenu windows with the new position
                        refreshDialogs();
                    }
                }

                Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
            }
        }, animation.getDuration());
        contentContainer.startAnimation(animation);
    }

    /**
     * A missing preference counts as "1", so auto-advance is on by default; any other stored value
     * turns it off.
     */
    private boolean isAutoAdvanceEnabled() {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        String value = prefs.getString("mailAutoAdvance", "1");
        return value.equals("1");
    }

    public boolean isMoveInProgress() {
        return movePending;
    }

    public boolean isFromActionsView() {
        return getArguments() != null && getArguments().getBoolean("ViewingFromActionsView", false);
    }

    public boolean isFromContactsView() {
        return getArguments() != null && getArguments().getBoolean("ViewingFromContactsView", false);
    }

    /**
     * Based only on the arguments, unlike the singlePane field, which follows the layout. A
     * fragment opened from actions or contacts is never single-pane here, even on a phone.
     */
    public boolean isSinglePaneMode() {
        return !isFromActionsView() && !isFromContactsView();
    }

    /**
     * Runs only for unread mails with calendar data. When the stored event has notice type 5 or 9
     * and notice action 0, and the notice provider is active, the response actions are processed
     * automatically.
     */
    private void processCalendarNotice(Context context) {
        if ((email != null) && (email.getCalendarData() != null) && email.isUnread()) {
            CalendarStore calendarStore = CalendarStore.instance(context);
            CalendarEvent calendarEvent = calendarStore.retrieveItem(email.getCalendarNoticeId(),
                    email.getCalendarStartTime());
            if (calendarEvent != null) {
                if (((calendarEvent.noticeType == 5)
                        || (calendarEvent.noticeType == 9))
                        && (calendarEvent.noticeAction == 0)) {
                    // auto-process notices if no action is set
                    if (providers[providerIndex] instanceof NoticeViewProvider) {
                        ((NoticeViewProvider) providers[providerIndex]).processResponseActions(1, "", email.getCalendarNoticeId());
                    }
                }
            }
        }
    }

    // use a specific query to minimize database usage/cursor initialization
    public Cursor queryMailCursor(Folder folder, String[] fields) {
        // The conversations setting is passed through, so the cursor may hold one row per
        // conversation rather than per mail.
        return emailStore.getMailCursor(folder, fields, EmailStore.isConversationsEnabled());
    }

    public long getLuid() {
        return luid;
    }

    /**
     * Finds the mail's cursor position. When the mail is absent and no provider is chosen yet or
     * the thread view is active, it switches to the first mail of the conversation in this folder.
     * That updates topOfConversationLuid, luid and email as side effects. Example: a thread whose
     * top mail was moved away now starts with another mail, so that mail is loaded and searched
     * for from index 0.
     */
    public int findCursorIndex(int initialIndex) {
        int index = findIndexByLuid(initialIndex);

        if (index == -1 && email != null && (providerIndex == -1 || isThreadViewActive())) {
            AppLogger.trace("checking for updated top of conversation");

            topOfConversationLuid = emailStore.findFirstEmailInConversationAndFolder(email.getConversationID(), getFolder().getId());

            if (topOfConversationLuid != -1L) {
                luid = topOfConversationLuid;
                email = emailStore.getMailByLuid(topOfConversationLuid);
            }

            // Without a first mail of the conversation, index 0 is returned; otherwise the cursor
            // is searched for it, and a first mail that cannot be loaded gives -1.
            if (topOfConversationLuid == -1L) {
                index = 0;

            } else {
                index = findIndexByLuid(0);
            }
        }

        return index;
    }


    /**
     * Written by MailLoader on its worker thread and read on the UI thread, so it can change
     * between calls.
     */
    protected Email email;
    protected Cursor cursor;
    /**
     * Cached row count, refreshed by loadCursor, refreshCursor and showMailAtIndexWithLuid;
     * navigation buttons and the delete handler read it.
     */
    protected int cursorCount;

    /**
     * Index into providers of the provider on screen; -1 until updateProviderView selects one.
     */
    protected int providerIndex = -1;

    @Override
    public Email getEmail() {
        return email;
    }

    @Override
    public void setExpanded(boolean expanded) {
        setProvider(expanded, null);
    }

    @Override
    public Folder getFolder() {
        return folder;
    }

    /** The refresh menu item: asks for a mail sync. */
    @Override
    public void refresh() {
        Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
    }

    /**
     * False unless the active provider implements ExpandAttachmentsHost.
     */
    public boolean isExpandAttachments() {
        if (providers != null && providerIndex != -1) {
            DetailViewProvider viewProvider = providers[providerIndex];
            if (viewProvider != null && viewProvider instanceof ExpandAttachmentsHost) {
                ExpandAttachmentsHost attachmentProvider = (ExpandAttachmentsHost) viewProvider;
                return attachmentProvider.getExpandAttachments();
            }
        }
        return false;
    }

    /**
     * Reports the plain mail provider's show-details flag; false for the other providers.
     */
    public boolean isShowingHistory() {
        if (providers != null && providerIndex != -1) {
            DetailViewProvider viewProvider = providers[providerIndex];
            if (viewProvider != null && viewProvider instanceof MailViewProvider) {
                MailViewProvider mailProvider = (MailViewProvider) viewProvider;
                return mailProvider.getShowDetailsFlag();
            }
        }
        return false;
    }

    /**
     * Stored even with no active provider, so that showMail can apply it once a provider is
     * chosen.
     */
    protected void setZoomLevel(float level) {
        zoom = level;

        if (providerIndex >= 0) {
            providers[providerIndex].setZoom(level);
        }
    }

    /**
     * Returns the state of the first ThreadViewProvider, or null while providers is not built.
     */
    public Parcelable getSavedProviderState() {
        if (providers != null) {
            for (DetailViewProvider provider : providers) {
                if (provider instanceof ThreadViewProvider) {
                    return ((ThreadViewProvider) provider).getSavedState();
                }
            }
        }

        return null;
    }

    /**
     * Falls back to (0, 0) when no provider is active.
     */
    protected Pair<Float, Float> getDetailScrollPosition() {
        Float zero = 0.0F;

        if (providerIndex >= 0) {
            return providers[providerIndex].getScrollPosition();
        }

        return new Pair<>(zero, zero);
    }

    /**
     * Set through setContentProvider, for example to a FolderSearchLoader; loadCursor then uses it
     * instead of the folder query. Cleared in onDestroy3.
     */
    private CursorProvider cursorProvider;
    /**
     * Bound to the Looper of the thread that runs onCreate3; onActivityCreated2, deleteCurrentMail
     * and providerListener all post to it.
     */
    private Handler handler;
    public SametimeIntegration.SametimeStatusListener sametimeListener;

    /**
     * Requires an attached activity and throws otherwise. A non-empty query argument installs a
     * search loader as the cursor source, so navigation walks the search results. The Sametime
     * listener created here is added in onResume3 and removed in onPause3.
     */
    @Override
    public void onCreate3(Bundle state) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("ViewMailFragment must be associated with an Activity.");
        }

        if (activity instanceof BaseMailActivity && ((BaseMailActivity) activity).restartPending) {
            return;
        }

        if (activity instanceof TravelerActivity && !MailUtilities.INSTANCE.isTwoColumn(getContext())) {
            ((TravelerActivity) activity).setupSinglePaneNavigation();
        }

        super.onCreate3(state);

        handler = new Handler();

        MailUtilities mailUtils = MailUtilities.INSTANCE;
        singlePane = !mailUtils.isTwoColumn(activity);

        if (getArguments() != null) {
            String query = getArguments().getString("query");
            if (!TextUtils.isEmpty(query)) {
                long folderId = getArguments().getLong("com.pelrara.sync.clientfolder_luid", 1L);
                Folder curFolder = EmailStore.instance().queryFolderWithID(folderId);

                setContentProvider(new FolderSearchLoader(query, FolderFilterFactory.forFolder(curFolder)));
            }

            restoreProviderState(getArguments().getParcelable("ViewMailFragmentState"));
        }

        sametimeListener = new SametimeIntegration.SametimeStatusListener() {
            @Override
            public void onSametimeStatusChanged() {
                AppLogger.trace("ViewMailFragment detected Sametime status changed");
                // Every provider refreshes its status, not just the active one, so a provider
                // chosen later shows current presence.
                for (DetailViewProvider provider : providers) {
                    provider.refreshSametimeStatus();
                }
            }
        };
    }

    @Override
    public void onPause3() {
        // resumed is cleared before anything else, so exits requested from now on are deferred
        // through finishPending.
        super.onPause3();

        resumed = false;

        FragmentActivity activity = getActivity();
        if ((activity != null) && (activity instanceof SametimeIntegrationProvider)) {
            SametimeIntegration ints = ((SametimeIntegrationProvider) activity).getIntegration(activity);

            if (ints != null) {
                ints.removeObserver(sametimeListener);
            }
        }

        if (providers == null) {
            return;
        }

        for (DetailViewProvider provider : providers) {
            provider.onPause();
        }

        setNavigationVisible(false);
    }

    @Override
    public void onResume3() {
        Activity activity = getActivity();

        // A deferred exit is handled first. When an activity is present, it goes back and the
        // resume steps are skipped.
        if (finishPending) {
            finishPending = false;
            if (activity != null) {
                activity.onBackPressed();
                return;
            }
        }

        if (!(activity instanceof BaseMailActivity) || !((BaseMailActivity) activity).restartPending) {
            super.onResume3();

            resumed = true;

            if ((activity != null) && (activity instanceof SametimeIntegrationProvider)) {
                SametimeIntegration ints = ((SametimeIntegrationProvider) activity).getIntegration(activity);

                if (ints != null) {
                    ints.addObserver(sametimeListener);
                }
            }

            if (providers != null) {
                for (DetailViewProvider provider : providers) {
                    provider.onResume();
                }

                ((TravelerActivity) getActivity()).showDefaultActionBar();
                updateTitle();
                openPendingAttachments();
                setNavigationVisible(showCarets());
            }
        }
    }

    @Override
    public void onStart3() {
        FragmentActivity activity = getActivity();

        if (activity != null && !CommonUtil.isTablet(activity) && activity instanceof ActionItemsActivity) {
            ((ActionItemsActivity) activity).setListActive(false);
        }

        if (!(activity instanceof BaseMailActivity) || !((BaseMailActivity) activity).restartPending) {
            EmailNext current = email;
            // An S/MIME mail that is still undecrypted is handled in one of two ways. In folder 2,
            // if ComposeNext opens it for editing, the fragment is flagged to leave on the next
            // resume. Otherwise it is reloaded on a worker thread, so MailLoader tries decryption
            // again and then shows it.
            if (current != null && MailUtilities.INSTANCE.isAnUnDecryptedSmimeEmail(current.luid)) {
                if (2L == email.getFolder() && activity != null && ComposeNext.Companion.openEmailForEdit(activity, email)) {
                    finishPending = true;
                } else {
                    loader = new MailLoader(email.getLuid(), () -> showMail(email.getLuid(), null, currentIndex, LotusApplication.getContext()));
                    new Thread(loader).start();
                }
            }

            // If the superclass start throws NullPointerException, the providers are not started
            // and the fragment is not registered with the activity.
            try {
                super.onStart3();
            } catch (NullPointerException ex) {
                return;
            }

            if (providers != null) {
                for (DetailViewProvider provider : providers) {
                    provider.onStart();
                }
            }
            if (activity instanceof TravelerActivity) {
                ((TravelerActivity) activity).addFragment(this);
            }
        }
    }

    @Override
    public void onStop3() {
        // Mirrors onStart3: the fragment is unregistered from the activity, the list on
        // phone-sized action screens is made active again, and the providers are stopped.
        super.onStop3();

        FragmentActivity activity = getActivity();
        if (activity instanceof TravelerActivity) {
            ((TravelerActivity) activity).removeFragment(this);
        }
        if (activity != null && !CommonUtil.isTablet(activity) && activity instanceof ActionItemsActivity) {
            ((ActionItemsActivity) activity).setListActive(true);
        }

        if (providers != null) {
            for (DetailViewProvider provider : providers) {
                provider.onStop();
            }
        }
    }

    public void setContentProvider(CursorProvider provider) {
        cursorProvider = provider;
    }

    protected boolean isShowingHistoryView() {
        if (providerIndex >= 0) {
            return providers[providerIndex].getShowingHistory();
        }

        return false;
    }

    /**
     * Single-pane only. It chooses the notice action bar when the mail carries a calendar notice
     * id other than -1, and the default bar otherwise. It then updates the buttons and the title.
     */
    protected void updateNavigation() {
        // only update navigation in single pane mode
        if (!singlePane) {
            return;
        }

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // set the title bar in activity if available
        if (activity instanceof TravelerActivity) {
            if (email != null && email.getCalendarNoticeId() != -1L) {
                ((TravelerActivity) activity).showNoticeActionBar();
            } else {
                ((TravelerActivity) activity).showDefaultActionBar();
            }
        }
        updateNavigationButtons();
        updateTitle();

    }

    /**
     * The title changes only in single-pane mode while resumed. A provider with no message, or no
     * provider at all, clears the title to an empty string.
     */
    public void updateTitle() {
        ActionBarController titleBar = getActivity() instanceof TravelerActivity ? ((TravelerActivity) getActivity()).getActionBarHelper() : null;
        if (singlePane && titleBar != null && resumed) {
            String titlebarMessage;
            if (providerIndex >= 0) {
                titlebarMessage = providers[providerIndex].getTitlebarMessage();
            } else {
                titlebarMessage = null;
            }
            titleBar.setTitleText(titlebarMessage == null ? "" : titlebarMessage);
        }
    }

    /**
     * Binary search that assumes the cursor is sorted by date, newest first. The bounds narrow on
     * the date in column 1. A row with an equal date but another luid starts a linear scan of the
     * remaining range in both directions. Returns -1 when there is no email or cursor, when the
     * mail is not found, or when the cursor is closed or unusable.
     */
    protected int findIndexByLuid(int initialGuess) {
        if (email == null || cursor == null) {
            return -1;
        }

        long targetLuid = email.getLuid();

        AppLogger.entry("initialGuess index %d for target LUID %d (mail count: %d)", initialGuess, targetLuid, cursor.getCount());

        long targetDate;

        try {
            targetDate = (useReceivedDate) ? email.getReceived() : email.getDate();
        } catch (NullPointerException e) {
            AppLogger.trace("Caught NullPointerException on currentMail, returning -1");
            return -1;
        }

        int upperBound = cursor.getCount();
        int lowerBound = 0;
        int index = initialGuess;

        // keep the initial guess within the cursor range
        if (index < 0) {
            // The guess is clamped into the range; with 0 rows it becomes -1, but then lowerBound
            // equals upperBound and the loop never runs.
            index = 0;
        }
        if (index > upperBound - 1) {
            index = upperBound - 1;
        }

        int numberOfComparisons = 0;

        try {
            while (lowerBound < upperBound) {
                numberOfComparisons++;
                AppLogger.trace("Searching for LUID at index %d", index);
                cursor.moveToPosition(index);

                // column 0 is _id
                if (cursor.getLong(0) == targetLuid) {
                    // we found the LUID, so we're done
                    return index;

                } else {
                    // column 1 is the date column
                    long cursorDate = cursor.getLong(1);

                    // Descending order: a row newer than the target means the target lies further
                    // down, so the lower bound moves past this row.
                    if (cursorDate > targetDate) {
                        // the target is at a greater index
                        lowerBound = index + 1;

                    } else if (cursorDate < targetDate) {
                        // the target is at a lower index
                        upperBound = index;

                    } else {
                        // the current date matches the target date, but the LUID does not, so search for it linearly
                        for (int i = index - 1; i >= lowerBound; i--) {
                            cursor.moveToPosition(i);

                            if (cursor.getLong(0) == targetLuid) {
                                return i;
                            }
                        }

                        for (int i = index + 1; i < upperBound; i++) {
                            cursor.moveToPosition(i);

                            if (cursor.getLong(0) == targetLuid) {
                                return i;
                            }
                        }

                        break;
                    }
                }

                // reset the index to the middle of the new bounds
                index = (lowerBound + upperBound) / 2;
            }

            AppLogger.trace("LUID %d not found", targetLuid);
        } catch (StaleDataException ex) {
            AppLogger.trace("Caught cursor closed exception, returning -1");
        } catch (IllegalStateException ex) {
            // This can happen if the cursor isn't initialized correctly, or closed
            AppLogger.trace("Cursor is not initialized correctly or already closed, returning -1");
        } finally {
            AppLogger.exit("Number of comparisons performed: %d", numberOfComparisons);
        }

        return -1;
    }

    /**
     * Selects the provider for the current cursor row and returns true only when its view had to
     * be created. A ThreadViewProvider inside a ThreadCountFragment is rebuilt on every call. The
     * container is refilled and the scroll view looked up again whenever the provider or its view
     * changed. providerIndex is updated even when nothing else changed.
     */
    protected boolean updateProviderView(Bundle icicle) {
        int index = findProviderIndex();
        boolean viewChanged = false;

        if (index < 0) {
            AppLogger.trace("no current provider found");
            return false;
        }

        DetailViewProvider provider = providers[index];
        String providerClassName = provider.getClass().getName();

        boolean titleChanged = !TextUtils.isEmpty(providerClassName)
                && providerClassName.equals(ThreadViewProvider.class.getName())
                && MailMessageFragment.this instanceof ThreadCountFragment;

        if (providerViews[index] == null || titleChanged) {
            AppLogger.trace("Initializing view for view type: %s", providerClassName);

            providerViews[index] = provider.getView();
            provider.onCreate(icicle);
            viewChanged = true;
        }

        if (providerIndex != index || titleChanged || viewChanged) {
            AppLogger.trace("View type changed to %s", providerClassName);
            if (contentContainer != null) {
                contentContainer.removeAllViews();
                contentContainer.addView(providerViews[index]);
            }

            if (getView() != null) {
                scrollView = (WebScrollView) getView().findViewById(ResourceIds.mailScrollView);
            }
        }

        providerIndex = index;
        return viewChanged;
    }

    protected boolean isSenderContact(String from) {
        // Parses the sender string into address and display name and checks whether the contacts
        // database holds a match.
        Recipient recipient = new Recipient(from);
        return ContactsDatabase.getInstance(getActivity())
                .getContactFromEmailAddressAndDisplayName(recipient.getEmailAddress(), recipient.getDisplayName()) != null;
    }

    /**
     * Example with 3 mails: at index 2 the next button is hidden, and at index 0 the previous one
     * is. The bar itself shows only when carets are allowed and more than one mail exists. Missing
     * views hide the spacer.
     */
    protected void updateNavigationButtons() {
        if ((navigationBar != null) && (previousButton != null) && (nextButton != null)) {
            navigationBar.setVisibility(showCarets() && (cursorCount > 1) ? View.VISIBLE : View.GONE);

            if (currentIndex + 1 < cursorCount) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);

            } else {
                nextButton.setVisibility(View.INVISIBLE);
                nextButton.setEnabled(false);
            }

            if (currentIndex - 1 < 0) {
                previousButton.setVisibility(View.INVISIBLE);
                previousButton.setEnabled(false);

            } else {
                previousButton.setVisibility(View.VISIBLE);
                previousButton.setEnabled(true);
            }

            setNavigationVisible(navigationBar.getVisibility() == View.VISIBLE);

        } else {
            setNavigationVisible(false);
        }

    }

    /**
     * The spacer takes the navigation bar's current height, so content laid out above it is not
     * covered by the bar.
     */
    private void setNavigationVisible(boolean visible) {
        Activity activity = getActivity();

        if (activity != null) {
            View container = activity.findViewById(ResourceIds.navigationSpacer);

            if (container != null && navigationBar != null) {
                container.getLayoutParams().height = navigationBar.getHeight();

                container.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void refreshDialogs() {
        // -1 makes the list refresh without picking a new position.
        notifyViewSwitch(-1);
    }

    /**
     * Two-pane only. The list fragment in the list container, if it is a MailFolderFragment,
     * refreshes its adapter and selects the given position.
     */
    public void notifyViewSwitch(int position) {
        if (!singlePane) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(ResourceIds.mailListContainer);
                if (fragment != null && MailFolderFragment.class.isAssignableFrom(fragment.getClass())) {
                    MailFolderFragment listFragment = (MailFolderFragment) fragment;
                    listFragment.refreshAdapter();
                    listFragment.selectListPosition(-1L, position);
                }
            }
        }
    }

    /**
     * Protected so a subclass can supply its own listener before onActivityCreated2 registers it.
     */
    protected void createChangeListener() {
        changeListener = new MailChangeListener();
    }

    /**
     * Applies one action code from MailChangeListener on the UI thread. Code 0 refreshes the
     * cursor and navigation, 1 advances to the mail now at the current index, 2 refreshes the
     * cursor and re-renders the provider, 3 exits, 4 handles a mail leaving the thread, and 5
     * updates the subject views.
     */
    class ActionRunnable implements Runnable {
        int action;

        ActionRunnable(int action) {
            this.action = action;
        }

        @Override
        public void run() {
            switch (action) {
                case 0: // refresh the e-mail
                    refreshCursor();
                    updateNavigation();
                    break;

                case 1: // navigate to the next item
                    // After requerying, the deleted or moved mail is gone, so the same index holds
                    // the next mail.
                    if ((cursor != null) && !cursor.isClosed()) {
                        cursor.requery();
                        showMailAtIndex(currentIndex);
                        refreshDialogs();
                    }
                    break;

                case 2: // refresh the cursor
                    refreshCursor();

                    if (providerIndex != -1) {
                        Activity activity = getActivity();

                        if (activity != null) {
                            // flag optionsmenu for refresh as options menu relies on both cursorcount and email.
                            activity.invalidateOptionsMenu();

                            // let the provider get any information from the cursor
                            providers[providerIndex].prepareView(cursor);

                            // if the provider returns false, exit the mail viewing
                            if (!providers[providerIndex].refreshView(cursor, providerListener)) {
                                exitToList(activity);
                            }
                        }
                    }

                    break;

                case 3: // exit
                    exitToList(getActivity());
                    break;

                case 4: // remove from thread
                    if (isThreadViewActive()) {
                        ThreadViewMetaData meta = (ThreadViewMetaData) ((ThreadViewProvider) providers[providerIndex]).getSavedState();
                        // The thread view moves on only when one item or none is left. It shows
                        // the conversation's new top mail, or the next row if that cannot be
                        // found. A failed requery or an empty cursor ends the action or the view.
                        if (meta.items.length <= 1) {
                            long newTopMostLuid = -1L;

                            if ((cursor == null) || (cursor.isClosed()) || !cursor.requery()) {
                                break;
                            }

                            if (cursor.getCount() > 0) {
                                // Determine the topmost item - having requeried the cursor it is no longer the same item
                                if ((email != null) && (getFolder() != null)) {
                                    newTopMostLuid = emailStore.findFirstEmailInConversationAndFolder(email.getConversationID(), getFolder().getId());
                                }

                                // Show the new topmost item if still available, otherwise show the next cursor item
                                showMailAtIndexWithLuid(currentIndex, newTopMostLuid);
                                notifyViewSwitch(currentIndex);

                            } else {
                                exitToList(getActivity());
                            }
                        }

                    }

                    break;

                case 5: // update the subject icon
                    // The subject views are redrawn only for the plain mail provider, and only
                    // when the mail's priority string equals "3".
                    if ((email != null) && (email.getPriority() != null) && (email.getPriority().equals("3"))) {
                        if ((providerIndex != -1) && (providers.length > providerIndex)) {
                            DetailViewProvider provider = providers[providerIndex];
                            if (provider instanceof MailViewProvider) {
                                ((MailViewProvider) provider).updateSubjectViews(email);
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives every change from the email store and maps it to an ActionRunnable code. Changes
     * that concern another mail mostly trigger a refresh, and changes to the shown mail trigger
     * navigation or an exit.
     */
    class MailChangeListener implements BaseStore.ChangeListener {
        /**
         * The decision goes in this order: thread view uses code 4; fewer than 2 mails exit; a
         * mail that was not yet deleted, or any mail in the two-pane activity, advances; a mail
         * that was already deleted exits. luid is cleared first.
         */
        private int handleCurrentDeleted() {
            AppLogger.trace("Mail view detected delete of currently viewed e-mail.");

            luid = 0L;

            int result;

            if (isThreadViewActive()) {
                result = 4;

            } else if (cursorCount < 2) {
                AppLogger.trace("There are no other e-mails to display. Finishing the activity.");
                result = 3;

            } else if (!email.isDeleted() || (getActivity() instanceof DualPaneMailActivity)) {
                // select the next item
                result = 1;

            } else {
                result = 3;
            }

            return result;
        }

        /**
         * Posts an async action to the UI thread.
         *
         * @param actionId the async action id, -1 for none
         */
        protected void postAction(int actionId) {
            // -1 means no action. Nothing is posted once the fragment is detached.
            if (getActivity() != null && actionId != -1) {
                getActivity().runOnUiThread(new ActionRunnable(actionId));
            }
        }

        @Override
        public void onChange(int type, Object data) {
            AppLogger.trace("Change type: %d", type);
            Long ids;
            // Don't process any onChange's if in the process of retrieving the email
            if (loader != null) {
                return;
            }

            if (providerIndex != -1 && providers != null) {
                DetailViewProvider detailProvider = providers[providerIndex];
                if (detailProvider != null) {
                    // The provider sees every change, even those whose data is not a Long and
                    // which the fragment ignores below.
                    detailProvider.onChange(type, data);
                }
            }

            try {
                if (data == null) {
                    return;
                }
                ids = (Long) data;
            } catch (ClassCastException e) {
                return;
            }
            AppLogger.trace("Data = %d", ids);

            int action = -1;

            switch (type) {
                case 100:
                    action = 0;
                    break;

                case 105:
                case 112:
                case 113:
                    if ((email != null) && (luid == ids.longValue())) {
                        action = handleCurrentDeleted();
                    }

                    break;

                case 110:
                    if (luid != ids.longValue()) {
                        break;
                    }

                    Email updatedEmail = emailStore.getMailByLuid(ids.longValue());

                    // A mail that has just become deleted is treated like a delete. Otherwise the
                    // new copy replaces email: the same folder refreshes with code 2, and a new
                    // folder advances with code 1.
                    if (!email.isDeleted() && updatedEmail.isDeleted()) {
                        action = handleCurrentDeleted();

                    } else {
                        // if the folder is unchanged, just refresh; otherwise navigate
                        long currentFolderId = email.getFolder();
                        email = updatedEmail;
                        action = (currentFolderId == updatedEmail.getFolder()) ? 2 : 1;

                        if ((currentFolderId == updatedEmail.getFolder())
                                && email.isEncrypted() && !email.isEncryptPend()
                                && email.isUnread()) {

                            // keep the e-mail in the unread filter while it is marked as read
                            Folder folder = MailMessageFragment.this.folder;
                            if (folder != null) {
                                EmailFilterState filterState = folder.getFilterState();
                                if (filterState != null && filterState.isEnabled()) {
                                    if (filterState.isUnread()) {
                                        filterState.addKeepInFilter(email.getLuid());
                                    }
                                }
                            }

                            emailStore.setReadStatus(email.getLuid(), false, true);
                            if (FeatureFlags.INSTANCE.isMailAutoSyncReadStatusEnabled()) {
                                Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
                            }
                        }
                    }

                    break;

                case 111:
                    action = 2;
                    break;

                case 114:
                    if ((email != null) && (luid == ids.longValue())) {
                        // Only the local copy's unread flag is flipped before the subject views
                        // are redrawn; changes to other mails only refresh the cursor.
                        email.setUnread(!email.isUnread());

                        action = 5;
                    } else {
                        action = 0;
                    }
                    break;

                default:
                    return;
            }

            postAction(action);
        }
    }

    /**
     * Set by callers that want the activity closed after a delete instead of advancing.
     */
    boolean shouldFinishOnDelete() {
        Bundle args = getArguments();
        return args != null && args.getBoolean("com.pelrara.sync.traveler.mail.finishOnDelete", false);
    }

    /**
     * False while providers is missing or empty or no provider is chosen.
     */
    public boolean isThreadViewActive() {
        return !((providers == null) || (providers.length == 0)) && (providerIndex != -1) && (providers[providerIndex] instanceof ThreadViewProvider);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // An activity implementing ViewMailListener is told when the mail is removed. An activity
        // without ViewMailHost is rejected with IllegalArgumentException.
        if (ViewMailListener.class.isAssignableFrom(activity.getClass())) {
            viewListener = (ViewMailListener) activity;
        }

        if (!ViewMailHost.class.isAssignableFrom(activity.getClass())) {
            throw new IllegalArgumentException(String.format("Activity %s must implement %s", activity.getClass().getName(), ViewMailHost.class.getName()));
        }
    }

    public interface ViewMailHost extends SametimeIntegrationProvider {
    }

    @Override
    public List getRequiredPermissions() {
        // Appends the mail launcher's checks to the list returned by the superclass.
        List list = super.getRequiredPermissions();
        Collections.addAll(list, LotusMail.checks);
        return list;
    }

    /**
     * Adds the options of every provider, each in its own group whose id is this fragment's hash
     * code plus the provider's position. onPrepareOptionsMenu then shows only the active group.
     * Example: with hash code H, thread options go in group H + 1 and mail options in group H + 2.
     * The local counter shadows the providerIndex field, which isHiddenOption still reads.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!isAdded()) {
            // an attached fragment is required to proceed
            return;
        }

        if (inflater != null) {
            super.onCreateOptionsMenu(menu, inflater);
        }

        if (providers != null) {
            int providerIndex = -1;
            for (DetailViewProvider provider : providers) {
                providerIndex++;
                List<MenuOption> options = (List<MenuOption>) provider.getMenuOptions();

                for (MenuOption option : options) {
                    if (isHiddenOption(option, providerIndex)) {
                        continue;
                    }

                    if (option.subMenuOptions == null) {
                        addMenuItem(menu, option, this.hashCode() + providerIndex);

                    } else {
                        SubMenu submenu = addSubMenuItem(menu, option, this.hashCode() + providerIndex);

                        for (MenuOption subMenuOption : option.subMenuOptions) {
                            addMenuItem(submenu, subMenuOption, this.hashCode() + providerIndex);
                        }
                    }
                }
            }

            // No Add Contact entry when the sender already exists in the contacts database.
            if (getEmail() != null && isSenderContact(getEmail().getFrom())) {
                Utilities.setMenuItemVisible(menu, ResourceIds.menuAddContact, false);
            }

            addMenuItem(menu, DELETE_OPTION, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Group 0, which holds the delete option, and the active provider's group are offered to
        // the provider first; everything else goes to the superclass.
        if (item.getGroupId() == 0 || item.getGroupId() == this.hashCode() + providerIndex) {
            if (providerIndex >= 0) {
                if (providers[providerIndex].onOptionsItemSelected(item)) {
                    return true;
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (!isAdded()) {
            // an attached fragment is required to proceed
            return;
        }

        super.onPrepareOptionsMenu(menu);

        // In the trash, the delete item becomes a restore item with a matching icon.
        if ((email != null) && (menu.findItem(ResourceIds.menuDelete) != null)) {
            menu.findItem(ResourceIds.menuDelete).setTitle(email.isDeleted() ? TravelerResourceIds.restore : TravelerResourceIds.delete).setIcon(
                    email.isDeleted() ? DrawableIds2.icRestore : DrawableIds2.icDelete);
        }

        if (singlePane) {
            Utilities.setMenuItemVisible(menu, ResourceIds.listMenuFirst, false);
            Utilities.setMenuItemVisible(menu, ResourceIds.listMenuSecond, false);
            Utilities.setMenuItemVisible(menu, ResourceIds.listMenuThird, false);
            Utilities.setMenuItemVisible(menu, ResourceIds.listMenuFourth, false);
            Utilities.setMenuItemVisible(menu, ResourceIds.listMenuFifth, false);
            Utilities.setMenuItemVisible(menu, ResourceIds.listMenuSixth, false);
        }

        // Show / Hide the "Move to Folder" option
        if ((folder != null) && (menu.findItem(ResourceIds.menuMove) != null)) {
            // The move item stays visible only when the store reports a destination folder for
            // this folder.
            menu.findItem(ResourceIds.menuMove).setVisible(emailStore.hasDestinationFolders(folder.getId()));
        }

        // set the group visibility of each provider group
        for (int i = 0; i < providers.length; i++) {
            menu.setGroupVisible(this.hashCode() + i, i == providerIndex);
        }

        // Enable and disable options as requested by the providers
        if (providerIndex >= 0) {
            // Hidden options are only hidden. Disabled options are both disabled and hidden, so
            // neither shows in the active group.
            List<Integer> ids = providers[providerIndex].getHiddenMenuOptions();

            for (Integer id : ids) {
                MenuItem item = Utilities.findMenuItem(menu, id, this.hashCode() + providerIndex);

                if (item != null) {
                    item.setVisible(false);
                }
            }

            menu.setGroupEnabled(this.hashCode() + providerIndex, true);
            ids = providers[providerIndex].getDisabledMenuOptions();

            for (Integer id : ids) {
                MenuItem item = Utilities.findMenuItem(menu, id, this.hashCode() + providerIndex);

                if (item != null) {
                    item.setEnabled(false);
                    item.setVisible(false);
                }
            }
        }

        if (getEmail() != null && isSenderContact(getEmail().getFrom())) {
            Utilities.setMenuItemVisible(menu, ResourceIds.menuAddContact, false);
        }
    }

    @Override
    public void restoreState(Bundle icicle) {
        // in single pane mode the state needs to be restored; in multi-pane mode the state has not changed.
        if (singlePane) {
            // Clearing the folder and cursor makes the next load resolve the folder and query the
            // cursor afresh, using the merged arguments. Two-pane mode keeps its state.
            folder = null;
            cursor = null;

            Bundle args = getArguments();
            args.putAll(icicle);
            onLuidArgumentChanged(icicle);
        }
    }

    /**
     * In single-pane mode with a mail loaded, the same luid is ignored. Any other luid replaces
     * luid, drops the current email and starts a fresh load.
     */
    protected void onLuidArgumentChanged(Bundle args) {
        long newLuid = args.getLong("com.pelrara.sync.clientemail_luid", 0L);
        if (singlePane && (!singlePane || email != null) && (newLuid == email.getLuid())) {
            return;
        }

        luid = newLuid;
        email = null;

        showMailAt(newLuid, null, getActivity().getApplicationContext());
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Read back as currentLuid by onActivityCreated2.
        state.putLong("currentLuid", luid);
        super.onSaveInstanceState(state);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        TravelerActivity activity = (TravelerActivity) getActivity();

        if (activity instanceof BaseMailActivity && ((BaseMailActivity) activity).restartPending) {
            return null;
        }

        View contentView = inflater.inflate(ResourceIdsA.viewMailFragment, null);

        if (!singlePane) {
            Utilities.showViews(showHeader, contentView.findViewById(ResourceIds.mailHeader));
        }

        if (activity.shouldShowNavigationHeader() && activity.getActionBarHelper().isOverlaid()) {
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop() + activity.getActionBarHelper().getToolbarHeight().intValue(),
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
        }

        return contentView;
    }

    @Override
    public void onDestroy3() {
        // Unregisters from the store before the listener reference is dropped, detaches the button
        // listeners, destroys the providers and closes the cursor. viewListener is told the mail
        // is gone.
        super.onDestroy3();

        if (emailStore != null) {
            emailStore.unRegisterListener(changeListener);
        }

        changeListener = null;

        if (previousButton != null) {
            previousButton.setOnClickListener(null);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(null);
        }
        if (providers != null) {
            for (DetailViewProvider provider : providers) {
                provider.onDestroy();
            }
        }
        closeCursor();
        if (viewListener != null) {
            viewListener.onMailRemoved();
        }
        cursorProvider = null;
    }

    /**
     * Both buttons must exist; onActivityCreated2 calls this only after checking them.
     */
    void disableNavigationButtons() {
        previousButton.setVisibility(View.INVISIBLE);
        previousButton.setEnabled(false);
        nextButton.setVisibility(View.INVISIBLE);
        nextButton.setEnabled(false);
    }

    /**
     * Close and remove cursor
     */
    private synchronized void closeCursor() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * Returns -1 when there is no cursor or when no provider accepts the current row.
     */
    private int findProviderIndex() {
        int index = -1;
        if (cursor != null) {
            for (int i = 0; i < providers.length; i++) {
                DetailViewProvider provider = providers[i];
                if (provider.canHandle(cursor)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Clears the owner's movePending once the picker's view is destroyed, whether or not a folder
     * was chosen.
     */
    public static class MoveDialog extends MoveMailPickerDialog {
        MailMessageFragment owner;

        MoveDialog(MailMessageFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            owner.movePending = false;
        }
    }

    private boolean isHiddenOption(MenuOption option, int menuIndex) {
        if (option != null) {
            // if the menu item is view specific and it doesn't match the current view, hide it
            return (menuIndex != providerIndex) && ((option.menuId == ResourceIds.menuHiddenViewOption) || (option.menuId == ResourceIds.menuHiddenViewOptionAlt));

        } else {
            return true; // if it's null, hide it
        }
    }

    private void addMenuItem(Menu menu, MenuOption option, int groupId) {
        // Items are added with order 0, so they keep the order in which they are added.
        MenuItem item = menu.add(groupId, option.menuId, 0, option.titleId);

        applyMenuOption(item, option);
    }

    private SubMenu addSubMenuItem(Menu menu, MenuOption option, int groupId) {
        SubMenu submenu = menu.addSubMenu(groupId, option.menuId, 0, option.titleId);
        // addSubMenu returns the submenu, not its menu item, so the item is fetched by id to apply
        // the icon and action style.
        MenuItem subMenuItem = menu.findItem(option.menuId);
        applyMenuOption(subMenuItem, option);

        return submenu;
    }

    private void applyMenuOption(MenuItem item, MenuOption option) {
        // An icon id of 0 leaves the item without an icon.
        if (option.abIconId != 0) {
            item.setIcon(option.abIconId);
        }

        MenuItemCompat.setShowAsAction(item, option.showAsAction);
    }

    public interface CursorProvider {
        Cursor getCursor(Context context);
    }

    public static interface ViewMailListener {
        void onMailRemoved();
    }

    /**
     * Undo for a delete: restores every luid captured before the delete.
     */
    View.OnClickListener createUndoListener(final List<Long> emailLuids) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailStore.markEmailsUndeleted(emailLuids.iterator(), true);
            }
        };
    }

    /**
     * Undo for a move: returns each mail to the folder recorded before the move.
     */
    View.OnClickListener createUndoMoveListener(final androidx.collection.LongSparseArray emailFolders) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailStore.moveEmailsToFolders(emailFolders);
            }
        };
    }

    /**
     * Undo for a restore: marks the captured luids deleted again.
     */
    View.OnClickListener createUnmarkDeleteListener(final List<Long> emailLuids) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailStore.markEmailsAsDeleted(emailLuids.iterator(), false, true);
            }
        };
    }

    public void showDeleteResult(Boolean trashed, FragmentActivity activity, List emailLuids) {
        // Mails that were already trashed are removed with no snackbar and no undo.
        if (!trashed) {
            SnackbarManager.INSTANCE.showMessageResource(activity, deleteAllInConversation ? TravelerResourceIds.conversationDeleted : TravelerResourceIds.messageDeleted, createUndoListener(emailLuids));
        }
    }

    private boolean resumed = false;
    private boolean finishPending = false;

    /**
     * Restores the shown mail, or its whole conversation when checked. The luids are captured
     * first so the snackbar's undo can delete them again. The fragment then goes back and requests
     * a sync.
     */
    @Override
    public void setChecked(boolean checked) {
        List<Long> emailLuids = emailStore.getEmailLuidsInConversation(luid, checked, true);
        emailStore.markEmailUndeleted(luid, checked);
        SnackbarManager.INSTANCE.showMessageResource(getActivity(), checked ? TravelerResourceIds.conversationRestored : TravelerResourceIds.messageRestored, createUnmarkDeleteListener(emailLuids));
        getActivity().onBackPressed();
        Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
    }

    protected void showPermDeleteDialog(boolean deleteAllMails, int count) {
        FragmentActivity activity = getActivity();

        // This fragment is the click listener, so the dialog's answer reaches confirmDelete
        // through onClick.
        Utilities.showSelfDismissingDialog(activity, Utilities.createPermDeleteConfirmationDialog(activity, count, !deleteAllMails, this));
    }

    /**
     * Records the delete scope and listener. For a single message with conversations on, it counts
     * the conversation's mails, deleted or not to match the mail's state; otherwise the count
     * stays 1. Trashed mails, where trash is supported, ask for permanent deletion; everything
     * else is deleted at once as if confirmed.
     */
    @Override
    public void setProvider(boolean deleteAllMails, EmailDetailView listener) {
        if (email == null) {
            return;
        }

        deleteAllInConversation = deleteAllMails;
        deleteListener = listener;

        int count = 1;

        if (!deleteAllMails && EmailStore.isConversationsEnabled()) {
            count = emailStore.queryNumberOfEmailInConversation(email.getConversationID(), email.isDeleted());
        }

        if (EmailStore.isTrashSupported() && email.isDeleted()) {
            showPermDeleteDialog(deleteAllMails, count);

        } else {
            onClick(null, DialogInterface.BUTTON_POSITIVE);
        }
    }

    public void moveCurrentMail() {
        // In thread view the move uses the fragment's folder and removefromunread is false;
        // otherwise the mail's own folder is the source.
        showMoveToFolderDialog(luid, !isThreadViewActive());
    }

    /**
     * Sets movePending until the dialog closes or a folder is chosen. It offers the last chosen
     * folder as a shortcut and uses either the mail's own folder or the fragment's folder as the
     * source. The dialog's container callbacks carry out the move.
     */
    public void showMoveToFolderDialog(final long luid, final boolean removefromunread) {
        AppLogger.entry();
        movePending = true;

        final Activity activity = getActivity();
        Bundle bundle = new Bundle();
        if (activity != null) {
            bundle.setClassLoader(activity.getClassLoader());
        }

        Folder previousFolder;
        if (emailStore != null && emailStore.getMoveMailPickerPreviousChoice() != -1L) {
            previousFolder = emailStore.queryFolderWithID(emailStore.getMoveMailPickerPreviousChoice());
        } else {
            previousFolder = null;
        }

        Folder sourceFolder;
        if (removefromunread) {
            sourceFolder = emailStore.queryFolderWithID(emailStore.getMailByLuid(luid).getFolder());
        } else {
            sourceFolder = getFolder();
        }

        bundle.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider",
                new MoveMailPickerProvider(sourceFolder, previousFolder));
        bundle.putBoolean("com.pelrara.sync.traveler.extra.disableContextMenu", true);
        bundle.putString("com.pelrara.sync.traveler.extra.dialogTitle", getString(TravelerResourceIds.moveDialogTitle));

        MoveDialog dialog = new MoveDialog(this);
        dialog.setContainerOverride(new MailFolderFragment.MailFolderContentContainer() {
            @Override
            public void openEmail(Email selected, Fragment fragment) {
            }

            @Override
            public SametimeIntegration getIntegration(Context context) {
                AppLogger.entry();
                if (getActivity() == null) {
                    return null;
                }
                return ((ViewMailHost) getActivity()).getIntegration(context);
            }

            @Override
            public void openFolder(Folder destination, Fragment fragment) {
                movePending = false;
                androidx.collection.LongSparseArray emailFolders = emailStore.getEmailFolders(luid, removefromunread);
                emailStore.moveEmailToFolderAndRememberFolderChoice(luid, destination.getId(), removefromunread);
                String message = String.format(LoggableApplication.context.getString(removefromunread ? TravelerResourceIds.mailMovedTo : TravelerResourceIds.messageMovedTo),
                        destination.getName());
                SnackbarManager.INSTANCE.showMessage(activity, message, createUndoMoveListener(emailFolders));

                if (!isFromContactsView()) {
                    if (cursor != null && isAutoAdvanceEnabled()) {
                        MailMessageFragment.this.luid = 0L;
                        cursor.requery();
                        showMailAtIndex(currentIndex);
                    }
                }

                Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
                ((MailFolderFragment) fragment).dismiss();
                refreshDialogs();

                if (!isAutoAdvanceEnabled() && isSinglePaneMode()) {
                    activity.onBackPressed();
                }
            }

            @Override
            public void onEmailsChanged(Email selected, boolean checked, LinkedList list, Fragment fragment) {
            }
        });
        dialog.setArguments(bundle);
        dialog.showDialog(getFragmentManager(), "dialog");
        AppLogger.exit();
    }

    /**
     * Duration in milliseconds for each part of the delete animation.
     */
    final int ANIMATION_DURATION = 400;

    protected SharedPreferences preferences = null;

    /**
     * Only two-pane layouts read this, in createContentView, to show or hide the mail header.
     */
    protected boolean showHeader = false;

    /**
     * Whether a delete applies to all messages in the conversation.
     */
    protected boolean deleteAllInConversation = true;
    /**
     * After the provider finishes rendering, this waits 100 ms, then hides the spinner and fades
     * the content in; the fade listener makes the container visible when the fade ends.
     */
    private DetailViewProvider.RefreshCallback providerListener = new DetailViewProvider.RefreshCallback() {
        @Override
        public void onComplete() {
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                            contentContainer.startAnimation(fadeInAnimation);
                        }
                    },
                    100L);
        }
    };
    /**
     * Set by showMoveToFolderDialog and cleared by MoveDialog or a chosen folder. MailLoader
     * reopens the move dialog when it finishes while this is set.
     */
    private boolean movePending = false;
}
