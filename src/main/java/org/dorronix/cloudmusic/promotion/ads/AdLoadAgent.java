/*
 * Walks an ordered array of ad placements and tries each in turn until one loads. Each placement's
 * type picks a Facebook or AdMob loader that reports back to this object. A failure moves on to
 * the next placement, and running past the end reports one failure to the listener. A loaded
 * result and later click, close and shown events are passed through to the single listener.
 */
package org.dorronix.cloudmusic.promotion.ads;

import android.content.Context;

import org.dorronix.cloudmusic.model.AdInfo;
import org.dorronix.lib.utils.Logger;

public class AdLoadAgent implements AdListener {

    // 0 idle, 1 loading, 2 loaded, 3 failed
    private int state = 0;

    private Context context;
    private AdInfo[] configs;
    /**
     * Position of the placement being tried; start resets it to 0.
     */
    private int index;
    private AdListener listener;

    // result
    private AdResult result = null;

    // size
    private AdSizeConfig sizeConfig;

    // agent
    private FacebookAgent facebookAgent;
    private AdMobAgent admobAgent;

    public AdLoadAgent(Context context, AdInfo[] configs) {
        this.state = 0;
        this.result = null;
        this.index = 0;

        this.context = context;
        this.configs = configs;
    }

    public void start() {
        Logger.debug("AdLoadAgent", "start load ad");

        // With nothing to try, the listener hears onAdFailed synchronously, before start returns.
        if (configs == null || configs.length == 0) {
            this.state = 3;
            Logger.debug("AdLoadAgent", "no ad config");
            if (listener != null)
                listener.onAdFailed();

            return;
        }

        this.state = 1;
        index = 0;
        dispatchConfig(configs[index]);
    }

    /**
     * A null entry or an unknown type skips straight to the next placement without creating a
     * loader.
     */
    private void dispatchConfig(AdInfo config) {
        if (config == null) {
            tryNextConfig();
            return;
        }

        boolean loading = true;
        // Values 1, 2 and 5 create a FacebookAgent, and 3, 4 and 6 an AdMobAgent, matching the
        // type codes listed in AdResult.
        switch (config.type) {
            case 1:
                loadFacebookNative(config.adId);
                break;
            case 2:
                loadFacebookInterstitial(config.adId);
                break;
            case 3:
                loadAdMobInterstitial(config.adId);
                break;
            case 4:
                loadAdMobNativeExpress(config.adId);
                break;
            case 5:
                loadFacebookBanner(config.adId);
                break;
            case 6:
                loadAdMobBanner(config.adId);
                break;
            default:
                loading = false;
                break;
        }

        if (!loading)
            tryNextConfig();
    }

    /**
     * Recurses through dispatchConfig. With placements [unknown type, null, type 3], start tries
     * index 0, skips to 1, skips to 2 and loads an AdMob interstitial. If that fails, index
     * becomes 3 and the listener gets onAdFailed.
     */
    private void tryNextConfig() {
        index++;
        if (index < configs.length) {
            dispatchConfig(configs[index]);
        } else {
            this.state = 3;
            if (listener != null)
                listener.onAdFailed();

            Logger.debug("AdLoadAgent", "no ads");
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Only the AdMob native express loader reads it, so it must be set before start to have any
     * effect.
     */
    public void setSizeConfig(AdSizeConfig sizeConfig) {
        this.sizeConfig = sizeConfig;
    }

    private void loadFacebookBanner(String adId) {
        facebookAgent = new FacebookAgent();
        facebookAgent.loadBanner(context, adId, this);
    }

    private void loadFacebookNative(String adId) {
        facebookAgent = new FacebookAgent();
        facebookAgent.loadNative(context, adId, this);
    }

    private void loadFacebookInterstitial(String adId) {
        facebookAgent = new FacebookAgent();
        facebookAgent.loadInterstitial(context, adId, this);
    }

    private void loadAdMobBanner(String adId) {
        // Each attempt creates a new agent and replaces the field, so destroy reaches only the
        // agent last created for each network.
        admobAgent = new AdMobAgent();
        admobAgent.loadBanner(context, adId, this);
    }

    private void loadAdMobInterstitial(String adId) {
        admobAgent = new AdMobAgent();
        admobAgent.loadInterstitial(context, adId, this);
    }

    private void loadAdMobNativeExpress(String adId) {
        admobAgent = new AdMobAgent();
        if (sizeConfig != null) {
            admobAgent.setAdSize(sizeConfig.adSize);
        }
        admobAgent.loadNativeExpress(context, adId, this);
    }

    @Override
    public void onAdLoaded(AdResult result) {
        this.state = 2;
        this.result = result;

        if (listener != null)
            listener.onAdLoaded(result);
    }

    public void destroy() {
        Logger.debug("AdLoadAgent", "destroy");

        if (facebookAgent != null) {
            facebookAgent.destroy();
            facebookAgent = null;
        }
        if (admobAgent != null) {
            admobAgent.release();
            admobAgent = null;
        }

    }

    /**
     * A loader failure counts as a failed placement and moves on to the next one.
     */
    @Override
    public void onAdFailed() {
        tryNextConfig();
    }

    @Override
    public void onAdClicked() {
        if (listener != null)
            listener.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        if (listener != null)
            listener.onAdClosed();
    }

    @Override
    public void onAdShown() {
        if (listener != null)
            listener.onAdShown();
    }
}
