/*
 * Stateless singleton that reads query parameters from a possibly null Uri, treating empty values
 * as absent.
 */
package com.pelrara.sync.traveler;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public final class UriParamReader {

    public static final UriParamReader instance = new UriParamReader();

    private UriParamReader() {
    }

    /**
     * Null or empty gives null. The value from Uri.getQueryParameter is already decoded, so it is
     * returned as it is.
     */
    private String decodeParam(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value;
    }

    public final boolean hasParam(Uri uri, String name) {
        // True for a parameter that is present with an empty value, where getParam returns null;
        // false for a null uri.
        return (uri == null || uri.getQueryParameterNames() == null || !uri.getQueryParameterNames().contains(name)) ? false : true;
    }

    public final String getParam(Uri uri, String name) {
        String value = null;
        if (uri != null) {
            value = decodeParam(uri.getQueryParameter(name));
        }
        return value;
    }

    public final String getParamOrDefault(Uri paramUri, String param, Map map, String defaultVal) {
        String value = getParam(paramUri, param);
        // Only the map's keys count: with keys {"a","b"}, a parameter value "c" gives defaultVal
        // and "a" gives "a"; the map's values are ignored.
        return map != null && map.containsKey(value) ? value : defaultVal;
    }

}
