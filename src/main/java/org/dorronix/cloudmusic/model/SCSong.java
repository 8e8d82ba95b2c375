/*
 * Maps a SoundCloud track JSON object onto BaseSong with source type 3, taking artist from the
 * nested user's "username" when that object exists.
 */
package org.dorronix.cloudmusic.model;

import org.json.JSONObject;

public class SCSong extends BaseSong {

    public SCSong(JSONObject jsonObject) {
        sourceType = 3;
        // Read as an int, then widened to long.
        sourceId = jsonObject.optInt("id");
        name = jsonObject.optString("title");
        cover = jsonObject.optString("artwork_url");
        url = jsonObject.optString("stream_url");
        playCount = jsonObject.optInt("playback_count");
        favorCount = jsonObject.optInt("likes_count");
        duration = jsonObject.optInt("duration");
        JSONObject userObj = jsonObject.optJSONObject("user");
        if (userObj != null) {
            artist = userObj.optString("username");
        }
    }
}
