/*
 * Checks the play bar in MainActivity against MusicService. The bar stays hidden until something
 * plays, then shows the song, the artist and a play-state icon. Its buttons either send intents to
 * the service or open screens. Service intents are handed by hand through MusicServiceTest.deliver
 * to one service created per test, and the bar is read again after each delivery.
 */
package org.dorronix.cloudmusic.view.player;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.service.MusicService;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.dorronix.cloudmusic.ui.player.PlayerActivity;
import org.dorronix.cloudmusic.ui.songlist.PlayingListActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.dorronix.cloudmusic.service.MusicServiceTest.deliver;
import static org.dorronix.cloudmusic.service.MusicServiceTest.songs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PlayControlViewTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric only records started services, so this instance receives the bar's intents only
     * through deliver.
     */
    private final ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
    private MainActivity activity;

    private String name() {
        return ((TextView) activity.findViewById(R.id.play_control_name)).getText().toString();
    }

    private int playIcon() {
        ImageView play = (ImageView) activity.findViewById(R.id.play_control_play);
        // Compares icons by the drawable resource they were created from.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void barShowsSongAndStateAndItsButtonsWork() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets queued setup work run before the bar's visibility is checked.
        idle();
        View bar = activity.findViewById(R.id.play_control_view);
        assertEquals(View.GONE, bar.getVisibility());

        MusicService.sendPlaySongs(activity, songs(3), 0);
        deliver(service);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Song 0", name());
        assertEquals("Artist 0", ((TextView) activity.findViewById(R.id.play_control_artist)).getText().toString());
        // While playing, the button shows the pause drawable. It switches to play after the toggle
        // and back to pause when next starts the following song.
        assertEquals(R.drawable.ic_playbar_btn_pause, playIcon());

        activity.findViewById(R.id.play_control_play).performClick();
        // The click only sends an intent. deliver hands that intent over and returns it, so its
        // action proves the click sent a toggle.
        assertEquals("org.dorronix.cloudmusic.toggle", deliver(service).getAction());
        assertEquals(R.drawable.ic_playbar_btn_play, playIcon());

        activity.findViewById(R.id.play_control_next).performClick();
        deliver(service);
        assertEquals("Song 1", name());
        assertEquals(R.drawable.ic_playbar_btn_pause, playIcon());

        // getNextStartedActivity takes each intent off the queue, so the second check sees only
        // the start caused by the list button.
        activity.findViewById(R.id.play_control_content).performClick();
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.play_control_list).performClick();
        assertEquals(PlayingListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
