// Stand-in for the outside video sites the link extractors read (helper/LinkHelper): serves, on this machine, the pages a test or the start sets, under the sites' own host names.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The sites' pages by URL: {@link #page(String, String)} sets what a URL answers (any host, http or
 * https, any port; a page set without a query answers every query), every other URL answers 404. HEAD answers the status of GET without a body.
 *
 * <p>The app's clients reach it as their HTTP proxy ({@link #useAsProxy()} sets the JVM's proxy
 * properties; the backend stand-in's host and this machine stay direct), so the host names written
 * in the app need no change: a CONNECT is tunnelled to the HTTPS side, which presents
 * {@code sites.p12} (password changeit, issued to the sites' host names; {@code trust.p12} beside it
 * is the JVM trust store the tests run with, see pom.xml), and a plain request goes to the HTTP side.
 * {@link #calls()} lists what was asked: "METHOD url", with the request body after a space for POST.
 *
 * <p>{@link Pages} writes the markup each site family's pages have, where the extractors look.
 */
public final class SitesServer {
    private static final String PASSWORD = "changeit";
    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "http.nonProxyHosts"};

    private final Map<String, String[]> pages = new ConcurrentHashMap<>();
    private final List<String> calls = new ArrayList<>();
    private final HttpsServer https;
    private final HttpServer http;
    private final ServerSocket proxy;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "sites-stand-in");
        t.setDaemon(true);
        return t;
    });

    private SitesServer(File keystore) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.setExecutor(executor);
            server.createContext("/", this::handle);
            server.start();
        }
        proxy = new ServerSocket(0, 50, loopback);
        executor.execute(this::acceptProxied);
    }

    /** Starts it on free ports of 127.0.0.1 with the certificate in keystore (sites.p12). */
    public static SitesServer start(File keystore) throws IOException {
        return new SitesServer(keystore);
    }

    /** With sites.p12 of the stand-ins' folder (stubs.data), else of stubs/data. */
    public static SitesServer start() throws IOException {
        File p12 = new File(stubs.StubData.dir(), "sites.p12");
        return start(p12.isFile() ? p12 : new File("stubs/data/sites.p12"));
    }

    /** Sends the JVM's http and https requests here, except those to the backend stand-in and this machine. */
    public SitesServer useAsProxy() {
        String port = String.valueOf(proxy.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", BackendServer.HOST + "|localhost|127.*");
        return this;
    }

    /** What url answers from now on: 200 with the body (its type guessed from its first character). */
    public SitesServer page(String url, String body) {
        String type = body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/html; charset=utf-8";
        return page(url, 200, type, body);
    }

    public SitesServer page(String url, int status, String contentType, String body) {
        pages.put(key(URI.create(url)), new String[]{String.valueOf(status), contentType, body});
        return this;
    }

    /** Forgets the pages and the calls. */
    public void clear() {
        pages.clear();
        synchronized (calls) {
            calls.clear();
        }
    }

    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public void stop() {
        for (String name : PROXY_PROPERTIES) System.clearProperty(name);
        https.stop(0);
        http.stop(0);
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    /**
     * Sets a page for each file under dir: {@code dir/<host>/<path>} answers http(s)://host/path
     * (any query), as HTML or JSON by its first character.
     */
    public SitesServer pages(File dir) throws IOException {
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir.toPath())) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(java.nio.file.Files::isRegularFile)::iterator) {
                String relative = dir.toPath().relativize(file).toString().replace(File.separatorChar, '/');
                page("http://" + relative, new String(java.nio.file.Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
        }
        return this;
    }

    /** args: a folder of pages (see {@link #pages(File)}); runs until killed and prints the proxy's port. */
    public static void main(String[] args) throws Exception {
        SitesServer sites = start();
        if (args.length > 0) sites.pages(new File(args[0]));
        System.out.println("sites stand-in: proxy 127.0.0.1:" + sites.proxy.getLocalPort());
        Thread.currentThread().join();
    }

    // host (without port) + path + query: the scheme and the port play no part.
    private static String key(URI uri) {
        String query = uri.getRawQuery();
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        return uri.getHost().toLowerCase(Locale.ROOT) + path + (query == null ? "" : "?" + query);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = "localhost";
        boolean secure = exchange instanceof com.sun.net.httpserver.HttpsExchange;
        URI asked = exchange.getRequestURI();
        String pathAndQuery = asked.getRawPath() + (asked.getRawQuery() == null ? "" : "?" + asked.getRawQuery());
        String url = (secure ? "https://" : "http://") + host + pathAndQuery;
        String method = exchange.getRequestMethod();
        byte[] sent = exchange.getRequestBody().readAllBytes();
        synchronized (calls) {
            calls.add(method + " " + url + (sent.length > 0 ? " " + new String(sent, StandardCharsets.UTF_8) : ""));
        }
        URI asKey = URI.create("http://" + host.replaceAll(":\\d+$", "") + pathAndQuery);
        String[] page = pages.get(key(asKey));
        if (page == null && asked.getRawQuery() != null) page = pages.get(key(URI.create("http://" + asKey.getRawAuthority() + asked.getRawPath())));
        int status = page == null ? 404 : Integer.parseInt(page[0]);
        byte[] body = (page == null ? "Not found" : page[2]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", page == null ? "text/plain" : page[1]);
        if (method.equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ------------------------------------------------------------------ the proxy side

    private void acceptProxied() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                executor.execute(() -> proxied(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    // CONNECT host:port is answered "established" and tunnelled to the HTTPS side; any other
    // request (absolute-form, as clients send through a proxy) goes on as it is to the HTTP side.
    private void proxied(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            byte[] head = readHead(in);
            String firstLine = new String(head, StandardCharsets.ISO_8859_1).split("\r\n", 2)[0];
            boolean connect = firstLine.toUpperCase(Locale.ROOT).startsWith("CONNECT ");
            int port = (connect ? https : http).getAddress().getPort();
            try (Socket upstream = new Socket(InetAddress.getLoopbackAddress(), port)) {
                if (connect) {
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    c.getOutputStream().flush();
                } else {
                    upstream.getOutputStream().write(head);
                }
                executor.execute(() -> pipe(in, upstream));
                pipe(upstream.getInputStream(), c);
            }
        } catch (IOException ignored) {
        }
    }

    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while (matched < 4 && (b = in.read()) != -1) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toByteArray();
    }

    private static void pipe(InputStream from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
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

    /** The markup of each site family's pages, holding what the extractors look for. */
    public static final class Pages {
        private Pages() {
        }

        /** An episode page listing its mirrors: each link is an embed URL. */
        public static String episodeMirrors(String... embeds) {
            StringBuilder html = new StringBuilder("<html><body><div class=\"anime_muti_link\"><ul>");
            for (String embed : embeds) html.append("<li><a href=\"#\" data-video=\"").append(embed).append("\">mirror</a></li>");
            return html.append("</ul></div></body></html>").toString();
        }

        /** A player page whose video element lists one source per quality label ("720p" to a file). */
        public static String videoSources(Map<String, String> byLabel) {
            StringBuilder html = new StringBuilder("<html><body><video id=\"videojs\" controls>");
            byLabel.forEach((label, src) -> html.append("<source src=\"").append(src).append("\" type=\"video/mp4\" label=\"").append(label).append("\">"));
            return html.append("</video></body></html>").toString();
        }

        /** A page with one plain video source. */
        public static String video(String src) {
            return "<html><body><video controls><source src=\"" + src + "\" type=\"video/mp4\"></video></body></html>";
        }

        /** The servers list of an episode number: the id of each server block (33, 34, 35, 36) as JSON. */
        public static String serverList(int episode, Map<Integer, String> idByServer) {
            StringBuilder html = new StringBuilder("<div class=\"servers\">");
            idByServer.forEach((server, id) -> html.append("<div class=\"server\" data-name=\"").append(server).append("\"><ul>")
                    .append("<li><a data-base=\"").append(episode).append("\" data-comment=\"").append(episode)
                    .append("\" data-id=\"").append(id).append("\">").append(episode).append("</a></li></ul></div>"));
            html.append("</div>");
            com.google.gson.JsonObject json = new com.google.gson.JsonObject();
            json.addProperty("html", html.toString());
            return json.toString();
        }

        /** A player page whose inline player script lists its stream's file. */
        public static String playerScript(String file) {
            return "<html><body><script>playerInstance.setup({sources:[{file: '" + file.replace("/", "\\/")
                    + "',label:'HD P','type' : 'mp4'}], image: ''});</script></body></html>";
        }

        /**
         * A page whose player script is packed (eval(function(p,a,c,k,e,d){…}) with a keyword list):
         * the keywords are joined with '|' as the packer lists them, between an empty first and last one.
         */
        public static String packedScript(String title, String... keywords) {
            return "<html><head><title>" + title + "</title></head><body><script type='text/javascript'>eval(function(p,a,c,k,e,d){while(c--)if(k[c])p=p.replace(new RegExp('\\\\b'+c.toString(a)+'\\\\b','g'),k[c]);return p}('0 1=\"2\";',36,"
                    + (keywords.length + 2) + ",'|" + String.join("|", keywords) + "|'.split('|'),0,{}))</script></body></html>";
        }
    }
}
