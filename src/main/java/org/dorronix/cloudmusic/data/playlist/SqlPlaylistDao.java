/*
 * Stores playlists in a "playlist" table and their songs as link rows in "playlist_song" through a
 * shared SqlDatabase, joining to the "song" table to rebuild full songs. A song is keyed by its
 * source_id and source_type pair, and each link row carries a song_order that grows with every
 * append. Adding a song writes the song row through the song DAO, takes the next order from
 * getLastSong, inserts the link and raises the playlist's song_num.
 */
package org.dorronix.cloudmusic.data.playlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.db.SqlDatabase;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.model.Playlist;
import org.dorronix.lib.utils.LoggerFactory;

public class SqlPlaylistDao implements PlaylistDao {
	
	/**
	 * Lazily created single instance; volatile so the double-checked locking in getInstance
	 * publishes a fully built object.
	 */
	private static volatile PlaylistDao instance = null;
	
	private SqlDatabase database;
	private Context appContext;
	
	private SqlPlaylistDao(Context context) {
		appContext = context.getApplicationContext();
		database = DaoProvider.getDatabase(context);
	}
	
	/**
	 * Only the first caller's context builds the instance; later contexts are ignored.
	 */
	public static PlaylistDao getInstance(Context context) {
		if (instance == null) {
			synchronized (SqlPlaylistDao.class) {
				if (instance == null) {
					instance = new SqlPlaylistDao(context);
				}
			}
		}
		return instance;
	}

	@Override
	public List<Playlist> getPlaylists() {
		// Highest pl_order first, so the most recently added playlist leads the list.
		String sql = String.format("SELECT * FROM %s ORDER BY pl_order DESC", "playlist");
		Cursor cursor = database.query(sql, new String[0]);
		List<Playlist> playlists = new ArrayList<Playlist>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				playlists.add(new Playlist(cursor));
			}
			LoggerFactory.closeQuietly(cursor);
		}
		return playlists;
	}

	@Override
	public void deletePlaylist(int playlistId) {
		database.delete("playlist", "id = ?", new String[] {
			String.valueOf(playlistId)
		});
	}

	@Override
	public void addPlaylist(Playlist playlist) {
		// Finds the current top pl_order so the new playlist goes after it: an empty table leaves
		// 0, which becomes 1, and a top value of 5 becomes 6.
		String sql = String.format("SELECT pl_order FROM %s ORDER BY pl_order DESC LIMIT 1",
				"playlist");
		Cursor c = database.query(sql, new String[0]);
		int plOrder = 0;
		if (c != null) {
			if (c.moveToNext()) {
				plOrder = c.getInt(0);
			}
			LoggerFactory.closeQuietly(c);
		}
		plOrder++;
		playlist.plOrder = plOrder;
		
		ContentValues values = playlist.toContentValues();
		database.insert("playlist", values);
		
		// Reads back the row with the largest id and copies that id into the caller's object, so
		// the inserted playlist leaves with its id set.
		sql = String.format("SELECT * FROM %s ORDER BY id DESC LIMIT 1", "playlist");
		c = database.query(sql, new String[0]);
		if (c != null) {
			if (c.moveToNext()) {
				playlist.id = c.getInt(c.getColumnIndex("id"));
			}
			LoggerFactory.closeQuietly(c);
		}
	}

	@Override
	public boolean containsSong(int playlistId, BaseSong song) {
		String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? AND %s = ?", "playlist_song",
				"source_id", "source_type",
				"pl_id");
		Cursor c = database.query(sql, new String[] {
			String.valueOf(song.sourceId), String.valueOf(song.sourceType),
			String.valueOf(playlistId)
		});
		boolean contains = false;
		if (c != null) {
			if (c.moveToNext()) {
				contains = true;
			}
			LoggerFactory.closeQuietly(c);
		}
		return contains;
	}

	@Override
	public List<BaseSong> getPlaylistSongs(int playlistId) {
		// Inner join, so a link row whose song is absent from the song table is left out; results
		// come newest-appended first by song_order.
		String sql = String.format("SELECT * FROM %s AS s INNER JOIN " +
				"(SELECT %s, %s, %s, %s FROM %s WHERE %s = ?) AS pl_s " +
				"WHERE s.%s = pl_s.%s AND s.%s = pl_s.%s " +
				"ORDER BY pl_s.%s DESC",
				"song", "source_id", "source_type",
				"pl_id", "song_order",
				"playlist_song", "pl_id",
				"source_id", "source_id",
				"source_type", "source_type",
				"song_order");
		Cursor c = database.query(sql, new String[] {
			String.valueOf(playlistId)
		});
		List<BaseSong> songs = new ArrayList<BaseSong>();
		if (c != null) {
			while (c.moveToNext()) {
				BaseSong song = new BaseSong(c);
				song.playlistId = c.getInt(c.getColumnIndex("pl_id"));
				song.songOrder = c.getInt(c.getColumnIndex("song_order"));
				songs.add(song);
			}
			LoggerFactory.closeQuietly(c);
		}
		return songs;
	}

	@Override
	public void addSongToPlaylist(int playlistId, BaseSong song) {
		// add song first
		DaoProvider.getSongDao(appContext).addSong(song);
		
		// The next order is one past the current highest: an empty playlist gives 1, a last
		// song_order of 7 gives 8.
		BaseSong lastSong = getLastSong(playlistId);
		int songOrder = 1;
		if (lastSong != null) {
			songOrder = lastSong.songOrder + 1;
		}
		// Read after addSong, which may have assigned a sourceId to a song that arrived without
		// one, so the link row uses the same key as the song row.
		ContentValues values = song.toSourceContentValues();
		values.put("pl_id", playlistId);
		values.put("song_order", songOrder);
		
		database.insert("playlist_song", values);
		
		String sql = "UPDATE playlist SET song_num = song_num + 1 WHERE id = " + playlistId;
		database.execSql(sql);
	}

	@Override
	public void updatePlaylist(Playlist playlist) {
		ContentValues cv = new ContentValues();
		cv.put("name", playlist.name);
		database.update("playlist", cv, "id = ?", new String[] {
			String.valueOf(playlist.id)
		});
	}

	/**
	 * Returns the song with the highest song_order along with that order, or null when the
	 * playlist has no links or the linked song row is absent from the song table.
	 */
	@Override
	public BaseSong getLastSong(int playlistId) {
		String sql = String.format("SELECT * FROM %s AS s INNER JOIN " +
				"(SELECT %s, %s, %s, %s FROM %s WHERE %s = ? ORDER BY %s DESC LIMIT 1) AS pl_s " +
				"ON s.%s = pl_s.%s AND s.%s = pl_s.%s",
				"song", "source_id", "source_type",
				"pl_id", "song_order",
				"playlist_song", "pl_id", "song_order",
				"source_id", "source_id",
				"source_type", "source_type"
		);
		Cursor c = database.query(sql, new String[] {
			String.valueOf(playlistId)
		});
		BaseSong song = null;
		if (c != null) {
			if (c.moveToNext()) {
				song = new BaseSong(c);
				song.songOrder = c.getInt(c.getColumnIndex("song_order"));
			}
			LoggerFactory.closeQuietly(c);
		}
		return song;
	}

	@Override
	public void removeSongFromPlaylist(int playlistId, BaseSong song) {
		// Deletes every link with this source pair in the playlist, then lowers song_num by one.
		database.delete("playlist_song",
				"source_id = ? AND source_type = ? AND pl_id = ?",
				new String[] {
					String.valueOf(song.sourceId),
					String.valueOf(song.sourceType),
					String.valueOf(playlistId)
				});
		String sql = "UPDATE playlist SET song_num = song_num - 1 WHERE id = " + playlistId;
		database.execSql(sql);
	}

}
