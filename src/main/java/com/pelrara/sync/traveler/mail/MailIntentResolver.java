/*
 * Turns an incoming intent into one that opens the mail screens. buildIntent and buildIntentForUri
 * run the URI through createBundle, which adds a message id and a numeric folder id. The result
 * goes to the dual- or single-pane activity, chosen by MailUtilities.isTwoColumn, with an action
 * picked from the number of mailto entries. A URI whose path is exactly "/mailto" is instead
 * rewritten into a mailto: URI and sent to Compose with ACTION_SENDTO.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.pelrara.sync.traveler.UriParamReader;
import com.pelrara.sync.traveler.BaseContactsHandler;

import mailto.MailtoKeys;

public class MailIntentResolver extends BaseContactsHandler {

	/**
	 * Checks whether the text right after basePath and one separator character starts with a
	 * MailtoKeys key followed by "="; for "/mailto?to=x" it tests "to=x", which is true if "to" is
	 * a key.
	 */
	private boolean hasKnownParam(String path, String basePath) {
		// Just base (no params), not a mailto
		if (path.length() <= basePath.length() + 1)
			return false;

		String temp = path.substring(basePath.length() + 1);
		String[] params = MailtoKeys.keys;
		for (String param : params) {
			if (temp.startsWith(param + "=")) {
				return true;
			}
		}

		return false;
	}

	private Intent buildActivityIntent(Context context, Bundle extras, Class destination) {
		return new Intent(context, destination)
				.putExtras(extras)
				.setAction(getIntentAction(extras))
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * Picks ACTION_VIEW when the mailto extra is absent or empty, ACTION_SEND for exactly one
	 * entry and ACTION_SEND_MULTIPLE for two or more.
	 */
	private String getIntentAction(Bundle extras) {
		final String[] temp = extras.getStringArray(mapParamKey("mailto"));
		if(temp == null || temp.length == 0){
			return Intent.ACTION_VIEW;
		} else if (temp.length == 1) {
			return Intent.ACTION_SEND;
		}

		return Intent.ACTION_SEND_MULTIPLE;
	}


	private Class getMailActivityClass(Context context) {
		return MailUtilities.INSTANCE.isTwoColumn(context) ? DualPaneMailActivity.class : SinglePaneMailActivity.class;
	}

	@Override
	protected void initParamMap() {
		super.initParamMap();
		paramMap.put("id", "com.pelrara.sync.clientemail_luid");
		paramMap.put("folder", "com.pelrara.sync.traveler.mail.autoSelectFolderId");
	}

	@Override
	public Intent buildIntent(Context context, SharedPreferences prefs, Intent intent) {
		Bundle data = intent.getExtras();
		if (data == null) {
			data = new Bundle();
		}

		// Values parsed from the URI replace any existing extras stored under the same keys.
		data.putAll(createBundle(intent.getData()));
		return buildActivityIntent(context, data, getMailActivityClass(context));
	}

	@Override
	public Intent buildIntentForUri(Context context, SharedPreferences prefs, Intent intent) {
		Uri uri = intent.getData();
		if ((uri != null) && ("/mailto".equals(uri.getPath()))) {
			return buildMailtoIntent(uri, context);
		}

		Bundle extras = createBundle(uri);
		return buildActivityIntent(context, extras, getMailActivityClass(context));
	}

	@Override
	protected Bundle createBundle(Uri uri) {
		Bundle extras = super.createBundle(uri);
		UriParamReader ur = UriParamReader.instance;

		if (ur.hasParam(uri, "id")) {
			copyLongParam(uri, extras, "id");
		}

		if (ur.hasParam(uri, "folder")) {
			String initialFolder = ur.getParam(uri, "folder");

			// An unrecognised folder name and a missing folder parameter both give 1, the same id
			// as inbox.
			if ("sent".equals(initialFolder)) {
				putLongParam(extras, "folder", 4L);
			} else if ("inbox".equals(initialFolder)) {
				putLongParam(extras, "folder", 1L);
			} else if ("drafts".equals(initialFolder)) {
				putLongParam(extras, "folder", 2L);
			} else if ("trash".equals(initialFolder)) {
				putLongParam(extras, "folder", 5L);
			} else if ("outbox".equals(initialFolder)) {
				putLongParam(extras, "folder", 3L);
			} else if ("folders".equals(initialFolder)) {
				putLongParam(extras, "folder", -2L);
			} else { // we have a param but its not a real one, so go to inbox
				putLongParam(extras, "folder", 1L);
			}
		} else { // go to the inbox if no folder param
			putLongParam(extras, "folder", 1L);
		}

		return extras;
	}


	protected Intent buildMailtoIntent(Uri uri, Context context) {
		String uriString = uri.toString();
		String path = uri.getPath();
		uriString = uriString.substring(uriString.indexOf(path));

		// A bare path gets a trailing "?", so the replace below still finds path + "?" and yields
		// plain "mailto:".
		if(uriString.equals(path)) {
			uriString += "?";
		}

		boolean hasKnownParam = hasKnownParam(uriString, path);
		if (!hasKnownParam) { // Only arbitrary params, such as android=wins
			uriString = uriString.replaceFirst("&", "?");
		}

		// With a known key the query is kept as mailto headers: "/mailto?to=x" becomes
		// "mailto:?to=x".
		String prefix = hasKnownParam ? "mailto:?" : "mailto:";
		uriString = uriString.replace(path + "?", prefix);

		Uri mailtoUri = Uri.parse(uriString);
		return new Intent(Intent.ACTION_SENDTO, mailtoUri, context, Compose.class);
	}

}
