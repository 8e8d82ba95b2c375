/*
 * Opens the contact screen, starts a plain-text share and logs feedback and share events.
 */
package org.dorronix.cloudmusic.util;

import android.content.Context;
import android.content.Intent;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.ui.setting.ContactUsActivity;

public class ShareUtils {

    /**
     * Opens the contact screen first and then logs the click.
     */
    public static void sendFeedback(Context context) {
        openContactUs(context);
        AnalyticsUtils.logEvent(context, "click_feedback");
    }

    public static void share(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TITLE, "Free Music Player");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Free Music Player");
        // The share text ends with a URL taken from a string resource.
        intent.putExtra(Intent.EXTRA_TEXT, "Free music player, click here:" + context.getString(R.string.umtrack_share_url));
        intent.setType("text/plain");
        // Started as a plain ACTION_SEND with no chooser, so the system decides how a handler is
        // picked.
        context.startActivity(intent);

        AnalyticsUtils.logEvent(context, "click_share");
    }

    public static void openContactUs(Context context) {
        context.startActivity(new Intent(context, ContactUsActivity.class));
    }

}
