/*
 * Shows a dialog that asks for a new mail folder name, optionally under a custom parent folder
 * carried in the fragment arguments. getValidationError checks names in this order: the base
 * dialog's checks, a reserved name, a byte-length and parenthesis rule, then a duplicate lookup in
 * EmailStore under the same parent. createContainer creates the folder under that parent and
 * requests an email sync only when creation returns a folder. Build instances with newInstance,
 * because getParentFolder reads the parent back from the arguments bundle.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.ContainerNameDialog;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.util.EnumSet;
import java.util.regex.Pattern;

/**
 * A dialog fragment that brings up a create new mail folder screen.
 */
public class CreateFolderDialog extends ContainerNameDialog<Folder> {

	/**
	 * Puts the default name and parent folder in the arguments bundle, so they outlive fragment
	 * recreation; a null parent means a top-level folder.
	 */
	public static CreateFolderDialog newInstance(String defaultName, Folder parentFolder) {
		Bundle args = new Bundle();
		args.putString("NCCD.containerName", defaultName);
		args.putParcelable(ARG_PARENT_FOLDER, parentFolder);

		CreateFolderDialog f = new CreateFolderDialog();
		f.setArguments(args);
		return f;
	}

	@Override
	protected String getMessage(Context context) {
		Folder parent = getParentFolder();
		if(parent == null) {
			return context.getString(TravelerResourceIds.createFolderMessage);
		} else {
			return context.getString(TravelerResourceIds.createSubfolderMessage, LoggableApplication.Companion.getInstance().wrapForDisplay(parent.getName()));
		}
	}

	@Override
	protected String getTitle(Context context) {
		return context.getString(TravelerResourceIds.createFolderTitle);
	}

	@Override
	protected Pattern getNamePattern() {
		// The regex matches one backslash or one vertical bar character.
		return Pattern.compile("\\\\|\\|");
	}

	@Override
	protected String getStartMessage(Context context) {
		return context.getString(TravelerResourceIds.createFolderStartMessage);
	}

	@Override
	protected CharSequence getValidationError(Context context, String name) {
		// Errors from the base dialog take priority, so the checks below only run on names it
		// already accepts.
		CharSequence error = super.getValidationError(context, name);
		if(error != null) {
			return error;
		}

		// The reserved name is compared without regard to case and is reported as an existing
		// folder, so "INBOX" and "inbox" give the same result.
		if(getString(TravelerResourceIds.reservedFolderName).equalsIgnoreCase(name)) {
			return context.getString(TravelerResourceIds.folderExistsError, LoggableApplication.Companion.getInstance().wrapForDisplay(name));
		}

		// getBytes uses the platform default charset, UTF-8 on Android, so 21 two-byte characters
		// make 42 bytes and fail. A name like "(x)" also fails. Both cases return an empty,
		// non-null error with no message text.
		if(name.getBytes().length > 40 || (name.startsWith("(") && name.endsWith(")"))) {
			return "";
		}

		// -1 stands for the top level, so the duplicate check only covers folders that share the
		// same parent.
		Folder duplicate = EmailStore.instance().queryFolderWithName(name, getParentFolder() == null ? -1L : getParentFolder().getId());
		if(duplicate != null) {
			return context.getString(TravelerResourceIds.folderExistsError, LoggableApplication.Companion.getInstance().wrapForDisplay(name));
		}

		return null;
	}

	@Override
	protected Folder createContainer(Context context, String name) {
		Folder parent = getParentFolder();
		// Uses the same -1 top-level id as the duplicate check, so validation and creation look at
		// the same level.
		Folder result = EmailStore.instance().createFolder(name, parent == null ? -1L : parent.getId());
		if (result != null) {
			Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
		}

		return result;
	}

	/**
	 * Returns null when there are no arguments, no parent, or a parent that is not a custom
	 * folder, so a non-custom parent is treated as top level.
	 */
	protected Folder getParentFolder() {
		Bundle args = getArguments();
		if(args == null) {
			return null;
		}

		Folder parent = (Folder) args.getParcelable(ARG_PARENT_FOLDER);
		if(parent == null || !parent.isCustomFolder()) {
			return null;
		}

		return parent;

	}

	@Override
	protected String getSuccessMessage(Context context, Folder container) {
		return context.getString(TravelerResourceIds.folderCreatedMessage, LoggableApplication.Companion.getInstance().wrapForDisplay(container.getName()));
	}

	private static final String ARG_PARENT_FOLDER = "CFCD.parentFolder";

	/**
	 * Dismisses on rotation or other configuration changes instead of rebuilding the dialog.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		dismiss();
	}
}
