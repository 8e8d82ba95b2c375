/*
 * Presents a list of actions for either a single song or a playlist and dispatches the chosen
 * action. The constructor picks either a centered rounded look or a full-width bottom sheet, based
 * on AppConfig's list type. showSong or showPlaylist then fills the header and hands the subject
 * to a SongMenuAdapter, which is created on the first show and reused afterwards; it then shows
 * the dialog and logs an analytics event. onItemClick asks the adapter for the menu code of the
 * tapped row and acts on it, either through the registered listeners or directly. It then always
 * dismisses the dialog and logs the code. The song and playlist fields keep whatever was shown
 * last, and listeners should be set before any row is tapped.
 */
package org.dorronix.cloudmusic.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.SongMenuAdapter;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.model.Playlist;
import org.dorronix.cloudmusic.promotion.AppConfig;
import org.dorronix.cloudmusic.ui.playlist.AddToPlaylistActivity;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.cloudmusic.util.ImageLoadUtil;
import org.dorronix.lib.utils.ScreenUtils;

public class SongMenuDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * The context passed in; the add-to-playlist action casts it to Activity.
     */
    Context context;
    BaseSong song;
    ImageView coverView;
    TextView nameView;
    TextView artistView;
    ListView listView;
    Button cancelButton;
    LinearLayout layout;
    SongMenuAdapter adapter;
    /**
     * Menu codes handed to the adapter when the first show is showSong; showPlaylist builds the
     * adapter without them.
     */
    int[] menuItems;

    /**
     * Playlist from the latest showPlaylist. The song field keeps the latest showSong, and neither
     * call clears the other field.
     */
    Playlist playlist;

    /**
     * Both listeners are optional. Each dispatch checks for null, and when a listener is missing
     * the tap does nothing beyond dismissing and logging.
     */
    private SongMenuListener songListener;

    private PlaylistMenuListener playlistListener;

    public SongMenuDialog(Context context, int[] menuItems) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.menuItems = menuItems;
        setContentView(R.layout.dialog_song_menu);
        coverView = (ImageView) findViewById(R.id.item_song_cover);
        nameView = (TextView) findViewById(R.id.item_song_name);
        artistView = (TextView) findViewById(R.id.item_song_artist);
        listView = (ListView) findViewById(R.id.listview);
        cancelButton = (Button) findViewById(R.id.dialog_btn_cancel);
        layout = (LinearLayout) findViewById(R.id.linear_layout_1);
        
        cancelButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        
        // list type 0 shows a centered rounded dialog, any other a full-width bottom sheet
        int displayType = AppConfig.getInstance().getListType();
        if(displayType == 0){
            lp.width = ScreenUtils.dp2px(context, 295.0F);
            layout.setBackgroundResource(R.drawable.shape_dialog_bg);
            cancelButton.setBackgroundResource(R.drawable.dialog_btn_radius_bg);
        } else {
            // Bottom-sheet mode spans the full screen width and slides in with its own window
            // animation.
            lp.width = ScreenUtils.getScreenWidth(getContext());
            window.setWindowAnimations(R.style.song_menu_dialog_animation);
            window.setGravity(Gravity.BOTTOM);
            
            layout.setBackgroundResource(R.color.white);
            cancelButton.setBackgroundResource(R.drawable.dialog_btn_rect_bg);
        }
        
        // The attributes are written once, after both branches, so the width chosen in either
        // branch takes effect.
        window.setAttributes(lp);
    }

    public void showSong(BaseSong song) {
        // The adapter is created only on the first show. Later calls reuse it and pass the new
        // song through setSong.
        if (adapter == null) {
            adapter = new SongMenuAdapter(getContext(), menuItems, song);
            listView.setAdapter(adapter);
        }

        this.song = song;
        // The placeholder is set first so the previous cover is cleared before the new image is
        // requested.
        coverView.setImageResource(R.color.item_song_cover_default);
        ImageLoadUtil.displayImage(song.cover, coverView);
        nameView.setText(song.name);
        artistView.setText(song.artist);

        adapter.setSong(this.song);
        super.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("source", "song");
        AnalyticsUtils.logEventWithParams(context, "show_song_menu", params);
    }

    public void showPlaylist(Playlist playlist) {
        if (adapter == null) {
            adapter = new SongMenuAdapter(getContext(), playlist);
            listView.setAdapter(adapter);
        }
        this.playlist = playlist;

        nameView.setText(playlist.name);
        // Example: a songNum of 12 gives the subtitle "12 songs".
        artistView.setText(String.format("%d songs", playlist.songNum));
        coverView.setImageResource(R.drawable.ic_playlist_cover);
        // The cover stays as the playlist icon unless the playlist's last song exists and has a
        // non-empty cover.
        BaseSong song = DaoProvider.getPlaylistDao(context).getLastSong(playlist.id);
        if (song != null && !TextUtils.isEmpty(song.cover)) {
            ImageLoadUtil.displayImage(song.cover, coverView);
        }
        adapter.setPlaylist(this.playlist);
        super.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("source", "pl");
        AnalyticsUtils.logEventWithParams(context, "show_song_menu", params);
    }

    public void setPlaylistListener(PlaylistMenuListener listener) {
        playlistListener = listener;

    }

    public void setSongListener(SongMenuListener listener) {
        songListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so subtracting them gives the adapter index; with
        // one header, position 1 maps to index 0.
        int menuItem = adapter.getMenuItem(position - listView.getHeaderViewsCount());
        // Codes 0, 1, 4 and 8 go to song listener calls, and codes 5, 6 and 7 go to playlist
        // listener calls. Codes 2 and 3 are handled here.
        switch (menuItem) {
            case 0:
                if (songListener != null) {
                    songListener.onSongPlayNext(song);
                }
                break;
            case 1:
                if (songListener != null) {
                    songListener.onSongAddToQueue(song);
                }
                break;
            case 8:
                if (songListener != null) {
                    songListener.onSongDownload(song);
                }
                break;
            case 2:
                // Toggles the song's favorite state in the database, logging a different source
                // value for a removal than for an addition.
                Map<String, String> params = new HashMap<String, String>();
                if (DaoProvider.getFavoriteDao(getContext()).isFavorite(song)) {
                    DaoProvider.getFavoriteDao(getContext()).remove(song);
                    params.put("source", "5");
                } else {
                    DaoProvider.getFavoriteDao(getContext()).add(song);
                    params.put("source", "6");
                }
                AnalyticsUtils.logEventWithParams(context, "favor_a_song", params);
                if (songListener != null) {
                    songListener.onSongPlay(song);
                }
                break;
            case 3:
                Intent intent = new Intent(getContext(), AddToPlaylistActivity.class);
                intent.putExtra("extra_song", song);
                // Throws ClassCastException unless the dialog was created with an Activity
                // context.
                Activity activity = (Activity) context;
                activity.startActivity(intent);
                // Replaces the default transition so the add-to-playlist screen enters from the
                // bottom.
                activity.overridePendingTransition(R.anim.activity_in_from_bottom,
                        R.anim.activity_stay);
                if (songListener != null) {
                    songListener.onSongAddToPlaylist(song);
                }
                break;
            case 5:
                if (playlistListener != null) {
                    playlistListener.onPlaylistEdit(playlist);
                }
                break;
            case 6:
                if (playlistListener != null) {
                    playlistListener.onPlaylistDelete(playlist);
                }
                break;
            case 4:
                if (songListener != null) {
                    songListener.onSongShare(song);
                }
                break;
            case 7:
                if (playlistListener != null) {
                    playlistListener.onPlaylistPlay(playlist);
                }
                break;
        }
        // Runs for every row, including codes that no case matches, so the menu always closes
        // after a tap.
        dismiss();

        Map<String, String> params = new HashMap<String, String>();
        // The logged type is the raw menu code; for example, the add-to-playlist action logs "3".
        params.put("type", String.valueOf(menuItem));
        AnalyticsUtils.logEventWithParams(context, "click_song_menu", params);
    }

    /**
     * Callbacks the host implements for song actions; the dialog passes the song from the latest
     * showSong.
     */
    public interface SongMenuListener {
        void onSongPlay(BaseSong song);

        void onSongPlayNext(BaseSong song);

        void onSongAddToQueue(BaseSong song);

        void onSongAddToPlaylist(BaseSong song);

        void onSongShare(BaseSong song);

        void onSongDownload(BaseSong song);
    }

    /**
     * Callbacks for playlist actions; each receives the playlist from the latest showPlaylist.
     */
    public interface PlaylistMenuListener {
        void onPlaylistPlay(Playlist playlist);

        void onPlaylistEdit(Playlist playlist);

        void onPlaylistDelete(Playlist playlist);
    }
}
