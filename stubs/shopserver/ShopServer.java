/*
 * Stand-in for the shop's backend, which can't be had here: a small HTTP server on 127.0.0.1
 * (any free port). It answers the version check at /appShop/androidShop (an error for a missing
 * or empty version) and serves the update APK at /ShopRelease.apk, a Range request with 206 and
 * the asked bytes. It keeps and prints each request it gets.
 * Run alone: java -cp <classpath> shopserver.ShopServer VERSION APK [EXPLAIN]
 */
package shopserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class ShopServer {
    public static final String VERSION_PATH = "/appShop/androidShop";
    public static final String APK_PATH = "/ShopRelease.apk";

    /** One request as it arrived. */
    public static class Request {
        public final String method;
        public final String path;
        public final Headers headers;
        public final byte[] body;

        Request(String method, String path, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public Map<String, String> form() {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            return form;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + headers.entrySet() + " " + new String(body, StandardCharsets.UTF_8);
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final String latestVersion;
    private final String explain;
    private final File apk;
    private final HttpServer server;

    public ShopServer(String latestVersion, String explain, File apk) throws IOException {
        this.latestVersion = latestVersion;
        this.explain = explain;
        this.apk = apk;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // A thread per exchange: a client that leaves a body unread holds up only its own.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestHeaders(), exchange.getRequestBody().readAllBytes());
        requests.add(request);
        System.out.println("ShopServer: " + request);
        if (request.path.equals(VERSION_PATH) && request.method.equals("POST")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            send(exchange, 200, new Gson().toJson(versionAnswer(request.form().get("version"))).getBytes(StandardCharsets.UTF_8));
        } else if (request.path.equals(APK_PATH) && apk != null) {
            sendApk(exchange);
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private Map<String, Object> versionAnswer(String version) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, String> part = new LinkedHashMap<>();
        if (version == null || version.isEmpty()) {
            answer.put("code", "1");
            part.put("errormsg", "缺少版本号");
            answer.put("error", part);
            return answer;
        }
        answer.put("code", "0");
        if (compare(version, latestVersion) < 0) {
            part.put("type", "1");
            part.put("explain", explain);
            part.put("url", url(APK_PATH));
            part.put("version", latestVersion);
        } else {
            part.put("type", "0");
        }
        answer.put("result", part);
        return answer;
    }

    /** Compares dotted versions number by number; a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
    }

    private void sendApk(HttpExchange exchange) throws IOException {
        byte[] bytes = Files.readAllBytes(apk.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(exchange, 200, bytes);
            return;
        }
        String[] span = range.substring("bytes=".length()).split("-", 2);
        int start = Integer.parseInt(span[0].trim());
        int end = span[1].trim().isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(span[1].trim()), bytes.length - 1);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        send(exchange, 206, Arrays.copyOfRange(bytes, start, end + 1));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = new ShopServer(args[0], args.length > 2 ? args[2] : "", new File(args[1]));
        System.out.println("ShopServer: set IPAPI.ANDROID to " + server.url(VERSION_PATH));
    }
}
