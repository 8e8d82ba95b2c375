/*
 * Taps each row of SettingActivity in turn and checks the activity, intent, stored flag or dialog
 * it leads to. ShadowActivity hands back started activities in order, so each
 * getNextStartedActivity call takes the one started by the click just before it.
 */
package org.dorronix.cloudmusic.ui.setting;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.ui.ad.HideAdsActivity;
import org.dorronix.lib.utils.PreferenceStore;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTest {

    @Test
    public void settingsShowVersionAndOpenEachScreen() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("Cloud Music v1.0", ((TextView) activity.findViewById(R.id.setting_app_version)).getText().toString());

        // Rate us opens the app's market link and sets comment_app_flag, the flag that keeps the
        // launch rate prompt away in RatePromptTest.
        activity.findViewById(R.id.setting_rate_us).performClick();
        assertEquals("market://details?id=org.dorronix.cloudmusic", shadow.getNextStartedActivity().getDataString());
        assertTrue(PreferenceStore.getInstance(activity).getBoolean("comment_app_flag", false));

        // Share sends a plain ACTION_SEND whose text carries the app link.
        activity.findViewById(R.id.setting_share).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Free music player, click here:http://localhost/cloudmusic", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.setting_feedback).performClick();
        Intent feedback = shadow.getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), feedback.getComponent().getClassName());
        // ContactUsActivity is built from the intent the feedback row started. Send turns the
        // typed text into a mailto ACTION_SENDTO and finishes the screen.
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, feedback).setup().get();
        ((TextView) contact.findViewById(R.id.contact_us_edit_text)).setText("Hi");
        contact.findViewById(R.id.contact_us_send).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(contact.isFinishing());

        activity.findViewById(R.id.setting_plus).performClick();
        assertEquals(HideAdsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Privacy shows a dialog whose WebView loads a page from the app's assets.
        activity.findViewById(R.id.setting_privacy).performClick();
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/Privacy.html", url);
        try (InputStream asset = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(asset.read() >= 0);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
