package org.dorronix.cloudmusic.promotion.ads;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Results built by the agents set only the instance field that matches type; the others stay null.
 */
public class AdResult {

    // type: 1 Facebook native, 2 Facebook interstitial, 3 AdMob interstitial,
    // 4 AdMob native express, 5 Facebook banner, 6 AdMob banner
    public int type;

    // instance
    public NativeAd nativeAd;
    public com.facebook.ads.InterstitialAd fbInterstitial;
    public com.facebook.ads.AdView fbBanner;

    public com.google.android.gms.ads.InterstitialAd admobInterstitial;
    public NativeExpressAdView admobNativeExpress;
    public com.google.android.gms.ads.AdView admobBanner;
}
