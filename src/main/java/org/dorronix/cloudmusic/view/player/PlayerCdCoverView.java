/*
 * Vertical, horizontally centered wrapper that holds a SongDiscView and a buffering label. It
 * forwards rotation start and stop to the disc and loads a song's cover into the disc through
 * ImageLoadUtil.
 */
package org.dorronix.cloudmusic.view.player;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.util.ImageLoadUtil;

public class PlayerCdCoverView extends LinearLayout {

    private SongDiscView discView;
    private TextView bufferingView;

    public PlayerCdCoverView(Context context) {
        super(context);
        initView(context);
    }

    public void startRotation() {
        discView.startRotation();
    }

    public void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // With a non-null root and no attach flag, inflate attaches the layout to this view, so
        // the disc and the label are found among its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_player_cd_cover, this);
        discView = (SongDiscView) view.findViewById(R.id.play_cover_view);
        bufferingView = (TextView) view.findViewById(R.id.buffering_text);
    }

    public void stopRotation() {
        discView.stopRotation();
    }

    public void showBuffering() {
        bufferingView.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the label's space, so the disc does not shift when
     * buffering toggles.
     */
    public void hideBuffering() {
        bufferingView.setVisibility(INVISIBLE);
    }

    public void setSong(BaseSong song) {
        ImageLoadUtil.displayImage(song.cover, discView);
    }
}
