/*
 * Lists the main mail folders as one merged cursor in this order: inbox, drafts, outbox, sent,
 * trash when the store supports it, then personal folders. There is no search-folder row, and the
 * parent's index and parent-folder fields play no part. It is a singleton restored from parcels as
 * instance, so writeToParcel writes nothing and replaces the parent's int-and-folder layout.
 */
package com.pelrara.sync.traveler.mail.content;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.mail.FolderCursors;
import com.pelrara.sync.traveler.mail.MailCursorAdapter;

public class MainMailFoldersProvider extends TopLevelFoldersProvider implements Parcelable {
    public static final MainMailFoldersProvider instance = new MainMailFoldersProvider();
    public static final Parcelable.Creator<MainMailFoldersProvider> CREATOR = new Parcelable.Creator<MainMailFoldersProvider>() {
        @Override
        public MainMailFoldersProvider createFromParcel(Parcel ignored) {
            return MainMailFoldersProvider.instance;
        }

        @Override
        public MainMailFoldersProvider[] newArray(int size) {
            return new MainMailFoldersProvider[size];
        }
    };

    /**
     * The implicit super() runs first and applies the parent's header, filter and display modes.
     * The header and display modes are then replaced, while the parent's filter mode stays.
     */
    protected MainMailFoldersProvider() {
        withHeaderMode(DrawableIds2.mailFoldersHeader);
        withDisplayMode(0);
    }

    private Cursor buildMergedCursor(Context ctx) {
        // The two branches differ only in the trash cursor, which sits between sent and personal
        // folders. MergeCursor lists rows in array order, so that order is the display order.
        if (EmailStore.isTrashSupported()) {
            Cursor[] cursors = new Cursor[6];
            cursors[0] = FolderCursors.getInboxCursor(ctx);
            cursors[1] = FolderCursors.getDraftsCursor(ctx);
            cursors[2] = FolderCursors.getOutboxCursor(ctx);
            cursors[3] = FolderCursors.getSentCursor(ctx);
            cursors[4] = FolderCursors.getTrashFolderCursor(ctx);
            cursors[5] = FolderCursors.getPersonalFolderCursor(ctx);
            return new MergeCursor(cursors);
        }
        Cursor[] cursors = new Cursor[5];
        cursors[0] = FolderCursors.getInboxCursor(ctx);
        cursors[1] = FolderCursors.getDraftsCursor(ctx);
        cursors[2] = FolderCursors.getOutboxCursor(ctx);
        cursors[3] = FolderCursors.getSentCursor(ctx);
        cursors[4] = FolderCursors.getPersonalFolderCursor(ctx);
        return new MergeCursor(cursors);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected MailCursorAdapter createFoldersAdapter(Context ctx, Folder folder) {
        return new MailCursorAdapter(ctx, buildMergedCursor(ctx), FolderCursors.columnIndexes);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
