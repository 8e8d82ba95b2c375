/*
 * Plays one song at a time through a single Android MediaPlayer subclass and reports each step to
 * one optional PlayerListener. Songs come from PlaylistManager: playSong tears down any previous
 * player, builds a new one, prepares it asynchronously and lets onPrepared start playback once the
 * source is ready. Callers may call start or pause while preparation is still running; both only
 * set a flag that onPrepared reads. Completion and errors move the playlist on, or repeat the song
 * in play order 1, and a one-second Handler loop pushes progress in seconds to the listener while
 * a player exists.
 */
package org.dorronix.cloudmusic.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.lib.utils.Logger;
import org.dorronix.lib.utils.LoggerFactory;

public class PlayerController implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    private Logger logger = LoggerFactory.getLogger(getClass());

    private static volatile PlayerController instance = null;

    private Context context;

    /**
     * Null whenever nothing is loaded; set by playSong and set back to null only by stop, which
     * releases it first.
     */
    private TrackPlayer player = null;
    private PlayerListener listener = null;
    private Handler handler;
    private BaseSong currentSong = null;
    /**
     * Track length in whole seconds; -1 until onPrepared runs with autoPlay set, and reset to -1
     * by stop.
     */
    private int duration = -1;
    // 1 idle, 2 preparing, 3 prepared, 4 playing, 5 paused, 6 stopped
    private int state = 1;
    /**
     * Last buffering percentage (0–100) reported by the player; cleared to 0 on stop.
     */
    private int bufferPercent = 0;
    /**
     * Counts consecutive failures; onPrepared resets it, so only a run of errors with no
     * successful preparation between them adds up.
     */
    private int errorCount = 0;

    private PlayerController(Context context) {
        this.context = context;
        // Handler() binds to the looper of the thread that first calls getInstance, so progress
        // ticks run on that thread.
        handler = new Handler();
        currentSong = PlaylistManager.getInstance(this.context).getCurrentSong();
    }

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check inside the lock stops two threads from both building a controller; the
     * application context is kept so the singleton does not hold on to a caller's Context.
     */
    public static PlayerController getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayerController.class) {
                if (instance == null) {
                    instance = new PlayerController(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * While the player is still preparing this only asks onPrepared to start it; otherwise it
     * starts a prepared, paused player and begins the progress ticks.
     */
    public void start() {
        if (player != null) {
            logger.info("play");
            if (player.preparing) {
                // start as soon as preparation has finished
                state = 2;
                player.autoPlay = true;
                return;
            }
            if (!player.isPlaying()) {
                // Removing first keeps a single tick chain running even when start is called
                // repeatedly.
                handler.removeCallbacks(progressRunnable);
                handler.postDelayed(progressRunnable, 1000L);
                try {
                    player.start();
                    state = 4;
                    if (listener != null) {
                        listener.onStarted();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The position goes straight to MediaPlayer.seekTo, which takes milliseconds, unlike the
     * seconds returned by getPosition.
     */
    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void playSong(BaseSong song) {
        // Stopping first releases the old MediaPlayer, so at most one player is ever alive, even
        // when song is null and nothing new is played.
        stop();
        if (song != null) {
            AnalyticsUtils.logEvent(context, "play_a_song");
            player = new TrackPlayer();
            try {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnErrorListener(this);
                player.setOnInfoListener(this);
                player.setOnPreparedListener(this);
                player.setOnBufferingUpdateListener(this);
                player.setOnCompletionListener(this);
                String playUrl = song.getPlayUrl();
                logger.info(playUrl);
                player.setDataSource(playUrl);
                // preparing stays true until onPrepared; autoPlay makes onPrepared start playback
                // unless pause clears it first.
                player.preparing = true;
                player.autoPlay = true;
                state = 2;
                player.prepareAsync();
                if (listener != null) {
                    listener.onPlay();
                }
                // With preparing already true, this call only sets state 2 and autoPlay again and
                // returns; actual playback begins in onPrepared.
                start();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // A source that can't be set fails like one that can't be played.
                onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }

    }

    /**
     * During preparation this only cancels the pending auto start, so the state stays at 2
     * (preparing) and becomes 3 (prepared) rather than playing.
     */
    public void pause() {
        if (player != null) {
            logger.info("pause");
            if (player.preparing) {
                // do not start once preparation has finished
                player.autoPlay = false;
                state = 2;
                return;
            }
            if (player.isPlaying()) {
                try {
                    player.pause();
                    state = 5;
                    if (listener != null) {
                        listener.onPaused();
                    }
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Safe to call with no player loaded, in which case it does nothing and does not notify the
     * listener.
     */
    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Release and reset run in finally so the player is freed and dropped even when
                // stop throws, for example on a player that never finished preparing.
                player.release();
                player = null;
                state = 6;
                bufferPercent = 0;
                duration = -1;

                if (listener != null) {
                    listener.onStopped();
                }
            }
        }
    }

    public void playCurrent() {
        currentSong = PlaylistManager.getInstance(context).getCurrentSong();
        playSong(currentSong);
    }

    public void playNext() {

        currentSong = PlaylistManager.getInstance(context).next();
        playSong(currentSong);
    }

    public void playPrevious() {
        currentSong = PlaylistManager.getInstance(context).previous();
        playSong(currentSong);
    }

    public int getPosition() {
        if (player != null) {
            // Converts milliseconds to whole seconds by truncation: 61999 ms gives 61.
            return player.getCurrentPosition() / 1000;
        } else {
            return 0;
        }
    }

    public int getDuration() {
        return duration;
    }

    public int getState() {
        return state;
    }

    public int getBufferedPosition() {
        // Percent of the known duration in seconds: 40% of a 200-second track gives 40 * 200 / 100
        // = 80.
        return bufferPercent * getDuration() / 100;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        bufferPercent = percent;
        if (listener != null) {
            listener.onBufferingUpdate(mediaPlayer, percent);
        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (listener != null) {
            listener.onCompletion(mediaPlayer);
        }
        // play order 1 repeats the current song
        if (PlaylistManager.getInstance(context).getPlayOrder() != 1) {
            PlaylistManager.getInstance(context).next();
        }
        playCurrent();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        logger.error("onError what=" + what + ", extra=" + extra);
        errorCount++;
        logger.error("failed count = " + errorCount);
        // The ninth failure in a row stops playback and resets the counter instead of trying yet
        // another song.
        if (errorCount > 8) {
            stop();
            errorCount = 0;
            logger.error("failed too many times, stop play");
        } else if (PlaylistManager.getInstance(context).getPlayOrder() != 1) {
            playNext();
            logger.error("failed, play next");
        } else {
            stop();
        }
        if (listener != null) {
            listener.onError(mediaPlayer);
        }

        // Returning true tells MediaPlayer the error was handled, so it does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        logger.error("onInfo what=" + what + ", extra=" + extra);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Runs once per prepareAsync; it clears the preparing flag so later start and pause calls
        // act on the player directly.
        player.preparing = false;
        state = 3;
        if (player.autoPlay) {
            // MediaPlayer reports milliseconds, so a 215400 ms track is stored as 215 seconds;
            // when pause cleared autoPlay, duration stays -1.
            duration = player.getDuration() / 1000;
            logger.info(String.format("duration = %d秒", duration));
            player.autoPlay = false;
            start();
        }

        errorCount = 0;
    }

    /**
     * Reports the position in seconds once a second and re-posts itself; the chain ends as soon as
     * the listener or the player is null, such as after stop.
     */
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (listener != null && player != null) {
                listener.onProgress(player.getCurrentPosition() / 1000);

                if (handler != null) {
                    handler.postDelayed(this, 1000L);
                }
            }
        }

    };

    /**
     * A MediaPlayer that carries the two flags start, pause and onPrepared use to coordinate
     * across asynchronous preparation.
     */
    private class TrackPlayer extends MediaPlayer {
        public boolean preparing = false;
        public boolean autoPlay = false;
    }

}
