/*
 * Stand-in: the local stand-in server for the code's servers (the host names ending in .example and the fixed
 * websocket address). The tests and the README's run command start it; a JVM hosts file maps the code's host names
 * to 127.0.0.1. Every answer is computed from the request.
 */
package local.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One request as a handler sees it. */
    public static final class Call {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public final HttpExchange exchange;

        Call(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            path = ex.getRequestURI().getPath();
            body = readAll(ex.getRequestBody());
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** Answers one route. */
    public interface Route {
        /** Returns the body to send with status 200, or null when the route does not take this call. */
        Answer answer(Call call) throws IOException;
    }

    public static final class Answer {
        public final int status;
        public final String type;
        public final byte[] body;

        public Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Answer json(String json) {
            return new Answer(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer html(String html) {
            return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer status(int status, String text) {
            return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Entry {
        final String host;
        final String prefix;
        final Route route;

        Entry(String host, String prefix, Route route) {
            this.host = host;
            this.prefix = prefix;
            this.route = route;
        }
    }

    private static final CopyOnWriteArrayList<Entry> ROUTES = new CopyOnWriteArrayList<>();
    private static boolean started;

    private StandInServer() {
    }

    /** Adds a route for a host (null: any host) and a path prefix. */
    public static void route(String host, String prefix, Route route) {
        ROUTES.add(new Entry(host, prefix, route));
    }

    /** Starts the server in this JVM: HTTPS on address:443 and HTTP on address:80. */
    static synchronized void start(String address) {
        if (started) {
            return;
        }
        try {
            Routes.addAll();
            HttpHandler handler = StandInServer::handle;
            HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
            http.createContext("/", handler);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", handler);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("standin.keystore", "target/standin.p12");
        char[] pass = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Answer answer = null;
        try {
            Call call = new Call(ex);
            for (Entry e : ROUTES) {
                if ((e.host == null || e.host.equals(call.host)) && call.path.startsWith(e.prefix)) {
                    answer = e.route.answer(call);
                    if (answer != null) {
                        break;
                    }
                }
            }
            if (answer == null) {
                answer = Answer.status(404, "no stand-in for " + call.host + call.path);
            }
        } catch (RuntimeException e) {
            answer = Answer.status(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", answer.type);
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server: args[0] is the address to listen on, args[1] the key store. */
    public static void main(String[] args) throws Exception {
        System.setProperty("standin.keystore", args[1]);
        start(args[0]);
        System.out.println("stand-in server on " + args[0] + ":443 and :80");
        Thread.currentThread().join();
    }
}
