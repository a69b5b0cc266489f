package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelrara.android.common.DarkModeHelper;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.android.common.widget.ComputeHorizontalScrollRangeWebView;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DetailViewProvider;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.mail.MailUtilities;

import java.util.Timer;
import java.util.TimerTask;

import androidx.core.util.Pair;
import app.attachment.WebViewParams;

/**
 * Utility to wrap a WebView as used by other views. This class encapsulates all of the setup and
 * helper methods for showing and manipulating content in a WebView.
 */
public final class WebViewWrapper {
    public static final WebViewHelper Companion = new WebViewHelper();

    private Context context;

    private final WebViewParams config;
    private final Handler handler;
    private Timer reloadTimer;

    private NotesLinkWebViewClient webViewClient;

    private float scale;

    private boolean scrollPending;

    public WebViewWrapper(WebViewParams config) {
        this.config = config;
        context = config.getWebView().getContext();
        handler = new Handler();
        webViewClient = createWebViewClient(config.getCallback());
        ComputeHorizontalScrollRangeWebView webView = config.getWebView();
        webView.getSettings().setBuiltInZoomControls(true);

        // Set initial scale. The 160dpi is the default display density and 100 percent is
        // normal/default scale. If a higher or lower display density, need to scale accordingly
        webView.setInitialScale((int)Companion.computeScale(webView.getContext()));
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(webViewClient);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);
        config.getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebScrollView scrollView = config.getScrollView();
        if(scrollView != null){
            scrollView.setChildWebView(config.getWebView());
        }
        DarkModeHelper.applyWebViewDarkening(LoggableApplication.Companion.getInstance(), config.getWebView());
        Companion.applyImagePolicy(EncryptedSharedPreferences.Companion.getInstance(), config, config.getWebView());
    }

    private NotesLinkWebViewClient createWebViewClient(final DetailViewProvider.RefreshCallback listener) {
        return new NotesLinkWebViewClient(context) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                cancelReloadTimer();
                applyScrollAndScale(config.getScrollPosition(), getScale());
                if(listener!=null){
                    listener.onComplete();
                }
            }
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newscale){
                setScale(newscale);
                AppLogger.Companion.trace2("MailViewProvidert.onScaleChanged: newscale: %f oldScale: %f",newscale, oldScale);
            }
        };
    }

    public void cancelReloadTimer(){

        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer.purge();
            reloadTimer = null;
        }
    }

    public final WebViewParams getConfig() {
        return config;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final NotesLinkWebViewClient getWebViewClient() {
        return webViewClient;
    }

    /**
     * Returns the horizontal scroll fraction of the web view together with the scroll view's
     * stored fraction.
     */
    public Pair<Float, Float> getScrollPosition(){
        float scrollFraction = (float) config.getWebView().getScrollX() / (float) config.getWebView().computeHorizontalScrollRange();
        // If we do not have a scroll view, we cannot scroll down
        float scale = 0;
        WebScrollView scrollView = config.getScrollView();
        Pair<Float, Float> fraction = scrollView != null ? scrollView.getScrollFraction() : null;
        if(fraction != null && fraction.second != null){
            scale = fraction.second;
        }
        return new Pair<>(scrollFraction, scale);
    }

    private void applyScrollAndScale(final Pair<Float, Float> scrollPosition, final Float scale){
        if(!scrollPending && (config.getScrollView()==null || config.getWebView().getHeight() ==0)){
            scrollPending = true;
            AppLogger.Companion.traceMessage("WebView is not ready. Try setting scroll position later");
            handler.postDelayed(() -> applyScrollAndScale(scrollPosition, scale), 1000);
            return;
        }
        scrollPending = false;
        if(config.getScrollView()!=null && scrollPosition != null){
            config.getScrollView().setScrollPosition(scrollPosition);
            config.getScrollView().scrollToFraction();
        }
        if(scrollPosition != null){
            WebViewHelper.scrollDelayed(Companion, config.getWebView(), scrollPosition.first.floatValue());
        }
        if(scale!=null){
            config.getWebView().setInitialScale(Companion.toPercent(scale));
        }
    }

    public float getScale(){
        return scale;
    }

    /**
     * Load a WebView page with the specified data. The web view is tagged with the body hash of
     * the message plus an offset, which can later be checked (via
     * {@link WebViewHelper#isTagStale(int, WebView, WebViewParams)}) to determine if the contents
     * loaded are the correct ones.
     * @param htmlData
     * If this is the empty string, the no content text view is shown instead.
     */
    public final void loadHtml(String htmlData, TextView noContentTextView){
        loadHtmlInternal(htmlData, noContentTextView, false, WebViewHelper.TAG_OFFSET);
    }

    /**
     * Load a WebView page with the specified data, unless the web view already shows it. The web
     * view is tagged with the body hash of the message plus the given offset.
     * @param htmlData
     * If this is the empty string and the header visibility did not change, the no content text
     * view is shown instead.
     */
    public final void loadHtmlInternal(String htmlData, final TextView noContent, boolean headerVisibilityChanged, int tagOffset){

        if (Companion.isTagStale(tagOffset, config.getWebView(), config)) {

            int resId = 0;
            Email email = config.getEmail();
            if(MailUtilities.INSTANCE.isAnUnDecryptedSmimeEmail(email != null?email.getLuid():0)){
                config.getWebView().setVisibility(View.GONE);
                if(null!= noContent){
                    noContent.setVisibility(View.VISIBLE);
                }
                Email currentEmail = config.getEmail();
                if((currentEmail != null) && (2 == currentEmail.getFolder())){
                    resId=TravelerResourceIds.smimeNotDecryptedFolderText;
                }
                else{
                    resId = TravelerResourceIds.smimeNotDecryptedText;
                }
                if(null != noContent){
                    noContent.setText(resId);
                }
                if(config.getCallback()!= null){
                    config.getCallback().onComplete();
                }
                return;
            }
            else if (htmlData.contentEquals("") && !headerVisibilityChanged) {
                AppLogger.Companion.traceMessage("No HTML data to show!");
                config.getWebView().setVisibility(View.GONE);
                if(null!= noContent){
                    noContent.setVisibility(View.VISIBLE);
                }
                resId = TravelerResourceIds.noContentText;
                if(null != noContent){
                    noContent.setText(resId);
                }
                if(config.getCallback()!= null){
                    config.getCallback().onComplete();
                }
                return;
            }
            if(config.isEncryptPending())
            {
                config.getWebView().setVisibility(View.GONE);
                if(null!= noContent){
                    noContent.setVisibility(View.VISIBLE);
                }
                resId = TravelerResourceIds.encryptPendingText;
                if(null!= noContent){
                    noContent.setText(resId);
                }
                if(config.getCallback()!= null){
                    config.getCallback().onComplete();
                }
                return;
            }
            else{
                // if the email is unencrypted, it should be visible
                config.getWebView().setVisibility(View.VISIBLE);
                // hiding the no message TextView since there will be displayable text in the
                // webview.
                if(null != noContent){
                    noContent.setVisibility(View.GONE);
                }
            }
            // cancel this timer first, regardless of whether or not it's actually running
            AppLogger.Companion.trace2("About to load html (length=%d) into body", htmlData.length());


            cancelReloadTimer();
            final Timer timer = new Timer();
            reloadTimer = timer;
            // If the page has not finished loading after two seconds, finish it anyway
            reloadTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    handler.post(() -> finishLoad(WebViewWrapper.this));
                }
                private void finishLoad(WebViewWrapper wrapper) {
                    wrapper.getWebViewClient().onPageFinished(wrapper.getConfig().getWebView(),null);
                }
            }, 2000L);

            webViewClient.setResponseBody(htmlData);

            config.getWebView().loadDataWithBaseURL("notes:////", htmlData,
                    "text/html", "UTF-8", null);
            config.getWebView().setTag(config.getBodyHash()+ tagOffset);
        } else if(config.getCallback()!=null){
            config.getCallback().onComplete();
        }
    }

    /**
     * Completely detach this wrapper from the web view. After calling this method, you should
     * remove references to the wrapper--it's no longer useful. This is particularly helpful when
     * tearing down a UI so chained listeners don't leak.
     */
    public final void detach() {
        cancelReloadTimer();
        handler.removeCallbacksAndMessages(null);
        config.getWebView().setWebChromeClient(null);
        config.getWebView().setWebViewClient(new WebViewClient());
        config.getWebView().setOnLongClickListener(null);
    }

    public final void setScrollPosition2 (final Pair<Float, Float> scrollPosition){
        config.setScrollPosition(scrollPosition);
    }
    public final void setScale(final float scale){
        this.scale = (scale >0) ? scale: Companion.computeScale(context);
    }

    /**
     * Helper methods shared by web view wrappers.
     */
    public final static class WebViewHelper {

        private final static int TAG_OFFSET = 8;

        public static void scrollDelayed(WebViewHelper helper, ComputeHorizontalScrollRangeWebView webView,float value){
            helper.postScroll(webView, value);
        }

        private WebViewHelper(){

        }

        /**
         * Scrolls the web view horizontally to the given fraction after a short delay.
         */
        private final void postScroll(ComputeHorizontalScrollRangeWebView webView, float scrollY) {
            if (webView != null) {
                webView.postDelayed(() -> scrollToFraction(webView, scrollY), 200);
            }
        }
        /**
         * place web view on the correct scrollLevel.
         */
        private static final void scrollToFraction(ComputeHorizontalScrollRangeWebView webView,float scroll){
            webView.scrollTo((int)(scroll * webView.computeHorizontalScrollRange()), 0);
        }

        /**
         * Return whether or not the given web view's tag differs from the body hash of the
         * configured message plus the given offset. A missing tag counts as 0.
         * @return
         * true if the tag is not an Integer or does not match, otherwise false.
         */
        public final boolean isTagStale(int ignoreTag, WebView webView, WebViewParams config ) {
            Object webViewTag = null;

            if (webView != null) {
                webViewTag = webView.getTag();
            }
            if (webViewTag == null) {
                webViewTag = 0;
            }

            boolean isStale;
            if (webViewTag instanceof Integer) {
                isStale = !webViewTag.equals(config.getBodyHash() + ignoreTag);
            } else {
                isStale = true;
            }
            return isStale;
        }

        private final boolean allowCopyPaste(boolean isTwoPane){
            return (!Companion.isCopyPasteAllowed() || isTwoPane);
        }

        public final boolean isCopyPasteAllowed() {
            return MDM.instance().isMdmIsCopyPasteAllowed();
        }

        /**
         * Sets a long click listener on the web view that offers actions for the link under the
         * touch point.
         */
        public final void setLongClickListener(final Context context, final boolean isTwoPane, WebView webView){
            if(webView != null){
                webView.setOnLongClickListener(v -> {
                    if(FeatureFlags.INSTANCE.isHyperlinkDisplayEnabled()){
                        WebView clickedView = (WebView)v;
                        WebView.HitTestResult hit = clickedView.getHitTestResult();
                        WebView.HitTestResult result = Util.getSimulatedLongClickHitTestResult();
                        if (null != result) {
                            hit = result;
                        }
                        switch (hit.getType()) {
                            case WebView.HitTestResult.PHONE_TYPE:
                                LinkActionDialog.INSTANCE.showPhoneDialog(context, hit.getExtra(), allowCopyPaste(isTwoPane));
                                return true;
                            case WebView.HitTestResult.EMAIL_TYPE:
                                LinkActionDialog.INSTANCE.showLinkDialog(context, hit.getExtra(), allowCopyPaste(isTwoPane));
                                return true;
                            case WebView.HitTestResult.ANCHOR_TYPE:
                            case WebView.HitTestResult.IMAGE_TYPE:
                            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                                if (!hit.getExtra().startsWith("file://")) {
                                    LinkActionDialog.INSTANCE.showWebDialog(context, hit.getExtra(), allowCopyPaste(isTwoPane));
                                    return true;
                                }
                                break;
                            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                                Handler handler = new Handler();
                                Message message = handler.obtainMessage();
                                clickedView.requestFocusNodeHref(message);
                                LinkActionDialog.INSTANCE.showWebDialog(context, message.getData().getString("url"), allowCopyPaste(isTwoPane));
                                return true;
                        }
                    }
                    if(allowCopyPaste(isTwoPane)){
                        return true;
                    }
                    return false;
                });

            }
        }

        /**
         * Converts a scale factor into a percentage.
         */
        public final int toPercent(float scale){
            return (int)( scale* 100.0F);
        }

        /**
         * Computes the initial scale in percent from the screen density (160dpi is 100 percent).
         */
        public final float computeScale(Context context){
            float densityScale = context.getResources().getConfiguration().densityDpi * 0.00625F;
            AppLogger.Companion.trace2("WebViewWrapper.getScale Screen Density %f", densityScale);
            return densityScale * 100;
        }

        public final void applyImagePolicy(SharedPreferences sharedPrefs,WebViewParams params, WebView webView) {
            if(sharedPrefs == null || webView == null){
                return;
            }
            boolean alwaysShow = "1".equals(sharedPrefs.getString("devPloadRemoteImages", "2"));
            boolean anyRemoteImages = true;
            if(params!= null && !params.isRemoteImagesAllowed()){
                anyRemoteImages = false;
            }
            boolean forceShow = false;
            if(params!= null && params.shouldShowRemoteImages()){
                forceShow = true;
            }
            boolean prohibitedByServer = "1".equals(sharedPrefs.getString("devPprohibitRemoteImages", "0"));

            AppLogger.Companion.trace2("RemoteImages: Status for mail with LUID=%d and Subject=\"%s\"  alwaysShow=%b anyRemoteImages=%b forceShow=%b prohibitedByServer=%b",
                    params!=null?params.getLuid():-1,
                    params!= null?params.getSubject():"",
                    alwaysShow,
                    anyRemoteImages,
                    forceShow,
                    prohibitedByServer);
            WebSettings websettings = webView.getSettings();
            boolean blockImages = (prohibitedByServer || (!alwaysShow && anyRemoteImages && !forceShow));
            websettings.setBlockNetworkImage(blockImages);
            websettings.setAllowFileAccess(true);
        }
    }


}
