// Stand-in for the Facebook SDK's setup class (obfuscated name c): a(context) initialises,
// a(boolean) turns its debug logging on or off. Both only log.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class c {

    public static void a(Context context) {
        Log.d("FacebookSdk", "initialize");
    }

    public static void a(boolean enabled) {
        Log.d("FacebookSdk", "debug logging " + enabled);
    }
}
