/*
 * Supplies RegexAnnotator with a pattern that finds email addresses and mailto: URLs. It also
 * supplies a buildSpan that turns each matched range into an ACTION_SENDTO intent on an
 * IntentSpan. The intent is narrowed to one installed package when a handler's package name starts
 * with travelerPackage.
 */
package com.pelrara.android.common.livetext;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Spanned;

import java.util.List;
import java.util.regex.Pattern;

/**
 * An email annotator for turning text into mailto: links.
 */
public class EmailAnnotator extends RegexAnnotator {
    
    private Context context;
    private final String travelerPackage = "com.pelrara.sync.traveler";
    
    /**
     * The local part is 1 to 256 word, plus, dot, percent or dash characters. It is followed by
     * '@', a domain label that starts with a word character, and at least one dot-separated label.
     */
    private static final Pattern ADDRESS_PATTERN = 
        Pattern.compile(
                "[\\w\\+\\.\\%\\-]{1,256}" +
                        "\\@" +
                        "\\w[\\w\\-]{0,64}" +
                        "(\\.\\w[\\w\\-]{0,25})+");

    public static final Pattern MAILTO_PATTERN =
		Pattern.compile(
				"|(?i)(mailto:)("+ADDRESS_PATTERN+")?" +
	            "[a-zA-Z0-9\\$\\-\\_\\.\\+\\!\\*\\'\\%" +
	                    "\\:\\@\\(\\)\\,\\;" +
	                    "\\?\\&\\=\\/]+(?:\\b|$)");    
    
    /**
     * MAILTO_PATTERN's text begins with '|', so the joined expression is a top-level alternation.
     * It matches either a bare address or a case-insensitive mailto: prefix followed by URL
     * characters.
     */
    private static final Pattern EMAIL_PATTERN =
		Pattern.compile("(@??)"+ADDRESS_PATTERN+MAILTO_PATTERN);
    
    public EmailAnnotator(Context context) {
    	this.context = context;
    }
    
    private void restrictToTraveler(Intent intent) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                List<ResolveInfo> resolved = pm.queryIntentActivities(intent, 0);
                for (ResolveInfo resolve: resolved) {
                	// When several handlers match the prefix, the last one listed wins. When none
                	// match, any handler can take the intent.
                	if (resolve.activityInfo.packageName.startsWith(travelerPackage)) {
                		intent.setPackage(resolve.activityInfo.packageName);
                	}
                }
            }
        }
    }

	@Override
	public Pattern getPattern() {
		return EMAIL_PATTERN;
	}

	@Override
	public Parcelable buildSpan(Spanned text, int start, int end) {
		IntentSpan span = findIntentSpan(text, start, end);
		String urlSpan = text.subSequence(start, end).toString();
		Uri mailToUri;
		if (urlSpan.regionMatches(true, 0, "mailto:", 0, 7)) {
			mailToUri = Uri.parse("mailto:" + urlSpan.substring(7));
		} else {
			mailToUri = Uri.fromParts("mailto", urlSpan, null);
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, mailToUri);
		restrictToTraveler(intent);	
		// addIntent refuses an intent that filterEquals matches to one the span already holds, and
		// in that case null is returned instead of the span.
		if (span.addIntent(intent)) {
        	return span;
        } 
		return null;
	}
}
