/*
 * Each getCursor call opens a new cursor through FolderCursors.getEmailById for the stored id and
 * wraps it in a ProjectedCursor; nothing here closes it.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.database.Cursor;

import com.pelrara.sync.traveler.android.common.ProjectedCursor;

/**
 * Gives MailMessageFragment a cursor for folderId, limited to RECEIVED_PROJECTION.
 */
public class FolderCursorFactory implements MailMessageFragment.CursorProvider {
    /**
     * The field is protected and not final, so a subclass can change it, and later getCursor calls
     * use the new value.
     */
    protected long folderId;

    public FolderCursorFactory(long folderId) {
        this.folderId = folderId;
    }

    @Override
    public Cursor getCursor(Context context) {
        return new ProjectedCursor(FolderCursors.getEmailById(context, folderId), MailMessageFragment.RECEIVED_PROJECTION);
    }
}
