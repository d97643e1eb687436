// Stand-in for the SDK's remote servers (user and pay APIs): a local HTTP server for tests.
package com.pelritec.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One server per JVM. Robolectric loads this class once per sandbox, so the server and its path table
 * are kept in System properties as JDK-typed objects; each sandbox's install() re-registers its answers.
 */
public final class StubServer {

    public interface Handler {
        String answer(Map<String, String> params);
    }

    private static final String SERVER_KEY = "pelritec.stub.server";
    private static final String ROUTES_KEY = "pelritec.stub.routes";
    private static final Pattern JSON_FIELD = Pattern.compile(
            "\"([^\"]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)");

    private StubServer() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Function<Map<String, String>, String>> routes() {
        synchronized (System.getProperties()) {
            Object r = System.getProperties().get(ROUTES_KEY);
            if (r == null) {
                r = new ConcurrentHashMap<String, Function<Map<String, String>, String>>();
                System.getProperties().put(ROUTES_KEY, r);
            }
            return (Map<String, Function<Map<String, String>, String>>) r;
        }
    }

    public static String start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(SERVER_KEY) == null) {
                final Map<String, Function<Map<String, String>, String>> routes = routes();
                try {
                    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                    server.createContext("/", exchange -> {
                        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
                        Map<String, String> params = new HashMap<>();
                        parseForm(exchange.getRequestURI().getRawQuery(), params);
                        String body = read(exchange.getRequestBody());
                        if (body.trim().startsWith("{")) {
                            parseJson(body, params);
                        } else {
                            parseForm(body, params);
                        }
                        Function<Map<String, String>, String> h = routes.get(path);
                        int code = 200;
                        String answer;
                        try {
                            answer = h == null ? null : h.apply(params);
                        } catch (RuntimeException e) {
                            answer = null;
                            code = 500;
                        }
                        // A path with no handler answers 404 and a handler that throws a
                        // RuntimeException answers 500, both with the body "{}".
                        if (h == null) {
                            code = 404;
                        }
                        byte[] out = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
                        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                        exchange.sendResponseHeaders(code, out.length);
                        try (OutputStream os = exchange.getResponseBody()) {
                            os.write(out);
                        }
                    });
                    server.start();
                    System.getProperties().put(SERVER_KEY, server);
                    System.setProperty("pelritec.server",
                            "http://127.0.0.1:" + server.getAddress().getPort() + "/");
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return System.getProperty("pelritec.server");
        }
    }

    public static void on(String path, Handler h) {
        routes().put(path.replaceAll("^/+", ""), h::answer);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String s, Map<String, String> params) throws java.io.UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseJson(String s, Map<String, String> params) {
        Matcher m = JSON_FIELD.matcher(s);
        while (m.find()) {
            String v = m.group(3) != null ? m.group(3).replace("\\\"", "\"").replace("\\\\", "\\") : m.group(2);
            params.put(m.group(1), v);
        }
    }
}
