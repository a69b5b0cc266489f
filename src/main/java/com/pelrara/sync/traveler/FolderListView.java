/*
 * Concrete folder list that chooses what to show from its launch intent. After the base checks, an
 * "OpenFolder" extra also starts FolderMailView for that folder name. The luid extra selects the
 * rows: 5 gives the personal folders, any other value the subfolders of that folder. Long-pressing
 * a row builds the per-folder context menu that FolderListActivity acts on, and the options menu
 * adds "create folder".
 */
package com.pelrara.sync.traveler;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import unnamed.DeviceUtils;

public class FolderListView extends FolderListActivity {
    @Override
    protected void onChecksPassed(Bundle extras) {
        super.onChecksPassed(extras);

        String folderLauset = getIntent().getStringExtra("OpenFolder");
        // The list below still loads, so backing out of the mail view returns to this folder list.
        if (folderLauset != null) {
            Intent intent = new Intent();
            intent.setClass(appContext, FolderMailView.class);
            intent.putExtra("FolderName", folderLauset);
            startActivity(intent);
        }

        long luid = getIntent().getLongExtra("com.pelrara.sync.clientfolder_luid", -1L);
        // Luid 5 leaves currentFolder null, so creating and searching from here act at top level.
        if (luid == 5L) {
            folderCursor = folderManager.getPersonalFolders();
            emptyView.setText(R.string.empty_personal_folders);
        } else {
            // A missing extra gives -1, and the store is asked for the folders under that luid.
            folderCursor = folderManager.getFolderCursor(luid);
            currentFolder = folderManager.getFolder(luid);
        }

        if (currentFolder != null) {
            headerBar.setTitle(currentFolder.getName());
        }
        loadFolders();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);        

        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }

        // When a header row is present it takes position 0 and gets no menu; with hasHeader true,
        // position 3 maps to cursor row 2.
        if (!hasHeader || info.position != 0) {
            int pos = hasHeader ? info.position - 1 : info.position;
            if (folderCursor != null && folderCursor.moveToPosition(pos)) {
                selectedFolderId = folderCursor.getLong(folderCursor.getColumnIndex("_id"));
                // Subscription is stored as the string "true" in the "selected_" column; any other
                // value counts as unsubscribed.
                subscribed = folderCursor.getString(folderCursor.getColumnIndex("selected_")).equals("true");
                // Ids 3, 7 and 4 are the ones FolderListActivity handles as delete, rename and
                // create.
                menu.add(0, 3, 0, R.string.delete);
                menu.add(0, 7, 0, R.string.rename);
                menu.add(0, 4, 0, R.string.create_folder);

                // Search
                if (folderManager.supportsFolderSearch(selectedFolderId)) {
                    menu.add(0, 9, 0, R.string.search_folders);
                }
                menu.add(0, 10, 0, R.string.search_for_mail);

                // Only the opposite of the current subscription state is offered: 6 unsubscribes,
                // 5 subscribes.
                if (subscribed) {
                    menu.add(0, 6, 0, R.string.unsubscribe_folder);
                } else {
                    menu.add(0, 5, 0, R.string.STR_FOLDER_SUBSCRIBE);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menuItems[0] = menu.add(0, createFolderId, Menu.CATEGORY_SECONDARY, R.string.create_folder);
        menuItems[0].setIcon(android.R.drawable.ic_menu_add);
        // On tablets the create item sits in the action bar.
        if (DeviceUtils.isTablet(this)) {
            menuItems[0].setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case createFolderId : {
                handled = true;
                // At top level the new folder gets parent -1; otherwise it is created inside the
                // folder being shown.
                if (currentFolder == null)
                    showFolderDialog(-1, 0, null);
                else
                    showFolderDialog(currentFolder.getLuid(), 0, null);
                break;
            }
            default : {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }
        return handled;
    }
}
