/*
 * Keeps the now-playing queue and the current song, and decides what next and previous return. The
 * queue is loaded from the now-playing DAO, and the current song is restored from a JSON
 * preference and saved again on each move. The play order is persisted too: orders 0 and 1 walk
 * songList in a circle, while order 2 walks shuffledList, a shuffled copy with the current song
 * first. index always refers to a position in whichever of the two lists the current order uses,
 * so every change of list or order recomputes it.
 */
package org.dorronix.cloudmusic.player;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.lib.utils.Logger;
import org.dorronix.lib.utils.PreferenceStore;

public class PlaylistManager {
    private static volatile PlaylistManager instance = null;

    // 0 repeat playlist, 1 repeat single song, 2 shuffle
    private int playOrder = 0;
    /**
     * Position of currentSong in songList, or in shuffledList while shuffling.
     */
    private int index;
    private Context context;
    private BaseSong currentSong;
    private List<BaseSong> songList;
    /**
     * Null until the first reshuffle; it only exists once play order 2 has been used.
     */
    private List<BaseSong> shuffledList;

    private PlaylistManager(Context context) {
        this.context = context;
        String songJson = PreferenceStore.getInstance(context).getString("current_song", null);
        if (!TextUtils.isEmpty(songJson)) {
            try {
                JSONObject json = new JSONObject(songJson);
                currentSong = new BaseSong(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.songList = DaoProvider.getNowPlayingDao(context).getSongs();
        // indexOf returns -1 when the saved song is no longer in the queue (or was never
        // restored), and max turns that into position 0.
        index = Math.max(songList.indexOf(currentSong), 0);
        
        for (BaseSong s : songList){
            Logger.debug("song.name " + s.name);
        }
        playOrder = PreferenceStore.getInstance(context).getInt("int_play_order", 0);
        // shuffledList is only built by reshuffle, so a restored shuffle order needs one here
        // before next or previous can use it.
        if(playOrder == 2){
            reshuffle();
        }
    }

    public static PlaylistManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PlaylistManager.class) {
                if (instance == null) {
                    instance = new PlaylistManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Moves one step through the shuffled order and reshuffles when the last entry is reached.
     * With 4 songs and index 3, reshuffle puts the current song at 0 and sets index to 0; the
     * increment then picks position 1, so the same song does not play twice in a row. With a
     * single song it returns the current song unchanged, and with none it returns null.
     */
    private BaseSong nextShuffled() {
        if(shuffledList.size() == 0){
            return null;
        } else if(shuffledList.size() == 1){
            return currentSong;
        }
        if(index >= shuffledList.size() - 1){
            reshuffle();
        }
        index++;
        currentSong = shuffledList.get(index % shuffledList.size());
        return currentSong;
    }

    /**
     * Every copy equal to currentSong is taken out before shuffling and one copy is put back at
     * the front, so index 0 is always the current song when there is one.
     */
    private void reshuffle() {
        if(shuffledList == null){
            shuffledList = new ArrayList<BaseSong>();
        }
        shuffledList.clear();
        for(BaseSong song : songList){
            if(!song.equals(currentSong)){
                shuffledList.add(song);
            }
        }
        Collections.shuffle(shuffledList);
        // the current song stays first in the shuffled order
        if(currentSong != null){
            shuffledList.add(0, currentSong);
        }
        index = 0;
    }

    public BaseSong getCurrentSong() {
        return currentSong;
    }

    /**
     * Saves the new order, then either rebuilds the shuffled order or points index at the current
     * song in songList.
     */
    public void setPlayOrder(int playOrder) {
        this.playOrder = playOrder;
        PreferenceStore.getInstance(context).putInt("int_play_order", this.playOrder);
        if(this.playOrder == 2){
            reshuffle();
        } else {
            findIndex();
        }
    }

    /**
     * Points index at the current song: in shuffledList when shuffling, else in songList.
     */
    private void findIndex() {
        index = Math.max((playOrder == 2 ? shuffledList : songList).indexOf(currentSong), 0);
    }

    /**
     * Drops every copy of the song from the queue and the shuffled order; index stays on the
     * current song.
     */
    public void removeSong(BaseSong song) {
        songList.removeAll(Collections.singleton(song));
        if(shuffledList != null){
            shuffledList.removeAll(Collections.singleton(song));
        }
        findIndex();
    }

    /**
     * A null or empty list is ignored and the old queue stays. Otherwise the queue is replaced,
     * saved to the DAO, and the chosen song becomes current and is saved as JSON.
     */
    public void setPlaylist(List<BaseSong> songs, int index) {
        if (songs == null || songs.size() == 0)
            return;
        songList.clear();
        songList.addAll(songs);
        DaoProvider.getNowPlayingDao(context).saveSongs(songs);
        // Falls back to the first song when the index is out of range, for example 7 for a 5-song
        // list.
        if(index < 0 || index >= songs.size()){
            index = 0;
        }
        currentSong = songList.get(index);
        saveCurrentSong(currentSong);
        if(playOrder == 2){
            reshuffle();
        } else {
            this.index = index;
        }

    }

    /**
     * Stores the song as a JSON string under current_song, which the constructor reads back on the
     * next start.
     */
    public void saveCurrentSong(BaseSong track) {
        if (track == null) {
            return;
        }
        PreferenceStore.getInstance(context).putString("current_song", track.toJson().toString());
    }

    public BaseSong next() {
        if(playOrder == 2){
            currentSong = nextShuffled();
        } else {
            if(songList.size() == 0){
                return null;
            } else if(songList.size() == 1){
                return currentSong;
            }
            // Wraps around the end: with 5 songs, index 4 becomes 0.
            index = (index+1) % songList.size();
            currentSong = songList.get(index);
        }
        saveCurrentSong(currentSong);
        return currentSong;
    }

    public BaseSong previous() {
        if(playOrder == 2){
            currentSong = nextShuffled();
        } else {
            if(songList.size() == 0){
                return null;
            } else if(songList.size() == 1){
                return currentSong;
            }
            // Wraps around the start: with 5 songs, index 0 becomes 4.
            index--;
            if(index < 0){
                index = songList.size() -1;
            }
            currentSong = songList.get(index);
        }
        saveCurrentSong(currentSong);
        return currentSong;
    }

    /**
     * Cycles 0 → 2 → 1 → 0; any other value also goes to 0.
     */
    public int togglePlayOrder() {
        if(playOrder == 0){
            setPlayOrder(2);
        }else if(playOrder == 2){
            setPlayOrder(1);
        }else {
            setPlayOrder(0);
        }
        return playOrder;
    }

    public int getPlayOrder() {
        return playOrder;
    }

}
