// Stand-in for the app's REST server (not to be had here): a small HTTP server on 127.0.0.1 that
// answers every path of ApiService, LoginApiService and UploadApiService (plus WeChat's sign-in
// paths under /sns/) from state in memory seeded from server-data.json. The static methods below
// are what the start and the tests use.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    static final Object LOCK = new Object();
    private static HttpServer http;
    private static String base;
    static volatile Store store;
    private static final List<Route> ROUTES = new ArrayList<>();
    private static final Map<String, Resp> NEXT = new LinkedHashMap<>();

    private StandInServer() {
    }

    // ---- start, reset, main ----------------------------------------------------------------------

    /** Starts the server once on a free port of 127.0.0.1; returns the base URL ("http://127.0.0.1:PORT/"). */
    public static String start() {
        return start(0);
    }

    /** Starts the server once on the given port (0 = a free one); later calls return the running server's base URL. */
    public static synchronized String start(int port) {
        if (http == null) {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                s.createContext("/", StandInServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }));
                base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
                synchronized (LOCK) {
                    if (ROUTES.isEmpty()) Routes.register();
                    store = new Store(base);
                }
                // Started from a daemon thread so that the server's dispatcher thread is a daemon too
                // and never keeps a test JVM alive; main() keeps its own thread waiting instead.
                Thread starter = new Thread(s::start, "stand-in-server-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                http = s;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stand-in server could not start", e);
            }
        }
        System.setProperty("drqian.server", base);
        System.setProperty("drqian.wechat", base + "sns/");
        return base;
    }

    /** Puts all state back to the seed (listings, users, orders, codes, tokens, uploads, request records). */
    public static void reset() {
        if (http == null) {
            start();
            return;
        }
        synchronized (LOCK) {
            store = new Store(base);
            NEXT.clear();
        }
    }

    /** Stops the server (a later start() binds a new port). */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The base URL, or null before start(). */
    public static String baseUrl() {
        return http == null ? null : base;
    }

    /** Starts the server (on the port given as first argument, else a free one) and keeps running. */
    public static void main(String[] args) throws InterruptedException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + url + " (WeChat sign-in at " + url + "sns/)");
        new CountDownLatch(1).await();
    }

    /** The next request for a path fails: HTTP 500, as a server error or a broken connection reaches the app. */
    public static void failNext(String path) {
        answerNext(path, Resp.bytes(500, "text/plain", new byte[0]));
    }

    /** The next request for a path is refused: {"code": code, "message": message} with no data. */
    public static void refuseNext(String path, int code, String message) {
        answerNext(path, Routes.result(code, null, message));
    }

    private static void answerNext(String path, Resp resp) {
        synchronized (LOCK) {
            NEXT.put(trim(path), resp);
        }
    }

    // ---- accessors for tests -----------------------------------------------------------------------

    /** The last verification code made for a phone by api/verficationCode/{phone} (null if none or used). */
    public static String lastCode(String phone) {
        synchronized (LOCK) {
            return store.codes.get(phone);
        }
    }

    /** The requests received for a path such as "api/login" (leading slash optional), oldest first.
     * Each: {"method", "path", "query": {name: value}, "body": JSON body | text | {"parts": [...]}, "authorization"}. */
    public static List<JsonObject> requests(String path) {
        synchronized (LOCK) {
            List<JsonObject> l = store.requests.get(trim(path));
            List<JsonObject> out = new ArrayList<>();
            if (l != null) for (JsonObject o : l) out.add(o.deepCopy());
            return out;
        }
    }

    /** The last request received for a path, or null. */
    public static JsonObject lastRequest(String path) {
        List<JsonObject> l = requests(path);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** Every path requests came in for, in order of first arrival. */
    public static List<String> requestedPaths() {
        synchronized (LOCK) {
            return new ArrayList<>(store.requests.keySet());
        }
    }

    public static void clearRequests() {
        synchronized (LOCK) {
            store.requests.clear();
        }
    }

    /** A listing as the server holds it (kind: usedCar, stockCar, debtCar, usedHouse, rentingHouse, loan); null if absent.
     * Internal fields: ownerId, status (0 审核中, 1 未通过, 2 已上架, 3 已下架). */
    public static JsonObject listing(String kind, long id) {
        synchronized (LOCK) {
            JsonObject o = store.item(kind, id);
            return o == null ? null : o.deepCopy();
        }
    }

    /** All listings of a kind, in id order. */
    public static List<JsonObject> listings(String kind) {
        synchronized (LOCK) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : store.items.get(kind).values()) out.add(o.deepCopy());
            return out;
        }
    }

    /** The details answer a caller with this phone (null = not logged in) would get. */
    public static JsonObject detailAnswer(String kind, long id, String callerPhone) {
        synchronized (LOCK) {
            JsonObject o = store.item(kind, id);
            return o == null ? null : store.detail(kind, o, callerPhone == null ? null : store.userByPhone(callerPhone));
        }
    }

    /** A user as held (with password), or null. */
    public static JsonObject user(String phone) {
        synchronized (LOCK) {
            JsonObject u = store.userByPhone(phone);
            return u == null ? null : u.deepCopy();
        }
    }

    /** The user's points, or -1 if no such user. */
    public static int points(String phone) {
        synchronized (LOCK) {
            JsonObject u = store.userByPhone(phone);
            return u == null ? -1 : Store.intOf(u, "integral", 0);
        }
    }

    public static void setPoints(String phone, int points) {
        synchronized (LOCK) {
            JsonObject u = store.userByPhone(phone);
            if (u == null) throw new IllegalArgumentException("no user " + phone);
            u.addProperty("integral", points);
        }
    }

    /** A token for the user as api/login would answer it in the Authorization header (null if no such user). */
    public static String tokenFor(String phone) {
        synchronized (LOCK) {
            JsonObject u = store.userByPhone(phone);
            return u == null ? null : store.newToken(u);
        }
    }

    /** The version code api/index/apk answers. */
    public static void setApkVersion(int code) {
        synchronized (LOCK) {
            store.apkCode = code;
        }
    }

    public static int apkVersion() {
        synchronized (LOCK) {
            return store.apkCode;
        }
    }

    /** Page size of every paged list (default 10). */
    public static void setPageSize(int size) {
        synchronized (LOCK) {
            store.pageSize = Math.max(1, size);
        }
    }

    /** Every order (orderType 0 意向金, 1 定金, 2 尾款, 3 充值, 5 置顶; payStatus 0 未支付, 2 待确认, 5 已完成), in id order. */
    public static List<JsonObject> orders() {
        synchronized (LOCK) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : store.orders.values()) out.add(o.deepCopy());
            return out;
        }
    }

    public static JsonObject order(long id) {
        synchronized (LOCK) {
            JsonObject o = store.orders.get(id);
            return o == null ? null : o.deepCopy();
        }
    }

    /** The id of the newest order (e.g. the one a pay call just created). */
    public static long lastOrderId() {
        synchronized (LOCK) {
            return store.nextOrderId - 1;
        }
    }

    /** What the pay services would report: the order becomes paid (intention money and deposits wait for
     * confirmation, payStatus 2; tail money completes the deal, 5; a recharge adds its points; a top order
     * tops the listing for its days). Never reachable through HTTP. */
    public static void markPaid(long orderId) {
        synchronized (LOCK) {
            Routes.markPaid(store, orderId);
        }
    }

    /** Form submissions kept by kind: "mortgage/house", "mortgage/land", "mortgage/securities", "mortgage/car",
     * "mortgage/creditLoan", "feedBack", "loanCollection". */
    public static List<JsonObject> submissions(String kind) {
        synchronized (LOCK) {
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> l = store.submissions.get(kind);
            if (l != null) for (JsonObject o : l) out.add(o.deepCopy());
            return out;
        }
    }

    /** The bytes of a file this server serves under files/ (an upload's URL or its last segment), or null. */
    public static byte[] uploaded(String urlOrName) {
        synchronized (LOCK) {
            return store.files.get(urlOrName.substring(urlOrName.lastIndexOf('/') + 1));
        }
    }

    /** The integral records of a user, newest first. */
    public static List<JsonObject> integralRecords(String phone) {
        synchronized (LOCK) {
            List<JsonObject> out = new ArrayList<>();
            JsonObject u = store.userByPhone(phone);
            if (u == null) return out;
            for (int i = store.integralRecords.size() - 1; i >= 0; i--) {
                JsonObject r = store.integralRecords.get(i);
                if (Store.lng(r, "userId").equals(Store.lng(u, "id"))) out.add(r.deepCopy());
            }
            return out;
        }
    }

    // ---- HTTP plumbing -------------------------------------------------------------------------------

    interface Handler {
        Resp handle(Req r) throws Exception;
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer sb = new StringBuffer("^");
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(sb, "([^/]+)");
            }
            m.appendTail(sb);
            pattern = Pattern.compile(sb.append("$").toString());
        }
    }

    static void get(String path, Handler h) {
        ROUTES.add(new Route("GET", path, h));
    }

    static void post(String path, Handler h) {
        ROUTES.add(new Route("POST", path, h));
    }

    /** A request as the handlers see it. */
    static final class Req {
        String method, path, contentType;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        Headers headers;
        byte[] body = new byte[0];
        Store s;
        JsonObject user;
        private JsonElement json;
        private List<Part> parts;

        /** A query parameter; blank and "null" count as absent. */
        String q(String k) {
            String v = query.get(k);
            return v == null || v.trim().isEmpty() || "null".equals(v.trim()) ? null : v.trim();
        }

        Long qLong(String k) {
            String v = q(k);
            if (v == null) return null;
            Long l = Store.parseLong(v);
            if (l == null) throw new Fail(Routes.fail("参数错误: " + k));
            return l;
        }

        Integer qInt(String k) {
            Long l = qLong(k);
            return l == null ? null : l.intValue();
        }

        Double qDouble(String k) {
            String v = q(k);
            if (v == null) return null;
            Double d = Store.parseDouble(v);
            if (d == null) throw new Fail(Routes.fail("参数错误: " + k));
            return d;
        }

        long pLong(String k) {
            Long l = Store.parseLong(params.get(k));
            if (l == null) throw new Fail(Routes.fail("参数错误: " + k));
            return l;
        }

        /** The JSON object body (the app's toRequestBody of a dto). */
        JsonObject json() {
            JsonElement e = jsonOrNull();
            if (e == null || !e.isJsonObject()) throw new Fail(Routes.fail("请求内容不是JSON对象"));
            return e.getAsJsonObject();
        }

        JsonElement jsonOrNull() {
            if (json == null && body.length > 0 && (contentType == null || !contentType.startsWith("multipart/"))) {
                try {
                    json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    json = null;
                }
            }
            return json;
        }

        List<Part> parts() {
            if (parts == null) parts = Multipart.parse(body, contentType);
            return parts;
        }
    }

    static final class Part {
        String name, filename, contentType;
        byte[] data;
    }

    static final class Resp {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();

        static Resp json(JsonElement e) {
            Resp r = new Resp();
            r.body = Store.GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp bytes(int status, String type, byte[] body) {
            Resp r = new Resp();
            r.status = status;
            r.contentType = type;
            r.body = body;
            return r;
        }

        Resp header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Thrown by a handler to answer at once. */
    static final class Fail extends RuntimeException {
        final Resp resp;

        Fail(Resp resp) {
            super(null, null, false, false);
            this.resp = resp;
        }
    }

    private static String trim(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = trim(ex.getRequestURI().getRawPath());
            r.path = decode(r.path);
            r.headers = ex.getRequestHeaders();
            r.contentType = r.headers.getFirst("Content-Type");
            parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            r.body = readAll(ex.getRequestBody());
            synchronized (LOCK) {
                r.s = store;
                record(r);
                String token = r.headers.getFirst("Authorization");
                Long uid = token == null ? null : r.s.tokens.get(token.trim());
                r.user = uid == null ? null : r.s.users.get(uid);
                Resp next = NEXT.remove(r.path);
                resp = next != null ? next : dispatch(r);
            }
        } catch (Fail f) {
            resp = f.resp;
        } catch (Exception e) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 500);
            o.addProperty("message", "服务器错误: " + e);
            resp = Resp.json(o);
            resp.status = 500;
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(resp.status, head || resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(resp.body);
        }
        ex.close();
    }

    private static Resp dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route route : ROUTES) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            boolean head = "HEAD".equals(r.method) && "GET".equals(route.method);
            if (!route.method.equals(r.method) && !head) continue;
            for (int i = 0; i < route.names.size(); i++) r.params.put(route.names.get(i), m.group(i + 1));
            try {
                return route.handler.handle(r);
            } catch (Fail f) {
                return f.resp;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", pathKnown ? 405 : 404);
        o.addProperty("message", pathKnown ? "Method Not Allowed" : "Not Found: " + r.path);
        Resp resp = Resp.json(o);
        resp.status = pathKnown ? 405 : 404;
        return resp;
    }

    private static void record(Req r) {
        JsonObject rec = new JsonObject();
        rec.addProperty("method", r.method);
        rec.addProperty("path", r.path);
        rec.add("query", Store.GSON.toJsonTree(r.query));
        if (r.contentType != null && r.contentType.startsWith("multipart/")) {
            JsonArray parts = new JsonArray();
            for (Part p : r.parts()) {
                JsonObject po = new JsonObject();
                po.addProperty("name", p.name);
                po.addProperty("filename", p.filename);
                po.addProperty("contentType", p.contentType);
                po.addProperty("size", p.data.length);
                parts.add(po);
            }
            JsonObject b = new JsonObject();
            b.add("parts", parts);
            rec.add("body", b);
        } else if (r.body.length > 0) {
            JsonElement e = r.jsonOrNull();
            if (e != null) rec.add("body", e);
            else rec.addProperty("body", new String(r.body, StandardCharsets.UTF_8));
        }
        rec.addProperty("authorization", r.headers.getFirst("Authorization"));
        r.s.requests.computeIfAbsent(r.path, k -> new ArrayList<>()).add(rec);
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** multipart/form-data reader (the app sends parts named "file"). */
    static final class Multipart {
        static List<Part> parse(byte[] body, String contentType) {
            List<Part> parts = new ArrayList<>();
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
            if (!bm.find()) return parts;
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] next = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0) break;
                int end = indexOf(body, next, headEnd + 4);
                if (end < 0) break;
                Part p = new Part();
                for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        p.name = attr(line, "name");
                        p.filename = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        p.contentType = line.substring(13).trim();
                    }
                }
                p.data = Arrays.copyOfRange(body, headEnd + 4, end);
                parts.add(p);
                pos = end + 2;
            }
            return parts;
        }

        private static String attr(String line, String name) {
            Matcher m = Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(line);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
