/*
 * Runs the rate-the-app flow. A star-rating dialog comes first: a rating of 4 or 5 opens the
 * app-rating dialog, and 1 to 3 offers to send feedback. Any non-zero rating sets a preference
 * flag, and a rating of 0 keeps the user on the first dialog with a toast.
 */
package org.dorronix.cloudmusic.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import org.dorronix.cloudmusic.view.RatingBar;
import org.dorronix.cloudmusic.view.dialog.AlertDialog;
import org.dorronix.cloudmusic.view.dialog.RateAppDialog;
import org.dorronix.lib.utils.LoggerFactory;
import org.dorronix.lib.utils.PreferenceStore;

public class RateDialogUtils {
    public static void showRatingPrompt(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("How do you like this app?");
        final RatingBar ratingBar = new RatingBar(context);
        builder.setContentView(ratingBar);
        // No listener is given here; the real handler is attached in onShow.
        builder.setPositiveButton("Rate", null);
        builder.setNegativeButton("Cancel", null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                // The handler calls dismiss itself and only after a rating is chosen, so with a
                // rating of 0 just a toast is shown.
                dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int rate = ratingBar.getRating();
                        if (rate > 0) {
                            // Any rating from 1 upward sets the flag, whichever dialog follows.
                            PreferenceStore.getInstance(context).putBoolean("comment_app_flag", true);
                            // Example: 4 or 5 stars leads to the rate dialog, and 1 to 3 leads to
                            // the suggestion prompt.
                            if (rate > 3) {
                                showRatingDialog(context);
                            } else {
                                showSuggestionPrompt(context);
                            }
                            dialog.dismiss();
                        } else {
                            LoggerFactory.showToast(context,"Please make a choose");
                        }
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * "Yes" opens the contact screen through sendFeedback, and "Cancel" just closes the prompt.
     */
    public static void showSuggestionPrompt(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Give me some suggestions");
        builder.setMessage("If you don't like this app, can you give me some suggestions?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShareUtils.sendFeedback(context);
            }
        });
        builder.setNegativeButton("Cancel", null);

        builder.create().show();
    }

    /**
     * The event is logged each time the dialog is shown.
     */
    public static void showRatingDialog(Context context) {
        new RateAppDialog(context).show();
        AnalyticsUtils.logEvent(context, "rate_dialog_show");
    }
}
