/*
 * Walks the playlist tab of MainActivity through one long scenario: create with a blank name
 * rejected, rename, add a song through the song menu and AddToPlaylistActivity with a duplicate
 * rejected, play, open, remove a song, delete, and the limit reached after ten more lists.
 * Position 0 of the list is the create entry: a click there opens a name dialog, and the new
 * playlist appears at position 1. answer() fills and confirms the newest input dialog, and
 * playlistMenu() works on the row at position 1. Each step expects the list as the step before
 * left it.
 */
package org.dorronix.cloudmusic.ui.playlist;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.SongMenuAdapter;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.ui.ad.HideAdsActivity;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.dorronix.cloudmusic.ui.songlist.PlaylistFragment;
import org.dorronix.cloudmusic.view.dialog.SongMenuDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddToPlaylistFragmentTest extends AppTest {

    private static String name(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so the name can
        // be read without a layout pass.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.item_playlist_name)).getText().toString();
    }

    /** Types a name into the latest input dialog and presses its positive button. */
    private static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With null, only the button is pressed. The delete confirmation below is answered this
        // way because it needs no typed name.
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        }
        dialog.findViewById(R.id.dialog_alert_positive).performClick();
        idle();
    }

    /** Opens the row menu of the playlist at list position 1 and picks the given entry. */
    private static void playlistMenu(ListView list, int entry) {
        // Always uses row 1, the newest playlist just under the create entry, and picks the entry
        // by passing it as both position and id.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_playlist_more).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, entry, entry);
        idle();
    }

    @Test
    public void createRenameFillPlayOpenRemoveDelete() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.tab_playlist).performClick();
        // Reaches the playlist tab as the fragment at index 2 among the child fragments of the
        // activity's first fragment.
        Fragment tab = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(2);
        ListView list = (ListView) tab.getView().findViewById(R.id.listview);
        // The count before any playlist exists. The create entry is part of it, and the test later
        // returns to this number.
        int empty = list.getAdapter().getCount();

        list.performItemClick(null, 0, 0);
        // A name of only spaces is rejected with a toast and adds no row.
        answer("   ");
        assertEquals("Playlist name can not be empty.", ShadowToast.getTextOfLatestToast());
        assertEquals(empty, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        answer("Road");
        assertEquals("Road", name(list, 1));

        // Menu entry 1 renames the playlist.
        playlistMenu(list, 1);
        answer("Trip");
        assertEquals("Trip", name(list, 1));

        BaseSong song = new BaseSong();
        song.sourceId = 100012;
        song.sourceType = 6;
        song.name = "Bluer Than Tin";
        song.url = "http://127.0.0.1/s.mp3";
        SongMenuDialog songMenu = new SongMenuDialog(main, SongMenuAdapter.MENU_SONG);
        songMenu.showSong(song);
        ((ListView) songMenu.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        Intent add = shadowOf(main).getNextStartedActivity();
        // The first pick of row 1 adds the song and closes the picker. On the second pick the song
        // is already there, so the picker stays open and shows a toast.
        for (int i = 0; i < 2; i++) {
            AddToPlaylistActivity picker = Robolectric.buildActivity(AddToPlaylistActivity.class, add).setup().get();
            idle();
            ListView choices = (ListView) picker.findViewById(R.id.listview);
            choices.performItemClick(null, 1, 1);
            assertEquals(i == 0, picker.isFinishing());
        }
        assertEquals("Exists in this playlist", ShadowToast.getTextOfLatestToast());

        // Menu entry 0 plays the playlist: its song becomes current and the service is started
        // with the play_song action.
        playlistMenu(list, 0);
        assertEquals(song, PlaylistManager.getInstance(main).getCurrentSong());
        assertEquals("org.dorronix.cloudmusic.play_song", shadowOf(main).getNextStartedService().getAction());

        // Tapping the playlist row puts a PlaylistFragment on top of the activity's fragments, so
        // the last fragment in the list is the opened one.
        list.performItemClick(null, 1, 1);
        idle();
        List<Fragment> stack = main.getSupportFragmentManager().getFragments();
        PlaylistFragment opened = (PlaylistFragment) stack.get(stack.size() - 1);
        ListView songs = (ListView) opened.getView().findViewById(R.id.listview);
        View row = songs.getAdapter().getView(0, null, songs);
        assertEquals("Bluer Than Tin", ((TextView) row.findViewById(R.id.item_song_name)).getText().toString());
        int rows = songs.getAdapter().getCount();
        row.findViewById(R.id.item_song_more).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 3, 3);
        assertEquals(rows - 1, songs.getAdapter().getCount());
        // Going back returns to the tab, whose list the remaining steps use.
        main.onBackPressed();
        idle();

        // Menu entry 2 deletes the playlist once confirmed, and the count falls back to the
        // starting number.
        playlistMenu(list, 2);
        answer(null);
        assertEquals(empty, list.getAdapter().getCount());

        // After ten more playlists, an eleventh tap on the create entry opens HideAdsActivity
        // instead of a name dialog.
        for (int i = 0; i < 10; i++) {
            list.performItemClick(null, 0, 0);
            answer("List " + i);
        }
        assertEquals(empty + 10, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(HideAdsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
