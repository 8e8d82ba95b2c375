// Stand-in for the Facebook SDK's FacebookSdk: sdkInitialize(context) initialises, and a(boolean)
// is one of its on/off settings. Both only log.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "initialize");
    }

    public static void a(boolean enabled) {
        Log.d("FacebookSdk", "a " + enabled);
    }
}
