/*
 * Tests favouriting from a song's row menu. The test opens the first type 2 chart from the charts
 * tab and adds its first song through the menu. In the favourite tab it then checks that the song
 * is listed first, and removes it through the same menu entry, whose label has flipped. The tabs
 * are child fragments of the first top-level fragment: index 0 holds the charts and index 1 the
 * favourites. favouriteFromMenu opens the menu dialog and taps its entry 1.
 */
package org.dorronix.cloudmusic.ui.favorite;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.ChartListAdapter;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class FavoriteSongListFragmentTest extends AppTest {

    /** Opens the row menu of the first song in the list and answers the label of entry 1 (favourite). */
    private static String favouriteFromMenu(ListView songs) {
        songs.getAdapter().getView(0, null, songs).findViewById(R.id.item_song_more).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        String label = ((TextView) menu.getAdapter().getView(1, null, menu)).getText().toString();
        // Position 1 with id 1 picks the favourite entry whose label was read just above.
        menu.performItemClick(null, 1, 1);
        idle();
        return label;
    }

    private static String firstName(ListView songs) {
        View row = songs.getAdapter().getView(0, null, songs);
        return ((TextView) row.findViewById(R.id.item_song_name)).getText().toString();
    }

    @Test
    public void songMenuFavouritesAreListedAndRemovedInTheFavoriteTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        ListView favourites = (ListView) tabs.get(1).getView().findViewById(R.id.listview);
        // The count is taken before anything is added, so the test does not depend on the
        // favourites list starting empty.
        int empty = favourites.getAdapter().getCount();

        ListView charts = (ListView) tabs.get(0).getView().findViewById(R.id.listview);
        ChartListAdapter chartAdapter = (ChartListAdapter) ((HeaderViewListAdapter) charts.getAdapter()).getWrappedAdapter();
        int chart = 0;
        while (chartAdapter.getChart(chart) == null || chartAdapter.getChart(chart).type != 2) chart++;
        charts.performItemClick(null, chart + charts.getHeaderViewsCount(), 0);
        idle();
        List<Fragment> stack = activity.getSupportFragmentManager().getFragments();
        // The fragment opened last, the chart's song list, is the last one in the manager's list.
        ListView songs = (ListView) stack.get(stack.size() - 1).getView().findViewById(R.id.listview);
        String song = firstName(songs);
        assertEquals("Add to Favorites", favouriteFromMenu(songs));

        // Back pops the chart's song list and returns to the home tabs.
        activity.onBackPressed();
        activity.findViewById(R.id.tab_favorite).performClick();
        // Pausing and resuming comes before the count, because the updated favourite list is only
        // checked after it.
        controller.pause().resume();
        assertEquals(empty + 1, favourites.getAdapter().getCount());
        assertEquals(song, firstName(favourites));

        assertEquals("Remove from Favorites", favouriteFromMenu(favourites));
        assertEquals(empty, favourites.getAdapter().getCount());
    }
}
