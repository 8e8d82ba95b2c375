/*
 * Checks when InterstitialManager loads and shows an interstitial. ad_rate decides loads that come
 * from a trigger, a direct request always loads, and premium users get none. A native express
 * placement appears inside an AdDialog. config writes a config and drops the AppConfig singleton
 * so the next read parses it afresh. Shown ads are counted through the count_ads_show preference,
 * and a local receiver counts the dorronix_show_remove_ads broadcasts that follow each shown ad.
 */
package org.dorronix.cloudmusic.promotion.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.CloudMusicApplication;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.promotion.AppConfig;
import org.dorronix.cloudmusic.promotion.PremiumManager;
import org.dorronix.cloudmusic.view.dialog.AdDialog;
import org.dorronix.lib.utils.PreferenceStore;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class InterstitialManagerTest extends AppTest {

    /** Stores a fetched config and lets AppConfig read it afresh, as at the next start. */
    public static void config(String json) throws Exception {
        PreferenceStore.getInstance(CloudMusicApplication.getContext()).putString("global_params_new", json);
        // Clearing the static field through reflection makes the next getInstance build a new
        // AppConfig from the stored JSON.
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static int shownCount() {
        return PreferenceStore.getInstance(CloudMusicApplication.getContext()).getInt("count_ads_show", 0);
    }

    /** Rate 0 never loads on a trigger, rate 100 always; a direct request always loads; premium gets none. */
    @Test
    public void adRateDecidesTriggeredLoadsAndPremiumGetsNone() throws Exception {
        final int[] closed = {0};
        LocalBroadcastManager.getInstance(CloudMusicApplication.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closed[0]++;
            }
        }, new IntentFilter("dorronix_show_remove_ads"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        config("{\"ad_rate\":0,\"pids_new\":[{\"ad_id\":\"g\",\"type\":3}]}");
        InterstitialManager ads = InterstitialManager.getInstance();

        // true marks a triggered load. With rate 0 it never loads, so nothing is shown.
        ads.loadIfNeeded(activity, true);
        idle();
        assertEquals(0, shownCount());

        // false is a direct request, which ignores the rate. One ad is shown and one broadcast
        // follows.
        ads.loadIfNeeded(activity, false);
        idle();
        assertEquals(1, shownCount());
        assertEquals(1, closed[0]);

        // The manager fetched earlier sees rate 100, so the rate is read from AppConfig on each
        // call.
        config("{\"ad_rate\":100,\"pids_new\":[{\"ad_id\":\"g\",\"type\":3}]}");
        ads.loadIfNeeded(activity, true);
        idle();
        assertEquals(2, shownCount());
        assertEquals(2, closed[0]);

        // Premium stops even a direct request.
        PremiumManager.getInstance().markPermanentPremium();
        ads.loadIfNeeded(activity, false);
        idle();
        assertEquals(2, shownCount());
    }

    /** A native express placement is shown in AdDialog (one for a finished screen blocks nothing); its close button dismisses it and the next load may run. */
    @Test
    public void nativeExpressShownInAdDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        config("{\"pids_new\":[{\"ad_id\":\"x\",\"type\":4}]}");
        // An activity that has already finished gets no dialog, and per the test's note it does
        // not block the next load.
        Activity left = Robolectric.buildActivity(Activity.class).setup().get();
        left.finish();
        InterstitialManager.getInstance().loadIfNeeded(left, false);
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        InterstitialManager.getInstance().loadIfNeeded(activity, false);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog);
        assertTrue(dialog.isShowing());
        ViewGroup container = (ViewGroup) dialog.findViewById(R.id.dialog_admob_container);
        // Type 4 puts a NativeExpressAdView into the dialog's container.
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.NativeExpressAdView);

        // The cancel button dismisses the dialog.
        dialog.findViewById(R.id.dialog_btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        InterstitialManager.getInstance().loadIfNeeded(activity, false);
        idle();
        // A new dialog appears, so the dismissed one no longer holds back loads.
        assertTrue(ShadowDialog.getLatestDialog() != dialog);
    }
}
