/*
 * Tests the remove-ads screen. After setup and idle(), the container holds one row for each
 * default product, showing its title and price. A tap on either row starts a purchase, and the
 * test store answers it unpaid. row() reads one TextView from the child row at an index. Each pass
 * of the loop resets ShadowToast, so the failure toast is checked for each row on its own. It also
 * checks that premium stays off, that the list stays visible and that the success view stays
 * hidden.
 */
package org.dorronix.cloudmusic.ui.ad;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.promotion.PremiumManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HideAdsActivityTest extends AppTest {

    private static String row(LinearLayout items, int index, int id) {
        return ((TextView) items.getChildAt(index).findViewById(id)).getText().toString();
    }

    /** Remove ads: the default products, and a subscription and a purchase the store answers unpaid. */
    @Test
    public void listsProductsAndPurchasesFailUnpaid() {
        HideAdsActivity activity = Robolectric.buildActivity(HideAdsActivity.class).setup().get();
        // Idling lets the posted product loading finish before the rows are counted.
        idle();
        LinearLayout items = (LinearLayout) activity.findViewById(R.id.setting_hide_ads_container);

        assertEquals(2, items.getChildCount());
        assertEquals("1 Month", row(items, 0, R.id.setting_hide_ads_view_title));
        assertEquals("1.99 USD", row(items, 0, R.id.setting_hide_ads_view_price));
        assertEquals("Permanently", row(items, 1, R.id.setting_hide_ads_view_title));
        assertEquals("9.99 USD", row(items, 1, R.id.setting_hide_ads_view_price));

        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            items.getChildAt(i).performClick();
            idle();
            assertEquals("Oops, failed", ShadowToast.getTextOfLatestToast());
            assertFalse(PremiumManager.getInstance().isPremium());
            assertEquals(View.VISIBLE, items.getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.setting_hide_ads_success).getVisibility());
        }
    }
}
