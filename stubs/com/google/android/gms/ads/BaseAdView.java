// Stand-in for the Google Mobile Ads SDK's BaseAdView, the base of AdView and NativeExpressAdView:
// a view showing "Ad". loadAd answers on the main thread: the listener hears onAdLoaded, or
// onAdFailedToLoad(3) (no fill) when failToLoad is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {

    /** A test may set this to make every banner and native express load fail. */
    public static boolean failToLoad = false;

    private AdListener listener;

    public BaseAdView(Context context) {
        this(context, null);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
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
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void pause() {
    }

    /** No more callbacks. */
    public void destroy() {
        listener = null;
    }
}
