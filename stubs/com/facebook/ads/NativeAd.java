// Stand-in for the Facebook Audience Network SDK's NativeAd. c() loads: the listener hears a(this) on
// the main thread with placeholder texts and images, or onError when failToLoad is set. d() destroys.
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

    /** An ad image; a() is its url. */
    public static class Image {

        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String a() {
            return url;
        }
    }

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void c() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (failToLoad) {
                    listener.onError(NativeAd.this, new AdError(1001, "No Fill"));
                } else {
                    listener.a(NativeAd.this);
                }
            }
        });
    }

    public void d() {
        listener = null;
    }

    /** The icon. */
    public Image f() {
        return new Image("assets://ad_placeholder_icon.png");
    }

    /** The cover image. */
    public Image g() {
        return new Image("assets://ad_placeholder_cover.png");
    }

    /** The title. */
    public String h() {
        return "Placeholder ad";
    }

    /** The body text. */
    public String i() {
        return "This is a placeholder ad.";
    }

    /** The call to action. */
    public String j() {
        return "Open";
    }

    /** Registers the ad view and its clickable views; the stand-in takes no clicks of its own. */
    public void a(View view, List<View> clickableViews) {
        Log.d("NativeAd", "registered " + clickableViews.size() + " views");
    }

    /** Shows an ad image in an ImageView; the stand-in fetches nothing and leaves the view as it is. */
    public static void a(Image image, ImageView view) {
    }
}
