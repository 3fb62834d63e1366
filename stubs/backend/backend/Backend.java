/*
 * Stand-in for the app's backend server, which cannot be had here (its URLs name made-up hosts).
 * The JVM that runs the app reaches it through the proxy settings http.proxyHost/http.proxyPort.
 * It answers a route with the body given for it: a <route>.json file under its data folder, or one
 * set by a test; anything else gets 404. It records every request's route and parameters.
 * It speaks plain HTTP: the app's https URLs opened through java.net.URL reach it as http, marked,
 * and loopj's reach it through https.proxyHost without TLS (the tests' ShadowDefaultHttpClient), so
 * a request records whether the app sent it over https.
 * Route: the "function" form parameter for /getFunction; the s, r or ctl+act query parameter for
 * index.php; else the path.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    /** One request as the server saw it. */
    public static class Request {
        public final String route;
        public final Map<String, String> params;
        /** Whether the app sent it over https. */
        public final boolean https;

        Request(String route, Map<String, String> params, boolean https) {
            this.route = route;
            this.params = params;
            this.https = https;
        }

        @Override
        public String toString() {
            return route + " " + params;
        }
    }

    private static final String HTTPS_MARK = "X-Sent-Over";

    private final HttpServer server;
    private final File data;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    /** Starts on a free loopback port and points the JVM's HTTP proxy at it. */
    public Backend(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getAddress().getPort()));
        routeHttps();
    }

    /** Sends the app's https URLs to the same host over http, marked as https. Set once per JVM. */
    private static synchronized void routeHttps() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    URLConnection c = new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
                    c.setRequestProperty(HTTPS_MARK, "https");
                    return c;
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier Backend in this JVM
        }
    }

    /** Answers the route with this body from now on. */
    public void answer(String route, String body) {
        answers.put(route, body);
        failing.remove(route);
    }

    /** Answers the route with a server error (HTTP 500) from now on, until it is answered again. */
    public void fail(String route) {
        failing.add(route);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** How many requests were sent to the route. */
    public int count(String route) {
        return (int) requests().stream().filter(r -> r.route.equals(route)).count();
    }

    /** The last request sent to the route, or null. */
    public Request last(String route) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).route.equals(route)) {
                return all.get(i);
            }
        }
        return null;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, params);
        } else if (!body.isEmpty()) {
            params.put("body", body);
        }
        String path = ex.getRequestURI().getPath();
        String route;
        if (path.endsWith("/getFunction") && params.containsKey("function")) {
            route = params.get("function");
        } else if (path.endsWith("index.php") && params.containsKey("s")) {
            route = params.get("s");
        } else if (path.endsWith("index.php") && params.containsKey("r")) {
            route = params.get("r");
        } else if (path.endsWith("index.php") && params.containsKey("ctl")) {
            route = params.get("ctl") + "/" + params.get("act");
        } else {
            route = path;
        }
        route = route.replaceAll("^/+", "");
        requests.add(new Request(route, params, "https".equals(ex.getRequestURI().getScheme())
                || "https".equals(ex.getRequestHeaders().getFirst(HTTPS_MARK))));
        String answer = answers.get(route);
        File file = new File(data, route + ".json");
        if (answer == null && data != null && file.isFile()) {
            answer = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        byte[] out = (answer == null ? "not found: " + route : answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(failing.contains(route) ? 500 : answer == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
