/*
 * Keeps one authentication web form per account and opens it when asked. onSubmit builds an
 * SsoCookieFormHandler from the submitted values, stores it as the pending form, and raises an
 * auth notification when the app is not in the foreground. launchAuthPage later opens that form in
 * AdvancedFormActivity, or only logs when no form is pending. FACTORY hands out the instance
 * cached for the active account, so the pending form is shared by every caller working on that
 * account. reset drops the form and sets authPending back to true.
 */
package com.pelrara.sync.notes.common;

import androidx.annotation.NonNull;

import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.advancedform.AdvancedFormActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.common.AuthLockoutDialog;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Settings;

import app.webform.FormSubmitListener;

import java.util.List;
import java.util.Objects;

/**
 * Per-account launcher for the authentication web form.
 */
public final class OidcAuthLauncher implements FormSubmitListener {

    /**
     * Null until onSubmit runs and again after reset; launchAuthPage and hasPendingForm read it.
     */
    public SsoCookieFormHandler pendingForm;
    /**
     * Starts true and returns to true on reset; in this class only setAuthPending sets it to
     * false.
     */
    private boolean authPending = true;

    public static final Factory FACTORY = new Factory();

    // Per-account instances, keyed by the account UUID
    private static final java.util.concurrent.ConcurrentHashMap<String, OidcAuthLauncher> CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    public static final class Factory {
        public OidcAuthLauncher forActiveAccount() {
            // computeIfAbsent creates at most one launcher per active account id and returns the
            // same one on later calls; a null id would make ConcurrentHashMap throw.
            return CACHE.computeIfAbsent(Settings.INSTANCE.getActiveUUID(), it -> new OidcAuthLauncher());
        }

        /**
         * Private, so FACTORY is the only Factory.
         */
        private Factory() {
        }
    }

    @Override
    public void onSubmit(@NonNull String formURL, @NonNull String targetURL, @NonNull List cookieList,
            @NonNull String targetCookie, @NonNull String targetCookieDomainIncludingScheme,
            @NonNull String javascriptToInject, @NonNull String javascriptInjectionGuardValue) {
        // An empty form URL is replaced by the lightweight status URL; any other value is used as
        // given.
        String actualFormURL = Objects.equals(formURL, "") ? Utilities.getTravelerLightweightStatusUrl() : formURL;

        // Each submission replaces any form already pending for this account.
        this.pendingForm = new SsoCookieFormHandler(
                actualFormURL,
                targetURL,
                cookieList,
                targetCookie,
                targetCookieDomainIncludingScheme,
                javascriptToInject,
                javascriptInjectionGuardValue);

        LoggableApplication.LoggableCompanion companion = LoggableApplication.Companion;

        // Only display a notification if we aren't already in the
        // foreground
        if (!companion.isActiveInForeground()) {
            // In the foreground the form is only stored, and nothing is shown here.
            AuthLockoutDialog.instance.showAuthNotification(companion.getContext(), LotusApplication.Companion.getSharedPreferences());
        }
    }

    /**
     * After this, launchAuthPage only logs until the next onSubmit stores a form.
     */
    public void reset() {
        this.pendingForm = null;
        this.authPending = true;
    }

    public boolean hasPendingForm() {
        return this.pendingForm != null;
    }

    public boolean isAuthPending() {
        return this.authPending;
    }

    public void setAuthPending(boolean value) {
        this.authPending = value;
    }

    public void launchAuthPage() {
        // Reading the field once means the null check and the launch both use the same form, even
        // if reset runs in between.
        SsoCookieFormHandler form = this.pendingForm;
        if (form != null) {
            AdvancedFormActivity.launcher.launch(LoggableApplication.Companion.getContext(), form);
            return;
        }
        AppLogger.Companion.traceMessage(
                "Not launching authentication web page because the loggableApplicationAdvancedFormCallback is null");
    }
}
