/*
 * Tests the playlist DAO on the app's database, obtained through DaoProvider. playlist adds a
 * named playlist and then each song in order, and names lists a playlist's songs in the order the
 * DAO returns them. The tests check ordering with newest playlist and newest song first, song
 * counts, and that deleting a playlist drops its songs' references, removing rows no one else
 * uses.
 */
package org.dorronix.cloudmusic.data.playlist;

import android.content.Context;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.model.Playlist;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.dorronix.cloudmusic.db.favorite.FavoriteDaoImplTest.refCount;
import static org.dorronix.cloudmusic.db.favorite.FavoriteDaoImplTest.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SqlPlaylistDaoTest extends AppTest {

    private Context c;
    private PlaylistDao dao;

    @Before
    public void openDao() {
        c = RuntimeEnvironment.getApplication();
        dao = DaoProvider.getPlaylistDao(c);
    }

    private Playlist playlist(String name, BaseSong... songs) {
        Playlist playlist = new Playlist();
        playlist.name = name;
        // addPlaylist has to run first because the songs are added under playlist.id, which the
        // tests rely on the DAO having set.
        dao.addPlaylist(playlist);
        for (BaseSong song : songs) {
            dao.addSongToPlaylist(playlist.id, song);
        }
        return playlist;
    }

    private List<String> names(int playlistId) {
        List<String> names = new ArrayList<>();
        for (BaseSong song : dao.getPlaylistSongs(playlistId)) names.add(song.name);
        return names;
    }

    @Test
    public void newestSongComesFirstAndIsTheLastSong() {
        BaseSong a = song(1, "A"), b = song(2, "B"), c3 = song(3, "C");
        Playlist first = playlist("First", a, b, c3);
        Playlist second = playlist("Second");

        // Playlists come newest first, so Second, created last, is at index 0 and First at index
        // 1.
        assertEquals("Second", dao.getPlaylists().get(0).name);
        assertEquals(3, dao.getPlaylists().get(1).songNum);
        assertEquals(Arrays.asList("C", "B", "A"), names(first.id));
        assertEquals("C", dao.getLastSong(first.id).name);
        assertTrue(dao.containsSong(first.id, a));
        assertFalse(dao.containsSong(second.id, a));

        // Removing the newest song makes the previous one the last; then D goes in front and the
        // count is back to three.
        dao.removeSongFromPlaylist(first.id, c3);
        assertEquals("B", dao.getLastSong(first.id).name);
        dao.addSongToPlaylist(first.id, song(4, "D"));
        assertEquals(Arrays.asList("D", "B", "A"), names(first.id));
        assertEquals(3, dao.getPlaylists().get(1).songNum);
    }

    @Test
    public void deletingAPlaylistDropsItsSongsAndTheirReferences() {
        BaseSong only = song(1, "Only"), shared = song(2, "Shared");
        Playlist gone = playlist("Gone", only, shared);
        Playlist kept = playlist("Kept", shared);
        // Shared sits in both playlists, so its single song row counts two references.
        assertEquals(2, refCount(c, shared));

        dao.deletePlaylist(gone.id);
        assertEquals(1, dao.getPlaylists().size());
        assertTrue(dao.getPlaylistSongs(gone.id).isEmpty());
        // Only was referenced by Gone alone, so its row is deleted and refCount gives -1; Shared
        // keeps the one reference from Kept.
        assertEquals(-1, refCount(c, only));
        assertEquals(1, refCount(c, shared));
        assertEquals(Arrays.asList("Shared"), names(kept.id));
    }
}
