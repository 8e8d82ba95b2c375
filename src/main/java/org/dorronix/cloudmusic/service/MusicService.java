/*
 * Runs music playback as an Android service. Other components send it action intents through the
 * static send helpers, and onStartCommand turns each action into a call on the shared
 * PlayerController. The player reports back through the PlayerListener callbacks, which the
 * service rebroadcasts as local broadcasts, refreshing the notification after several of them. The
 * service registers itself as the controller's listener in onCreate, so callbacks reach it only
 * once the service has been created. Favoriting the current song and shutting the service down are
 * also handled as actions here.
 */
package org.dorronix.cloudmusic.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.player.PlayerController;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.player.PlayerListener;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.cloudmusic.util.NotificationUtils;
import org.dorronix.lib.utils.LoggerFactory;
import org.dorronix.lib.utils.Logger;

public class MusicService extends Service implements PlayerListener {

    Logger logger = LoggerFactory.getLogger(getClass());

    PlayerController playerController;

    MusicBinder binder = new MusicBinder();

    /**
     * Pauses if playing; otherwise restarts or resumes the current song, as decided in the toggle
     * branch of onStartCommand.
     */
    public static void sendToggle(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction("org.dorronix.cloudmusic.toggle");
        context.startService(intent);
    }

    /**
     * The playlist and start index are stored on the PlaylistManager synchronously, before the
     * intent is sent. So when the service handles play_song, playCurrent already sees the new
     * list.
     */
    public static void sendPlaySongs(Context context, List<BaseSong> songs, int index) {
        PlaylistManager.getInstance(context).setPlaylist(songs, index);

        Intent intent = new Intent(context, MusicService.class);
        intent.setAction("org.dorronix.cloudmusic.play_song");
        context.startService(intent);
    }

    /**
     * Handled by playPrevious in onStartCommand.
     */
    public static void sendPlayLast(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction("org.dorronix.cloudmusic.play_last");
        context.startService(intent);
    }

    public static void sendPlayNext(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction("org.dorronix.cloudmusic.play_next");
        context.startService(intent);
    }

    @Override
    public void onPlay() {
        logger.info("music change");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("dorronix_cloud_song_change"));
        NotificationUtils.refreshNotification(this);
    }

    /**
     * The current position is not put into the broadcast intent, so receivers have to read it from
     * the player themselves.
     */
    @Override
    public void onProgress(int current) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("dorronix_cloud_progress"));
    }

    @Override
    public void onError(MediaPlayer mp) {
        logger.info("music error");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("dorronix_cloud_song_error"));
        NotificationUtils.refreshNotification(this);
    }

    /**
     * As with progress, percent is only logged, and the broadcast carries no extras.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        logger.info("buffer update percent = " + percent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("dorronix_cloud_buffer_change"));
    }

    @Override
    public void onStarted() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("dorronix_cloud_song_play"));
        NotificationUtils.refreshNotification(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        logger.info("music complete");
    }

    @Override
    public void onPaused() {
        logger.info("music pause");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("dorronix_cloud_song_pause"));
        NotificationUtils.refreshNotification(this);
    }

    /**
     * Unlike pause and error, stopping does not refresh the notification; the stop action in
     * onStartCommand cancels it instead.
     */
    @Override
    public void onStopped() {
        logger.info("music stop");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("dorronix_cloud_song_stop"));
    }

    /**
     * Binding clients get a MusicBinder, which has no methods of its own, so control goes through
     * the start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The controller is a shared instance. Setting this service as its listener is what routes
        // player events into the broadcast callbacks above.
        playerController = PlayerController.getInstance(this);
        playerController.setListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, and then no action runs.
        if (intent != null) {
            String action = intent.getAction();
            if ("org.dorronix.cloudmusic.play_song".equals(action)) {
                playerController.playCurrent();
            } else if ("org.dorronix.cloudmusic.toggle".equals(action)) {
                if (playerController.isPlaying()) {
                    playerController.pause();
                } else {
                    // When getState returns 1 or 6, the current song is played again through
                    // playCurrent; any other non-playing state resumes with start.
                    int state = playerController.getState();
                    if (state == 1 || state == 6) {
                        playerController.playCurrent();
                    } else {
                        playerController.start();
                    }
                }
            } else if ("org.dorronix.cloudmusic.play_last".equals(action)) {
                playerController.playPrevious();
            } else if ("org.dorronix.cloudmusic.play_next".equals(action)) {
                playerController.playNext();
            } else if ("org.dorronix.cloudmusic.favor".equals(action)) {
                // If no song is current, nothing is changed, but the favor change broadcast and
                // notification refresh below still run.
                BaseSong song = PlaylistManager.getInstance(this).getCurrentSong();
                if (song != null) {
                    Map<String, String> params = new HashMap<>();
                    // Toggle the favorite state of the current song
                    if (DaoProvider.getFavoriteDao(this).isFavorite(song)) {
                        DaoProvider.getFavoriteDao(this).remove(song);
                        params.put("type", "1");
                    } else {
                        DaoProvider.getFavoriteDao(this).add(song);
                        params.put("type", "2");
                    }
                    // The event records type 1 for a removal and 2 for an addition, using the
                    // params map filled in the branch above.
                    AnalyticsUtils.logEventWithParams(this, "favor_a_song", params);
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("dorronix_cloud_favor_change"));
                NotificationUtils.refreshNotification(this);
            } else if ("org.dorronix.cloudmusic.stop".equals(action)) {
                // Stops playback, removes the notification, then ends the service, so a later send
                // helper starts a fresh service that runs onCreate again.
                playerController.stop();
                NotificationUtils.cancelNotification(this);
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public class MusicBinder extends Binder {

    }
}
