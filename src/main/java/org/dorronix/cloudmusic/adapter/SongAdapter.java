/*
 * Adapter for song rows that shows the cover, name and artist, and highlights the name of the song
 * PlaylistManager reports as current. Each row's more button opens one shared menu dialog.
 * Subclasses can change menuItems and set listener, but both are read only when the dialog is
 * created on the first click.
 */
package org.dorronix.cloudmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.util.ImageLoadUtil;
import org.dorronix.cloudmusic.view.dialog.SongMenuDialog;

public class SongAdapter extends BaseListAdapter<BaseSong> implements View.OnClickListener {

    /**
     * Both colors are read from resources once, in the constructor.
     */
    protected int normalColor;
    private int highlightColor;

    /**
     * Item codes of the row menu (see SongMenuAdapter).
     */
    protected int[] menuItems = SongMenuAdapter.MENU_NO_LISTENER;

    public SongAdapter(Context context) {
        super(context, new ArrayList<BaseSong>());
        highlightColor = context.getResources().getColor(R.color.colorTheme);
        normalColor = context.getResources().getColor(R.color.white);
    }

    private SongMenuDialog menuDialog = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SongViewHolder viewHolder;
        if (view == null) {
            viewHolder = new SongViewHolder();
            view = inflater.inflate(R.layout.item_playing_song, parent, false);
            viewHolder.cover = (ImageView) view.findViewById(R.id.item_song_cover);
            viewHolder.content = (LinearLayout) view.findViewById(R.id.item_song_content);
            viewHolder.name = (TextView) view.findViewById(R.id.item_song_name);
            viewHolder.artist = (TextView) view.findViewById(R.id.item_song_artist);
            viewHolder.moreButton = (ImageView) view.findViewById(R.id.item_song_more);
            viewHolder.moreButton.setOnClickListener(this);
            // Made visible when the row is inflated.
            viewHolder.moreButton.setVisibility(View.VISIBLE);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SongViewHolder) view.getTag();
        }
        BaseSong song = getItem(position);
        // A null item leaves the row's previous contents in place.
        if (song != null) {
            // Sets the placeholder first, so a recycled row does not keep the previous song's
            // cover if the new one is not loaded.
            viewHolder.cover.setImageResource(R.color.item_song_cover_default);
            ImageLoadUtil.displayImage(song.cover, viewHolder.cover);
            viewHolder.name.setText(song.name);
            viewHolder.artist.setText(song.artist);
            viewHolder.moreButton.setTag(song);
            BaseSong currentSong = PlaylistManager.getInstance(context).getCurrentSong();
            // Both branches set a color, so a recycled row loses any earlier highlight.
            if (song.equals(currentSong)) {
                viewHolder.name.setTextColor(highlightColor);
            } else {
                viewHolder.name.setTextColor(normalColor);
            }
        }
        return view;
    }

    static class SongViewHolder {
        ImageView cover;
        LinearLayout content;
        TextView name;
        TextView artist;
        ImageView moreButton;
    }

    /**
     * Read only when the menu dialog is created; assigning it after the first click does not reach
     * the existing dialog.
     */
    protected SongMenuDialog.SongMenuListener listener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_song_more:
                BaseSong song = (BaseSong) v.getTag();
                if (song != null) {
                    if (menuDialog == null) {
                        // menuItems is read only here, on the first click.
                        menuDialog = new SongMenuDialog(context, menuItems);
                        menuDialog.setSongListener(listener);
                    }
                    menuDialog.showSong(song);
                }
                break;
        }
    }
}
