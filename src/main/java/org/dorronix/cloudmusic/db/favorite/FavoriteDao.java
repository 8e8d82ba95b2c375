/*
 * Contract for saving favorite songs, checking whether a song is one, and listing them in a chosen
 * order.
 */
package org.dorronix.cloudmusic.db.favorite;

import java.util.List;

import org.dorronix.cloudmusic.model.BaseSong;

public interface FavoriteDao {

    public List<BaseSong> getSongs(int orderBy);

    public boolean isFavorite(BaseSong song);

    public void add(BaseSong song);

    public void remove(BaseSong song);

}
