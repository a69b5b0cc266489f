/*
 * Lets a framework PreferenceActivity use AppCompat by passing content views, the support action
 * bar, menu inflation, title changes and lifecycle events to an AppCompatDelegate. The delegate is
 * created lazily on first use and only when useAppCompat returns true. If useAppCompat returns
 * false, the content-view methods and invalidateOptionsMenu do nothing, getSupportActionBar
 * returns null, and getMenuInflater falls back to the framework inflater. onCreate installs the
 * delegate's view factory before calling super, then applies edge-to-edge handling to the window
 * and the preference list.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import com.pelrara.android.common.EdgeToEdgeHelper;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Filled on the first call to getAppCompatDelegate and kept for the activity's lifetime; it
     * stays null while useAppCompat returns false.
     */
    private AppCompatDelegate appCompatDelegate;

    @Override
    public void setContentView(int layoutResID) {
        // The framework's own setContentView is never called, so the layout goes only to the
        // delegate, and without a delegate the call has no effect.
        if (getAppCompatDelegate() != null) {
            getAppCompatDelegate().setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if (getAppCompatDelegate() != null) {
            getAppCompatDelegate().setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (getAppCompatDelegate() != null) {
            getAppCompatDelegate().setContentView(view, params);
        }
    }

    private AppCompatDelegate getAppCompatDelegate() {
        // When useAppCompat returns false, this test is repeated on every call and nothing is
        // cached.
        if (appCompatDelegate == null && useAppCompat()) {
            appCompatDelegate = AppCompatDelegate.create(this, null);
        }
        return appCompatDelegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (getAppCompatDelegate() != null) {
            getAppCompatDelegate().addContentView(view, params);
        }
    }

    public ActionBar getSupportActionBar() {
        if (getAppCompatDelegate() != null) {
            return getAppCompatDelegate().getSupportActionBar();
        }
        return null;
    }


    /**
     * Subclasses can override this to return false and run without AppCompat. Because the delegate
     * is created lazily, the answer must not change after the first call.
     */
    protected boolean useAppCompat() {
        return true;
    }

    @Override
    public MenuInflater getMenuInflater() {
        if (getAppCompatDelegate() != null) {
            return getAppCompatDelegate().getMenuInflater();
        } else {
            return super.getMenuInflater();
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        // super is not called here, so without a delegate the options menu is not invalidated.
        if (getAppCompatDelegate() != null) {
            getAppCompatDelegate().invalidateOptionsMenu();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getAppCompatDelegate() != null) {
            getAppCompatDelegate().onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installViewFactory has to run before super.onCreate so the delegate's factory is in
        // place before any view is inflated.
        if (getAppCompatDelegate() != null) {
            getAppCompatDelegate().installViewFactory();
            getAppCompatDelegate().onCreate(savedInstanceState);
        }

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, once the activity's window and preference list are set up.
        EdgeToEdgeHelper.INSTANCE.applyEdgeToEdge(getWindow(), getListView());
    }

    @Override
    protected void onDestroy() {
        // The delegate is torn down after the framework's own onDestroy.
        super.onDestroy();

        if (getAppCompatDelegate() != null) {
            getAppCompatDelegate().onDestroy();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (getAppCompatDelegate() != null) {
            getAppCompatDelegate().onPostCreate(savedInstanceState);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (getAppCompatDelegate() != null) {
            getAppCompatDelegate().onPostResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (getAppCompatDelegate() != null) {
            getAppCompatDelegate().onStop();
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);

        if (getAppCompatDelegate() != null) {
            // Copies each title change into the delegate, which shows it in the support action
            // bar.
            getAppCompatDelegate().setTitle(title);
        }
    }

}
