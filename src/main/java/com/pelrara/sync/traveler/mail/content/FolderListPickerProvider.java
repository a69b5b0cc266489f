/*
 * Supplies a folder-picker list built as a FolderListAdapter2 for the given folder. Before
 * building it, the AppCrypto factory is started if it is not yet active, and the build runs
 * through ThreadGroupExecutor under this provider's uuid. No mail list is offered, because
 * createMailListAdapter returns null. Parceling writes nothing, and unparceling returns the shared
 * EMPTY instance rather than an instance that carries the original uuid.
 */
package com.pelrara.sync.traveler.mail.content;

import app.crypto.AppCrypto;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.ThreadGroupExecutor;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.mail.EmailListAdapter;
import com.pelrara.sync.traveler.mail.FolderListAdapter2;
import com.pelrara.sync.traveler.mail.MailCursorAdapter;
import com.pelrara.sync.traveler.mail.MailFolderContentProvider;

public final class FolderListPickerProvider extends MailFolderContentProvider implements Parcelable {
    public static final Companion Companion = new Companion();
    private static final FolderListPickerProvider EMPTY = new FolderListPickerProvider("");
    public static final Parcelable.Creator<FolderListPickerProvider> CREATOR = new Parcelable.Creator<FolderListPickerProvider>() {
        @Override
        public FolderListPickerProvider createFromParcel(Parcel source) {
            return FolderListPickerProvider.Companion.getEmpty();
        }

        @Override
        public FolderListPickerProvider[] newArray(int size) {
            return new FolderListPickerProvider[size];
        }
    };
    private final String uuid;

    public FolderListPickerProvider(String uuid) {
        super(null);
        this.uuid = uuid;
    }

    /**
     * init runs only when isActive reports false, so repeated calls skip it. The adapter is
     * created after that check.
     */
    private static final FolderListAdapter2 buildFolderListAdapter(Context context, Folder folder) {
        if (!AppCrypto.factory.get().isActive()) {
            AppCrypto.factory.get().init();
        }
        return new FolderListAdapter2(context, folder);
    }

    @Override
    protected EmailListAdapter createMailListAdapter(Context context, Folder folder, SametimeIntegration sametimeInfo) {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected MailCursorAdapter createFoldersAdapter(Context ctx, Folder folder) {
        // The lambda captures ctx and folder. The cast requires runInGroup to hand back a
        // MailCursorAdapter.
        return (MailCursorAdapter) ThreadGroupExecutor.instance.runInGroup(this.uuid, () -> buildFolderListAdapter(ctx, folder));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Holds the accessor for EMPTY. Its private constructor makes the static Companion field the
     * only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final FolderListPickerProvider getEmpty() {
            return FolderListPickerProvider.EMPTY;
        }
    }
}
