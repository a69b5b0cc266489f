/*
 * Abstract base for providers that build a View from Cursor data. A subclass must supply
 * canHandle, getView and refreshView. Every other method is a hook with a neutral default: no-op,
 * false, null, zoom 1.0, scroll position (0, 0) or an empty menu list, so a subclass overrides
 * only what it uses. The provider is also a BaseStore change listener whose onChange does nothing
 * until overridden, and it keeps the Context it was built with in a public field.
 */
package com.pelrara.sync.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.util.ArrayList;
import java.util.List;

public abstract class DetailViewProvider implements BaseStore.ChangeListener {
    protected static final MenuOption MENUOPTION_SELECT_TEXT = new MenuOption(423, LabelIds.selectText, android.R.drawable.ic_menu_sort_by_size, android.R.drawable.ic_menu_sort_by_size, 0);
    public Context providerContext;

    public DetailViewProvider(Context providerContext) {
        this.providerContext = providerContext;
    }

    public abstract boolean canHandle(Cursor cursor);

    public void clearView() {
    }

    public Activity getActivity() {
        // Casts the stored context, so it throws ClassCastException when the provider was built
        // with a context that is not an Activity.
        return (Activity) this.providerContext;
    }

    /**
     * Each of the three menu getters builds a new empty ArrayList per call, so a caller may add to
     * the result without affecting later calls.
     */
    public List getDisabledMenuOptions() {
        return new ArrayList();
    }

    public List getHiddenMenuOptions() {
        return new ArrayList();
    }

    public List getMenuOptions() {
        return new ArrayList();
    }

    public androidx.core.util.Pair getScrollPosition() {
        Float zero = 0.0f;
        return new androidx.core.util.Pair(zero, zero);
    }

    public boolean getShowingDetails() {
        return false;
    }

    public boolean getShowingHistory() {
        return false;
    }

    public String getTitlebarMessage() {
        return null;
    }

    public abstract View getView();

    public float getZoom() {
        return 1.0f;
    }

    public boolean isSelectAllowed() {
        // Delegates to the shared Utilities setting, so the answer is the same for every provider
        // unless a subclass overrides it.
        return Utilities.isSelectAllowed();
    }

    @Override // com.pelrara.sync.client.BaseStore.ChangeListener
    public void onChange(int itemType, Object value) {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void prepareView(Cursor cursor) {
    }

    public void refreshSametimeStatus() {
    }

    public abstract boolean refreshView(Cursor cursor, RefreshCallback refreshCallback);

    public void setScrollPosition(androidx.core.util.Pair position) {
    }

    public void setShowDetails(boolean showDetails) {
    }

    public void setShowHistory(boolean showEdits) {
    }

    public void setZoom(float zoom) {
    }

    public interface RefreshCallback {
        void onComplete();
    }
}
