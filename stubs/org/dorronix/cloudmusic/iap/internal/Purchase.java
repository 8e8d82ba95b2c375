// Stand-in for the in-app billing helper's Purchase: an item type ("inapp" or "subs") and the
// store's purchase JSON (productId, purchaseTime, purchaseState; state 0 is purchased).
package org.dorronix.cloudmusic.iap.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String itemType;
    private final String originalJson;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;

    public Purchase(String itemType, String originalJson) throws JSONException {
        this.itemType = itemType;
        this.originalJson = originalJson;
        JSONObject json = new JSONObject(originalJson);
        this.sku = json.optString("productId");
        this.purchaseTime = json.optLong("purchaseTime");
        this.purchaseState = json.optInt("purchaseState");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
