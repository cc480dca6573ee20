// Stand-in for the app's web API (its PHP server can't be had here): a JDK HttpServer on 127.0.0.1
// that answers the four GETs of com.sybetec.services.ApiInterface with JSON arrays of songs,
// computed from the catalogue file stubs/catalogue.tsv, and serves the posters in stubs/posters.
package apistub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiServer {
    private static final Path DIR = Paths.get("stubs");

    private final HttpServer server;
    /** The catalogue's rows, column name to value; poster and link are absolute URLs. */
    public final List<Map<String, String>> songs = new ArrayList<>();

    /** Starts the server on the given port of 127.0.0.1; 0 takes a free one. */
    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        List<String> lines = Files.readAllLines(DIR.resolve("catalogue.tsv"), StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t");
            Map<String, String> song = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                song.put(columns[i], values[i]);
            }
            song.put("poster", url() + song.get("poster").substring(1));
            song.put("link", url() + song.get("link").substring(1));
            songs.add(song);
        }
        server.createContext("/SybeTec/", this::answer);
        server.createContext("/posters/", this::poster);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        List<Map<String, String>> found;
        switch (exchange.getRequestURI().getPath()) {
            case "/SybeTec/getHeros.php":
                found = firstOfEach(songs, "casting");
                break;
            case "/SybeTec/getAllSongsOfHero.php":
                found = where(songs, "casting", query.get("casting"));
                break;
            case "/SybeTec/sybetec.php":
                String category = query.get("category");
                found = firstOfEach("all".equals(category) ? songs : where(songs, "category", category), "movie");
                break;
            case "/SybeTec/getSongsInAlbum.php":
                found = where(songs, "movie", query.get("movie"));
                break;
            default:
                send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
                return;
        }
        List<Map<String, String>> body = new ArrayList<>();
        for (Map<String, String> song : found) {
            Map<String, String> fields = new LinkedHashMap<>(song);
            fields.remove("category");
            fields.remove("duration");
            body.add(fields);
        }
        send(exchange, 200, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void poster(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve("posters").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "no such poster".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static List<Map<String, String>> where(List<Map<String, String>> rows, String column, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (row.get(column).equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    private static List<Map<String, String>> firstOfEach(List<Map<String, String>> rows, String column) {
        Set<String> seen = new LinkedHashSet<>();
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (seen.add(row.get(column))) {
                found.add(row);
            }
        }
        return found;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
