/*
 * Contract for saving the playback queue as an ordered list of songs.
 */
package org.dorronix.cloudmusic.db.nowplaying;

import java.util.List;

import org.dorronix.cloudmusic.model.BaseSong;

public interface NowPlayingDao {

    public List<BaseSong> getSongs();

    public void saveSongs(List<BaseSong> songs);

    public void removeSong(BaseSong song);
}
