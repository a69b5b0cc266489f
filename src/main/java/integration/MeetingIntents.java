/*
 * Helpers for meeting links: one builds a view intent for a meeting URI, preferring an installed
 * meetings app, and one pulls a meeting URL out of free text. Both are static and stateless.
 */
package integration;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MeetingIntents {
	
	/**
	 * Returns null for a null URI or when no activity can handle it, so callers must check before
	 * starting the intent.
	 */
	public static Intent buildViewIntent(Context context, Uri uri, String title) {
		if (uri == null)
			return null;

		// title is passed as the meeting token and ends up in the password extra when a meetings app resolves.
		final Intent intent = createIntent(Intent.ACTION_VIEW, 
				uri, 
				title);

		final List<ResolveInfo> resolves = context.getPackageManager().
		queryIntentActivities(intent, 0);
		if (resolves != null && resolves.size() != 0) {
			for (ResolveInfo resolve : resolves) {
				// The first resolver whose package starts with the meetings prefix is pinned as
				// the target and keeps the token extra.
				if (resolve.activityInfo.packageName.startsWith("com.ibm.android.sametime.meetings")) {
					intent.setPackage(resolve.activityInfo.packageName);
					return intent;
				}
			}
			// When only other apps can handle the URI the token extra is removed, so it is sent
			// only to a meetings package.
			intent.removeExtra("com.ibm.android.sametime.meetings.extra.password");
			return intent;
		}
		return null;
	}

	private static Intent createIntent(final String action, 
			final Uri uri,
			final String meetingToken) {
		// The new-task flag lets callers start the intent from a non-activity context; an empty
		// token adds no extra.
		final Intent intent = new Intent(action, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!TextUtils.isEmpty(meetingToken))
			intent.putExtra("com.ibm.android.sametime.meetings.extra.password", meetingToken);
		return intent;
	}

	/**
	 * Returns the first meeting link in the text, or null for empty text or no match.
	 */
	public static String extractMeetingUrl(String body) {
		// Two alternatives: a path containing /stmeetings/room/join/ followed by more characters,
		// or /stmeetings/room/ followed by two more path segments.
		Pattern stpattern = Pattern.compile("((http://||https://)*[\\w\\d:#@%/;$()~_?+-=.&]+(\\/stmeetings\\/room\\/join\\/[\\w\\d:#@%/;$()~_?+-=.&]+))"
				+ "|((http://||https://)*[\\w\\d:#@%/;$()~_?+-=.&]+(\\/stmeetings\\/room\\/[\\w\\d:#@%/;$()~_?+-=.&]+\\/[\\w\\d:#@%/;$()~_?+-=.&]+))");

		String url = null;

		if (!TextUtils.isEmpty(body)) {
			try {
				Matcher stm;
				// The whole body is kept only as a marker that a match was found; it is replaced
				// by the matched substring just below.
				if (!TextUtils.isEmpty(body) && (stm = stpattern.matcher(body)) != null && stm.find())
					url = body;
				else
					stm = null;

				if (url != null && stm != null) {
					url = body.substring(stm.start(),stm.end());

					if (!url.startsWith("http"))
						url = (url.contains(":80") ? "http://" : "https://")+url;
				}

			} catch (NullPointerException e) {
			}
		}

		return url;
	}
}
