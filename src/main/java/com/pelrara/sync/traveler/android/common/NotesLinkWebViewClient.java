/*
 * WebView client that keeps link handling out of the WebView. Requests for mailto: URLs go to the
 * Compose activity and are answered with the stored response body. Every navigation is sent to the
 * MDM secure browser when it is enabled and accepts the URL, and otherwise to an external
 * ACTION_VIEW activity. setResponseBody must be called before a mailto: request, or the WebView
 * gets an empty page.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrara.android.common.StringRes;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DialogHelper;
import com.pelrara.android.common.ActivityLookup;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.sync.traveler.mail.Compose;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public class NotesLinkWebViewClient extends WebViewClient {
    Context context;

    public NotesLinkWebViewClient(Context context) {
        this.context = context;
    }

    /**
     * HTML served in place of a mailto: URL. It defaults to empty, so an unset body yields a blank
     * page.
     */
    private String responseBody = "";
    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        AppLogger.trace("NotesLinkWebViewClient.onScaleChanged: newscale: %f oldScale: %f", newScale, oldScale);
    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Only mailto: URLs are intercepted. The compose screen starts as a side effect, and the
        // WebView receives the stored body instead of fetching the URL.
        if (url.startsWith("mailto:")) {
            Intent composeIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url), context, Compose.class);
            CommonUtil.startActivity(context, composeIntent);
            try {
                // If encoding ever failed, control would fall through to the default handling
                // below.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(responseBody.getBytes("UTF-8"));
                return new WebResourceResponse("text/html", "UTF-8", inputStream);
            } catch (UnsupportedEncodingException e) { // can't happen
            }
        }

        return super.shouldInterceptRequest(view, url);
    }

    /** {@inheritDoc}
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        super.shouldOverrideUrlLoading(webView, url);
        try {
            // Stays true unless the MDM secure browser reports that it opened the URL, in which
            // case no external browser is launched.
            boolean doLocalBrowse = true;

            if (MDM.instance().isMdmIsSecureBrowserEnabled()) {
                doLocalBrowse = !MDM.instance().openURLInSecureBrowser(context, url);
            }

            if (doLocalBrowse) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CommonUtil.startActivity(context, browserIntent);
            }
        } catch (ActivityNotFoundException e) {
            // The error dialog needs an Activity; when none can be found from the context, the
            // failure is only swallowed.
            Activity sourceActivity = ActivityLookup.INSTANCE.findActivity(context);
            if (sourceActivity != null) {
                DialogHelper.showTitledDialog(sourceActivity, context.getString(StringRes.noBrowserTitle),
                            context.getString(StringRes.noBrowserMessage), null);
            }
        }
        // Always true, so the WebView never navigates to the link itself, even when the browser
        // launch failed.
        return true;
    }
}
