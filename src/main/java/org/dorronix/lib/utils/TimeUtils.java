package org.dorronix.lib.utils;

public class TimeUtils {

    /**
     * Now, in whole seconds since the epoch.
     */
    public static int currentSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
