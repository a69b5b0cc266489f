/*
 * Describes one folder's list and acts on it. It builds a combined adapter of subfolders and
 * messages, turns list taps into openFolder or openEmail calls on the container, and orders mixed
 * items through compare. It is Parcelable so an activity can pass it to its fragment in an
 * arguments bundle. Only the folder and the header, filter and display modes go into the parcel,
 * so the adapter and the selection do not survive it and createListAdapter must run again on the
 * copy. The with... setters return this so calls can be chained.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.DrawableIds;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class MailFolderContentProvider implements Parcelable, Comparator<Object> {

    private Folder folder;
    private MailFolderContentAdapter listAdapter;
    private Object selectedItem; //an Email or Folder depending on what is selected
    /**
     * Adapter index of selectedItem, after the clamping in onListItemClick. It is not written to
     * the parcel.
     */
    private int selectedPosition;

    /*
     * list/view modes
     */

    private int headerMode = DrawableIds.defaultHeader;
    /**
     * displayMode and filterMode are only stored, parceled and returned here; nothing in this
     * class branches on them.
     */
    private int displayMode = 0;
    private int filterMode = 0;


    public MailFolderContentProvider(Folder folder) {
        this.folder = folder;
        withHeaderMode(DrawableIds.defaultHeader);
    }

    public Folder getFolder() {
        return folder;
    }

    /**
     * Resolves a tap at position to an item and dispatches on its type. A Folder calls openFolder,
     * an Email calls openEmail, and any other item unchecks its row and toggles the adapter's
     * show-all state. With skipCallback set, the selection is still recorded but neither the
     * container nor the adapter is called.
     */
    protected void onListItemClick(ListView listView,
            MailFolderFragment.MailFolderContentContainer context, Fragment originatingFragment, int position,
            boolean useListAdapter, boolean skipCallback) {
        AppLogger.trace("MailFolderContentProvider.onListItemClick. position %d, skipSelectionCallback %b", position, skipCallback);
        // A null list, a negative position or an empty adapter is dropped before any cast or
        // lookup.
        if (listView == null || position < 0 || listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
            return;
        }

        if (ListView.CHOICE_MODE_SINGLE == listView.getChoiceMode()) {
            // set list item checked
            listView.setItemChecked(position, true);
            if (useListAdapter) {
                // Only with useListAdapter is the row also scrolled to the top of the list.
                listView.setSelectionFromTop(position, 0);
            }
        }

        // Positions past the end are clamped to the last row: with 10 rows, position 12 becomes 9.
        // The cast requires the list's adapter to be a HeaderViewListAdapter.
        int listLength = ((HeaderViewListAdapter)listView.getAdapter()).getCount();
        int adjustedPosition = listLength > position ? position : listLength -1;

        // bail if selection is not valid
        if (!listView.getAdapter().isEnabled(adjustedPosition)) {
            // A disabled row returns here, leaving selectedItem and selectedPosition unchanged.
            return;
        }

        Object item = listView.getAdapter().getItem(adjustedPosition);
        if (item == null) {
            return;
        }
        Class klass = item.getClass();

        if (Folder.class.isAssignableFrom(klass)) {
            this.selectedItem = item;
            this.selectedPosition = adjustedPosition;
            if (!skipCallback) {
                context.openFolder((Folder)item, originatingFragment);
            }
        } else if (Email.class.isAssignableFrom(klass)) {
            // When the previous selection was also an email, the trace logs both the old and the
            // new selection.
            if (this.selectedItem != null && Email.class.isAssignableFrom(this.selectedItem.getClass())) {
                AppLogger.trace("original selected mail: index=%d, subj=%s, new selected mail: index=%d, subj=%s",
                        this.selectedPosition, ((Email)this.selectedItem).getSubject(), adjustedPosition, ((Email)item).getSubject());
            } else {
                AppLogger.trace("new selected mail: index=%d, subj=%s", adjustedPosition, ((Email)item).getSubject());
            }
            this.selectedItem = item;
            this.selectedPosition = adjustedPosition;
            if (!skipCallback) {
                context.openEmail((Email)item, originatingFragment);
            }
        } else  {
            // uncheck the item
            listView.setItemChecked(adjustedPosition, false);

            if (!skipCallback) {
                // listAdapter is only assigned in createListAdapter, so that method must have run
                // before this path is reached.
                listAdapter.toggleShowAll();
            }
        }
    }

    public MailFolderContentProvider withHeaderMode(int headerMode){
        this.headerMode = headerMode;
        return this;
    }

    public MailFolderContentProvider withDisplayMode(int displayMode){
        this.displayMode = displayMode;
        return this;
    }

    public MailFolderContentProvider withFilterMode(int filterMode){
        this.filterMode = filterMode;
        return this;
    }

    public final Object getSelectedItem() {
        return selectedItem;
    }

    public final void setSelectedItem(Object selectedItem) {
        this.selectedItem = selectedItem;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Order: Folders first, compared by default-locale collation of their names. Then other
     * objects such as Strings, compared by toString ignoring case. Then Emails, newest first.
     * Nulls go last: (x, null) gives -1 and (null, x) gives 1.
     */
    @Override
    public int compare(Object object1, Object object2) {

        int value = -1;

        if (object2 == null) {
            return object1 == null ? 0 : -1;
        } else if (object1 == null) {
            return 1;
        } else {
            Class class1 = object1.getClass();
            Class class2 = object2.getClass();

            if (Folder.class.isAssignableFrom(class1)) {
                if (!Folder.class.isAssignableFrom(class2)) {
                    return -1;
                }
                // A new Collator for the default locale is obtained on every folder-to-folder
                // comparison.
                Collator collator = Collator.getInstance(Locale.getDefault());
                return collator.compare(((Folder)object1).getName(), ((Folder)object2).getName());
            } else if (Email.class.isAssignableFrom(class1)) {
                if (!Email.class.isAssignableFrom(class2)) {
                    return 1;
                }

                long date1;
                // Items in folder 4 are dated by getDate and all others by getReceived, so a mixed
                // pair compares two different fields.
                if (((Email)object1).getFolder() == 4) {
                    date1 = ((Email)object1).getDate();
                } else {
                    date1 = ((Email)object1).getReceived();
                }
                long date2;
                if (((Email)object2).getFolder() == 4) {
                    date2 = ((Email)object2).getDate();
                } else {
                    date2 = ((Email)object2).getReceived();
                }
                if (date1 == date2) {
                    value = 0;
                } else {
                    // A larger date sorts earlier: date1=100 and date2=200 gives 1, so object1,
                    // the older one, goes after object2.
                    value = date2 > date1 ? 1 : -1;
                }

                if (value == 0) {
                    // Equal dates fall back to ascending luid: luids 7 and 9 with the same time
                    // put 7 first. Only identical luids compare as equal.
                    long uniqueId1 = ((Email)object1).getLuid();
                    long uniqueId2 = ((Email)object2).getLuid();
                    if (uniqueId1 == uniqueId2) {
                        return 0;
                    }
                    return uniqueId1 < uniqueId2 ? -1 : 1;
                }
            } else {
                // A non-Email, non-Folder object1 goes after Folders and before anything else that
                // is not a String.
                if (!String.class.isAssignableFrom(class2)) {
                    if (Folder.class.isAssignableFrom(class2)) {
                        return 1;
                    }
                    return -1;
                }
                return object1.toString().compareToIgnoreCase(object2.toString());
            }
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (folder, header, filter, display) must match the read order in
        // CREATOR.createFromParcel.
        dest.writeParcelable(folder, flags);
        dest.writeInt(headerMode);
        dest.writeInt(filterMode);
        dest.writeInt(displayMode);
    }


    static void setHeaderMode(MailFolderContentProvider mailFolderContentProvider,
            int headerMode) {
        mailFolderContentProvider.headerMode = headerMode;
    }


    static void setDisplayMode(MailFolderContentProvider mailFolderContentProvider,
            int displayMode) {
        mailFolderContentProvider.displayMode = displayMode;
    }


    static void setFilterMode(MailFolderContentProvider mailFolderContentProvider,
            int filterMode) {
        mailFolderContentProvider.filterMode = filterMode;
    }

    public static final Creator<MailFolderContentProvider> CREATOR = new Creator<MailFolderContentProvider>() {

        @Override
        public MailFolderContentProvider createFromParcel(Parcel source) {
            // The folder is read with this class's loader so that Folder's creator can be found.
            Folder folder = source.readParcelable(this.getClass().getClassLoader());
            // The constructor sets the default header mode, and the parceled value replaces it on
            // the next line.
            MailFolderContentProvider contentProvider = new MailFolderContentProvider(folder);
            setHeaderMode(contentProvider, source.readInt());
            setFilterMode(contentProvider, source.readInt());
            setDisplayMode(contentProvider, source.readInt());
            return contentProvider;
        }

        @Override
        public MailFolderContentProvider[] newArray(int size) {
            return new MailFolderContentProvider[size];
        }
    };

    /**
     * The adapter is released but the reference is kept, so getListAdapter still returns it
     * afterwards.
     */
    public void releaseListAdapter() {
        if (listAdapter != null) {
            listAdapter.release();
        }
    }

    protected MailCursorAdapter createFoldersAdapter(Context context, Folder folder) {
        AppLogger.trace("MailFolderContentProvider.createFoldersListAdapter()");
        // The subfolder cursor uses FolderCursors.columnIndexes for its column mapping.
        return new MailCursorAdapter(context, FolderCursors.getSubfolderCursor(context, folder),
                FolderCursors.columnIndexes);

    }

    public MailFolderContentAdapter createListAdapter(Context context, SametimeIntegration integration) {
        AppLogger.trace("MailFolderContentProvider.createListAdapter()");
        // Any earlier adapter is released before it is replaced, so only the newest one is left
        // unreleased.
        if (listAdapter != null) {
            listAdapter.release();
        }
        MailFolderContentAdapter theListAdapter = new MailFolderContentAdapter(context, createFoldersAdapter(context, folder),
                createMailListAdapter(context, folder, integration));

        // The visible limit is 6 on tablets and 3 elsewhere. The object returned by
        // withVisibleLimit is what gets stored and returned.
        listAdapter = theListAdapter.withVisibleLimit(CommonUtil.isTablet(context) ? 6 : 3);

        return listAdapter;
    }

    public MailFolderFragment createFragment(Context context) {
            // Returns a new MailFolderFragment on each call; the context is not read here.
            return new MailFolderFragment();
    }

    protected EmailListAdapter createMailListAdapter(Context context, Folder folder, SametimeIntegration integration) {
        AppLogger.trace("MailFolderContentProvider.createMailListAdapter()");
        // The message cursor and adapter are built even for a null folder.
        EmailListAdapter adapter = new EmailListAdapter(context, FolderCursors.getMailCursorForFolder(context, folder), true, integration);
        if (folder != null) {
            // The adapter's mode is the folder type of the role (getRole must not be null here). A role
            // not listed gives -1, the adapter's default MODE_NONE.
            adapter.setMode(MailUtilities.INSTANCE.getFolderTypeFromRole(folder.getRole()));
        }
        return adapter;
    }

    /**
     * This provider itself serves as the comparator, using compare above.
     */
    public Comparator getComparator() {
        return this;
    }

    public MailFolderContentAdapter getListAdapter() {
        AppLogger.trace("MailFolderContentProvider.getListAdapter()");
        return listAdapter;
    }


    public int getHeaderMode(boolean hasSublists) {
        // When the list has sublists, the sublist header always overrides the configured header
        // mode.
        return hasSublists ? DrawableIds.sublistHeader : headerMode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getFilterMode() {
        return filterMode;
    }
}
