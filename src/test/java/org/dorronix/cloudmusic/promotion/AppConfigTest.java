/*
 * Checks AppConfig's defaults and its refresh from the backend. The first test stores a config
 * holding only list_type. Every other getter then falls back to built-in values, and interstitial
 * and banner placements are taken from string resources. The second test checks that an
 * overlapping refresh call is answered at once while the first waits for the fetch. It then checks
 * that fetched values replace the defaults and that the fetched JSON is saved under the same
 * preference key.
 */
package org.dorronix.cloudmusic.promotion;

import android.content.Context;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.model.AdInfo;
import org.dorronix.lib.utils.PreferenceStore;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppConfigTest extends AppTest {

    @Test
    public void withoutConfigOrWithMissingKeysDefaultsHold() {
        Context context = RuntimeEnvironment.getApplication();
        // This is written before getInstance so the instance reads this stored JSON when it is
        // built.
        PreferenceStore.getInstance(context).putString("global_params_new", "{\"list_type\":2}");
        AppConfig config = AppConfig.getInstance();
        assertEquals(2, config.getListType());
        assertEquals(60, config.getAdRate());
        assertEquals(4, config.getAdViewType());
        assertEquals(0, config.getAdAction());
        assertEquals(2, config.getIapConfig().getHideAdsSkus().length);
        assertNull(config.getHomeBanner());
        assertNull(config.getChartsBanner());
        // With no placements configured, one default entry per kind is built from the resource
        // ids: type 3 for interstitials and type 6 for banners.
        AdInfo[] interstitials = config.getInterstitialPlacements();
        assertEquals(context.getString(R.string.admob_interstitial), interstitials[0].adId);
        assertEquals(3, interstitials[0].type);
        AdInfo[] banners = config.getBannerPlacements();
        assertEquals(context.getString(R.string.admob_banner), banners[0].adId);
        assertEquals(6, banners[0].type);
    }

    @Test
    public void refreshReadsTheBackendConfigAndAnswersARepeatAtOnce() {
        AppConfig config = AppConfig.getInstance();
        final List<String> calls = new ArrayList<>();
        config.refresh(() -> calls.add("first"));
        // A refresh asked for while one runs is answered at once with what is there.
        config.refresh(() -> calls.add("second"));
        // Only the second callback has run so far, because the first is still waiting on the
        // fetch.
        assertEquals("[second]", calls.toString());
        idle();
        // When the fetch completes, the first callback fires after the second.
        assertEquals("[second, first]", calls.toString());

        assertEquals(30, config.getAdRate());
        assertEquals("http://127.0.0.1:18080/files/banner.png", config.getHomeBanner().imageUrl);
        // The router is an app link whose url and title query parameters are percent-encoded.
        assertEquals("dorronix://music/browser?url=http%3A%2F%2F127.0.0.1%3A18080%2Ffiles%2Fpromo.html"
                + "&title=What%27s%20new", config.getChartsBanner().router);
        AdInfo[] interstitials = config.getInterstitialPlacements();
        assertEquals(2, interstitials.length);
        assertEquals("backend-fb-native-1", interstitials[0].adId);
        assertEquals(1, interstitials[0].type);
        assertEquals("backend-fb-banner-1", config.getBannerPlacements()[0].adId);
        assertEquals(5, config.getBannerPlacements()[0].type);
        assertEquals(2, config.getIapConfig().getMonthlySkus().length);
        // The fetched config is persisted, so later reads of the preference see the backend
        // values.
        assertTrue(PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .getString("global_params_new", "").contains("backend-fb-native-1"));
    }
}
