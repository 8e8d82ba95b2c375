/*
 * Answers the app's music requests from JSON files on disk. start binds an HttpServer to the
 * loopback address and hands every path to route, which picks an answer by the first two path
 * segments. tracks.json and chart-songs.json are read again on each request, so edits to them show
 * up without a restart. If routing throws, the exception is printed, a 500 reply is attempted, and
 * the exchange is closed afterwards either way.
 */
package org.dorronix.cloudmusic.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's music servers (its own chart list, charts, app and client config, the
 * iTunes top-songs feed and the SoundCloud-style track search) that MusicApi calls. A small HTTP
 * server on the loopback that answers every MusicApi call from the data files in
 * stubs/backend-data/ (read on each request, relative to the working directory, the project root):
 *
 *   GET /api/charts                      {"status":0,"result":"<charts.json text>"}
 *   GET /api/config                      {"status":0,"result":"<config.json text>"}
 *   GET /api/client?version=V            {"status":0,"result":{"version":..,"client":"[ids]"}}
 *   GET /api/billboard, /api/zing        {"status":0,"result":[songs]}
 *   GET /api/chart?id=N                  {"status":0,"result":[songs]}; unknown id: status 1
 *   GET /itunes/{country}/topsongs?genre=G  {"feed":{"entry":[..]}}; unknown country: status 1
 *   GET /tracks?q=K&offset=O&limit=L     [tracks] whose title or user name holds K
 *   GET /stream/{id}                     audio of a catalog track (404 for other ids)
 *   GET /files/{name}                    a file of backend-data/files (covers, banner, page)
 *
 * Songs of the charts are track ids of tracks.json (the catalog) listed in chart-songs.json.
 */
public class MusicBackend {
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer server;
    private final File dataDir = new File("stubs/backend-data");

    private MusicBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Starts the server on 127.0.0.1:port; the app's music_api_base_url names port 18080. */
    public static MusicBackend start(int port) throws IOException {
        MusicBackend backend = new MusicBackend(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    private void route(HttpExchange exchange) throws IOException, JSONException {
        String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String first = parts[0];
        String second = parts.length > 1 ? parts[1] : "";
        if (first.equals("api") && (second.equals("charts") || second.equals("config"))) {
            sendJson(exchange, status(0).put("result", readText(second + ".json")));
        } else if (first.equals("api") && second.equals("client")) {
            JSONObject client = new JSONObject(readText("client.json"));
            // The app stores the client ids as JSON text.
            JSONObject result = new JSONObject().put("version", client.get("version"))
                    .put("client", client.getJSONArray("client").toString());
            sendJson(exchange, status(0).put("result", result));
        } else if (first.equals("api") && (second.equals("billboard") || second.equals("zing"))) {
            sendJson(exchange, chartSongs(chartIds().optJSONArray(second)));
        } else if (first.equals("api") && second.equals("chart")) {
            sendJson(exchange, chartSongs(chartIds().getJSONObject("charts").optJSONArray(String.valueOf(query.get("id")))));
        } else if (first.equals("itunes") && parts.length == 3 && parts[2].equals("topsongs")) {
            sendJson(exchange, itunesFeed(chartIds().getJSONObject("itunes").optJSONArray(second), query.get("genre")));
        } else if (first.equals("tracks")) {
            sendJson(exchange, searchTracks(query.get("q"), intParam(query, "offset", 0), intParam(query, "limit", 20)));
        } else if (first.equals("stream") && findTrack(second) != null) {
            send(exchange, 200, "audio/wav", Files.readAllBytes(new File(dataDir, "stream.wav").toPath()));
        } else if (first.equals("files") && parts.length == 2 && new File(dataDir, "files/" + second).isFile()) {
            send(exchange, 200, contentType(second), Files.readAllBytes(new File(dataDir, "files/" + second).toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Songs in the shape BaseSong reads; ids that name no chart give status 1. */
    private Object chartSongs(JSONArray ids) throws IOException, JSONException {
        if (ids == null) {
            return status(1).put("notice", "unknown chart");
        }
        JSONArray songs = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject track = findTrack(ids.getString(i));
            songs.put(new JSONObject()
                    .put("id", track.get("id"))
                    .put("source_id", track.get("id"))
                    .put("source_type", 3)
                    .put("name", track.get("title"))
                    .put("artist", track.getJSONObject("user").get("username"))
                    .put("cover", track.get("artwork_url"))
                    .put("url", track.get("stream_url"))
                    .put("duration", track.get("duration")));
        }
        return status(0).put("result", songs);
    }

    /** The iTunes RSS layout: feed.entry with im:name, im:image and im:artist labels. */
    private Object itunesFeed(JSONArray ids, String genre) throws IOException, JSONException {
        if (ids == null) {
            return status(1).put("notice", "unknown country");
        }
        JSONArray entries = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject track = findTrack(ids.getString(i));
            if (genre != null && !genre.isEmpty() && !genre.equalsIgnoreCase(track.optString("genre"))) {
                continue;
            }
            JSONObject image = label(track.get("artwork_url")).put("attributes", new JSONObject().put("height", "170"));
            entries.put(new JSONObject()
                    .put("im:name", label(track.get("title")))
                    .put("im:image", new JSONArray().put(image))
                    .put("im:artist", label(track.getJSONObject("user").get("username"))));
        }
        return new JSONObject().put("feed", new JSONObject().put("entry", entries));
    }

    /** Catalog tracks whose title or user name holds the keyword, from offset, at most limit. */
    private Object searchTracks(String keyword, int offset, int limit) throws IOException, JSONException {
        String needle = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        JSONArray tracks = new JSONArray(readText("tracks.json"));
        JSONArray page = new JSONArray();
        int found = 0;
        for (int i = 0; i < tracks.length(); i++) {
            JSONObject track = tracks.getJSONObject(i);
            String title = track.getString("title").toLowerCase(Locale.ROOT);
            String user = track.getJSONObject("user").getString("username").toLowerCase(Locale.ROOT);
            if ((title.contains(needle) || user.contains(needle)) && found++ >= offset && page.length() < limit) {
                page.put(track);
            }
        }
        return page;
    }

    private JSONObject findTrack(String id) throws IOException, JSONException {
        JSONArray tracks = new JSONArray(readText("tracks.json"));
        for (int i = 0; i < tracks.length(); i++) {
            if (tracks.getJSONObject(i).getString("id").equals(id)) {
                return tracks.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject chartIds() throws IOException, JSONException {
        return new JSONObject(readText("chart-songs.json"));
    }

    private static JSONObject label(Object value) throws JSONException {
        return new JSONObject().put("label", value);
    }

    private static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private String readText(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static int intParam(Map<String, String> query, String name, int def) {
        String value = query.get(name);
        return value == null ? def : Integer.parseInt(value);
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void sendJson(HttpExchange exchange, Object json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
