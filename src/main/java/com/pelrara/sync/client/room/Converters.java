package com.pelrara.sync.client.room;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Room column conversions of the S/MIME tables: a list of strings is kept as a JSON array.
 */
public final class Converters {
    public static final Converters INSTANCE = new Converters();

    private Converters() {
    }

    public String serializeList(List<String> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        return array.toString();
    }

    public List<String> deserializeStringList(String value) {
        List<String> values = new ArrayList<>();
        if (value == null || value.isEmpty()) {
            return values;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                values.add(array.getString(i));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a JSON list: " + value, e);
        }
        return values;
    }

    /** The certificate ids of a recipient, kept as a JSON array. */
    public String serializeLongArray(Long[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (Long value : values) {
                array.put(value);
            }
        }
        return array.toString();
    }

    public Long[] deserializeLongArray(String value) {
        if (value == null || value.isEmpty()) {
            return new Long[0];
        }
        try {
            JSONArray array = new JSONArray(value);
            Long[] values = new Long[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = array.getLong(i);
            }
            return values;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a JSON list: " + value, e);
        }
    }
}
