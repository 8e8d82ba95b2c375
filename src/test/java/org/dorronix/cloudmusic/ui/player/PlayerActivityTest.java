/*
 * Drives PlayerActivity against a MusicService built in the test and checks the title, the
 * progress bar, the play toggle, next and previous, the play order cycle, the favorite toggle and
 * the queue page. Commands that the screen sends to the service take effect only when
 * deliver(service), borrowed from MusicServiceTest, hands them over. The PlayerController and
 * PlaylistManager singletons hold the playback state that the assertions read. The steps run in
 * one chain, each starting from the song, position and order the step before left behind.
 */
package org.dorronix.cloudmusic.ui.player;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.player.PlayerController;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.service.MusicService;
import org.dorronix.cloudmusic.ui.playlist.AddToPlaylistActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.dorronix.cloudmusic.service.MusicServiceTest.deliver;
import static org.dorronix.cloudmusic.service.MusicServiceTest.songs;
import static org.dorronix.cloudmusic.ui.songlist.PlayingListActivityTest.labels;
import static org.dorronix.cloudmusic.ui.songlist.PlayingListActivityTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerActivityTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built and created once for each test instance, so every delivered command reaches this one
     * service.
     */
    private final ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
    private PlayerActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Compares a view's background by the resource id it was created from, using the Robolectric
     * shadow, so a check names the icon without comparing images.
     */
    private int background(int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * The click sends a command and deliver makes the service act on it. The order and favor
     * buttons below are clicked without this because their results are checked without the
     * service.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        deliver(service);
    }

    @Test
    public void showsSongStateProgressAndItsButtonsWork() {
        // Queued before the activity exists, so the screen opens on Song 0 with its artist.
        MusicService.sendPlaySongs(app, songs(3), 0);
        // 20 minutes: under Robolectric each idle with the disc spinning moves the clock ~48 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1200000, 0));
        activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        assertEquals("Song 0", text(R.id.play_text_title));
        assertEquals("Artist 0", text(R.id.play_text_artist));
        // Nothing has been delivered yet, so playback has not started and the toggle still offers
        // play.
        assertEquals(R.drawable.play_btn_play, background(R.id.play_btn_toggle_song));

        // Once the play command is delivered, the toggle switches to pause and the 1200000 ms
        // duration shows as "20:00".
        deliver(service);
        assertEquals(R.drawable.play_btn_pause, background(R.id.play_btn_toggle_song));
        assertEquals("20:00", text(R.id.song_duration));
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        // The bar counts seconds: 1200000 ms / 1000 = 1200.
        assertEquals(1200, seekBar.getMax());
        int shown = seekBar.getProgress();
        // Three seconds of main-looper time move the bar by 3, and the time text is
        // minutes:seconds, so a value of 75 would read "01:15".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shown += 3;
        assertEquals(shown, seekBar.getProgress());
        assertEquals(String.format("%02d:%02d", shown / 60, shown % 60), text(R.id.song_time));
        // while the thumb is dragged, progress ticks leave it where the user holds it
        activity.onStartTrackingTouch(seekBar);
        seekBar.setProgress(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(600, seekBar.getProgress());

        // Pausing through the service brings back the play icon and changes the state the
        // controller reports.
        tap(R.id.play_btn_toggle_song);
        assertEquals(R.drawable.play_btn_play, background(R.id.play_btn_toggle_song));
        assertEquals(5, PlayerController.getInstance(app).getState());
        seekBar.setProgress(100);
        // Releasing the thumb at 100 seeks there, and the controller then reports 100 as its
        // position.
        activity.onStopTrackingTouch(seekBar);
        idle();
        assertEquals(100, PlayerController.getInstance(app).getPosition());
        tap(R.id.play_btn_next_song);
        assertEquals("Song 1", text(R.id.play_text_title));

        // Each press moves to the next order: shuffle (value 2), then single repeat, then loop
        // (value 0), which the three presses go through in turn.
        activity.findViewById(R.id.play_btn_order).performClick();
        assertEquals(2, PlaylistManager.getInstance(app).getPlayOrder());
        assertEquals(R.drawable.ic_play_shuffle, background(R.id.play_btn_order));
        activity.findViewById(R.id.play_btn_order).performClick();
        assertEquals(R.drawable.ic_play_one, background(R.id.play_btn_order));
        activity.findViewById(R.id.play_btn_order).performClick();
        assertEquals(0, PlaylistManager.getInstance(app).getPlayOrder());
        assertEquals(R.drawable.ic_play_loop, background(R.id.play_btn_order));
        // after leaving shuffle, previous steps from the current song in the queue
        tap(R.id.play_btn_last_song);
        assertEquals("Song 0", text(R.id.play_text_title));

        // Each press flips the current song in the favorites store and switches the icon between
        // loved and love.
        activity.findViewById(R.id.play_btn_favor).performClick();
        assertTrue(DaoProvider.getFavoriteDao(app).isFavorite(PlaylistManager.getInstance(app).getCurrentSong()));
        assertEquals(R.drawable.ic_play_loved, background(R.id.play_btn_favor));
        activity.findViewById(R.id.play_btn_favor).performClick();
        assertFalse(DaoProvider.getFavoriteDao(app).isFavorite(PlaylistManager.getInstance(app).getCurrentSong()));
        assertEquals(R.drawable.ic_play_love, background(R.id.play_btn_favor));

        // the title's list icon turns to the queue page; a tap there plays that song
        activity.findViewById(R.id.title_right).performClick();
        idle();
        // The queue is page 1 of the pager, and it lists the three queued songs.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        ListView queue = (ListView) activity.findViewById(R.id.listview);
        assertEquals(3, queue.getAdapter().getCount());
        // Tapping the third row plays Song 2 once the command is delivered, and the controller
        // then reports state 4.
        shadowOf(queue).performItemClick(2);
        deliver(service);
        assertEquals("Song 2", text(R.id.play_text_title));
        assertEquals(4, PlayerController.getInstance(app).getState());
        // with no listener here, the row menu holds only what the dialog does itself
        ListView menu = menu(queue.getAdapter().getView(0, null, queue));
        assertEquals("[Add to Favorites, Add to Playlist]", labels(menu).toString());
        // Entry 1, "Add to Playlist", starts AddToPlaylistActivity from the player screen.
        shadowOf(menu).performItemClick(1);
        assertEquals(AddToPlaylistActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
