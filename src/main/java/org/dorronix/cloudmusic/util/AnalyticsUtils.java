/*
 * Sends each event to two sinks: the internal stats helper and the Facebook app-events logger.
 */
package org.dorronix.cloudmusic.util;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

import org.dorronix.lib.utils.StatsUtils;

public class AnalyticsUtils {

    public static void logEvent(Context context, String eventId) {
        StatsUtils.onEvent(context, eventId);
        // A new logger is made on every call; nothing is cached.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(eventId);
    }

    public static void logEventWithParams(Context context, String eventId, Map<String, String> params) {
        // params must be non-null, since its keys are iterated, and each value is copied into the
        // Bundle as a string.
        StatsUtils.onEvent(context, eventId, params);
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle = new Bundle();
        for (String key : params.keySet()) {
            bundle.putString(key, params.get(key));
        }
        logger.logEvent(eventId, bundle);
    }
}
