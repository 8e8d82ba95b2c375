// Stand-in for the Facebook Audience Network SDK's InterstitialAd. a() loads: the listener hears
// a(this) on the main thread, or onError when failToLoad is set. c() shows: there is nothing to show,
// so the listener hears d(this) displayed and then e(this) dismissed. b() destroys.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    /** A test may set this to make every load answer with an error. */
    public static boolean failToLoad = false;

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (failToLoad) {
                    listener.onError(InterstitialAd.this, new AdError(1001, "No Fill"));
                } else {
                    loaded = true;
                    listener.a(InterstitialAd.this);
                }
            }
        });
    }

    public void b() {
        listener = null;
        loaded = false;
    }

    public boolean c() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.d(InterstitialAd.this);
                    listener.e(InterstitialAd.this);
                }
            }
        });
        return true;
    }
}
