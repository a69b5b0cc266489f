/*
 * Converts between flat JSON objects and Android Bundles. fromJson copies each top-level member
 * whose value is a boolean, string, string array or number. toJson wraps every Bundle value for a
 * JSONObject and serialises it.
 */
package com.pelrara.android.common;

import android.os.Bundle;

import com.pelrara.android.common.logging.AppLogger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BundleJson {

    public static Bundle fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Bundle bundle = new Bundle();
        Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // A JSON null is stored as a null String under the same key rather than being dropped.
            if (jsonObject.isNull(key)) {
                bundle.putString(key, null);
            } else {
                // Nested objects, arrays and any type not listed below are skipped without error,
                // so that key is absent from the Bundle.
                Object value = jsonObject.opt(key);
                if (value instanceof Boolean) {
                    bundle.putBoolean(key, ((Boolean) value).booleanValue());
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof String[]) {
                    bundle.putStringArray(key, (String[]) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    bundle.putLong(key, ((Long) value).longValue());
                } else if (value instanceof Double) {
                    bundle.putDouble(key, ((Double) value).doubleValue());
                }
            }
        }
        return bundle;
    }

    public static String toJson(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                AppLogger.trace(e);
                // One failing key makes the whole result null rather than a partial object.
                return null;
            }
        }
        return jsonObject.toString();
    }
}
