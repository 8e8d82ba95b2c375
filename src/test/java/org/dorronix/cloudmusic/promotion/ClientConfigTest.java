/*
 * Checks that stream URLs carry a client_id from the backend's client list. It also checks that
 * ClientConfig refreshes that list at most once an hour and falls back to ApiKeys.keys when the
 * stored list is empty. The first test plays a search result end to end. The activity opens a
 * search, a row click starts MusicService through an intent the test hands over itself, and a
 * media info provider records every data source the player opens. The second test controls the
 * refresh by editing the stored refresh time, in seconds.
 */
package org.dorronix.cloudmusic.promotion;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.config.ApiKeys;
import org.dorronix.cloudmusic.service.MusicService;
import org.dorronix.cloudmusic.ui.charts.ChartDetailFragmentTest;
import org.dorronix.cloudmusic.ui.charts.ChartSongListFragment;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.dorronix.lib.utils.PreferenceStore;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClientConfigTest extends AppTest {
    /** The client ids of the backend's client.json. */
    private static final List<String> BACKEND_IDS =
            Arrays.asList("backend-client-7f3a", "backend-client-c21e", "backend-client-90bd");

    @Test
    public void searchSongPlaysWithAClientIdFromTheBackend() {
        final List<DataSource> played = new ArrayList<>();
        // Records each source the player is given and reports it as a one-second track, so
        // preparation succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ChartSongListFragment search = ChartDetailFragmentTest.openSearch(activity, "Copper Rain");

        ((ListView) search.getView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // The click only asks for the service. The intent is taken from the application and fed to
        // a service built here.
        Intent play = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
        idle();

        // Exactly one source was recorded, so the click played a single track.
        assertEquals(1, played.size());
        boolean withBackendId = false;
        // Which backend id gets chosen is not fixed, so any of the three is accepted.
        for (String id : BACKEND_IDS) {
            withBackendId |= played.get(0).equals(DataSource.toDataSource(
                    "http://127.0.0.1:18080/stream/100003?client_id=" + id));
        }
        assertTrue(withBackendId);
    }

    @Test
    public void clientIdsRefreshAtMostHourlyAndFallBackToDefaults() {
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // Seconds since the epoch, the unit client_refresh_time is stored in.
        int now = (int) (System.currentTimeMillis() / 1000);
        // A stored empty list gives the built-in ids; within the hour nothing is fetched.
        prefs.putString("client_data", "[]");
        // 3000 s ago is inside the 3600 s window, so refreshClientData fetches nothing and
        // client_version stays unset.
        prefs.putInt("client_refresh_time", now - 3000);
        ClientConfig config = ClientConfig.getInstance();
        config.refreshClientData();
        idle();
        assertTrue(Arrays.asList(ApiKeys.keys).contains(config.pickClientHost()));
        assertNull(prefs.getString("client_version", null));

        // After the hour the backend's version and ids are stored and used.
        prefs.putInt("client_refresh_time", now - 3601);
        config.refreshClientData();
        idle();
        assertEquals("5", prefs.getString("client_version", null));
        assertTrue(BACKEND_IDS.contains(config.pickClientHost()));
        // The stored refresh time moves to the fetch time, which restarts the hour.
        assertTrue(prefs.getInt("client_refresh_time", 0) >= now);
    }
}
