package org.dorronix.cloudmusic.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.model.Playlist;
import org.dorronix.cloudmusic.view.typed.TypedTextView;
import org.dorronix.lib.utils.ScreenUtils;

/**
 * The entries of SongMenuDialog, one text row per item code. The codes are the ones
 * SongMenuDialog.onItemClick switches on: 0 play, 1 add to queue, 2 favorite, 3 add to playlist,
 * 4 share, 8 download for a song; 5 rename, 6 delete, 7 play for a playlist.
 * <p>
 * Each menu lists only codes that do something on the screens using it: the song lists play from
 * the song (0), and the dialog itself toggles the favorite (2) and opens the playlist picker (3).
 * The queue takes code 8 and playlist songs take code 4 as "remove" (PlayingListActivity and
 * PlaylistFragment), which is how those two codes are labelled. Lists that set no listener (the
 * search results, the player's song list page) take MENU_NO_LISTENER, whose entries the dialog
 * handles itself.
 */
public class SongMenuAdapter extends BaseListAdapter<Integer> {

    public static final int[] MENU_SONG = {0, 2, 3};

    public static final int[] MENU_NO_LISTENER = {2, 3};

    public static final int[] MENU_QUEUE = {0, 2, 3, 8};

    public static final int[] MENU_REMOVABLE = {0, 2, 3, 4};

    public static final int[] MENU_PLAYLIST = {7, 5, 6};

    private BaseSong song;

    private Playlist playlist;

    public SongMenuAdapter(Context context, int[] items, BaseSong song) {
        super(context, new ArrayList<Integer>());
        for (int item : items) {
            this.items.add(item);
        }
        this.song = song;
    }

    public SongMenuAdapter(Context context, Playlist playlist) {
        this(context, MENU_PLAYLIST, null);
        this.playlist = playlist;
    }

    /**
     * Redraws the rows, as the favorite entry's label follows the song.
     */
    public void setSong(BaseSong song) {
        this.song = song;
        notifyDataSetChanged();
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    public int getMenuItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TypedTextView(context);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dp2px(context, 48)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(ScreenUtils.dp2px(context, 20), 0, ScreenUtils.dp2px(context, 20), 0);
            row.setTextSize(15);
            row.setTextColor(0xff333333);
        }
        row.setText(getLabel(getMenuItem(position)));
        return row;
    }

    private String getLabel(int code) {
        switch (code) {
            case 0:
                return "Play";
            case 2:
                return DaoProvider.getFavoriteDao(context).isFavorite(song)
                        ? "Remove from Favorites" : "Add to Favorites";
            case 3:
                return "Add to Playlist";
            case 4:
                return "Remove from Playlist";
            case 5:
                return "Rename";
            case 6:
                return "Delete";
            case 7:
                return "Play";
            case 8:
                return "Remove from Queue";
        }
        return "";
    }
}
