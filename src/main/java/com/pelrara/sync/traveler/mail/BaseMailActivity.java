/*
 * Shared base for the mail screens that carries list, message-view and filter state across
 * recreation and relaunch. onCreateGranted fills the fields from the saved Bundle when there is
 * one, otherwise from the launching Intent's extras, using the same keys that saveMailState
 * writes. This lets relaunchAfterDelay hand its whole state to a fresh activity as extras.
 * onSaveInstanceState saves a smaller set, plus the keep-in-filter ids read live from the list
 * fragment's current folder. keepInFilter and applyPendingSelection are linked through
 * filterPending: keeping a mail raises the flag, and the next applyPendingSelection restores and
 * reselects the list once, then clears it.
 */
package com.pelrara.sync.traveler.mail;

import com.pelrara.android.common.ui.view.PullToRefreshListView;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.EmailFilterState;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.WhatsNewActivity;
import com.pelrara.sync.traveler.android.common.DrawerFolderItem;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.calendar.ExpandAttachmentsHost;

import androidx.core.util.Pair;
import app.whatsnew.DeviceType;
import app.whatsnew.LaunchFilter;
import app.whatsnew.WhatsNewStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMailActivity extends TravelerActivity implements DrawerFolderItem.OnDrawerItemSelectedListener, ExpandAttachmentsHost
{
    protected EmailStore emailStore;
    /**
     * Raw list of mail ids passed to the list fragment by applyPendingSelection when it restores
     * the list.
     */
    ArrayList mailIds;
    MailFolderFragment listFragment;
    /**
     * Starts true on create and is raised again by keepInFilter. applyPendingSelection consumes it
     * once.
     */
    boolean filterPending;
    /**
     * relaunchAfterDelay does nothing unless this is true.
     */
    boolean restartPending;
    boolean showHistory;
    boolean showingAllFolders;
    long[] previousFolderIds;
    long[] checkedMailIds;
    String searchQuery;
    /**
     * Starts at 0, but becomes -1 when restored from a Bundle or Intent that lacks the key.
     */
    int mailListPosition = 0;
    /**
     * Folder 1 is the fallback getAutoSelectFolder uses when this id no longer resolves.
     */
    long autoSelectFolderId = 1L;
    /**
     * Only onSaveInstanceState and the Bundle branch of onCreateGranted use this key.
     * saveMailState does not carry it, so it does not survive a relaunch.
     */
    long selectedSearchFolder = -1L;
    long emailLuid = 0L;
    boolean viewingFromNotification = false;
    Pair<Float, Float> scrollPosition = new Pair<>(Float.valueOf(0.0F), Float.valueOf(0.0F));
    float zoomScale = 0.0F;
    boolean keepUnreadStatus = false;
    boolean showDetails = false;
    public boolean expandAttachments = false;
    long swipeSelectMailId = 0L;
    String exportShareAttachmentId;
    Parcelable threadViewMetadata = null;
    /**
     * Snapshot of kept ids. onSaveInstanceState refreshes it only when a list fragment with a
     * current folder exists, and otherwise leaves the earlier value in place.
     */
    long[] keepInFilterList = null;
    boolean inboxChicletVisible = false;
    boolean chicletRemoved = false;

    @Override
    public boolean getExpandAttachments()
    {
        return expandAttachments;
    }

    /**
     * Acts only when the current folder has an enabled unread filter. A mailId of -1 adds nothing
     * and just copies the existing kept ids into the bundle. For example, mailId 42 is added,
     * filterPending turns true and the list position is saved, so a later applyPendingSelection
     * can restore the list with 42 still shown.
     */
    protected void keepInFilter(Bundle bundle, long mailId)
    {
        MailFolderFragment fragment = this.listFragment;
        if (fragment != null && fragment.getCurrentFolder() != null) {
            EmailFilterState filterState = this.listFragment.getCurrentFolder().getFilterState();
            if (filterState != null && filterState.isEnabled() && filterState.isUnread()) {
                if (mailId != -1L) {
                    filterState.addKeepInFilter(mailId);
                    filterPending = true;
                    this.listFragment.saveListPosition();
                }

                long[] ids = filterState.getKeepInFilterList();
                // An empty list or a null bundle leaves the bundle untouched.
                if (ids.length > 0 && bundle != null) {
                    bundle.putLongArray("com.pelrara.sync.traveler.mail.KeepInFilterList", ids);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The superclass handles the item first, and its result is returned unchanged.
        boolean handled = super.onOptionsItemSelected(item);
        if (item.getItemId() == ResourceIds.syncMenuItem && this.listFragment != null) {
            // A sync drops every kept id, so read mails leave the unread filter after the refresh.
            this.listFragment.clearKeepInFilter((PullToRefreshListView) null);
        }

        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        bundle.putLong("com.pelrara.sync.traveler.mail.selectedSearchFolder", this.selectedSearchFolder);
        bundle.putString("com.pelrara.sync.traveler.mail.mailExportShareViewAttachmentId", this.exportShareAttachmentId);
        bundle.putLong("com.pelrara.sync.traveler.mail.swipeSelectMailId", this.swipeSelectMailId);
        bundle.putBoolean("com.pelrara.sync.traveler.mail.inboxChicletVisible", this.inboxChicletVisible);
        bundle.putBoolean("com.pelrara.sync.traveler.mail.wasChicletRemoved", this.chicletRemoved);
        if (this.listFragment != null && this.listFragment.getListAdapter() != null) {
            bundle.putBoolean("com.pelrara.sync.traveler.mail.showingAllFolders", this.listFragment.getListAdapter().getShowAll());
        }

        // Null unless a subclass overrides getThreadViewMetadata.
        bundle.putParcelable("ThreadViewProvider.METADATA", this.getThreadViewMetadata());
        // Prefers the live filter over the stored snapshot. A disabled, non-unread or empty filter
        // resets the snapshot to null so no stale ids are saved. With no fragment or folder, the
        // older snapshot, such as one restored on create, is saved instead.
        if (this.listFragment != null && this.listFragment.getCurrentFolder() != null) {
            EmailFilterState filterState = this.listFragment.getCurrentFolder().getFilterState();
            if (filterState != null && filterState.isEnabled() && filterState.isUnread()
                    && filterState.getKeepInFilterList().length > 0) {
                this.keepInFilterList = filterState.getKeepInFilterList();
            } else {
                this.keepInFilterList = null;
            }
        }

        long[] ids = this.keepInFilterList;
        if (ids != null) {
            bundle.putLongArray("com.pelrara.sync.traveler.mail.KeepInFilterList", ids);
        }

    }

    /**
     * Returns null for a null list. Locking on the list keeps the array size and the iteration
     * consistent with other code that locks the same list. Each element must be a Long: another
     * type throws ClassCastException, and a null element throws NullPointerException on unboxing.
     */
    long[] toLongArray(ArrayList list)
    {
        long[] result;
        if (list != null) {
            synchronized(list) {
                result = new long[list.size()];
                Iterator iterator = list.iterator();

                for(int index = 0; iterator.hasNext(); ++index) {
                    result[index] = (Long)iterator.next();
                }
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * If the stored id no longer resolves, the id is reset to 1 so later saves persist the
     * fallback. Returns null when folder 1 is missing too.
     */
    public Folder getAutoSelectFolder()
    {
        Folder folder;
        if ((folder = emailStore.queryFolderWithID(autoSelectFolderId)) == null) {
            autoSelectFolderId = 1L;
            folder = emailStore.queryFolderWithID(1L);
        }
        return folder;
    }

    public boolean matchesExportShareAttachmentId(String attachmentId)
    {
        // False when either id is null, so two nulls never match.
        return attachmentId != null && exportShareAttachmentId != null ? exportShareAttachmentId.equals(attachmentId) : false;
    }

    /**
     * Writes the keys that the Intent branch of onCreateGranted reads back, so an activity started
     * with these extras resumes the same list position, message scroll, zoom and filter. The
     * selected search folder and the chiclet flags are not written.
     */
    void saveMailState(Bundle bundle)
    {
        bundle.putInt("com.pelrara.sync.traveler.mail.mailListPosition", mailListPosition);
        bundle.putBoolean("com.pelrara.sync.traveler.mail.mailShowHistory", showHistory);
        bundle.putFloat("com.pelrara.sync.traveler.mail.messageScrollPositionX", ((Float)scrollPosition.first).floatValue());
        bundle.putFloat("com.pelrara.sync.traveler.mail.messageScrollPositionY", ((Float)scrollPosition.second).floatValue());
        bundle.putFloat("com.pelrara.sync.traveler.mail.messageZoomScale", zoomScale);
        bundle.putString("com.pelrara.sync.traveler.mail.searchQuery", searchQuery);
        bundle.putLong("com.pelrara.sync.traveler.mail.autoSelectFolderId", autoSelectFolderId);
        bundle.putLong("com.pelrara.sync.clientemail_luid", emailLuid);
        bundle.putLongArray("com.pelrara.sync.traveler.mail.autoPreviousFolderIds", previousFolderIds);
        bundle.putLongArray("com.pelrara.sync.traveler.mail.autoCheckedMailIds", checkedMailIds);
        bundle.putString("com.pelrara.sync.traveler.mail.mailExportShareViewAttachmentId", exportShareAttachmentId);
        bundle.putBoolean("com.pelrara.sync.traveler.mail.KeepUnreadStatus", keepUnreadStatus);
        bundle.putBoolean("com.pelrara.sync.traveler.mail.mailShowDetails", showDetails);
        bundle.putBoolean("com.pelrara.sync.traveler.mail.mailExpandAttachments", expandAttachments);
        bundle.putLong("com.pelrara.sync.traveler.mail.swipeSelectMailId", swipeSelectMailId);
        bundle.putBoolean("com.pelrara.sync.traveler.mail.showingAllFolders", showingAllFolders);
        bundle.putParcelable("ThreadViewProvider.METADATA", threadViewMetadata);
        long[] ids = this.keepInFilterList;
        if (ids != null) {
            bundle.putLongArray("com.pelrara.sync.traveler.mail.KeepInFilterList", ids);
        }

    }

    @Override
    public void setExpandAttachments(boolean expand)
    {
        expandAttachments = expand;
    }

    @Override
    public List loadChecks(Context context)
    {
        List checks;
        // Appends LotusMail.checks after the superclass checks, keeping their order. The
        // superclass list must be modifiable, or addAll throws UnsupportedOperationException.
        Collections.addAll(checks = super.loadChecks(context), LotusMail.checks);
        return checks;
    }

    /**
     * Default for subclasses to override. Null means no thread-view metadata is saved.
     */
    protected Parcelable getThreadViewMetadata()
    {
        return null;
    }

    /**
     * Removes each non-null fragment in its own transaction. It then runs the queued transactions
     * at once, but only if something was removed, so the manager is empty before the activity
     * finishes. commit() throws IllegalStateException once state has been saved, which is why the
     * caller catches that exception.
     */
    void commitPendingFragments()
    {
        FragmentManager manager = this.getSupportFragmentManager();
        boolean removed = false;
        Iterator iterator = manager.getFragments().iterator();

        while(iterator.hasNext()) {
            Fragment fragment;
            if ((fragment = (Fragment)iterator.next()) != null) {
                manager.beginTransaction().remove(fragment).commit();
                removed = true;
            }
        }

        if (removed) {
            AppLogger.trace("Executing Pending Fragment Transactions");
            manager.executePendingTransactions();
        }

    }

    /**
     * One-shot: the flag is cleared before the fragment is checked, so with no list fragment the
     * pending restore is dropped rather than retried.
     */
    void applyPendingSelection(long mailId)
    {
        if (filterPending) {
            filterPending = false;
            if (listFragment != null) {
                listFragment.restoreMailsFromList(mailIds, emailStore);
                // Selects mailId, using the saved mailListPosition as the position hint.
                listFragment.selectListPosition(mailId, mailListPosition);
            }
        }

    }

    @Override
    protected void onCreateGranted(Bundle bundle)
    {
        super.onCreateGranted(bundle);
        setSyncMenuEnabled(true, true, true);
        // Set on every create so the first applyPendingSelection rebuilds the list from the
        // restored ids.
        filterPending = true;
        // A saved Bundle means the system recreated the activity and takes priority. Otherwise the
        // values come from Intent extras, for example those written by saveMailState during a
        // relaunch.
        if (bundle != null) {
            mailListPosition = bundle.getInt("com.pelrara.sync.traveler.mail.mailListPosition", -1);
            showHistory = bundle.getBoolean("com.pelrara.sync.traveler.mail.mailShowHistory", false);
            float scrollX = bundle.getFloat("com.pelrara.sync.traveler.mail.messageScrollPositionX", 0.0F);
            float scrollY = bundle.getFloat("com.pelrara.sync.traveler.mail.messageScrollPositionY", 0.0F);
            zoomScale = bundle.getFloat("com.pelrara.sync.traveler.mail.messageZoomScale", 0.0F);
            scrollPosition = new Pair<>(scrollX, scrollY);
            searchQuery = bundle.getString("com.pelrara.sync.traveler.mail.searchQuery");
            autoSelectFolderId = bundle.getLong("com.pelrara.sync.traveler.mail.autoSelectFolderId", 1L);
            emailLuid = bundle.getLong("com.pelrara.sync.clientemail_luid", 0L);
            selectedSearchFolder = bundle.getLong("com.pelrara.sync.traveler.mail.selectedSearchFolder", -1L);
            previousFolderIds = bundle.getLongArray("com.pelrara.sync.traveler.mail.autoPreviousFolderIds");
            checkedMailIds = bundle.getLongArray("com.pelrara.sync.traveler.mail.autoCheckedMailIds");
            exportShareAttachmentId = bundle.getString("com.pelrara.sync.traveler.mail.mailExportShareViewAttachmentId");
            keepUnreadStatus = bundle.getBoolean("com.pelrara.sync.traveler.mail.KeepUnreadStatus", false);
            showDetails = bundle.getBoolean("com.pelrara.sync.traveler.mail.mailShowDetails", false);
            expandAttachments = bundle.getBoolean("com.pelrara.sync.traveler.mail.mailExpandAttachments", false);
            swipeSelectMailId = bundle.getLong("com.pelrara.sync.traveler.mail.swipeSelectMailId", 0L);
            showingAllFolders = bundle.getBoolean("com.pelrara.sync.traveler.mail.showingAllFolders", false);
            threadViewMetadata = bundle.getParcelable("ThreadViewProvider.METADATA");
            keepInFilterList = bundle.getLongArray("com.pelrara.sync.traveler.mail.KeepInFilterList");
            inboxChicletVisible = bundle.getBoolean("com.pelrara.sync.traveler.mail.inboxChicletVisible", false);
            // The chiclet flags are read only from a saved Bundle, never from the Intent.
            chicletRemoved = bundle.getBoolean("com.pelrara.sync.traveler.mail.wasChicletRemoved", false);
        } else {
            mailListPosition = this.getIntent().getIntExtra("com.pelrara.sync.traveler.mail.mailListPosition", -1);
            showHistory = this.getIntent().getBooleanExtra("com.pelrara.sync.traveler.mail.mailShowHistory", false);
            float scrollX = this.getIntent().getFloatExtra("com.pelrara.sync.traveler.mail.messageScrollPositionX", 0.0F);
            float scrollY = this.getIntent().getFloatExtra("com.pelrara.sync.traveler.mail.messageScrollPositionY", 0.0F);
            zoomScale = this.getIntent().getFloatExtra("com.pelrara.sync.traveler.mail.messageZoomScale", 0.0F);
            scrollPosition = new Pair<>(scrollX, scrollY);
            searchQuery = this.getIntent().getStringExtra("com.pelrara.sync.traveler.mail.searchQuery");
            autoSelectFolderId = this.getIntent().getLongExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", 1L);
            emailLuid = this.getIntent().getLongExtra("com.pelrara.sync.clientemail_luid", 0L);
            // Only a launching Intent can mark viewing from a notification. After recreation the
            // field keeps its default of false.
            viewingFromNotification = this.getIntent().getBooleanExtra("ViewingFromNotification", false);
            previousFolderIds = this.getIntent().getLongArrayExtra("com.pelrara.sync.traveler.mail.autoPreviousFolderIds");
            checkedMailIds = this.getIntent().getLongArrayExtra("com.pelrara.sync.traveler.mail.autoCheckedMailIds");
            exportShareAttachmentId = this.getIntent().getStringExtra("com.pelrara.sync.traveler.mail.mailExportShareViewAttachmentId");
            keepUnreadStatus = this.getIntent().getBooleanExtra("com.pelrara.sync.traveler.mail.KeepUnreadStatus", false);
            showDetails = this.getIntent().getBooleanExtra("com.pelrara.sync.traveler.mail.mailShowDetails", false);
            expandAttachments = this.getIntent().getBooleanExtra("com.pelrara.sync.traveler.mail.mailExpandAttachments", false);
            swipeSelectMailId = this.getIntent().getLongExtra("com.pelrara.sync.traveler.mail.swipeSelectMailId", 0L);
            showingAllFolders = this.getIntent().getBooleanExtra("com.pelrara.sync.traveler.mail.showingAllFolders", false);
            threadViewMetadata = this.getIntent().getParcelableExtra("ThreadViewProvider.METADATA");
            keepInFilterList = this.getIntent().getLongArrayExtra("com.pelrara.sync.traveler.mail.KeepInFilterList");
        }

        String launchAction = this.getIntent().getStringExtra("com.pelrara.sync.traveler.actions.extra.launchAction");
        // What's New is offered only on a plain launch. A null or empty launch action counts as
        // plain, while any named action skips it.
        if (launchAction == null || launchAction.isEmpty()) {
            WhatsNewStore store = WhatsNewStore.INSTANCE;
            DeviceType deviceType = DeviceType.ALL;
            long serverVersion = Utilities.getServerVersion();
            LaunchFilter launchFilter = LaunchFilter.MAIL;
            if (store.hasEligible(deviceType, serverVersion, launchFilter)) {
                startActivity(new Intent(this, WhatsNewActivity.class).putExtra("launchFilter", launchFilter));
            }
        }

    }

    /**
     * Clears the title and hides the subtitle first so the old screen looks blank during the 200
     * ms delay. The new instance is started with CLEAR_TOP and NEW_TASK and gets this activity's
     * saved mail state as extras. overridePendingTransition(0, 0) turns off the switch animation.
     */
    void relaunchAfterDelay(Class target)
    {
        if (restartPending) {
            getActionBarHelper().setTitleText("");
            getActionBarHelper().setSubtitleVisible(false);
            BaseMailActivity activity = this;
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(activity, target);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle state = new Bundle();
                activity.saveMailState(state);
                intent.putExtras(state);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                // Skipped while already finishing. A state-loss IllegalStateException is swallowed
                // so finish() below always runs.
                if (!activity.isFinishing()) {
                    try {
                        activity.commitPendingFragments();
                    } catch (IllegalStateException ignored) {
                    }
                }

                activity.finish();
            }, 200L);
        }

    }
}
