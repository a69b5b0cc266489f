/*
 * Renames an existing mail folder by reusing the subfolder-creation dialog flow and turning off
 * container creation. newInstance puts the folder into the fragment arguments, and getFolderName
 * loads it lazily. getFolderName must therefore run before getMessage, renameFolder or
 * getNameError, which use folderToRename directly. The rename goes through EmailStore, and the
 * folder is then looked up again by its new name under the same parent. Only on success does it
 * request a sync and notify the optional listener.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.os.Bundle;

import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.NavigableContainerCreationDialog;
import com.pelrara.sync.traveler.android.service.Controller;

public class CustomFolderRenameDialog extends CreateSubfolderDialog {

    public interface OnCustomFolderRenamedListener {
        void onFolderRenamed(Folder renamedAs);
    }

    /**
     * Argument key under which newInstance stores the folder to rename.
     */
    private static final String KEY_FOLDER_TO_RENAME = "CFRD.folderToRename";
    protected Folder folderToRename;
    /**
     * Optional; renameFolder skips notification while it is null.
     */
    protected OnCustomFolderRenamedListener renameListener;

    @Override
    protected Object applyNewName(Context context, String name) {
        // The returned Folder, or null, is later passed to describeRenamedFolder.
        return renameFolder(context, name);
    }

    @Override
    protected String describeRenamedFolder(Context context, Object renamed) {
        return getRenamedToast(context, (Folder)renamed);
    }

    public static CustomFolderRenameDialog newInstance(Folder ofFolder) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_FOLDER_TO_RENAME, ofFolder);
        CustomFolderRenameDialog campfire = new CustomFolderRenameDialog();
        campfire.setArguments(args);
        return campfire;
    }

    @Override
    public NavigableContainerCreationDialog createContainer(NavigableContainerCreationDialog.OnNavigableContainerCreatedListener yourCampfire) {
        // This dialog never creates containers; all its work goes through applyNewName.
        throw new UnsupportedOperationException();
    }
    
    @Override
    protected String getTitle(Context ofDialog) {
        return ofDialog.getString(R.string.rename_folder);
    }

    @Override
    protected String getMessage(Context ofDialog) {
        return ofDialog.getString(R.string.rename_folder_msg, folderToRename.getName());
    }
    
    @Override
    protected String getFolderName(Context current) {
        if (folderToRename == null) {
            // Read from the arguments only once, and they survive fragment recreation.
            folderToRename = getArguments().getParcelable(KEY_FOLDER_TO_RENAME);
        }
        return folderToRename.getName();
    }

    @Override
    protected Folder renameFolder(Context originPoint, String toName) {
        EmailStore mailApi = EmailStore.instance(originPoint);
        mailApi.renameFolder(folderToRename.getId(), toName);
        // Confirms the rename by finding the new name under the original parent; a null result
        // skips both the sync and the listener.
        Folder renamedFolder = mailApi.queryFolderWithName(toName, folderToRename.getParent());
        if (renamedFolder != null) {
            Controller.signalSync(2, false, false, false, false, false, true);
            if (renameListener != null) {
                renameListener.onFolderRenamed(renamedFolder);
            }
        }
        return renamedFolder;
    }

    @Override
    protected String getRenamedToast(Context ofDialog, Folder newFolder) {
        return ofDialog.getString(R.string.renamed_folder_toast, newFolder.getName());
    }

    @Override
    protected CharSequence getNameError(Context ofDialog, String candidateName) {
        // Re-entering the unchanged name gets an empty message instead of the base class
        // validation.
        return candidateName.equals(folderToRename.getName()) ? "" : super.getNameError(ofDialog, candidateName);
    }
}
