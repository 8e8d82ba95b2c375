/*
 * Writes songs to the "song" table, keyed by source_type and source_id. addSong skips songs
 * already stored and numbers songs without a positive sourceId one past the highest id already
 * used for their type.
 */
package org.dorronix.cloudmusic.data.song;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.db.SqlDatabase;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.lib.utils.LoggerFactory;

public class SqlSongDao implements SongDao {

	private static volatile SongDao instance = null;
	
	private SqlDatabase database;
	private Context appContext;
	
	private SqlSongDao(Context context) {
		appContext = context.getApplicationContext();
		database = DaoProvider.getDatabase(context);
	}
	
	public static SongDao getInstance(Context context) {
		if (instance == null) {
			synchronized (SqlSongDao.class) {
				if (instance == null) {
					instance = new SqlSongDao(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns the song with the largest source_id of the given type, or null when that type has no
	 * rows.
	 */
	public BaseSong getLastSongByType(int type) {
		String sql = String.format("SELECT * FROM %s WHERE %s = ? ORDER BY %s DESC LIMIT 1", "song",
				"source_type", "source_id");
		Cursor c = database.query(sql, new String[] {
			String.valueOf(type)
		});
		BaseSong song = null;
		if (c != null) {
			if (c.moveToNext()) {
				song = new BaseSong(c);
			}
			LoggerFactory.closeQuietly(c);
		}
		return song;
	}
	
	@Override
	public void addSong(BaseSong song) {
		if (songExists(song)) return;
		// Example: the highest stored id for the type is 41, so the song gets 42; with no song of
		// that type it gets 1. The id is written back into the caller's object.
		if (song.sourceId <= 0) {
			BaseSong lastSong = getLastSongByType(song.sourceType);
			if (lastSong == null) {
				song.sourceId = 1;
			} else {
				song.sourceId = lastSong.sourceId + 1;
			}
		}
		ContentValues values = song.toContentValues();
		database.insert("song", values);
	}
	
	public boolean songExists(BaseSong song) {
		// A zero type or id counts as not stored, without a query.
		if (song.sourceType == 0 || song.sourceId == 0) return false;
		String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ?", "song",
				"source_id", "source_type");
		Cursor c = database.query(sql, new String[] {
			String.valueOf(song.sourceId), String.valueOf(song.sourceType)
		});
		boolean result = false;
		if (c != null) {
			if (c.moveToNext()) {
				result = true;
			}
			LoggerFactory.closeQuietly(c);
		}
		return result;
	}

}
