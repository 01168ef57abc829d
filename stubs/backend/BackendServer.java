// Stands in for the app's backend (not part of the project): a small in-memory HTTP server that answers
// the paths the app's Retrofit interfaces name with the {code, message, data} JSON the app parses.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * The app reaches it through the JVM proxy settings (http.proxyHost/http.proxyPort), so requests come with
 * absolute URIs on the app's own hosts; routes are keyed by path, or by host + path where hosts share a path.
 * Codes as BaseObserver reads them: 200 success, 403 token invalid, anything else an error with a message.
 */
public class BackendServer {
    public static final int OK = 200, TOKEN_INVALID = 403, BAD_REQUEST = 400, WRONG_PASSWORD = 1001;

    public interface Route { Object handle(Req r) throws Exception; }

    /** Ends a call with a non-success code and the message the app shows. */
    public static class ApiError extends RuntimeException {
        final int code;
        public ApiError(int code, String message) { super(message); this.code = code; }
    }

    /** Bytes sent as they are (a stored upload), not wrapped in {code, message, data}. */
    public static class Raw {
        final String type; final byte[] body;
        public Raw(String type, byte[] body) { this.type = type; this.body = body; }
    }

    public final Store store = new Store();
    public final AnalyticsRoutes.State analytics = new AnalyticsRoutes.State();
    public final CreditRoutes.State credit = new CreditRoutes.State();
    public final CalendarRoutes.State calendar = new CalendarRoutes.State();
    public final GalleryRoutes.State gallery = new GalleryRoutes.State();
    public final PublishRoutes.State publish = new PublishRoutes.State();
    public final DiscoveryRoutes.State discovery = new DiscoveryRoutes.State();
    public final FeedRoutes.State feed = new FeedRoutes.State();
    public final MessageRoutes.State message = new MessageRoutes.State();
    public final WeChatRoutes.State weChat = new WeChatRoutes.State();
    /** TLS for WeChat's https host: a key self-signed at start by the JDK's keytool; clients of this context trust it. */
    public SSLContext tls;
    private ServerSocket tunnel;
    final Map<String, ClockInRoutes.Event> clockEvents = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    public BackendServer() {
        LoginRoutes.register(this);
        FamilyRoutes.register(this);
        CareRoutes.register(this);
        FileRoutes.register(this);
        GalleryRoutes.register(this);
        AnalyticsRoutes.register(this);
        CreditRoutes.register(this);
        ChatRoutes.register(this);
        CameraRoutes.register(this);
        CalendarRoutes.register(this);
        FamilyBookRoutes.register(this);
        PublishRoutes.register(this);
        OldPhotoRoutes.register(this);
        ClockInRoutes.register(this);
        DiscoveryRoutes.register(this);
        FeedRoutes.register(this);
        MessageRoutes.register(this);
        WeChatRoutes.register(this);
    }

    /** Adds an endpoint. key: "/path", "host/path", or "/dir/" for every path in that folder. */
    public void route(String key, Route route) { routes.put(key, route); }

    /** The endpoint registered under key (to extend it). */
    public Route routeOf(String key) { return routes.get(key); }

    /** Seeds an account that can sign in with the password login; returns its uid. */
    public String addUser(String phone, String password, String name) { return store.addUser(phone, password, name).uid; }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.start();
        tls = selfSigned("api.weixin.qq.com");
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::connect);
        return this;
    }

    public int port() { return server.getAddress().getPort(); }

    /** The port that takes the proxy's CONNECT (https.proxyHost/https.proxyPort). */
    public int tlsPort() { return tunnel.getLocalPort(); }

    public void stop() throws IOException { server.stop(0); tunnel.close(); pool.shutdownNow(); }

    private static SSLContext selfSigned(String host) throws IOException {
        try {
            File file = File.createTempFile("wechat", ".p12");
            file.delete();
            char[] pass = "changeit".toCharArray();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", file.getPath(),
                    "-storepass", "changeit", "-alias", host, "-keyalg", "RSA", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host).inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) { keys.load(in, pass); }
            file.delete();
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, pass);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            return context;
        } catch (java.security.GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Each CONNECT: "200", then TLS as the host (api.weixin.qq.com), its requests piped to this server. */
    private void connect() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                pool.execute(() -> {
                    try {
                        InputStream in = client.getInputStream();
                        for (int last = 0, c; last != 0x0d0a0d0a; last = last << 8 | c) if ((c = in.read()) < 0) return;
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
                        secure.setUseClientMode(false);
                        Socket http = new Socket(InetAddress.getLoopbackAddress(), port());
                        pool.execute(() -> pipe(secure, http));
                        pipe(http, secure);
                    } catch (IOException e) {
                        System.err.println("backend: CONNECT " + e);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            try { to.close(); } catch (IOException ignored) { }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req r = new Req(ex, store);
            Route route = routes.get(r.host + r.path);
            if (route == null) route = routes.get(r.path);
            if (route == null) route = routes.get(r.path.substring(0, r.path.lastIndexOf('/') + 1));
            if (route == null) {
                System.err.println("backend: no endpoint for " + r.method + " " + r.host + r.path);
                status = 404;
                out = result(404, "no such endpoint: " + r.path, null);
            } else {
                Object data = route.handle(r);
                out = data instanceof Raw ? data : result(OK, "success", data);
            }
        } catch (ApiError e) {
            if (e.code == 404) status = 404;
            out = result(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = result(500, String.valueOf(e), null);
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw("application/json; charset=utf-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(raw.body); }
    }

    private static JSONObject result(int code, String message, Object data) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("message", message);
        o.put("data", data);
        return o;
    }

    /** One request: query and form fields (form wins), multipart files, and the signed-in user by token. */
    public static class Req {
        public final String method, host, path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Store.Upload> files = new HashMap<>();
        /** The request body, unzipped when it came gzipped (the analytics SDK zips its posts). */
        public final byte[] body;
        public final boolean gzipped;
        private final HttpExchange ex;
        private final Store store;

        Req(HttpExchange ex, Store store) throws IOException {
            this.store = store;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h != null ? h : ex.getRequestURI().getHost();
            path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            form(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            this.ex = ex;
            byte[] body = readAll(ex.getRequestBody());
            gzipped = body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b;
            if (gzipped) body = readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)));
            this.body = body;
            if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8));
            else if (type.startsWith("multipart/")) multipart(body, type);
        }

        public String get(String key) { return params.get(key); }

        public String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        public String need(String key) {
            String v = params.get(key);
            if (v == null || v.trim().isEmpty()) throw new ApiError(BAD_REQUEST, "缺少参数 " + key);
            return v;
        }

        /** The user the request's token belongs to; an unknown token is refused with 403. */
        public Store.User user() {
            Store.User u = store.byToken(params.get("token"));
            if (u == null) throw new ApiError(TOKEN_INVALID, "登录失效，请重新登陆!");
            return u;
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String type) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!b.find()) return;
            byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, crlf2, start);
                if (next < 0 || headEnd < 0 || headEnd > next) return;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = find(head, ";\\s*name=\"([^\"]*)\""), file = find(head, "filename=\"([^\"]*)\"");
                if (file == null) params.put(name, new String(content, StandardCharsets.UTF_8));
                else files.put(name, new Store.Upload(file, find(head, "(?i)content-type:\\s*(\\S+)"), content));
                pos = next;
            }
        }

        private static String find(String s, String regex) {
            Matcher m = Pattern.compile(regex).matcher(s);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** Start command: port from the first argument, default 8099; runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("backend stand-in on 127.0.0.1:" + s.port()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + s.tlsPort() + ", trusting BackendServer.tls)");
    }
}
