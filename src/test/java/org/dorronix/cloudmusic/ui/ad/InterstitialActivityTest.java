/*
 * Tests the interstitial ad screen. InterstitialManagerTest.config stores a remote config as JSON,
 * and that config decides whether MainActivity opens InterstitialActivity at start and which ad
 * view class InterstitialActivity adds into relative_layout_1. The first test runs from
 * MainActivity's start to the ad's close button and then reads two preference counters. The second
 * loads an ad once through InterstitialManager, then builds a new activity for each ad_view value.
 * In both tests the ad is a placeholder with fixed name, description and button texts.
 */
package org.dorronix.cloudmusic.ui.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.promotion.ads.InterstitialManager;
import org.dorronix.cloudmusic.promotion.ads.InterstitialManagerTest;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.dorronix.cloudmusic.view.ad.InterstitialAdViewOld;
import org.dorronix.cloudmusic.view.ad.InterstitialAdViewType0;
import org.dorronix.cloudmusic.view.ad.InterstitialAdViewType1;
import org.dorronix.cloudmusic.view.ad.InterstitialAdViewType2;
import org.dorronix.cloudmusic.view.ad.InterstitialAdViewType3;
import org.dorronix.lib.utils.PreferenceStore;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InterstitialActivityTest extends AppTest {

    private static String text(View ad, int id) {
        return ((TextView) ad.findViewById(id)).getText().toString();
    }

    /** Interstitial ads: at start a native ad opens InterstitialActivity; closing it counts for the remove-ads prompt. */
    @Test
    public void nativeAdAtStartShownAndClosingCounted() throws Exception {
        // ad_rate 100 with a single ad source of type 1 makes MainActivity start the interstitial
        // at launch here, while MainActivityPremiumTest stores ad_rate 0 to keep it away.
        InterstitialManagerTest.config("{\"ad_rate\":100,\"pids_new\":[{\"ad_id\":\"fb\",\"type\":1}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<InterstitialActivity> controller = Robolectric.buildActivity(InterstitialActivity.class, started).setup();
        View ad = ((ViewGroup) controller.get().findViewById(R.id.relative_layout_1)).getChildAt(0);
        assertEquals("Placeholder ad", text(ad, R.id.mobvista_name));
        assertEquals("This is a placeholder ad.", text(ad, R.id.mobvista_desc));
        assertEquals("Open", text(ad, R.id.mobvista_button_download));

        ad.findViewById(R.id.mobvista_close).performClick();
        assertTrue(controller.get().isFinishing());
        // Reading the counters comes only after the finished activity is taken through pause, stop
        // and destroy and the looper has idled, and both are expected to read 1 then.
        controller.pause().stop().destroy();
        idle();
        PreferenceStore prefs = PreferenceStore.getInstance(main);
        assertEquals(1, prefs.getInt("count_ads_show", 0));
        assertEquals(1, prefs.getInt("player_play_count", 0));
    }

    /** Each configured ad_view picks its view; unknown values take the old one; with no ad loaded the screen closes. */
    @Test
    public void eachConfiguredViewTypeShowsTheAd() throws Exception {
        // Built before any ad has loaded, the activity finishes at once.
        assertTrue(Robolectric.buildActivity(InterstitialActivity.class).setup().get().isFinishing());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialManagerTest.config("{\"pids_new\":[{\"ad_id\":\"fb\",\"type\":1}]}");
        // The ad is loaded only once, and every activity built in the loop below shows that same
        // ad.
        InterstitialManager.getInstance().loadIfNeeded(host, false);
        idle();

        // The index is the ad_view value: 0 gives the old view, 1 to 4 give Type0 to Type3, and 5
        // is an unknown value, so it falls back to the old view again.
        Class<?>[] views = {InterstitialAdViewOld.class, InterstitialAdViewType0.class, InterstitialAdViewType1.class,
                InterstitialAdViewType2.class, InterstitialAdViewType3.class, InterstitialAdViewOld.class};
        for (int type = 0; type < views.length; type++) {
            // The config is replaced with only ad_view, and the ad loaded earlier is still used
            // under it.
            InterstitialManagerTest.config("{\"ad_view\":" + type + "}");
            InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
            View ad = ((ViewGroup) activity.findViewById(R.id.relative_layout_1)).getChildAt(0);
            assertEquals(views[type], ad.getClass());
            assertEquals("Placeholder ad", text(ad, R.id.mobvista_name));
            assertEquals("Open", text(ad, R.id.mobvista_button_download));
        }
    }
}
