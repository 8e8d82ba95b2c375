/*
 * Formats seconds as mm:ss, for example 125 gives 02:05 and 3725 gives 62:05, since minutes are
 * not capped; zero or negative input gives 00:00.
 */
package org.dorronix.cloudmusic.util;

public class TimeUtils {
    public static String formatDuration(int seconds) {
        if (seconds <= 0) {
            return "00:00";
        }

        return String.format(
                "%02d:%02d",
                seconds / 60,
                seconds % 60
        );
    }
}
