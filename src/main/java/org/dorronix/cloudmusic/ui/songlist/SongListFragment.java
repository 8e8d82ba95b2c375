/*
 * Base list fragment for songs. It turns row taps and the "play next" menu action into a play
 * request for the whole visible list, then opens the player screen. A local broadcast receiver
 * lives from onCreate to onDestroy and redraws the list whenever the song-change action is sent,
 * and onResume shows the footer only while a song is current. The remaining menu callbacks are
 * empty hooks that subclasses override.
 */
package org.dorronix.cloudmusic.ui.songlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import org.dorronix.cloudmusic.adapter.BaseListAdapter;
import org.dorronix.cloudmusic.adapter.SongAdapter2;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.service.MusicService;
import org.dorronix.cloudmusic.ui.base.RefreshListFragment;
import org.dorronix.cloudmusic.ui.player.PlayerActivity;
import org.dorronix.cloudmusic.view.dialog.SongMenuDialog;

public class SongListFragment extends RefreshListFragment<BaseSong> implements SongMenuDialog.SongMenuListener {

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it stays active while
     * the fragment is stopped too.
     */
    protected SongChangeReceiver receiver;

    @Override
    protected BaseListAdapter<BaseSong> createAdapter() {
        SongAdapter2 adapter = new SongAdapter2(context);
        adapter.setMenuListener(this);
        return adapter;
    }

    @Override
    protected void onInitData() {
        // The footer is added as a non-selectable footer, so a tap on it is not reported as a
        // song.
        initFooter();
        if (footerView != null) {
            listView.addFooterView(footerView, null, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new SongChangeReceiver();
        receiver.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            receiver.unregister();
        }
    }

    /**
     * The registered flag makes repeated register or unregister calls no-ops, so neither side runs
     * twice.
     */
    class SongChangeReceiver extends BroadcastReceiver {

        private boolean registered = false;

        public void register() {
            if (!registered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("dorronix_cloud_song_change");
                // Registers with the fragment's context, not the one later passed to onReceive.
                LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
                registered = true;
            }
        }

        public void unregister() {
            if (registered) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                registered = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // No data is reloaded; the adapter only redraws its current rows.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts header rows: with two headers, position 5 plays song index 3.
        int offset = listView.getHeaderViewsCount();
        int idx = position - offset;
        BaseSong song = adapter.getItem(idx);
        if (song != null) {
            MusicService.sendPlaySongs(context, adapter.getItems(), idx);
            showFooter();
            startActivity(new Intent(context, PlayerActivity.class));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Footer visibility follows the playlist manager: it is hidden when there is no current
        // song.
        PlaylistManager manager = PlaylistManager.getInstance(getContext());
        if (manager.getCurrentSong() == null) {
            hideFooter();
        } else {
            showFooter();
        }
    }

    /**
     * Empty hooks like this one do nothing here; subclasses override the ones they use.
     */
    @Override
    public void onSongPlay(BaseSong song) {

    }

    /**
     * Plays the whole list starting at the chosen song, found by matching sourceId. If no row
     * matches, idx stays 0 and playback starts at the first song.
     */
    @Override
    public void onSongPlayNext(BaseSong song) {
        if (song != null) {
            List<BaseSong> songs = adapter.getItems();
            int idx = 0;
            for (int i = 0; i < songs.size(); i++) {
                BaseSong s = songs.get(i);
                if (song.sourceId == s.sourceId) {
                    idx = i;
                    break;
                }
            }

            MusicService.sendPlaySongs(context, songs, idx);
            showFooter();
            startActivity(new Intent(context, PlayerActivity.class));
        }
    }

    @Override
    public void onSongAddToQueue(BaseSong song) {

    }

    @Override
    public void onSongAddToPlaylist(BaseSong song) {

    }

    @Override
    public void onSongShare(BaseSong song) {

    }

    @Override
    public void onSongDownload(BaseSong song) {

    }
}
