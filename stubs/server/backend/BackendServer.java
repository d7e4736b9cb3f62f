// Stand-in for the app's backend and for the YouTube pages the extractor reads: see README, "Stand-ins".
// One JDK HTTP server on 127.0.0.1:80 and an HTTPS one on :443 (stubs/hosts maps the app's host
// names there). Answers are computed from stubs/data and from what this run stored.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    private static final String PASSWORD = "changeit";
    private static HttpServer http;
    private static HttpServer https;

    /** The settings file's values; a test may change one for its run. */
    public static JSONObject settings;

    private static final Map<String, Integer> devices = new HashMap<>();
    private static final Map<String, List<JSONObject>> comments = new HashMap<>();
    private static final Map<String, List<JSONObject>> imageComments = new HashMap<>();
    private static final Map<String, Set<String>> likes = new HashMap<>();

    private BackendServer() {
    }

    /** Starts both servers once; a server already bound by an earlier start in this JVM is kept. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        settings = new JSONObject(read("settings.json"));
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https = secure;
        } catch (BindException alreadyRunning) {
            return;
        }
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", BackendServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/server.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/data"), name)), StandardCharsets.UTF_8);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        String path = exchange.getRequestURI().getPath();
        if (path.contains("/img/")) {
            send(exchange, 200, "image/png", png(path.substring(path.lastIndexOf("/img/") + 5)));
            return;
        }
        try {
            Map<String, String> params = params(exchange);
            // One request at a time reads and changes what the run stored.
            synchronized (devices) {
                body = answer(path, params);
            }
            if (body == null) {
                status = 404;
                body = "not found";
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A placeholder PNG of one solid colour, which the image's name picks. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int colour = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Query and form parameters together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The body for a path, or null for 404. */
    private static String answer(String path, Map<String, String> p) throws Exception {
        String[] seg = path.split("/");
        String first = seg.length > 1 ? seg[1] : "";
        String last = seg[seg.length - 1];
        switch (first) {
            case "getAdKeyInfo":
                return settings.toString();
            case "checkToken":
                String deviceId = p.get("deviceId");
                if (!devices.containsKey(deviceId)) {
                    devices.put(deviceId, devices.size() + 1);
                }
                return new JSONObject().put("id", devices.get(deviceId)).toString();
            case "getChannelList":
                JSONArray list = new JSONArray();
                JSONArray channels = new JSONArray(read("channels.json"));
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject c = channels.getJSONObject(i);
                    list.put(new JSONObject().put("channel_name", c.getString("channel_name")).put("channel_id", c.getString("channel_id")));
                }
                return list.toString();
            case "callApi":
                JSONArray all = new JSONArray(read("channels.json"));
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("channel_id").equals(last)) {
                        return all.getJSONObject(i).getJSONArray("videos").toString();
                    }
                }
                return null;
            case "insertComment":
                return addComment(comments, p.get("packageName"), p);
            case "getCommentList":
                return newestFirst(comments.get(last));
            case "insertImgComment":
                return addComment(imageComments, p.get("hash"), p);
            case "callImageCommentList":
                return newestFirst(imageComments.get(p.get("hash")));
            case "insertGood":
            case "deleteGood":
                Set<String> users = likes.computeIfAbsent(p.get("hash"), h -> new HashSet<>());
                if (first.equals("insertGood")) {
                    users.add(p.get("id"));
                } else {
                    users.remove(p.get("id"));
                }
                return String.valueOf(users.size());
            case "callNaverNewsList":
                return read("news.json");
            case "callNaverImageList":
                JSONArray pictures = new JSONArray(read("pictures.json"));
                for (int i = 0; i < pictures.length(); i++) {
                    JSONObject pic = pictures.getJSONObject(i);
                    String hash = pic.getString("hash");
                    pic.put("good_cnt", likes.containsKey(hash) ? likes.get(hash).size() : 0);
                    pic.put("comment_cnt", imageComments.containsKey(hash) ? imageComments.get(hash).size() : 0);
                }
                return pictures.toString();
            // YouTube itself answers channel and watch URLs with HTML pages; these two cases
            // answer with JSON in the shape the stub extractors parse.
            case "channel":
                return channelPage(seg.length > 2 ? seg[2] : "", p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1);
            case "watch":
                return watchPage(p.get("v"));
            default:
                return null;
        }
    }

    private static String addComment(Map<String, List<JSONObject>> store, String key, Map<String, String> p) throws JSONException {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        store.computeIfAbsent(key, k -> new ArrayList<>())
                .add(new JSONObject().put("id", "FAN-" + p.get("id")).put("date_time", now).put("comment", p.get("comment")));
        return "OK";
    }

    private static String newestFirst(List<JSONObject> list) {
        JSONArray arr = new JSONArray();
        for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
            arr.put(list.get(i));
        }
        return arr.toString();
    }

    /** One page of the karaoke channel's songs, with the next page's URL while more remain. */
    private static String channelPage(String channelId, int page) throws Exception {
        JSONObject data = new JSONObject(read("songs.json"));
        if (!data.getString("channel_id").equals(channelId)) {
            return null;
        }
        JSONArray songs = data.getJSONArray("songs");
        int size = data.getInt("page_size");
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(songs.length(), page * size); i++) {
            JSONObject song = songs.getJSONObject(i);
            items.put(new JSONObject(song.toString())
                    .put("url", "https://www.youtube.com/watch?v=" + song.getString("id"))
                    .put("thumbnail_url", "https://www.youtube.com/img/" + song.getString("id") + ".jpg"));
        }
        JSONObject answer = new JSONObject().put("items", items);
        if (page * size < songs.length()) {
            // YouTube pages a channel's videos with continuation tokens, not with a page number in
            // the URL.
            answer.put("next_page", "https://www.youtube.com/channel/" + channelId + "/videos?page=" + (page + 1));
        }
        return answer.toString();
    }

    /** A song's stream, whose dur parameter gives its length; an unknown id is 404. */
    private static String watchPage(String videoId) throws Exception {
        JSONArray songs = new JSONObject(read("songs.json")).getJSONArray("songs");
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            if (song.getString("id").equals(videoId)) {
                String url = "https://www.youtube.com/videoplayback?v=" + videoId + "&dur=" + song.getInt("duration");
                return new JSONObject().put("video_streams", new JSONArray().put(new JSONObject().put("url", url))).toString();
            }
        }
        return null;
    }
}
