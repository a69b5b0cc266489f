package app.webform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.StringRes;

import kotlin.text.StringsKt;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public class AdvancedFormWebViewClient extends WebViewClient {

    private final WebViewClientListener listener;
    private final String overrideToken;
    private final String targetUrl;
    private final String targetCookie;
    private final String targetCookieDomain;
    private final String javascriptToInject;
    private final String javascriptGuardValue;

    private boolean sslErrorsIgnored;
    private boolean targetReached;

    public AdvancedFormWebViewClient(
        WebViewClientListener webViewClientFinishedListener, String targetUrl,
        String targetCookie, String targetCookieDomainIncludingScheme, String javascriptToInject,
        String javascriptGuardValue
    ) {
        super();
        Intrinsics.checkNotNullParameter(webViewClientFinishedListener, "webViewClientFinishedListener");
        Intrinsics.checkNotNullParameter(targetUrl, "targetUrl");
        Intrinsics.checkNotNullParameter(targetCookie, "targetCookie");
        Intrinsics.checkNotNullParameter(targetCookieDomainIncludingScheme, "targetCookieDomainIncludingScheme");
        Intrinsics.checkNotNullParameter(javascriptToInject, "javascriptToInject");
        Intrinsics.checkNotNullParameter(javascriptGuardValue, "javascriptInjectionGuardValue");
        listener = webViewClientFinishedListener;
        this.targetUrl = targetUrl;
        this.targetCookie = targetCookie;
        this.targetCookieDomain = targetCookieDomainIncludingScheme;
        this.javascriptToInject = javascriptToInject;
        this.javascriptGuardValue = javascriptGuardValue;
        String token = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(token, "toString(...)");
        this.overrideToken = token;
    }

    /**
     * Loads the javascript to inject, with $javascriptOverridePath replaced by the override token,
     * unless the guard element already reports the guard value
     */
    private static final void onScriptResult(AdvancedFormWebViewClient client, WebView view,
        String result) {
        if (result != null && result.equals("\"" + client.javascriptGuardValue + "\"")) {
            return;
        }
        view.loadUrl(StringsKt.replace(client.javascriptToInject, "$javascriptOverridePath",
            client.overrideToken, false));
    }

    public String getCookie(String cookieDomain) {
        Intrinsics.checkNotNullParameter(cookieDomain, "cookieDomain");
        String cookie = CookieManager.getInstance().getCookie(cookieDomain);
        return cookie == null ? "" : cookie;
    }

    /**
     * When set, SSL errors are ignored and the load proceeds
     */
    public final void setSslErrorsIgnored(boolean ignoreSslErrors) {
        this.sslErrorsIgnored = ignoreSslErrors;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        // Check whether the injected script is already present before injecting it
        if (javascriptToInject.length() > 0 && webView != null) {
            webView.evaluateJavascript(
                "document.getElementsByName('" + javascriptGuardValue + "')[0].name",
                value -> onScriptResult(this, webView, value));
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        AppLogger.Companion.logFormat("AdvancedForm: onReceivedError %s %s",
            webResourceError != null ? Integer.valueOf(webResourceError.getErrorCode()) : null, webResourceError != null ? webResourceError.getDescription() : null);
        this.listener.onReceivedError(webResourceError != null ? webResourceError.getErrorCode() : -1);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        AppLogger.Companion.logFormat("AdvancedForm: onReceivedHttpError %s %s %s", webResourceResponse != null ? Integer.valueOf(webResourceResponse.getStatusCode()) : null, webResourceResponse != null ? webResourceResponse.getReasonPhrase() : null, webResourceRequest != null ? webResourceRequest.getUrl() : null);
        this.listener.onHttpError(webResourceResponse != null ? webResourceResponse.getStatusCode() : -1);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        AppLogger.Companion.logFormat("AdvancedForm: onReceivedSslError %s", sslError);
        if (this.sslErrorsIgnored) {
            if (sslErrorHandler != null) {
                sslErrorHandler.proceed();
            }
        } else {
            if (sslError == null) {
                sslError = new SslError(0, new SslCertificate("Unknown", "Unknown", "1970-01-01 00:00:00-0000", "1970-01-01 00:00:00-0000"));
            }
            this.listener.onSslError(sslError);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        if (javascriptToInject.length() > 0 && webResourceRequest != null) {
            Uri url = webResourceRequest.getUrl();
            if (url != null) {
                String path = url.getPath();
                if (path != null && StringsKt.contains(path, overrideToken, false)) {
                    listener.onScriptInjected();
                    return new WebResourceResponse("text/javascript", "UTF-8", null);
                }
            }
        }
        checkTarget(webResourceRequest);
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Uri requestUri = request != null ? request.getUrl() : null;
        String url = requestUri != null ? requestUri.toString() : "";
        if (!StringsKt.startsWith(url, "otpauth://", false)) {
            return checkTarget(request);
        }

        try {
            Context context = view.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(view.getContext(), StringRes.otpauth_launch_failed, Toast.LENGTH_LONG).show();
            AppLogger.Companion.log("shouldOverrideUrlLoading Exception:" + e);
        }
        return true;
    }

    /**
     * Checks the target cookie, or else the target URL, and reports the cookies and host to the
     * listener once. Returns true when the check has fired, so the load is not continued.
     */
    private boolean checkTarget(WebResourceRequest webResourceRequest) {
        boolean result = true;
        if (targetReached) {
            return true;
        }

        String host = "";

        if (targetCookie.length() > 0) {
            String cookieString = getCookie(targetCookieDomain);
            boolean containsCookie = new CookieJarParser(cookieString).hasCookie(targetCookie);
            if (containsCookie) {
                result = false;
            }
            if (!containsCookie) {
                targetReached = true;
                Uri domainUri = Uri.parse(targetCookieDomain);
                if (domainUri != null) {
                    String domainHost = domainUri.getHost();
                    if (domainHost != null) {
                        host = domainHost;
                    }
                }
                listener.onCookieFound(cookieString, host);
            }
            return result;
        }
        if (!(targetUrl.length() > 0)) {
            return false;
        }

        String requestUrl = "";
        if (webResourceRequest != null) {
            Uri requestUri = webResourceRequest.getUrl();
            if (requestUri != null) {
                requestUrl = requestUri.toString();
            }
        }

        boolean urlMatches = Intrinsics.areEqual(requestUrl, targetUrl);
        if (!urlMatches) {
            return urlMatches;
        }

        String targetUrlCookies = getCookie(targetUrl);
        targetReached = true;
        Uri targetUri = Uri.parse(targetUrl);
        if (targetUri != null) {
            String targetHost = targetUri.getHost();
            if (targetHost != null) {
                host = targetHost;
            }
        }
        listener.onCookieFound(targetUrlCookies, host);

        return urlMatches;
    }
}
