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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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

    /** Runs the server alone: java ... MusicBackend [port]. Stops on Ctrl-C. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("MusicBackend listening on http://127.0.0.1:" + port + "/");
    }

    private void route(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String first = parts[0];
        String second = parts.length > 1 ? parts[1] : "";
        if (first.equals("api") && (second.equals("charts") || second.equals("config"))) {
            Map<String, Object> answer = status(0);
            answer.put("result", readText(second + ".json"));
            sendJson(exchange, answer);
        } else if (first.equals("api") && second.equals("client")) {
            Map<String, Object> client = asMap(readJson("client.json"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("version", client.get("version"));
            // The app stores the client ids as JSON text.
            result.put("client", Json.write(client.get("client")));
            Map<String, Object> answer = status(0);
            answer.put("result", result);
            sendJson(exchange, answer);
        } else if (first.equals("api") && (second.equals("billboard") || second.equals("zing"))) {
            sendJson(exchange, chartSongs(chartIds().get(second)));
        } else if (first.equals("api") && second.equals("chart")) {
            sendJson(exchange, chartSongs(asMap(chartIds().get("charts")).get(query.get("id"))));
        } else if (first.equals("itunes") && parts.length == 3 && parts[2].equals("topsongs")) {
            sendJson(exchange, itunesFeed(asMap(chartIds().get("itunes")).get(second), query.get("genre")));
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
    private Map<String, Object> chartSongs(Object ids) throws IOException {
        if (ids == null) {
            Map<String, Object> answer = status(1);
            answer.put("notice", "unknown chart");
            return answer;
        }
        List<Object> songs = new ArrayList<>();
        for (Object id : (List<?>) ids) {
            Map<String, Object> track = findTrack(Json.write(id));
            Map<String, Object> song = new LinkedHashMap<>();
            song.put("id", track.get("id"));
            song.put("source_id", track.get("id"));
            song.put("source_type", 3);
            song.put("name", track.get("title"));
            song.put("artist", asMap(track.get("user")).get("username"));
            song.put("cover", track.get("artwork_url"));
            song.put("url", track.get("stream_url"));
            song.put("duration", track.get("duration"));
            songs.add(song);
        }
        Map<String, Object> answer = status(0);
        answer.put("result", songs);
        return answer;
    }

    /** The iTunes RSS layout: feed.entry with im:name, im:image and im:artist labels. */
    private Map<String, Object> itunesFeed(Object ids, String genre) throws IOException {
        if (ids == null) {
            Map<String, Object> answer = status(1);
            answer.put("notice", "unknown country");
            return answer;
        }
        List<Object> entries = new ArrayList<>();
        for (Object id : (List<?>) ids) {
            Map<String, Object> track = findTrack(Json.write(id));
            if (genre != null && !genre.isEmpty() && !genre.equalsIgnoreCase((String) track.get("genre"))) {
                continue;
            }
            Map<String, Object> image = label(track.get("artwork_url"));
            Map<String, Object> height = new LinkedHashMap<>();
            height.put("height", "170");
            image.put("attributes", height);
            List<Object> images = new ArrayList<>();
            images.add(image);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("im:name", label(track.get("title")));
            entry.put("im:image", images);
            entry.put("im:artist", label(asMap(track.get("user")).get("username")));
            entries.add(entry);
        }
        Map<String, Object> feed = new LinkedHashMap<>();
        feed.put("entry", entries);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("feed", feed);
        return answer;
    }

    /** Catalog tracks whose title or user name holds the keyword, from offset, at most limit. */
    private List<Object> searchTracks(String keyword, int offset, int limit) throws IOException {
        String needle = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (Object o : (List<?>) readJson("tracks.json")) {
            Map<String, Object> track = asMap(o);
            String title = ((String) track.get("title")).toLowerCase(Locale.ROOT);
            String user = ((String) asMap(track.get("user")).get("username")).toLowerCase(Locale.ROOT);
            if (title.contains(needle) || user.contains(needle)) {
                found.add(track);
            }
        }
        int from = Math.min(offset, found.size());
        return found.subList(from, Math.min(from + limit, found.size()));
    }

    private Map<String, Object> findTrack(String id) throws IOException {
        for (Object o : (List<?>) readJson("tracks.json")) {
            if (Json.write(asMap(o).get("id")).equals(id)) {
                return asMap(o);
            }
        }
        return null;
    }

    private Map<String, Object> chartIds() throws IOException {
        return asMap(readJson("chart-songs.json"));
    }

    private static Map<String, Object> label(Object value) {
        Map<String, Object> label = new LinkedHashMap<>();
        label.put("label", value);
        return label;
    }

    private static Map<String, Object> status(int status) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    private String readText(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private Object readJson(String name) throws IOException {
        return Json.parse(readText(name));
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
        send(exchange, 200, "application/json; charset=utf-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Just enough JSON for the data files: objects, arrays, strings, numbers, true/false/null. */
    static class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.skipSpace();
            if (p.i != text.length()) throw new IllegalArgumentException("trailing text at " + p.i);
            return value;
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            skipSpace();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skipSpace();
                if (s.charAt(i) == '}') { i++; return map; }
                while (true) {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                    if (s.charAt(i++) == '}') return map;
                }
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skipSpace();
                if (s.charAt(i) == ']') { i++; return list; }
                while (true) {
                    list.add(value());
                    skipSpace();
                    if (s.charAt(i++) == ']') return list;
                }
            } else if (c == '"') {
                return string();
            } else if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            } else if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            } else if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String number = s.substring(start, i);
            if (number.matches("-?\\d+")) return Long.parseLong(number);
            return Double.parseDouble(number);
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
        }

        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        private static void write(Object o, StringBuilder sb) {
            if (o instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (o instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object item : (List<?>) o) {
                    if (!first) sb.append(',');
                    first = false;
                    write(item, sb);
                }
                sb.append(']');
            } else if (o instanceof String) {
                String str = (String) o;
                sb.append('"');
                for (int k = 0; k < str.length(); k++) {
                    char c = str.charAt(k);
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c == '\n') sb.append("\\n");
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            } else {
                sb.append(o);
            }
        }
    }
}
