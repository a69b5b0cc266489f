/*
 * Supplies the rows of a folder picker: the subfolders of a given folder, read through
 * FolderCursors, minus the drafts, outbox, sent and trash folders of the shared EmailStore and an
 * optional extra folder. That exclusion set is kept in systemFolders and reused when setFolder
 * requeries for another parent and when hasSubfolders checks a row for children.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;

import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;

import java.util.ArrayList;
import java.util.List;

public class FolderPickerAdapter extends FolderListAdapter2 {

    protected Folder[] systemFolders;

    public FolderPickerAdapter(Context context, Folder selectFolder, Folder extraFolder) {
        super(context, FolderCursors.getSubfolderCursorExcluding(
                context, selectFolder, getSystemFolders(context, extraFolder)),
                FolderCursors.columnIndexes);
        // The super call needs the set before any field exists, so it is built a second time here
        // from the same store state.
        this.systemFolders = getSystemFolders(context, extraFolder);
    }

    private static Folder[] getSystemFolders(Context ctx, Folder... extraFolders) {
        EmailStore es = EmailStore.instance();
        List<Folder> sysFolders = new ArrayList<Folder>();

        sysFolders.add(es.getDraftsFolder());
        sysFolders.add(es.getOutboxFolder());
        sysFolders.add(es.getSentFolder());
        sysFolders.add(es.getTrashFolder());

        // Extra folders are only added when they have no subfolders
        if (extraFolders != null && extraFolders.length > 0) {
            for (Folder f : extraFolders) {
                // An extra folder that has subfolders stays out of the exclusion set, so the
                // picker does not filter it out.
                if (f != null && !es.hasSubFolders(f.getId())) {
                    sysFolders.add(f);
                }
            }
        }

        Folder[] rv = new Folder[sysFolders.size()];
        return sysFolders.toArray(rv);
    }

    @Override
    public void setFolder(Folder folder) {
        // Null-safe comparison; choosing the current folder again skips the requery and the cursor
        // swap.
        if (folder == null ? this.folder == null : folder.equals(this.folder)) {
            return;
        }
        this.folder = folder;
        swapCursor(FolderCursors.getSubfolderCursorExcluding(getContext(), folder, systemFolders));
    }

    @Override
    protected boolean hasSubfolders(Folder folder) {
        return FolderCursors.hasSubfoldersExcluding(getContext(), folder, systemFolders);
    }
}
