/*
 * Logs each request's path, then routes it by the first path segment. config returns
 * config.properties as JSON, with version_db as a number. animes returns series folders in name
 * order, 100 per page: page 3 of 201 holds one series, and page 0 or a page past the end is empty.
 * animedetail adds numbered episode links, or gives 404 for an unknown id. thumb returns the image
 * whose MD5 equals the segment, the value summaries give as thumb_md5. fcm stores a trimmed,
 * non-blank token and answers code 0, and answers code 1 otherwise. Any exception, such as a
 * missing page field, becomes a 500 carrying its text.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own server at https://appserver.example, which can't be had. It serves
 * HTTPS on 127.0.0.1:443 with the key pair that the build makes (the JVM's trust store), and
 * computes every answer from a data folder, read again on each request:
 * config.properties (tube_mode, rate_app, version_db, the ad unit ids) and one folder per series,
 * named by its id, holding info.properties (Title, Genres, full_notes), thumb.png and its episode
 * files (*.mp4, in name order, labelled by their names).
 */
public class AppServer implements HttpHandler {
    public static final String HOST = "https://appserver.example";
    private static final int PER_PAGE = 100;

    private static AppServer instance;

    private volatile File data;
    private volatile boolean refuseEpisodes;
    private HttpsServer server;
    private final List<String> tokens = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Set<String> cookies = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * Starts the one server of this process on the data folder, or points it at another folder.
     */
    public static synchronized AppServer start(File data) throws Exception {
        if (instance == null)
            instance = new AppServer();
        instance.data = data;
        if (instance.server == null)
            instance.listen();
        return instance;
    }

    private void listen() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /**
     * While set, episode links answer 503 instead of their redirect.
     */
    public void setRefuseEpisodes(boolean refuse) {
        refuseEpisodes = refuse;
    }

    /**
     * The FCM tokens stored, in order.
     */
    public List<String> getTokens() {
        return tokens;
    }

    /**
     * The path of every request answered, in order.
     */
    public List<String> getRequests() {
        return requests;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            requests.add(exchange.getRequestURI().getPath());
            String[] path = exchange.getRequestURI().getPath().split("/");
            String request = new String(readAll(exchange.getRequestBody()), "UTF-8");
            switch (path.length > 1 ? path[1] : "") {
                case "config":
                    sendJson(exchange, 200, config());
                    break;
                case "animes":
                    sendJson(exchange, 200, new JSONObject().put("results", page(new JSONObject(request).getInt("page"))));
                    break;
                case "animedetail":
                    File series = new File(data, new JSONObject(request).getString("_id"));
                    if (new File(series, "info.properties").isFile())
                        sendJson(exchange, 200, new JSONObject().put("results", details(series)));
                    else
                        sendJson(exchange, 404, new JSONObject().put("error", "No such series"));
                    break;
                case "thumb":
                    thumb(exchange, path[2]);
                    break;
                case "fcm":
                    // A blank token is refused with code 1.
                    String token = new JSONObject(request).optString("token").trim();
                    if (token.length() > 0)
                        tokens.add(token);
                    sendJson(exchange, 200, new JSONObject().put("code", token.length() > 0 ? 0 : 1));
                    break;
                case "episode":
                    episode(exchange, path[2], Integer.parseInt(path[3]));
                    break;
                case "stream":
                    stream(exchange, path[2], Integer.parseInt(path[3].replace(".mp4", "")));
                    break;
                default:
                    send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private JSONObject config() throws Exception {
        Properties config = load(new File(data, "config.properties"));
        JSONObject json = new JSONObject();
        for (String name : config.stringPropertyNames())
            json.put(name, config.getProperty(name));
        return json.put("version_db", Integer.parseInt(config.getProperty("version_db")));
    }

    private List<File> allSeries() {
        List<File> series = new ArrayList<>();
        File[] files = data.listFiles();
        if (files != null) {
            for (File file : files) {
                if (new File(file, "info.properties").isFile())
                    series.add(file);
            }
        }
        Collections.sort(series);
        return series;
    }

    private JSONArray page(int page) throws Exception {
        List<File> series = allSeries();
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * PER_PAGE; i >= 0 && i < Math.min(series.size(), page * PER_PAGE); i++)
            results.put(summary(series.get(i)).put("_id", series.get(i).getName()));
        return results;
    }

    private JSONObject summary(File series) throws Exception {
        Properties info = load(new File(series, "info.properties"));
        return new JSONObject()
                .put("Title", info.getProperty("Title"))
                .put("Genres", info.getProperty("Genres"))
                .put("full_notes", info.getProperty("full_notes"))
                .put("thumb_md5", md5(new File(series, "thumb.png")));
    }

    private JSONObject details(File series) throws Exception {
        JSONArray episodes = new JSONArray();
        List<File> files = episodes(series);
        for (int i = 0; i < files.size(); i++) {
            episodes.put(new JSONObject()
                    .put("label", files.get(i).getName().replace(".mp4", ""))
                    .put("link", HOST + "/episode/" + series.getName() + "/" + (i + 1))
                    .put("size", files.get(i).length()));
        }
        return summary(series).put("ep", episodes);
    }

    private static List<File> episodes(File series) {
        File[] files = series.listFiles();
        List<File> episodes = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(".mp4"))
                episodes.add(file);
        }
        Collections.sort(episodes);
        return episodes;
    }

    private void thumb(HttpExchange exchange, String md5) throws Exception {
        for (File series : allSeries()) {
            File thumb = new File(series, "thumb.png");
            if (md5(thumb).equals(md5)) {
                send(exchange, 200, "image/png", Files.readAllBytes(thumb.toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain", "No such thumbnail".getBytes("UTF-8"));
    }

    /**
     * An episode link redirects to its stream and sets a fresh cookie that the stream asks for.
     */
    private void episode(HttpExchange exchange, String id, int number) throws IOException {
        if (refuseEpisodes || number < 1 || number > episodes(new File(data, id)).size()) {
            send(exchange, 503, "text/plain", "Episode unavailable".getBytes("UTF-8"));
            return;
        }
        String cookie = UUID.randomUUID().toString();
        cookies.add(cookie);
        exchange.getResponseHeaders().add("Set-Cookie", "token=" + cookie + "; Path=/");
        exchange.getResponseHeaders().add("Location", HOST + "/stream/" + id + "/" + number + ".mp4");
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    /**
     * Serves the episode's bytes XOR 7 to a holder of a cookie, whole or for "bytes=N-" and
     * "bytes=N-M".
     */
    private void stream(HttpExchange exchange, String id, int number) throws IOException {
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        if (!cookies.contains(cookie.replaceFirst(".*token=", "").split(";")[0])) {
            send(exchange, 403, "text/plain", "No cookie".getBytes("UTF-8"));
            return;
        }
        byte[] bytes = Files.readAllBytes(episodes(new File(data, id)).get(number - 1).toPath());
        for (int i = 0; i < bytes.length; i++)
            bytes[i] ^= 7;
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        if (range == null) {
            send(exchange, 200, "video/mp4", bytes);
            return;
        }
        String[] bounds = range.replace("bytes=", "").split("-", -1);
        int start = Integer.parseInt(bounds[0]);
        int end = bounds[1].isEmpty() ? bytes.length : Math.min(bytes.length, Integer.parseInt(bounds[1]) + 1);
        exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + (end - 1) + "/" + bytes.length);
        send(exchange, 206, "video/mp4", Arrays.copyOfRange(bytes, start, end));
    }

    private static void sendJson(HttpExchange exchange, int code, JSONObject json) throws IOException {
        send(exchange, code, "application/json", json.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        }
        return properties;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int i = in.read(buffer); i > 0; i = in.read(buffer))
            out.write(buffer, 0, i);
        return out.toByteArray();
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
