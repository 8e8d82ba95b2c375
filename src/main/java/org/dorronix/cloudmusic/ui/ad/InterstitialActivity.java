/*
 * Shows the native ad held by InterstitialManager as a full-window screen, choosing the ad view
 * layout from the configured ad view type. If no ad is available, the activity closes at once. The
 * ad view reports back through AdActionListener, and a close request finishes the activity.
 * onDestroy releases the manager's ad, and it also runs after the early finish.
 */
package org.dorronix.cloudmusic.ui.ad;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.promotion.AppConfig;
import org.dorronix.cloudmusic.promotion.ads.InterstitialManager;
import org.dorronix.cloudmusic.ui.base.BaseActivity;
import org.dorronix.cloudmusic.view.ad.AdActionListener;
import org.dorronix.cloudmusic.view.ad.BaseAdView;
import org.dorronix.cloudmusic.view.ad.InterstitialAdViewOld;
import org.dorronix.cloudmusic.view.ad.InterstitialAdViewType0;
import org.dorronix.cloudmusic.view.ad.InterstitialAdViewType1;
import org.dorronix.cloudmusic.view.ad.InterstitialAdViewType2;
import org.dorronix.cloudmusic.view.ad.InterstitialAdViewType3;

/**
 * 插页式广告
 */
public class InterstitialActivity extends BaseActivity implements AdActionListener {
	RelativeLayout adContainer;
	BaseAdView adView;
	NativeAd nativeAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nativeAd = InterstitialManager.getInstance().getNativeAd();
		if (nativeAd == null) {
			finish();
			return;
		}
		final int adViewType = AppConfig.getInstance().getAdViewType();
		// Type 3 runs full screen with no title bar. These window settings must come before
		// setContentView, because a title feature can't be requested once content exists.
		if (adViewType == 3) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_interstitial);
		adContainer = (RelativeLayout) findViewById(R.id.relative_layout_1);
		// Type numbers are offset from the view class names: 1 gives Type0, 2 gives Type1, 3 gives
		// Type2, and 4 gives Type3. A 0 or any unknown value falls back to the old view.
		if (adViewType == 0) {
			adView = new InterstitialAdViewOld(this);
		} else if (adViewType == 1) {
			adView = new InterstitialAdViewType0(this);
		} else if (adViewType == 2) {
			adView = new InterstitialAdViewType1(this);
		} else if (adViewType == 3) {
			adView = new InterstitialAdViewType2(this);
		} else if (adViewType == 4) {
			adView = new InterstitialAdViewType3(this);
		} else {
			adView = new InterstitialAdViewOld(this);
		}
		adView.setListener(this);
		adView.setAd(nativeAd);
		adContainer.addView(adView);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		adView.setLayoutParams(lp);
	}
	@Override
	public void onAdClick() {
	}
	@Override
	public void onAdClose() {
		finish();
	}
	@Override
	protected void onDestroy() {
		InterstitialManager.getInstance().destroy();
		super.onDestroy();
	}
}
