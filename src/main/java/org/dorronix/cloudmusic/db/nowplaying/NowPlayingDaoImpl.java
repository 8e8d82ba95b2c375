/*
 * Saves the playback queue in the now_playing table, with each row holding a full copy of the
 * song's fields plus its position. saveSongs rewrites the whole table, and getSongs reads it back
 * in the stored order.
 */
package org.dorronix.cloudmusic.db.nowplaying;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.db.SqlDatabase;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.lib.utils.LoggerFactory;

public class NowPlayingDaoImpl implements NowPlayingDao {

    private static volatile NowPlayingDao instance = null;

    private SqlDatabase database;

    private Context context;

    private NowPlayingDaoImpl(Context c) {
        this.context = c.getApplicationContext();
        database = DaoProvider.getDatabase(c);
    }

    public static NowPlayingDao getInstance(Context c) {
        if (instance == null) {
            synchronized (NowPlayingDaoImpl.class) {
                if (instance == null) {
                    instance = new NowPlayingDaoImpl(c);
                }
            }
        }

        return instance;
    }

    @Override
    public List<BaseSong> getSongs() {
        // Rows come back sorted by song_order in ascending order, which is the list index given
        // when the queue was saved.
        Cursor cursor = database.query(String.format("SELECT * FROM %s ORDER BY song_order ASC", "now_playing"),
                new String[0]);
        List<BaseSong> songs = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BaseSong song = new BaseSong(cursor);
                // The stored queue position is exposed through songOrder.
                song.songOrder = cursor.getInt(cursor.getColumnIndex("song_order"));
                songs.add(song);
            }
            LoggerFactory.closeQuietly(cursor);
        }
        return songs;
    }

    @Override
    public void saveSongs(List<BaseSong> songs) {
        try {
            // Replaces the queue in one transaction: it deletes every row, then inserts each song
            // with song_order set to its list index. For example, [A, B, C] is stored as 0, 1, 2.
            database.beginTransaction();
            database.execSql(String.format("DELETE FROM %s", "now_playing"));
            for (int i = 0; i < songs.size(); i++) {
                BaseSong song = songs.get(i);
                ContentValues values = song.toContentValues();
                values.put("song_order", i);
                database.insert("now_playing", values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Always runs. When an exception skips setTransactionSuccessful, ending the
            // transaction rolls back the delete and the old queue stays.
            database.endTransaction();
        }
    }

    @Override
    public void removeSong(BaseSong song) {
        // Removes every row with the song's source pair. The other rows keep their song_order
        // values, so gaps remain, but the ascending sort still keeps them in order.
        database.delete("now_playing", "source_id = ? AND source_type = ?",
                new String[] {String.valueOf(song.sourceId), String.valueOf(song.sourceType)});
    }
}
