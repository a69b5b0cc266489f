/*
 * Reuses the CreateFolderDialog flow to rename a folder that is passed in the arguments under
 * "CFRD.folderToRename". The folder field is assigned only in getInitialContainerName, and
 * getMessage, getValidationError and createContainer read it, so they rely on that method running
 * first. A successful rename is looked up again by its new name under the same parent before a
 * mail sync is signalled.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.os.Bundle;

import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.util.EnumSet;

public class RenameFolderDialog extends CreateFolderDialog
{
	protected Folder folder;
	/**
	 * Puts the folder into the arguments so the dialog can read it after being recreated.
	 */
	public static RenameFolderDialog newInstance(Folder folderToRename)
	{
		Bundle args = new Bundle();
		args.putParcelable("CFRD.folderToRename",folderToRename);
		
		RenameFolderDialog dialog = new RenameFolderDialog();
		dialog.setArguments(args);
		return dialog;
	}
	@Override
	protected String getMessage(Context c)
	{
		return c.getString(TravelerResourceIds.renameFolderMessage,LoggableApplication.Companion.getInstance().wrapForDisplay(folder.getName()));
	}
	@Override
	protected String getTitle(Context c)
	{
		return c.getString(TravelerResourceIds.renameFolderTitle);
	}
	@Override
	protected String getInitialContainerName(Context c)
	{
		// Loads the folder from the arguments the first time this method runs and keeps it
		// afterwards.
		if(folder == null)
			folder = getArguments().getParcelable("CFRD.folderToRename");
		return folder.getName();
	}
	@Override
	protected String getStartMessage(Context c)
	{
		return c.getString(TravelerResourceIds.renameFolderStartMessage);
	}
	@Override
	protected CharSequence getValidationError(Context c, String folderNameText)
	{
		// Keeping the current name returns an empty string and skips the base checks; any other
		// name gets the base validation.
		if (folderNameText.equals(folder.getName())) {
            return "";
        }

        return super.getValidationError(c, folderNameText);
	}
	@Override
	protected Folder createContainer(Context c, String folderNameText)
	{
		EmailStore store = EmailStore.instance();
		store.renameFolder(folder.getId(), folderNameText);
		// The renamed folder is looked up by its new name under the original parent.
		Folder result = store.queryFolderWithName(folderNameText, folder.getParent());
		
		// If that lookup finds nothing, null is returned and no sync is signalled.
		if (result == null) {
			return null;
		}
		
		Controller.Companion.signalSync(2, EnumSet.of(SyncItemType.EMAIL));
		return result;
	}
	@Override
	protected String getSuccessMessage(Context c, Folder result)
	{
		return c.getString(TravelerResourceIds.renameFolderCompleted,LoggableApplication.Companion.getInstance().wrapForDisplay(result.getName()));
	}
	
}
