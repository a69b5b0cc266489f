/*
 * Entry screen for mail that rebuilds a back stack. It resolves a target folder from the
 * autoSelectFolderId extra (folder 1 by default) and gets its path of parent folders. It then asks
 * LaunchSequenceActivity to start one MailFolderContentActivity per folder on that path, and a
 * ViewMailActivity last if an email id was given. Finally it replaces its own container with the
 * fragment of the shared MainMailFoldersProvider.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.android.launch.LaunchSequenceActivity;
import com.pelrara.sync.traveler.android.launch.LaunchSequenceItem;
import com.pelrara.sync.traveler.mail.content.MainMailFoldersProvider;

import java.util.ArrayList;
import java.util.Stack;

public class MainMailFoldersActivity extends MailFolderContentActivity {

    @Override
    protected void addInitialFragment() {
        // Extras may be absent, so an empty bundle stands in and the folder default applies.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        EmailStore emailStore = EmailStore.instance();
        // Folder 1 is used when no folder is given. If queryFolderWithID finds no folder,
        // the path is left empty.
        long folderLuid = args.getLong("com.pelrara.sync.traveler.mail.autoSelectFolderId", 1L);
        Folder folder = emailStore.queryFolderWithID(folderLuid);
        // Items are popped from the top of the stack, so whatever is on top is launched first.
        // That is why pushing the personal folders root puts it at the start of the sequence.
        Stack<Folder> folderAndParents = folder == null ? new Stack<Folder>()
                : MailUtilities.INSTANCE.getPathToFolder(folder.getId(), this);
        if (folder != null && folder.isCustomFolder()) {
            // start the path at the personal folders root
            folderAndParents.push(emailStore.getPersonalFoldersRoot());
        }
        // After the loop this holds the id of the last folder launched, which the email viewer
        // then reuses. It stays -1 when the path is empty.
        long folderId = -1;
        ArrayList<LaunchSequenceItem> sequenceItems = new ArrayList<LaunchSequenceItem>();
        while (!folderAndParents.isEmpty()) {
            folderId = folderAndParents.pop().getId();
            sequenceItems.add(new LaunchSequenceItem(new Intent(this, MailFolderContentActivity.class)
                    .putExtra("com.pelrara.sync.clientfolder_luid", folderId)));
        }

        if (args.containsKey("com.pelrara.sync.clientemail_luid")) {
            // The email viewer is launched last, on top of the final folder and with that folder's
            // id.
            sequenceItems.add(new LaunchSequenceItem(new Intent(this, ViewMailActivity.class)
                    .putExtra("com.pelrara.sync.clientfolder_luid", folderId)
                    .putExtra("com.pelrara.sync.clientemail_luid", args.getLong("com.pelrara.sync.clientemail_luid"))));
        }

        startActivity(new Intent(this, LaunchSequenceActivity.class)
                .putParcelableArrayListExtra("com.pelrara.android.common.launch.launchSequence.sequenceItems", sequenceItems)
                .putExtra("com.pelrara.android.common.launch.launchSequence.rapidLaunch", true));

        Bundle fragmentArguments = new Bundle();
        // Setting the class loader lets the provider be unparceled from these arguments.
        fragmentArguments.setClassLoader(getClassLoader());
        MailFolderContentProvider contentProvider = MainMailFoldersProvider.instance;
        fragmentArguments.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider", contentProvider);

        Fragment fragment = contentProvider.createFragment(this);
        fragment.setArguments(fragmentArguments);

        getSupportFragmentManager().n()
                .r(getContainerId(), fragment)
                .j();
    }
}
