/*
 * Declares the single operation for storing a song record.
 */
package org.dorronix.cloudmusic.data.song;

import org.dorronix.cloudmusic.model.BaseSong;

public interface SongDao {
	
	public void addSong(BaseSong song);
	
}
