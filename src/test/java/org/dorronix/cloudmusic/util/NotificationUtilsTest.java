/*
 * Drives MusicService under Robolectric and checks the notification it posts: song texts, play and
 * favor icons, the tap target and what each button does. The notification is read back from the
 * shadow NotificationManager, and its RemoteViews are inflated into real views so texts and icons
 * can be read. big() inflates anew on every call, because an inflated copy keeps the state it was
 * built from. Buttons are clicked through tap, which catches the service intent the click sent and
 * delivers it to the one service created per test instance.
 */
package org.dorronix.cloudmusic.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.player.PlayerController;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.service.MusicService;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.dorronix.cloudmusic.ui.player.PlayerActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.dorronix.cloudmusic.service.MusicServiceTest.deliver;
import static org.dorronix.cloudmusic.service.MusicServiceTest.songs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationUtilsTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * create() runs onCreate once. Robolectric does not start services on its own, so every intent
     * reaches this instance only through deliver.
     */
    private final ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup is by notification id 1000. It gives null once nothing is posted under that
        // id, which the check after close relies on.
        return shadowOf(nm).getNotification(1000);
    }

    private View big() {
        return notification().bigContentView.apply(app, new FrameLayout(app));
    }

    private static int icon(View views, int id) {
        // Reads the drawable resource the button's image was created from, so that icons can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) views.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a notification button and hands the service intent it sent to the service it resolves to. */
    private String tap(View views, int id) {
        views.findViewById(id).performClick();
        // The button's pending intent starts a service, which Robolectric only records. The test
        // therefore checks that the manifest resolves the intent to MusicService and then delivers
        // it by hand.
        Intent intent = shadowOf(app).peekNextStartedService();
        ResolveInfo target = app.getPackageManager().resolveService(intent, 0);
        assertNotNull("no service takes " + intent.getAction(), target);
        assertEquals(MusicService.class.getName(), target.serviceInfo.name);
        deliver(service);
        return intent.getAction();
    }

    private String current() {
        return PlaylistManager.getInstance(app).getCurrentSong().name;
    }

    @Test
    public void showsSongAndStateAndItsButtonsDriveTheService() {
        // Three songs, starting at index 0; as the assertions show, songs names them "Song 0",
        // "Artist 0" and onward.
        MusicService.sendPlaySongs(app, songs(3), 0);
        deliver(service);
        View normal = notification().contentView.apply(app, new FrameLayout(app));
        assertEquals("Song 0", ((TextView) normal.findViewById(R.id.item_song_name)).getText().toString());
        assertEquals("Artist 0", ((TextView) big().findViewById(R.id.item_song_artist)).getText().toString());
        assertEquals(R.drawable.ic_notification_play_pause, icon(big(), R.id.play_control_play));
        // The content intent opens a stack of activities with MainActivity below PlayerActivity,
        // so leaving the player lands on the main screen.
        Intent[] stack = shadowOf(notification().contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(PlayerActivity.class.getName(), stack[1].getComponent().getClassName());

        assertEquals("org.dorronix.cloudmusic.toggle", tap(big(), R.id.play_control_play));
        assertEquals(5, PlayerController.getInstance(app).getState());
        assertEquals(R.drawable.ic_notification_play_play, icon(big(), R.id.play_control_play));

        // This tap uses the small layout's next button, so both layouts are shown to reach the
        // service. The name is then read from a fresh inflation.
        tap(normal, R.id.play_control_next);
        assertEquals("Song 1", current());
        assertEquals("Song 1", ((TextView) big().findViewById(R.id.item_song_name)).getText().toString());
        // Previous and then next land back on Song 1, which shows that each direction moves by one
        // song.
        tap(big(), R.id.play_control_prev);
        assertEquals("Song 0", current());
        tap(big(), R.id.play_control_next);
        assertEquals("Song 1", current());

        // The song starts unmarked. The tap has to store it as a favorite and also repost the
        // notification with the favored icon.
        assertEquals(R.drawable.ic_notification_favor, icon(big(), R.id.play_control_favor));
        tap(big(), R.id.play_control_favor);
        assertTrue(DaoProvider.getFavoriteDao(app).isFavorite(PlaylistManager.getInstance(app).getCurrentSong()));
        assertEquals(R.drawable.ic_notification_favored, icon(big(), R.id.play_control_favor));

        // Close must set the controller state, remove the notification and make the service stop
        // itself.
        tap(big(), R.id.play_control_close);
        assertEquals(6, PlayerController.getInstance(app).getState());
        assertNull(notification());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
