package org.dorronix.cloudmusic.promotion.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;

import org.dorronix.lib.utils.Logger;

/**
 * Acts as the listener for all three Facebook ad objects. a(Ad) tells them apart by comparing the
 * reported ad with the stored fields by reference.
 */
public class FacebookAgent implements com.facebook.ads.AdListener, InterstitialAdListener {

    private AdListener listener;

    private NativeAd nativeAd;
    private InterstitialAd interstitial;
    private AdView bannerView;

    public void loadBanner(Context context, String adId, AdListener listener) {
        this.listener = listener;

        // banner
        bannerView = new AdView(context, adId, AdSize.c);
        bannerView.setAdListener(this);
        bannerView.a();

        Logger.debug("Facebook", "start load banner");
    }

    public void loadNative(Context context, String adId, AdListener listener) {
        this.listener = listener;

        nativeAd = new NativeAd(context, adId);
        nativeAd.setAdListener(this);
        nativeAd.c();

        Logger.debug("Facebook", "start load native");
    }

    public void loadInterstitial(Context context, String adId, AdListener listener) {
        this.listener = listener;

        interstitial = new InterstitialAd(context, adId);
        interstitial.setAdListener(this);
        interstitial.a();

        Logger.debug("Facebook", "start load interstitial");
    }

    /**
     * Every object this instance created is released and nulled, so a second call does nothing.
     * Later callbacks for those ads fall into the failure branch of a(Ad).
     */
    public void destroy() {
        Logger.debug("Facebook", "destroy");

        if (nativeAd != null) {
            nativeAd.d();
            nativeAd = null;
        }

        if (interstitial != null) {
            interstitial.b();
            interstitial = null;
        }

        if (bannerView != null) {
            bannerView.b();
            bannerView = null;
        }
    }

    @Override
    public void a(Ad ad) {
        if (ad == interstitial) {
            Logger.debug("Facebook", "onAdLoaded Interstitial");

            AdResult result = new AdResult();
            result.type = 2;
            result.fbInterstitial = this.interstitial;
            if (listener != null)
                listener.onAdLoaded(result);
        } else if (ad == nativeAd) {
            Logger.debug("Facebook", "onAdLoaded Native");

            AdResult result = new AdResult();
            result.type = 1;
            result.nativeAd = this.nativeAd;
            if (listener != null) {
                listener.onAdLoaded(result);
            }
        } else if (ad == bannerView) {
            Logger.debug("Facebook", "onAdLoaded Banner");

            AdResult result = new AdResult();
            result.type = 5;
            result.fbBanner = this.bannerView;
            if (listener != null) {
                listener.onAdLoaded(result);
            }
        } else {
            Logger.debug("Facebook", "onAdLoaded Error");
            if (listener != null) {
                listener.onAdFailed();
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        Logger.error("Facebook", "onError, code=" + error.a() + ", msg=" + error.b());

        if (listener != null)
            listener.onAdFailed();
    }

    @Override
    public void b(Ad ad) {
        Logger.debug("Facebook", "onAdClicked");
        if (listener != null)
            listener.onAdClicked();
    }

    @Override
    public void c(Ad ad) {
        // Only logged; the listener is not told.
        Logger.debug("Facebook", "onLoggingImpression");
    }

    @Override
    public void d(Ad ad) {
        Logger.debug("Facebook", "onInterstitialDisplayed");
        if (listener != null)
            listener.onAdShown();
    }

    @Override
    public void e(Ad ad) {
        Logger.debug("Facebook", "onInterstitialDismissed");
        if (listener != null)
            listener.onAdClosed();
    }
}
