/*
 * Base dialog fragment that runs a list of activity checks once per creation and uses the result
 * to gate its subclass hooks. onCreate retains the instance and stores the check result in
 * initialized. Each lifecycle override reads that flag to decide whether to forward to its
 * matching onDialog… hook, and createDialogView to supply a view; onDestroy resets it. A
 * dismissible flag makes the dialog close itself on pause or configuration change. An outside
 * dismiss listener is called on each dismissal and is dropped after it fires if one was set when
 * the view was torn down.
 */
package app.resources;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set together with initialized in onCreate; it gates onDialogDestroyed so the destroy hook
     * runs only when the create hook did.
     */
    private boolean created;
    protected DialogInterface.OnDismissListener onDismissListener;
    /**
     * Set in onDestroyView to whether a listener was present; when true, onDismiss clears the
     * listener right after calling it.
     */
    private boolean restoreDismissListener;
    /**
     * False until a subclass calls setDismissible; when true, onPause and onConfigurationChanged
     * dismiss the dialog.
     */
    private boolean dismissible;
    /**
     * Result of the checks from the last onCreate; false before onCreate and after onDestroy, so
     * the forwarded hooks stay silent then.
     */
    private boolean initialized;

    /**
     * Stops at the first check that rejects the attached activity. With no activity attached, or
     * with the empty default list, it returns true.
     */
    private boolean canShow(boolean message) {
        if (getActivity() != null) {
            for (ActivityCheck check : (List<ActivityCheck>) getActivityChecks()) {
                if (!check.isSatisfied(getActivity())) {
                    return false;
                }
            }
        }
        return true;
    }

    protected void setDismissible(boolean isDismissible) {
        dismissible = isDismissible;
    }

    public BaseDialogFragment setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * Commits with state loss allowed, so adding after the host saved its state does not throw; a
     * null manager makes this do nothing.
     */
    public void showDialog(FragmentManager fragmentManager, String tag) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    /**
     * The default empty list makes canShow pass; subclasses return ActivityCheck items to restrict
     * showing.
     */
    public List getActivityChecks() {
        return new ArrayList();
    }

    public void onDialogActivityCreated(Bundle savedInstanceState) {
    }

    public void onDialogCreated(Bundle savedInstanceState) {
    }

    public void onDialogDestroyed() {
    }

    public void onDialogPaused() {
    }

    public void onDialogResumed() {
    }

    public void onDialogStarted() {
    }

    public void onDialogStopped() {
    }

    public void onDialogViewDestroyed() {
    }

    /**
     * Returning null by default leaves the dialog with no content view from onCreateView.
     */
    public View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        showDialog(fragmentManager, tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (initialized) {
            onDialogActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (isDismissible()) {
            dismiss();
        }
    }

    /**
     * Retaining the instance keeps the flags and listener across configuration changes. Running
     * the checks here gives every later hook one result for this creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        initialized = canShow(true);
        if (initialized) {
            created = true;
            onDialogCreated(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (initialized) {
            return createDialogView(inflater, container, savedInstanceState);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (created) {
            onDialogDestroyed();
        }
        // Reset so that a later onCreate reruns the checks instead of reusing an old result.
        initialized = false;
        created = false;
    }

    @Override
    public void onDestroyView() {
        // Detaches the dialog's dismiss listener before the view goes, so closing a retained
        // dialog's window during teardown does not reach onDismiss.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        restoreDismissListener = onDismissListener != null;
        super.onDestroyView();
        if (initialized) {
            onDialogViewDestroyed();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogInterface.OnDismissListener onDismissListener = this.onDismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
        // When a listener was present at the last view teardown, it fires this once and is then
        // dropped.
        if (restoreDismissListener) {
            this.onDismissListener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (initialized) {
            onDialogPaused();
        }
        // Runs after the paused hook, so a dismissible dialog closes on every pause.
        if (isDismissible()) {
            dismiss();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initialized) {
            onDialogResumed();
        }
    }

    @Override
    public void onStart() {
        // If the window cannot be attached, the exception is logged and onDialogStarted is
        // skipped.
        try {
            super.onStart();
        } catch (WindowManager.BadTokenException e) {
            AppLogger.trace(e);
            return;
        }
        if (initialized) {
            onDialogStarted();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (initialized) {
            onDialogStopped();
        }
    }

    protected boolean isDismissible() {
        return dismissible;
    }
}
