// Stand-in for the radio API and the storage bucket (station search, country / genre lists, custom-ad
// list, location answer, station images and streams), which can't be reached from here. It serves the
// made-up data in stubs/data (stations.json, ads.json) on http://127.0.0.1:<port> (8765 by default).
// Start it with: mvn -B -o -q compile exec:java -Dexec.mainClass=stubserver.RadioServer [-Dexec.args="8765 Germany"]
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class RadioServer {

    public static final int DEFAULT_PORT = 8765;

    /** One station, with the API's keys. image and link are stored as server paths ("/images/1.png"). */
    static class Station {
        int id;
        String title, channel, city, state, country, genre, image, link;

        String field(String key) {
            switch (key) {
                case "id": return String.valueOf(id);
                case "title": return title;
                case "channel": return channel;
                case "city": return city;
                case "state": return state;
                case "country": return country;
                case "genre": return genre;
                case "image": return image;
                case "link": return link;
                default: return null;
            }
        }
    }

    /** A custom ad, with AdCustom's keys. */
    static class Ad {
        String color, title, image, link;
    }

    /** A country or genre list entry. */
    static class Category {
        String title, image;
        int count;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final int requestedPort;
    private final String country;
    private final List<Station> stations;
    private final Map<String, List<Ad>> ads;
    private HttpServer server;
    private ExecutorService executor;

    /** port 0 picks a free port; a null country answers /location with the first country in the data. */
    public RadioServer(int port, String country, Path dataDir) throws IOException {
        this.requestedPort = port;
        this.stations = gson.fromJson(read(dataDir.resolve("stations.json")),
                new TypeToken<List<Station>>() {}.getType());
        this.ads = gson.fromJson(read(dataDir.resolve("ads.json")),
                new TypeToken<Map<String, List<Ad>>>() {}.getType());
        this.country = country != null ? country : stations.isEmpty() ? "" : stations.get(0).country;
    }

    /** Data from -Dstubserver.data, default "stubs/data" relative to the working directory. */
    public RadioServer(int port, String country) throws IOException {
        this(port, country, defaultDataDir());
    }

    public static Path defaultDataDir() {
        return Paths.get(System.getProperty("stubserver.data", "stubs/data"));
    }

    public synchronized RadioServer start() throws IOException {
        if (server != null)
            return this;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server == null)
            return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:8765" (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public String country() {
        return country;
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", bytes("not found"));
            } else if (path.equals("/api/search")) {
                sendJson(ex, search(query(ex.getRequestURI().getRawQuery())));
            } else if (path.equals("/storage/country.json")) {
                sendJson(ex, categories("country"));
            } else if (path.equals("/storage/genre.json")) {
                sendJson(ex, categories("genre"));
            } else if (path.equals("/storage/banner.json")) {
                sendJson(ex, banner());
            } else if (path.equals("/location")) {
                send(ex, 200, "text/plain; charset=utf-8", bytes(country));
            } else if (path.startsWith("/images/") && path.endsWith(".png") && path.length() > 12) {
                send(ex, 200, "image/png", png(path.substring(8)));
            } else if (path.startsWith("/stream/") && findStation(path.substring(8)) != null) {
                send(ex, 200, "audio/mpeg", stream());
            } else if (path.matches("/ads/\\d+")) {
                send(ex, 200, "text/html; charset=utf-8",
                        bytes("<html><body><h1>Advertisement " + path.substring(5) + "</h1></body></html>"));
            } else {
                send(ex, 404, "text/plain", bytes("not found"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", bytes(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private List<Station> search(Map<String, String> q) {
        int page = parseInt(q.get("page"), 1);
        int limit = parseInt(q.get("limit"), 20);
        String key = q.get("key");
        String value = q.get("value");
        List<Station> found = new ArrayList<>();
        if (key == null || value == null || page < 1 || limit < 1)
            return found;
        String needle = value.toLowerCase(Locale.ROOT);
        for (Station s : stations) {
            String v = s.field(key);
            if (v == null)
                continue;
            boolean match = key.equals("title")
                    ? v.toLowerCase(Locale.ROOT).contains(needle)
                    : v.equalsIgnoreCase(value);
            if (match)
                found.add(s);
        }
        long from = (long) (page - 1) * limit;
        List<Station> result = new ArrayList<>();
        for (long i = from; i < found.size() && i < from + limit; i++)
            result.add(expand(found.get((int) i)));
        return result;
    }

    /** One entry per distinct country / genre, in data order, with the number of its stations. */
    private List<Category> categories(String key) {
        Map<String, Category> byTitle = new LinkedHashMap<>();
        for (Station s : stations) {
            String title = s.field(key);
            if (title == null)
                continue;
            Category c = byTitle.get(title);
            if (c == null) {
                c = new Category();
                c.title = title;
                c.image = url("/images/" + key + "-" + slug(title) + ".png");
                byTitle.put(title, c);
            }
            c.count++;
        }
        return new ArrayList<>(byTitle.values());
    }

    private Map<String, List<Ad>> banner() {
        Map<String, List<Ad>> out = new LinkedHashMap<>();
        for (Map.Entry<String, List<Ad>> e : ads.entrySet()) {
            List<Ad> list = new ArrayList<>();
            for (Ad a : e.getValue()) {
                Ad c = new Ad();
                c.color = a.color;
                c.title = a.title;
                c.image = url(a.image);
                c.link = url(a.link);
                list.add(c);
            }
            out.put(e.getKey(), list);
        }
        return out;
    }

    private Station findStation(String id) {
        for (Station s : stations)
            if (String.valueOf(s.id).equals(id))
                return s;
        return null;
    }

    /** A copy whose server paths are full addresses on this server. */
    private Station expand(Station s) {
        Station c = new Station();
        c.id = s.id;
        c.title = s.title;
        c.channel = s.channel;
        c.city = s.city;
        c.state = s.state;
        c.country = s.country;
        c.genre = s.genre;
        c.image = url(s.image);
        c.link = url(s.link);
        return c;
    }

    private String url(String path) {
        return path != null && path.startsWith("/") ? baseUrl() + path : path;
    }

    // ---- generated content ----

    /** A 64x64 solid-colour PNG; the hue follows the name. */
    static byte[] png(String name) throws IOException {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.55f, 0.85f);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** About 8 KB of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each). */
    static byte[] stream() {
        byte[] data = new byte[417 * 20];
        for (int f = 0; f < 20; f++) {
            int o = f * 417;
            data[o] = (byte) 0xFF;
            data[o + 1] = (byte) 0xFB;
            data[o + 2] = (byte) 0x90;
            data[o + 3] = (byte) 0x04;
        }
        return data;
    }

    // ---- helpers ----

    private void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", bytes(gson.toJson(body)));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null)
            return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String slug(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    /** args: [port] [country]. Runs until the process is stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String country = args.length > 1 ? args[1] : null;
        RadioServer server = new RadioServer(port, country).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Radio stand-in server at " + server.baseUrl() + " (data "
                + defaultDataDir().toAbsolutePath() + ", country " + server.country() + ")");
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }
}
