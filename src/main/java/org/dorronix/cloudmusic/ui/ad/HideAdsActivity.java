/*
 * Shows the hide-ads purchase screen: premium users see a success message, and everyone else sees
 * one clickable row per configured SKU. onCreate starts the PurchaseHelper setup before the first
 * refreshAdVisibility. A row click calls purchaseItem, and a successful purchase result calls
 * refreshAdVisibility again, so the screen switches to the success state. Activity results are
 * forwarded to the helper, and onDestroy disposes it.
 */
package org.dorronix.cloudmusic.ui.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.iap.PurchaseHelper;
import org.dorronix.cloudmusic.iap.internal.Purchase;
import org.dorronix.cloudmusic.model.Sku;
import org.dorronix.cloudmusic.promotion.AppConfig;
import org.dorronix.cloudmusic.promotion.PremiumManager;
import org.dorronix.cloudmusic.view.iap.HideAdsItemView;
import org.dorronix.lib.utils.ScreenUtils;

public class HideAdsActivity extends Activity {
	PurchaseHelper billingHelper;

	LinearLayout adContainer;
	TextView successView;

	/**
	 * Every non-premium refresh reloads the rows through loadAdItems, which clears the container
	 * before adding, so rows are not duplicated.
	 */
	private void refreshAdVisibility() {
		if (PremiumManager.getInstance().isPremium()) {
			adContainer.setVisibility(View.GONE);
			successView.setVisibility(View.VISIBLE);
		} else {
			adContainer.setVisibility(View.VISIBLE);
			successView.setVisibility(View.GONE);
			loadAdItems();
		}
	}
	private void addAdItem(Sku item) {
		HideAdsItemView view = new HideAdsItemView(this);
		view.setModel(item);
		// The child count is read before this view is added, so once loadAdItems has cleared the
		// container the first row is blue and every later row uses the theme color.
		if (adContainer.getChildCount() == 0) {
			view.setColor(getResources().getColor(R.color.colorBlue));
		} else {
			view.setColor(getResources().getColor(R.color.colorTheme));
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HideAdsItemView view = (HideAdsItemView) v;
				Sku item = view.getModel();
				if (item != null) {
					purchaseItem(item);
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = ScreenUtils.dp2px(this, 12.0F);
		adContainer.addView(view, lp);
	}
	private void loadAdItems() {
		Sku[] items = AppConfig.getInstance().getIapConfig().getHideAdsSkus();
		// A null SKU array leaves the existing rows untouched, and null entries inside the array
		// are skipped.
		if (items != null) {
			adContainer.removeAllViews();
			for (Sku item : items) {
				if (item != null) {
					addAdItem(item);
				}
			}
		}
	}
	private void purchaseItem(Sku item) {
		if (billingHelper != null) {
			// Type 1 goes through the subscription flow and type 2 through a one-time purchase;
			// any other type, or a null helper, does nothing.
			if (item.type == 1) {
				billingHelper.subscribe(item.sku, new PurchaseHelper.PurchaseResultCallback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onResult(boolean success, Purchase purchase) {
						// Only a successful result refreshes the screen; after a failure the rows
						// stay as they are.
						if (success) {
							refreshAdVisibility();
						}
					}
				});
			} else if (item.type == 2) {
				billingHelper.purchase(item.sku, new PurchaseHelper.PurchaseResultCallback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onResult(boolean success, Purchase purchase) {
						if (success) {
							refreshAdVisibility();
						}
					}
				});
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the helper first and then to the platform's default
		// handling.
		if (billingHelper != null) {
			billingHelper.handleActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hide_ads);

		adContainer = (LinearLayout) findViewById(R.id.setting_hide_ads_container);
		successView = (TextView) findViewById(R.id.setting_hide_ads_success);
		findViewById(R.id.title_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		billingHelper = new PurchaseHelper(this);
		billingHelper.startSetup(null);

		refreshAdVisibility();
	}
	@Override
	protected void onDestroy() {
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		super.onDestroy();
	}
}
