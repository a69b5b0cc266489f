/*
 * Hosts a WebView that opens the URL given as the launching intent's data, using the web view
 * client from createWebViewClient. onCreate sets the layout and finds the WebView, then reads the
 * URL, then starts the load. If the view or the URL is missing, the activity ends with
 * RESULT_CANCELED through finishWithError. Subclasses can swap the layout, the view id and the
 * client through the protected factory methods.
 */
package com.pelrara.android.common.OAuth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrara.android.common.logging.AppLogger;

import oauth.OAuthWebViewClient;

import res.LayoutRes;
import res.ViewIds;

public class OAuthActivity extends AppCompatActivity {

	private String targetUrl;
	private WebView webView;
	private OAuthWebViewClient webViewClient;

	/**
	 * Returns quietly when setupWebView found no view, because that path has already called
	 * finishWithError.
	 */
	private void loadPage() {
		if (webView == null) {
			return;
		}
		// An intent without data leaves targetUrl null, which TextUtils.isEmpty also treats as
		// empty.
		if (TextUtils.isEmpty(targetUrl)) {
			finishWithError("Target url not set.");
			return;
		}
		webViewClient = createWebViewClient();
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(targetUrl);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
	}

	private void readUrlFromIntent() {
		Intent intent = getIntent();
		if (intent != null && intent.getData() != null) {
			targetUrl = intent.getData().toString();
		}
	}

	private void setupWebView() {
		setContentView(getLayoutId());
		webView = (WebView) findViewById(getWebViewId());
		if (webView == null) {
			finishWithError("Unable to find WebView");
			return;
		}
		setupCancelButton();
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finishWithError("User backed out of the WebView");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWebView();
		readUrlFromIntent();
		loadPage();
		CookieManager.getInstance().removeSessionCookie();
	}

	/**
	 * Shared exit for the missing view, missing URL, back and cancel-button cases: it logs the
	 * reason and reports RESULT_CANCELED to the caller.
	 */
	protected final void finishWithError(String str) {
		AppLogger.trace(str);
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	protected int getLayoutId() {
		return LayoutRes.OAUTH;
	}

	protected int getWebViewId() {
		return ViewIds.WEB_VIEW;
	}

	protected OAuthWebViewClient createWebViewClient() {
		return new OAuthWebViewClient();
	}

	protected void setupCancelButton() {
		final Button view = (Button) findViewById(ViewIds.CANCEL_BUTTON);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishWithError("User tapped cancel");
				}
			});
		}
	}

}
