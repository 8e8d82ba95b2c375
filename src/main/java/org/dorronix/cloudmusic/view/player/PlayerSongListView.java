/*
 * List of the now-playing songs, read from the now-playing DAO into a SongAdapter. Tapping a row
 * sends the adapter's whole list and the tapped position to MusicService, so playback continues
 * through the same list.
 */
package org.dorronix.cloudmusic.view.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.SongAdapter;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.service.MusicService;

public class PlayerSongListView extends RelativeLayout implements AdapterView.OnItemClickListener {

    private SongAdapter adapter;
    private ListView listView;

    public PlayerSongListView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Can be called again to hand the adapter a fresh list from the DAO.
     */
    public void loadSongs() {
        List<BaseSong> songs = DaoProvider.getNowPlayingDao(getContext()).getSongs();
        adapter.replaceItems(songs);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_player_song_list, this);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        // The adapter is created and attached before loadSongs runs, because loadSongs fills it
        // through replaceItems.
        adapter = new SongAdapter(context);
        listView.setAdapter(adapter);

        loadSongs();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseSong song = adapter.getItem(position);
        // Rows with no item are ignored.
        if (song != null) {
            MusicService.sendPlaySongs(getContext(), adapter.getItems(), position);
        }
    }
}
