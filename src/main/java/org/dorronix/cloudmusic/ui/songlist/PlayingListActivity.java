/*
 * Shows the current play queue in a screen whose only content is a fragment. The activity just
 * places PlayingQueueFragment in its container. The fragment fills its list from the now-playing
 * store. Tapping a row sends the whole list and the tapped index to the music service. The queue
 * menu's remove action deletes the song from both the store and the playlist manager, then reloads
 * the list from the store.
 */
package org.dorronix.cloudmusic.ui.songlist;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.BaseListAdapter;
import org.dorronix.cloudmusic.adapter.SongAdapter2;
import org.dorronix.cloudmusic.adapter.SongMenuAdapter;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.service.MusicService;
import org.dorronix.cloudmusic.ui.base.BaseActivity;

/**
 * Hosts the queue fragment; all list behaviour lives in the nested fragment.
 */
public class PlayingListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_content);

        FragmentManager fm = getSupportFragmentManager();
        PlayingQueueFragment fragment = new PlayingQueueFragment();
        fm.beginTransaction()
                .replace(R.id.fragment_content, fragment)
                .commit();
    }

    /**
     * Reuses the song list machinery but plays in place: it neither opens the player nor shows the
     * footer.
     */
    public static class PlayingQueueFragment extends SongListFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set after super.onCreate so this value, not the base default, is the one in effect.
            refreshEnabled = false;
        }

        @Override
        protected void onViewsReady() {
            titleView.setTitle("Playing Queue");
            titleView.setOnIconClickListener(this);

            // Read fresh from the now-playing store each time the views are ready, so the list
            // reflects removals made elsewhere.
            List<BaseSong> songs = DaoProvider.getNowPlayingDao(context).getSongs();
            adapter.replaceItems(songs);

            ((SongAdapter2)adapter).setMenuListener(this);
        }

        @Override
        protected BaseListAdapter<BaseSong> createAdapter() {
            // The MENU_QUEUE menu type is what routes the remove entry to onSongDownload below.
            SongAdapter2 adapter = new SongAdapter2(context, 0, SongMenuAdapter.MENU_QUEUE);
            adapter.setMenuListener(this);
            return adapter;
        }

        @Override
        public void onClick(View v) {
            // The title icon acts as a back button and closes the host activity; every other click
            // goes to the base handler.
            if (v.getId() == R.id.title_icon) {
                getActivity().finish();
            } else {
                super.onClick(v);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row positions include list headers, so they are shifted to adapter indexes: with one
            // header, position 3 maps to song index 2.
            int offset = listView.getHeaderViewsCount();
            int idx = position - offset;
            BaseSong song = adapter.getItem(idx);
            // A null item, for example a tap on a non-song row, does nothing.
            if (song != null) {
                MusicService.sendPlaySongs(context, adapter.getItems(), idx);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // The footer is hidden on every resume, overriding the base class, which shows it when
            // a song is current.
            hideFooter();
        }

        @Override   // remove from queue
        public void onSongDownload(BaseSong song) {
            logger.log("onRemoveFromQueue");
            // The persisted queue and the in-memory playlist are both updated so they stay in
            // step, and the list is then rebuilt from the store rather than edited in place.
            DaoProvider.getNowPlayingDao(context).removeSong(song);
            PlaylistManager.getInstance(context).removeSong(song);
            List<BaseSong> songs = DaoProvider.getNowPlayingDao(context).getSongs();
            adapter.replaceItems(songs);
        }
    }
}
