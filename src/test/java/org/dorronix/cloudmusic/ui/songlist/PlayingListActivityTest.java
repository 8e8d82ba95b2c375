/*
 * Checks the queue screen, PlayingListActivity: three songs are queued through MusicService, the
 * screen lists them, a tap plays one and the row menu removes one. menu() and labels() are public
 * and static so PlayerActivityTest and SearchFragmentTest can open and read the same song-row
 * menu. State passes through the PlaylistManager and PlayerController singletons and the
 * now-playing store.
 */
package org.dorronix.cloudmusic.ui.songlist;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.player.PlayerController;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.service.MusicService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.dorronix.cloudmusic.service.MusicServiceTest.deliver;
import static org.dorronix.cloudmusic.service.MusicServiceTest.songs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PlayingListActivityTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();

    /**
     * Reads only laid-out children and skips any without a song name view, so header rows drop out
     * of the list.
     */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_song_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Taps the row's menu button and returns the menu's entries, laid out. */
    public static ListView menu(View row) {
        row.findViewById(R.id.item_song_more).performClick();
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // populateItems lays the adapter's rows out as children. Without it, getChildCount would
        // give nothing for labels() to read.
        shadowOf(items).populateItems();
        return items;
    }

    /**
     * Expects every child to be a TextView and reads only laid-out children, so it is called on a
     * list returned by menu().
     */
    public static List<String> labels(ListView items) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            labels.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    @Test
    public void listsTheQueueTapPlaysAndTheMenuRemoves() {
        MusicService.sendPlaySongs(app, songs(3), 0);
        deliver(service);
        PlayingListActivity activity = Robolectric.buildActivity(PlayingListActivity.class).setup().get();
        idle();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals("[Song 0, Song 1, Song 2]", rows(list).toString());

        // List positions count header rows, so the header count is added to reach the third song.
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 2);
        // deliver returns the intent it handed to the service, here the play_song command from the
        // tap.
        assertEquals("org.dorronix.cloudmusic.play_song", deliver(service).getAction());
        assertEquals("Song 2", PlaylistManager.getInstance(app).getCurrentSong().name);
        assertEquals(4, PlayerController.getInstance(app).getState());

        // the row menu's "Remove from Queue" (code 8) takes Song 1 out of the list and the stored queue
        ListView items = menu(list.getChildAt(list.getHeaderViewsCount() + 1));
        // The fourth entry, index 3, is the one this menu removes with.
        assertEquals("Remove from Queue", labels(items).get(3));
        shadowOf(items).performItemClick(3);
        idle();
        assertEquals("[Song 0, Song 2]", rows(list).toString());
        // The stored queue keeps two songs once Song 1 is gone.
        assertEquals(2, DaoProvider.getNowPlayingDao(app).getSongs().size());
        // playback's queue loses it too, and stays on the current song
        assertEquals("Song 0", PlaylistManager.getInstance(app).previous().name);
    }
}
