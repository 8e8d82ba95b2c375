/*
 * Reads an ad entry from JSON; missing "ad_id" or "type" keys leave "" and 0.
 */
package org.dorronix.cloudmusic.model;

import org.json.JSONObject;

public class AdInfo {

    public String adId;
    public int type;

    public AdInfo() {

    }

    public AdInfo(JSONObject jsonObject) {
        adId = jsonObject.optString("ad_id");
        type = jsonObject.optInt("type");
    }

}
