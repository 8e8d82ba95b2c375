/*
 * Tests how PurchaseConfig builds its three Sku lists, for removing ads, monthly tiers and
 * permanent purchases, with and without a JSON config. describe flattens an Sku to type, sku id,
 * price and name, so one string comparison checks all four fields.
 */
package org.dorronix.cloudmusic.model;

import org.dorronix.cloudmusic.AppTest;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class PurchaseConfigTest extends AppTest {

    private static String describe(Sku sku) {
        return sku.type + " " + sku.sku + " " + sku.price + " " + sku.name;
    }

    /** Without config: one monthly and one permanent product to remove ads, three monthly tiers. */
    @Test
    public void defaultsWhenUnset() {
        PurchaseConfig config = new PurchaseConfig();
        Sku[] hideAds = config.getHideAdsSkus();
        assertEquals(2, hideAds.length);
        assertEquals("1 sku_remove_ads_monthly_1 1.99 USD 1 Month", describe(hideAds[0]));
        assertEquals("2 sku_remove_ads_permanently_1 9.99 USD Permanently", describe(hideAds[1]));
        // assertSame shows the array is built once and the same instance comes back on later
        // calls.
        assertSame(hideAds, config.getHideAdsSkus());

        Sku[] monthly = config.getMonthlySkus();
        assertEquals(3, monthly.length);
        // The default monthly tiers end at sku_remove_ads_monthly_3, and the permanent list begins
        // with the same permanent item as the hide-ads defaults.
        assertEquals("1 sku_remove_ads_monthly_3 3.99 USD 1 Month", describe(monthly[2]));
        assertEquals("2 sku_remove_ads_permanently_1 9.99 USD Permanently", describe(config.getPermanentSkus()[0]));
    }

    /** Each list is read from its own key; an empty list falls back to the defaults, a non-object entry leaves a gap. */
    @Test
    public void parsesEachListFromItsKey() throws Exception {
        // The hide-ads list holds one object and the string x, the monthly list is empty, and the
        // permanent list holds one object.
        PurchaseConfig config = new PurchaseConfig(new JSONObject("{\"title\":\"Go premium\","
                + "\"iap_hide_ads\":[{\"type\":1,\"sku\":\"m6\",\"price\":\"5 USD\",\"name\":\"6 Months\"},\"x\"],"
                + "\"iap_hide_ads_monthly\":[],"
                + "\"iap_hide_ads_permanent\":[{\"type\":2,\"sku\":\"p2\",\"price\":\"20 USD\",\"name\":\"Forever\"}]}"));

        Sku[] hideAds = config.getHideAdsSkus();
        assertEquals(2, hideAds.length);
        assertEquals("1 m6 5 USD 6 Months", describe(hideAds[0]));
        // The non-object entry keeps its slot as null, so the array length still matches the JSON
        // array.
        assertNull(hideAds[1]);
        assertEquals(3, config.getMonthlySkus().length);
        assertEquals("sku_remove_ads_monthly_1", config.getMonthlySkus()[0].sku);
        assertEquals(1, config.getPermanentSkus().length);
        assertEquals("2 p2 20 USD Forever", describe(config.getPermanentSkus()[0]));
    }
}
