// Stand-in for the YouTube Data API v3 playlistItems endpoint: a local HTTP server on 127.0.0.1
// that pages the playlists of a JSON data file ({playlistId: [items in the API's shape]}) by
// playlistId, maxResults and pageToken, answering in the API's JSON shape.
package youtube.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PlaylistItemsServer implements HttpHandler {

    private final JsonObject playlists;
    private final HttpServer server;

    // listens on a free port of 127.0.0.1
    public PlaylistItemsServer(File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            playlists = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/youtube/v3/playlistItems", this);
        server.start();
    }

    // the API's base address on this server
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        JsonObject body = new JsonObject();
        int status = 200;
        // Only playlistId, pageToken and maxResults are read here; the part parameter and the API
        // key or OAuth credentials, which the real YouTube Data API requires, are ignored by this
        // stub.
        String playlistId = query.get("playlistId");
        JsonArray items = playlistId == null ? null : playlists.getAsJsonArray(playlistId);
        int offset = -1;
        try {
            offset = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken").substring(1)) : 0;
        } catch (RuntimeException ex) {
            // left at -1: an invalid token
        }

        if (items == null) {
            status = 404;
            body.add("error", error(status, "playlistNotFound"));
        } else if (offset < 0 || offset > items.size()) {
            status = 400;
            body.add("error", error(status, "invalidPageToken"));
        } else {
            int maxResults = Math.max(0, Math.min(50, query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5));
            int end = Math.min(items.size(), offset + maxResults);
            JsonArray page = new JsonArray();
            for (int i = offset; i < end; ++i) {
                page.add(items.get(i));
            }

            body.addProperty("kind", "youtube#playlistItemListResponse");
            if (maxResults > 0 && end < items.size()) {
                body.addProperty("nextPageToken", "P" + end);
            }
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("totalResults", items.size());
            pageInfo.addProperty("resultsPerPage", maxResults);
            body.add("pageInfo", pageInfo);
            body.add("items", page);
        }

        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * This stub's error object carries only code and message, with the reason placed in message,
     * whereas the YouTube API's error object also includes an errors array giving each reason.
     */
    private static JsonObject error(int code, String reason) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", reason);
        return error;
    }
}
