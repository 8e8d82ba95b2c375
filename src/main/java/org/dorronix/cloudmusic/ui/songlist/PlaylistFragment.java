/*
 * Lists the songs of one saved playlist, passed in as a parcelable argument, and lets the user
 * remove songs from it. The host activity is cached in onCreate because adapter creation and every
 * database call use it as their context. Removal writes to the playlist store and then reloads the
 * whole list. Taps keep the base behaviour of playing the list and opening the player, and also
 * log an analytics event.
 */
package org.dorronix.cloudmusic.ui.songlist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import org.dorronix.cloudmusic.adapter.BaseListAdapter;
import org.dorronix.cloudmusic.adapter.SongAdapter2;
import org.dorronix.cloudmusic.adapter.SongMenuAdapter;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.model.Playlist;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.lib.TrackableActivity;

public class PlaylistFragment extends SongListFragment {
    /**
     * Taken from the arguments under the key "playlist"; its name gives the title and its id
     * selects the rows.
     */
    Playlist playlist;
    /**
     * Cast from getActivity(), so this fragment can only be hosted by a TrackableActivity.
     */
    TrackableActivity hostActivity;

    @Override
    protected BaseListAdapter<BaseSong> createAdapter() {
        // Reads hostActivity, so this must run after onCreate has set it.
        SongAdapter2 adapter = new SongAdapter2(hostActivity, 0, SongMenuAdapter.MENU_REMOVABLE);
        adapter.setMenuListener(this);
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments.
        playlist = getArguments().getParcelable("playlist");
        refreshEnabled = false;
        hostActivity = (TrackableActivity) getActivity();
    }

    @Override
    protected void onViewsReady() {
        titleView.setTitle(playlist.name);
        List<BaseSong> songs = DaoProvider.getPlaylistDao(hostActivity).getPlaylistSongs(playlist.id);
        adapter.replaceItems(songs);
    }

    @Override   // remove from playlist
    public void onSongShare(BaseSong song) {
        // The removal is written first and the list is then fully reloaded, so the adapter always
        // matches the store.
        DaoProvider.getPlaylistDao(hostActivity).removeSongFromPlaylist(playlist.id, song);
        List<BaseSong> songs = DaoProvider.getPlaylistDao(hostActivity).getPlaylistSongs(playlist.id);
        adapter.replaceItems(songs);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base class starts playback and opens the player before the click is logged.
        super.onItemClick(parent, view, position, id);
        AnalyticsUtils.logEvent(hostActivity, "click_song_list_pl");
    }
}
