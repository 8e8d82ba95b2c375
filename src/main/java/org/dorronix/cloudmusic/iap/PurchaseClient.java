/*
 * Wraps an IabHelper built from an activity and a public key, and turns its listener-based setup,
 * inventory, purchase, subscription and consume calls into this class's own callback interfaces.
 * Call startSetup first: its outcome is stored in setupDone, and dispose reads that flag to decide
 * whether helper.dispose runs. Purchases and subscriptions are both launched with request code
 * 1010, and the activity must pass its results to handleActivityResult so the helper can finish
 * the flow. Exceptions thrown by the query, purchase, subscription and consume calls are printed
 * and then reported through onError.
 */
package org.dorronix.cloudmusic.iap;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.dorronix.cloudmusic.iap.internal.BillingResult;
import org.dorronix.cloudmusic.iap.internal.IabHelper;
import org.dorronix.cloudmusic.iap.internal.Inventory;
import org.dorronix.cloudmusic.iap.internal.Purchase;

public class PurchaseClient {
	
	private Activity activity;
	private IabHelper helper;
	/**
	 * Becomes true only after a setup result reports success. isSetupDone exposes it to callers,
	 * and dispose uses it.
	 */
	private boolean setupDone = false;
	public interface SetupCallback{
		void onSetupFinished(BillingResult result);
	}
	
	public interface ConsumeCallback{
		void onConsumed(List<BillingResult> results, List<Purchase> purchases);
		void onError(Exception e);
	}
	
	public interface PurchaseFlowCallback{
		void onPurchased(BillingResult result, Purchase purchase);
		void onError(Exception e);
	}
	
	public interface InventoryCallback{
		void onInventory(BillingResult result, Inventory inventory);
		void onError(Exception e);
	}

	public PurchaseClient(Activity activity, String base64EncodedPublicKey){
		this.activity = activity;
		this.helper = new IabHelper(this.activity, base64EncodedPublicKey);
	}
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results carrying 1010, the request code both launch methods use, reach the helper.
		// After dispose the helper is null, so results are then dropped as well.
		if (requestCode == 1010) {
			if (helper != null) {
				helper.handleActivityResult(requestCode, resultCode, data);
			}
		}
	}
	public void queryInventory(final InventoryCallback callback) {
		try {
			helper.queryInventoryAsync(new IabHelper.InventoryFinishedListener() {
				@Override
				public void onInventoryFinished(BillingResult result, Inventory inv) {
					if (callback != null) {
						callback.onInventory(result, inv);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError(e);
			}
		}
	}
	public void startSetup(final SetupCallback listener) {
		helper.startSetup(new IabHelper.SetupFinishedListener() {
			@Override
			public void onSetupFinished(BillingResult result) {
				// Each setup result overwrites the flag, so a later failed setup clears an earlier
				// success.
				setupDone = result.isSuccess();
				if (listener != null) {
					listener.onSetupFinished(result);
				}
			}
		});
	}
	public boolean isSetupDone(){
		return this.setupDone;
	}
	
	public void dispose() {
		this.activity = null;
		if (helper != null) {
			// If setup never succeeded, the helper is dropped without calling its dispose.
			if(!this.setupDone){
				helper = null;
				return;
			}
			try {
				helper.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The helper is nulled even when its dispose throws. Later calls to the four
				// try-wrapped methods then report the resulting exception through onError.
				helper = null;
			}
		}
	}
	
	public void launchPurchase(String sku, String developerPayload, final PurchaseFlowCallback callback) {
		try {
			helper.launchPurchaseFlow(activity, sku, 1010, new IabHelper.PurchaseFinishedListener() {
				@Override
				public void onPurchaseFinished(BillingResult result, Purchase info) {
					if (callback != null) {
						callback.onPurchased(result, info);
					}
				}
			}, developerPayload == null ? "" : developerPayload);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError(e);
			}
		}
	}
	
	public void consumePurchases(List<Purchase> purchases, final ConsumeCallback callback) {
		try {
			helper.consumeAsync(purchases, new IabHelper.ConsumeFinishedListener() {
				@Override
				public void onConsumeFinished(List<Purchase> list, List<BillingResult> results) {
					if (callback != null) {
						// The helper supplies purchases first and results second, but the callback
						// takes them in the opposite order.
						callback.onConsumed(results,list);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError(e);
			}
		}
	}
	
	public void launchSubscription(String sku, String developerPayload, final PurchaseFlowCallback callback) {
		try {
			helper.launchSubscriptionPurchaseFlow(activity, sku, 1010, new IabHelper.PurchaseFinishedListener() {
				@Override
				public void onPurchaseFinished(BillingResult result, Purchase info) {
					if (callback != null) {
						callback.onPurchased(result, info);
					}
				}
			}, developerPayload == null ? "" : developerPayload);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError(e);
			}
		}
	}

}
