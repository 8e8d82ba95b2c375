// Stand-in for the Facebook Audience Network SDK's NativeAd. loadAd: the listener hears onAdLoaded on
// the main thread with placeholder texts and images, or onError when failToLoad is set.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    /** A test may set this to make every load answer with an error. */
    public static boolean failToLoad = false;

    /** An ad image. */
    public static class Image {

        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (failToLoad) {
                    listener.onError(NativeAd.this, new AdError(1001, "No Fill"));
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public Image getAdIcon() {
        return new Image("assets://ad_placeholder_icon.png");
    }

    public Image getAdCoverImage() {
        return new Image("assets://ad_placeholder_cover.png");
    }

    public String getAdTitle() {
        return "Placeholder ad";
    }

    public String getAdBody() {
        return "This is a placeholder ad.";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    /** Registers the ad view and its clickable views; the stand-in takes no clicks of its own. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        Log.d("NativeAd", "registered " + clickableViews.size() + " views");
    }

    /** Shows an ad image in an ImageView; the stand-in fetches nothing and leaves the view as it is. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }
}
