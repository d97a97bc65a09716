package com.transsion.athena.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of one tracked event, kept as a JSON object.
 */
public class TrackData {
    /**
     * getJson hands out this live object, so later adds change what was returned.
     */
    private final JSONObject json = new JSONObject();

    public TrackData add(String key, String value) {
        return put(key, value);
    }

    public TrackData add(String key, int value) {
        return put(key, value);
    }

    public TrackData add(String key, long value) {
        return put(key, value);
    }

    private TrackData put(String key, Object value) {
        try {
            // A value put again under the same key replaces the earlier one.
            json.put(key, value);
        } catch (JSONException e) {
            // a null key is dropped
        }
        // Returns this, so calls chain: add("a", 1).add("b", 2).
        return this;
    }

    public JSONObject getJson() {
        return json;
    }
}
