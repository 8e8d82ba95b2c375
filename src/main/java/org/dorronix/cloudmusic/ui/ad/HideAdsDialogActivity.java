/*
 * Shows the hide-ads dialog layout and holds a PurchaseHelper whose setup starts in onCreate and
 * which onDestroy disposes; no purchase is started from this class.
 */
package org.dorronix.cloudmusic.ui.ad;

import android.app.Activity;
import android.os.Bundle;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.iap.PurchaseHelper;

public class HideAdsDialogActivity extends Activity {
	PurchaseHelper billingHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hide_ads_dialog);
		billingHelper = new PurchaseHelper(this);
		billingHelper.startSetup(null);
	}
	@Override
	protected void onDestroy() {
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		super.onDestroy();
	}
}
