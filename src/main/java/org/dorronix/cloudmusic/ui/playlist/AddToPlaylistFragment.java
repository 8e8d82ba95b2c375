/*
 * Lists the stored playlists under a header row that starts playlist creation, and lets the user
 * play, rename or delete them through the adapter's menu callbacks. A row click either adds the
 * song from the arguments to that playlist (mode 1) or, inside a MainActivity, opens the
 * playlist's song list. Each create, rename or delete writes through the playlist DAO and then
 * reloads the whole list from it, so the adapter's contents come from the database rather than
 * being edited in place. A footer is shown on resume only while the player has a current song.
 */
package org.dorronix.cloudmusic.ui.playlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.PlaylistAdapter;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.model.Playlist;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.promotion.PremiumManager;
import org.dorronix.cloudmusic.service.MusicService;
import org.dorronix.cloudmusic.ui.ad.HideAdsActivity;
import org.dorronix.cloudmusic.ui.base.FooterFragment;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.dorronix.cloudmusic.ui.songlist.PlaylistFragment;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.cloudmusic.util.KeyboardUtils;
import org.dorronix.cloudmusic.view.dialog.AlertDialog;
import org.dorronix.cloudmusic.view.dialog.SongMenuDialog;
import org.dorronix.lib.TrackableActivity;
import org.dorronix.lib.utils.LoggerFactory;

public class AddToPlaylistFragment extends FooterFragment implements AdapterView.OnItemClickListener, SongMenuDialog.PlaylistMenuListener {
    TrackableActivity host;
    ListView listView;
    View headerView;
    PlaylistAdapter adapter;

    /**
     * 0 is the default browse mode; only 1, read from the arguments, makes a row click add the
     * song.
     */
    int mode = 0;
    BaseSong song;

    private void addHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_playlist_head, listView, false);
        listView.addHeaderView(headerView);
    }

    private void showRenameDialog(final Playlist playlist) {
        AlertDialog.Builder builder = new AlertDialog
                .Builder(host)
                .setTitle("Rename Playlist");
        View view = LayoutInflater.from(host).inflate(R.layout.layout_dialog_input, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);
        editText.setText(playlist.name);
        // Places the cursor after the current name so typing continues from its end.
        editText.setSelection(editText.length());
        builder.setContentView(view);
        builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = editText.getText().toString().trim();
                // The name is trimmed first, so a blank or spaces-only entry is rejected with a
                // toast and the playlist is left unchanged.
                if (TextUtils.isEmpty(name)) {
                    LoggerFactory.showToast(host, "Playlist name can not be empty.");
                } else {
                    // The passed object is changed in place before the update, and the list is
                    // then rebuilt from the DAO.
                    playlist.name = name;
                    DaoProvider.getPlaylistDao(host).updatePlaylist(playlist);
                    reloadPlaylists();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
        // The keyboard request is delayed 200 ms so the dialog has been shown and the field
        // attached before the keyboard is asked for.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(host, editText);
            }
        }, 200);
    }

    private void reloadPlaylists() {
        // Replaces all adapter items with a fresh read; used after every change and on each
        // resume.
        List<Playlist> playlists = DaoProvider.getPlaylistDao(host).getPlaylists();
        adapter.replaceItems(playlists);
    }

    private void showDeleteDialog(final Playlist playlist) {
        AlertDialog.Builder builder = new AlertDialog
                .Builder(host)
                .setTitle("Delete Playlist");
        builder.setMessage("Delete playlist \"" + playlist.name + "\"?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DaoProvider.getPlaylistDao(host).deletePlaylist(playlist.id);
                reloadPlaylists();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    private void showCreateDialog() {
        // Without premium, creating more than 10 playlists leads to the upgrade screen
        if (adapter.getCount() >= 10 && !PremiumManager.getInstance().isPremium()) {
            // Example: with 10 playlists and no premium, adapter.getCount() is 10, so the upgrade
            // screen opens instead of the dialog; with 9 the dialog appears. The header row is not
            // counted because it belongs to the ListView, not the adapter.
            startActivity(new Intent(host, HideAdsActivity.class));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog
                .Builder(host)
                .setTitle("New Playlist");
        View view = LayoutInflater.from(host).inflate(R.layout.layout_dialog_input, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);
        builder.setContentView(view);
        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    LoggerFactory.showToast(host, "Playlist name can not be empty.");
                } else {
                    // Only the name is set here before the DAO stores the playlist.
                    Playlist playlist = new Playlist();
                    playlist.name = name;
                    DaoProvider.getPlaylistDao(host).addPlaylist(playlist);
                    reloadPlaylists();
                    AnalyticsUtils.logEvent(host, "create_a_pl");
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(host, editText);
            }
        }, 200);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_listview, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        adapter = new PlaylistAdapter(host);
        // The adapter reports play, edit and delete requests back to this fragment through the
        // PlaylistMenuListener callbacks.
        adapter.setListener(this);
        // The header is added before setAdapter, which older ListView versions require, and it
        // takes position 0 in click callbacks.
        addHeader();
        initFooter();
        if (footerView != null) {
            // The footer is added as non-selectable, and only when initFooter produced one.
            listView.addFooterView(footerView, null, false);
        }
        listView.setAdapter(adapter);
        reloadPlaylists();
        return view;
    }

    @Override
    public void onPlaylistPlay(Playlist playlist) {
        if (playlist == null) {
            return;
        }
        // Plays the playlist from its first song; a null or empty song list does nothing.
        List<BaseSong> songs = DaoProvider.getPlaylistDao(host).getPlaylistSongs(playlist.id);
        if (songs != null && songs.size() != 0) {
            MusicService.sendPlaySongs(host, songs, 0);
        }
    }

    @Override
    public void onPlaylistEdit(Playlist playlist) {
        if (playlist == null) {
            return;
        }
        showRenameDialog(playlist);
    }

    @Override
    public void onPlaylistDelete(Playlist playlist) {
        if (playlist == null) {
            return;
        }
        showDeleteDialog(playlist);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // host is set here so the adapter and dialogs created later have a context; a host that is
        // not a TrackableActivity makes this cast fail.
        host = (TrackableActivity) getActivity();
        Bundle data = getArguments();
        if (data != null) {
            mode = data.getInt("extra_type", 0);
            if (mode == 1) {
                song = data.getParcelable("extra_song");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row at position 0 creates a new playlist
        if (position == 0) {
            showCreateDialog();
            return;
        }
        // Subtracting the header count maps list positions to adapter indices: with one header,
        // position 1 is playlist 0.
        Playlist playlist = adapter.getItem(position - listView.getHeaderViewsCount());
        if (playlist == null) {
            return;
        }
        if (mode == 1) {
            if (song != null) {
                // A song already in the playlist gets a toast and the screen stays open, so
                // another playlist can be picked.
                if (DaoProvider.getPlaylistDao(host).containsSong(playlist.id, song)) {
                    LoggerFactory.showToast(host, "Exists in this playlist");
                } else {
                    DaoProvider.getPlaylistDao(host).addSongToPlaylist(playlist.id, song);
                    // After a successful add, the hosting activity closes, ending the picker.
                    host.finish();
                    AnalyticsUtils.logEvent(host, "add_song_to_pl");
                }
            }
        } else if (host instanceof MainActivity) {
            // In browse mode inside MainActivity, the chosen playlist is passed under "playlist"
            // to a new PlaylistFragment shown through pushFragment.
            PlaylistFragment fragment = new PlaylistFragment();
            Bundle data = new Bundle();
            data.putParcelable("playlist", playlist);
            fragment.setArguments(data);
            ((MainActivity) host).pushFragment(fragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The footer is rechecked on every resume, because whether a current song exists can
        // change while this screen is paused.
        if (PlaylistManager.getInstance(getContext()).getCurrentSong() == null) {
            hideFooter();
        } else {
            showFooter();
        }
        // Reloading here picks up playlist changes made on other screens while this one was
        // paused.
        reloadPlaylists();
    }
}
