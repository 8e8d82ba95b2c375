/*
 * A purchasable item with type, price, display name and sku, filled from JSON keys of the same
 * names (0 or "" when absent) or set directly.
 */
package org.dorronix.cloudmusic.model;

import org.json.JSONObject;

public class Sku {
    public int type;
    public String price;
    public String name;
    public String sku;

    public Sku() {

    }

    public Sku(JSONObject jsonObject) {
        type = jsonObject.optInt("type");
        price = jsonObject.optString("price");
        name = jsonObject.optString("name");
        sku = jsonObject.optString("sku");
    }
}
