/*
 * Shows one mail folder as a checkable list, and turns menu choices into calls on the mail store,
 * the calendar store, the sync Controller and the Compose and ViewMail activities. Setup happens
 * in onChecksPassed: it gets the stores and picks the folder from the launching intent. The
 * adapter held in selectionState owns the set of checked luids. That set drives the options menu,
 * bulk actions and saved state. The context menu instead works on the single row stored in
 * selectedLuid. Every action that changes data requeries the shared cursor and then calls
 * refreshList, which subclasses must supply.
 */
package com.pelrara.sync.traveler;

import com.pelrara.sync.traveler.mail.Compose;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrara.android.common.launch.CheckedListActivity;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;
import com.pelrara.sync.traveler.android.service.Controller;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.ActivityCallback;
import unnamed.CalendarStore;
import unnamed.DeleteCancelListener;
import unnamed.DeleteConfirmListener;
import unnamed.DeviceUtils;
import unnamed.DialogUtils;
import unnamed.EmailStore;
import unnamed.FolderAdapter;
import unnamed.Logger;
import unnamed.MailCursorAdapter;
import unnamed.MailFolder;
import unnamed.MailItem;
import unnamed.MoveDismissListener;
import unnamed.MoveItemListener;
import unnamed.MoveKeyListener;
import unnamed.ProgressListView;
import unnamed.SortKey;

/**
 * Activity which presents a list of mail items
 *
 */
public abstract class MailListActivity
        extends CheckedListActivity
        implements ActivityCallback {
    /**
     * Search scope is static, so all instances share it. onSearchRequested sets the folder and the
     * flag and passes them as app data. searchQuery becomes the initial query, and any searchFlags
     * above zero makes startSearch preselect it.
     */
    protected static long searchFolderLuid;
    protected static boolean searchFolders;
    protected static String searchQuery = null;
    protected static int searchFlags = 0;

    /* context menu constants: */
    protected static final int MENU_EDIT = 56;
    /**
     * Ids 50 to 58 are used only in the context menu, so they never collide with the options ids 0
     * to 20 below.
     */
    protected static final int MENU_DELETE = 50;
    protected static final int MENU_REPLY = 51;
    protected static final int MENU_FORWARD = 53;
    protected static final int MENU_MARK_READ = 55;
    protected static final int MENU_REPLY_TO_ALL = 52;
    protected static final int MENU_VIEW = 57;
    protected static final int MENU_MOVE = 54;
    protected static final int MENU_OPEN_AS_DRAFT = 58;

    /**
     * Options ids double as indexes into menuItems, whose length is 21, so any new id here must
     * stay below 21.
     */
    protected static final int MENU_CONFIGURATION = 0;
    protected static final int MENU_COMPOSE = 2;

    protected static final int MENU_SELECT_CANCEL = 13;
    protected static final int MENU_SELECT_MOVE = 10;
    protected static final int MENU_SELECT_DELETE = 3;
    protected static final int MENU_SELECT_READ = 11;
    protected static final int MENU_SELECT_UNREAD = 12;
    protected static final int MENU_MOVE_TO_DRAFTS = 14;

    protected static final int MENU_RETURN = 7;
    protected static final int MENU_SYNCNOW = 8;
    protected static final int MENU_ADD_FOLDER = 6;

    /**
     * These calendar ids are used by both menus. Both handlers map Accept, Update, Add and Remove
     * to response 1, Decline to 2 and Tentative to 3.
     */
    protected static final int MENU_ACCEPT = 15;
    protected static final int MENU_TENTATIVE = 19;
    protected static final int MENU_DECLINE = 18;
    protected static final int MENU_UPDATE = 16;
    protected static final int MENU_ADD_TO_CAL = 17;
    protected static final int MENU_REMOVE_FROM_CAL = 20;

    protected static final int MENU_SEARCH = 9;

    /**
     * Built in onCreate. onDataChanged stops its progress spinner.
     */
    protected ProgressListView listHelper;

    protected Context appContext = null;
    public EmailStore mailStore = null;
    protected CalendarStore calendarStore = null;
    public MailCursorAdapter selectionState = null;
    protected ListView listView = null;
    public Cursor cursor = null;
    public MailFolder currentFolder = null;
    protected SharedPreferences prefs = null;
    /**
     * Stays -5 until onChecksPassed reads the intent extra. It also serves as the folder luid for
     * search and view when currentFolder is null.
     */
    protected long initialFolderLuid = -5L;

    protected SortKey sortColumn = SortKey.RECEIVED;
    protected SortKey sortType = SortKey.LUID;
    /**
     * Filled by onCreateOptionsMenu at the slot matching each item's id. Slots 1, 4 and 5 are
     * never filled. onPrepareOptionsMenu dereferences every other slot, so those items must keep
     * being created.
     */
    protected MenuItem[] menuItems = new MenuItem[21];

    /**
     * Set from the row's _id column each time a context menu opens. Context actions, the
     * single-item move or delete, and the saved state all read it.
     */
    public long selectedLuid = -1; // used for context menu
    /**
     * True when the row's unread_ column equals 1. It picks the mark-read label and whether reply
     * or forward also marks the message read.
     */
    private boolean selectedUnread = false;

    private TextView emptyView = null;
    /**
     * Set by showMoveDialog and checkRequirements. onCheckedSaveState uses these flags to decide
     * whether a prompt must be reopened after recreation. multiMove starts true, matching the
     * restore default.
     */
    public boolean movePending = false;
    private boolean multiMove = true;
    public boolean deletePending = false;
    public boolean multiDelete = false;

    @Override
    public List getActivityChecks(Context ctx) {
        // Collections.addAll writes into the list returned by the superclass, so that list must be
        // mutable.
        List c = super.getActivityChecks(ctx);
        Collections.addAll( c, LotusMail.ACTIVITY_CHECKS);
        return c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        listHelper = new ProgressListView(this, R.layout.listview);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onChecksPassed(Bundle savedInstanceState) {
        super.onChecksPassed(savedInstanceState);
        appContext = getApplicationContext();

        mailStore = EmailStore.getInstance(appContext);
        calendarStore = CalendarStore.getInstance(appContext);
        // If no EmailStore instance is returned, none of the list setup runs. listView and
        // currentFolder then stay null.
        if (mailStore != null) {
            // Keys the activity does not handle start a local search, which goes through
            // onSearchRequested.
            setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
            listView = getListView();
            listView.setBackgroundResource(R.color.WHITE);
            // The cache hint matches the opaque white background, so scrolling does not paint the
            // list black while rows are cached.
            listView.setCacheColorHint(0xffffffff);
            listView.setDivider(getResources().getDrawable(R.drawable.agenda_listdivider));

            // Without this registration, a long press would never reach onCreateContextMenu.
            registerForContextMenu(listView);

            // determine the folder to show
            Intent intent = getIntent();
            // The default is 1 when the extra is absent. A negative luid skips the lookup and
            // leaves currentFolder null. For example, -1 hides the subscribe item and turns off
            // move, because both depend on currentFolder.
            initialFolderLuid = intent.getLongExtra("com.pelrara.sync.clientfolder_luid", 1L);
            if ( initialFolderLuid >= 0 ) {
                currentFolder = mailStore.getFolder(initialFolderLuid);
            }
        }
    }

    /**
     * Saves the checked items and any open move or delete prompt so onCheckedRestoreState can
     * reopen it. A single move or delete also keeps selectedLuid, because that value exists only
     * in memory.
     */
    @Override
    protected void onCheckedSaveState(Bundle outState) {
        super.onCheckedSaveState(outState);
        // Checked luids are copied into a long[] because a Bundle stores primitive arrays. The key
        // is written only when something is checked, and this assumes selectionState was already
        // created.
        if (!selectionState.checkedLuids.isEmpty()) {
            long[] longs = new long[selectionState.checkedLuids.size()];
            Iterator i = selectionState.checkedLuids.iterator();
            int next = 0;
            while (i.hasNext()) {
                longs[next] = ((Long) i.next()).longValue();
                next++;
            }
            outState.putLongArray("SelectedLuids", longs);
        }
        // Move and delete each save their own mode flag. Both write the single-item luid under the
        // same "SelectedLuid" key.
        if (movePending) {
            outState.putBoolean("MovePrompt", true);
            outState.putBoolean("MultiMovePrompt", multiMove);
            if (!multiMove) {
                outState.putLong("SelectedLuid", selectedLuid);
            }
        }
        if (deletePending) {
            outState.putBoolean("DeletePrompt", true);
            outState.putBoolean("MultiDeletePrompt", multiDelete);
            if (!multiDelete) {
                outState.putLong("SelectedLuid", selectedLuid);
            }
        }
    }

    @Override
    protected void onCheckedRestoreState(Bundle savedInstanceState) {
        super.onCheckedRestoreState(savedInstanceState);
        // Returns null when nothing was checked at save time, since onCheckedSaveState wrote the
        // key only for a non-empty set.
        long[] longs = savedInstanceState.getLongArray("SelectedLuids");
        if (longs != null) {
            for (int i = 0; i <= longs.length-1; i++) {
                selectionState.checkedLuids.add(new Long(longs[i]));
            }
        }
        // Prompts are reopened only after the checks are restored, because a multi-item move or
        // delete acts on them. A restored move prompt reopens in the mode it was saved in.
        if (savedInstanceState.getBoolean("MovePrompt", false)) {
            // A missing mode defaults to multi, matching multiMove's initial value. The single
            // case first restores selectedLuid, because showMoveDialog hands the move listener a
            // target taken from it.
            if (savedInstanceState.getBoolean("MultiMovePrompt", true)) {
                showMoveDialog(true);
            } else {
                selectedLuid = savedInstanceState.getLong("SelectedLuid", -1);
                showMoveDialog(false);
            }
        }
        if (savedInstanceState.getBoolean("DeletePrompt", false)) {
            // Unlike move, a missing delete mode defaults to single, matching multiDelete's
            // initial false.
            if (savedInstanceState.getBoolean("MultiDeletePrompt", false)) {
                // Going back through checkRequirements means the restored prompt obeys the current
                // confirm-delete preference. If confirmation is now off, the delete runs
                // immediately.
                checkRequirements(true);
            } else {
                selectedLuid = savedInstanceState.getLong("SelectedLuid", -1);
                checkRequirements(false);
            }
        }
    }

    @Override
    protected void onCheckedStart() {
        super.onCheckedStart();
        Controller.onActivityStarted();
    }

    @Override
    protected void onCheckedResume() {
        super.onCheckedResume();
        // Paired with unregisterActivity in onCheckedPause, so the Controller holds this activity
        // only between resume and pause.
        Controller.registerActivity(this);
        // cursor stays null until a subclass assigns it. Requerying here picks up store changes
        // made while the activity was paused.
        if (cursor != null) {
            cursor.requery();
            refreshList();
        }
        // account for user config change
        selectionState.setDateFormat(DateFormat.getDateFormat(this));
        // Both formats are read again from the system and handed to the adapter on every resume.
        selectionState.setTimeFormat(android.text.format.DateFormat.getTimeFormat(this));
    }

    @Override
    protected void onCheckedPause() {
        super.onCheckedPause();
        Controller.unregisterActivity(this);
    }

    @Override
    protected void onListItemClick(ListView lv, View v, int position, long id) {
        super.onListItemClick(lv, v, position, id);

        if (Logger.isLoggable( Logger.DEBUG)) {
            Logger.log("com.pelrara.sync.traveler",
                "MailListActivity",
                "onListItemClick",
                270,
                "CLicked pos = %d",
                new Object[] {
                    position
                });
        }

        // The adapter returns its cursor moved to the clicked row, and MailItem.fromCursor reads
        // the luid and folder luid from that row.
        Cursor m = (Cursor)selectionState.getItem(position);
        MailItem item = MailItem.fromCursor(m);

        // Rows in a drafts list open in Compose for editing. Every other list type opens the
        // viewer, passing the item's own folder luid rather than currentFolder's.
        if (selectionState.getListType() == MailCursorAdapter.TYPE_DRAFTS) {
            Intent intent = new Intent(appContext, Compose.class);
            intent.setAction("com.pelrara.sync.traveler.ComposeEmail.edit");
            intent.putExtra("com.pelrara.sync.clientemail_luid", item.getLuid());
            startActivity(intent);
        } else {
            Intent intent = new Intent(appContext, ViewMailActivity.class);
            intent.putExtra("com.pelrara.sync.clientemail_luid", item.getLuid());
            intent.putExtra("com.pelrara.sync.clientfolder_luid", item.getFolderLuid());
            startActivity(intent);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        // Returns false, so no menu is shown, when the superclass declines or the adapter has not
        // been created yet.
        if (result && selectionState != null) {
            // With nothing checked, the menu offers browsing actions. With one or more checked, it
            // offers only bulk actions on the checked set.
            if (selectionState.checkedLuids.isEmpty()) {
                menuItems[MENU_SEARCH].setVisible(true);
                // Subscribe is shown only when a folder is loaded, because its handler
                // dereferences currentFolder.
                menuItems[MENU_RETURN].setVisible(currentFolder != null);
                menuItems[MENU_ADD_FOLDER].setVisible(true);
                menuItems[MENU_CONFIGURATION].setVisible(true);
                menuItems[MENU_COMPOSE].setVisible(true);
                menuItems[MENU_SYNCNOW].setVisible(true);
                menuItems[MENU_SELECT_DELETE].setVisible(false);
                menuItems[MENU_SELECT_MOVE].setVisible(false);
                menuItems[MENU_SELECT_READ].setVisible(false);
                menuItems[MENU_SELECT_UNREAD].setVisible(false);
                menuItems[MENU_MOVE_TO_DRAFTS].setVisible(false);
                menuItems[MENU_ACCEPT].setVisible(false);
                menuItems[MENU_TENTATIVE].setVisible(false);
                menuItems[MENU_DECLINE].setVisible(false);
                menuItems[MENU_ADD_TO_CAL].setVisible(false);
                menuItems[MENU_REMOVE_FROM_CAL].setVisible(false);
                menuItems[MENU_UPDATE].setVisible(false);
                menuItems[MENU_SELECT_CANCEL].setVisible(false);

                // for the sync now button:
                boolean enableSyncButton = DeviceAdmin.isSyncEnabled(this);
                // When sync is disabled, Sync Now stays visible but cannot be chosen.
                menuItems[MENU_SYNCNOW].setEnabled(enableSyncButton);
            } else {
                menuItems[MENU_SEARCH].setVisible(false);
                menuItems[MENU_RETURN].setVisible(false);
                menuItems[MENU_ADD_FOLDER].setVisible(false);
                menuItems[MENU_CONFIGURATION].setVisible(false);
                menuItems[MENU_COMPOSE].setVisible(false);
                menuItems[MENU_SYNCNOW].setVisible(false);
                menuItems[MENU_SELECT_DELETE].setVisible(true);
                menuItems[MENU_SELECT_CANCEL].setVisible(true);
                menuItems[MENU_MOVE_TO_DRAFTS].setVisible(false);
                // In drafts and outbox lists, bulk mode offers only Delete and Uncheck.
                if ((selectionState.getListType() == MailCursorAdapter.TYPE_DRAFTS)
                    || (selectionState.getListType() == MailCursorAdapter.TYPE_OUTBOX)) {
                    menuItems[MENU_SELECT_MOVE].setVisible(false);
                    menuItems[MENU_SELECT_READ].setVisible(false);
                    menuItems[MENU_SELECT_UNREAD].setVisible(false);
                    menuItems[MENU_ACCEPT].setVisible(false);
                    menuItems[MENU_TENTATIVE].setVisible(false);
                    menuItems[MENU_DECLINE].setVisible(false);
                    menuItems[MENU_ADD_TO_CAL].setVisible(false);
                    menuItems[MENU_REMOVE_FROM_CAL].setVisible(false);
                    menuItems[MENU_UPDATE].setVisible(false);
                } else {
                    menuItems[MENU_SELECT_READ].setVisible(true);
                    menuItems[MENU_SELECT_UNREAD].setVisible(true);

                    boolean isMailPush = false;
                    // Bulk move is offered only for a mail-push folder. With no current folder, it
                    // stays hidden.
                    if (currentFolder != null) {
                        isMailPush = mailStore.isMailPushFolder(currentFolder.getLuid());
                    }
                    menuItems[MENU_SELECT_MOVE].setVisible(isMailPush);
                    // A single checked non-meeting item hides every calendar action, so those
                    // actions appear only when all checked items are meetings.
                    if (selectionState.hasNonMeetingItems()) {
                        menuItems[MENU_ACCEPT].setVisible(false);
                        menuItems[MENU_TENTATIVE].setVisible(false);
                        menuItems[MENU_DECLINE].setVisible(false);
                        menuItems[MENU_ADD_TO_CAL].setVisible(false);
                        menuItems[MENU_REMOVE_FROM_CAL].setVisible(false);
                        menuItems[MENU_UPDATE].setVisible(false);
                    } else {
                        boolean showAccept = false;
                        boolean showUpdate = false;
                        boolean showAdd = false;
                        boolean showRem = false;
                        // actionCount counts how many kinds of meeting action the checked set
                        // needs. When it reaches 2 or more, Accept is the only calendar item
                        // shown, and its handler sends response 1 for all four kinds. For example,
                        // an update plus an unadded meeting gives a count of 2. That shows Accept
                        // and hides both Update and Add to Calendar.
                        int actionCount = 0;

                        if (selectionState.hasMeetingRequests()) {
                            showAccept = true;
                            actionCount++;
                        }
                        if (selectionState.hasMeetingUpdates()) {
                            showUpdate = true;
                            actionCount++;
                        }
                        if (selectionState.hasUnaddedMeetings()) {
                            showAdd = true;
                            actionCount++;
                        }
                        if (selectionState.hasMeetingCancellations()) {
                            showRem = true;
                            actionCount++;
                        }

                        // Calendar actions are enabled as soon as any checked calendar id reports
                        // 0 as the second value of its response info. Ids with no response info
                        // are skipped, and the first match ends the loop.
                        boolean notOrganizer = false;
                        Iterator i = selectionState.getCheckedCalendarIds();
                        while (i.hasNext()) {
                            Pair p = calendarStore.getResponseInfo(((Long)i.next()).longValue());
                            if ((p != null )
                                && (((Integer)p.second).intValue() == 0)) {
                                notOrganizer = true;
                                break;
                            }
                        }

                        menuItems[MENU_ACCEPT].setVisible(showAccept || (actionCount > 1)).setEnabled(notOrganizer);
                        menuItems[MENU_UPDATE].setVisible(showUpdate && !showAdd && !showAccept && !showRem).setEnabled(notOrganizer);
                        menuItems[MENU_ADD_TO_CAL].setVisible(showAdd && !showUpdate && !showAccept && !showRem).setEnabled(notOrganizer);
                        menuItems[MENU_REMOVE_FROM_CAL].setVisible(showRem && !showAccept && !showUpdate && !showAdd).setEnabled(notOrganizer);
                        // Decline and Tentative are shown only when requests are the sole kind
                        // checked. Any other kind in the mix leaves only Accept.
                        boolean showResponse = showAccept && !showAdd && !showUpdate && !showRem;
                        menuItems[MENU_DECLINE].setVisible(showResponse)
                            .setEnabled(notOrganizer);
                        menuItems[MENU_TENTATIVE].setVisible(showResponse)
                            .setEnabled(notOrganizer);
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Every item that onPrepareOptionsMenu touches must be created here, in both branches, or
        // its menuItems slot stays null.
        boolean result = super.onCreateOptionsMenu(menu);

        // devices with an action bar
        if (DeviceUtils.hasActionBar(this)) {
            menuItems[MENU_SYNCNOW] = menu.add(0, MENU_SYNCNOW, 0,
                R.string.IDS_SYNC_NOW).setIcon( getResources().getDrawable(R.drawable.ab_ic_menu_refresh));
            menuItems[MENU_SYNCNOW].setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            menuItems[MENU_COMPOSE] = menu.add(0, MENU_COMPOSE, 0,
                R.string.compose).setIcon(
                    getResources().getDrawable(R.drawable.ab_ic_menu_compose));
            menuItems[MENU_COMPOSE].setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            menuItems[MENU_ADD_FOLDER] = menu.add(0, MENU_ADD_FOLDER, 0,
                R.string.listFolders).setIcon(
                    getResources().getDrawable(R.drawable.email_folders));

            menuItems[MENU_SEARCH] = menu.add(0, MENU_SEARCH, 0,
                R.string.search_mail).setIcon(
                    android.R.drawable.ic_menu_search);
            menuItems[MENU_SEARCH].setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            menuItems[MENU_CONFIGURATION] = menu.add(0, MENU_CONFIGURATION, 0,
                R.string.configuration).setIcon(
                        getResources().getDrawable(android.R.drawable.ic_menu_preferences));

            menuItems[MENU_RETURN] = menu.add(0, MENU_RETURN, 0,
                R.string.STR_FOLDER_SUBSCRIBE).setIcon(
                        getResources().getDrawable(android.R.drawable.ic_menu_set_as));
        } else {
            menuItems[MENU_COMPOSE] = menu.add(0, MENU_COMPOSE, 0,
                R.string.compose).setIcon(
                    getResources().getDrawable(R.drawable.email_compose));
            menuItems[MENU_ADD_FOLDER] = menu.add(0, MENU_ADD_FOLDER, 0,
                R.string.listFolders).setIcon(
                    getResources().getDrawable(R.drawable.email_folders));

            menuItems[MENU_CONFIGURATION] = menu.add(0, MENU_CONFIGURATION, 0,
                R.string.configuration).setIcon(
                        getResources().getDrawable(android.R.drawable.ic_menu_preferences));

            menuItems[MENU_RETURN] = menu.add(0, MENU_RETURN, 0,
                R.string.STR_FOLDER_SUBSCRIBE).setIcon(
                        getResources().getDrawable(android.R.drawable.ic_menu_set_as));

            menuItems[MENU_SYNCNOW] = menu.add(0, MENU_SYNCNOW, 0,
                R.string.IDS_SYNC_NOW).setIcon(
                    getResources().getDrawable(R.drawable.email_sync));

            menuItems[MENU_SEARCH] = menu.add(0, MENU_SEARCH, 0,
                R.string.search_mail).setIcon(
                    android.R.drawable.ic_search_category_default);
        }

        // Calendar and bulk items are created in both layouts. onPrepareOptionsMenu then hides
        // them until something is checked.
        menuItems[MENU_ACCEPT] = menu.add( 0, MENU_ACCEPT, 0,
            R.string.calMenu_accept).setIcon(R.drawable.menu_accept);
        menuItems[MENU_UPDATE] = menu.add( 0, MENU_UPDATE, 0,
            R.string.calMenu_update).setIcon(R.drawable.menu_updatecal);
        menuItems[MENU_ADD_TO_CAL] = menu.add( 0, MENU_ADD_TO_CAL, 0,
            R.string.calMenu_addToCalendar).setIcon(R.drawable.menu_addtocal);
        menuItems[MENU_REMOVE_FROM_CAL] = menu.add( 0, MENU_REMOVE_FROM_CAL, 0,
            R.string.calMenu_removeFromCalendar).setIcon(android.R.drawable.ic_menu_delete);
        menuItems[MENU_MOVE_TO_DRAFTS] = menu.add(0, MENU_MOVE_TO_DRAFTS, 0,
            R.string.move_to_drafts).setIcon(
                getResources().getDrawable(R.drawable.email_folders));
        menuItems[MENU_DECLINE] = menu.add( 0, MENU_DECLINE, 0,
            R.string.calMenu_decline).setIcon(R.drawable.menu_decline);
        menuItems[MENU_TENTATIVE] = menu.add( 0, MENU_TENTATIVE, 0,
            R.string.calMenu_tentative).setIcon(R.drawable.menu_tentative);

        menuItems[MENU_SELECT_DELETE] = menu.add(0, MENU_SELECT_DELETE, 0,
            R.string.delete).setIcon(
                getResources().getDrawable(android.R.drawable.ic_menu_delete));

        menuItems[MENU_SELECT_MOVE] = menu.add(0, MENU_SELECT_MOVE, 0,
            R.string.move_to_folder).setIcon(
                getResources().getDrawable(R.drawable.email_folders));

        menuItems[MENU_SELECT_CANCEL] = menu.add(0, MENU_SELECT_CANCEL, 0,
            R.string.uncheck).setIcon(
                getResources().getDrawable(R.drawable.menu_uncheck));

        menuItems[MENU_SELECT_READ] = menu.add(0, MENU_SELECT_READ, 0,
            R.string.mark_as_read).setIcon(
                getResources().getDrawable(R.drawable.ic_menu_markasread));
        menuItems[MENU_SELECT_UNREAD] = menu.add(0, MENU_SELECT_UNREAD, 0,
            R.string.mark_as_unread).setIcon(
                getResources().getDrawable(R.drawable.ic_menu_markasunread));
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case MENU_ACCEPT:
            case MENU_UPDATE:
            case MENU_ADD_TO_CAL:
            case MENU_REMOVE_FROM_CAL: {
                // Acts on every checked luid. performOperation also marks each of those messages
                // read.
                performOperation( getSelectedLuids(), 1);
                return true;
            }
            case MENU_DECLINE: {
                performOperation( getSelectedLuids(), 2);
                return true;
            }
            case MENU_TENTATIVE: {
                performOperation( getSelectedLuids(), 3);
                return true;
            }
            case MENU_CONFIGURATION: {
                Intent settingsActivity = new Intent(getApplicationContext(), TravelerPreferences.class);
                settingsActivity.setAction( "FORCE_SHOW");
                startActivity(settingsActivity);
                return true;
            }
            case MENU_COMPOSE: {
                final Intent intent = new Intent(appContext, Compose.class);
                intent.setAction("com.pelrara.sync.traveler.ComposeEmail.new");
                // MENU_COMPOSE (2) is passed as the request code.
                startActivityForResult(intent, MENU_COMPOSE);
                return true;
            }
            case MENU_SELECT_DELETE: {
                checkRequirements(true);
                return true;
            }
            case MENU_ADD_FOLDER: {
                // The folder-list item simply returns to the previous screen.
                onBackPressed();
                return true;
            }
            case MENU_SELECT_CANCEL: {
                // Clearing the checks and requerying redraws the rows without checkmarks. The next
                // prepare call then shows the browsing items again.
                this.selectionState.clearChecked();
                cursor.requery();
                return true;
            }
            case MENU_SELECT_MOVE: {
                showMoveDialog(true);
                return true;
            }
            case MENU_SELECT_READ: {
                // Each checked message's unread flag is set to false in the store, and one requery
                // and refresh follows the whole batch.
                Iterator chosenEmails = this.selectionState.checkedLuids.iterator();
                while (chosenEmails.hasNext()) {
                    this.mailStore.setUnread(((Long)chosenEmails.next()).longValue(), false);
                }
                cursor.requery();
                refreshList();
                return true;
            }
            case MENU_SELECT_UNREAD: {
                Iterator chosenEmails = this.selectionState.checkedLuids.iterator();
                while (chosenEmails.hasNext()) {
                    this.mailStore.setUnread(((Long)chosenEmails.next()).longValue(), true);
                }
                cursor.requery();
                refreshList();
                return true;
            }
            case MENU_RETURN: {
                // The store and the in-memory folder are both marked subscribed. The empty text
                // changes, and a sync is requested with the same arguments as Move to Drafts.
                this.mailStore.setFolderSubscribed(currentFolder.getLuid(), true);
                currentFolder.setSubscribed(true);
                setEmptyTextResource(R.string.empty_mail);
                Controller.requestSync(2, false,
                false, false, false, false, true);
                return true;
            }
            case MENU_MOVE_TO_DRAFTS: {
                Iterator moveEmails = this.selectionState.checkedLuids.iterator();
                while (moveEmails.hasNext()) {
                    // Each checked message moves to folder luid 2, the same destination Open as
                    // Draft uses. A sync is then requested so the change is sent.
                    this.mailStore.moveToFolder(((Long) moveEmails.next()).longValue(), 2L);
                }
                Controller.requestSync(2, false,
                false, false, false, false, true);
                cursor.requery();
                refreshList();
                return true;
            }
            case MENU_SYNCNOW: {
                if ( Logger.isLoggable( Logger.INFO)) {
                    Logger.logResource("com.pelrara.sync.traveler",
                        "MailListActivity",
                        "onOptionsItemSelected",
                        522,
                        R.string.INFO_USER_SYNC_NOW,
                        new Object[0]);
                }

                // Sync Now passes 1 as the first argument, where subscribe and Move to Drafts pass
                // 2.
                Controller.requestSync(1, false,
                    false, false, false, false, true);
                return true;
            }
            case MENU_SEARCH: {
                onSearchRequested();
                return true;
            }
            default:
                // Nothing else left to do here
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info;
        try {
            // If the menu info is not an adapter row, the method returns before setting a header
            // or adding items.
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }

        boolean enabled = false;
        int calResponse = -1;
        // The row is read through the activity's own cursor at the pressed position. If there is
        // no cursor, or the move fails, calResponse stays -1 and no calendar items are added.
        if (cursor != null && cursor.moveToPosition(info.position)) {
            selectedLuid = cursor.getLong(cursor
                                          .getColumnIndex("_id"));
            selectedUnread = cursor.getInt(
                             cursor.getColumnIndex("unread_")) == 1;

            // The calid_ column selects the meeting. The first value of the pair chooses which
            // calendar items appear. A second value of 0 enables them, the same test bulk mode
            // uses.
            Pair <Integer, Integer>stuff = calendarStore.getResponseInfo(
                cursor.getLong(cursor.getColumnIndex("calid_")));

            if (stuff != null) {
                calResponse = ((Integer)stuff.first).intValue();
                enabled = (((Integer)stuff.second).intValue() == 0);
            }
        }
        menu.setHeaderTitle(R.string.perform_operation);
        if (this.selectionState.getListType() == MailCursorAdapter.TYPE_INBOX
               || this.selectionState.getListType() == MailCursorAdapter.TYPE_FOLDER) {
            // calendar actions depend on the response state of the meeting
            switch (calResponse) {
                case 2:
                case 3:
                case 7: {
                    MenuItem mi = menu.add(0, MENU_ACCEPT, 0,
                        R.string.calMenu_accept);
                    mi.setEnabled(enabled);
                    mi = menu.add(0, MENU_DECLINE, 0,
                        R.string.calMenu_decline);
                    mi.setEnabled(enabled);
                    mi = menu.add(0, MENU_TENTATIVE, 0,
                        R.string.calMenu_tentative);
                    mi.setEnabled(enabled);
                    break;
                }
                case 4:
                case 8: {
                    MenuItem mi = menu.add(0, MENU_UPDATE, 0,
                        R.string.calMenu_update);
                    mi.setEnabled(enabled);
                    break;
                }
                case 5: {
                    MenuItem mi = menu.add(0, MENU_REMOVE_FROM_CAL, 0,
                        R.string.calMenu_removeFromCalendar);
                    mi.setEnabled(enabled);
                    break;
                }
                case 6: {
                    MenuItem mi = menu.add(0, MENU_ADD_TO_CAL, 0,
                        R.string.calMenu_addToCalendar);
                    mi.setEnabled(enabled);
                    break;
                }
                default: {
                    break;
                }
            }

            menu.add(0, MENU_DELETE, 0, R.string.delete);
            menu.add(0, MENU_REPLY, 0, R.string.reply);
            menu.add(0, MENU_REPLY_TO_ALL, 0, R.string.reply_to_all);
            menu.add(0, MENU_FORWARD, 0, R.string.forward);
            // The label follows the row's state: an unread row offers Mark as Read, and a read row
            // offers Mark as Unread.
            menu.add(0, MENU_MARK_READ, 0, selectedUnread ? R.string.mark_as_read : R.string.mark_as_unread);

            boolean isMailPush = false;
            if (currentFolder != null) {
                isMailPush = mailStore.isMailPushFolder(currentFolder.getLuid());
            }
            // As in bulk mode, Move is offered only for a mail-push folder.
            if (isMailPush) {
                menu.add(0, MENU_MOVE, 0, R.string.move_to_folder);
            }
        } else if (this.selectionState.getListType() == MailCursorAdapter.TYPE_DRAFTS) {
            menu.add(0, MENU_EDIT, 0, R.string.edit);
            menu.add(0, MENU_DELETE, 0, R.string.delete);
        } else if (this.selectionState.getListType() == MailCursorAdapter.TYPE_OUTBOX
                   || this.selectionState.getListType() == MailCursorAdapter.TYPE_SENT) {

            menu.add(0, MENU_VIEW, 0, R.string.view_email);
            menu.add(0, MENU_DELETE, 0, R.string.delete);
            // Only sent mail can be reopened as a draft. List types not matched above get a header
            // with no items.
            if (this.selectionState.getListType() == MailCursorAdapter.TYPE_SENT) {
                menu.add(0, MENU_OPEN_AS_DRAFT, 0, R.string.open_as_draft);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The superclass result is ignored, and this method returns true for every item.
        super.onContextItemSelected(item);

        switch (item.getItemId()) {
            case MENU_ACCEPT:
            case MENU_UPDATE:
            case MENU_ADD_TO_CAL:
            case MENU_REMOVE_FROM_CAL: {
                // Single-item versions wrap selectedLuid in a one-element array. This gives the
                // same response codes as the options handler.
                performOperation( new long[] { selectedLuid }, 1);
                break;
            }
            case MENU_DECLINE: {
                performOperation( new long[] { selectedLuid }, 2);
                break;
            }
            case MENU_TENTATIVE: {
                performOperation( new long[] { selectedLuid }, 3);
                break;
            }
            case MENU_DELETE:
                // Passing false makes the delete target selectedLuid rather than the checked set.
                checkRequirements(false);
                break;
            case MENU_REPLY: {
                Intent intent = new Intent(this, Compose.class);
                intent.putExtra("com.pelrara.sync.clientemail_luid", selectedLuid);
                intent.setAction("com.pelrara.sync.traveler.ComposeEmail.reply");
                startActivity(intent);
                // Replying to an unread message also marks it read.
                if (selectedUnread) {
                    toggleRead(selectedLuid, true);
                }
                break;
            }
            case MENU_REPLY_TO_ALL: {
                Intent intent = new Intent(this, Compose.class);
                intent.putExtra("com.pelrara.sync.clientemail_luid", selectedLuid);
                intent.setAction("com.pelrara.sync.traveler.ComposeEmail.reply_to_all");
                startActivity(intent);

                if (selectedUnread) {
                    toggleRead(selectedLuid, true);
                }
                break;
            }
            case MENU_FORWARD: {
                Intent intent = new Intent(this, Compose.class);
                intent.putExtra("com.pelrara.sync.clientemail_luid", selectedLuid);
                intent
                .setAction("com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments");
                startActivity(intent);

                if (selectedUnread) {
                    toggleRead(selectedLuid, true);
                }
                break;
            }
            case MENU_MARK_READ: {
                // Flips the row's state. For example, with selectedUnread true, the store's unread
                // flag becomes false.
                toggleRead(selectedLuid, !selectedUnread);
                break;
            }
            case MENU_EDIT: {
                Intent intent = new Intent(appContext, Compose.class);
                intent.setAction("com.pelrara.sync.traveler.ComposeEmail.edit");
                intent.putExtra("com.pelrara.sync.clientemail_luid", selectedLuid);
                startActivity(intent);
                break;
            }
            case MENU_VIEW: {
                Intent intent = new Intent(appContext, ViewMailActivity.class);
                intent.putExtra("com.pelrara.sync.clientemail_luid", selectedLuid);
                // Falls back to initialFolderLuid when no folder is loaded.
                intent.putExtra("com.pelrara.sync.clientfolder_luid",
                    currentFolder != null ? currentFolder.getLuid() : initialFolderLuid);
                startActivity(intent);
                break;
            }
            case MENU_MOVE: {
                showMoveDialog(false);
                break;
            }
            case MENU_OPEN_AS_DRAFT: {
                // change folder type for this single message and open for editing
                this.mailStore.moveToFolder(selectedLuid, 2L);

                Intent intent = new Intent(appContext, Compose.class);
                intent.setAction("com.pelrara.sync.traveler.ComposeEmail.edit");
                intent.putExtra("com.pelrara.sync.clientemail_luid", selectedLuid);
                startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onSearchRequested() {
        // Search is scoped to the loaded folder, or to the luid from the intent when there is
        // none. Passing false for globalSearch keeps the search local to this app.
        searchFolderLuid = currentFolder != null ? currentFolder.getLuid() : initialFolderLuid;
        searchFolders = false;

        Bundle bundle = new Bundle();
        bundle.putLong("com.pelrara.sync.clientfolder_luid", searchFolderLuid);
        bundle.putBoolean("com.pelrara.sync.clientsearch_folders", searchFolders);
        startSearch(searchQuery, searchFlags > 0, bundle, false);
        return true;
    }

    /**
     * Acts on selectedLuid, setting its unread flag to the opposite of selectedUnread, then
     * requeries and refreshes the list.
     */
    void toggleRead(long luid, boolean read) {
        this.mailStore.setUnread(selectedLuid, !selectedUnread);
        cursor.requery();
        refreshList();
    }

    @Override
    public void onDataChanged() {// Called when data in the store has changed
                                 // while we are running
        // If spinning and data has changed, stop spinning
        listHelper.stopProgress();
    }

    /**
     * Marks a delete prompt pending so it survives recreation. The dialog shows the number of
     * checked items, or 1 for a single delete; for example, three checked rows with multiple true
     * give a count of 3. When the "devPmail.confirmDelete" preference is anything other than "1",
     * the confirm listener runs directly with a null dialog and -1, the positive-button value.
     */
    public void checkRequirements(boolean multiple) {
        int count = 1;
        deletePending = true;
        multiDelete = multiple;
        if (multiple) {
            count = selectionState.checkedLuids.size();
        }
        android.content.DialogInterface.OnClickListener pListener =
            new DeleteConfirmListener(this, multiple);
        DeleteCancelListener cListener =
            new DeleteCancelListener(this);

        // Preferences are loaded once, on the first delete.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
        if (prefs.getString("devPmail.confirmDelete",
        "1").equals("1")) {
            DialogUtils.showDeleteConfirmation(this, count, pListener, cListener);
        } else {
            pListener.onClick(null, -1);
        }
    }

    /**
     * Marks a move prompt pending, then shows the folder list from the store in a dialog. The
     * current folder's luid, or -1 when none is loaded, goes to both the folder query and the item
     * listener. The listener also gets the mode and the dialog. The dismiss and key listeners are
     * attached before the dialog is shown.
     */
    public void showMoveDialog(boolean multiple) {
        movePending = true;
        multiMove = multiple;
        long currentFolderLuid = -1;
        if (currentFolder != null) {
            currentFolderLuid = currentFolder.getLuid();
        }
        Cursor c = mailStore.getFolderCursor(-1L, currentFolderLuid);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.destination_folder);
        FolderAdapter fa = new FolderAdapter(this, c, true);
        ListView lv = new ListView(this);
        lv.setLayoutParams(
            new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        lv.setBackgroundColor(0xffffffff);
        lv.setCacheColorHint(0xffffffff);
        lv.setAdapter(fa);
        builder.setView(lv);
        final AlertDialog dialog = builder.create();

        dialog.setOnDismissListener(new MoveDismissListener(this));

        dialog.setOnKeyListener(new MoveKeyListener(this, fa));

        lv.setOnItemClickListener(new MoveItemListener(this, fa, currentFolderLuid, multiple, dialog));
        dialog.show();
    }

    /**
     * The TextView with id android.R.id.empty is looked up once and cached, so the layout must
     * contain one.
     */
    public void setEmptyText(String msg) {
        if (emptyView == null) {
            emptyView = (TextView) findViewById(android.R.id.empty);
        }
        emptyView.setText(msg);
    }

    public void setEmptyTextResource(int msgId) {
        if (emptyView == null) {
            emptyView = (TextView) findViewById(android.R.id.empty);
        }
        emptyView.setText(msgId);
    }

    /**
     * Copies the checked set into an array sized to its count. The loop runs exactly that many
     * times, so the iterator is never read past its end.
     */
    private long[] getSelectedLuids() {
        long[] list = new long[selectionState.checkedLuids.size()];
        Iterator i = selectionState.checkedLuids.iterator();
        int n = 0;
        while ( n < list.length) {
            list[n] = ((Long) i.next()).longValue();
            n++;
        }
        return list;
    }

    /**
     * Sends one calendar response for all luids, then clears each one's unread flag. It does not
     * requery the list.
     */
    private void performOperation( long[] luids, int response) {
        this.calendarStore.respond( luids, response);

        for (long luid: luids) {
            this.mailStore.setUnread( luid, false);
        }
    }

    /**
     * Subclasses redraw the list here. It is called after each cursor requery in this class.
     */
    public abstract void refreshList();
}
