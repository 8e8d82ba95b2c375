/*
 * Robolectric tests that start MainActivity again and again and check when it shows the "How do
 * you like this app?" prompt. launch() builds one activity, runs pending work and returns the
 * title of the newest AlertDialog that is still showing. Each launch in a test raises the
 * "launch_count" value held in PreferenceStore. The second test writes that count and the
 * "comment_app_flag" value by hand to jump to later launches.
 */
package org.dorronix.cloudmusic.ui.main;

import android.app.Dialog;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.view.dialog.AlertDialog;
import org.dorronix.cloudmusic.view.dialog.RateAppDialog;
import org.dorronix.lib.utils.PreferenceStore;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RatePromptTest extends AppTest {

    /** Starts MainActivity once and gives the title of the rate prompt it shows, or null. */
    private static String launch() {
        // Clears the dialogs recorded by earlier launches, so a prompt from an earlier launch is
        // not reported again for this one.
        ShadowDialog.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Run before the lookup, so work queued while the activity was set up has its chance to
        // show a dialog.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog of another type, or one already dismissed, counts as no prompt.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(R.id.dialog_alert_title)).getText().toString();
    }

    @Test
    public void fifthLaunchAsksForStarsAndFiveStarsLeadToTheStore() {
        // i runs from 1 to 4, so launches one to four must show nothing and the call below is the
        // fifth launch.
        for (int i = 1; i < 5; i++) {
            assertNull(launch());
        }
        assertEquals("How do you like this app?", launch());
        Dialog prompt = ShadowDialog.getLatestDialog();

        // Pressing the positive button before any star is chosen only shows a toast and leaves the
        // prompt open.
        prompt.findViewById(R.id.dialog_alert_positive).performClick();
        assertEquals("Please make a choose", ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isShowing());

        // With the fifth star chosen, the positive button closes the prompt and opens a
        // RateAppDialog, whose rate button starts a market link for the app's package.
        prompt.findViewById(R.id.rating_app_view_5).performClick();
        prompt.findViewById(R.id.dialog_alert_positive).performClick();
        assertFalse(prompt.isShowing());
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateAppDialog && rate.isShowing());
        rate.findViewById(R.id.dialog_rate_btn_rate).performClick();
        assertEquals("market://details?id=org.dorronix.cloudmusic",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void promptReturnsEverySixteenLaunchesUntilRated() {
        // With 20 stored, the launch stores 21 and prompts, and 21 is 5 + 16. Later, 36 is stored
        // and the launch makes 37, which is 5 + 2 × 16, but the flag set here keeps the prompt
        // away.
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.putInt("launch_count", 20);
        assertEquals("How do you like this app?", launch());
        assertEquals(21, prefs.getInt("launch_count", 0));
        prefs.putInt("launch_count", 36);
        prefs.putBoolean("comment_app_flag", true);
        assertNull(launch());
    }
}
