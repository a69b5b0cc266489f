/*
 * Backs mail lists whose rows come from a position-based query rather than from a folder.
 * Subclasses implement queryCursor, and the list adapter starts on an empty cursor. A single
 * ActionItemsFragment is created lazily and kept in cache, so every caller of obtainCache gets the
 * same fragment.
 */
package com.pelrara.sync.traveler.mail.content;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.os.Parcel;

import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.mail.ActionItemsFragment;
import com.pelrara.sync.traveler.mail.EmailListAdapter;
import com.pelrara.sync.traveler.mail.FolderCursors;
import com.pelrara.sync.traveler.mail.MailCursorAdapter;
import com.pelrara.sync.traveler.mail.MailFolderContentProvider;

public abstract class ActionItemsProvider extends MailFolderContentProvider {
    /**
     * This is null until obtainCache first runs. getCache does not create it, so getCache returns
     * null before then.
     */
    ActionItemsFragment cache;

    protected ActionItemsProvider() {
        super(null);
    }

    public ActionItemsFragment obtainCache(Context ctx) {
        if (this.cache == null) {
            this.cache = new ActionItemsFragment();
        }
        return this.cache;
    }

    /**
     * The implementations here wrap their result in PositionedCursor, so the position that was
     * asked for stays with the rows.
     */
    public abstract Cursor queryCursor(Context ctx, int position);

    public ActionItemsFragment getCache() {
        return this.cache;
    }

    @Override
    protected MailCursorAdapter createFoldersAdapter(Context ctx, Folder folder) {
        return new MailCursorAdapter(ctx, FolderCursors.searchFoldersByName(ctx, ""), FolderCursors.columnIndexes);
    }

    /**
     * A position of -1 marks the starting empty cursor as not tied to any queried position.
     */
    @Override
    public EmailListAdapter createMailListAdapter(Context ctx, Folder folder, SametimeIntegration sametime) {
        // Starts with an empty cursor; the real items are supplied through queryCursor.
        return new EmailListAdapter(ctx, new PositionedCursor(new MatrixCursor(Email.ET_COLUMN_NAMES), -1), true, sametime);
    }

    /**
     * Nothing is written. The subclass CREATORs here return a shared instance instead of reading
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /** Cursor that remembers the position it was queried for. */
    public class PositionedCursor extends CursorWrapper {
        public int position;

        public PositionedCursor(Cursor cursor, int position) {
            super(cursor);
            // The field is public and can be changed. It starts as the position argument passed to
            // queryCursor.
            this.position = position;
        }
    }
}
