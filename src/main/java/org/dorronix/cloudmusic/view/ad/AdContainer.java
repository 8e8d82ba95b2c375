/*
 * Hosts at most one ad view, chosen by the AdResult's type. It is either a NativeAdBannerView
 * built from the result's native ad, or a ready-made banner view taken from the result. Once an ad
 * has been added, later setUpAdModel calls return early, so showing a new ad needs a new
 * container.
 */
package org.dorronix.cloudmusic.view.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import org.dorronix.cloudmusic.promotion.ads.AdResult;

public class AdContainer extends RelativeLayout {

    private View adView;
    private Context context;

    public AdContainer(Context context) {
        this(context, null);
    }

    public AdContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setUpAdModel(AdResult ad) {
        // The guard keeps a second ad from stacking on the first. adView stays null for any type
        // other than 1, 5 or 6, so such a call adds nothing and a later call can still succeed.
        if (adView != null) return;

        if (ad.type == 1) {
            //原生
            NativeAdBannerView banner = new NativeAdBannerView(context);
            banner.setAd(ad.nativeAd);
            adView = banner;
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(adView, params);

        } else if (ad.type == 5) {
            //facebook banner
            adView = ad.fbBanner;
            // This banner keeps its own size and is centred, while the native view and the type 6
            // banner take the full width.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT, TRUE);
            addView(adView, params);

        } else if (ad.type == 6) {
            //admob banner
            adView = ad.admobBanner;
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT, TRUE);
            addView(adView, params);

        }

    }
}
