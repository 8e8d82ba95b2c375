/*
 * Tests the charts tab of the home screen. When no charts_content_time is stored, the chart list
 * is refreshed from the backend and the current time in seconds is stored. When the stored time is
 * less than a day old, the bundled list is kept. Type 3 charts appear only for premium users. Row
 * 0 of the list adapter is a grid of hot charts, and chart rows follow it after the list's header
 * views. startHome, charts, titles and topChart are shared helpers, and ChartDetailFragmentTest
 * also starts its home screen through startHome.
 */
package org.dorronix.cloudmusic.ui.charts;

import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.ChartListAdapter;
import org.dorronix.cloudmusic.model.Chart;
import org.dorronix.cloudmusic.promotion.PremiumManager;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.dorronix.cloudmusic.view.ChartGridView;
import org.dorronix.lib.utils.PreferenceStore;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChartsFragmentTest extends AppTest {

    static MainActivity startHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static ChartListAdapter charts(ListView list) {
        return (ChartListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static List<String> titles(ChartListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        // The loop starts at 1 to skip the hot grid in row 0. An adapter count of 8 gives the
        // seven titles of rows 1 to 7.
        for (int i = 1; i < adapter.getCount(); i++) {
            titles.add(adapter.getChart(i).title);
        }
        return titles;
    }

    static Chart topChart(MainActivity activity) {
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // The cast assumes the last tap opened a ChartDetailFragment in the main container.
        return ((ChartDetailFragment) top).chart;
    }

    @Test
    public void chartsRefreshFromBackendShowHotGridAndOpenOnTap() {
        // The time is taken in seconds, matching the int that the fragment stores.
        long before = System.currentTimeMillis() / 1000;
        MainActivity activity = startHome();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        ChartListAdapter adapter = charts(list);

        // The backend's list (type 3 left out without premium) replaced the bundled one.
        assertEquals(Arrays.asList("Top Songs", "Top Pop", "Top Rock", "Hot Hits", "Fresh Finds",
                "Acoustic Evenings", "Late Night Electronic"), titles(adapter));
        long stored = PreferenceStore.getInstance(activity).getInt("charts_content_time", 0);
        assertTrue(stored >= before && stored <= System.currentTimeMillis() / 1000);

        // Row 0 is the hot grid: the backend's six hot charts in three columns.
        ChartGridView grid = (ChartGridView) adapter.getView(0, null, list);
        GridView gridView = (GridView) grid.findViewById(R.id.gridview);
        assertEquals(6, gridView.getAdapter().getCount());
        // Measuring at the list's exact width is what makes the grid work out its columns. A
        // height spec of 0 is an UNSPECIFIED spec of size 0.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(list.getWidth(), android.view.View.MeasureSpec.EXACTLY), 0);
        assertEquals(3, gridView.getNumColumns());

        // A tap in the grid, then one on a chart row (after the banner header and the grid row),
        // opens that chart.
        gridView.performItemClick(null, 2, 0);
        idle();
        assertEquals("Acoustic Evenings", topChart(activity).title);
        // Adapter row 5 is titles index 4, because row 0 is the grid, so it opens Fresh Finds,
        // chart 501.
        list.performItemClick(null, list.getHeaderViewsCount() + 5, 0);
        idle();
        assertEquals(501, topChart(activity).id);
        assertEquals("Fresh Finds", topChart(activity).title);
    }

    @Test
    public void bundledChartsStayWithinADayAndType3IsForPremiumOnly() {
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // 86000 seconds is 400 short of a full 86400-second day, so the stored charts still count
        // as fresh and no backend refresh happens.
        prefs.putInt("charts_content_time", (int) (System.currentTimeMillis() / 1000) - 86000);
        MainActivity activity = startHome();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(Arrays.asList("Top Songs", "Top Pop", "Hot Hits", "Fresh Finds"), titles(charts(list)));

        PremiumManager.getInstance().markPermanentPremium();
        // The charts fragment is the first child fragment of the home fragment in the main
        // container.
        ChartsFragment fragment = (ChartsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container).getChildFragmentManager().getFragments().get(0);
        // Reloading after marking premium brings in the type 3 chart Trending 100, between Hot
        // Hits and Fresh Finds.
        fragment.loadCharts();
        assertEquals(Arrays.asList("Top Songs", "Top Pop", "Hot Hits", "Trending 100", "Fresh Finds"), titles(charts(list)));
    }
}
