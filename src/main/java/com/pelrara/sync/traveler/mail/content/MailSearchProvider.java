/*
 * Backs the mail search screen as a shared singleton. The CREATOR returns instance, so nothing
 * needs to be written to the parcel. The search folder is fetched lazily from EmailStore the first
 * time createFragment runs, and getFolder returns null before that, so createFragment must come
 * first. The folder list shows folder paths, and the mail list is built over
 * FolderCursors.searchAllFolders in default mode.
 */
package com.pelrara.sync.traveler.mail.content;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.mail.EmailListAdapter;
import com.pelrara.sync.traveler.mail.FolderCursors;
import com.pelrara.sync.traveler.mail.MailCursorAdapter;
import com.pelrara.sync.traveler.mail.MailFolderContentProvider;
import com.pelrara.sync.traveler.mail.MailFolderFragment;
import com.pelrara.sync.traveler.mail.MailSearchFragment;

public class MailSearchProvider extends MailFolderContentProvider {
    public static final MailSearchProvider instance = new MailSearchProvider();
    public static final Parcelable.Creator<MailSearchProvider> CREATOR = new Parcelable.Creator<MailSearchProvider>() {
        @Override
        public MailSearchProvider createFromParcel(Parcel ignored) {
            return MailSearchProvider.instance;
        }

        @Override
        public MailSearchProvider[] newArray(int size) {
            return new MailSearchProvider[size];
        }
    };
    /**
     * Filled once by createFragment and kept after that; later calls reuse it.
     */
    private Folder searchFolder;

    public MailSearchProvider() {
        super(null);
    }

    @Override
    public Folder getFolder() {
        return this.searchFolder;
    }

    @Override
    protected MailCursorAdapter createFoldersAdapter(Context ctx, Folder folder) {
        MailCursorAdapter adapter = new MailCursorAdapter(ctx, FolderCursors.searchFoldersByName(ctx, ""), FolderCursors.columnIndexes);
        // The folder path is shown only in the search folders list.
        adapter.setShowFolderPath(true);
        return adapter;
    }

    @Override
    public MailFolderFragment createFragment(Context ctx) {
        if (this.searchFolder == null) {
            this.searchFolder = EmailStore.instance().getSearchFolder();
        }
        return new MailSearchFragment();
    }

    @Override
    public EmailListAdapter createMailListAdapter(Context ctx, Folder folder, SametimeIntegration sametimeInfo) {
        // The folder argument is not used; the cursor spans all folders regardless of which folder
        // is passed.
        EmailListAdapter adapter = new EmailListAdapter(ctx, FolderCursors.searchAllFolders(ctx, ""), true, sametimeInfo);
        adapter.setMode(EmailListAdapter.MODE_DEFAULT);
        return adapter;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
