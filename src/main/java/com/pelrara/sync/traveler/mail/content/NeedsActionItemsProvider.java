/*
 * Provides the needs-action tab as a singleton. Its rows come from
 * FolderCursors.getFlaggedCursorsWithThreads for a given position and are wrapped so the position
 * stays attached. The tab's content view is an empty placeholder, and the fragment shown is the
 * shared cache from obtainCache, created on first use and reused afterwards.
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
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.mail.ActionItemsTabProvider;
import com.pelrara.sync.traveler.mail.FolderCursors;

public class NeedsActionItemsProvider extends ActionItemsProvider implements ActionItemsTabProvider {
    public static final NeedsActionItemsProvider instance = new NeedsActionItemsProvider();
    public static final Parcelable.Creator<NeedsActionItemsProvider> CREATOR = new Parcelable.Creator<NeedsActionItemsProvider>() {
        @Override
        public NeedsActionItemsProvider createFromParcel(Parcel ignored) {
            return NeedsActionItemsProvider.instance;
        }

        @Override
        public NeedsActionItemsProvider[] newArray(int size) {
            return new NeedsActionItemsProvider[size];
        }
    };

    @Override
    public Cursor queryCursor(Context ctx, int position) {
        return new ActionItemsProvider.PositionedCursor(FolderCursors.getFlaggedCursorsWithThreads(ctx, position), position);
    }

    public String getTabTag() {
        // createTabSpec registers the tab in the TabHost under this tag.
        return "NeedsAction";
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
        // Returns the same fragment object on every call after the first.
        return obtainCache(ctx);
    }

    public String getTabTitle(Context ctx) {
        return ctx.getString(TravelerResourceIds.needsActionTab);
    }
}
