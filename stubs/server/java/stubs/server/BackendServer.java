// Stand-in for the app's backend: an HTTPS server on this machine that answers the app's API calls.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the app's backend API (unnamed.AppApi) over HTTPS on the loopback address, with the
 * certificate of service.example (the keystore service.p12, password changeit). The data comes
 * from the JSON files of a data folder (see {@link Store}); calls change it in memory only.
 *
 * <p>Tests: {@code BackendServer.start(dir, 0)}, point the app at {@link #baseUrl()} (system
 * property api.base.url), read what the app sent through {@link #state()}, then {@link #stop()}.
 * Start: {@code main(dataDir, port)} runs until killed.
 */
public final class BackendServer {
    /** The host the app's certificate is issued to; stubs/hosts maps it to this machine. */
    public static final String HOST = "service.example";
    private final List<Map<String, String>> calls = new ArrayList<>();
    private static final String PASSWORD = "changeit";

    private final HttpsServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Endpoints endpoints;

    private BackendServer(HttpsServer server, ExecutorService executor, Store store) {
        this.server = server;
        this.executor = executor;
        this.store = store;
        this.endpoints = new Endpoints(store, this);
    }

    /** Loads dataDir and starts answering on the given port of 127.0.0.1 (0 = any free port). */
    public static BackendServer start(File dataDir, int port) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Store store = Store.load(dataDir, baseUrl(https.getAddress().getPort()));
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore(dataDir))));
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        https.setExecutor(executor);
        BackendServer backend = new BackendServer(https, executor, store);
        https.createContext("/", backend::handle);
        https.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address the server answers at; links to https://service.example/ in the data are served as links here. */
    public String baseUrl() {
        return baseUrl(port());
    }

    private static String baseUrl(int port) {
        return "https://" + HOST + ":" + port + "/";
    }

    /** The in-memory data: what the files held plus what the calls since the start changed. */
    /** Every call the app made so far, oldest first: its path and its parameters. */
    public List<Map<String, String>> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public Store state() {
        return store;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** args: data folder (default stubs/data/backend), port (default 8443). */
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "stubs/data/backend");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8443;
        BackendServer backend = start(dir, port);
        System.out.println("backend stand-in: " + backend.baseUrl() + " (data " + dir + ")");
        Thread.currentThread().join();
    }

    // service.p12 in the data folder, else next to it, else in the stand-ins' folder (stubs.data),
    // else in stubs/data of the working directory.
    private static File keystore(File dataDir) {
        File[] places = {
                new File(dataDir, "service.p12"),
                new File(dataDir.getAbsoluteFile().getParentFile(), "service.p12"),
                new File(stubs.StubData.dir(), "service.p12"),
                new File("stubs/data/service.p12"),
        };
        for (File f : places) {
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("no service.p12 in or next to " + dataDir);
    }

    private static SSLContext sslContext(File p12) throws IOException {
        try (InputStream in = new FileInputStream(p12)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("keystore " + p12 + ": " + e, e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Request request = Request.read(exchange);
            Map<String, String> call = new HashMap<>(request.params);
            call.put("path", request.path);
            synchronized (calls) {
                calls.add(call);
            }
            byte[] upload = request.path.startsWith("media/uploads/") ? store.upload(request.path) : null;
            Object[] media = Media.serve(request.path, baseUrl());
            if (media != null) {
                type = (String) media[0];
                body = (byte[]) media[1];
            } else if (upload != null) {
                body = upload;
                type = "application/octet-stream";
            } else {
                String json = endpoints.answer(request);
                if (json == null) {
                    status = 404;
                    json = "{\"code\":404,\"message\":\"Not found: " + request.path.replace("\"", "") + "\"}";
                }
                body = json.getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            body = ("{\"code\":500,\"message\":\"" + String.valueOf(e).replace("\"", "'") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One call: path without the leading slash (trimmed), its parameters, headers and parts. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        /** Multipart parts that carry a file name: part name to content. */
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        private Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        static Request read(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            // AppApi's report_video_error path ends in a space (%20), so paths are trimmed.
            Request r = new Request(exchange.getRequestMethod(), path.trim());
            exchange.getRequestHeaders().forEach((k, v) -> {
                if (!v.isEmpty()) r.headers.put(k.toLowerCase(Locale.ROOT), v.get(0));
            });
            r.parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = r.headers.getOrDefault("content-type", "");
            if (contentType.startsWith("multipart/")) {
                r.parseMultipart(body, contentType);
            } else if (body.length > 0) {
                r.parseForm(new String(body, StandardCharsets.UTF_8));
            }
            return r;
        }

        String param(String name) {
            return params.get(name);
        }

        int intParam(String name) {
            String v = params.get(name);
            try {
                return v == null ? 0 : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        long longParam(String name) {
            String v = params.get(name);
            try {
                return v == null ? 0 : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.putIfAbsent(key, value);
            }
        }

        // Minimal multipart/form-data: each part's name (and file name) from Content-Disposition;
        // parts with a file name go to files, the others to params as UTF-8 text.
        private void parseMultipart(byte[] body, String contentType) {
            int at = contentType.indexOf("boundary=");
            if (at < 0) return;
            String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = attribute(head, "name");
                if (name == null) continue;
                String fileName = attribute(head, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (fileName != null) {
                    files.put(name, bytes);
                    fileNames.put(name, fileName);
                } else {
                    params.putIfAbsent(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("[;\\s]" + key + "=\"([^\"]*)\"", java.util.regex.Pattern.CASE_INSENSITIVE)
                    .matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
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
    }
}
