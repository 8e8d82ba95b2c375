/*
 * Checks the order in which AdLoadAgent tries a list of ad placements. The test turns on the ad
 * classes' failToLoad flags one after another and sees which placement type answers. Each start
 * gives exactly one answer: the loaded type, or -1 once every placement has failed.
 */
package org.dorronix.cloudmusic.promotion.ads;

import android.app.Activity;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.model.AdInfo;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class AdLoadAgentTest extends AppTest {

    @After
    public void adsLoadAgain() {
        com.facebook.ads.NativeAd.failToLoad = false;
        com.facebook.ads.InterstitialAd.failToLoad = false;
        com.facebook.ads.AdView.failToLoad = false;
        com.google.android.gms.ads.InterstitialAd.failToLoad = false;
        com.google.android.gms.ads.BaseAdView.failToLoad = false;
    }

    /**
     * Builds a placement with the given type and an id made from it.
     */
    private static AdInfo placement(int type) {
        AdInfo info = new AdInfo();
        info.adId = "id" + type;
        info.type = type;
        return info;
    }

    /** Loads the placements in order and says what came back: the loaded type, or -1 once all failed. */
    private static List<Integer> load(Activity activity, AdInfo... configs) {
        // Collects every callback, so a second answer from one start would show up in the list.
        final List<Integer> answers = new ArrayList<>();
        AdLoadAgent agent = new AdLoadAgent(activity, configs);
        agent.setListener(new AdListener() {
            public void onAdFailed() { answers.add(-1); }
            public void onAdLoaded(AdResult result) { answers.add(result.type); }
            public void onAdClicked() { }
            public void onAdClosed() { }
            public void onAdShown() { }
        });
        agent.start();
        idle();
        return answers;
    }

    /** Placements are tried in order; empty and unknown ones are skipped, a failing one falls through to the next. */
    @Test
    public void triesPlacementsInOrderUntilOneLoads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The null entry and type 0 come first and are skipped without an answer. Types 1 to 6
        // follow.
        AdInfo[] order = {null, placement(0), placement(1), placement(2), placement(3), placement(4),
                placement(5), placement(6)};

        // Each step makes one more loader fail, so the answer moves along the types 1, 2, 3, 4, 5.
        assertEquals(List.of(1), load(activity, order));
        com.facebook.ads.NativeAd.failToLoad = true;
        assertEquals(List.of(2), load(activity, order));
        com.facebook.ads.InterstitialAd.failToLoad = true;
        assertEquals(List.of(3), load(activity, order));
        com.google.android.gms.ads.InterstitialAd.failToLoad = true;
        assertEquals(List.of(4), load(activity, order));
        com.google.android.gms.ads.BaseAdView.failToLoad = true;
        assertEquals(List.of(5), load(activity, order));
        com.facebook.ads.AdView.failToLoad = true;
        // Under the flags already set, type 6 fails too, so every placement fails.
        assertEquals(List.of(-1), load(activity, order));
        // A list with no placements also ends in a single failure answer.
        assertEquals(List.of(-1), load(activity));
    }
}
