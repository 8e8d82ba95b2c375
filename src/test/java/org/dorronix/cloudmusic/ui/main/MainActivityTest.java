package org.dorronix.cloudmusic.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.ChartListAdapter;
import org.dorronix.cloudmusic.ui.WebViewActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the home screen. It checks the labels and selection of the three tabs, that the charts
 * list is filled and that the play bar stays hidden. It also checks that a recreated activity
 * keeps a single back stack entry, which back leaves. Finally, it checks that the home banner from
 * config opens WebViewActivity with the banner's url and title as extras, and that its close
 * button hides it.
 */
public class MainActivityTest extends AppTest {

    @Test
    public void homeShowsTabsChartsAndNoPlayBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        assertEquals("Charts", ((TextView) activity.findViewById(R.id.tab_charts)).getText().toString());
        assertEquals("Favorite", ((TextView) activity.findViewById(R.id.tab_favorite)).getText().toString());
        assertEquals("Playlists", ((TextView) activity.findViewById(R.id.tab_playlist)).getText().toString());
        assertTrue(activity.findViewById(R.id.tab_charts).isSelected());

        ListView list = (ListView) activity.findViewById(R.id.listview);
        ChartListAdapter charts = (ChartListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // More than two adapter rows shows that chart rows were loaded beyond the hot grid row.
        assertTrue(charts.getCount() > 2);
        assertEquals(View.GONE, activity.findViewById(R.id.play_control_view).getVisibility());

        // Recreated, as on a configuration change, it still holds one home screen that back leaves.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        idle();
        // After recreate, the home screen is in the back stack once rather than twice, so a single
        // back press finishes the activity.
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void homeBannerFromConfigOpensBrowserAndCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The home banner is the one of fragment_main, not the charts list header.
        View container = activity.findViewById(R.id.main_fragment_container).findViewById(R.id.home_banner_container);
        assertEquals(View.VISIBLE, container.getVisibility());

        container.findViewById(R.id.home_banner_bg).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), browser.getComponent().getClassName());
        // The banner passes url and title as Intent extras, not as a route query.
        assertEquals("http://127.0.0.1:18080/files/promo.html", browser.getStringExtra("url"));
        assertEquals("What's new", browser.getStringExtra("title"));

        container.findViewById(R.id.home_banner_close).performClick();
        // Close sets the banner to GONE, so it no longer takes up layout space.
        assertEquals(View.GONE, container.getVisibility());
    }
}
