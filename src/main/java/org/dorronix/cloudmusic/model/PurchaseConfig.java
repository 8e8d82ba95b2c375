/*
 * Holds in-app purchase options parsed from JSON as three lists of Sku entries, each with a
 * built-in fallback. The JSON constructor fills a list only when its array is present and
 * non-empty. The getters fill any still-null list with defaults built from string resources and
 * store them in the field, so later calls return that same array. The no-arg constructor leaves
 * every list null, so its getters always serve the defaults.
 */
package org.dorronix.cloudmusic.model;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dorronix.cloudmusic.CloudMusicApplication;
import org.dorronix.cloudmusic.R;

public class PurchaseConfig {

    private String title;
    private Sku[] permanentSkus;
    private Sku[] monthlySkus;
    private Sku[] adFreeSkus;

    public PurchaseConfig() {

    }

    public PurchaseConfig(JSONObject jsonObject) {
        title = jsonObject.optString("title");

        // Each array is sized to the JSON length; an element that is not an object leaves a null
        // slot at that index. An empty or missing array leaves the field null so the getter's
        // defaults apply.
        JSONArray permanent = jsonObject.optJSONArray("iap_hide_ads_permanent");
        if (permanent != null) {
            int size = permanent.length();
            if (size > 0) {
                permanentSkus = new Sku[size];
                for (int i = 0;i < size; i++) {
                    JSONObject object = permanent.optJSONObject(i);
                    if (object != null) {
                        Sku sku = new Sku(object);
                        permanentSkus[i] = sku;
                    }
                }
            }
        }

        // Same parsing as the permanent list, for the monthly key.
        JSONArray monthly = jsonObject.optJSONArray("iap_hide_ads_monthly");
        if (monthly != null) {
            int size = monthly.length();
            if (size > 0) {
                monthlySkus = new Sku[size];
                for (int i = 0;i < size; i++) {
                    JSONObject object = monthly.optJSONObject(i);
                    if (object != null) {
                        Sku sku = new Sku(object);
                        monthlySkus[i] = sku;
                    }
                }
            }
        }

        // Same parsing again, for the "iap_hide_ads" key.
        JSONArray adFreeArray = jsonObject.optJSONArray("iap_hide_ads");
        if (adFreeArray != null) {
            int size = adFreeArray.length();
            if (size > 0) {
                adFreeSkus = new Sku[size];
                for (int i = 0; i < size; i++) {
                    JSONObject object = adFreeArray.optJSONObject(i);
                    if (object != null) {
                        Sku sku = new Sku(object);
                        adFreeSkus[i] = sku;
                    }
                }
            }
        }
    }

    /**
     * Creates a single default Sku of type 2 when nothing was parsed, which needs
     * CloudMusicApplication.getContext() to resolve the resource. The stored field itself is
     * returned, so changes a caller makes persist.
     */
    public Sku[] getPermanentSkus() {
        if (permanentSkus == null) {
            permanentSkus = new Sku[1];
            permanentSkus[0] = new Sku();
            permanentSkus[0].sku = CloudMusicApplication.getContext().getString(R.string.sku_remove_ads_permanently_1);
            permanentSkus[0].type = 2;
            permanentSkus[0].price = "9.99 USD";
            permanentSkus[0].name = "Permanently";
        }

        return permanentSkus;
    }

    /**
     * The default list has three type-1 entries priced 1.99, 2.99 and 3.99 USD, each named "1
     * Month" and backed by its own SKU resource.
     */
    public Sku[] getMonthlySkus() {
        if (monthlySkus == null) {
            monthlySkus = new Sku[3];

            Sku sku1 = new Sku();
            sku1.sku = CloudMusicApplication.getContext().getString(R.string.sku_remove_ads_monthly_1);
            sku1.type = 1;
            sku1.price = "1.99 USD";
            sku1.name = "1 Month";
            monthlySkus[0] = sku1;

            Sku sku2 = new Sku();
            sku2.sku = CloudMusicApplication.getContext().getString(R.string.sku_remove_ads_monthly_2);
            sku2.type = 1;
            sku2.price = "2.99 USD";
            sku2.name = "1 Month";
            monthlySkus[1] = sku2;

            Sku sku3 = new Sku();
            sku3.sku = CloudMusicApplication.getContext().getString(R.string.sku_remove_ads_monthly_3);
            sku3.type = 1;
            sku3.price = "3.99 USD";
            sku3.name = "1 Month";
            monthlySkus[2] = sku3;
        }
        return monthlySkus;
    }

    /**
     * The default list pairs the first monthly SKU (type 1) with the permanent SKU (type 2), as
     * new Sku objects separate from those the other getters create.
     */
    public Sku[] getHideAdsSkus() {
        if (adFreeSkus == null) {
            adFreeSkus = new Sku[2];

            Sku monthly = new Sku();
            monthly.sku = CloudMusicApplication.getContext().getString(R.string.sku_remove_ads_monthly_1);
            monthly.type = 1;
            monthly.price = "1.99 USD";
            monthly.name = "1 Month";
            adFreeSkus[0] = monthly;

            Sku permanent = new Sku();
            permanent.sku = CloudMusicApplication.getContext().getString(R.string.sku_remove_ads_permanently_1);
            permanent.type = 2;
            permanent.price = "9.99 USD";
            permanent.name = "Permanently";
            adFreeSkus[1] = permanent;
        }

        return adFreeSkus;
    }

}
