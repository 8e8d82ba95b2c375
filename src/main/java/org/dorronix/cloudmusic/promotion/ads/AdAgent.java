/*
 * Loads one banner ad for non-premium users by running the configured banner placements through an
 * AdLoadAgent, and passes only a successful result on to its AdResultListener; failures, clicks,
 * closes and shows are ignored.
 */
package org.dorronix.cloudmusic.promotion.ads;

import android.content.Context;

import org.dorronix.cloudmusic.promotion.AppConfig;
import org.dorronix.cloudmusic.promotion.PremiumManager;

public class AdAgent implements AdListener {

    private Context context;
    private AdLoadAgent loadAgent;

    private AdResultListener listener;

    public AdAgent(Context context) {
        this.context = context;
        this.loadAgent = null;
    }

    public void load() {
        if (PremiumManager.getInstance().isPremium())
            return;

        // One AdLoadAgent per AdAgent: later calls do nothing, even after the first load failed.
        if (loadAgent != null)
            return;

        loadAgent = new AdLoadAgent(context, AppConfig.getInstance().getBannerPlacements());
        loadAgent.setListener(this);
        loadAgent.start();
    }

    @Override
    public void onAdLoaded(AdResult result) {
        if (listener != null)
            listener.onAdResult(result);
    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdShown() {

    }

    /**
     * May be set before or after load; a result that arrives while it is null is dropped.
     */
    public void setListener(AdResultListener listener) {
        this.listener = listener;
    }
}
