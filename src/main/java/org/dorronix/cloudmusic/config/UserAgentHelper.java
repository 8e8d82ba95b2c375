package org.dorronix.cloudmusic.config;

import android.content.Context;
import android.webkit.WebSettings;

import org.dorronix.lib.utils.AppUtils;

/**
 * User agent for the app's web views: the system's default web user agent followed by the app
 * name and version, e.g. "Mozilla/5.0 (...) CloudMusic/1.0".
 */
public class UserAgentHelper {

    public static String getWebUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context) + " "
                + AppUtils.getAppName(context) + "/" + AppUtils.getAppVersion(context);
    }
}
