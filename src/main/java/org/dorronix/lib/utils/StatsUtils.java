package org.dorronix.lib.utils;

import android.content.Context;

import java.util.Map;

/**
 * Event statistics. The events are written to the log.
 */
public class StatsUtils {

    public static void onEvent(Context context, String eventId) {
        Logger.debug("StatsUtils", "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Logger.debug("StatsUtils", "event " + eventId + " " + params);
    }
}
