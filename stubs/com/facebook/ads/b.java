// Stand-in for the Facebook Audience Network SDK's ad-choices view (obfuscated name b): a small
// "AdChoices" label placed beside a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class b extends TextView {

    public b(Context context, NativeAd ad, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
