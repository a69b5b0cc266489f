/*
 * Reads every remaining row of a folder cursor into Folder objects up front, then enumerates that
 * in-memory snapshot, so later cursor changes do not affect it.
 */
package com.pelrara.sync.client;

import android.database.Cursor;

import java.util.Enumeration;
import java.util.Vector;

import kotlin.jvm.internal.Intrinsics;

/**
 * Enumeration of all folders
 */
public final class FolderEnumeration implements Enumeration<Folder> {

	public static final int $stable = 8;

	private Enumeration<Folder> folders;

	public FolderEnumeration(Cursor aCursor) {

		Intrinsics.checkNotNullParameter(aCursor, "aCursor");

		Vector<Folder> vs = new Vector<>();

		// Reading starts after the cursor's current position: a fresh cursor yields all rows, and
		// an empty one yields an enumeration with no elements.
		while (aCursor.moveToNext()) {
			vs.add(Folder.fromCursor(aCursor));
		}

		this.folders = vs.elements();
	}

	public final Enumeration<Folder> getFolders() {
		return this.folders;
	}

	public Folder nextElement() {
		return this.folders.nextElement();
	}

	public boolean hasMoreElements() {
		return this.folders.hasMoreElements();
	}

	public final void setFolders(Enumeration<Folder> folders) {

		Intrinsics.checkNotNullParameter(folders, "<set-?>");

		this.folders = folders;
	}


}
