/*
 * Base for handlers that turn an incoming intent into an output intent. Its helpers copy query
 * parameters from a URI into a Bundle under renamed keys, reading values through
 * UriParamReader.instance. Every key is renamed by mapParamKey, which builds its lookup map lazily
 * through initParamMap on first use. Empty or missing values are not copied.
 */
package com.pelrara.sync.traveler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseContactsHandler {

	public abstract Intent buildIntent(Context context, SharedPreferences prefs, Intent intent);

	public abstract Intent buildIntentForUri(Context ctx, SharedPreferences prefs, Intent intent);

	protected Map paramMap;

	protected Bundle createBundle(Uri uri) {
		// The base version ignores the uri and returns an empty Bundle.
		return new Bundle();
	}

	protected static boolean hasParam(Intent srcIntent, String name) {
		return srcIntent != null && UriParamReader.instance.hasParam(srcIntent.getData(), name);
	}

	protected void putLongParam(Bundle bundle, String name, long value) {
		bundle.putLong(mapParamKey(name), value);
	}

	protected void copyLongParam(Uri src, Bundle bundle, String name) {
		String paramVal = UriParamReader.instance.getParam(src, name);
		if(!TextUtils.isEmpty(paramVal)) {
			try {
				// For example "42" is stored as 42L, while "4x" throws NumberFormatException, is
				// traced, and leaves the bundle unchanged.
				bundle.putLong(mapParamKey(name), Long.valueOf(paramVal));
			} catch(NumberFormatException e) {
				AppLogger.trace(e);
			}
		}
	}

	protected void putStringParam(Bundle bundle, String name, String value) {
		bundle.putString(mapParamKey(name), value);
	}

	protected void copyStringParam(Uri src, Bundle bundle, String name) {
		String paramVal = UriParamReader.instance.getParam(src, name);
		if(!TextUtils.isEmpty(paramVal)) {
			bundle.putString(mapParamKey(name), paramVal);
		}
	}

	protected void initParamMap() {
		paramMap = new HashMap();
	}

	protected String mapParamKey(String key) {
		if(paramMap == null) {
			initParamMap();
		}
		// Returns whatever the map holds for key; a key with no entry yields null.
		return (String)paramMap.get(key);
	}
}
