/*
 * Decides, as a process-wide singleton, when to fetch and show an interstitial-style ad for
 * non-premium users. loadIfNeeded either loads at once or rolls against the configured percentage,
 * then runs an AdLoadAgent over the interstitial placements. onAdLoaded shows the result by type:
 * through the ad's own show call, InterstitialActivity or AdDialog. The loading flag blocks
 * overlapping attempts until the ad fails, is shown or closes. Counted displays are added to a
 * total kept in preferences.
 */
package org.dorronix.cloudmusic.promotion.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.ads.NativeAd;

import org.dorronix.cloudmusic.CloudMusicApplication;
import org.dorronix.cloudmusic.model.AdInfo;
import org.dorronix.cloudmusic.promotion.AppConfig;
import org.dorronix.cloudmusic.promotion.PremiumManager;
import org.dorronix.cloudmusic.ui.ad.InterstitialActivity;
import org.dorronix.cloudmusic.view.dialog.AdDialog;
import org.dorronix.lib.utils.Logger;
import org.dorronix.lib.utils.PreferenceStore;

public class InterstitialManager implements AdListener {

    private static volatile InterstitialManager instance = null;

    /**
     * The context from the last loadIfNeeded call that reached a load; it launches the native
     * activity and must be an Activity for the dialog.
     */
    private Context context;
    private AdLoadAgent adLoadAgent;
    private NativeAd nativeAd;

    private boolean loading;
    /**
     * Starts from the stored total so the count survives restarts.
     */
    private int showCount;

    private InterstitialManager() {
        this.adLoadAgent = null;
        this.nativeAd = null;

        this.loading = false;
        showCount = PreferenceStore.getInstance(CloudMusicApplication.getContext()).getInt("count_ads_show", 0);
    }

    public static InterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager();
                }
            }
        }

        return instance;
    }

    /**
     * With trigger false the ad loads unconditionally; with trigger true it loads with a
     * probability of rate percent. The early returns leave the stored context unchanged.
     */
    public void loadIfNeeded(Context context, boolean trigger) {
        if (loading || PremiumManager.getInstance().isPremium())
            return;

        AdInfo[] interstitialConfigs = AppConfig.getInstance().getInterstitialPlacements();
        if (interstitialConfigs == null || interstitialConfigs.length == 0)
            return;

        this.context = context;

        if (!trigger) {
            loadAds(context, interstitialConfigs);
            return;
        }

        // Math.random is in [0,1), so this gives 0 to 99 and the modulo changes nothing. With a
        // rate of 30, values 0 to 29 load, about 30 percent of calls; a rate of 0 never loads and
        // 100 or more always does.
        int random = (int) (Math.random() * 100);
        random = random % 100;

        Logger.debug("InterstitialManager", "random = " + random + " rate=" + AppConfig.getInstance().getAdRate());

        if (random < AppConfig.getInstance().getAdRate()) {
            loadAds(context, interstitialConfigs);
        }
    }

    private void loadAds(Context context, AdInfo[] configs) {
        Logger.debug("InterstitialManager", "load ad");
        // Set before start because AdLoadAgent can call onAdFailed synchronously; if the flag were
        // set afterwards, it would undo that clear and block all later loads.
        this.loading = true;

        adLoadAgent = new AdLoadAgent(context, configs);
        AdSizeConfig sizeConfig = new AdSizeConfig.Builder().setSize(290, 320).build();
        adLoadAgent.setSizeConfig(sizeConfig);
        adLoadAgent.setListener(this);
        adLoadAgent.start();
    }


    @Override
    public void onAdFailed() {
        Logger.debug("InterstitialManager", "onAdLoadFailed");
        // Clears the flag so the next loadIfNeeded can try again.
        this.loading = false;
    }

    @Override
    public void onAdLoaded(AdResult result) {
        // For both native formats loading is cleared after showing, or at once if nothing can be
        // shown. For the two interstitial types it stays set until onAdClosed.
        switch (result.type) {
            case 2:
                if (result.fbInterstitial != null) {
                    Logger.debug("InterstitialManager", "show fb interstitial");
                    result.fbInterstitial.show();
                }
                break;
            case 1: {
                // Kept so getNativeAd can return it; it stays set after loading is cleared.
                this.nativeAd = result.nativeAd;
                if (this.nativeAd != null) {
                    Logger.debug("InterstitialManager", "show fb native");

                    Intent activityIntent = new Intent(context, InterstitialActivity.class);
                    if (!(context instanceof Activity)) {
                        // Started from outside an Activity, it needs a task of its own.
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(activityIntent);

                    // Native display is counted here, when the activity is launched; interstitials
                    // are counted through onAdShown instead.
                    adOnShow();
                }
                loading = false;
            }
            break;
            case 3:
                if (result.admobInterstitial != null) {
                    Logger.debug("InterstitialManager", "show admob interstitial");
                    result.admobInterstitial.show();
                }
                break;
            case 4: {
                // A non-Activity context or a finishing Activity drops the ad without showing it.
                // A shown dialog is not counted either.
                if (context != null && context instanceof Activity) {

                    boolean isFinishing = ((Activity) context).isFinishing();
                    if (!isFinishing) {
                        AdDialog adDialog = new AdDialog(context);
                        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });

                        adDialog.show(result);
                    }
                }
                loading = false;
            }
            break;
            default:
                // Banner types 5 and 6, and any other code, are dropped without being shown.
                loading = false;
                break;
        }
    }

    @Override
    public void onAdClicked() {

    }

    /**
     * Closing an interstitial ends the attempt: loading is cleared and the remove-ads broadcast is
     * sent.
     */
    @Override
    public void onAdClosed() {
        adOnSleep();
    }

    @Override
    public void onAdShown() {
        adOnShow();
    }

    public NativeAd getNativeAd() {
        return this.nativeAd;
    }

    /**
     * Destroys the current loader's ad objects, then clears loading just as a close does,
     * broadcast included.
     */
    public void destroy() {
        Logger.debug("InterstitialManager", "destroy");
        if (adLoadAgent != null)
            adLoadAgent.destroy();

        adOnSleep();
    }

    public void adOnSleep() {
        loading = false;
        Logger.debug("InterstitialManager", "adDidClosed");
        LocalBroadcastManager.getInstance(CloudMusicApplication.getContext()).sendBroadcast(new Intent("dorronix_show_remove_ads"));
    }

    private void adOnShow() {
        Logger.debug("InterstitialManager", "adDidShow");
        showCount++;
        // Saved on every display so the count is kept even if the process dies.
        PreferenceStore.getInstance(CloudMusicApplication.getContext()).putInt("count_ads_show", showCount);
    }
}
