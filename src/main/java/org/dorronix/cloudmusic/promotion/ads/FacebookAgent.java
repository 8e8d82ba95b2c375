/*
 * Loads Facebook Audience Network ads in three formats and reports the outcome through the app's
 * AdListener. Each load method stores the listener and a new ad object, then starts loading with
 * this object as that ad's callback. Facebook load, error, click and interstitial display and
 * dismiss events become onAdLoaded with an AdResult, onAdFailed, onAdClicked, onAdShown and
 * onAdClosed.
 */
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
 * Acts as the listener for all three Facebook ad objects. onAdLoaded tells them apart by comparing the
 * reported ad with the stored fields by reference.
 */
public class FacebookAgent implements com.facebook.ads.AdListener, InterstitialAdListener {

    /**
     * Overwritten by every load call; events from every ad this object created go to the latest
     * listener.
     */
    private AdListener listener;

    private NativeAd nativeAd;
    private InterstitialAd interstitial;
    private AdView bannerView;

    /**
     * Calling two different load methods on one instance keeps both ads, and onAdLoaded can still
     * tell them apart by reference.
     */
    public void loadBanner(Context context, String adId, AdListener listener) {
        this.listener = listener;

        // banner
        bannerView = new AdView(context, adId, AdSize.BANNER_HEIGHT_50);
        bannerView.setAdListener(this);
        bannerView.loadAd();

        Logger.debug("Facebook", "start load banner");
    }

    public void loadNative(Context context, String adId, AdListener listener) {
        this.listener = listener;

        nativeAd = new NativeAd(context, adId);
        nativeAd.setAdListener(this);
        nativeAd.loadAd();

        Logger.debug("Facebook", "start load native");
    }

    public void loadInterstitial(Context context, String adId, AdListener listener) {
        this.listener = listener;

        interstitial = new InterstitialAd(context, adId);
        interstitial.setAdListener(this);
        // loadAd returns before the ad arrives; the outcome comes through onAdLoaded or onError.
        interstitial.loadAd();

        Logger.debug("Facebook", "start load interstitial");
    }

    /**
     * Every object this instance created is released and nulled, so a second call does nothing.
     * Later callbacks for those ads fall into the failure branch of onAdLoaded.
     */
    public void destroy() {
        Logger.debug("Facebook", "destroy");

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }

        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Types 2, 1 and 5 here match the codes AdResult lists for Facebook interstitial, native
        // and banner.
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
        // An error from any of the three formats is reported the same way; the failing ad is not
        // released here, only by destroy.
        Logger.error("Facebook", "onError, code=" + error.getErrorCode() + ", msg=" + error.getErrorMessage());

        if (listener != null)
            listener.onAdFailed();
    }

    /**
     * Clicks are passed on for every format.
     */
    @Override
    public void onAdClicked(Ad ad) {
        Logger.debug("Facebook", "onAdClicked");
        if (listener != null)
            listener.onAdClicked();
    }

    /**
     * Impressions are only logged; for interstitials, onAdShown comes from onInterstitialDisplayed
     * instead.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
        Logger.debug("Facebook", "onLoggingImpression");
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Logger.debug("Facebook", "onInterstitialDisplayed");
        if (listener != null)
            listener.onAdShown();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Logger.debug("Facebook", "onInterstitialDismissed");
        // Dismissing the interstitial is the only source of onAdClosed from this agent.
        if (listener != null)
            listener.onAdClosed();
    }
}
