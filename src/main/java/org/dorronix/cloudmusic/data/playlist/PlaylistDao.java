/*
 * Declares the storage operations for playlists and their songs: listing, adding, renaming and
 * deleting playlists, and adding, listing, checking and removing the songs of a playlist given by
 * its id.
 */
package org.dorronix.cloudmusic.data.playlist;

import java.util.List;

import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.model.Playlist;

public interface PlaylistDao {
	
	public List<Playlist> getPlaylists();
	
	public void deletePlaylist(int playlistId);
	
	public void addPlaylist(Playlist playlist);
	
	public boolean containsSong(int playlistId, BaseSong song);
	
	public List<BaseSong> getPlaylistSongs(int playlistId);
	
	public void addSongToPlaylist(int playlistId, BaseSong song);
	
	public void updatePlaylist(Playlist playlist);
	
	public BaseSong getLastSong(int playlistId);

	public void removeSongFromPlaylist(int playlistId, BaseSong song);
}
