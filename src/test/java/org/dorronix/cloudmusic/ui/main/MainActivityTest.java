package org.dorronix.cloudmusic.ui.main;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.ChartListAdapter;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertTrue(charts.getCount() > 2);
        assertEquals(View.GONE, activity.findViewById(R.id.play_control_view).getVisibility());
    }
}
