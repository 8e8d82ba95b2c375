/*
 * Reads a banner's image address from "image_url" and its router string, each "" when absent.
 */
package org.dorronix.cloudmusic.model;

import org.json.JSONObject;

public class HomeBanner {

    public String imageUrl;
    public String router;

    public HomeBanner(JSONObject jsonObject) {
        imageUrl = jsonObject.optString("image_url");
        router = jsonObject.optString("router");
    }

}
