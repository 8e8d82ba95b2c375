/*
 * Checks the rating flow of RateDialogUtils, where the follow-up dialog depends on the star
 * chosen. rate() shows the star prompt, runs queued main-thread work, clicks a star and then the
 * positive button, and returns the newest dialog.
 */
package org.dorronix.cloudmusic.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.ui.setting.ContactUsActivity;
import org.dorronix.cloudmusic.view.dialog.RateAppDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RateDialogUtilsTest extends AppTest {

    /** Shows the star prompt, picks the given star and presses Rate; gives the dialog that follows. */
    private static Dialog rate(Activity activity, int star) {
        RateDialogUtils.showRatingPrompt(activity);
        // Runs queued main-thread work so that the prompt is showing before it is looked up.
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(star).performClick();
        prompt.findViewById(R.id.dialog_alert_positive).performClick();
        // If the Rate click opened no new dialog, this returns the prompt itself.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void threeStarsAskForSuggestionsAndFourStarsForARating() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Three and four stars sit on either side of the split between the two flows; the
        // suggestion dialog's positive button leads to ContactUsActivity.
        Dialog suggestion = rate(activity, R.id.rating_app_view_3);
        assertEquals("Give me some suggestions", ((TextView) suggestion.findViewById(R.id.dialog_alert_title)).getText().toString());
        suggestion.findViewById(R.id.dialog_alert_positive).performClick();
        assertEquals(ContactUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(rate(activity, R.id.rating_app_view_4) instanceof RateAppDialog);
    }
}
