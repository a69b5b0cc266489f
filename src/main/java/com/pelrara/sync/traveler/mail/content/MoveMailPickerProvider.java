/*
 * Drives the folder picker used to move mail out of a source folder, with an optional target to
 * preselect. createFoldersAdapter shows the target's parent folder and records the target's row in
 * selectedPosition, which getTargetFolderPosition reports. selectedPosition stays -1 until then,
 * and also when no row matches. Only the two folders go into the parcel, source then target;
 * selectedPosition is recomputed when the adapter is rebuilt.
 */
package com.pelrara.sync.traveler.mail.content;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Adapter;

import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.mail.EmailListAdapter;
import com.pelrara.sync.traveler.mail.FolderPickerAdapter;
import com.pelrara.sync.traveler.mail.MailCursorAdapter;
import com.pelrara.sync.traveler.mail.MailFolderContentProvider;

public class MoveMailPickerProvider extends MailFolderContentProvider implements Parcelable {
    public static final Parcelable.Creator<MoveMailPickerProvider> CREATOR = new Parcelable.Creator<MoveMailPickerProvider>() {
        @Override
        public MoveMailPickerProvider createFromParcel(Parcel source) {
            // Source is read before target to match writeToParcel; reading them in the other order
            // would swap the two folders.
            return new MoveMailPickerProvider((Folder) source.readParcelable(getClass().getClassLoader()), (Folder) source.readParcelable(getClass().getClassLoader()));
        }

        @Override
        public MoveMailPickerProvider[] newArray(int size) {
            return new MoveMailPickerProvider[size];
        }
    };
    int selectedPosition;
    private Folder sourceFolder;
    private Folder targetFolder;

    public MoveMailPickerProvider(Folder sourceFolder, Folder targetFolder) {
        super(null);
        this.selectedPosition = -1;
        this.sourceFolder = sourceFolder;
        this.targetFolder = targetFolder;
    }

    public int getTargetFolderPosition() {
        return this.selectedPosition;
    }

    /**
     * Scans linearly for the first row whose id equals value. With ids 10, 20, 30 and value 20,
     * the loop stops at i = 1 and stores 1. With value 99, i reaches 3, which equals the count, so
     * -1 is stored.
     */
    void selectItemById(Adapter adapter, long value) {
        int i = 0;
        while (true) {
            if (i >= adapter.getCount()) {
                break;
            } else if (adapter.getItemId(i) == value) {
                this.selectedPosition = i;
                break;
            } else {
                i++;
            }
        }
        // This check also runs after a match, but then i is below the count, so the stored
        // position is kept.
        if (i == adapter.getCount()) {
            this.selectedPosition = -1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected MailCursorAdapter createFoldersAdapter(Context ctx, Folder folder) {
        FolderPickerAdapter adapter = new FolderPickerAdapter(ctx, folder, this.sourceFolder);
        if (this.targetFolder == null) {
            adapter.setFolder(null);
        } else {
            // The adapter is pointed at the target's parent before the search, so the scan covers
            // the rows as they stand after setFolder.
            adapter.setFolder(EmailStore.instance().queryFolderWithID(this.targetFolder.getParent()));
            selectItemById(adapter, this.targetFolder.getId());
        }
        return adapter;
    }

    @Override
    protected EmailListAdapter createMailListAdapter(Context ctx, Folder folder, SametimeIntegration sametimeInfo) {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.sourceFolder, flags);
        dest.writeParcelable(this.targetFolder, flags);
    }
}
