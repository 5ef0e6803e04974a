// Backend replacement (the app's backend servers are not here): one HTTPS server on the address in
// backend.address (127.0.0.1 unless set), ports 443 and 8443, answering every /api/... path the
// screens call whatever the host name, from in-memory state seeded from the data file
// stubs/backend/data/backend.json (backend.data names the folder). Writes change that state and
// later reads show them; reset() seeds it anew.
package com.lorrovio.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /** The areas' paths; each Api registers its own. */
    private static final List<Api> APIS = List.of(
            new SignatureApi(),
            new LoginApi(),
            new InvoiceApi(),
            new LockApi(),
            new HydroRecordsApi(),
            new HydroPayApi(),
            new LifeApi(),
            new ContractApi());

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Gson GSON = new Gson();
    private static JsonObject state;
    private static boolean started;

    private BackendServer() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        for (Api api : APIS) {
            api.routes(ROUTES);
        }
        reset();
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        String address = System.getProperty("backend.address", "127.0.0.1");
        for (int port : new int[]{443, 8443}) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(address, port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", BackendServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "backend-" + port);
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        started = true;
    }

    /** Seeds the state anew from the data file. */
    public static synchronized void reset() throws IOException {
        state = JsonParser.parseString(Files.readString(dataFile("backend.json"))).getAsJsonObject();
    }

    /** The whole in-memory state, as the data file lays it out. */
    public static JsonObject state() {
        return state;
    }

    /** A file in the data folder, such as an image the data names. */
    public static Path dataFile(String name) {
        return Paths.get(System.getProperty("backend.data", "stubs/backend/data"), name);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Request request = new Request(exchange.getRequestURI().getRawQuery(), readBody(exchange));
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").toLowerCase(Locale.ROOT);
            Route route = ROUTES.get(path);
            Object answer;
            if (route == null) {
                status = 404;
                answer = Api.fail("no such path: " + path);
            } else {
                synchronized (BackendServer.class) {
                    answer = route.answer(request);
                }
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = body.length > 3 && body[0] == '%' && body[1] == 'P' ? "application/pdf" : "image/png";
            } else {
                body = (answer instanceof String ? (String) answer : GSON.toJson(answer))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** A request's form and query parameters. */
    public static final class Request {

        private final Map<String, String> params = new HashMap<>();

        Request(String query, String form) {
            for (String text : new String[]{query, form}) {
                if (text == null || text.isEmpty()) {
                    continue;
                }
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                            URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }

        /** The parameter's value, or "" when it was not sent. */
        public String param(String name) {
            return params.getOrDefault(name, "");
        }
    }

    /** Answers one path. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }
}
