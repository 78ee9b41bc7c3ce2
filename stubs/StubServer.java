// Stand-in for the remote services of the min app (video search API, link converter, config and report server, update host), serving the files of MEDIA_DIR.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/** Usage: java stubs/StubServer.java MEDIA_DIR [PORT]. Every .mp3 or .mp4 file under MEDIA_DIR is a track. */
public class StubServer {
    private static final int PAGE = 10;

    private final Path media;
    private final String base;

    private StubServer(Path media, int port) {
        this.media = media;
        this.base = "http://localhost:" + port;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: java stubs/StubServer.java MEDIA_DIR [PORT]");
            System.exit(1);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        start(new File(args[0]), port);
        System.out.println("StubServer on http://localhost:" + port + " serving " + args[0]);
    }

    public static HttpServer start(File media, int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer stub = new StubServer(media.toPath(), port);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                stub.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static class Track {
        String id, title, playlist;
        Path file;
    }

    private List<Track> catalogue() throws IOException {
        try (Stream<Path> files = Files.walk(media)) {
            return files.filter(p -> p.toString().endsWith(".mp3") || p.toString().endsWith(".mp4")).sorted().map(p -> {
                Track t = new Track();
                String name = p.getFileName().toString();
                t.file = p;
                t.title = name.substring(0, name.length() - 4);
                t.playlist = p.getParent().getFileName().toString();
                t.id = Integer.toHexString(media.relativize(p).toString().hashCode());
                return t;
            }).collect(Collectors.toList());
        }
    }

    private Track find(String id) throws IOException {
        for (Track t : catalogue())
            if (t.id.equals(id))
                return t;
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestMethod().equals("POST"))
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));

        if (path.equals("/search") || path.equals("/videos") || path.equals("/playlistItems")) {
            List<Track> found = new ArrayList<>();
            String[] words = params.getOrDefault("q", "").toLowerCase(Locale.ROOT).split("\\s+");
            for (Track t : catalogue()) {
                boolean match = path.equals("/playlistItems") ? t.playlist.equals(params.get("playlistId")) : true;
                if (path.equals("/search"))
                    for (String w : words)
                        match &= t.title.toLowerCase(Locale.ROOT).contains(w);
                if (match)
                    found.add(t);
            }
            sendJson(exchange, page(path, found, Integer.parseInt(params.getOrDefault("pageToken", "0"))));
        } else if (path.equals("/watch")) {
            Track t = find(params.get("v"));
            send(exchange, t == null ? 404 : 200, "text/plain", (t == null ? "unknown" : t.title).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/convert")) {
            String url = params.getOrDefault("url", "");
            Track t = url.startsWith(base + "/watch?v=") ? find(url.substring(url.indexOf("v=") + 2)) : null;
            if (t == null)
                send(exchange, 200, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
            else
                sendJson(exchange, "{\"link\":" + quote(base + "/media/" + t.id) + "}");
        } else if (path.startsWith("/media/")) {
            Track t = find(path.substring(7));
            sendFile(exchange, t == null ? null : t.file, "audio/mpeg");
        } else if (path.startsWith("/thumb/") && path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(path.hashCode() | 0xff000000, true));
            g.fillRect(0, 0, 64, 64);
            g.setColor(Color.WHITE);
            g.fillOval(16, 16, 32, 32);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else if (path.equals("/config") && exchange.getRequestMethod().equals("POST")) {
            Path config = media.resolve("config.json");
            sendJson(exchange, Files.exists(config) ? Files.readString(config) : "{}");
        } else if (path.equals("/report") && exchange.getRequestMethod().equals("POST")) {
            String url = params.get("url");
            if (url == null || url.isEmpty()) {
                send(exchange, 400, "text/plain", "no url".getBytes(StandardCharsets.UTF_8));
            } else {
                Files.writeString(media.resolve("reports.txt"), url + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/update.apk")) {
            Path apk = media.resolve("update.apk");
            sendFile(exchange, Files.exists(apk) ? apk : null, "application/vnd.android.package-archive");
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String page(String path, List<Track> found, int offset) {
        StringBuilder json = new StringBuilder("{\"pageInfo\":{\"totalResults\":" + found.size() + "}");
        if (offset + PAGE < found.size())
            json.append(",\"nextPageToken\":\"").append(offset + PAGE).append('"');
        json.append(",\"items\":[");
        for (int i = offset; i < Math.min(found.size(), offset + PAGE); i++) {
            Track t = found.get(i);
            String snippet = "\"channelId\":" + quote(t.playlist) + ",\"title\":" + quote(t.title)
                    + ",\"thumbnails\":{\"default\":{\"url\":" + quote(base + "/thumb/" + t.id + ".png") + "}}";
            if (i > offset)
                json.append(',');
            if (path.equals("/search"))
                json.append("{\"id\":{\"videoId\":").append(quote(t.id)).append("},\"snippet\":{").append(snippet).append("}}");
            else if (path.equals("/videos"))
                json.append("{\"id\":").append(quote(t.id)).append(",\"snippet\":{").append(snippet).append("}}");
            else
                json.append("{\"id\":").append(quote(t.playlist + "-" + t.id)).append(",\"snippet\":{").append(snippet)
                        .append(",\"resourceId\":{\"videoId\":").append(quote(t.id)).append("}}}");
        }
        return json.append("]}").toString();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty())
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return params;
    }

    private static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\')
                q.append('\\').append(c);
            else if (c < 0x20)
                q.append(String.format("\\u%04x", (int) c));
            else
                q.append(c);
        }
        return q.append('"').toString();
    }

    private void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange exchange, Path file, String type) throws IOException {
        if (file == null)
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else
            send(exchange, 200, type, Files.readAllBytes(file));
    }

    private void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
