/*
 * Holds one favorite contact, created either directly as an active entry with empty notes or from
 * a favorites JSON object. generateJSON writes the fields back in the same JSON shape, adding
 * fixed type, hasNew and keyword values and a caller-supplied person id.
 */
package com.pelrara.sync.client;

import com.pelrara.android.common.logging.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerseFavorite {
    String state;
    boolean isActive;
    long lastVisit;
    String notes;
    String displayName;
    String email;

    public VerseFavorite(String displayName, String email, long lastVisit) {
        notes = "";
        isActive = true;
        state = "isActive";
        this.lastVisit = lastVisit;
        this.displayName = displayName;
        this.email = email;
    }

    public VerseFavorite(JSONObject obj) {
        // Defaults stand until each field is read. If a JSONException stops parsing partway, the
        // fields read before it keep their values, the later ones stay at their defaults, and
        // isActive is true only when state was read as "isActive".
        isActive = false;
        notes = "";
        if (obj != null) {
            try {
                state = obj.getString("state");
                isActive = state.equals("isActive");
                // The email field is filled from the lower-case label, the same key generateJSON
                // writes the email back to.
                lastVisit = obj.getLong("_lastVisit");
                displayName = obj.getString("label");
                email = obj.getString("lowerCaseLabel");
                JSONArray people = obj.getJSONArray("people");
                if (people.length() > 0) {
                    JSONObject personObj = people.getJSONObject(0);
                    // Only the first person's notes are read. A value that cannot be read as a
                    // string throws JSONException, which this catch handles.
                    notes = personObj.getString("notes");
                }
            } catch (JSONException e) {
                AppLogger.trace(e, "Problem parsing favorites json");
            }
        }
    }

    /**
     * The id goes only into the person entry. With org.json, putting a null value removes the key,
     * so a null email or display name is left out of the output.
     */
    public JSONObject generateJSON(int id) {
        JSONObject favoriteObj = new JSONObject();
        JSONArray people = new JSONArray();
        JSONObject personObj = new JSONObject();
        try {
            favoriteObj.put("_lastVisit", lastVisit);
            favoriteObj.put("lowerCaseLabel", email);
            favoriteObj.put("type", "com.ibm.pim.sets.person");
            favoriteObj.put("label", displayName);
            favoriteObj.put("hasNew", 0);
            personObj.put("notes", notes);
            personObj.put("inet", email);
            personObj.put("id", id);
            personObj.put("__queried", true);
            personObj.put("display", displayName);
            people.put(personObj);
            favoriteObj.put("people", people);
            favoriteObj.put("state", state);
            favoriteObj.put("keyword", "");

        } catch (JSONException e) {
            // On failure the partly filled object is still returned, after the problem is logged.
            AppLogger.trace(e, "Problem generating favorites json");
        }
        return favoriteObj;
    }

}
