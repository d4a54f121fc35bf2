// The stand-in server: a small local replacement of the company's web services (XML over HTTP under /app_xml2/).
// Core: starts HTTP (127.0.0.1:80) and HTTPS (127.0.0.1:443) listeners and routes each /app_xml2/ path to a handler.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One area's answer to one path. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();

    public static void main(String[] args) throws Exception {
        Data.load(Paths.get(System.getProperty("server.data", "data.json")));
        AuthHandlers.register(ROUTES);
        SearchHandlers.register(ROUTES);
        BookingHandlers.register(ROUTES);
        ReservationHandlers.register(ROUTES);
        CardHandlers.register(ROUTES);
        PageHandlers.register(ROUTES);

        InetAddress lo = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("server.http.port", 80)), 0);
        http.createContext("/", StandInServer::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("server.keystore", "tls/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("server.https.port", 443)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        https.createContext("/", StandInServer::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.out.println("stand-in server listening on " + http.getAddress() + " and " + https.getAddress());
    }

    private static void serve(HttpExchange ex) {
        Reply reply;
        String path = ex.getRequestURI().getRawPath();
        try {
            Req req = new Req(ex);
            String key = path.startsWith("/app_xml2/") ? path.substring("/app_xml2/".length()) : null;
            if (key != null && key.endsWith("/")) key = key.substring(0, key.length() - 1);
            Handler h = key == null ? null : ROUTES.get(key);
            if (h == null && key != null && key.contains("/")) h = ROUTES.get(key.substring(0, key.lastIndexOf('/')) + "/*");
            boolean open = key != null && (key.startsWith("authenticate/") || key.startsWith("images/"));
            reply = h == null ? Reply.status(404, "<error>no such service: " + Xml.esc(path) + "</error>")
                    : open || req.user() != null ? h.handle(req) : Reply.unauthorized();
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(e.toString());
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        try {
            byte[] body = reply.body;
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** A request: path, decoded query parameters (first value of each), body, and the session it names (every service but the
     *  logins and images needs one). */
    public static final class Req {
        public final String path;
        public final Map<String, String> q = new java.util.LinkedHashMap<>();
        public final String body;

        Req(HttpExchange ex) throws Exception {
            path = ex.getRequestURI().getPath();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int i = pair.indexOf('=');
                    String k = dec(i < 0 ? pair : pair.substring(0, i));
                    q.putIfAbsent(k, i < 0 ? "" : dec(pair.substring(i + 1)));
                }
            }
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        public String p(String name) {
            String v = q.get(name);
            return v == null ? "" : v.trim();
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in user named by the session parameter (the services use three names for it), or null. */
        public Data.User user() {
            for (String n : new String[]{"session_token", "sessionid", "session"}) {
                Data.User u = Data.sessionUser(p(n));
                if (u != null) return u;
            }
            return null;
        }
    }

    /** A reply: status, content type, body. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply xml(String body) {
            return new Reply(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body);
        }

        public static Reply html(String body) {
            return new Reply(200, "text/html; charset=utf-8", body);
        }

        public static Reply png(byte[] body) {
            return new Reply(200, "image/png", body);
        }

        public static Reply status(int status, String body) {
            return new Reply(status, "text/xml; charset=utf-8", body);
        }

        public static Reply unauthorized() {
            return status(401, "<error>not logged in</error>");
        }

        /** HTTP 500 in the form LoginManager reads: user text and technical text. */
        public static Reply error(String text) {
            return status(500, "<error><userDescription><![CDATA[" + text + "]]></userDescription>"
                    + "<technicalDescription><![CDATA[Stand-in server error.]]></technicalDescription></error>");
        }
    }
}
