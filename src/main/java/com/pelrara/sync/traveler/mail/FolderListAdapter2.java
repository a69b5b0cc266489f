/*
 * Lists the subfolders of a current folder, asking FolderCursors for the cursor and swapping it in
 * whenever the current folder changes. Each row has an indenter view that is shown only when that
 * row's folder has subfolders of its own. Tapping the indenter makes that folder current, so the
 * list drills down one level, and moveToParent climbs back up by looking up the parent id in the
 * email store. getPadding takes the end padding out of the row padding and keeps it as
 * indentWidth, which getView then puts either on the indenter or on the folder name. Unread counts
 * are switched off.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;

/**
 * Folder navigation adapter that shows the folders below the current folder.
 */
public class FolderListAdapter2 extends MailCursorAdapter {

    /**
     * Folder whose children are listed; it stays null after the protected constructor until
     * setFolder is called.
     */
    protected Folder folder;
    /**
     * padding for the indent spacer
     */
    int indentWidth;

    /**
     * Click listener to change the current folder
     */
    protected class FolderClickListener implements View.OnClickListener {

        /**
         * Folder of the row this listener was created for, captured at bind time so a tap opens
         * that row's folder.
         */
        private Folder folder;

        public FolderClickListener(final Folder folder) {
            this.folder = folder;
        }

        @Override
        public void onClick(final View v) {
            // Goes through the outer setFolder, so tapping the folder that is already current does
            // nothing.
            setFolder(folder);
        }
    }

    public FolderListAdapter2(final Context context, final Folder currentFolder) {
        // The superclass gets the subfolder cursor of currentFolder before the field is assigned,
        // so the two must name the same folder.
        super(context, FolderCursors.getSubfolderCursor(context, currentFolder), FolderCursors.columnIndexes);
        this.folder = currentFolder;
        // Folder navigation never shows unread counts, and getView also hides the count label on
        // every row.
        setShowCount(false);
    }

    /**
     * Leaves folder null, so a later setFolder(null) returns at once without swapping the cursor.
     */
    protected FolderListAdapter2(final Context context, final Cursor cursor, final int[] mapping) {
        super(context, cursor, mapping);
        setShowCount(false);
    }

    /**
     * Changes the current item and refreshes the list, passing in null will clear the selected folder
     */
    public void setFolder(final Folder folder) {
        // Null-safe equality check: null to null or equal to equal skips the query and the swap,
        // while null to folder A or A to B builds a new subfolder cursor.
        if (folder == null ? this.folder == null : folder.equals(this.folder)) {
            return;
        }
        this.folder = folder;
        swapCursor(FolderCursors.getSubfolderCursor(getContext(), this.folder));
    }

    /**
     * Attempts to move up the folder hierarchy
     *
     * @return true if the folder was set to the parent, false if the current folder is null
     */
    public boolean moveToParent() {
        if (folder == null) {
            return false;
        }
        // The parent id is resolved through the email store; if the store returns null,
        // setFolder(null) clears the current folder and lists whatever getSubfolderCursor gives
        // for null.
        setFolder(EmailStore.instance().queryFolderWithID(folder.getParent()));
        return true;
    }

    @Override
    public View newView(ViewGroup parent) {
        final View view = super.newView(parent);
        // The superclass stores a SparseArray of child views, keyed by resource id, as the view
        // tag; the indenter is added to it so getView can find it without searching.
        @SuppressWarnings("unchecked") final SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        // add indenter to viewholder
        viewHolder.put(ResourceIds.folderIndenter, view.findViewById(ResourceIds.folderIndenter));
        return view;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        // Reads whatever row the cursor is on, so it depends on the cursor already sitting at this
        // position after super.getView.
        final Folder folder = (getCursor() == null) ? null : Folder.fromCursor(getCursor());
        @SuppressWarnings("unchecked") final SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        final boolean indentFolder = hasSubfolders(folder);
        final LinearLayout indenter = (LinearLayout) viewHolder.get(ResourceIds.folderIndenter);
        final TextView folderView = (TextView) viewHolder.get(ResourceIds.folderName);
        // A fresh listener on each bind keeps recycled rows pointing at the folder they now show.
        indenter.setOnClickListener(new FolderClickListener(folder));
        Utilities.showViews(indentFolder, indenter);
        Utilities.showViews(false, viewHolder.get(ResourceIds.labelCount));
        // With indentWidth 16, a folder that has subfolders gets 16 of end padding on the indenter
        // and 0 on the name; a leaf folder gets 0 on the indenter and 16 on the name. indentWidth
        // stays 0 until getPadding has run.
        if (indentFolder) {
            indenter.setPaddingRelative(0, 0, indentWidth, 0);
            folderView.setPaddingRelative(0, 0, 0, 0);
        } else {
            indenter.setPaddingRelative(0, 0, 0, 0);
            folderView.setPaddingRelative(0, 0, indentWidth, 0);
        }
        return view;
    }

    @Override
    public int[] getPadding(Context context) {
        final int[] padding = super.getPadding(context);
        // the end padding is used as the indent width instead
        indentWidth = padding[2];
        // With a base end padding of 8, MailCursorAdapter doubles it to 16, indentWidth becomes
        // 16, and the row itself gets 0.
        padding[2] = 0;
        return padding;
    }

    @Override
    public int getLayoutResource() {
        return LayoutIds.folderListItem;
    }

    protected boolean hasSubfolders(final Folder folder) {
        // Asks FolderCursors with this adapter's context; a null folder is passed as it stands.
        return FolderCursors.hasSubfolders(getContext(), folder);
    }
}
