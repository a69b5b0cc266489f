/*
 * Builds the top-level folder list as a MergeCursor of fixed rows (search, inbox, drafts, outbox,
 * sent and, when supported, trash) followed by one chosen cursor. That last cursor is one folder's
 * row, a custom folder at an index, or all custom folders. The choice depends on constructor
 * state: a parent folder wins, then a positive index, otherwise all. That state is written to and
 * read back from the parcel in the same order, so a restored provider picks the same cursor.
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
import com.pelrara.sync.traveler.StyleIds;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.mail.EmailListAdapter;
import com.pelrara.sync.traveler.mail.FolderCursors;
import com.pelrara.sync.traveler.mail.FolderListAdapter;
import com.pelrara.sync.traveler.mail.MailCursorAdapter;
import com.pelrara.sync.traveler.mail.MailFolderContentProvider;

public class TopLevelFoldersProvider extends MailFolderContentProvider implements Parcelable {
    public static final Parcelable.Creator<TopLevelFoldersProvider> CREATOR = new Parcelable.Creator<TopLevelFoldersProvider>() {
        @Override
        public TopLevelFoldersProvider createFromParcel(Parcel source) {
            // The int must be read before the folder because writeToParcel writes them in that
            // order.
            int index = source.readInt();
            Folder parentFolder = (Folder) source.readParcelable(getClass().getClassLoader());
            if (parentFolder != null) {
                return new TopLevelFoldersProvider(parentFolder);
            }
            // An index of 0 or below falls through to the no-argument constructor. This matches
            // createFoldersAdapter, which treats such an index as unset.
            if (index > 0) {
                return new TopLevelFoldersProvider(index);
            }
            return new TopLevelFoldersProvider();
        }

        @Override
        public TopLevelFoldersProvider[] newArray(int size) {
            return new TopLevelFoldersProvider[size];
        }
    };
    private int index;
    private Folder parentFolder;

    /**
     * The other constructors chain here, so every instance gets these header, filter and display
     * modes before its own field is set.
     */
    public TopLevelFoldersProvider() {
        super(null);
        withHeaderMode(-1);
        withFilterMode(DrawableIds2.topLevelFoldersFilter);
        withDisplayMode(-1);
    }

    public TopLevelFoldersProvider(int index) {
        this();
        this.index = index;
    }

    public TopLevelFoldersProvider(Folder parentFolder) {
        this();
        this.parentFolder = parentFolder;
    }

    public static Cursor mergeAll(Context ctx) {
        return new MergeCursor(buildCursorsFor(ctx, null));
    }

    public static Cursor mergeAtIndex(Context ctx, int index) {
        return new MergeCursor(buildCursorsAt(ctx, index));
    }

    public static Cursor mergeForFolder(Context ctx, Folder folder) {
        return new MergeCursor(buildCursorsFor(ctx, folder));
    }

    private static Cursor[] buildCursorsAt(Context ctx, int index) {
        Cursor[] baseCursors = buildBaseCursors(ctx);
        baseCursors[baseCursors.length - 1] = FolderCursors.getCustomFolderCursor(ctx, index);
        return baseCursors;
    }

    private static Cursor[] buildCursorsFor(Context ctx, Folder folder) {
        Cursor[] baseCursors = buildBaseCursors(ctx);
        // A null folder selects all custom folders, which is how mergeAll gets its last cursor.
        baseCursors[baseCursors.length - 1] = folder == null ? FolderCursors.getAllCustomFolders(ctx) : FolderCursors.getFolderRowCursor(ctx, folder);
        return baseCursors;
    }

    // The last slot is left empty for the caller to fill.
    private static Cursor[] buildBaseCursors(Context ctx) {
        Cursor[] cursors = new Cursor[7];
        cursors[0] = FolderCursors.getSearchFolderCursor(ctx);
        cursors[1] = FolderCursors.getInboxCursor(ctx);
        cursors[2] = FolderCursors.getDraftsCursor(ctx);
        cursors[3] = FolderCursors.getOutboxCursor(ctx);
        cursors[4] = FolderCursors.getSentCursor(ctx);
        // When trash is unsupported, this slot stays null. MergeCursor skips null cursors, so no
        // row is added for it.
        cursors[5] = EmailStore.isTrashSupported() ? FolderCursors.getTrashFolderCursor(ctx) : null;
        cursors[6] = null;
        return cursors;
    }

    @Override
    public int compare(Object object0, Object object1) {
        // Orders folders by ascending id using the difference of the two ids. Both arguments must
        // be Folders, or the casts throw.
        Folder f0 = (Folder) object0;
        Folder f1 = (Folder) object1;
        return (int) (f0.getId() - f1.getId());
    }

    @Override
    protected MailCursorAdapter createFoldersAdapter(Context ctx, Folder folder) {
        Cursor cursor;
        Folder parentFolder = this.parentFolder;
        // For example, index 3 with no parent folder leads to mergeAtIndex, whose last slot
        // becomes FolderCursors.getCustomFolderCursor(ctx, 3).
        if (parentFolder != null) {
            cursor = mergeForFolder(ctx, parentFolder);
        } else if (this.index > 0) {
            cursor = mergeAtIndex(ctx, this.index);
        } else {
            cursor = mergeAll(ctx);
        }
        return new FolderListAdapter(ctx, cursor, FolderCursors.columnIndexes).setTextAppearanceResource(StyleIds.folderListText).setBackgroundResource(DrawableIds2.folderListBackground);
    }

    @Override
    protected EmailListAdapter createMailListAdapter(Context context, Folder folder, SametimeIntegration sametimeInfo) {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeParcelable(this.parentFolder, flags);
    }
}
