package org.dorronix.cloudmusic.api;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.dorronix.cloudmusic.R;
import org.dorronix.lib.utils.LoggerFactory;

/**
 * Fetches what the app shows from the music backend. Every call is an HTTP GET against the base
 * URL in R.string.music_api_base_url; a failed request or an HTTP error throws.
 */
public class MusicApi {
    // Songs per search page; the search screens ask for the next page at the loaded count.
    private static final int SEARCH_PAGE_SIZE = 20;

    private String baseUrl;

    public MusicApi(Context context) {
        baseUrl = context.getString(R.string.music_api_base_url);
    }

    /** {"status":0,"result":"<chart list JSON text>"} */
    public ApiResponse getChartList() throws IOException {
        return get("api/charts");
    }

    /** {"status":0,"result":[songs]} for the chart with this id; another status when unknown. */
    public ApiResponse getChart(int id) throws IOException {
        return get("api/chart?id=" + id);
    }

    /** An iTunes-style top-songs feed: {"feed":{"entry":[...]}}. An empty genre means all. */
    public ApiResponse getItunesTopSongs(String country, String genre) throws IOException {
        return get("itunes/" + encode(country) + "/topsongs?genre=" + encode(genre));
    }

    /** {"status":0,"result":[songs]} */
    public ApiResponse getBillboardChart() throws IOException {
        return get("api/billboard");
    }

    /** {"status":0,"result":[songs]} */
    public ApiResponse getZingChart() throws IOException {
        return get("api/zing");
    }

    /** A bare JSON array of tracks matching the keyword, starting at offset. */
    public ApiResponse searchTracks(String keyword, int offset) throws IOException {
        return get("tracks?q=" + encode(keyword) + "&offset=" + offset + "&limit=" + SEARCH_PAGE_SIZE);
    }

    /** {"status":0,"result":"<app config JSON text>"} */
    public ApiResponse getConfigData() throws IOException {
        return get("api/config");
    }

    /** {"status":0,"result":{"version":"..","client":"[client ids]"}} */
    public ApiResponse getClientConfig(String version) throws IOException {
        return get("api/client?version=" + encode(version));
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private ApiResponse get(String path) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + path);
            }
            return new ApiResponse(LoggerFactory.readStream(conn.getInputStream()));
        } finally {
            conn.disconnect();
        }
    }
}
