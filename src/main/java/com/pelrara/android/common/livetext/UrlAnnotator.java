package com.pelrara.android.common.livetext;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Spanned;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Links web addresses in text: a tap opens the address with ACTION_VIEW; an address written
 * without a scheme opens as http.
 */
public class UrlAnnotator extends RegexAnnotator {

	@Override
	public Pattern getPattern() {
		return Patterns.WEB_URL;
	}

	@Override
	public Parcelable buildSpan(Spanned text, int start, int end) {
		IntentSpan span = findIntentSpan(text, start, end);
		String url = text.subSequence(start, end).toString();
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (span.addIntent(intent)) {
			return span;
		}
		return null;
	}
}
