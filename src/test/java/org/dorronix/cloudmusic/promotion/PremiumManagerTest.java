/*
 * Checks how PremiumManager turns purchases into premium status. Each Purchase is built from its
 * type and a JSON body holding product id, purchase time in milliseconds and purchase state.
 * Monthly subscriptions count for 30 days from the purchase in force. Permanent purchases count
 * only in state 0, and those in other states are handed to the consume callback.
 */
package org.dorronix.cloudmusic.promotion;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.iap.internal.Purchase;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PremiumManagerTest extends AppTest {

    private static final long DAY = 24L * 3600 * 1000;

    /**
     * The JSON is built by concatenation, so sku must contain no quote characters.
     */
    private static Purchase purchase(String type, String sku, long time, int state) throws Exception {
        return new Purchase(type, "{\"productId\":\"" + sku + "\",\"purchaseTime\":" + time
                + ",\"purchaseState\":" + state + "}");
    }

    /** A monthly subscription makes premium for 30 days from its latest purchase; other SKUs don't count. */
    @Test
    public void subscriptionPremiumLastsThirtyDaysFromLatestPurchase() throws Exception {
        PremiumManager premium = PremiumManager.getInstance();
        long now = System.currentTimeMillis();

        // The known SKU is 31 days old, past the 30-day window. The fresh purchase has an unknown
        // SKU and is ignored.
        premium.restoreMonthlyPurchases(List.of(purchase("subs", "sku_remove_ads_monthly_1", now - 31 * DAY, 0),
                purchase("subs", "sku_unknown", now, 0)));
        assertFalse(premium.isPremium());

        // The newer of the two, 29 days old, decides, so the 40-day-old purchase does not end
        // premium.
        premium.restoreMonthlyPurchases(List.of(purchase("subs", "sku_remove_ads_monthly_3", now - 29 * DAY, 0),
                purchase("subs", "sku_remove_ads_monthly_2", now - 40 * DAY, 0)));
        assertTrue(premium.isMonthlyPremium());
        assertTrue(premium.isPremium());
        assertFalse(premium.isPermanentPremium());

        // Recording this purchase, 30 days and one second old, ends premium even though the
        // restored one was newer. The recorded purchase is what counts from now on.
        premium.recordMonthlyPurchase(purchase("subs", "sku_remove_ads_monthly_1", now - 30 * DAY - 1000, 0));
        assertFalse(premium.isPremium());
    }

    /** A permanent purchase in state 0 makes premium; one in another state is handed back to be consumed. */
    @Test
    public void permanentPurchaseCountsOnlyWhenPurchased() throws Exception {
        PremiumManager premium = PremiumManager.getInstance();
        final List<Purchase> toConsume = new ArrayList<>();
        Purchase refunded = purchase("inapp", "sku_remove_ads_permanently_1", 1, 2);

        // The state-2 purchase goes to the consumer. The state-0 purchase with an unrelated SKU is
        // neither consumed nor counted.
        premium.verifyPermanentPurchases(List.of(refunded, purchase("inapp", "sku_other", 1, 0)), toConsume::addAll);
        assertEquals(List.of(refunded), toConsume);
        assertFalse(premium.isPremium());

        premium.verifyPermanentPurchases(List.of(purchase("inapp", "sku_remove_ads_permanently_1", 1, 0)), toConsume::addAll);
        // A valid permanent purchase adds nothing to consume.
        assertEquals(1, toConsume.size());
        assertTrue(premium.isPermanentPremium());
        assertTrue(premium.isPremium());
    }
}
