// Stands in for the CRM server, which can't be had: HTTPS on 127.0.0.1:443 with the certificate in
// server.p12, form bodies in, JSON out, routed by the last segment of the path to Store.
package crmserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Paths are relative to the working directory (the project root) unless set by the system
 * properties crm.keystore (default stubs/crm-server/server.p12, password changeit) and crm.seed
 * (default stubs/crm-server/seed.json).
 */
public final class CrmServer {
    private static boolean started;

    private CrmServer() {
    }

    /** Starts the server once; returns at once if it runs, or if something else holds port 443. */
    public static synchronized void ensureRunning() throws Exception {
        if (!started) {
            try {
                start(true);
            } catch (BindException e) {
                // Port 443 is taken: a stub started elsewhere answers.
            }
            started = true;
        }
    }

    /** Starts the server standalone; it keeps running until the process ends. */
    public static void main(String[] args) throws Exception {
        start(false);
        System.out.println("CRM stub server on https://127.0.0.1:443");
    }

    /**
     * The JDK's own TLS provider is named, as Robolectric puts another one first in the test JVM.
     * A daemon server's dispatcher thread does not keep the JVM alive (it inherits the flag). */
    private static void start(boolean daemon) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("crm.keystore", "stubs/crm-server/server.p12")))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        Store store = new Store(Path.of(System.getProperty("crm.seed", "stubs/crm-server/seed.json")));
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> handle(store, exchange));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "crm-server");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(server::start);
        starter.setDaemon(daemon);
        starter.start();
        starter.join();
    }

    private static void handle(Store store, HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
            int status = 200;
            String type = "application/json;charset=UTF-8";
            byte[] body;
            if (path.contains("/headimage/")) {
                body = store.image(name);
                type = "image/jpeg";
            } else {
                String form = Objects.toString(exchange.getRequestURI().getRawQuery(), "") + "&"
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject answer;
                try {
                    answer = store.answer(name, form(form));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = Store.o("result", "-1", "resultMsg", "stub error: " + e);
                    status = 500;
                }
                body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
            }
            if (body == null) {
                status = 404;
                body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain;charset=UTF-8";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
