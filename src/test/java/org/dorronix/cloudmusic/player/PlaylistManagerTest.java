/*
 * Exercises PlaylistManager's queue navigation in its three play orders. Order 0 plays the list in
 * order and wraps at both ends. Order 1, the repeat-one order, still lets explicit next and
 * previous move. Order 2 walks a shuffled order. The tests also check how setPlaylist treats
 * out-of-range start indexes and an empty list, that removeSong drops a song from the shuffle, and
 * the cycle togglePlayOrder follows.
 */
package org.dorronix.cloudmusic.player;

import android.content.Context;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.model.BaseSong;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static org.dorronix.cloudmusic.service.MusicServiceTest.songs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class PlaylistManagerTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final PlaylistManager manager = PlaylistManager.getInstance(app);

    @Test
    public void loopAndRepeatOneWrapAroundTheEnds() {
        // The manager holds no songs at the start of this test, so next() returns null.
        assertNull(manager.next());
        manager.setPlaylist(songs(3), 2);
        // From index 2 of three songs, next wraps to index 0 and previous wraps back to 2.
        assertEquals("Song 0", manager.next().name);
        assertEquals("Song 2", manager.previous().name);
        manager.setPlayOrder(1);
        // Repeat-one does not pin explicit moves: previous goes from 2 to 1 and next goes from 1
        // back to 2.
        assertEquals("Song 1", manager.previous().name);
        assertEquals("Song 2", manager.next().name);
        assertEquals("Song 2", manager.getCurrentSong().name);

        manager.setPlaylist(songs(1), 0);
        // With a single song, both directions wrap onto that same song.
        assertEquals("Song 0", manager.next().name);
        assertEquals("Song 0", manager.previous().name);
    }

    @Test
    public void setPlaylistFallsBackToFirstSongAndIgnoresEmptyList() {
        // Index 3 is past the end of three songs, so the start falls back to index 0. An index of
        // -1 below does the same.
        manager.setPlaylist(songs(3), 3);
        assertEquals("Song 0", manager.getCurrentSong().name);
        assertEquals("Song 1", manager.next().name);
        manager.setPlaylist(songs(3), -1);
        assertEquals("Song 0", manager.getCurrentSong().name);
        // An empty list leaves the previous queue and current position untouched.
        manager.setPlaylist(new ArrayList<BaseSong>(), 0);
        assertEquals("Song 0", manager.getCurrentSong().name);
        assertEquals("Song 1", manager.next().name);
    }

    @Test
    public void shuffleKeepsCurrentFirstAndReshufflesAtTheEnd() {
        manager.setPlaylist(songs(5), 3);
        // From order 0, the toggle goes straight to shuffle (2).
        assertEquals(2, manager.togglePlayOrder());
        Set<String> seen = new HashSet<>();
        String last = null;
        for (int i = 0; i < 4; i++) {
            // previous also walks forward through the shuffled order
            last = (i % 2 == 0 ? manager.next() : manager.previous()).name;
            seen.add(last);
        }
        // Four steps cover the other four songs once each. The current Song 3 is held as the
        // shuffle's first entry and is not replayed.
        assertEquals(4, seen.size());
        assertFalse(seen.contains("Song 3"));
        // the order is used up: a new one starts with the current song, which is not played again
        assertNotEquals(last, manager.next().name);

        manager.setPlaylist(songs(1), 0);
        assertEquals("Song 0", manager.next().name);
    }

    @Test
    public void aRemovedSongLeavesTheShuffledOrder() {
        manager.setPlaylist(songs(5), 0);
        manager.setPlayOrder(2);
        // The argument is a freshly built song, not the instance held in the queue, so removal has
        // to match it by content.
        manager.removeSong(songs(5).get(2));
        // Eight steps over the four remaining songs run past the end of one shuffled order and
        // into the next.
        for (int i = 0; i < 8; i++) {
            assertNotEquals("Song 2", manager.next().name);
        }
    }

    @Test
    public void togglePlayOrderCycles() {
        assertEquals(0, manager.getPlayOrder());
        // The cycle runs 0, 2, 1, then back to 0.
        assertEquals(2, manager.togglePlayOrder());
        assertEquals(1, manager.togglePlayOrder());
        assertEquals(0, manager.togglePlayOrder());
    }
}
