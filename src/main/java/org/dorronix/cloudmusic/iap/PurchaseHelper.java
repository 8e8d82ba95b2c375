/*
 * Runs in-app purchases through a PurchaseClient and records their effects in PremiumManager.
 * purchase and subscribe wrap launchPurchaseFlow and launchSubscribeFlow. Those two check that
 * setup succeeded, map billing response codes to outcomes, and show a toast on failures other than
 * cancellation. queryPurchases wraps restorePurchases, splits the inventory by item type, sends
 * one-time items for verification and consumption, and restores subscriptions. The owning activity
 * must call startSetup before any flow, forward activity results to handleActivityResult, and call
 * dispose when finished.
 */
package org.dorronix.cloudmusic.iap;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.dorronix.cloudmusic.iap.internal.BillingResult;
import org.dorronix.cloudmusic.iap.internal.Inventory;
import org.dorronix.cloudmusic.iap.internal.Purchase;
import org.dorronix.cloudmusic.promotion.PremiumManager;
import org.dorronix.lib.utils.LoggerFactory;
import org.dorronix.lib.utils.Logger;

public class PurchaseHelper {
	
	private PurchaseClient client;
	private Activity activity;

	/**
	 * Returns false when there is no client or setup has not succeeded. silence suppresses the
	 * error toast, which is how background restores stay quiet.
	 */
	private boolean isClientReady(boolean silence) {
		if (this.client == null || !this.client.isSetupDone()) {
			if (!silence) {
				showSetupError();
			}
			return false;
		}
		return true;
	}

	public void subscribe(String subscribeId, final PurchaseResultCallback callback) {
		// A successful subscription is recorded as a monthly purchase before the caller's callback
		// runs. onSuccess is empty because launchSubscribeFlow only ever calls onResult.
		launchSubscribeFlow(subscribeId, new PurchaseResultCallback() {

			@Override
			public void onResult(boolean success, Purchase info) {
				if (success) {
					PremiumManager.getInstance().recordMonthlyPurchase(info);
				}
				if (callback != null) {
					callback.onResult(success, info);
				}
			}

			@Override
			public void onSuccess() {
			}
		});
	}

	public static interface RestoreCallback {
		void onResult(boolean success, Inventory inventory);
	}

	public void purchase(String sku, final PurchaseResultCallback callback) {
		launchPurchaseFlow(sku, new PurchaseResultCallback() {

			// launchPurchaseFlow calls onSuccess for response 7. It is treated as success:
			// permanent premium is marked and the caller gets true with no Purchase.
			@Override
			public void onSuccess() {
				PremiumManager.getInstance().markPermanentPremium();
				if (callback != null) {
					callback.onResult(true, null);
				}
			}

			@Override
			public void onResult(boolean success, Purchase info) {
				if (success) {
					PremiumManager.getInstance().markPermanentPremium();
				}
				if (callback != null) {
					callback.onResult(success, info);
				}
			}
		});
	}

	public void queryPurchases(boolean silence, final RestoreCallback callback) {
		restorePurchases(silence, new RestoreCallback() {

			@Override
			public void onResult(boolean success, Inventory inventory) {
				if (success) {
					// Items of type "inapp" count as permanent, and every other item type is
					// treated as a monthly subscription.
					List<Purchase> purchases = inventory.getAllPurchases();
					List<Purchase> subscriptionPurchases = new ArrayList<Purchase>();
					List<Purchase> permanentPurchases = new ArrayList<Purchase>();
					for (Purchase purchase : purchases) {
						if ("inapp".equals(purchase.getItemType())) {
							permanentPurchases.add(purchase);
						} else {
							subscriptionPurchases.add(purchase);
						}
					}
					if (permanentPurchases.size() > 0) {
						// Permanent purchases go to PremiumManager for verification, and whatever
						// list its listener returns is then consumed.
						PremiumManager.getInstance().verifyPermanentPurchases(permanentPurchases, new PremiumManager.PurchaseListener() {
							@Override
							public void onPurchasesFound(List<Purchase> purchases) {
								consumePurchases(purchases);
							}
						});
					}
					if (subscriptionPurchases.size() > 0) {
						PremiumManager.getInstance().restoreMonthlyPurchases(subscriptionPurchases);
					}
				}
				// The caller's callback runs right after the PremiumManager calls are started,
				// with the original success flag. The inventory is null when the restore failed.
				if (callback != null) {
					callback.onResult(success, inventory);
				}
			}
		});
	}
	
	public void consumePurchases(List<Purchase> purchases) {
		Logger.log("PurchaseHelper", "consume multe purchase");
		// Consumption is attempted silently and only after setup succeeded; its results and errors
		// are ignored.
		if (isClientReady(true)) {
			this.client.consumePurchases(purchases, new PurchaseClient.ConsumeCallback() {
				@Override
				public void onConsumed(List<BillingResult> result, List<Purchase> purchases) {
					
				}
				@Override
				public void onError(Exception e) {
					
				}
			});
		}
	}

	public static interface PurchaseResultCallback {
		void onSuccess();

		void onResult(boolean success, Purchase info);
	}

	public PurchaseHelper(Activity activity) {
		this.activity = activity;
		this.client = new PurchaseClient(this.activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
	}

	public void startSetup(PurchaseClient.SetupCallback listener) {
		this.client.startSetup(listener);
	}

	public void dispose() {
		this.client.dispose();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		this.client.handleActivityResult(requestCode, resultCode, data);
	}

	private void showSetupError() {
		LoggerFactory.showToast(activity, "Oops, failed");
	}

	public void launchPurchaseFlow(String sku, final PurchaseResultCallback callback) {
		Logger.log("PurchaseHelper", "launchPurchaseFlow start");
		if (!isClientReady(false)) {
			if (callback != null) {
				callback.onResult(false, null);
			}
			return;
		}

		// A null developer payload is passed, and PurchaseClient turns it into an empty string.
		this.client.launchPurchase(sku, null, new PurchaseClient.PurchaseFlowCallback() {

			@Override
			public void onPurchased(BillingResult result, Purchase info) {
				Logger.log("PurchaseHelper", "launchPurchaseFlow finish result=" + result.getResponse() + ", message=" + result.getMessage());
				if (info != null) {
					Logger.log("PurchaseHelper", "content=" + info.getOriginalJson());
				}

				if (result.getResponse() != -1005) {

				}

				// Outcomes are checked in order. Success returns the purchase and stops. Otherwise
				// response 7 calls onSuccess, -1005 reports failure with no toast, and any other
				// code shows the toast and reports failure. For example, a response of 7 skips
				// this block and reaches onSuccess, which purchase() treats as owning the item.
				if (result.isSuccess()) {
					if (callback != null) {
						callback.onResult(true, info);
					}
					return;
				}
				// 7: item already owned
				if (result.getResponse() == 7) {
					if (callback != null) {
						callback.onSuccess();
					}
				// -1005: user cancelled
				} else if (result.getResponse() == -1005) {
					if (callback != null) {
						callback.onResult(false, null);
					}
				} else {
					showSetupError();
					if (callback != null) {
						callback.onResult(false, null);
					}
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				showSetupError();
				if (callback != null) {
					callback.onResult(false, null);
				}
			}

		});

	}

	public void launchSubscribeFlow(String subscribeId, final PurchaseResultCallback callback) {
		Logger.log("PurchaseHelper", "launchSubscribeFlow start");
		if (!isClientReady(false)) {
			if (callback != null) {
				callback.onResult(false, null);
			}
			return;
		}
		this.client.launchSubscription(subscribeId, null, new PurchaseClient.PurchaseFlowCallback() {

			@Override
			public void onPurchased(BillingResult result, Purchase info) {
				Logger.log("PurchaseHelper", "launchSubscribeFlow finish result=" + result.getResponse() + ", message=" + result.getMessage());
				if (result.getResponse() != -1005) {

				}

				// Unlike launchPurchaseFlow, code 7 gets no special case. Any non-success result
				// reports false, and the toast is suppressed only for -1005.
				if (result.isSuccess()) {
					if (callback != null) {
						callback.onResult(true, info);
					}
				} else {
					// -1005: user cancelled
					if (result.getResponse() != -1005) {
						showSetupError();
					}
					if (callback != null) {
						callback.onResult(false, null);
					}
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				showSetupError();
				if (callback != null) {
					callback.onResult(false, null);
				}
			}

		});
		
	}

	public void restorePurchases(final boolean silence, final RestoreCallback callback) {
		// The log labels the silence flag as "backend".
		Logger.log("PurchaseHelper", "restorePurchase start backend=" + silence);
		if (!isClientReady(silence)) {
			if (callback != null) {
				callback.onResult(false, null);
			}
			return;
		}

		this.client.queryInventory(new PurchaseClient.InventoryCallback() {
			@Override
			public void onInventory(BillingResult result, Inventory inventory) {
				Logger.log("PurchaseHelper", "restorePurchase finish result=" + result.getResponse() + ", message=" + result.getMessage());
				// On success each purchase's raw JSON is logged before the inventory is returned.
				// On failure the caller receives null instead of the inventory, and no toast is
				// shown.
				if (result.isSuccess()) {
					List<Purchase> purchases = inventory.getAllPurchases();
					Logger.log("PurchaseHelper", "restorePurchase purchase sku count = " + purchases.size());
					for (Purchase purchase : purchases) {
						Logger.log("PurchaseHelper", "json=" + purchase.getOriginalJson());
					}
					if (callback != null) {
						callback.onResult(true, inventory);
					}
				} else {
					if (callback != null) {
						callback.onResult(false, null);
					}
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				// silence also suppresses the toast when starting the query throws.
				if (!silence) {
					showSetupError();
				}
				if (callback != null) {
					callback.onResult(false, null);
				}
			}
		});
	}

}
