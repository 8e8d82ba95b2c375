// Stand-in for the in-app billing helper (IabHelper) that talks to the store's billing service.
// There is no store here, so it answers unpaid: setup succeeds, the inventory holds no owned
// purchases, every purchase or subscription flow ends with response 3 "Billing unavailable", and
// consuming succeeds for what is given. Only a test may give it owned purchases, through
// addOwnedPurchaseForTest. Every answer comes on the main thread.
package org.dorronix.cloudmusic.iap.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryFinishedListener {
        void onInventoryFinished(BillingResult result, Inventory inv);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase info);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(List<Purchase> purchases, List<BillingResult> results);
    }

    private static final List<Purchase> ownedPurchases = new ArrayList<Purchase>();

    /** For tests only: the store reports this purchase as owned until it is consumed. */
    public static void addOwnedPurchaseForTest(Purchase purchase) {
        ownedPurchases.add(purchase);
    }

    /** For tests only: the store owns nothing again. */
    public static void clearOwnedPurchasesForTest() {
        ownedPurchases.clear();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public IabHelper(Activity activity, String base64PublicKey) {
    }

    public void startSetup(final SetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new BillingResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final InventoryFinishedListener listener) {
        final Inventory inventory = new Inventory(ownedPurchases);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInventoryFinished(new BillingResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            final PurchaseFinishedListener listener, String payload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(new BillingResult(3, "Billing unavailable"), null);
            }
        });
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
            PurchaseFinishedListener listener, String payload) {
        launchPurchaseFlow(activity, sku, requestCode, listener, payload);
    }

    public void consumeAsync(final List<Purchase> purchases, final ConsumeFinishedListener listener) {
        final List<BillingResult> results = new ArrayList<BillingResult>();
        for (Purchase purchase : purchases) {
            ownedPurchases.remove(purchase);
            results.add(new BillingResult(0, "Successful consume of sku " + purchase.getSku()));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchases, results);
            }
        });
    }

    /** No purchase flow ever waits for an activity result here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
