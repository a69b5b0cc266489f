/*
 * Supplies a web form login page with its fixed settings and carries the page's results back to an
 * InitialConfigurationActivity. The getters hand out the URLs, cookies, target cookie, cookie
 * domain and script values given to the constructor. On success, saveCookie stores the cookie and
 * moves the activity on to saving the server, while onLoadFinished turns off automatic retry. SSL
 * errors and login starts are shown as dialogs. The activity is held only through a WeakReference,
 * so each callback that needs it checks for null and only logs when it is gone.
 */
package com.pelrara.sync.traveler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.http.SslError;

import androidx.appcompat.app.AlertDialog;

import com.pelrara.android.common.StringRes;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.common.Utilities;

import app.http.AppState;
import app.http.SyncStatus;
import app.webform.WebFormHost;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FormAuthCallback implements WebFormHost {
    /**
     * Weak so that this callback does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    private final WeakReference activityRef;
    private final List cookies;
    private final String formUrl;
    private final String javascriptGuardValue;
    private final String javascriptToInject;
    private final String targetCookie;
    private final String targetCookieDomain;
    private final String targetUrl;

    /**
     * Every argument except cookies is passed to Intrinsics.checkNotNullParameter. Cookies is stored as given and
     * returned unchanged by getCookies.
     */
    public FormAuthCallback(WeakReference initialConfigurationActivityWeakReference, String formUrl, String targetUrl, List cookies, String targetCookie, String targetCookieDomainIncludingScheme, String javascriptToInject, String javascriptInjectionGuardValue) {
        Intrinsics.checkNotNullParameter(initialConfigurationActivityWeakReference, "initialConfigurationActivityWeakReference");
        Intrinsics.checkNotNullParameter(formUrl, "formUrl");
        Intrinsics.checkNotNullParameter(targetUrl, "targetUrl");
        Intrinsics.checkNotNullParameter(targetCookie, "targetCookie");
        Intrinsics.checkNotNullParameter(targetCookieDomainIncludingScheme, "targetCookieDomainIncludingScheme");
        Intrinsics.checkNotNullParameter(javascriptToInject, "javascriptToInject");
        Intrinsics.checkNotNullParameter(javascriptInjectionGuardValue, "javascriptInjectionGuardValue");
        this.activityRef = initialConfigurationActivityWeakReference;
        this.formUrl = formUrl;
        this.targetUrl = targetUrl;
        this.cookies = cookies;
        this.targetCookie = targetCookie;
        this.targetCookieDomain = targetCookieDomainIncludingScheme;
        this.javascriptToInject = javascriptToInject;
        this.javascriptGuardValue = javascriptInjectionGuardValue;
    }

    /**
     * Listener body for the SSL error dialog's button; the dialog and which arguments are ignored.
     */
    private static final void goBackOnDismiss(Activity activity, DialogInterface dialog, int which) {
        activity.onBackPressed();
    }

    @Override
    public String getCookieDomain() {
        return this.targetCookieDomain;
    }

    @Override
    public List getCookies() {
        return this.cookies;
    }

    @Override
    public String getGuardValue() {
        return this.javascriptGuardValue;
    }

    @Override
    public String getJavascriptToInject() {
        return this.javascriptToInject;
    }

    @Override
    public String getPageUrl() {
        return this.formUrl;
    }

    @Override
    public String getTargetCookie() {
        return this.targetCookie;
    }

    @Override
    public String getTargetUrl() {
        return this.targetUrl;
    }

    @Override
    public void onErrorCode(int errorCode) {
        // Delegates to the interface's shared helper; no state on this object changes.
        WebFormHost.WebFormHostDefaults.notifyStart(this, errorCode);
    }

    @Override
    public void onHttpStatus(int status) {
        WebFormHost.WebFormHostDefaults.notifyEnd(this, status);
    }

    @Override
    public void onLoadFinished() {
        AppLogger.Companion companion = AppLogger.Companion;
        companion.traceMessage("Form auth was cancelled");
        // The cast expects the referenced activity to be an InitialConfigurationActivity; any
        // other type would throw ClassCastException here.
        InitialConfigurationActivity activity = (InitialConfigurationActivity) this.activityRef.get();
        if (activity != null) {
            activity.setAutoRetryAllowed(false);
        } else {
            companion.traceMessage("InitialConfigurationActivity is null");
        }
    }

    @Override
    public void saveCookie(String cookieBlob, String cookieDomain) {
        Intrinsics.checkNotNullParameter(cookieBlob, "cookieBlob");
        Intrinsics.checkNotNullParameter(cookieDomain, "cookieDomain");
        AppLogger.Companion companion = AppLogger.Companion;
        companion.traceMessage("Form auth completed normally");
        InitialConfigurationActivity activity = (InitialConfigurationActivity) this.activityRef.get();
        if (activity != null) {
            // Login state is updated first: the pending flag is cleared, credentials are reset,
            // and cookies are saved with an empty third argument. The status is then reset to 0 in
            // the activity's config preferences, and saveServerAndNotify runs last, after all of
            // these.
            AppState appState = AppState.getInstance(activity);
            Intrinsics.checkNotNullExpressionValue(appState, "getInstance(...)");
            appState.setFormAuthPending(false);
            appState.resetCredentials();
            appState.saveCookies(cookieBlob, cookieDomain, "");
            SharedPreferences preferences = activity.getSharedPreferencesForConfig();
            SyncStatus.INSTANCE.setStatus(preferences, 0);
            activity.saveServerAndNotify();
            return;
        }
        companion.traceMessage("InitialConfigurationActivity is null");
    }

    @Override
    public void showSslError(Activity activity, SslError sslError) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(sslError, "sslError");
        AppLogger.Companion companion = AppLogger.Companion;
        companion.trace2("Received an ssl error: %d", Integer.valueOf(sslError.getPrimaryError()));
        // A finishing activity gets no dialog, since a dialog needs a live window; in that case
        // the error is only logged.
        if (!activity.isFinishing()) {
            // Pressing OK backs out of the page through onBackPressed. Cancelling the dialog with
            // back or an outside tap does not run this listener.
            DialogInterface.OnClickListener listener = (dialog, which) -> goBackOnDismiss(activity, dialog, which);
            new AlertDialog.Builder(activity).setTitle(TravelerResourceIds.Q3).setPositiveButton(StringRes.ok, listener).setMessage(activity.getString(TravelerResourceIds.B1)).create().show();
        } else {
            companion.traceMessage("Activity is finishing");
        }
    }

    @Override
    public void startLogin(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Shows a dialog through Utilities with three resource constants; nothing else on this
        // object is touched.
        Utilities.showAlertDialogAndWaitForUserResponse(activity, TravelerResourceIds.B7, TravelerResourceIds.A7, TravelerResourceIds.mf);
    }
}
