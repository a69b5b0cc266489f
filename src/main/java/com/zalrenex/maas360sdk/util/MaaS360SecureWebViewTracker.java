package com.zalrenex.maas360sdk.util;

import android.webkit.WebView;

import com.zalrenex.maas360sdk.core.SDKCore;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import shared.common.base.logging.Logger;
import shared.common.sdk.errors.MaaS360SDKNotActivatedException;

import java.util.WeakHashMap;

/**
 * This class is used to keep track of WebView with the MaaS360SDKLib, these WebViews
 * require special handling when there is a change in proxy.
 *
 */
public class MaaS360SecureWebViewTracker {
    /**
     * Log tag for this class.
     */
    private static final String LOG_TAG = "MaaS360SecureWebViewTracker";

    /**
     * Singleton instance of this.
     */
    private static final MaaS360SecureWebViewTracker sharedInstance =
            new MaaS360SecureWebViewTracker();

    /**
     * Singleton constructor
     */
    private MaaS360SecureWebViewTracker() {
    }

    /**
     * Get the singleton instance.
     */
    public static MaaS360SecureWebViewTracker getInstance() {
        return sharedInstance;
    }

    /**
     * Keep track of views that are currently available with the webViewClient.
     */
    private final WeakHashMap<WebView, Boolean> mWebViews =
            new WeakHashMap<WebView, Boolean>();

    /**
     * Called when there is a proxy change.
     */
    public void onProxyChange() {
        Logger.debug(LOG_TAG, "On Proxy change");
        synchronized (mWebViews) {
            for (WebView webView : mWebViews.keySet()) {
                try {
                    if (SDKCore.getInstance(false).getConfiguration() != null &&
                            SDKCore.getInstance(false).getConfiguration().isEnterpriseGatewayEnabled()) {
                        MaaS360SDK.getEnterpriseGatewayService().applyProxy(webView);
                    }
                } catch (MaaS360SDKNotActivatedException e) {
                    Logger.warn(LOG_TAG,
                            "MaaS360SDKNotActivatedException - onProxyChange");
                }
            }
        }
    }

    /**
     * This method is used to keep track of webView so that we can take correct
     * actions on them when there is a proxy change.
     */
    public void trackWebView(WebView webView) {
        synchronized (mWebViews) {
            mWebViews.put(webView, true);
            try {
                if (SDKCore.getInstance(false).getConfiguration() != null &&
                        SDKCore.getInstance(false).getConfiguration().isEnterpriseGatewayEnabled()) {
                    MaaS360SDK.getEnterpriseGatewayService().applyProxy(webView);
                }
            } catch (MaaS360SDKNotActivatedException e) {
                Logger.warn(LOG_TAG,
                        "MaaS360SDKNotActivatedException - trackWebView");
            }
        }
    }
}
