/*
 * Tracks premium status in preferences as a permanent flag and the time of the latest monthly
 * purchase. Restored purchases are matched against the monthly and permanent SKU lists from
 * AppConfig's purchase config, and isPremium is true when either check passes.
 */
package org.dorronix.cloudmusic.promotion;

import java.util.ArrayList;
import java.util.List;

import org.dorronix.cloudmusic.CloudMusicApplication;
import org.dorronix.cloudmusic.iap.internal.Purchase;
import org.dorronix.cloudmusic.model.Sku;
import org.dorronix.lib.utils.PreferenceStore;

public class PremiumManager {
	
	private static volatile PremiumManager instance = null;
	
	private PremiumManager() {
		
	}
	
	public static PremiumManager getInstance() {
		if (instance == null) {
			synchronized (PremiumManager.class) {
				if (instance == null) {
					instance = new PremiumManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Matches by exact SKU string against the configured list.
	 */
	private static boolean containsProduct(String productSku, Sku[] remoteSkus) {
		for (Sku sku : remoteSkus) {
			if (sku.sku.equals(productSku)) {
				return true;
			}
		}
		return false;
	}
	
	public void restoreMonthlyPurchases(List<Purchase> purchases) {
		Sku[] monthlySkus = AppConfig.getInstance().getIapConfig().getMonthlySkus();
		// Nothing is written when no monthly SKUs are configured.
		if (monthlySkus == null || monthlySkus.length == 0) return;
		for (Purchase purchase : purchases) {
			if (containsProduct(purchase.getSku(), monthlySkus)) {
				// The stored time is reread on each match, so after the loop it holds the latest
				// purchase time seen, or the stored one if that was later.
				long lastPurchaseStamp = PreferenceStore.getInstance(CloudMusicApplication.getContext())
						.getLong("premium_monthly", 0L);
				if (lastPurchaseStamp < purchase.getPurchaseTime()) {
					PreferenceStore.getInstance(CloudMusicApplication.getContext())
						.putLong("premium_monthly", purchase.getPurchaseTime());
				}
			}
		}
	}
	
	// Marks permanent premium when a permanent SKU is in state 0; hands the other permanent SKU purchases to the listener
	public void verifyPermanentPurchases(List<Purchase> purchases, PurchaseListener listener) {
		Sku[] permanentSkus = AppConfig.getInstance().getIapConfig().getPermanentSkus();
		// Returns before touching the flag when no permanent SKUs are configured; otherwise the
		// flag is overwritten, so a list with no state-0 permanent purchase clears an earlier
		// markPermanentPremium.
		if (permanentSkus == null || permanentSkus.length == 0) return;
		List<Purchase> permanentOnes = new ArrayList<Purchase>();
		boolean purchased = false;
		for (Purchase purchase : purchases) {
			if (containsProduct(purchase.getSku(), permanentSkus)) {
				if (purchase.getPurchaseState() != 0) {
					permanentOnes.add(purchase);
				} else {
					purchased = true;
				}
			}
		}
		if (permanentOnes.size() > 0 && listener != null) {
			listener.onPurchasesFound(permanentOnes);
		}
		PreferenceStore.getInstance(CloudMusicApplication.getContext())
			.putBoolean("premium_permanently", purchased);
	}
	
	/**
	 * Unlike restoreMonthlyPurchases, this overwrites the stored time even with an older purchase.
	 */
	public void recordMonthlyPurchase(Purchase purchase) {
		PreferenceStore.getInstance(CloudMusicApplication.getContext())
			.putLong("premium_monthly", purchase.getPurchaseTime());
	}
	
	public boolean isPremium() {
		return isPermanentPremium() || isMonthlyPremium();
	}
	
	public boolean isPermanentPremium() {
		return PreferenceStore.getInstance(CloudMusicApplication.getContext())
				.getBoolean("premium_permanently", false);
	}
	
	/**
	 * The stored value is a millisecond time: a purchase at time T counts until T plus 2592000000
	 * ms, and with nothing recorded the default 0 gives false.
	 */
	public boolean isMonthlyPremium() {
		long lastPurchased = PreferenceStore.getInstance(CloudMusicApplication.getContext())
				.getLong("premium_monthly", 0L);
		// valid for 30 days after the last purchase
		return (lastPurchased + 2592000000L > System.currentTimeMillis());
	}
	
	public void markPermanentPremium() {
		PreferenceStore.getInstance(CloudMusicApplication.getContext())
			.putBoolean("premium_permanently", true);
	}
	
	public interface PurchaseListener {
		public void onPurchasesFound(List<Purchase> purchases);
	}
	
}
