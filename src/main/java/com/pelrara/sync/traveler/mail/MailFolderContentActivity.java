/*
 * Shows the list for one mail folder. addInitialFragment looks up the folder from the folder-LUID
 * extra and then calls the base class. getDefaultFragment wraps that folder in a
 * MailFolderContentProvider and hands it to the fragment as a parcelable argument. Taps in the
 * list come back through openEmail and openFolder, which start a viewer or another instance of
 * this activity. The search menu item goes through onSearchRequested to MailSearchActivity. The
 * folder field is the only state, and it is assigned before the base addInitialFragment call runs.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.android.common.DrawerFolderItem;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.MenuIds;
import com.pelrara.sync.traveler.ViewIds;

import java.util.LinkedList;

/**
 * Shows the contents of one mail folder, chosen by the "com.pelrara.sync.clientfolder_luid" extra,
 * and routes email, folder and search requests to new activities.
 */
public class MailFolderContentActivity extends BaseMailActivity implements MailFolderContentFragment.MailFolderContentContainer {

    /**
     * Set from the intent extra in addInitialFragment. getDefaultFragment only sets the title when
     * it is non-null, so code reading it must allow for null.
     */
    protected Folder folder;

    @Override
    protected void addInitialFragment() {
        EmailStore store = EmailStore.instance();
        Intent activityIntent = getIntent();
        // -1 is the default when the intent has no folder extra. The result is stored before
        // super.addInitialFragment() so that later steps see it.
        this.folder = store.queryFolderWithID(
                activityIntent.getLongExtra("com.pelrara.sync.clientfolder_luid", -1L));
        super.addInitialFragment();
    }

    @Override
    public void openEmail(Email email, Fragment originatingFragment) {
        // A thread count above one marks a conversation, and conversations always go to the
        // viewer.
        boolean conversation = email.getThread_count() > 1;
        // Only a single message in folder 2 tries openEmailForEdit. If it returns false, the
        // message falls through to the normal viewer.
        if((2L == email.getFolder()) && !conversation) {
            if(ComposeNext.Companion.openEmailForEdit(this, email)){
                return;
            }
        }
        startActivity(createViewMailIntent(email, originatingFragment));
    }

    @Override
    public void openFolder(Folder folder, Fragment fragment) {
        // Each subfolder opens as a new instance of this activity, started on top of the current
        // one and keyed only by the folder id.
        startActivity(new Intent(this, MailFolderContentActivity.class)
                .putExtra("com.pelrara.sync.clientfolder_luid", folder.getId()));
    }

    /**
     * Left empty: this activity does nothing when emails change.
     */
    @Override
    public void onEmailsChanged(Email email, boolean refreshMailList, LinkedList emails, Fragment fragment) {}

    /**
     * Left empty: drawer folder selections are ignored here.
     */
    @Override
    public void onItemSelected(DrawerFolderItem folderItem) {}

    @Override
    protected Fragment getDefaultFragment() {
        // Goes through getCurrentFolder rather than the field, so a subclass that overrides it
        // supplies the folder used here.
        Folder folder = getCurrentFolder();
        if (folder != null) {
            setTitle(folder.getName());
        }
        // The provider is built even when folder is null. It chooses the fragment through
        // createFragment, and it reaches that fragment through the arguments bundle.
        MailFolderContentProvider contentProvider = new MailFolderContentProvider(folder);
        Bundle fragmentArgs = new Bundle();
        // Setting the class loader lets the bundle find the app's Parcelable classes when it is
        // unparceled.
        fragmentArgs.setClassLoader(getClassLoader());
        fragmentArgs.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider", contentProvider);
        Fragment defaultFragment = contentProvider.createFragment(this);
        defaultFragment.setArguments(fragmentArgs);
        return defaultFragment;
    }

    @Override
    public SametimeIntegration getIntegration(Context context) {
      return SametimeIntegration.getInstance(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.mailFolderContent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        Utilities.inflateDistinctMenuOption(menu, getMenuInflater(), 0, ViewIds.searchItem, MenuIds.searchMenu);
        // Returning true makes the menu show, whatever the base class returned.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu ){
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The search item goes through onSearchRequested so that an override of it applies. All
        // other items fall through to the base class.
        if(item.getItemId() == ViewIds.searchItem) {
            onSearchRequested();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    protected Folder getCurrentFolder() {
        return folder;
    }


    @Override
    public boolean onSearchRequested() {
        // With CLEAR_TOP and NEW_TASK, a MailSearchActivity already in the task is brought forward
        // with the activities above it cleared, rather than a second copy being stacked.
        startActivity(new Intent(this, MailSearchActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    protected Intent createViewMailIntent(Email email, Fragment currentFragment) {
        // Deleted mail is opened as folder 5, the trash folder id used by the drawer, whatever
        // folder it is stored in.
        long folderLuid = email.isDeleted() ? 5L : email.getFolder();
        String queryString = null;
        // When the tap came from a search fragment, its query is passed and the folder id becomes
        // 0. This check runs after the deleted check, so a deleted email tapped in search results
        // gets folder 0, not 5.
        if((currentFragment != null) && MailSearchFragment.class.isAssignableFrom(currentFragment.getClass())) {
            queryString = ((MailSearchFragment)currentFragment).getQuery();
            folderLuid = 0L;
        }


        // The originating class name is null when no fragment was given. finishOnDelete is always
        // true for intents built here.
        String currentFragmentClass = currentFragment != null ? currentFragment.getClass().getName() : null;
        return new Intent(MailFolderContentActivity.this, ViewMailActivity.class)
                .putExtra("com.pelrara.sync.clientfolder_luid", folderLuid)
                .putExtra("com.pelrara.sync.clientemail_luid", email.getLuid())
                .putExtra("query", queryString)
                .putExtra("com.pelrara.sync.traveler.mail.finishOnDelete", true)
                .putExtra("originatingFragmentClassName", currentFragmentClass);
    }

}
