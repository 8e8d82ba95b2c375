package org.dorronix.cloudmusic.ui.charts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.SongAdapter2;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.model.Chart;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.promotion.PremiumManager;
import org.dorronix.cloudmusic.service.MusicService;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.dorronix.cloudmusic.ui.player.PlayerActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChartDetailFragmentTest extends AppTest {

    /** Opens the chart as the charts list does: a ChartDetailFragment with it in extra_chart. */
    static ChartDetailFragment open(MainActivity activity, int type, int id, String title) {
        Chart chart = new Chart();
        chart.type = type;
        chart.id = id;
        chart.title = title;
        chart.genre = "";
        Bundle args = new Bundle();
        args.putParcelable("extra_chart", chart);
        ChartDetailFragment fragment = new ChartDetailFragment();
        fragment.setArguments(args);
        activity.pushFragment(fragment);
        idle();
        return fragment;
    }

    /** Opens the search of a chart entry's name, as a tap on a type 1 or 3 entry does. */
    public static ChartSongListFragment openSearch(MainActivity activity, String name) {
        Bundle args = new Bundle();
        args.putString("extra_keyword", name);
        args.putString("extra_title", name);
        ChartSongListFragment search = new ChartSongListFragment();
        search.setArguments(args);
        activity.pushFragment(search);
        idle();
        return search;
    }

    static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    static ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.listview);
    }

    static SongAdapter2 songs(Fragment fragment) {
        return (SongAdapter2) ((HeaderViewListAdapter) list(fragment).getAdapter()).getWrappedAdapter();
    }

    /** Taps the row of the fragment's list at the adapter's position. */
    static void tap(Fragment fragment, int position) {
        ListView list = list(fragment);
        list.performItemClick(null, list.getHeaderViewsCount() + position, 0);
        idle();
    }

    static void assertPlays(MainActivity activity, ChartDetailFragment fragment, int position) {
        BaseSong song = songs(fragment).getItem(position);
        tap(fragment, position);
        assertEquals(song, PlaylistManager.getInstance(activity).getCurrentSong());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicService.class.getName(), service.getComponent().getClassName());
        assertEquals("org.dorronix.cloudmusic.play_song", service.getAction());
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chartOfSongsPlaysAndChartOfNamesOpensASearch() {
        MainActivity activity = ChartsFragmentTest.startHome();

        // Type 5: the backend chart 501's ten songs; a tap plays the list from that song.
        ChartDetailFragment songs = open(activity, 5, 501, "Fresh Finds");
        assertEquals(10, songs(songs).getCount());
        assertPlays(activity, songs, 1);

        // Type 1: iTunes entries are names (no menu button); a tap searches for the name.
        ChartDetailFragment names = open(activity, 1, 101, "Top Songs");
        assertEquals(20, songs(names).getCount());
        assertEquals("Brick and Ivy", songs(names).getItem(1).name);
        View row = songs(names).getView(1, null, list(names));
        assertEquals(View.GONE, row.findViewById(R.id.item_song_more).getVisibility());
        tap(names, 1);
        ChartSongListFragment search = (ChartSongListFragment) top(activity);
        assertEquals("Brick and Ivy", search.keyword);
        assertEquals(1, songs(search).getCount());
        assertEquals(100032, songs(search).getItem(0).sourceId);
        assertEquals(3, songs(search).getItem(0).sourceType);
    }

    @Test
    public void eachChartTypeReadsItsSourceAndUnknownChartFails() {
        MainActivity activity = ChartsFragmentTest.startHome();

        // Type 2 (zing) plays its songs, tagged as source 5.
        ChartDetailFragment zing = open(activity, 2, 201, "Hot Hits");
        assertEquals(12, songs(zing).getCount());
        assertEquals(5, songs(zing).getItem(0).sourceType);
        assertPlays(activity, zing, 0);

        // Type 5 songs keep the entry's id as sourceId and are tagged as source 6.
        ChartDetailFragment own = open(activity, 5, 503, "Late Night Electronic");
        assertEquals(5, songs(own).getCount());
        assertEquals(100015, songs(own).getItem(0).sourceId);
        assertEquals(6, songs(own).getItem(0).sourceType);

        // Type 3 (premium) lists billboard names; a tap searches for the name.
        PremiumManager.getInstance().markPermanentPremium();
        ChartDetailFragment billboard = open(activity, 3, 301, "Trending 100");
        assertEquals(12, songs(billboard).getCount());
        tap(billboard, 0);
        assertEquals("North Window", ((ChartSongListFragment) top(activity)).keyword);

        // A chart the backend doesn't know leaves the list empty and says so.
        ChartDetailFragment unknown = open(activity, 5, 999, "Gone");
        assertEquals(0, songs(unknown).getCount());
        assertEquals("Request Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchOfANameLoadsPagesFromTheLoadedCount() {
        ChartSongListFragment search = openSearch(ChartsFragmentTest.startHome(), "blue");
        // 22 catalog tracks hold "blue": a first page of 20; scrolled to the end, the 2 left.
        assertEquals(20, songs(search).getCount());
        ListView list = list(search);
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
        assertEquals(22, songs(search).getCount());
        assertEquals("Gravel Road Blues", songs(search).getItem(21).name);
    }
}
