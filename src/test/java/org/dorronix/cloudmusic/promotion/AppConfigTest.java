package org.dorronix.cloudmusic.promotion;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.CloudMusicApplication;
import org.dorronix.cloudmusic.model.AdInfo;
import org.dorronix.lib.utils.PreferenceStore;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppConfigTest extends AppTest {

    /** Keys the stored config lacks take the defaults: 60 % ad rate, view type 4, AdMob placements. */
    @Test
    public void adDefaultsWhenConfigLacksThem() {
        PreferenceStore.getInstance(CloudMusicApplication.getContext())
                .putString("global_params_new", "{\"pids_new\":[],\"pids_banner\":[]}");
        AppConfig config = AppConfig.getInstance();

        assertEquals(60, config.getAdRate());
        assertEquals(4, config.getAdViewType());
        assertEquals(0, config.getListType());
        assertEquals(0, config.getAdAction());
        assertNull(config.getHomeBanner());
        AdInfo[] interstitials = config.getInterstitialPlacements();
        assertEquals("ca-app-pub-0000000000000000/0000000002", interstitials[0].adId);
        assertEquals(3, interstitials[0].type);
        AdInfo[] banners = config.getBannerPlacements();
        assertEquals("ca-app-pub-0000000000000000/0000000001", banners[0].adId);
        assertEquals(6, banners[0].type);
        assertEquals(2, config.getIapConfig().getHideAdsSkus().length);
    }

    /** A refresh fetches the backend's config and keeps it: ad rate, placements in order, view type, products. */
    @Test
    public void refreshReadsBackendConfig() {
        final boolean[] refreshed = {false};
        AppConfig.getInstance().refresh(() -> refreshed[0] = true);
        idle();
        assertTrue(refreshed[0]);

        AppConfig config = AppConfig.getInstance();
        assertEquals(30, config.getAdRate());
        assertEquals(4, config.getAdViewType());
        AdInfo[] interstitials = config.getInterstitialPlacements();
        assertEquals(2, interstitials.length);
        assertEquals("backend-fb-native-1", interstitials[0].adId);
        assertEquals(1, interstitials[0].type);
        assertEquals(3, interstitials[1].type);
        assertEquals(5, config.getBannerPlacements()[0].type);
        assertEquals(6, config.getBannerPlacements()[1].type);
        assertEquals(2, config.getIapConfig().getMonthlySkus().length);
        assertTrue(config.getHomeBanner().router.startsWith("dorronix://music/browser"));
        assertTrue(PreferenceStore.getInstance(CloudMusicApplication.getContext())
                .getString("global_params_new", "").contains("backend-fb-native-1"));
    }
}
