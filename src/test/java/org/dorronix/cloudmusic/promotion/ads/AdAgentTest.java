/*
 * Checks which banner AdAgent puts into an AdContainer for a given config. The first working
 * placement in pids_banner wins, failing ones fall through, and premium users get no banner. The
 * static failToLoad flags on the ad classes make their loads fail. They are reset after each test
 * so later tests load again. showBanner passes the agent's result straight to the container and
 * lets the load finish before the caller inspects it.
 */
package org.dorronix.cloudmusic.promotion.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.CloudMusicApplication;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.promotion.AppConfig;
import org.dorronix.cloudmusic.promotion.PremiumManager;
import org.dorronix.cloudmusic.view.ad.AdContainer;
import org.dorronix.cloudmusic.view.ad.NativeAdBannerView;
import org.dorronix.lib.utils.PreferenceStore;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdAgentTest extends AppTest {

    @After
    public void adsLoadAgain() {
        com.facebook.ads.NativeAd.failToLoad = false;
        com.facebook.ads.AdView.failToLoad = false;
    }

    /** Loads a banner as a caller does and hands what comes back to a new AdContainer. */
    private static AdContainer showBanner(Activity activity) {
        AdContainer container = new AdContainer(activity);
        AdAgent agent = new AdAgent(activity);
        agent.setListener(container::setUpAdModel);
        agent.load();
        // Lets the load deliver its result before the container is inspected.
        idle();
        return container;
    }

    /** Banner ads: the first banner placement of the backend's config loads and the container shows it. */
    @Test
    public void bannerFromBackendConfigShownInContainer() {
        // Fetches the backend config first; a null callback is accepted. Its first banner
        // placement is of type 5, which the container shows as a com.facebook.ads AdView.
        AppConfig.getInstance().refresh(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdContainer container = showBanner(activity);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    /** A native banner gets its own view; failing placements fall through to the AdMob banner; premium gets none. */
    @Test
    public void showsEachBannerKindAndNoneForPremium() {
        // The placements are of types 1, 5 and 6, in that order.
        PreferenceStore.getInstance(CloudMusicApplication.getContext()).putString("global_params_new",
                "{\"pids_banner\":[{\"ad_id\":\"n\",\"type\":1},{\"ad_id\":\"b\",\"type\":5},{\"ad_id\":\"g\",\"type\":6}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Type 1 loads first and gets its own NativeAdBannerView, filled with the ad's title and
        // button text.
        View nativeBanner = showBanner(activity).getChildAt(0);
        assertTrue(nativeBanner instanceof NativeAdBannerView);
        assertEquals("Placeholder ad", ((TextView) nativeBanner.findViewById(R.id.mobvista_name)).getText().toString());
        assertEquals("Open", ((TextView) nativeBanner.findViewById(R.id.mobvista_button_download)).getText().toString());

        com.facebook.ads.NativeAd.failToLoad = true;
        com.facebook.ads.AdView.failToLoad = true;
        // With both earlier types failing, type 6 loads, and its view spans the container's full
        // width.
        View admobBanner = showBanner(activity).getChildAt(0);
        assertTrue(admobBanner instanceof com.google.android.gms.ads.AdView);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, admobBanner.getLayoutParams().width);

        // Even with native ads loading again, a premium user gets an empty container.
        PremiumManager.getInstance().markPermanentPremium();
        com.facebook.ads.NativeAd.failToLoad = false;
        assertEquals(0, showBanner(activity).getChildCount());
    }
}
