/*
 * Loads AdMob ads in three formats: interstitial, native express view and banner view. Each load
 * call creates the ad object with this object as its AdMob listener. AdMob callbacks are turned
 * into calls on the app's AdListener. Because one listener serves every format, onAdLoaded and
 * onAdOpened tell the formats apart by which field is non-null. A loaded ad is returned wrapped in
 * an AdResult carrying the matching type code.
 */
package org.dorronix.cloudmusic.promotion.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoOptions;

import org.dorronix.lib.utils.Logger;

public class AdMobAgent extends com.google.android.gms.ads.AdListener {

    private AdListener listener;

    private InterstitialAd interstitial;
    private NativeExpressAdView nativeExpressView;
    private AdView bannerView;

    /**
     * Applied only by loadNativeExpress, and only if set before that call; null leaves the view's
     * size unset.
     */
    private AdSize adSize;

    public AdMobAgent() {
        this.listener = null;
        this.interstitial = null;
        this.nativeExpressView = null;
        this.bannerView = null;

        this.adSize = null;
    }


    public void loadInterstitial(Context context, String adId, AdListener listener) {
        Logger.debug("AdMobAgent", "loadInterstitialAd adId=" + adId);

        this.listener = listener;

        this.interstitial = new InterstitialAd(context);
        interstitial.setAdListener(this);
        interstitial.setAdUnitId(adId);

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        Logger.debug("AdMobAgent", "start load interstitial");
    }

    public void loadNativeExpress(Context context, String adId, AdListener listener) {
        Logger.debug("AdMobAgent", "loadNativeExpressAd adId=" + adId);

        this.listener = listener;

        nativeExpressView = new NativeExpressAdView(context);
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        nativeExpressView.setVideoOptions(videoOptions);
        nativeExpressView.setAdListener(this);
        nativeExpressView.setAdUnitId(adId);

        if (adSize != null) {
            Logger.debug("AdMobAgent", "adSize.width=" + adSize.getWidth() + ", adSize.height=" + adSize.getHeight());
            nativeExpressView.setAdSize(adSize);
        }

        AdRequest request = new AdRequest.Builder().build();
        // A synchronous exception from loadAd becomes onAdFailed, so the placement chain moves on
        // just as for a network failure.
        try {
            nativeExpressView.loadAd(request);
            Logger.debug("AdMobAgent", "start load native express ad");
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null)
                this.listener.onAdFailed();
        }
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    public void onAdLoaded() {
        // The interstitial is checked first and must also report isLoaded; one that does not is
        // passed over to the view checks.
        if (interstitial != null && interstitial.isLoaded()) {
            Logger.debug("AdMobAgent", "onAdLoaded");

            AdResult result = new AdResult();

            result.type = 3;
            result.admobInterstitial = this.interstitial;

            if (listener != null)
                listener.onAdLoaded(result);

            return;
        }

        // Views are tested only for non-null. release nulls them after a failure, so a later
        // success for a released view falls through to the error branch.
        if (nativeExpressView != null) {
            Logger.debug("AdMobAgent", "onAdLoaded");

            AdResult result = new AdResult();

            result.type = 4;
            result.admobNativeExpress = this.nativeExpressView;

            if (listener != null)
                listener.onAdLoaded(result);

            return;
        }

        if (bannerView != null) {
            Logger.debug("AdMobAgent", "onAdLoaded");

            AdResult result = new AdResult();

            result.type = 6;
            result.admobBanner = this.bannerView;

            if (listener != null)
                listener.onAdLoaded(result);

            return;
        }

        // Reached when no field is set, for example after release, and reported as a failure.
        Logger.debug("AdMobAgent", "onAdLoaded Error");
        if (listener != null)
            listener.onAdFailed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Views are destroyed before the failure is reported, so the listener can start the next
        // placement right away.
        release();

        Logger.error("AdMobAgent", "onAdFailedToLoad " + errorCode);
        if (listener != null)
            listener.onAdFailed();
    }



    @Override
    public void onAdOpened() {
        Logger.debug("AdMobAgent", "onAdOpened");
        // Opening a view ad counts as a click, and opening an interstitial counts as it being
        // shown; native express is checked first when several fields are set.
        if (listener != null) {
            if (nativeExpressView != null)
                listener.onAdClicked();
            else if (interstitial != null)
                listener.onAdShown();
            else if (bannerView != null)
                listener.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        Logger.debug("AdMobAgent", "onAdClosed");
        if (listener != null)
            listener.onAdClosed();
    }

    @Override
    public void onAdLeftApplication() {
        Logger.debug("AdMobAgent", "onAdLeftApplication");
    }

    /**
     * Each view is paused, destroyed and nulled. The interstitial field is left untouched, so
     * onAdLoaded and onAdOpened still see it.
     */
    public void release() {
        if (nativeExpressView != null) {
            nativeExpressView.pause();
            nativeExpressView.destroy();
            nativeExpressView = null;
        }

        if (bannerView != null) {
            bannerView.pause();
            bannerView.destroy();
            bannerView = null;
        }
    }

    public void loadBanner(Context context, String adId, AdListener listener) {
        Logger.debug("AdMobAgent", "loadBannerView adId=" + adId);

        this.listener = listener;

        bannerView = new AdView(context);
        // Fixed at AdSize.BANNER; the adSize field is not used for banners.
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdListener(this);
        bannerView.setAdUnitId(adId);

        AdRequest request = new AdRequest.Builder().build();
        try {
            bannerView.loadAd(request);
            Logger.debug("AdMobAgent", "start load native express ad");
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null)
                this.listener.onAdFailed();
        }
    }
}
