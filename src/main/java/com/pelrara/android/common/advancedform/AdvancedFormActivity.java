/*
 * Shows a web form in a WebView and hands the session cookie it captures back to a WebFormHost.
 * Launcher stores the host in a static field and starts the activity. onCreate then clears all
 * cookies and inflates the binding, and setupFormWebView builds an AdvancedFormWebViewClient from
 * the host's values and loads the host's page URL. The client reports back through the listener
 * methods, which forward errors to the host, load the page again once the script is injected, and
 * finish once a cookie is found. Because the host is static, every instance shares it.
 */
package com.pelrara.android.common.advancedform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DarkModeHelper;
import com.pelrara.android.common.EdgeToEdgeHelper;
import com.pelrara.android.common.logging.AppLogger;

import databinding.AdvancedFormBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.webform.AdvancedFormWebViewClient;
import app.webform.UrlValuePair;
import app.webform.WebFormHost;
import app.webform.WebViewClientListener;

public final class AdvancedFormActivity extends AppCompatActivity implements WebViewClientListener {

    public static final Launcher launcher = new Launcher(null);
    /**
     * Passed to the client as its ignore-SSL-errors setting; it starts out false.
     */
    private static boolean proceedOnSsl;
    /**
     * Static so the launcher can hand the host over before the activity exists; every use
     * null-checks it.
     */
    private static WebFormHost formCallback;
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException through the
     * Intrinsics checks.
     */
    private AdvancedFormBinding binding;

    public static final class Launcher {
        /**
         * Ignores the marker, so the static field can build the launcher even though the
         * no-argument constructor is private.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        private Launcher() {
        }

        public final void register(WebFormHost webFormHost) {
            AdvancedFormActivity.setCallback(webFormHost);
        }

        /**
         * The host is registered before the network check, so the offline path also leaves it
         * stored; offline, the host only gets onLoadFinished and no activity starts.
         */
        public final void launch(Context context, WebFormHost webFormHost) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(webFormHost, "callback");
            register(webFormHost);
            if (!CommonUtil.isOnline(context)) {
                AppLogger.Companion.log("No network is available, so cancelling form auth");
                webFormHost.onLoadFinished();
                return;
            }
            Intent intent = new Intent(context, AdvancedFormActivity.class);
            // startActivity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK,
            // so in that case the form opens in a new task.
            if (!(context instanceof Activity)) {
                AppLogger.Companion.log("Launching WebView from non-Activity context; on exit, the user may be taken to the Android home screen");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Cancel path: unlike onCookieFound, it sets RESULT_CANCELED and calls onLoadFinished before
     * finishing.
     */
    private final void finishWithMessage(String message) {
        AppLogger.Companion.log(message);
        setResult(RESULT_CANCELED);
        WebFormHost webFormHost = formCallback;
        if (webFormHost != null) {
            webFormHost.onLoadFinished();
        }
        finish();
    }

    /**
     * Each host value is read separately, and a null host or a null value becomes "", so the
     * client receives non-null strings.
     */
    private final void setupFormWebView() {
        WebFormHost webFormHost = formCallback;
        String fallback = "";
        String targetUrl = webFormHost != null ? webFormHost.getTargetUrl() : fallback;
        if (targetUrl == null) {
            targetUrl = fallback;
        }
        WebFormHost webFormHost2 = formCallback;
        String targetCookie = webFormHost2 != null ? webFormHost2.getTargetCookie() : fallback;
        if (targetCookie == null) {
            targetCookie = fallback;
        }
        WebFormHost webFormHost3 = formCallback;
        String cookieDomain = webFormHost3 != null ? webFormHost3.getCookieDomain() : fallback;
        if (cookieDomain == null) {
            cookieDomain = fallback;
        }
        WebFormHost webFormHost4 = formCallback;
        String guardValue = webFormHost4 != null ? webFormHost4.getGuardValue() : fallback;
        if (guardValue == null) {
            guardValue = fallback;
        }
        WebFormHost webFormHost5 = formCallback;
        String pageUrl = webFormHost5 != null ? webFormHost5.getPageUrl() : fallback;
        if (pageUrl != null) {
            fallback = pageUrl;
        }
        String script = webFormHost5 != null && webFormHost5.getJavascriptToInject() != null ? webFormHost5.getJavascriptToInject() : "";
        AdvancedFormWebViewClient advancedFormWebViewClient = new AdvancedFormWebViewClient(this, targetUrl, targetCookie, cookieDomain, script, guardValue);
        advancedFormWebViewClient.setSslErrorsIgnored(proceedOnSsl);
        AdvancedFormBinding advancedFormBinding = this.binding;
        AdvancedFormBinding advancedFormBinding2 = null;
        if (advancedFormBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            advancedFormBinding = null;
        }
        // Drops SSL proceed decisions the WebView remembered, so earlier choices are not reused
        // and the ignore setting above applies.
        advancedFormBinding.webView.clearSslPreferences();
        AdvancedFormBinding advancedFormBinding3 = this.binding;
        if (advancedFormBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            advancedFormBinding3 = null;
        }
        advancedFormBinding3.webView.setWebViewClient(advancedFormWebViewClient);
        AdvancedFormBinding advancedFormBinding4 = this.binding;
        if (advancedFormBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            advancedFormBinding4 = null;
        }
        WebView webView = advancedFormBinding4.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "AdvancedFormWebView");
        DarkModeHelper.applyWebViewDarkening(this, webView);
        WebFormHost webFormHost6 = formCallback;
        if (webFormHost6 != null) {
            // Host cookies are set after the clear in onCreate and before the page loads.
            Iterable<UrlValuePair> cookies = webFormHost6.getCookies();
            if (cookies != null) {
                for (UrlValuePair urlValuePair : cookies) {
                    CookieManager.getInstance().setCookie(urlValuePair.getUrl(), urlValuePair.getValue());
                }
            }
        }
        AdvancedFormBinding advancedFormBinding5 = this.binding;
        if (advancedFormBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            advancedFormBinding5 = null;
        }
        // JavaScript is enabled before loading because the client is given a script to inject into
        // the page.
        advancedFormBinding5.webView.getSettings().setJavaScriptEnabled(true);
        WebFormHost webFormHost7 = formCallback;
        if (webFormHost7 != null) {
            // Without a page URL from the host nothing loads and the WebView stays blank.
            String startUrl = webFormHost7.getPageUrl();
            if (startUrl != null) {
                AdvancedFormBinding advancedFormBinding6 = this.binding;
                if (advancedFormBinding6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                } else {
                    advancedFormBinding2 = advancedFormBinding6;
                }
                advancedFormBinding2.webView.loadUrl(startUrl);
            }
        }
    }

    public static final void setCallback(WebFormHost webFormHost) {
        formCallback = webFormHost;
    }

    /**
     * Static helper that takes the activity so it can run from the runOnUiThread lambda in
     * onScriptInjected; it repeats the page load done at the end of setupFormWebView.
     */
    private static final void loadStartUrl(AdvancedFormActivity advancedFormActivity) {
        WebFormHost webFormHost = formCallback;
        if (webFormHost != null) {
            String startUrl = webFormHost.getPageUrl();
            if (startUrl != null) {
                AdvancedFormBinding advancedFormBinding = advancedFormActivity.binding;
                if (advancedFormBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    advancedFormBinding = null;
                }
                advancedFormBinding.webView.loadUrl(startUrl);
            }
        }
    }

    @Override
    public void onHttpError(int statusCode) {
        WebFormHost webFormHost = formCallback;
        if (webFormHost != null) {
            webFormHost.onHttpStatus(statusCode);
        }
    }

    @Override
    public void onCookieFound(String cookieBlob, String cookieDomain) {
        Intrinsics.checkNotNullParameter(cookieBlob, "cookieBlob");
        Intrinsics.checkNotNullParameter(cookieDomain, "cookieDomain");
        AppLogger.Companion.log("Authentication complete");
        // All cookies are cleared once the blob is captured, so the WebView keeps no session. The
        // host then gets the blob and domain, and the activity finishes without setting a result.
        CookieManager.getInstance().removeAllCookies(null);
        WebFormHost webFormHost = formCallback;
        if (webFormHost != null) {
            webFormHost.saveCookie(cookieBlob, cookieDomain);
        }
        finish();
    }

    @Override
    public void onScriptInjected() {
        WebFormHost webFormHost = formCallback;
        if (webFormHost != null) {
            // startLogin runs first, then the page load is posted with runOnUiThread, since
            // WebView calls belong on the UI thread.
            webFormHost.startLogin(this);
        }
        AdvancedFormActivity activity = this;
        runOnUiThread(() -> loadStartUrl(activity));
    }

    @Override
    public void onSslError(SslError sslError) {
        Intrinsics.checkNotNullParameter(sslError, "sslError");
        WebFormHost webFormHost = formCallback;
        if (webFormHost != null) {
            // The host decides how to present the SSL error; this activity takes no further step
            // itself.
            webFormHost.showSslError(this, sslError);
        }
    }

    @Override
    public void onReceivedError(int errorCode) {
        WebFormHost webFormHost = formCallback;
        if (webFormHost != null) {
            webFormHost.onErrorCode(errorCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back cancels the whole form at once instead of walking the WebView's history.
        finishWithMessage("User backed out of the WebView");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requests removal of all stored cookies before anything loads, so the form starts without
        // an earlier session.
        CookieManager.getInstance().removeAllCookies(null);
        AdvancedFormBinding advancedFormBinding = null;
        AdvancedFormBinding inflate = AdvancedFormBinding.inflate(getLayoutInflater());
        this.binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        setContentView(inflate.getRoot());
        EdgeToEdgeHelper edgeToEdgeHelper = EdgeToEdgeHelper.INSTANCE;
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "getWindow(...)");
        AdvancedFormBinding advancedFormBinding2 = this.binding;
        if (advancedFormBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            advancedFormBinding = advancedFormBinding2;
        }
        ConstraintLayout root = advancedFormBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        edgeToEdgeHelper.applyEdgeToEdge(window, root);
        setupFormWebView();
    }
}
