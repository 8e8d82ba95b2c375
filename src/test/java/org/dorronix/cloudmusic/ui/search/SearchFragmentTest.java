/*
 * Tests SearchFragment as reached from the search box of MainActivity. They read its
 * package-visible fields: searchInput, the cover, tag and history containers, resultList,
 * resultAdapter, historyAdapter and searchTask. openSearch() finds the fragment, search() types a
 * query and presses the button, and scrollStops() and scrollToEnd() send the scroll event that
 * makes the list load its next page. The query "blue" gives a first page of 20 results and 2 more
 * on the next page. The SearchHistory singleton keeps queries newest first, and the history
 * assertions rely on that order.
 */
package org.dorronix.cloudmusic.ui.search;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.player.PlayerController;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.promotion.SearchHistory;
import org.dorronix.cloudmusic.service.MusicService;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.dorronix.cloudmusic.ui.player.PlayerActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static org.dorronix.cloudmusic.ui.songlist.PlayingListActivityTest.labels;
import static org.dorronix.cloudmusic.ui.songlist.PlayingListActivityTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchFragmentTest extends AppTest {

    /**
     * Set by openSearch() and used for the favorites store and the activities started from it.
     */
    private MainActivity activity;

    /** Starts the home screen and taps its search box, as a user opens the search screen. */
    private SearchFragment openSearch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.title_search_bg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the input takes focus
        // Looks through the activity's top-level fragments and fails the test if no search screen
        // was added.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) {
                return (SearchFragment) f;
            }
        }
        throw new AssertionError("no search screen");
    }

    /** Types the query and taps the Search button. */
    private static void search(SearchFragment search, String query) {
        // title_right works as the Search button. The idle afterwards lets the search finish
        // before anything is checked.
        search.searchInput.setText(query);
        search.getView().findViewById(R.id.title_right).performClick();
        idle();
    }

    /** Tells the result list's scroll listener that scrolling stopped where the list now is. */
    private static void scrollStops(ListView list) {
        // Calls the registered listener by hand with the idle state, the event after which the
        // fragment decides whether to load more.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    /** Scrolls the result list to its end, as a user reaching the bottom. */
    private static void scrollToEnd(ListView list) {
        // Scrolls half a screen at a time until canScrollList(1) says the last row is reached,
        // then reports the stop.
        while (list.canScrollList(1)) {
            list.scrollListBy(list.getHeight() / 2);
        }
        scrollStops(list);
    }

    @Test
    public void trendTagSearchesAndAResultPagesAndPlays() {
        // the trend answer comes late, and memory is collected while it loads
        List<Runnable> held = new ArrayList<>();
        // Background tasks are collected in held instead of run. Running them after System.gc
        // checks that the late trend answer still fills the screen.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        SearchFragment search = openSearch();
        System.gc();
        // Direct execution comes back before the held tasks run, so any task they start runs at
        // once too.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        held.forEach(Runnable::run);
        idle();

        assertEquals(View.VISIBLE, search.coverLayout.getVisibility());
        assertEquals(View.GONE, search.resultList.getVisibility());
        // Trend tags come from the backend; tapping one searches for its text.
        assertEquals(View.VISIBLE, search.tagsContainer.getVisibility());
        // The trend answer yields ten tags, and tapping the first one puts its text in the box and
        // searches it.
        assertEquals(10, search.tagLayout.getChildCount());
        TextView tag = (TextView) search.tagLayout.getChildAt(0);
        String tagText = tag.getText().toString();
        tag.performClick();
        idle();
        assertEquals(tagText, search.searchInput.getText().toString());
        assertEquals(tagText, search.resultAdapter.getSong(0).name);
        assertEquals(View.GONE, search.coverLayout.getVisibility());

        // A query with more than one page: the second page loads at the end of the list.
        search(search, "blue");
        // One page holds 20 results. Reaching the end of the list loads the last 2, for 22 in all.
        assertEquals(20, search.resultAdapter.getCount());
        // with no listener here, the row menu holds only what the dialog does itself
        ListView menu = menu(search.resultAdapter.getView(0, null, search.resultList));
        assertEquals("[Add to Favorites, Add to Playlist]", labels(menu).toString());
        // Entry 0, "Add to Favorites", stores the first result as a favorite.
        shadowOf(menu).performItemClick(0);
        assertTrue(DaoProvider.getFavoriteDao(activity).isFavorite(search.resultAdapter.getSong(0)));
        scrollToEnd(search.resultList);
        assertEquals(22, search.resultAdapter.getCount());

        BaseSong tapped = search.resultAdapter.getSong(21);
        // Row 21 comes from the second page. Tapping it makes it the current song and starts
        // MusicService with the play_song action.
        search.resultList.performItemClick(null, 21, 21);

        assertEquals(tapped.name, PlaylistManager.getInstance(activity).getCurrentSong().name);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicService.class.getName(), service.getComponent().getClassName());
        assertEquals("org.dorronix.cloudmusic.play_song", service.getAction());
        List<DataSource> played = new ArrayList<>();
        // Records every data source the player is given and reports the tapped song's duration as
        // its length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo((int) tapped.duration, 0);
        });
        // Runs the captured start intent through a new service, so exactly one source is played.
        Robolectric.buildService(MusicService.class, service).create().startCommand(0, 1);
        idle();
        assertEquals(1, played.size());
        String url = ReflectionHelpers.getField(played.get(0), "dataSource");
        // The played address is the song's url followed by a client_id parameter of word
        // characters and dashes. Pattern.quote keeps the dots and slashes of the url literal.
        assertTrue(url, url.matches(Pattern.quote(tapped.url) + "\\?client_id=[\\w-]+"));
        assertTrue(PlayerController.getInstance(activity).isPlaying());
        // Starting playback from a result also opens PlayerActivity.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void blankQueriesAreIgnoredAndNewSearchesReplaceResults() {
        SearchFragment search = openSearch();

        // A query of only spaces starts no task and adds nothing to the history.
        search(search, "   ");
        assertNull(search.searchTask);
        assertEquals(0, search.historyAdapter.getCount());

        search(search, "blue");
        // Stopping at the top does not load more.
        scrollStops(search.resultList);
        assertEquals(20, search.resultAdapter.getCount());

        // A search started while another runs is dropped.
        search.searchInput.setText("zzqq");
        search.getView().findViewById(R.id.title_right).performClick();
        // The second press comes before any idle, so "lantern" is dropped while "zzqq" runs.
        // "zzqq" gives no results, and the history reads zzqq, blue, newest first, without
        // lantern.
        search.searchInput.setText("lantern");
        search.getView().findViewById(R.id.title_right).performClick();
        idle();
        assertEquals(0, search.resultAdapter.getCount());
        assertEquals(Arrays.asList("zzqq", "blue"), SearchHistory.getInstance().getHistory());
    }

    @Test
    public void historyRowsSearchAndAreRemovedOneByOneOrAll() {
        SearchFragment search = openSearch();
        // The history block stays hidden until a query has been searched.
        assertEquals(View.GONE, search.historyContainer.getVisibility());
        search.searchInput.setText("zzqq");
        // The keyboard's search action records and runs the query like the button does. After
        // three searches the history reads lantern, blue, zzqq.
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        idle();
        search(search, "blue");
        search(search, "lantern");
        assertEquals(View.VISIBLE, search.historyContainer.getVisibility());

        // Tapping a row searches it again and moves it to the top.
        search.historyList.performItemClick(null, 1, 1);
        idle();
        assertEquals(20, search.resultAdapter.getCount());
        assertEquals(Arrays.asList("blue", "lantern", "zzqq"), search.historyAdapter.getItems());

        View row = search.historyAdapter.getView(1, null, search.historyList);
        // The remove button on row 1 drops "lantern" alone.
        row.findViewById(R.id.item_search_remove).performClick();
        assertEquals(Arrays.asList("blue", "zzqq"), search.historyAdapter.getItems());

        // Clear all empties the history and hides its block again.
        search.getView().findViewById(R.id.layout_search_clear_all).performClick();
        assertEquals(0, search.historyAdapter.getCount());
        assertEquals(View.GONE, search.historyContainer.getVisibility());
    }
}
