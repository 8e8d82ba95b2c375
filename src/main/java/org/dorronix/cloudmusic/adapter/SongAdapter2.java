package org.dorronix.cloudmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.util.TimeUtils;
import org.dorronix.cloudmusic.view.dialog.SongMenuDialog;

/**
 * Song rows for the song list screens: SongAdapter's row (cover, name, artist, menu button, the
 * current song highlighted) with a chosen row menu and a display mode.
 * <p>
 * Mode 0 shows songs. Mode 1 shows entries that are names to look up rather than songs to play
 * (the chart types whose taps start a search), so their rows have no menu button and no
 * current-song highlight. showIndex puts the row's 1-based position before the name, and
 * showDuration (set by the search result lists) puts the length after the artist.
 */
public class SongAdapter2 extends SongAdapter {

    private int mode;

    private boolean showIndex;

    private boolean showDuration = false;

    public SongAdapter2(Context context) {
        this(context, 0);
    }

    public SongAdapter2(Context context, int mode) {
        this(context, mode, SongMenuAdapter.MENU_SONG);
    }

    public SongAdapter2(Context context, int mode, int[] menu) {
        this(context, mode, menu, false);
    }

    public SongAdapter2(Context context, int mode, int[] menu, boolean showIndex) {
        super(context);
        this.mode = mode;
        this.menuItems = menu;
        this.showIndex = showIndex;
    }

    public void setShowDuration(boolean showDuration) {
        this.showDuration = showDuration;
    }

    /**
     * Takes effect when the row menu is first opened, as SongAdapter hands it to the dialog then.
     */
    public void setMenuListener(SongMenuDialog.SongMenuListener listener) {
        this.listener = listener;
    }

    public BaseSong getSong(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        SongViewHolder viewHolder = (SongViewHolder) view.getTag();
        viewHolder.moreButton.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        BaseSong song = getItem(position);
        if (song != null) {
            if (mode == 1) {
                viewHolder.name.setTextColor(normalColor);
            }
            if (showIndex) {
                viewHolder.name.setText((position + 1) + ". " + song.name);
            }
            if (showDuration) {
                // Durations are in milliseconds (SoundCloud tracks).
                String artist = song.artist == null ? "" : song.artist + "  ";
                viewHolder.artist.setText(artist + TimeUtils.formatDuration((int) (song.duration / 1000)));
            }
        }
        return view;
    }
}
