// Stand-in for the app's back-end servers: one small HTTP server on this machine, answering only
// the calls the app makes, from state held in memory and seeded from stubs/seed.json.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app on ports 80 and 58081, and on 443 with TLS when the file named by
 * javax.net.ssl.trustStore exists, from one in-memory JSON state built from the seed files. serve
 * parses each request into a Req, logs it, then routes it while holding the server's lock, so the
 * handlers registered by the area classes never run at once. A byte array is sent as octet-stream,
 * a String as text, null as a 404 with no body, and anything else as JSON. Bucket hosts are
 * matched before any handler and keep objects in memory only.
 */
public class StubServer {

    /** One request: its path, method, host and every parameter from query, form or multipart. */
    public static class Req {
        public String method, path, host, name;
        public final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final Map<String, byte[]> files = new HashMap<>();
        public byte[] body = new byte[0];

        public String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        public int i(String key) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    public static final int[] PORTS = {80, 58081};
    /** The loopback address the hosts file points the app's hosts at. */
    public static final String ADDRESS = System.getProperty("stub.addr", "127.0.0.1");

    /** The state: the seed, then what the app sends. */
    public final JsonObject db;
    /** Methods of photo.asmx, of the token API (Method=…), and paths of the other APIs. */
    public final Map<String, Handler> asmx = new HashMap<>(), bbc = new HashMap<>(), paths = new HashMap<>();
    /** Objects PUT to the storage buckets, by host and path. */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Parts of multipart (resumable) uploads not completed yet, by object, upload id and number. */
    private final Map<String, byte[]> parts = new ConcurrentHashMap<>();
    public final List<String> log = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    /** Requests being answered, and when the last one ended (tests wait for quiet). */
    public final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    public volatile long lastReply = System.currentTimeMillis();

    public StubServer(File seed) throws IOException {
        db = new JsonObject();
        // stubs/seed.json, then the seed-<area>.json files beside it
        File[] files = seed.getParentFile().listFiles((dir, name) -> name.startsWith("seed") && name.endsWith(".json"));
        java.util.Arrays.sort(files);
        for (File f : files) {
            JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                db.add(e.getKey(), e.getValue());
            }
        }
        Account.register(this);
        Find.register(this);
        Messages.register(this);
        Notices.register(this);
        Albums.register(this);
        Attendance.register(this);
        Growth.register(this);
        Trends.register(this);
        Me.register(this);
        Shop.register(this);
    }

    public static StubServer start() throws IOException {
        StubServer s = new StubServer(new File("stubs/seed.json"));
        for (int port : PORTS) {
            HttpServer server = HttpServer.create(new InetSocketAddress(ADDRESS, port), 50);
            server.createContext("/", s::serve);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            s.servers.add(server);
        }
        // The two https hosts, with the certificate the build makes and the tests' JVM trusts.
        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store != null && new File(store).exists()) {
            try {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new java.io.FileInputStream(store)) {
                    keys.load(in, "changeit".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, "changeit".toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", s::serve);
                https.setExecutor(Executors.newCachedThreadPool());
                https.start();
                s.servers.add(https);
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return s;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            Req r = read(ex);
            synchronized (log) {
                log.add(r.method + " " + r.host + r.path + " " + r.name + " " + r.p);
            }
            Object reply;
            synchronized (this) {
                reply = route(r);
            }
            byte[] out;
            String type = "application/json; charset=utf-8";
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = "application/octet-stream";
            } else if (reply instanceof String) {
                out = ((String) reply).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            } else {
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
            lastReply = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private Object route(Req r) throws Exception {
        String host = r.host.replaceAll(":\\d+$", "");
        if (host.contains(".oss-") || host.endsWith(".aliyuncs.com")) {
            String key = host + r.path;
            // Multipart uploads: start (?uploads), parts (?partNumber=&uploadId=), complete (?uploadId=).
            if (r.p.containsKey("uploads")) {
                // Unlike OSS, whose InitiateMultipartUpload reply also names the Bucket and Key,
                // this reply holds only the UploadId, and it is sent as text/plain.
                return "<InitiateMultipartUploadResult><UploadId>" + java.util.UUID.randomUUID().toString().replace("-", "")
                        + "</UploadId></InitiateMultipartUploadResult>";
            }
            if (r.p.containsKey("uploadId")) {
                String prefix = key + "?uploadId=" + r.s("uploadId") + "&partNumber=";
                if (r.p.containsKey("partNumber")) {
                    // The part is kept under its number and the reply has no ETag header, whereas
                    // OSS returns each part's ETag for the completion request.
                    parts.put(prefix + r.i("partNumber"), r.body);
                    return "";
                }
                // The completion body's part list is ignored, unlike OSS, which checks the listed
                // numbers and ETags. Parts are joined from number 1 upward and stop at the first
                // gap: with parts 1, 2 and 4, only 1 and 2 are joined and part 4 stays stored.
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                for (int n = 1; parts.containsKey(prefix + n); n++) {
                    whole.write(parts.remove(prefix + n));
                }
                objects.put(key, whole.toByteArray());
                return "";
            }
            // No signature or ACL header is checked, and a POST stores its raw body as the object,
            // whereas an OSS form upload takes the file from one field of a multipart form.
            if ("PUT".equals(r.method) || "POST".equals(r.method)) {
                objects.put(key, r.body);
                return "";
            }
            // Any other method, DELETE included, reads the object instead of removing it. A
            // missing key gives null and so a 404 with no body, where OSS sends an XML error.
            return objects.get(key);
        }
        String path = r.path.replaceAll("/+", "/");
        int asmxAt = path.indexOf(".asmx/");
        Handler h = null;
        if (asmxAt >= 0) {
            r.name = path.substring(asmxAt + 6);
            h = asmx.get(r.name);
        } else if (path.endsWith("/api.aspx")) {
            r.name = r.s("Method");
            h = bbc.get(r.name);
        } else {
            r.name = path;
            for (Map.Entry<String, Handler> e : paths.entrySet()) {
                if (path.endsWith(e.getKey())) {
                    h = e.getValue();
                }
            }
        }
        if (h == null) {
            // A stored object served from any CDN host by its path (an "@…" size suffix ignored).
            String bare = path.replaceAll("@[^/]*$", "");
            for (Map.Entry<String, byte[]> e : objects.entrySet()) {
                if (e.getKey().endsWith(bare)) {
                    return e.getValue();
                }
            }
            System.err.println("stub: no handler for " + r.method + " " + r.host + r.path);
            return null;
        }
        return h.handle(r);
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host;
        form(r, ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            r.body = bytes.toByteArray();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(r, type.substring(type.indexOf("boundary=") + 9));
        } else if (type == null || type.contains("x-www-form-urlencoded")) {
            form(r, new String(r.body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void form(Req r, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                r.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                r.p.put(k, v);
            }
        }
    }

    private static void multipart(Req r, String boundary) {
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String body = part.substring(headEnd + 4);
            if (body.endsWith("\r\n")) {
                body = body.substring(0, body.length() - 2);
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) {
                continue;
            }
            byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.files.put(m.group(1), bytes);
            } else {
                r.p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- reply envelopes ----

    /** photo.asmx: ErrorCode 0 with the payload's keys beside it (key, value, key, value…). */
    public static JsonObject ok(Object... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", 0);
        o.addProperty("ErrorInfo", "");
        for (int k = 0; k < kv.length; k += 2) {
            o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        }
        return o;
    }

    public static JsonObject fail(int code, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", code);
        o.addProperty("ErrorInfo", info);
        return o;
    }

    /** photo.asmx writes: ErrorCode 0 and commonreturn. */
    public static JsonObject common(boolean b, int i, String s) {
        JsonObject c = new JsonObject();
        c.addProperty("boolvalue", b);
        c.addProperty("intvalue", i);
        c.addProperty("stringvalue", s);
        return ok("commonreturn", c);
    }

    /** The token API: Method, Result, Success, Data. */
    public static JsonObject bbc(Req r, boolean success, String result, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Method", r.name);
        o.addProperty("ResultType", "Json");
        o.addProperty("Result", result);
        o.addProperty("Success", success);
        o.add("Data", GSON.toJsonTree(data));
        return o;
    }

    // ---- state helpers ----

    /** The time now, as the replies write it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Page `page` (from 1) of `size` rows; all the rows when no size is given. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        if (size <= 0) {
            return rows;
        }
        int from = (Math.max(page, 1) - 1) * size;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The rows of a table whose field equals the value (compared as text); a caller outside a reply waits for it. */
    public synchronized List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(String.valueOf(value))) {
                out.add(o);
            }
        }
        return out;
    }

    public JsonObject first(String table, String field, Object value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int nextId(String table) {
        int id = db.has("next_" + table) ? db.get("next_" + table).getAsInt() : 1000;
        db.addProperty("next_" + table, id + 1);
        return id;
    }

    /** Starts the server for a manual try; stops on Enter. */
    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("stub server up on " + ADDRESS + (s.servers.size() > PORTS.length ? " ports 80, 443 and 58081"
                : " ports 80 and 58081") + "; Enter stops it");
        System.in.read();
        s.stop();
    }
}
