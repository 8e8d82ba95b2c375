/*
 * Drives MusicService through its static send helpers and checks the results in PlayerController
 * and PlaylistManager. Each helper only starts the service with an intent. deliver takes that
 * intent from the application and runs it on the service built before each test, so every send
 * must be followed by deliver. The other player tests also use songs, whose media info provider
 * makes every source a 200 s track. The second test checks that the queue, current song and play
 * order survive a restart and that playback picks up from them.
 */
package org.dorronix.cloudmusic.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.player.PlayerController;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicServiceTest extends AppTest {

    /** Songs 0..n-1 with play URLs the media host knows (200 s long). */
    public static List<BaseSong> songs(int n) {
        // Overrides any media info provider set before it, so every source becomes a 200000 ms
        // track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        List<BaseSong> songs = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            BaseSong song = new BaseSong();
            // Ids start at 100, so song i has sourceId 100 + i.
            song.sourceId = 100 + i;
            song.name = "Song " + i;
            song.artist = "Artist " + i;
            song.url = "http://127.0.0.1:1/track/" + i + ".mp3";
            song.cover = "";
            songs.add(song);
        }
        return songs;
    }

    /** Hands the intent the app last started to the service, as the system would, and runs the looper. */
    public static Intent deliver(ServiceController<MusicService> service) {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService takes the intent off the queue, so each send is delivered once.
        Intent intent = shadowOf(app).getNextStartedService();
        service.withIntent(intent).startCommand(0, 1);
        idle();
        return intent;
    }

    private Application app;
    private ServiceController<MusicService> service;
    private ShadowMediaPlayer media;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MusicService.class).create();
    }

    private String current() {
        return PlaylistManager.getInstance(app).getCurrentSong().name;
    }

    @Test
    public void playsListTogglesSkipsSeeksAndAdvances() {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> media = shadow);
        MusicService.sendPlaySongs(app, songs(3), 1);
        Intent started = deliver(service);
        assertEquals("org.dorronix.cloudmusic.play_song", started.getAction());
        PlayerController player = PlayerController.getInstance(app);
        assertEquals("Song 1", current());
        // Delivery also runs preparation, so the song has already started (state 4).
        assertEquals(4, player.getState());
        assertTrue(player.isPlaying());
        // Duration is reported in seconds: the 200000 ms track gives 200.
        assertEquals(200, player.getDuration());

        MusicService.sendToggle(app);
        deliver(service);
        // One toggle pauses (5) and a second resumes (4).
        assertEquals(5, player.getState());
        MusicService.sendToggle(app);
        deliver(service);
        assertEquals(4, player.getState());

        // seekTo takes milliseconds. 60000 ms plus 2 s of playback gives a position of 62 s.
        player.seekTo(60000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(62, player.getPosition());

        MusicService.sendPlayNext(app);
        deliver(service);
        assertEquals("Song 2", current());
        // sendPlayLast steps back to the previous song.
        MusicService.sendPlayLast(app);
        deliver(service);
        assertEquals("Song 1", current());
        assertEquals(4, player.getState());

        // the song plays to its end and the next one starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        assertEquals("Song 2", current());
        assertTrue(player.isPlaying());
        // a song that fails is skipped
        media.invokeErrorListener(1, -1004);
        idle();
        assertEquals("Song 0", current());
        assertTrue(player.isPlaying());
    }

    @Test
    public void queueCurrentSongAndOrderSurviveRestart() throws Exception {
        MusicService.sendPlaySongs(app, songs(4), 2);
        deliver(service);
        // Two toggles take the order from 0 through 2 to 1.
        PlaylistManager.getInstance(app).togglePlayOrder();
        PlaylistManager.getInstance(app).togglePlayOrder();

        restart();
        PlaylistManager manager = PlaylistManager.getInstance(app);
        assertEquals("Song 2", manager.getCurrentSong().name);
        assertEquals(1, manager.getPlayOrder());
        // After the restart nothing is playing yet, so the state is 1.
        assertEquals(1, PlayerController.getInstance(app).getState());

        // toggle after a restart plays the kept song, next goes on from it
        service = Robolectric.buildService(MusicService.class).create();
        MusicService.sendToggle(app);
        deliver(service);
        assertEquals("Song 2", current());
        assertTrue(PlayerController.getInstance(app).isPlaying());
        // Even under play order 1, an explicit next moves on, to Song 3.
        MusicService.sendPlayNext(app);
        deliver(service);
        assertEquals("Song 3", current());
    }
}
