// Stand-in for the Google Mobile Ads SDK's base ad view (obfuscated name j) of AdView and
// NativeExpressAdView: a view showing "Ad". loadAd answers on the main thread: the listener hears
// b() loaded, or onAdFailedToLoad(3) (no fill) when failToLoad is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class j extends FrameLayout {

    /** A test may set this to make every banner and native express load fail. */
    public static boolean failToLoad = false;

    private AdListener listener;

    public j(Context context) {
        this(context, null);
    }

    public j(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("Ad");
        addView(label);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (failToLoad) {
                    listener.onAdFailedToLoad(3);
                } else {
                    listener.b();
                }
            }
        });
    }

    /** Pause. */
    public void b() {
    }

    /** Destroy: no more callbacks. */
    public void c() {
        listener = null;
    }
}
