/*
 * A base activity that closes itself whenever the account switcher from LotusApplication returns
 * true for its intent, which is checked on create, on a new intent and on resume. It also routes
 * results. startFragmentForResult registers a listener under the fragment that createFragment
 * makes. When this activity makes no fragment, the listener goes under a request code for an
 * activity it launches instead. deliverFragmentResult and onActivityResult then remove that
 * listener and call it once. The listener maps exist only after onCreate gets past the account
 * check.
 */
package com.pelrara.android.common;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelrara.android.common.logging.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class LotusFragmentActivity extends AppCompatActivity {
    protected Map dialogs;
    /**
     * Listeners keyed by fragment; startFragmentForResult fills this map and deliverFragmentResult
     * consumes it.
     */
    protected Map fragmentListeners;
    /**
     * Listeners keyed by request code, which is the launching intent's hash code; onActivityResult
     * consumes them.
     */
    protected Map resultListeners;

    @Override
    public void finish() {
        super.finish();
        // Leave without an exit animation when the activity was started without one
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Removing the entry means each listener fires at most once; request codes with no
        // listener go to the default handling.
        FragmentResultListener fragmentResultListener = (FragmentResultListener) this.resultListeners.remove(Integer.valueOf(requestCode));
        if (fragmentResultListener == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // No fragment exists on this path, so listeners get null for it, and null extras when
            // no data came back.
            fragmentResultListener.onFragmentResult((Fragment) null, resultCode, data != null ? data.getExtras() : null);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
        } catch (RuntimeException e) {
            AppLogger.trace(e, "AppCompatActivity.onCreate caught exception");
            // After a failure, finish is only requested and the rest of onCreate still runs, so
            // the maps are still created unless the account check returns first.
            finish();
        }
        if (((Boolean) LotusApplication.getAccountSwitcher().invoke(getIntent())).booleanValue()) {
            finish();
            return;
        }
        this.fragmentListeners = new HashMap();
        this.resultListeners = new HashMap();
        this.dialogs = new HashMap();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (((Boolean) LotusApplication.getAccountSwitcher().invoke(intent)).booleanValue()) {
            finish();
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (((Boolean) LotusApplication.getAccountSwitcher().invoke(getIntent())).booleanValue()) {
            finish();
        }
    }

    public void deliverFragmentResult(Fragment fragment, int resultCode, Bundle bundle) {
        FragmentResultListener fragmentResultListener = (FragmentResultListener) this.fragmentListeners.remove(fragment);
        if (fragmentResultListener != null) {
            fragmentResultListener.onFragmentResult(fragment, resultCode, bundle);
        }
    }

    public Fragment createFragment(Intent intent, Fragment fragment) {
        // Hosts that make fragments override this; the exception tells the start methods to launch
        // the intent as an activity instead.
        throw new UnsupportedOperationException();
    }

    public Object startFragmentForResult(Intent intent, Fragment fragment, FragmentResultListener fragmentResultListener) {
        if (fragmentResultListener == null || intent == null) {
            throw new IllegalArgumentException("listener and fragmentIntent cannot be null");
        }
        try {
            Fragment createFragment = createFragment(intent, fragment);
            // The created fragment becomes the key that deliverFragmentResult later looks up.
            this.fragmentListeners.put(createFragment, fragmentResultListener);
            return createFragment;
        } catch (UnsupportedOperationException e) {
            AppLogger.trace(e, "Activity %s does not support starting fragment with intent %s. Launching as an activity instead.", getClass().getSimpleName(), intent);
            try {
                // The intent's hash code is both the request code and the map key, so two pending
                // intents with equal hashes share one entry and the later listener wins.
                int hashCode = intent.hashCode();
                this.resultListeners.put(Integer.valueOf(hashCode), fragmentResultListener);
                CommonUtil.startActivityForResult(this, intent, hashCode);
            } catch (ActivityNotFoundException e2) {
                AppLogger.trace(e2, "Auto-start of activity for result failed. Fragment intent: %s", intent);
            }
            return null;
        }
    }

    public interface FragmentResultListener {
        void onFragmentResult(Fragment fragment, int resultCode, Bundle extras);
    }

    /**
     * Starts the fragment the intent names when no result is wanted; a host that makes no
     * fragments launches the intent as an activity instead. Returns the fragment, or null.
     */
    public Fragment startFragmentIntent(Intent intent, Fragment fragment) {
        try {
            return createFragment(intent, fragment);
        } catch (UnsupportedOperationException e) {
            AppLogger.trace(e, "Activity %s does not support starting fragment with intent %s. Launching as an activity instead.", getClass().getSimpleName(), intent);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                AppLogger.trace(e2, "Auto-start of activity failed. Fragment intent: %s", intent);
            }
            return null;
        }
    }
}
