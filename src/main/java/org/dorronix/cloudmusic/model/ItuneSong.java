/*
 * Builds a BaseSong of source type 4 from an entry whose values sit under "label" inside nested
 * "im:" objects.
 */
package org.dorronix.cloudmusic.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItuneSong extends BaseSong {

    public ItuneSong() {
        sourceType = 0;
    }

    /**
     * sourceId, url and duration are not set, so every song built here has sourceId 0 and type 4
     * and all compare equal under BaseSong.equals.
     */
    public ItuneSong(JSONObject jsonObject) {
        this.sourceType = 4;
        JSONObject jsonName = jsonObject.optJSONObject("im:name");
        if (jsonName != null) {
            name = jsonName.optString("label");
        }

        JSONArray images = jsonObject.optJSONArray("im:image");
        if (images != null && images.length() > 0) {
            // Only the first image is used.
            JSONObject image = images.optJSONObject(0);
            if (image != null) {
                cover = image.optString("label");
            }
        }

        JSONObject jsonArtist = jsonObject.optJSONObject("im:artist");
        if (jsonArtist != null) {
            artist = jsonArtist.optString("label");
        }
    }

}
