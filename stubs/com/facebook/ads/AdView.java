// Stand-in for the Facebook Audience Network SDK's banner AdView: a view showing "Ad". loadAd: the
// listener hears onAdLoaded on the main thread, or onError when failToLoad is set.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {

    /** A test may set this to make every load answer with an error. */
    public static boolean failToLoad = false;

    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Ad");
        addView(label);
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
                    listener.onError(AdView.this, new AdError(1001, "No Fill"));
                } else {
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
