// Stand-in for the Umeng analytics SDK's MobclickAgent: setScenarioType(context, type) starts it, and a(boolean),
// b(boolean), c(boolean) are its on/off settings. Everything only logs; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.d(TAG, "start " + type);
    }

    public static void a(boolean enabled) {
        Log.d(TAG, "a " + enabled);
    }

    public static void b(boolean enabled) {
        Log.d(TAG, "b " + enabled);
    }

    public static void c(boolean enabled) {
        Log.d(TAG, "c " + enabled);
    }
}
