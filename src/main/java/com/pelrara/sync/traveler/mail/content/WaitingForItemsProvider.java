/*
 * Provides the waiting-for tab as a singleton. Its rows come from FolderCursors.getFlaggedCursor
 * for a position and are wrapped with that position. The list adapter inherited from
 * ActionItemsProvider is switched to MODE_WAITING_FOR. Its folder is a sent-role Folder built on
 * each call with the sent-folder name from resources. The tab shows an empty placeholder view and
 * uses the shared cached fragment.
 */
package com.pelrara.sync.traveler.mail.content;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.ui.view.FragmentTabAdapter;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.mail.ActionItemsTabProvider;
import com.pelrara.sync.traveler.mail.EmailListAdapter;
import com.pelrara.sync.traveler.mail.FolderCursors;

public class WaitingForItemsProvider extends ActionItemsProvider implements ActionItemsTabProvider {
    public static final WaitingForItemsProvider instance = new WaitingForItemsProvider();
    public static final Parcelable.Creator<WaitingForItemsProvider> CREATOR = new Parcelable.Creator<WaitingForItemsProvider>() {
        @Override
        public WaitingForItemsProvider createFromParcel(Parcel ignored) {
            return WaitingForItemsProvider.instance;
        }

        @Override
        public WaitingForItemsProvider[] newArray(int size) {
            return new WaitingForItemsProvider[size];
        }
    };

    @Override
    public Folder getFolder() {
        // A new Folder object is built on every call, and the name is read from the EmailStore
        // context's resources each time.
        return new Folder(4L, EmailStore.instance().getContext().getString(TravelerResourceIds.sentFolderName), Folder.ROLE_SENT, "0", -1L, 0, false, false);
    }

    @Override
    public Cursor queryCursor(Context ctx, int position) {
        // This uses getFlaggedCursor, not the threaded variant used by the needs-action tab.
        return new ActionItemsProvider.PositionedCursor(FolderCursors.getFlaggedCursor(ctx, position), position);
    }

    public String getTabTag() {
        return "WaitingFor";
    }

    @Override
    public TabHost.TabSpec createTabSpec(TabHost tabhost, Activity activity) {
        TabHost.TabSpec spec = tabhost.newTabSpec(getTabTag());
        spec.setIndicator(getTabTitle(activity));
        spec.setContent(new FragmentTabAdapter.EmptyTabContentFactory(activity));
        return spec;
    }

    @Override
    public Fragment createTabFragment(Context ctx) {
        // super.obtainCache creates the fragment once and returns that same fragment on later
        // calls.
        return super.obtainCache(ctx);
    }

    public String getTabTitle(Context ctx) {
        return ctx.getString(TravelerResourceIds.waitingForTab);
    }

    @Override
    public EmailListAdapter createMailListAdapter(Context ctx, Folder folder, SametimeIntegration sametimeInfo) {
        // The parent builds the adapter over its empty positioned cursor. Only the mode is changed
        // here, and the cursor stays empty until results are supplied.
        EmailListAdapter adapter = super.createMailListAdapter(ctx, folder, sametimeInfo);
        adapter.setMode(EmailListAdapter.MODE_WAITING_FOR);
        return adapter;
    }
}
