/*
 * Builds an activity's title area and keeps its status line in step with the sync controller. The
 * constructor sets the activity's layout, fits the action bar with a tablet or phone title view
 * and looks up the title widgets. updateStatus starts an UpdateStatusTask. Its background step
 * reads Controller.getState and writes a status message into an UpdateStatusTaskResult. Its
 * UI-thread step uses the state value to show or hide the menu action view and progress, set the
 * status text and possibly raise the auth lockout dialog. The result type hides which views
 * receive text and progress, so an activity can supply its own.
 */
package com.pelrara.sync.traveler;

import app.prefs.EncryptedSharedPreferences;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.view.BreadCrumbView;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.ControllerState;

import java.net.HttpURLConnection;
import java.util.Calendar;

public class TravelerTitleBar {
    /**
     * Also hosts the layout: every findViewById in this class goes through it.
     */
    protected TravelerActivity activity = null;
    protected TextView primaryText = null;
    protected TextView secondaryText = null;
    protected ImageView indicatorIcon = null;
    protected TextView indicatorText = null;
    protected ProgressBar progressBar = null;
    protected ViewGroup screenLayout = null;
    protected BreadCrumbView breadCrumbView = null;
    protected MenuItem menuItem = null;
    protected View actionView = null;
    /**
     * UpdateStatusTask reads these two flags and skips showing progress or status text while they
     * are set.
     */
    private boolean secondaryTextHidden = false;
    private boolean progressHidden = false;

    /**
     * Leaves every view null, so a subclass using it must set the views itself before calling
     * setters that dereference them.
     */
    protected TravelerTitleBar() {
    }

    public TravelerTitleBar(TravelerActivity activity, int layoutResId) {
        this.activity = activity;
        // The layout goes in first because every findViewById below searches it.
        activity.setContentView(layoutResId);

        ActionBar actionBar = activity.getSupportActionBar();
        boolean tablet = CommonUtil.isTablet(activity);

        if (actionBar != null) {
            // Tablets get one title layout and no up button; phones get another layout plus
            // home-as-up navigation.
            if (tablet) {
                actionBar.setCustomView(R.layout.custom_title);
            } else {
                actionBar.setCustomView(R.layout.actionbar_title);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        primaryText = (TextView) activity.findViewById(R.id.primary_text);
        secondaryText = (TextView) activity.findViewById(R.id.secondary_text);
        indicatorIcon = (ImageView) activity.findViewById(R.id.indicator_icon);
        indicatorText = (TextView) activity.findViewById(R.id.indicator_text);
        progressBar = (ProgressBar) activity.findViewById(R.id.progress_bar);
        screenLayout = (ViewGroup) activity.findViewById(R.id.screen);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (tablet) {
            breadCrumbView = (BreadCrumbView) activity.findViewById(R.id.breadcrumbs);
            if (breadCrumbView != null) {
                // The activity is cast to the bread crumb listener. On tablets whose layout has
                // breadcrumbs, the activity must implement OnBreadCrumbClickListener or this
                // throws ClassCastException.
                breadCrumbView.setOnBreadCrumbListener((BreadCrumbView.OnBreadCrumbClickListener) activity);
            }
        }
    }

    public void setMenuItem(MenuItem item) {
        menuItem = item;
    }

    public void setTitle(int titleResId) {
        if (primaryText != null) {
            primaryText.setText(titleResId);
        }
    }

    public void setTitle(String title) {
        if (primaryText != null) {
            primaryText.setText(title);
        }
    }

    public void setIndicatorText(String text) {
        // Unlike setTitle, there is no null check here, so the layout must contain indicator_text.
        indicatorText.setText(text);
    }

    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void updateStatus() {
        if (activity.usesTitleBarStatus()) {
            // With title-bar status, the result writes to this bar's own secondary text and
            // progress bar. Otherwise the activity supplies its own result, and a null result
            // skips the update.
            new UpdateStatusTask().execute(new TitleBarUpdateStatusTaskResult(activity, secondaryText, progressBar));
        } else {
            UpdateStatusTaskResult result = activity.getUpdateStatusTaskResult();
            if (result != null) {
                new UpdateStatusTask().execute(result);
            }
        }
    }

    public boolean isSecondaryTextHidden() {
        return secondaryTextHidden;
    }

    public void setSecondaryTextHidden(boolean hide) {
        secondaryTextHidden = hide;
        if (hide) {
            secondaryText.setVisibility(View.GONE);
        } else {
            secondaryText.setVisibility(View.VISIBLE);
        }
    }

    public boolean isProgressHidden() {
        return progressHidden;
    }

    public void setProgressHidden(boolean hide) {
        progressHidden = hide;
        // Hiding applies at once. Later status updates also check this flag before showing
        // progress.
        setProgressBarVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public BreadCrumbView getBreadCrumbView() {
        return breadCrumbView;
    }

    /**
     * Carries the state, message and error from the background step to the UI step. It also
     * abstracts where status text and progress go, leaving subclasses to choose the target views.
     */
    public abstract static class UpdateStatusTaskResult {
        protected Activity activity;
        protected ControllerState controllerState;
        protected String statusMessage;
        protected Exception exception;

        public UpdateStatusTaskResult(Activity activity) {
            this.activity = activity;
        }

        public ControllerState getControllerState() {
            return controllerState;
        }

        public void setControllerState(ControllerState state) {
            controllerState = state;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public void setStatusMessage(String msg) {
            statusMessage = msg;
        }

        public Exception getException() {
            return exception;
        }

        public void setException(Exception exception) {
            this.exception = exception;
        }

        public abstract void setUpdateStatusText(String text);

        /**
         * Resolves the resource through the stored activity and reuses the string overload.
         */
        public void setUpdateStatusText(int resourceId) {
            setUpdateStatusText(activity.getString(resourceId));
        }

        public abstract void setProgressVisibility(int visibility);

        public abstract int getProgressVisibility();
    }

    public static class TitleBarUpdateStatusTaskResult extends UpdateStatusTaskResult {
        private ProgressBar progress;
        private String toastMessage;
        private TextView updateStatusTextView;

        public TitleBarUpdateStatusTaskResult(Activity activity, TextView updateStatusTextView, ProgressBar progress) {
            super(activity);
            this.updateStatusTextView = updateStatusTextView;
            this.progress = progress;
        }

        public TextView getUpdateStatusTextView() {
            return updateStatusTextView;
        }

        public ProgressBar getProgress() {
            return progress;
        }

        public String getToastMessage() {
            return toastMessage;
        }

        public void setToastMessage(String message) {
            toastMessage = message;
        }

        public void setUpdateStatusText(String text) {
            if (updateStatusTextView != null) {
                updateStatusTextView.setText(text);
            }
        }

        /**
         * Requests are capped by getProgressVisibility. On a tablet that returns GONE, so even a
         * VISIBLE request hides the bar; on a phone the request passes through unchanged.
         */
        public void setProgressVisibility(int visibility) {
            if (progress != null) {
                if (View.GONE == getProgressVisibility()) {
                    visibility = View.GONE;
                }
                progress.setVisibility(visibility);
            }
        }

        public int getProgressVisibility() {
            int vis = View.VISIBLE;
            if (CommonUtil.isTablet(activity)) {
                vis = View.GONE;
            }
            return vis;
        }
    }

    /**
     * A view can have only one parent, so the action view is first removed from any ViewGroup
     * holding it before the menu item takes it.
     */
    @SuppressLint("NewApi")
    protected void showActionView() {
        if (actionView != null) {
            ViewParent actionParent = actionView.getParent();
            if (actionParent != null && ViewGroup.class.isAssignableFrom(actionParent.getClass())) {
                ViewGroup parent = (ViewGroup) actionView.getParent();
                parent.removeView(actionView);
            }
        }

        if (menuItem != null) {
            menuItem.setActionView(actionView);
        }
    }

    @SuppressLint("NewApi")
    protected void hideActionView() {
        // Undoes showActionView for every state other than syncing or connecting.
        if (menuItem != null) {
            menuItem.setActionView(null);
        }
    }

    /**
     * Runs Controller.getState off the UI thread and applies the result on it. An AsyncTask
     * executes only once, so updateStatus creates a new task per call.
     */
    public class UpdateStatusTask extends AsyncTask<UpdateStatusTaskResult, Void, UpdateStatusTaskResult> {
        public UpdateStatusTask() {
        }

        protected UpdateStatusTaskResult doInBackground(UpdateStatusTaskResult... results) {
            // Only the first argument is used; updateStatus always passes exactly one.
            UpdateStatusTaskResult result = results[0];

            try {
                ControllerState state = Controller.getState();
                result.setControllerState(state);

                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler", "TravelerTitleBar$UpdateStatusTask", "doInBackground", 217, "getting status message to update screen");
                }

                // State values 2 and 0 show the last-update time when one is set; 1, 5 and 6 show
                // the up-to-date text; any other value leaves an empty message.
                if (state.getStateValue() == 2 || state.getStateValue() == 0) {
                    // A zero update time yields an empty message instead of a formatted epoch
                    // time.
                    if (state.getLastUpdateTime() != 0L) {
                        Calendar now = Calendar.getInstance();
                        Calendar update = Calendar.getInstance();
                        update.setTimeInMillis(state.getLastUpdateTime());
                        String timestamp = null;
                        // Both the year and the day of year are compared. A same-day update shows
                        // the time alone; otherwise it shows short date and time.
                        if (now.get(Calendar.YEAR) == update.get(Calendar.YEAR) &&
                            now.get(Calendar.DAY_OF_YEAR) == update.get(Calendar.DAY_OF_YEAR)) {
                            timestamp = DateUtils.createTimeFormat(result.getActivity()).format(update.getTime());
                        } else {
                            timestamp = DateUtils.createShortDateTimeFormat(result.getActivity()).format(update.getTime());
                        }
                        // The formatted time is inserted into a string resource through the
                        // application context.
                        result.setStatusMessage(result.getActivity().getApplicationContext().getString(R.string.title_bar_status_updated_timestamp, timestamp));
                    } else {
                        result.setStatusMessage("");
                    }
                } else if (state.getStateValue() == 1 || state.getStateValue() == 5 ||
                           state.getStateValue() == 6) {
                    result.setStatusMessage(result.getActivity().getApplicationContext().getString(R.string.title_bar_status_up_to_date));
                } else {
                    result.setStatusMessage("");
                }
            } catch (Exception e) {
                // On any failure the state is nulled, which makes onPostExecute skip every view
                // change.
                result.setException(e);
                result.setStatusMessage(null);
                result.setControllerState(null);
            }

            return result;
        }

        public void onPostExecute(UpdateStatusTaskResult result) {
            // A null state, from an exception in the background step, leaves the views untouched.
            if (result.getControllerState() != null) {
                // Values 4 and 3 both show the action view and progress and differ only in the
                // syncing or connecting text. The hidden flags can suppress the progress and the
                // text separately.
                if (result.getControllerState().getStateValue() == 4) {
                    TravelerTitleBar.this.showActionView();
                    if (!TravelerTitleBar.this.isProgressHidden()) {
                        result.setProgressVisibility(View.VISIBLE);
                    }
                    if (!TravelerTitleBar.this.isSecondaryTextHidden()) {
                        result.setUpdateStatusText(R.string.title_bar_status_syncing);
                    }
                } else if (result.getControllerState().getStateValue() == 3) {
                    TravelerTitleBar.this.showActionView();
                    if (!TravelerTitleBar.this.isProgressHidden()) {
                        result.setProgressVisibility(View.VISIBLE);
                    }
                    if (!TravelerTitleBar.this.isSecondaryTextHidden()) {
                        result.setUpdateStatusText(R.string.title_bar_status_connecting);
                    }
                } else {
                    // Every other state hides the action view and progress, then shows the message
                    // built in the background unless it is null.
                    TravelerTitleBar.this.hideActionView();

                    result.setProgressVisibility(View.GONE);

                    if (result.getStatusMessage() != null) {
                        result.setUpdateStatusText(result.getStatusMessage());
                    }
                }

                // An HTTP 401 code in state 2 raises the lockout dialog, but only when the sync
                // status stored in encrypted preferences is nonzero. This check runs after the
                // view updates, for every state.
                if (result.getControllerState().getStateValue() == 2 && result.getControllerState().getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
                    if (app.http.SyncStatus.getStatus(prefs) != 0) {
                        com.pelrara.sync.traveler.android.common.AuthLockoutDialog.instance.showAuthDialog(result.getActivity());
                    }
                }

                // Requests a relayout of the activity's content root so that size changes in the
                // title views take effect.
                TravelerTitleBar.this.activity.findViewById(android.R.id.content).requestLayout();
            }
        }
    }
}
