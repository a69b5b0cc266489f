/*
 * Base for pluggable views that show cursor data inside a host activity. Subclasses must say
 * whether they can render a cursor, and supply their view, a menu group and a refresh that reports
 * completion through CompletionCallback. The lifecycle, store-change and menu hooks default to
 * doing nothing or returning empty lists, so subclasses override only what they need.
 */
package com.pelrara.sync.traveler;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewProvider implements BaseStore.ChangeListener {
    protected Context providerContext;
    /**
     * A single static select-text menu option, shared by every provider.
     */
    protected static final MenuOption MENUOPTION_SELECT_TEXT = new MenuOption(423, R.string.select_text, android.R.drawable.ic_menu_sort_by_size, android.R.drawable.ic_menu_sort_by_size, 0);

    public ViewProvider(Context context) {
        providerContext = context;
    }

    public abstract boolean canHandle(Cursor cursor);
    public abstract int getMenuGroupId();
    public abstract View getView();
    public abstract boolean refreshView(Cursor cursor, CompletionCallback cb);

    public void onChange(int part, Object action) {
    }

    public void refreshSametimeStatus() {
    }

    public void onCreate(Bundle icicle) {
    }

    public void onDestroy() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void clearView() {
    }

    public List getMenuOptions() {
        return new ArrayList();
    }

    public List getDisabledMenuOptions() {
        return new ArrayList();
    }

    public List getHiddenMenuOptions() {
        return new ArrayList();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public boolean isSelectAllowed() {
        return Utilities.isSelectAllowed();
    }

    public boolean isSelectOptionNeeded() {
        // The select option is offered only when selection is allowed and the platform is
        // pre-Honeycomb.
        return isSelectAllowed() && CommonUtil.isPreHoneycomb();
    }

    public Activity getActivity() {
        // Casts the constructor's context, so a provider must be built with an Activity for this
        // call to succeed.
        return (Activity) providerContext;
    }

    public float getScale() {
        WindowManager windowManager = (WindowManager) providerContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler", "ViewProvider", "getScale", 111, "ViewProvider.getScale Screen Density %f", displayMetrics.density);
        }
        // Returns the density scaled by 100; for example, density 1.5 gives 150 and density 2.0
        // gives 200.
        return displayMetrics.density * 100.0f;
    }

    /**
     * Passed to refreshView so that a provider can signal when a refresh has finished.
     */
    public static interface CompletionCallback {
        public void done();
    }
}
