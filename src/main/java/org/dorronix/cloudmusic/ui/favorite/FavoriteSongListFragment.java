/*
 * Lists the user's favorite songs, reading them from the favorite DAO into the adapter each time
 * the fragment resumes and each time a song is played from the list. The title view is hidden and
 * the base pull-to-refresh is turned off, so these two reloads are how this screen updates.
 */
package org.dorronix.cloudmusic.ui.favorite;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import org.dorronix.cloudmusic.adapter.BaseListAdapter;
import org.dorronix.cloudmusic.adapter.SongAdapter2;
import org.dorronix.cloudmusic.adapter.SongMenuAdapter;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.ui.songlist.SongListFragment;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.lib.TrackableActivity;

/**
 * 收藏的歌曲列表
 */
public class FavoriteSongListFragment extends SongListFragment {

    /**
     * Set in onCreate, which runs before onResume, so the DAO lookup and analytics calls always
     * have a context once the fragment is visible.
     */
    TrackableActivity hostActivity;

    @Override
    public void onSongPlay(BaseSong song) {
        // The played song itself is not used here; a play simply triggers the same full reload
        // that onResume does.
        onRefresh2();
    }

    @Override
    protected void onViewsReady() {
        // Hide title view
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected BaseListAdapter<BaseSong> createAdapter() {
        SongAdapter2 adapter = new SongAdapter2(context,0, SongMenuAdapter.MENU_SONG, false);
        // Menu actions from each row come back to this fragment as the listener.
        adapter.setMenuListener(this);
        return adapter;
    }

    @Override
    public void onRefresh2() {
        List<BaseSong> songs = DaoProvider.getFavoriteDao(hostActivity).getSongs(1);
        // replaceItems swaps in the whole list rather than merging, so songs removed from
        // favorites disappear from the list.
        adapter.replaceItems(songs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared after super.onCreate so it overrides whatever the base class set up.
        refreshEnabled = false;
        hostActivity = (TrackableActivity) getActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        AnalyticsUtils.logEvent(hostActivity, "click_song_list_favor");
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh2();
    }
}
