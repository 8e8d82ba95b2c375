/*
 * Builds and posts the ongoing playback notification for the playlist manager's current song. The
 * notification has a compact layout and, from Jelly Bean on, an expanded layout. Both layouts show
 * the title, the artist, the cover and the play state, and their buttons fire service intents in
 * this package. If the cover is not yet available, a default is shown and a preload is started.
 * When the preload completes, the notification is rebuilt once more with preloading turned off.
 */
package org.dorronix.cloudmusic.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.player.PlayerController;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.ui.player.PlayerActivity;
import org.dorronix.lib.utils.Logger;

public class NotificationUtils {

    /**
     * Rebuilds with cover preloading turned on.
     */
    public static void refreshNotification(Context context) {
        showNotification(context, true);
    }

    /**
     * Does nothing when there is no current song, so any notification already posted stays as it
     * was.
     */
    public static void showNotification(Context context, boolean loadBigImage) {
        BaseSong song = PlaylistManager.getInstance(context).getCurrentSong();
        if (song != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.ic_notification);
            // Ongoing and not auto-cancelled, so the user cannot swipe it away; only
            // cancelNotification removes it.
            builder.setOngoing(true);
            builder.setAutoCancel(false);
            builder.setContent(buildNormalRemoteViews(context, song, loadBigImage));
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);

            Intent notificationIntent = new Intent(context, PlayerActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(PlayerActivity.class);
            stackBuilder.addNextIntent(notificationIntent);
            // The task stack includes the player's parent activities, so Back from the opened
            // player goes to them instead of leaving the app.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);
            Notification notification = builder.build();

            // expanded layout
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification.bigContentView = buildBigRemoteViews(context, song);
            }

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 1000 is shared with cancelNotification; posting again with it replaces the
            // existing notification instead of adding one.
            nm.notify(1000, notification);
        }
    }

    public static void cancelNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1000);
    }

    /**
     * loadBigImage only decides whether a missing cover triggers a preload. Trace: with no cover
     * available and loadBigImage true, the default colour is shown and a preload starts. On
     * completion, showNotification(context, false) rebuilds the notification. If the cover is
     * still null then, no further preload runs, which prevents a loop.
     */
    private static RemoteViews buildNormalRemoteViews(final Context context, BaseSong song, boolean loadBigImage) {
        RemoteViews contentView =
                new RemoteViews(context.getPackageName(), R.layout.layout_notification_play_normal);
        contentView.setTextViewText(R.id.item_song_name, song.name);
        contentView.setTextViewText(R.id.item_song_artist, song.artist);
        // When this returns null, the cover is left unset unless a preload is started below.
        Bitmap bitmap = ImageLoadUtil.loadBitmap(context, song.cover);
        if (bitmap != null) {
            contentView.setImageViewBitmap(R.id.item_song_cover, bitmap);
        } else if (loadBigImage){
            contentView.setImageViewResource(R.id.item_song_cover, R.color.item_song_cover_default);
            // rebuild the notification once the cover has been loaded
            ImageLoadUtil.preloadImage(context, song.cover, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    showNotification(context, false);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        // While the music is playing the button shows the pause icon, and while it is paused it
        // shows the play icon.
        if (PlayerController.getInstance(context).isPlaying()) {
            contentView.setImageViewResource(R.id.play_control_play, R.drawable.ic_notification_play_pause);
        } else {
            contentView.setImageViewResource(R.id.play_control_play, R.drawable.ic_notification_play_play);
        }

        // Each button is tied to its own action string. Because intent equality compares actions,
        // the shared request code 0 still yields distinct PendingIntents.
        Intent intent = new Intent("org.dorronix.cloudmusic.toggle");
        intent.setPackage(context.getPackageName());
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
        // creating a second one.
        PendingIntent togglePendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.play_control_play, togglePendingIntent);

        intent = new Intent("org.dorronix.cloudmusic.play_next");
        intent.setPackage(context.getPackageName());
        PendingIntent nextPendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.play_control_next, nextPendingIntent);

        intent = new Intent("org.dorronix.cloudmusic.stop");
        intent.setPackage(context.getPackageName());
        PendingIntent closePendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.play_control_close, closePendingIntent);

        return contentView;
    }

    /**
     * Unlike the compact layout, this one never preloads the cover, and it adds previous-track and
     * favourite buttons.
     */
    private static RemoteViews buildBigRemoteViews(final Context context, BaseSong song) {
        RemoteViews contentView =
                new RemoteViews(context.getPackageName(), R.layout.layout_notification_play_big);
        contentView.setTextViewText(R.id.item_song_name, song.name);
        contentView.setTextViewText(R.id.item_song_artist, song.artist);

        Bitmap bitmap = ImageLoadUtil.loadBitmap(context, song.cover);
        if (bitmap != null) {
            Logger.log("normal bitmap is not null");
            contentView.setImageViewBitmap(R.id.item_song_cover, bitmap);
        } else {
            Logger.log("normal bitmap is null");
            contentView.setImageViewResource(R.id.item_song_cover, R.color.item_song_cover_default);
        }

        if (PlayerController.getInstance(context).isPlaying()) {
            contentView.setImageViewResource(R.id.play_control_play, R.drawable.ic_notification_play_pause);
        } else {
            contentView.setImageViewResource(R.id.play_control_play, R.drawable.ic_notification_play_play);
        }

        // The favourite icon reflects the favourites store at build time, so a change shows only
        // when the notification is rebuilt.
        if (DaoProvider.getFavoriteDao(context).isFavorite(song)) {
            contentView.setImageViewResource(R.id.play_control_favor, R.drawable.ic_notification_favored);
        } else {
            contentView.setImageViewResource(R.id.play_control_favor, R.drawable.ic_notification_favor);
        }
        // The same toggle, next and stop actions as the compact layout, plus play_last and favor.
        PendingIntent pi = PendingIntent.getService(context, 0,
                new Intent("org.dorronix.cloudmusic.toggle").setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.play_control_play, pi);

        pi = PendingIntent.getService(context, 0,
                new Intent("org.dorronix.cloudmusic.play_next").setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.play_control_next, pi);

        pi = PendingIntent.getService(context, 0,
                new Intent("org.dorronix.cloudmusic.play_last").setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.play_control_prev, pi);

        pi = PendingIntent.getService(context, 0,
                new Intent("org.dorronix.cloudmusic.stop").setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.play_control_close, pi);

        pi = PendingIntent.getService(context, 0,
                new Intent("org.dorronix.cloudmusic.favor").setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.play_control_favor, pi);

        return contentView;
    }
}
