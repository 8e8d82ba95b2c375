/*
 * Tests that favourites and playlists share one row per song in the song table, counted by
 * ref_count. refCount reads that column straight from the database by source id and type, and song
 * builds test songs with source type 5; the playlist DAO test uses both as well.
 */
package org.dorronix.cloudmusic.db.favorite;

import android.content.Context;
import android.database.Cursor;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.data.playlist.PlaylistDao;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.model.Playlist;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FavoriteDaoImplTest extends AppTest {

    /** The song row's ref_count, or -1 when the row is gone. */
    public static int refCount(Context c, BaseSong song) {
        Cursor cursor = DaoProvider.getDatabase(c).query("SELECT ref_count FROM song WHERE source_id = ? AND source_type = ?",
                new String[]{String.valueOf(song.sourceId), String.valueOf(song.sourceType)});
        // No matching row yields -1, which the tests read as the song row having been deleted.
        int count = cursor.moveToNext() ? cursor.getInt(0) : -1;
        cursor.close();
        return count;
    }

    public static BaseSong song(long id, String name) {
        BaseSong song = new BaseSong();
        song.sourceId = id;
        song.sourceType = 5;
        song.name = name;
        return song;
    }

    @Test
    public void favouriteAndPlaylistCountOneSongRowThatGoesWithTheLastReference() {
        Context c = RuntimeEnvironment.getApplication();
        FavoriteDao favourites = DaoProvider.getFavoriteDao(c);
        PlaylistDao playlists = DaoProvider.getPlaylistDao(c);
        BaseSong song = song(7, "Seven");
        Playlist playlist = new Playlist();
        playlist.name = "Mix";
        playlists.addPlaylist(playlist);

        favourites.add(song);
        assertTrue(favourites.isFavorite(song));
        assertEquals(1, refCount(c, song));
        assertEquals(Collections.singletonList(song), favourites.getSongs(1));

        playlists.addSongToPlaylist(playlist.id, song);
        // Adding the same song to a playlist raises the one row's count to two instead of adding a
        // second row.
        assertEquals(2, refCount(c, song));

        // Unfavouriting drops one reference while the playlist still lists the song; removing it
        // from the playlist then deletes the row.
        favourites.remove(song);
        assertFalse(favourites.isFavorite(song));
        assertEquals(1, refCount(c, song));
        assertTrue(favourites.getSongs(1).isEmpty());
        assertEquals("Seven", playlists.getPlaylistSongs(playlist.id).get(0).name);

        playlists.removeSongFromPlaylist(playlist.id, song);
        assertEquals(-1, refCount(c, song));
    }
}
