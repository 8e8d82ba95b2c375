/*
 * Tests MainActivity's handling of premium. At start it restores premium from the purchases that
 * the test IabHelper reports as owned. The dorronix_show_remove_ads local broadcast, sent when an
 * ad closes, is counted, and some counts open HideAdsActivity. startMain stores ad_rate 0 before
 * every start, so no start-up interstitial adds to the count. The @After method clears owned
 * purchases so they cannot carry into later tests.
 */
package org.dorronix.cloudmusic.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.CloudMusicApplication;
import org.dorronix.cloudmusic.iap.internal.IabHelper;
import org.dorronix.cloudmusic.iap.internal.Purchase;
import org.dorronix.cloudmusic.promotion.PremiumManager;
import org.dorronix.cloudmusic.promotion.ads.InterstitialManagerTest;
import org.dorronix.cloudmusic.ui.ad.HideAdsActivity;
import org.dorronix.lib.utils.PreferenceStore;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityPremiumTest extends AppTest {

    @After
    public void storeOwnsNothing() {
        IabHelper.clearOwnedPurchasesForTest();
    }

    private static MainActivity startMain() {
        // ad_rate 0: no interstitial at start, so nothing else counts towards the remove-ads prompt
        PreferenceStore.getInstance(CloudMusicApplication.getContext())
                .putString("global_params_new", "{\"ad_rate\":0}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Remove ads: the premium state is restored at start from the subscriptions and purchases the store says are owned. */
    @Test
    public void premiumRestoredAtStartFromOwnedPurchases() throws Exception {
        startMain();
        assertFalse(PremiumManager.getInstance().isPremium());

        // The monthly subscription's purchase time is 86400000 ms, one day, before now.
        IabHelper.addOwnedPurchaseForTest(new Purchase("subs", "{\"productId\":\"sku_remove_ads_monthly_2\",\"purchaseTime\":"
                + (System.currentTimeMillis() - 86400000L) + ",\"purchaseState\":0}"));
        // Starting MainActivity again runs the restore at start against the purchase just added.
        startMain();
        assertTrue(PremiumManager.getInstance().isMonthlyPremium());
        assertFalse(PremiumManager.getInstance().isPermanentPremium());

        IabHelper.addOwnedPurchaseForTest(new Purchase("inapp",
                "{\"productId\":\"sku_remove_ads_permanently_1\",\"purchaseTime\":1,\"purchaseState\":0}"));
        startMain();
        assertTrue(PremiumManager.getInstance().isPermanentPremium());
    }

    private static void closeAd(MainActivity activity) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("dorronix_show_remove_ads"));
    }

    /** Closing an ad counts; the 4th, 12th and 20th close open the remove-ads screen, never for premium. */
    @Test
    public void removeAdsPromptOnFourthTwelfthTwentieth() {
        MainActivity activity = startMain();
        List<Integer> prompts = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            closeAd(activity);
            // Idling the main looper for 300 ms after each close lets any delayed start happen
            // before it is checked, so each close is judged on its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Only a started HideAdsActivity counts, and a null Intent means that close opened
            // nothing.
            if (started != null && HideAdsActivity.class.getName().equals(started.getComponent().getClassName())) {
                prompts.add(i);
            }
        }
        assertEquals(List.of(4, 12, 20), prompts);

        PremiumManager.getInstance().markPermanentPremium();
        // Eight more closes, the same gap as between the 12th and 20th prompts, still open nothing
        // once premium is set.
        for (int i = 0; i < 8; i++) {
            closeAd(activity);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
