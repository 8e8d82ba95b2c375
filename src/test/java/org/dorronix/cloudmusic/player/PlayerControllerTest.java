/*
 * Drives the singleton PlayerController against Robolectric's ShadowMediaPlayer with a three-song
 * queue. Before each test the queue is set up on Song 0. Each test checks the controller's numeric
 * states, its position and the song PlaylistManager reports as current. The create listener keeps
 * media pointing at the shadow of the newest player, so injected errors reach whichever player is
 * live. The state only reaches prepared after idle(), so preparation finishes on queued work.
 */
package org.dorronix.cloudmusic.player;

import android.content.Context;
import android.os.Looper;

import org.dorronix.cloudmusic.AppTest;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.dorronix.cloudmusic.service.MusicServiceTest.songs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerControllerTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private PlayerController controller;
    private ShadowMediaPlayer media;

    @Before
    public void queue() {
        PlaylistManager.getInstance(app).setPlaylist(songs(3), 0);
        // The listener is set before the controller is fetched, so it also sees the player created
        // when playback starts. Each later player replaces media.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
        controller = PlayerController.getInstance(app);
    }

    private String current() {
        return PlaylistManager.getInstance(app).getCurrentSong().name;
    }

    @Test
    public void statesThroughPrepareStartPauseStop() {
        // The states this test walks through are: 1 before playing, 2 while preparing, 3 prepared,
        // 4 started, 5 paused and 6 stopped.
        assertEquals(1, controller.getState());
        controller.playCurrent();
        assertEquals(2, controller.getState());
        // paused while preparing: stays prepared, not started
        controller.pause();
        idle();
        assertEquals(3, controller.getState());
        assertFalse(controller.isPlaying());
        // Duration is -1 while the player is prepared but not yet started.
        assertEquals(-1, controller.getDuration());
        controller.start();
        assertEquals(4, controller.getState());
        assertTrue(controller.isPlaying());
        controller.pause();
        assertEquals(5, controller.getState());
        controller.stop();
        assertEquals(6, controller.getState());
        // Stopping resets the position to 0.
        assertEquals(0, controller.getPosition());
    }

    @Test
    public void errorsSkipUntilTheNinthInARowAndAPrepareResetsTheCount() {
        controller.playCurrent();
        for (int i = 0; i < 8; i++) {
            // Each error moves on at once. Eight skips from index 0 land on index 8 mod 3 = 2,
            // which is Song 2, still preparing.
            media.invokeErrorListener(1, -1004);
        }
        assertEquals("Song 2", current());
        assertEquals(2, controller.getState());
        // Once preparation finishes, playback starts, and per the test name the error count is
        // cleared.
        idle();
        assertEquals(4, controller.getState());

        // From Song 2, these eight errors reach (2 + 8) mod 3 = 1, which is Song 1. The ninth in a
        // row stops playback instead of skipping, so Song 1 stays current.
        for (int i = 0; i < 8; i++) {
            media.invokeErrorListener(1, -1004);
        }
        assertEquals(2, controller.getState());
        media.invokeErrorListener(1, -1004);
        assertEquals(6, controller.getState());
        assertFalse(controller.isPlaying());
        assertEquals("Song 1", current());
    }

    @Test
    public void repeatOneStopsOnErrorAndReplaysOnCompletion() {
        PlaylistManager.getInstance(app).setPlayOrder(1);
        controller.playCurrent();
        idle();
        // 201 s passes the 200 s length every song from songs() has. The track completes once and
        // repeat-one restarts it near position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        assertEquals("Song 0", current());
        assertEquals(4, controller.getState());
        assertTrue(controller.getPosition() < 2);

        // Under repeat-one, an error stops playback rather than playing the same song again.
        media.invokeErrorListener(1, -1004);
        assertEquals("Song 0", current());
        assertEquals(6, controller.getState());
    }
}
