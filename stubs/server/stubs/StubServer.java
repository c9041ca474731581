// Stand-in for the two servers the app talks to: one HTTPS listener on the loopback address, port 443,
// that hands each request by its Host header to the game's server stand-in (GameStub, game.example) or to
// the sign-in and billing server stand-in of the channel SDK (SdkStub, api.sdk-host.example).
// Robolectric may load this class once per sandbox: the server and its state live in the copy of the
// system class loader, and every test-control method of a sandbox copy hands on to that copy.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final String STARTED = "stubs.server.started";
    private static final Map<String, List<Map<String, String>>> requests = new HashMap<>();

    /** Starts the server and keeps the JVM alive (for a run outside the tests). */
    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (isCopy(StubServer.class)) {
            forward(StubServer.class, "start");
            return;
        }
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore", "target/stub.jks")), password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", StubServer::handle);
            // The dispatcher thread takes the daemon flag of the thread that starts the server.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(STARTED, "true");
        } catch (Exception e) {
            throw new IllegalStateException("stub server not started", e);
        }
    }

    /** Restores every default of both stand-ins and forgets all requests. */
    public static synchronized void reset() {
        if (isCopy(StubServer.class)) {
            forward(StubServer.class, "reset");
            return;
        }
        requests.clear();
        GameStub.reset();
        SdkStub.reset();
    }

    /** The parameters (query and form) of every request received on a path, oldest first. */
    @SuppressWarnings("unchecked")
    public static synchronized List<Map<String, String>> requests(String path) {
        if (isCopy(StubServer.class)) {
            return (List<Map<String, String>>) forward(StubServer.class, "requests", path);
        }
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    private static synchronized void log(String path, Map<String, String> params) {
        requests.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
    }

    private static void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            log(path, params);
            Reply reply = null;
            if (host.equals("game.example")) {
                reply = GameStub.handle(path, params);
            } else if (host.equals("api.sdk-host.example")) {
                reply = SdkStub.handle(ex.getRequestMethod(), path, params);
            }
            if (reply == null) {
                reply = new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            if (reply.status == 200 && range != null && range.matches("bytes=\\d+-")) {
                // A resumed download gets the rest of the body from the asked offset.
                int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), reply.body.length);
                reply = new Reply(206, reply.type, java.util.Arrays.copyOfRange(reply.body, from, reply.body.length));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when this class is a sandbox copy and the system class loader has its own copy. */
    static boolean isCopy(Class<?> cls) {
        try {
            return Class.forName(cls.getName(), true, ClassLoader.getSystemClassLoader()) != cls;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Calls the static method of the same name and argument count on the system class loader's copy. */
    static Object forward(Class<?> cls, String name, Object... args) {
        try {
            Class<?> real = Class.forName(cls.getName(), true, ClassLoader.getSystemClassLoader());
            for (Method m : real.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One answer: HTTP status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }
}
