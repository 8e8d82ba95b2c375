/*
 * Central lookup for the app's storage objects: each static getter passes the caller's context to
 * a class's getInstance, so every caller reaches the same shared database and DAO instances.
 */
package org.dorronix.cloudmusic.db;

import android.content.Context;

import org.dorronix.cloudmusic.db.favorite.FavoriteDao;
import org.dorronix.cloudmusic.db.favorite.FavoriteDaoImpl;
import org.dorronix.cloudmusic.db.nowplaying.NowPlayingDao;
import org.dorronix.cloudmusic.db.nowplaying.NowPlayingDaoImpl;
import org.dorronix.cloudmusic.data.playlist.PlaylistDao;
import org.dorronix.cloudmusic.data.playlist.SqlPlaylistDao;
import org.dorronix.cloudmusic.data.song.SongDao;
import org.dorronix.cloudmusic.data.song.SqlSongDao;

public class DaoProvider {

    /**
     * The favorite and now-playing DAOs get their database here, so they share SqliteDatabase's
     * single instance.
     */
    public static SqlDatabase getDatabase(Context c) {
        return SqliteDatabase.getInstance(c);
    }

    public static SongDao getSongDao(Context c) {
        return SqlSongDao.getInstance(c);
    }

    public static FavoriteDao getFavoriteDao(Context c) {
        return FavoriteDaoImpl.getInstance(c);
    }

    public static NowPlayingDao getNowPlayingDao(Context c) {
        return NowPlayingDaoImpl.getInstance(c);
    }

    public static PlaylistDao getPlaylistDao(Context c) {
        return SqlPlaylistDao.getInstance(c);
    }

}
