/*
 * Mini player bar that mirrors the current song and playback state and forwards taps. Data is
 * pulled on demand: refreshSongInfo reads the current song from PlaylistManager and duration and
 * position from PlayerController, and refreshPlayState shows or hides the whole bar and picks the
 * play button icon. The bar therefore only changes when these methods are called. Taps either open
 * an activity or send a command through MusicService's static helpers rather than touching the
 * player directly.
 */
package org.dorronix.cloudmusic.view.player;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.player.PlayerController;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.service.MusicService;
import org.dorronix.cloudmusic.ui.player.PlayerActivity;
import org.dorronix.cloudmusic.ui.songlist.PlayingListActivity;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.cloudmusic.util.ImageLoadUtil;

public class PlayControlView extends RelativeLayout implements View.OnClickListener {

    ImageView coverView;
    TextView nameView;
    TextView artistView;
    ImageView listButton;
    ImageView nextButton;
    ImageView playButton;
    PlayControlProgressView progressView;

    public PlayControlView(Context context) {
        super(context);
        initViews(context);
    }

    public PlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_play_control_view, this, true);

        coverView = (ImageView) view.findViewById(R.id.play_control_cover);
        nameView = (TextView) view.findViewById(R.id.play_control_name);
        artistView = (TextView) view.findViewById(R.id.play_control_artist);
        playButton = (ImageView) view.findViewById(R.id.play_control_play);
        nextButton = (ImageView) view.findViewById(R.id.play_control_next);
        listButton = (ImageView) view.findViewById(R.id.play_control_list);
        progressView = (PlayControlProgressView) view.findViewById(R.id.play_control_progress);

        // Clicks on the content area and on the three buttons all arrive at onClick, which tells
        // them apart by view id.
        view.findViewById(R.id.play_control_content).setOnClickListener(this);
        listButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Does nothing when no song is current, which leaves the last shown info in place. Progress is
     * only set here, so the bar advances only as often as this is called; duration becomes the max
     * and position the progress, both in the unit PlayerController reports.
     */
    public void refreshSongInfo() {
        BaseSong song = PlaylistManager.getInstance(getContext()).getCurrentSong();
        if (song != null) {
            ImageLoadUtil.displayImage(song.cover, coverView);
            nameView.setText(song.name);
            artistView.setText(song.artist);
            progressView.setMax(PlayerController.getInstance(getContext()).getDuration());
            progressView.setProgress(PlayerController.getInstance(getContext()).getPosition());
        }
    }

    /**
     * With no current song the bar is GONE and takes no layout space. Otherwise only state 4 shows
     * the pause icon, and every other state shows the play icon.
     */
    public void refreshPlayState() {
        if (PlaylistManager.getInstance(getContext()).getCurrentSong() == null) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            int state = PlayerController.getInstance(getContext()).getState();
            if (state == 4) {
                playButton.setImageResource(R.drawable.ic_playbar_btn_pause);
            } else if (state == 5
                    || state == 3
                    || state == 1
                    || state == 6) {
                playButton.setImageResource(R.drawable.ic_playbar_btn_play);
            } else {
                playButton.setImageResource(R.drawable.ic_playbar_btn_play);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_control_content:

                // Guarded so that the full player opens, and the event is logged, only when there
                // is a song to show.
                if (PlaylistManager.getInstance(getContext()).getCurrentSong() != null) {
                    Intent intent = new Intent(getContext(), PlayerActivity.class);
                    getContext().startActivity(intent);
                    AnalyticsUtils.logEvent(getContext(), "click_play_control");
                }
                break;
            case R.id.play_control_play:
                MusicService.sendToggle(getContext());
                break;
            // The playing list opens whether or not a song is current.
            case R.id.play_control_list:
                Intent intent = new Intent(getContext(), PlayingListActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.play_control_next:
                MusicService.sendPlayNext(getContext());
                break;
        }
    }
}
