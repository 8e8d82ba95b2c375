package org.dorronix.cloudmusic.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of one MusicApi answer, read as a JSON object or a JSON array as the caller expects.
 */
public class ApiResponse {
    private String body;

    public ApiResponse(String body) {
        this.body = body;
    }

    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject(body);
    }

    public JSONArray toJsonArray() throws JSONException {
        return new JSONArray(body);
    }
}
