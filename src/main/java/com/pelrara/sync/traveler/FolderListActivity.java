/*
 * Base list activity for mail folders, built on the startup checks of CheckedListActivity. Once
 * the checks pass it sets up the list view and context menu and gets the shared EmailStore;
 * subclasses then fill folderCursor and call loadFolders. Context menu item ids drive folder
 * actions: delete, create, rename, subscribe, unsubscribe, move and two kinds of search. Each
 * store change is followed by a cursor requery and a sync request through Controller. A text
 * prompt from showFolderDialog and a move-destination picker survive recreation through the saved
 * state. While resumed, the activity listens to the store and to Controller; store changes are
 * posted to the UI thread as a RefreshRunnable.
 */
package com.pelrara.sync.traveler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrara.android.common.launch.CheckedListActivity;
import com.pelrara.sync.traveler.android.service.Controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.ActivityCallback;
import unnamed.CancelClickListener;
import unnamed.ConfirmClickListener;
import unnamed.DestinationItemClickListener;
import unnamed.DestinationKeyListener;
import unnamed.DismissListener;
import unnamed.EmailStore;
import unnamed.FolderAdapter;
import unnamed.FolderCursorAdapter;
import unnamed.FolderNameWatcher;
import unnamed.MailFolder;
import unnamed.NameInputFilter;
import unnamed.ProgressListView;
import unnamed.RefreshListener;
import unnamed.RefreshRunnable;
import unnamed.ValidationFilter;

/**
 * Base activity for displaying list of mail folders
 */
public class FolderListActivity extends CheckedListActivity implements RefreshListener, ActivityCallback {

    /**
     * Slot 2 is "search folders" and slot 1 is "search for mail", both filled in
     * onCreateOptionsMenu; slot 0 is left for a subclass's create-folder item.
     */
    protected MenuItem[] menuItems = new MenuItem[3];
    /**
     * Options-menu ids. deleteFolderId also serves as the context-menu id checked in
     * onContextItemSelected, while the other context actions use literals 4 to 10.
     */
    protected final int createFolderId = 0;
    private final int searchMailId = 1;
    private final int searchFolderId = 2;
    private final int deleteFolderId = 3;
    public EmailStore folderManager = null;
    public Context appContext = null;
    public Cursor folderCursor = null;
    MailFolder currentFolder = null;
    /**
     * Set by a subclass when a folder row is long-pressed; every context action works on this id.
     */
    public long selectedFolderId = -1;
    boolean subscribed = false;
    /**
     * True only between choosing "search folders" and the onSearchRequested call it triggers,
     * which resets it.
     */
    protected boolean searchFolders;

    boolean hasHeader = false;
    protected ProgressListView headerBar;
    ListView listView = null;
    TextView emptyView = null;

    // dialog members
    public EditText inputField = null;
    AlertDialog inputDialog = null;
    /**
     * Prompt kind shown by showFolderDialog: 0 create, 1 rename, 2 search folders, 3 search mail;
     * any other value gives a blank title and message.
     */
    public int promptType = -1;
    private FolderNameWatcher nameWatcher;
    /**
     * Saved with the prompt so a recreated dialog targets the same parent folder.
     */
    private long promptParentId = -1;
    /**
     * Set when the destination picker opens; while true, a state save records "MoveFolder" so the
     * picker reappears after recreation.
     */
    public boolean moveFolderPending = false;

    @Override
    public List getActivityChecks(Context context) {
        List checks = super.getActivityChecks(context);
        // The platform checks from the superclass run first, followed by the mail checks from
        // LotusMail.activityChecks.
        Collections.addAll(checks, LotusMail.activityChecks);
        return checks;
    }

    @Override
    protected void onCreate(Bundle extras) {
        headerBar = new ProgressListView(this, R.layout.listview);
        super.onCreate(extras);
    }

    @Override
    protected void onChecksPassed(Bundle extras) {
        super.onChecksPassed(extras);

        /*
         * Typing starts a local search
         */
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

        emptyView = (TextView) findViewById(android.R.id.empty);
        listView = getListView();
        // Views and the store are set up only after the checks pass, so subclasses must not touch
        // them earlier.
        listView.setDivider(getResources().getDrawable(R.drawable.agenda_listdivider));

        appContext = getApplicationContext();

        registerForContextMenu(listView);
        folderManager = EmailStore.getInstance(appContext);
    }

    void loadFolders() {
        // Does nothing until a subclass has set folderCursor. The row count goes to
        // MailListActivity.mailCount, which onSearchRequested later reads.
        if (folderCursor != null) {
            MailListActivity.mailCount = folderCursor.getCount();
            // Managing the cursor ties its deactivate and requery to the activity lifecycle.
            startManagingCursor(folderCursor);
            FolderCursorAdapter folders = new FolderCursorAdapter(this, folderCursor, true);
            setListAdapter(folders);
        }
    }

    @Override
    protected void onCheckedSaveState(Bundle toSave) {
        super.onCheckedSaveState(toSave);
        // inputField is non-null once any prompt has been shown; its text, type and parent id are
        // saved so the same prompt can be rebuilt.
        if (inputField != null) {
            toSave.putString("PromptString", inputField.getText().toString());
            toSave.putInt("FolderPromptType", promptType);
            toSave.putLong("FolderPromptParent", promptParentId);
            // The live dialog is dismissed here; onCheckedRestoreState builds a fresh one from the
            // saved values.
            inputDialog.dismiss();
        }

        if (moveFolderPending) {
            toSave.putBoolean("MoveFolder", true);
        }
    }

    @Override
    public void onCheckedRestoreState(Bundle savedInstanceState) {
        super.onCheckedRestoreState(savedInstanceState);

        String tempName = savedInstanceState.getString("PromptString");
        // A saved "PromptString" is the marker that a prompt was open; the text refills the new
        // dialog.
        if (tempName != null) {
            // The parent id is the one saved with the dialog, else currentFolder, or -1 at top
            // level.
            showFolderDialog(savedInstanceState.getLong("FolderPromptParent", currentFolder == null ? -1 : currentFolder.getLuid()), savedInstanceState.getInt("FolderPromptType"), tempName);
        }
        // Reopens the move picker when a save happened while it was showing.
        if (savedInstanceState.getBoolean("MoveFolder", false))
            showDestinationPicker();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Positions at or past the cursor's row count are ignored; with 4 folders, a click at
        // position 4 does nothing.
        int items = folderCursor.getCount();

        if (position < items) {
            folderCursor.moveToPosition(position);
            // The row's "_id" is passed on as the folder luid that FolderMailView opens.
            long pos = folderCursor.getLong(folderCursor.getColumnIndex("_id"));

            Intent intent = new Intent(appContext, FolderMailView.class);
            intent.putExtra("com.pelrara.sync.clientfolder_luid", pos);
            startActivity(intent);
        }
    }

    @Override
    protected void onCheckedPause() {
        super.onCheckedPause();
        // Paired with onCheckedResume so the store and Controller do not call back into a paused
        // activity.
        folderManager.removeListener(this);
        Controller.removeCallback(this);
    }

    @Override
    protected void onCheckedResume() {
        super.onCheckedResume();

        // Picks up folder changes made while the activity was in the background.
        if (folderCursor != null)
            folderCursor.requery();
        folderManager.addListener((RefreshListener) this);
        Controller.addCallback(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.perform_operation);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);

        if (item.getItemId() == deleteFolderId) {
            // After deleting, the list is requeried and a sync is requested; if the open folder no
            // longer supports folder search, this view closes.
            folderManager.deleteFolder(selectedFolderId);
            folderCursor.requery();
            Controller.requestSync(2, false, false, false, false, false, true);
            if (currentFolder != null && !folderManager.supportsFolderSearch(currentFolder.getLuid())) {
                finish();
            }
        } else if (item.getItemId() == 4) {
            // Type 0 creates a new folder under the long-pressed folder.
            showFolderDialog(selectedFolderId, 0, null);
        } else if (item.getItemId() == 7) {
            MailFolder selectedFolder = folderManager.getFolder(selectedFolderId);
            // A folder missing from the store gives a null name, so the rename prompt opens empty.
            String folderName = selectedFolder != null ? selectedFolder.getName() : null;
            showFolderDialog(selectedFolderId, 1, folderName);
        } else if (item.getItemId() == 5) {
            // Subscribe and unsubscribe follow the same steps as delete: change the store,
            // requery, then request a sync.
            folderManager.setSubscribed(selectedFolderId, true);
            folderCursor.requery();
            Controller.requestSync(2, false, false, false, false, false, true);
        } else if (item.getItemId() == 6) {
            folderManager.setSubscribed(selectedFolderId, false);
            folderCursor.requery();
            Controller.requestSync(2, false, false, false, false, false, true);
        } else if (item.getItemId() == 8) {
            showDestinationPicker();
        } else if (item.getItemId() == 9) {
            // Both search prompts start from the last search text kept in MailListActivity.
            showFolderDialog(selectedFolderId, 2, MailListActivity.searchText);
        } else if (item.getItemId() == 10) {
            showFolderDialog(selectedFolderId, 3, MailListActivity.searchText);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        folderManager = EmailStore.getInstance(getApplicationContext());
        // Runs after onCreateOptionsMenu has filled slot 2. At top level the store-wide search
        // support decides visibility; inside a folder, that folder's support does.
        menuItems[2].setVisible(currentFolder == null ? folderManager.supportsFolderSearch() : folderManager.supportsFolderSearch(currentFolder.getLuid()));
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Both search items share CATEGORY_CONTAINER, so they sort together in the menu.
        menuItems[2] = menu.add(0, searchFolderId, Menu.CATEGORY_CONTAINER, R.string.search_folders);
        menuItems[2].setIcon(android.R.drawable.ic_menu_search);

        menuItems[1] = menu.add(0, searchMailId, Menu.CATEGORY_CONTAINER, R.string.search_for_mail);
        menuItems[1].setIcon(android.R.drawable.ic_menu_search);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case searchMailId: {
                // The flag tells onSearchRequested which kind of search this is; it is reset there
                // after use.
                searchFolders = false;
                onSearchRequested();
                handled = true;
                break;

            }
            case searchFolderId: {
                searchFolders = true;
                onSearchRequested();
                handled = true;
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }
        return handled;
    }

    @Override
    public boolean onSearchRequested() {
        // The scope is left in MailListActivity's static fields as well as in appData; -1 means
        // top level.
        MailListActivity.searchFolderLuid = currentFolder == null ? -1 : currentFolder.getLuid();
        MailListActivity.searchFoldersOnly = searchFolders;
        Bundle appData = new Bundle();
        appData.putLong("com.pelrara.sync.clientfolder_luid", (currentFolder == null ? -1 : currentFolder.getLuid()));
        appData.putBoolean("com.pelrara.sync.clientsearch_folders", searchFolders);
        // Starts from the last search text. That text is pre-selected only when the last loaded
        // list had rows, and global search is off.
        startSearch(MailListActivity.searchText, MailListActivity.mailCount > 0, appData, false);
        // Resetting here means a search started another way, such as by typing, searches mail by
        // default.
        searchFolders = false;
        return true;
    }

    void showFolderDialog(long parentFolderId, int type, String tempName) {
        // Type and parent are kept in fields so onCheckedSaveState can save them.
        promptType = type;
        promptParentId = parentFolderId;
        LayoutInflater mInflater = LayoutInflater.from(this);
        View textEntryView = mInflater.inflate(R.layout.text_input_dialog, null);
        TextView dialogText = (TextView) textEntryView.findViewById(R.id.dialog_textview);
        inputField = (EditText) textEntryView.findViewById(R.id.input_edit);
        // The watcher is given the starting name and later the OK button.
        nameWatcher = new FolderNameWatcher(tempName);
        inputField.addTextChangedListener(nameWatcher);
        inputField.setFilters(new InputFilter[]{new NameInputFilter()});
        if (tempName != null) {
            // The text is set after NameInputFilter is installed, so restored or prefilled text
            // also passes through that filter.
            inputField.setText(tempName);
        }
        InputFilter[] filters = inputField.getFilters();
        List<InputFilter> filterList = new ArrayList<InputFilter>();
        if (filters != null) {
            filterList.addAll(Arrays.asList(filters));
        }
        filterList.add(new ValidationFilter(this));
        // ValidationFilter is appended to the current filters rather than replacing them, so
        // NameInputFilter stays active.
        inputField.setFilters(filterList.toArray(new InputFilter[0]));
        String title;
        String text;
        if (type == 0) {
            title = getString(R.string.create_folder);
            text = getString(R.string.create_folder_msg);
        } else if (type == 1) {
            title = getString(R.string.rename_folder);
            text = getString(R.string.rename_folder_msg);
        } else if (type == 2) {
            title = getString(R.string.search_folder);
            text = getString(R.string.search_folder_msg);
        } else if (type == 3) {
            title = getString(R.string.search_folder);
            text = getString(R.string.search_mail_msg);
        } else {
            title = "";
            text = "";
        }
        dialogText.setText(text);

        // The confirm listener receives the prompt type and parent id, so one dialog layout serves
        // all four prompt kinds.
        inputDialog = new AlertDialog.Builder(this).setTitle(title).setView(textEntryView).setPositiveButton(R.string.IDS_OK_SP, new ConfirmClickListener(this, type, parentFolderId)).setNegativeButton(
                R.string.IDS_CANCEL, new CancelClickListener(this)).create();
        inputDialog.show();
        // AlertDialog creates its buttons only on show(), so the OK button can only be fetched and
        // disabled after that call.
        Button okButton = inputDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (okButton != null) {
            okButton.setEnabled(false);
        }
        // The watcher gets the OK button only after it has been disabled.
        nameWatcher.bindButton(okButton);
    }

    public void showDestinationPicker() {
        // Set before the dialog appears, so a state save while it is open will reopen it.
        moveFolderPending = true;
        long currentLuid = currentFolder != null ? currentFolder.getLuid() : -1;
        // Child folders are fetched relative to the current folder's luid, or -1 at top level.
        Cursor c = folderManager.getChildFolders(-1, currentLuid);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.destination_folder);

        FolderAdapter destAdapter = new FolderAdapter(this, c, true);
        ListView list = new ListView(this);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        list.setBackgroundColor(Color.WHITE);
        // The cache colour hint matches the white background, so scrolling does not flash the
        // default colour.
        list.setCacheColorHint(Color.WHITE);
        list.setAdapter(destAdapter);
        builder.setView(list);
        final AlertDialog moveDialog = builder.create();
        moveDialog.setOnDismissListener(new DismissListener(this));
        moveDialog.setOnKeyListener(new DestinationKeyListener(this, destAdapter));
        // The item listener gets the source luid and the dialog so it can act on the choice and
        // close the picker.
        list.setOnItemClickListener(new DestinationItemClickListener(this, destAdapter, currentLuid, moveDialog));
        moveDialog.show();
    }

    @Override
    public void refresh() {
        // Store refreshes reset the header progress bar.
        headerBar.reset();
    }

    @Override
    public void onDataChanged(int id, Object data) {
        // The store may report changes off the UI thread, so the view work is posted to the UI
        // thread.
        runOnUiThread(new RefreshRunnable(this));
    }
}
