/*
 * Builds the mail drawer on the side chosen by isRtl: the matching init method creates the list
 * from resource labels, and the matching slide callback refreshes the unread counts.
 * drawerNeedsUpdate limits the refresh to once per opening. It is cleared on the first slide event
 * and set again when that drawer closes. The counts load on a background thread, and the adapter
 * is then re-attached on the thread that started the load. Folder rows report back through
 * onItemSelected, which opens the folder through the subclass's openFolder.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.android.common.DrawerAdapter;
import com.pelrara.sync.traveler.android.common.DrawerFolderItem;
import com.pelrara.sync.traveler.android.common.DrawerItem;
import com.pelrara.sync.traveler.android.common.DrawerLaunchItem;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.preference.SettingsActivity;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;
import com.pelrara.sync.traveler.ArrayIds;
import com.pelrara.sync.traveler.ColorIds;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.newwidgets.PlaceGlanceWidgetActivity;

import app.glance.GlanceMailCoachMark;
import app.glance.GlanceWidgetUpdater;
import app.whatsnew.LaunchFilter;
import app.whatsnew.WhatsNewStore;
import app.coachmark.CoachMarkStore;
import app.coachmark.CoachMarkType;

import java.util.ArrayList;

/**
 * Base mail activity that defines the contents and behavior of the nav drawer.
 */
public abstract class NavDrawerMailActivity extends BaseMailActivity {
    /**
     * The drawer's list, set by initLeftDrawer or initRightDrawer. It is null until then, and each
     * use checks for that.
     */
    ListView drawerListView;
    /**
     * True when the next slide should refresh the counts. It starts true so the first opening
     * refreshes.
     */
    boolean drawerNeedsUpdate = true;

    /**
     * Finds the first launch item that has a callback but no anchor view, calls markClosed on it,
     * and stops there.
     */
    private void runPendingDrawerAction() {
        if (drawerListView == null || drawerListView.getAdapter() == null) {
            return;
        }

        int count = drawerListView.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            Object item = drawerListView.getAdapter().getItem(i);
            if ((item instanceof DrawerLaunchItem) &&
                    ((DrawerLaunchItem) item).hasCallback() &&
                    !((DrawerLaunchItem) item).hasAnchorView()) {
                ((DrawerLaunchItem) item).markClosed();
                break;
            }

        }
    }

    /**
     * The prompt shows only when there is no mail widget, the mail what's-new screen was shown
     * recently, and the widget coach mark is neither engaged nor viewed. It is checked both when
     * drawer items are built and when the drawer slides.
     */
    private boolean shouldShowWidgetPrompt() {
        return !GlanceWidgetUpdater.INSTANCE.hasMailWidgets() &&
                WhatsNewStore.INSTANCE.wasShownRecently(LaunchFilter.MAIL) &&
                !CoachMarkStore.INSTANCE.isEngaged(CoachMarkType.MAIL_WIDGET) &&
                !CoachMarkStore.INSTANCE.isViewed(CoachMarkType.MAIL_WIDGET);
    }

    private void reloadUnreadCounts() {
        if ((drawerListView == null) || (drawerListView.getAdapter() == null)) {
            return;
        }

        // A no-argument Handler binds to the calling thread's Looper, so refreshRunnable runs back
        // on the thread that handled the slide.
        final Handler handler = new Handler();

        final Runnable refreshRunnable = new Runnable() {
            public void run() {
                // The cast relies on the list having wrapped its adapter, as ListView does when it
                // has header views.
                BaseAdapter wrapped = (BaseAdapter) (((HeaderViewListAdapter) drawerListView
                        .getAdapter()).getWrappedAdapter());
                if (wrapped != null) {
                    // Detaching the adapter and setting it again makes the list rebuild every row
                    // with the refreshed counts.
                    drawerListView.setAdapter(null);
                    wrapped.notifyDataSetChanged();
                    drawerListView.setAdapter(wrapped);
                }
            }
        };

        Runnable loadRunnable = new Runnable() {
            public void run() {
                // The cache load runs on the new thread; only the list refresh is posted back.
                EmailStore.instance().populateUnreadMailCache();
                handler.post(refreshRunnable);
            }
        };

        Thread refreshThread = new Thread(loadRunnable);
        refreshThread.start();
    }

    @Override
    public void onItemSelected(DrawerFolderItem item) {
        // Choosing the folder that is already auto-selected does nothing. Any other folder opens
        // with a fresh content fragment passed as the origin.
        if(item.getFolderId() != autoSelectFolderId) {
            openFolder(EmailStore.instance().queryFolderWithID(item.getFolderId()), createContentFragment());
        }
    }

    protected abstract Fragment createContentFragment();

    @Override
    public boolean isRtlLayout() {
        return true;
    }

    @Override
    public boolean isRightDrawerEnabled() {
        return true;
    }

    @Override
    public void onLeftDrawerSlide(View drawerView, float slideOffset) {
        // Only the drawer on the active side counts. Clearing the flag keeps the refresh and the
        // prompt check to once until that drawer closes.
        if (!isRtl && drawerNeedsUpdate) {
            drawerNeedsUpdate = false;
            reloadUnreadCounts();
            if (drawerListView != null && shouldShowWidgetPrompt()) {
                NavDrawerMailActivity thisRef = this;
                // Posted to the list's queue, so it runs after this slide callback returns.
                drawerListView.post(() -> thisRef.runPendingDrawerAction());
            }
        }
    }

    @Override
    public void onRightDrawerSlide(View drawerView, float slideOffset) {
        // Mirror of onLeftDrawerSlide for the right-hand drawer used in RTL.
        if (isRtl && drawerNeedsUpdate) {
            drawerNeedsUpdate = false;
            reloadUnreadCounts();
            if (drawerListView != null && shouldShowWidgetPrompt()) {
                NavDrawerMailActivity thisRef = this;
                drawerListView.post(() -> thisRef.runPendingDrawerAction());
            }
        }
    }

    @Override
    public void initLeftDrawer(View drawerView) {
        // Only the drawer on the side isRtl selects is filled; initRightDrawer handles the other
        // case.
        if (!isRtl) {
            ArrayList<DrawerItem> drawerItems = createDrawerItems();
            drawerListView = (ListView) drawerView;
            if (drawerListView != null) {
                View header = setupLeftNavDrawerHeader(drawerListView);
                header.setBackgroundColor(getResources().getColor(ColorIds.drawerHeaderBackground));
                DrawerAdapter adapter = new DrawerAdapter(this, drawerItems, drawerListView);
                drawerListView.setAdapter(adapter);
                drawerListView.setOnItemClickListener(adapter);
            }
        }
    }

    @Override
    public void initRightDrawer(View drawerView) {
        if (isRtl) {
            ArrayList<DrawerItem> drawerItems = createDrawerItems();
            drawerListView = (ListView) drawerView;
            if (drawerListView != null) {
                // The right drawer uses the same header setup and colour as the left drawer.
                View header = setupLeftNavDrawerHeader(drawerListView);
                header.setBackgroundColor(getResources().getColor(ColorIds.drawerHeaderBackground));
                DrawerAdapter adapter = new DrawerAdapter(this, drawerItems, drawerListView);
                drawerListView.setAdapter(adapter);
                drawerListView.setOnItemClickListener(adapter);
            }
        }
    }

    public abstract void openFolder(Folder folder, Fragment originatingFragment);

    @Override
    public void onLeftDrawerClosed(View drawerView) {
        super.onLeftDrawerClosed(drawerView);
        if (!isRtl) {
            // Sets the flag again so the next opening of this drawer refreshes the counts.
            drawerNeedsUpdate = true;
        }
    }

    @Override
    public void onRightDrawerClosed(View drawerView) {
        super.onRightDrawerClosed(drawerView);
        if (isRtl) {
            drawerNeedsUpdate = true;
        }
    }

    ArrayList<DrawerItem> createDrawerItems() {
        ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
        // labels, iconIds and folderIds share the index i, so a folder label at index i gets
        // folderIds[i]. Folder labels must therefore sit at indexes below 6, in the same order as
        // this array.
        String[] labels = getResources().getStringArray(ArrayIds.drawerLabels);
        TypedArray iconIds = getResources().obtainTypedArray(ArrayIds.drawerIcons);

        // Folder ids for the drawer rows, in label order.
        long[] folderIds = new long[]{1L, 2L, 3L, 4L, 5L, -2L};

        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            DrawerItem newItem = null;

            if (label.equals(getResources().getString(TravelerResourceIds.settingsLabel)) ||
                    label.equals(getResources().getString(TravelerResourceIds.aboutLabel)) ||
                    label.equals(getResources().getString(TravelerResourceIds.widgetLabel))) {
                if (label.equals(getResources().getString(TravelerResourceIds.settingsLabel))) {
                    Intent settingsIntent = new Intent(this, TravelerPreferences.class);
                    // On tablets where isAndroid12L is true, SettingsActivity replaces
                    // TravelerPreferences. Either way the intent gets the FORCE_SHOW action and
                    // the settings screen extra.
                    if (CommonUtil.isTablet(this) && CommonUtil.isAndroid12L()) {
                        settingsIntent = new Intent(this, SettingsActivity.class);
                    }
                    newItem = new DrawerLaunchItem(this,
                            settingsIntent.setAction("FORCE_SHOW")
                            .putExtra("preferenceScreenToShow", getResources().getString(TravelerResourceIds.settingsScreen)));
                    newItem.setLabel(label);
                    newItem.setIconId(DrawableIds.settingsIcon);
                } else if (label.equals(getResources().getString(TravelerResourceIds.aboutLabel))) {
                    Intent aboutIntent = Utilities.getAboutScreenActivityIntent(this, false);
                    newItem = new DrawerLaunchItem(this, aboutIntent);
                    newItem.setLabel(label);
                    newItem.setIconId(DrawableIds.aboutIcon);
                } else if (FeatureFlags.INSTANCE.isMailWidgetEnabled() && label.equals(getResources().getString(TravelerResourceIds.widgetLabel))) {
                    Intent intent = new Intent(this, PlaceGlanceWidgetActivity.class);
                    boolean showWidgetPrompt = shouldShowWidgetPrompt();
                    newItem = showWidgetPrompt ? new DrawerLaunchItem(this, intent, new GlanceMailCoachMark())
                            : new DrawerLaunchItem(this, intent);
                    newItem.setLabel(getResources().getString(TravelerResourceIds.widgetLabel));
                    newItem.setIconId(DrawableIds.widgetIcon);
                }
            } else {
                // folder 5 is the trash
                if (folderIds[i] != 5L || EmailStore.isTrashSupported()) {
                    DrawerFolderItem folderItem = new DrawerFolderItem();
                    folderItem.setLabel(label);
                    // Rows past the end of the icon array get no icon.
                    if (i < iconIds.length()) {
                        folderItem.setIconId(iconIds.getResourceId(i, 0));
                    }
                    folderItem.setFolderId(folderIds[i]);
                    folderItem.setListener(this);
                    folderItem.setActivity(this);
                    newItem = folderItem;
                }
            }
            // Rows that were skipped, such as an unsupported trash or a disabled widget, leave
            // newItem null and are not added.
            if (newItem != null) {
                items.add(newItem);
            }

        }
        // recycle releases the TypedArray, so it must come after the loop that reads it.
        iconIds.recycle();

        return items;
    }
}
