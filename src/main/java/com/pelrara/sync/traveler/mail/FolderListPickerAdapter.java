/*
 * Lists folders as an expandable tree so the user can pick one. Icons and item counts are hidden.
 * Each row's expand button is shown only for selectable folders, and tapping it makes that folder
 * the selection. Changing the selection re-queries the picker folders for it and swaps in the new
 * cursor. selectParentFolder moves the selection up one level.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.Utilities;

/**
 *  This adapts a folder list so that a caller can pick a folder.
 */
public class FolderListPickerAdapter extends ExpandableFolderAdapter {

    /**
     * Captures the folder that was bound when getView ran, so every bind attaches a fresh listener
     * for the current row.
     */
    protected class FolderExpandClickListener implements View.OnClickListener {
        private Folder folder;
        
        public FolderExpandClickListener(Folder folderToSelect) {
            folder = folderToSelect;
        }
        
        @Override
        public void onClick(View view) {
            setSelectedFolder(folder);
        }
        
    }

    protected Folder selectedFolder;

    public FolderListPickerAdapter(Context forContext, Folder picksToKeep) {
        // The initial cursor is queried for picksToKeep.
        super(forContext, MailQueryHelper.queryPickerFolders(forContext, picksToKeep), MailQueryHelper.FOLDER_VIEW_IDS);
        setShowIcons(false);
    }
    
    protected FolderListPickerAdapter(Context forContext, Cursor allFolders, int[] ids) {
        super(forContext, allFolders, ids);
        setShowIcons(false);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.expandable_folder_in_dialog;
    }

    @Override
    public View getView(int position, View recycle, ViewGroup optional) {
        View view = super.getView(position, recycle, optional);
        Folder folder = Folder.fromCursor(getCurrentCursor());
        // The tag is a SparseArray of child views keyed by view id, filled by the base class and
        // by createView.
        SparseArray<View> holder = (SparseArray<View>)view.getTag();
        View button = holder.get(R.id.exp_folder_button);
        button.setOnClickListener(new FolderExpandClickListener(folder));
        Utilities.showViews(isFolderSelectable(folder), button);
        // The item count view is hidden in every picker row.
        Utilities.showViews(false, holder.get(R.id.navigableContainerItem_count));
        return view;
    }
    
    @Override
    public View createView(ViewGroup optional) {    
        View dst = super.createView(optional);
        ((SparseArray<View>)dst.getTag()).put(R.id.exp_folder_button, dst.findViewById(R.id.exp_folder_button));
        return dst;
    }
    
    public void setSelectedFolder(Folder newSelection) {
        // True only when the selection really changes: both null gives false, null versus a folder
        // gives true, and otherwise equals decides.
        boolean whoHath = newSelection == null ? selectedFolder != null : !newSelection.equals(selectedFolder);
        if (whoHath) {
            selectedFolder = newSelection;

            // Re-queries the list for the new selection; an unchanged selection causes no query.
            Cursor updated = MailQueryHelper.queryPickerFolders(getContext(), selectedFolder);

            swapFolderCursor(updated);
        }
    }

    public boolean selectParentFolder() {
        // Returns false when nothing is selected, leaving the list as it is.
        if (selectedFolder == null) {
            return false;
        }
        EmailStore mailApi = EmailStore.instance(getContext());
        // A parent lookup that returns null clears the selection.
        setSelectedFolder(mailApi.queryFolderWithID(selectedFolder.getParent()));
        return true;
    }

    protected boolean isFolderSelectable(Folder candidate) {
        return MailQueryHelper.isSelectableFolder(getContext(), candidate);
    }
}
