/*
 * Keeps the user's favorite songs as source_id and source_type pairs in the favorite table, and
 * joins them to full song rows when reading. Adding goes through the song DAO first. Triggers on
 * the favorite table raise or lower the song's ref_count on each insert and delete.
 */
package org.dorronix.cloudmusic.db.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.db.SqlDatabase;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.lib.utils.LoggerFactory;

public class FavoriteDaoImpl implements FavoriteDao {

    private static volatile FavoriteDao instance = null;

    private SqlDatabase database = null;

    private Context context;

    private FavoriteDaoImpl(Context c) {
        context = c.getApplicationContext();
        database = DaoProvider.getDatabase(c);
    }

    public static FavoriteDao getInstance(Context c) {
        if (instance == null) {
            synchronized (FavoriteDaoImpl.class) {
                if (instance == null) {
                    instance = new FavoriteDaoImpl(c);
                }
            }
        }

        return instance;
    }

    /**
     * orderBy 1 lists the newest favorites first by id, and 2 sorts by song name in ascending
     * order. Any other value sorts by duration, longest first. A null cursor gives an empty list.
     */
    @Override
    public List<BaseSong> getSongs(int orderBy) {
        String sql;
        if (orderBy == 1) {
            sql = String.format("SELECT * FROM %s AS s INNER JOIN %s AS f ON s.source_id = f.source_id AND s.source_type = f.source_type ORDER BY id DESC",
                    "song", "favorite");
        } else if (orderBy == 2) {
            // song name
            sql = String.format("SELECT * FROM %s AS s INNER JOIN %s AS f ON s.source_id = f.source_id AND s.source_type = f.source_type ORDER BY name ASC",
                    "song", "favorite");
        } else {
            // song duration
            sql = String.format("SELECT * FROM %s AS s INNER JOIN %s AS f ON s.source_id = f.source_id AND s.source_type = f.source_type ORDER BY duration DESC",
                    "song", "favorite");
        }
        Cursor cursor = database.query(sql, new String[0]);
        List<BaseSong> songs = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new BaseSong(cursor));
            }
            LoggerFactory.closeQuietly(cursor);
        }
        return songs;
    }

    @Override
    public boolean isFavorite(BaseSong song) {
        // The song counts as a favorite when at least one favorite row has the same source pair.
        Cursor cursor = database.query(String.format("SELECT * FROM %s WHERE source_id = ? AND source_type = ?",
                "favorite"), new String[] {String.valueOf(song.sourceId),
            String.valueOf(song.sourceType)});
        boolean favorite = cursor.getCount() > 0;
        cursor.close();
        return favorite;
    }

    @Override
    public void add(BaseSong song) {
        // Order matters here. The favorite insert trigger raises ref_count only on a song row that
        // already has the same source pair, so whatever addSong writes must exist before this
        // insert.
        DaoProvider.getSongDao(context).addSong(song);
        ContentValues values = song.toSourceContentValues();
        database.insert("favorite", values);
    }

    @Override
    public void remove(BaseSong song) {
        // The delete fires t_favorite_delete, which lowers the song's ref_count. When this was the
        // last reference, the count reaches 0 and t_song_update deletes the song row.
        database.delete("favorite", "source_id = ? AND source_type = ?",
                new String[] {String.valueOf(song.sourceId), String.valueOf(song.sourceType)});
    }
}
