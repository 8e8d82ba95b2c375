/*
 * Adapter for playlists. Each row shows the name, the song count and a cover taken from the song
 * that getLastSong returns for that playlist, with a placeholder when there is no such cover. Each
 * row's more button carries its Playlist as a tag; clicking it opens one shared menu dialog for
 * that playlist.
 */
package org.dorronix.cloudmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.model.Playlist;
import org.dorronix.cloudmusic.util.ImageLoadUtil;
import org.dorronix.cloudmusic.view.dialog.SongMenuDialog;

public class PlaylistAdapter extends BaseListAdapter<Playlist> implements View.OnClickListener {

    public PlaylistAdapter(Context context) {
        super(context, new ArrayList<Playlist>());
    }

    /**
     * Created on the first click in onClick and reused for every row after that.
     */
    private SongMenuDialog menuDialog = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PlaylistViewHolder viewHolder;
        if (view == null) {
            viewHolder = new PlaylistViewHolder();
            view = inflater.inflate(R.layout.item_playlist, parent, false);
            viewHolder.image = (ImageView) view.findViewById(R.id.item_playlist_image);
            viewHolder.name = (TextView) view.findViewById(R.id.item_playlist_name);
            viewHolder.count = (TextView) view.findViewById(R.id.item_playlist_count);
            viewHolder.moreButton = (ImageView) view.findViewById(R.id.item_playlist_more);
            viewHolder.moreButton.setOnClickListener(this);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PlaylistViewHolder) view.getTag();
        }
        Playlist playlist = getItem(position);
        viewHolder.name.setText(playlist.name);
        // String.format formats the count with the default locale.
        viewHolder.count.setText(String.format("%d songs", playlist.songNum));
        // Runs a database query on every bind of a row.
        BaseSong firstSong = DaoProvider.getPlaylistDao(context).getLastSong(playlist.id);
        if (firstSong != null && !TextUtils.isEmpty(firstSong.cover)) {
            ImageLoadUtil.displayImage(firstSong.cover, viewHolder.image);
        } else {
            // The placeholder also replaces any image left from a recycled row.
            viewHolder.image.setImageResource(R.drawable.ic_playlist_cover);
        }
        // Refreshed on each bind, so the button of a recycled row opens the menu for its current
        // playlist.
        viewHolder.moreButton.setTag(playlist);
        return view;
    }

    static class PlaylistViewHolder {
        ImageView image;
        TextView name;
        TextView count;
        ImageView moreButton;
    }

    private SongMenuDialog.PlaylistMenuListener listener;

    /**
     * Must be called before the first click on a more button; the listener is passed only when the
     * dialog is created, so later calls do not reach a dialog that already exists.
     */
    public void setListener(SongMenuDialog.PlaylistMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_playlist_more:
                Playlist playlist = (Playlist) v.getTag();
                if (playlist != null) {
                    if (menuDialog == null) {
                        menuDialog = new SongMenuDialog(context, SongMenuAdapter.MENU_PLAYLIST);
                        menuDialog.setPlaylistListener(listener);
                    }
                    menuDialog.showPlaylist(playlist);
                }
                break;
        }
    }
}
