/*
 * Converts favorites between the server's JSON response and VerseFavorite lists. Reading scans the
 * "item" array for the entry whose "@name" is s_FieldValue, takes key "0" of the first
 * textlist.text object, and parses that string as a JSON array of favorite objects. Writing
 * reverses the list and numbers each favorite as it serializes it.
 */
package com.pelrara.sync.client;

import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesJSONParser {

    protected static final String JSON_ITEM = "item";
    protected static final String JSON_KEYWORD = "keyword";
    protected static final String JSON_LABEL = "label";
    protected static final String JSON_DISPLAY = "display";
    protected static final String JSON_LOWER_CASE_LABEL = "lowerCaseLabel";
    protected static final String JSON_INET = "inet";
    protected static final String JSON_STATE = "state";
    protected static final String JSON_IS_ACTIVE = "isActive";
    protected static final String JSON_LAST_VISIT = "_lastVisit";
    protected static final String JSON_HAS_NEW = "hasNew";
    protected static final String JSON_QUERIED = "__queried";
    protected static final String JSON_PEOPLE = "people";
    protected static final String JSON_NOTES = "notes";
    protected static final String JSON_SETS = "Sets";
    protected static final String JSON_INOTES_VIEW_PROFILE = "VerseITMProfile";
    protected static final String JSON_TEXT_LIST = "textlist";
    protected static final String JSON_TEXT = "text";
    protected static final String JSON_ID = "id";
    protected static final String JSON_PROFILE_NAME = "s_ProfileName";
    protected static final String JSON_FIELD_VALUE = "s_FieldValue";
    protected static final String JSON_FIELD_NAME = "s_FieldName";
    protected static final String JSON_PIM_SETS_PERSON = "com.ibm.pim.sets.person";
    protected static final String JSON_TYPE = "type";
    protected static final String JSON_AT_NAME = "@name";

    /**
     * Parse JSON response string into VerseFavorite object list.
     *
     * @return favorite list, or null if the string is null, has no favorites entry or can't be parsed
     */
    protected static List<VerseFavorite> getFavoritesFromJSON(String responseString) {

        // A null input returns null before any parsing starts.
        if (responseString == null) {
            return null;
        }

        List<VerseFavorite> favorites = null;
        try {
            // Any JSONException in this block, including from the nested favorites string, is
            // logged and gives null.
            JSONObject responseJSON = new JSONObject(responseString);
            JSONArray itemArray = responseJSON.getJSONArray(JSON_ITEM);

            // loop through items and find entry that contains favorites info
            for (int i = 0; i < itemArray.length(); ++i) {

                // checking if this is favorites item
                JSONObject item = itemArray.getJSONObject(i);
                // getString throws if an item has no "@name", which ends the whole parse with null
                // instead of skipping that item.
                if (!item.getString(JSON_AT_NAME).equals(JSON_FIELD_VALUE)) {
                    continue;
                }

                // if it is, then parse the actual favorites
                JSONObject textlist = item.getJSONObject(JSON_TEXT_LIST);
                JSONArray textArray = textlist.getJSONArray(JSON_TEXT);
                // Only the first text entry is read; an empty array throws and gives null.
                JSONObject textObject = textArray.getJSONObject(0);
                String favoritesString = textObject.getString("0");

                // The list is created once a matching item is found, so an empty favorites string
                // gives an empty list, not null.
                favorites = new ArrayList<VerseFavorite>();
                if (!TextUtils.isEmpty(favoritesString)) {

                    JSONArray favoritesArray = new JSONArray(favoritesString);

                    if (favoritesArray.length() > 0) {
                        for (int j=0; j<favoritesArray.length(); j++) {
                            // An element that is not a JSON object throws and makes the whole
                            // result null.
                            VerseFavorite fav = new VerseFavorite(favoritesArray.getJSONObject(j));
                            favorites.add(fav);
                        }
                    }
                }

                // The first matching item wins; any later matching items are ignored.
                return favorites;
            }

        } catch (JSONException e) {
            AppLogger.trace(e, "Error parsing favorites JSON");
        }

        // Reached when no item matches or parsing failed.
        return null;
    }

    /**
     * Takes a list of VerseFavorite objects, reverses it in place and creates a JSONArray
     */
    protected static JSONArray generateJSON(List<VerseFavorite> favorites) {

        JSONArray array = new JSONArray();
        // Each favorite gets a sequential number, starting at 0, in the order after reversal.
        int order=0;

        // A null list gives an empty array.
        if (favorites != null) {
            // This changes the caller's list. For [A,B,C], the list becomes [C,B,A] and C, B, A
            // get the numbers 0, 1, 2. Calling the method twice restores the original order.
            Collections.reverse(favorites);
            for (VerseFavorite favorite : favorites) {
                array.put(favorite.generateJSON(order++));
            }
        }

        return array;
    }
}
