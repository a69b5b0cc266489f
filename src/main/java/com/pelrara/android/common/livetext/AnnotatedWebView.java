package com.pelrara.android.common.livetext;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AnnotatedWebView extends WebView {

	@Override
	public void setWebViewClient(final WebViewClient client) {
		super.setWebViewClient(client);
	}

	/**
	 * Only subclasses can construct this. The WebView receives their Context.
	 */
	protected AnnotatedWebView(Context context) {
		super(context);
	}


}
